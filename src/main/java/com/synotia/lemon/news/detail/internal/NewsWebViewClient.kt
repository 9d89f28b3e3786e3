package com.synotia.lemon.news.detail.internal

import android.webkit.WebView
import android.webkit.WebViewClient
import com.synotia.lemon.navigation.parseAppLink
import com.synotia.lemon.news.detail.NewsDetailViewModel

/**
 * A link of the app's link form opens its content or course; other links load as usual.
 */
class NewsWebViewClient(private val viewModel: NewsDetailViewModel) : WebViewClient() {
    @Deprecated("The WebResourceRequest form hands on to this one.")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Any other link returns false, so the WebView loads it itself.
        val (id, isCourse) = view.context.parseAppLink(url) ?: return false
        viewModel.navigateToAsset(id, isCourse)
        // True keeps the WebView from loading the app link.
        return true
    }
}
