/*
 * Forwards an incoming link to the splash screen: the link's URI travels as a string extra, and
 * this activity closes at once.
 */
package com.synotia.lemon.deeplink

import android.content.Intent
import android.os.Bundle
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.splash.SplashActivity

class DeepLinkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val startSplashIntent = Intent(this, SplashActivity::class.java)
        // The extra is null when no data URI arrived.
        startSplashIntent.putExtra("KEY_DEEP_LINK", intent?.data?.toString())
        startActivity(startSplashIntent)
        finish()
    }

    override val showSlideTransition: Boolean
        get() = false

}
