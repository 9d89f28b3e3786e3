/*
 * Runs `NetworkManager` against a local `ContentServer` on a loopback port, with a plain
 * `Application`. It checks the sign-in call and the content and bootstrap calls that follow it.
 */
package com.synotia.lemon.network

import android.app.Application
import android.preference.PreferenceManager
import com.synotia.lemon.network.model.ContentType
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and manager.
     */
    private val server = ContentServer().start()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The server's URL is stored under `server_url` with `commit()`, which writes it before any
     * request is made.
     */
    private val networkManager = NetworkManager(context).also {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.url).commit()
    }

    /**
     * Stops the server with no delay after each test.
     */
    @After
    fun stopServer() = server.stop()

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        // A refused login still returns an answer, with no token and the server's message.
        val answer = networkManager.login("anna", "lemon")!!
        assertNull(answer.token)
        assertEquals("User name or password is wrong.", answer.message)
        // Without a token, the content call gives no data.
        assertNull(networkManager.contentData())
    }

    @Test
    fun aSignedInUserReadsTheContentDataWithItsTypes() {
        assertNotNull(networkManager.login("anna", "lemon-tree")!!.token)
        val content = networkManager.contentData()!!
        assertEquals(ContentType.PDF, content.assets.first { it.id == 1 }.contentType)
        assertEquals(ContentType.SEMINAR_REFERENCE, content.assets.first { it.id == 5 }.contentType)
        // Question 3 has two right answers, at indexes 0 and 1.
        assertEquals(listOf(0, 1), content.questions.first { it.id == 3 }.rightAnswers)
        // `bootstrap` takes the app's version string, and the server's data gives 7600 as the
        // minimum.
        assertEquals(7600, networkManager.bootstrap("1.0")!!.minVersion)
    }
}
