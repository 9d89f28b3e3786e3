/*
 * Stand-in for the SendBird chat SDK, which no registry here serves. The app starts it only when
 * chat is in its navigation; this one does nothing.
 */
package com.sendbird.android

import android.content.Context

object SendBird {
    /**
     * Ignores both arguments and always answers true. The SendBird SDK's init sets the SDK up with
     * the app ID.
     */
    @JvmStatic
    fun init(appId: String, context: Context) = true
}
