/*
 * Process startup: onCreate builds the Koin module list, adding forumDI only when the forum id is
 * listed in the navigationElements array, starts Koin, then opens the default preferences, checks
 * features and initialises the time library and, for chat, SendBird. The companion holds the
 * preferences, a shared Handler and the app Resources, all usable only after onCreate.
 */
package com.synotia.lemon.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Handler
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.jakewharton.threetenabp.AndroidThreeTen
import com.synotia.lemon.R
import com.synotia.lemon.certificate.certificateDI
import com.synotia.lemon.chat.chatDI
import com.synotia.lemon.content.contentDI
import com.synotia.lemon.di.appLevelModule
import com.synotia.lemon.forum.forumDI
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.home.di.homeDI
import com.synotia.lemon.login.credentialsDI
import com.synotia.lemon.login.defaultLoginDI
import com.synotia.lemon.login.loginDI
import com.synotia.lemon.navigation.navigationDI
import com.synotia.lemon.network.networkDI
import com.synotia.lemon.news.di.newsDI
import com.synotia.lemon.pdf.di.pdfDI
import com.synotia.lemon.persistence.persistenceDI
import com.synotia.lemon.training.di.trainingDI
import com.synotia.lemon.util.utilModule
import com.synotia.lemon.wbt.di.wbtDI
import com.sendbird.android.SendBird
import org.koin.android.ext.android.startKoin
import timber.log.Timber

@Suppress("unused")
class ApplicationBase : Application() {

    override fun onCreate() {
        super.onCreate()
        // Stored first so res already works for anything this method calls later.
        mmResources = resources
        val modules = mutableListOf(
            appLevelModule,
            homeDI,
            wbtDI,
            newsDI,
            trainingDI,
            pdfDI,
            utilModule,
            chatDI,
            defaultLoginDI,
            contentDI,
            credentialsDI,
            loginDI,
            navigationDI,
            networkDI,
            certificateDI,
            persistenceDI
        )
        if (isFeatureEnabled(R.id.forum)) {
            modules.add(forumDI)
        }

        // Koin receives the finished list, so forumDI has to be added before this call.
        startKoin(this, modules)
        // prefs is lateinit, so reading it before this line throws.
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        Simple.checkFeatures(this)

        AndroidThreeTen.init(this)
        if (isFeatureEnabled(R.id.chat)) {
            // SendBird is set up only when the chat id appears in the same array the forum check
            // uses.
            SendBird.init(getString(R.string.sendBirdAppId), this@ApplicationBase)
        }

        val dm = DisplayMetrics()
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(dm)
        Timber.d("----- w/h: ${dm.widthPixels}/${dm.heightPixels}, ${dm.ydpi}/${dm.xdpi}")

        Timber.d("----- app init done.")
    }

    /**
     * Returns true at the first entry whose resource id matches; an empty array or a missing id
     * gives false, and the finally block recycles the array on both paths.
     */
    private fun isFeatureEnabled(navigationElementId: Int) = resources.obtainTypedArray(R.array.navigationElements).run {
        try {
            for (i in 0 until length())
                if (getResourceId(i, 0) == navigationElementId)
                    return@run true
            false
        } finally {
            recycle()
        }
    }

    companion object {
        lateinit var prefs: SharedPreferences

        private var mmResources: Resources? = null

        /**
         * global Android handler
         */
        val handler = Handler()

        /**
         * Throws NullPointerException when read before onCreate has stored the resources.
         */
        val res: Resources
            get() = mmResources!!
    }
}
