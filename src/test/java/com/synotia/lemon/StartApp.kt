/*
 * Runs the app end to end under Robolectric as a user would: splash screen, login as anna against
 * the test content server, then four navigation entries. It prints the texts of every screen it
 * reaches. It asserts only through next and waitFor, which fail on a wrong activity or a screen
 * that never loads.
 */
package com.synotia.lemon

import android.app.Activity
import android.widget.Button
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.view.StyledEditText
import org.junit.Test
import org.robolectric.Robolectric

// the README's start command
class StartApp : AppTest() {
    private fun Activity.show() = println("--- ${this::class.simpleName}: ${shownTexts().joinToString(" | ")}")

    @Test
    fun start() {
        println("--- content server stand-in at ${server.url}")
        Robolectric.buildActivity(SplashActivity::class.java).setup().get().show()
        // next fails unless the splash screen goes on to start LoginActivity.
        next(LoginActivity::class.java).apply {
            show()
            findViewById<StyledEditText>(R.id.loginUser).editText.setText("anna")
            findViewById<StyledEditText>(R.id.loginPassword).editText.setText("lemon-tree")
            println("--- signing in as anna")
            findViewById<Button>(R.id.loginButton).performClick()
        }
        next(LemonActivity::class.java).apply {
            show()
            // one walk through the navigation
            listOf("News", "Seminars", "Certificates", "Home").forEach {
                click(it)
                // the screen has loaded once it shows more than the toolbar and the navigation
                waitFor { shownTexts().size > 5 }
                println("--- $it")
                show()
            }
        }
    }
}
