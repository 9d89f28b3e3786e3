/*
 * Stand-in for the SendBird chat SDK, which no registry here serves. The app starts it only when
 * chat is in its navigation; this one only remembers the app id it was started with.
 */
package com.sendbird.android

import android.content.Context

object SendBird {
    var appId: String? = null
        private set

    @JvmStatic
    fun init(appId: String, context: Context): Boolean {
        this.appId = appId
        return true
    }
}
