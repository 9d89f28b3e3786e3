/*
 * Loads the URL from its arguments into a WebView with JavaScript on. Setting a plain
 * WebViewClient keeps followed links inside this view instead of handing them to a browser.
 */
package com.synotia.lemon.wbt

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.synotia.lemon.generic.BaseFragment

/**
 * A web-based training or a feedback form, in a WebView.
 */
class WebContentFragment : BaseFragment() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(KEY_URL)!!)
        }

    companion object {
        private const val KEY_URL = "KEY_URL"

        /**
         * parentName may be null, but url must not be, since onCreateView reads it with !!.
         */
        fun args(parentName: String?, url: String) = bundleOf("KEY_FRAGMENT_BACK_TITLE" to parentName, KEY_URL to url)
    }
}
