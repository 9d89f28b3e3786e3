/*
 * Shows the login form and runs a sign-in off the main thread when the button is tapped. The
 * inputs are checked before any network call. LoginPresenter then signs in, the credentials are
 * stored, and bootstrap decides between a content download, a version error or opening
 * LemonActivity. All feedback goes through the single message view, which showMessage updates on
 * the UI thread from any thread.
 */
package com.synotia.lemon.login

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.setMmFunctionActivity
import com.synotia.lemon.view.StyledEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {
    private val loginPresenter: LoginPresenter by inject()
    private val userDataProvider: UserDataProvider by inject()

    override val showSlideTransition = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMmFunctionActivity()
        setContentView(R.layout.activity_login)
        val user = findViewById<StyledEditText>(R.id.loginUser).editText.apply { setHint(R.string.login_user) }
        val password = findViewById<StyledEditText>(R.id.loginPassword).editText.apply {
            setHint(R.string.login_password)
            // Masks the typed characters.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        findViewById<Button>(R.id.loginButton).setOnClickListener {
            // The user name is checked first and must hold more than whitespace, while the
            // password only has to be non-empty; only the user name is trimmed before sign-in.
            when {
                user.text.isBlank() -> showMessage(getString(R.string.login_user_missing))
                password.text.isEmpty() -> showMessage(getString(R.string.login_password_missing))
                else -> signIn(user.text.toString().trim(), password.text.toString())
            }
        }
    }

    /**
     * A good sign-in is stored and goes on as the splash screen does: content update, then the
     * main screen.
     */
    private fun signIn(user: String, password: String) {
        // Clears any earlier message before the new attempt.
        showMessage(null)
        // The presenter's calls block, so they run on the IO dispatcher; every callback below
        // therefore runs off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val answer = loginPresenter.signIn(user, password)
            // No answer at all means the server could not be reached. An answer without a token is
            // a refusal and shows the server's message, or the no-connection text when the server
            // sent none.
            if (answer?.token == null) {
                showMessage(answer?.message ?: getString(R.string.login_no_connection))
                return@launch
            }
            // Credentials are stored only after the server handed out a token.
            userDataProvider.store(user, password)
            loginPresenter.bootstrap(
                deviceRatioString = deviceRatioString,
                downloadContent = {
                    showMessage(getString(R.string.login_content_update))
                    loginPresenter.downloadContent(
                        { startLemonActivity() },
                        { showMessage(getString(R.string.login_no_connection)) }
                    )
                },
                onLoginSuccess = { startLemonActivity() },
                onBootstrapError = { showMessage(getString(R.string.login_no_connection)) },
                onVersionError = { showMessage(getString(R.string.login_version_error)) }
            )
        }
    }

    /**
     * Runs on the UI thread so it can be called from the IO coroutine; null hides the view.
     */
    private fun showMessage(text: String?) = runOnUiThread {
        findViewById<TextView>(R.id.loginMessage).apply {
            this.text = text
            visible(text != null)
        }
    }

    private fun startLemonActivity() {
        startActivity(Intent(this, LemonActivity::class.java))
        // Finishing removes the login screen, so going back from the main screen does not return
        // to it.
        finish()
    }
}
