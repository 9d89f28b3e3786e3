package com.synotia.lemon

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.synotia.lemon.login.LoginPresenter
import com.synotia.lemon.network.NetworkManager
import contentserver.ContentServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app as a user starts it: ApplicationBase, with the content server stand-in running and
 * set as the app's server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Each test instance gets a fresh content server, which stopApp stops.
     */
    val server = ContentServer().start()
    val app = RuntimeEnvironment.getApplication().also {
        // commit(), not apply(), so the server URL is written before the app reads it.
        PreferenceManager.getDefaultSharedPreferences(it).edit().putString("server_url", server.url).commit()
        // an uncaught exception stops the app, so it fails the test
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
    }

    /**
     * Resolves from the running global Koin context, which exists only until stopKoin.
     */
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Runs block off the main thread, as the app reads its database. */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @After
    fun stopApp() {
        // Koin is global, so each test stops it and the next app can start its own.
        stopKoin()
        // FileProvider keeps the first test's cache folder for good
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server.stop()
    }

    /** Signs in as anna and stores the stand-in's content, as the login screen does. */
    fun signInWithContent() = io {
        get<NetworkManager>().login("anna", "lemon-tree")
        get<LoginPresenter>().downloadContent({}, {})
    }

    fun mainScreen(): LemonActivity = Robolectric.buildActivity(LemonActivity::class.java).setup().get()

    /**
     * Runs the main looper until condition holds; fails after ten seconds.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs the UI work posted so far, and the sleep lets background threads
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun nextIntent(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null read is kept.
        waitFor { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /**
     * The activity that the app starts next, started as the system would.
     */
    fun <T : Activity> next(type: Class<T>): T {
        var intent = shadowOf(app).nextStartedActivity
        // Checks once before waiting. Each read consumes an intent, so the first one found is
        // kept.
        waitFor { intent != null || shadowOf(app).nextStartedActivity.also { intent = it } != null }
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps the shown view with this text, or the row that holds it. */
    fun Activity.click(text: String) {
        waitFor { text in shownTexts() }
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Climbs to the nearest clickable parent, such as a list row, since the label may not take
        // taps itself.
        var view = find(window.decorView)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * The texts a user sees on the screen, in layout order.
     */
    fun Activity.shownTexts(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            // Fields show in brackets, with their hint when empty, so they can be told apart from
            // labels.
            view is EditText -> listOf("[${view.text.ifEmpty { view.hint }}]")
            // Blank labels are left out.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(window.decorView)
    }
}
