/*
 * Robolectric tests of the news detail page. After sign-in and the main screen, a news item is
 * opened from the list or through `LemonNavigator`. `loadedPage` then waits for the
 * `NewsDetailFragment` to have a view and for loading to end, and returns its `WebView`. The tests
 * check the URL the web view loaded last, or pass links to its `NewsWebViewClient` to see which
 * ones the app handles itself.
 */
package com.synotia.lemon.news

import android.view.View
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.synotia.lemon.AppTest
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.news.detail.NewsDetailFragment
import com.synotia.lemon.news.detail.NewsDetailViewModel
import com.synotia.lemon.news.detail.internal.NewsWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NewsTest : AppTest() {
    private lateinit var main: LemonActivity

    @Before
    fun start() {
        signInWithContent()
        main = mainScreen()
    }

    /** Waits for the shown news page to finish loading; answers its web view. */
    private fun loadedPage(): WebView {
        lateinit var fragment: NewsDetailFragment
        // Waits until the container holds a `NewsDetailFragment` with a view, and keeps that
        // fragment.
        waitFor { (main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? NewsDetailFragment)?.also { fragment = it }?.view != null }
        // Reads the loading state from the fragment's own `NewsDetailViewModel`.
        val viewModel = ViewModelProvider(fragment)[NewsDetailViewModel::class.java]
        waitFor { viewModel.showLoadingIndicator.value == false }
        // Once loading has ended, the indicator must be hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.newLoadingIndicator).visibility)
        return main.findViewById(R.id.webViewNews)
    }

    @Test
    fun theListOpensANewsPageFromItsUnpackedFileAndKeepsIt() {
        main.click("News")
        main.click("The certified sales course is open")
        // News 2 loads from the `index.html` of its unpacked files.
        assertTrue(shadowOf(loadedPage()).lastLoadedUrl.endsWith("/news/2/index.html"))
        // With the server stopped, reopening news 2 must still load the files that were kept.
        server.stop()
        get<LemonNavigator>().navigateToNewsDetail("News", 2)
        assertTrue(shadowOf(loadedPage()).lastLoadedUrl.endsWith("/news/2/index.html"))
    }

    @Test
    fun anUnknownNewsLeavesThePageEmpty() {
        get<LemonNavigator>().navigateToNewsDetail("News", 99)
        // There is no news 99, so nothing is loaded, yet loading still ends.
        assertNull(shadowOf(loadedPage()).lastLoadedUrl)
    }

    @Test
    @Suppress("DEPRECATION")
    fun linksOfTheAppsFormOpenTheirContentOrCourse() {
        fun follow(link: String): Boolean {
            get<LemonNavigator>().navigateToNewsDetail("News", 1)
            val page = loadedPage()
            // True means the client handles the link in the app instead of letting the web view
            // load it.
            return (shadowOf(page).webViewClient as NewsWebViewClient).shouldOverrideUrlLoading(page, link)
        }
        assertTrue(follow("lemon://content/1"))
        waitFor { "PDF" in main.shownTexts() }
        main.onBackPressed()
        // Pauses and reads the screen a few times, so the back step has settled before checking
        // that the PDF page is gone.
        repeat(3) { Thread.sleep(300); main.shownTexts() }
        assertFalse("PDF" in main.shownTexts())
        // An outside web link is left to the web view.
        assertFalse(follow("https://www.example.com/"))
        follow("lemon://course/1")
        waitFor { "Certification" in main.shownTexts() }
    }
}
