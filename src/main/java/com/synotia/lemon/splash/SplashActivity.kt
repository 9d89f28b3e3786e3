/*
 * Splash screen that decides at start whether the app continues to LoginActivity or LemonActivity.
 * Without default login and without stored user data, it jumps straight to login. Otherwise it
 * shows a splash video or image while a background coroutine runs the default login if needed,
 * then the presenter's login. That login ends in LemonActivity on success or after the content
 * download, and in LoginActivity on errors. Both start methods finish this activity.
 */
package com.synotia.lemon.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.databinding.ActivitySplashBinding
import com.synotia.lemon.dialog.GenericProgressDialogFragment
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginPresenter
import com.synotia.lemon.login.deviceRatioString
import com.synotia.lemon.R
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.util.setMmFunctionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class SplashActivity : BaseActivity() {

    private val clientConfig by inject<ClientConfig>()
    private val orientationLock by inject<OrientationLock>()
    val loginPresenter: LoginPresenter by inject()
    private val defaultLogin: DefaultLogin by inject()
    private val userDataProvider: UserDataProvider by inject()

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMmFunctionActivity()
        // The orientation is locked before the early jump, so it applies on every path.
        orientationLock.lock(this)

        // Without default login and without stored user data, the login screen starts right away
        // and signs in itself, so nothing else runs here.
        if (!defaultLogin.isEnabled && userDataProvider.isEmpty()) {
            startLoginActivity()
            return
        }

        // binding is lateinit and only set past the early return; doLogin and the video setup both
        // rely on it.
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Login starts before the video is set up and runs concurrently with it.
        doLogin()

        if (clientConfig.hasVideoSplashScreen) {
            binding.splashVideo.apply {
                visibility = View.VISIBLE

                setVideoURI(Uri.parse("android.resource://" + packageName + "/raw/splash_video"))
                setOnPreparedListener { mediaPlayer ->
                    val videoRatio = mediaPlayer.videoWidth / mediaPlayer.videoHeight.toFloat()
                    val screenRatio = binding.splashVideo.width / binding.splashVideo.height.toFloat()
                    // Float division avoids integer truncation. Example: a 1920x1080 video gives
                    // 1.78, a 1080x1920 view gives 0.5625, so scale is about 3.16 and the view is
                    // stretched 3.16 times horizontally. A scale below 1 stretches vertically by
                    // 1/scale instead.
                    val scale = videoRatio / screenRatio
                    if (scale >= 1f) {
                        binding.splashVideo.scaleX = scale
                    } else {
                        binding.splashVideo.scaleY = 1f / scale
                    }
                }
                start()
            }
        } else {
            binding.splashImage.visibility = View.VISIBLE
        }
    }

    private fun doLogin() {
        // The login runs off the main thread; the dialog is shown on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // This branch can only be reached with default login enabled, because onCreate already
            // returned for the disabled and empty case.
            if (defaultLogin.isEnabled && userDataProvider.isEmpty()) {
                defaultLogin.doDefaultLogin()
            }

            loginPresenter.doLogin(
                deviceRatioString = deviceRatioString,
                downloadContent = {
                    runOnUiThread {
                        // The progress dialog is shown before the download starts, and both
                        // download outcomes leave the splash through one of the start methods.
                        GenericProgressDialogFragment.create(R.string.login_content_update)
                            .show(supportFragmentManager, "progress")
                    }

                    loginPresenter.downloadContent(
                        { startLemonActivity() },
                        { startLoginActivity() }
                    )
                },
                onLoginSuccess = { startLemonActivity() },
                onBootstrapError = { startLoginActivity() },
                onVersionError = { startLoginActivity() },
            )
        }
    }

    fun startLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    fun startLemonActivity() {
        startActivity(Intent(this, LemonActivity::class.java).also {
            // Extras from the intent that launched the splash are copied to LemonActivity.
            intent?.extras?.let { extras -> it.putExtras(extras) }
        })
        finish()
    }

    override val showSlideTransition = false
}
