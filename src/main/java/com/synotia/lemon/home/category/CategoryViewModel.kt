/*
 * Loads and refreshes one category's section holder for a screen and publishes it through
 * LiveData. Each entry point cancels its own earlier job, looks the holder up in the repository on
 * the IO dispatcher and sets the result on the main thread. The update path first calls
 * prepareCategoryUpdate with this view model on IO, then repeats the same lookup. Load and update
 * keep separate jobs and separate LiveData, so neither cancels the other. The jobs run in
 * GlobalScope, which is not tied to this view model, so onCleared cancels them.
 */
package com.synotia.lemon.home.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.persistence.OverviewRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryViewModel(
    private val overviewRepository: OverviewRepository
) : ViewModel() {

    val loadedCategorySectionHolder : MutableLiveData<CategorySectionHolder> = MutableLiveData()
    var mmLoadingCategoryJob : Job? = null
    fun loadData(categoryId: Int){
        // Cancelling the previous job means that when loadData is called quickly for ids 3 and
        // then 5, only the lookup for 5 goes on to set the value.
        mmLoadingCategoryJob?.cancel()
        mmLoadingCategoryJob = GlobalScope.launch(Dispatchers.Main) {
            val categorySectionHolder = withContext(Dispatchers.IO) {
                // A categoryId with no visible holder posts nothing.
                overviewRepository.getVisibleCategoryHoldersAsync().await().firstOrNull {
                    it.category.id == categoryId
                }
            } ?: return@launch
            // Setting value directly is allowed here because the coroutine has resumed on
            // Dispatchers.Main after withContext.
            loadedCategorySectionHolder.value = categorySectionHolder
        }
    }

    val updatedCategorySectionHolder : MutableLiveData<CategorySectionHolder> = MutableLiveData()
    var mmUpdatingCategoryJob : Job? = null
    fun updateData(categoryId: Int){
        mmUpdatingCategoryJob?.cancel()
        mmUpdatingCategoryJob = GlobalScope.launch(Dispatchers.Main) {
            // This step must return before the lookup below starts, because the two withContext
            // blocks run one after the other.
            withContext(Dispatchers.IO){
                prepareCategoryUpdate(this@CategoryViewModel)
            }
            val categorySectionHolder = withContext(Dispatchers.IO) {
                overviewRepository.getVisibleCategoryHoldersAsync().await().firstOrNull {
                    it.category.id == categoryId
                }
            } ?: return@launch
            updatedCategorySectionHolder.value = categorySectionHolder

        }
    }

    override fun onCleared() {
        super.onCleared()
        mmLoadingCategoryJob?.cancel()
        mmUpdatingCategoryJob?.cancel()
    }

}
