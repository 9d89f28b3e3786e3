/*
 * Wraps the inflated news detail layout with its WebView and loading ProgressBar, found once by
 * id. The private constructor leaves inflate as the only way to build it, and inflate passes
 * parent and attachToParent straight to LayoutInflater.
 */
package com.synotia.lemon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.synotia.lemon.R

class FragmentNewsDetailBinding private constructor(val root: View) {
    val webViewNews: WebView = root.findViewById(R.id.webViewNews)
    val newLoadingIndicator: ProgressBar = root.findViewById(R.id.newLoadingIndicator)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewsDetailBinding(inflater.inflate(R.layout.fragment_news_detail, parent, attachToParent))
    }
}
