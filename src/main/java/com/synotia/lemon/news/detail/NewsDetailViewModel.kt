/*
 * Loads a news item through NewsManager and publishes the results as LiveData that
 * NewsDetailFragment observes: a loading flag, the extracted file path, and asset ids to open as
 * content or as a course.
 */
package com.synotia.lemon.news.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.news.detail.internal.NewsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewsDetailViewModel(private val newsManager: NewsManager) : ViewModel() {
    var mmNewsLoadingJob : Job? = null
    val extractedFilepath : MutableLiveData<String> = MutableLiveData()
    val navigateToContent : MutableLiveData<Int> = MutableLiveData()
    val navigateToCourse : MutableLiveData<Int> = MutableLiveData()
    val showLoadingIndicator : MutableLiveData<Boolean> = MutableLiveData()

    fun loadNews(newsId: Int) {
        mmNewsLoadingJob?.cancel()
        // GlobalScope ties the job to no lifecycle, so onCleared cancels it by hand; the Main
        // dispatcher lets the callback set LiveData values directly.
        mmNewsLoadingJob = GlobalScope.launch(Dispatchers.Main){
            showLoadingIndicator.value = true
            newsManager.getOrDownload(newsId) { filepath ->
                if (filepath != null) {
                    extractedFilepath.value = filepath
                }
                showLoadingIndicator.value = false
            }
        }
    }

    fun navigateToAsset(assetId: Int, isCourse: Boolean) {
        if(isCourse) {
            navigateToCourse.value = assetId
        } else {
            navigateToContent.value = assetId
        }
    }

    override fun onCleared() {
        super.onCleared()
        mmNewsLoadingJob?.cancel()
    }

}
