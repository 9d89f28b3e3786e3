/*
 * Shows a single news item by loading a locally extracted file into a WebView. onViewCreated sets
 * up the WebView, reads the news id from the arguments that argsFor builds and asks
 * NewsDetailViewModel to load it. It then observes the loading flag and the extracted path for as
 * long as the view exists. The WebView client is given the same view model, whose two navigation
 * LiveData are observed in onCreate and passed on to LemonAssetNavigator.
 */
package com.synotia.lemon.news.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.databinding.FragmentNewsDetailBinding
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.news.detail.internal.NewsWebViewClient
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class NewsDetailFragment : BaseFragment() {
    private var binding: FragmentNewsDetailBinding? = null
    private val viewModel: NewsDetailViewModel by viewModel()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed once per fragment: a view made again on back would get the last link anew.
        // Plain content and courses share one navigator call; only the isCourse flag differs.
        viewModel.navigateToContent.observe(this) { assetId ->
            lemonAssetNavigator.navigateToAsset(requireActivity().findViewById(R.id.dialogRoot),null, assetId, isCourse = false, referenceId = null, resources =  this.resources)
        }

        viewModel.navigateToCourse.observe(this) { assetId ->
            lemonAssetNavigator.navigateToAsset(requireActivity().findViewById(R.id.dialogRoot),null, assetId, isCourse = true, referenceId = null, resources =  this.resources)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentNewsDetailBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so dropping the binding here stops it from holding the
        // destroyed view hierarchy; later callbacks reach the view only through binding?.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUi()

        // Missing arguments throw, but a bundle without KEY_NEWS_ID makes getInt return 0, so
        // loadNews(0) is called.
        arguments?.apply {
            val newsId = getInt(KEY_NEWS_ID)
            viewModel.loadNews(newsId)
        } ?: throw IllegalStateException("News id must be set!")

        viewModel.showLoadingIndicator.observe(viewLifecycleOwner) { showLoading ->
            binding?.newLoadingIndicator?.visibility = if (showLoading) View.VISIBLE else View.GONE
        }
        viewModel.extractedFilepath.observe(viewLifecycleOwner) { path ->
            binding?.webViewNews?.loadUrl("file://$path")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupUi() {
        binding?.webViewNews?.run {
            settings.run {
                this.javaScriptEnabled = true // enable JavaScript for WebView content
                // allow WebView to load the extracted news files via file://
                this.allowFileAccess = true
            }
            webViewClient = NewsWebViewClient(viewModel)


        }
    }


    companion object {
        private const val KEY_NEWS_ID = "key_news_id"
        /**
         * The news id goes under KEY_NEWS_ID, which onViewCreated reads; the parent name goes
         * under a literal key that this class never reads.
         */
        fun argsFor(parentName: String, newsId: Int) : Bundle{
            return  Bundle().apply {
                putString("KEY_FRAGMENT_BACK_TITLE", parentName)
                putInt(KEY_NEWS_ID, newsId)
            }
        }
    }
}
