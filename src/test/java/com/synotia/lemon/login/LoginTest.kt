/*
 * Robolectric tests of the way into the app. The splash sends a user without stored data to
 * `LoginActivity` and a stored user to `LemonActivity`. Signing in goes through the server and
 * stores the user name and content. A deep link passes from `DeepLinkActivity` to the splash as an
 * extra. The `signIn` extension fills both fields and clicks the button, and `next` picks up each
 * activity started after the last.
 */
package com.synotia.lemon.login

import android.content.Intent
import android.net.Uri
import android.widget.Button
import com.synotia.lemon.AppTest
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.deeplink.DeepLinkActivity
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.view.StyledEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    /**
     * Sets the text through each `StyledEditText`'s inner `editText`, then clicks the button as a
     * user would.
     */
    private fun LoginActivity.signIn(user: String, password: String) {
        findViewById<StyledEditText>(R.id.loginUser).editText.setText(user)
        findViewById<StyledEditText>(R.id.loginPassword).editText.setText(password)
        findViewById<Button>(R.id.loginButton).performClick()
    }

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun aFirstStartSignsInOnTheLoginScreenAndStoresTheContent() {
        // With no stored user, the splash finishes at once, having started the login screen.
        assertTrue(startSplash().isFinishing)
        next(LoginActivity::class.java).signIn("anna", "lemon-tree")
        next(LemonActivity::class.java)
        // Asset 1 being in the database shows that sign-in stored the content.
        assertEquals("Welcome guide", io { get<AssetDao>().get(1)?.title })
        assertEquals("anna", get<UserDataProvider>().userName)
    }

    @Test
    fun anEmptyFieldOrAWrongPasswordKeepsTheUserOnTheLoginScreen() {
        startSplash()
        val login = next(LoginActivity::class.java)
        // An empty password is caught on the screen itself, so its message is there without
        // waiting.
        login.signIn("anna", "")
        assertTrue("Please enter your password." in login.shownTexts())
        login.signIn("anna", "lemon")
        // A wrong password is checked by the server, so its message has to be waited for.
        waitFor { "User name or password is wrong." in login.shownTexts() }
        // Neither failure may start another activity or store the user.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(get<UserDataProvider>().isEmpty())
    }

    @Test
    fun aStoredUserGoesFromTheSplashToTheMainScreen() {
        get<UserDataProvider>().store("ben", "citrus")
        startSplash()
        next(LemonActivity::class.java)
    }

    @Test
    fun aServerMinimumAboveTheAppsVersionLeadsToTheLoginScreen() {
        // Raises the server's minimum to 7606 from the 7600 in its data. This sends even a stored
        // user to the login screen, where signing in shows the version error.
        server.bootstrap.addProperty("minVersion", 7606)
        get<UserDataProvider>().store("ben", "citrus")
        startSplash()
        val login = next(LoginActivity::class.java)
        login.signIn("ben", "citrus")
        waitFor { login.getString(R.string.login_version_error) in login.shownTexts() }
    }

    @Test
    fun aDeepLinkIsHandedToTheSplashScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lemon://content/4"))
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup().get()
        assertTrue(deepLink.isFinishing)
        // `DeepLinkActivity` finishes after starting the splash with the link under
        // `KEY_DEEP_LINK`.
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        assertEquals("lemon://content/4", splash.getStringExtra("KEY_DEEP_LINK"))
    }
}
