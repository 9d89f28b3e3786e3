package com.synotia.lemon.config

import android.content.res.Resources
import com.synotia.lemon.R

open class ClientConfig(resources: Resources) {
    // A category's assets come with the ids of their neighbours, so a detail page can go on to the next.
    val hasContentNext = resources.getBoolean(R.bool.hasContentNext)
    // columns of a category grid
    val categoryItems = resources.getInteger(R.integer.categoryItems)
    /**
     * Open so a subclass can decide this; the other values come only from resources.
     */
    open val hasSkipContentDetailPage = resources.getBoolean(R.bool.hasSkipContentDetailPage)
    val hasVideoSplashScreen = resources.getBoolean(R.bool.hasVideoSplashScreen)
    val hasCertificateNoInfoOnCancel = resources.getBoolean(R.bool.hasCertificateNoInfoOnCancel)
}
