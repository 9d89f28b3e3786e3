/*
 * Exercises content handling in the running app. It covers how links and web trainings open, when
 * a cached file counts as current, and how tries and retry intervals gate a test. It also checks
 * that a download fills the cache and that the detail screen opens its asset and blocks a test
 * with no tries left.
 */
package com.synotia.lemon.content

import android.view.ViewGroup
import com.synotia.lemon.AppTest
import com.synotia.lemon.R
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.wbt.WebContentFragment
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentTest : AppTest() {
    private val pdf = Asset(id = 1, title = "Welcome guide", contentType = ContentType.PDF, contentUrl = "files/welcome.pdf", contentFileName = "welcome.pdf")

    @Test
    fun showContentOpensALinkWithAViewIntentAndAWebTrainingInTheApp() {
        val main = mainScreen()
        get<ContentManager>().showContent(Asset(id = 3, contentType = ContentType.LINK, contentUrl = "https://www.example.com/"))
        // A LINK leaves the app through a started activity, while a WBT replaces the main fragment
        // container with WebContentFragment.
        assertEquals("https://www.example.com/", nextIntent().dataString)
        get<ContentManager>().showContent(Asset(id = 7, contentType = ContentType.WBT, contentUrl = "files/training.html"))
        waitFor { main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is WebContentFragment }
    }

    @Test
    fun aCachedFileCountsOnlyWhenNotOlderThanTheAsset() {
        val cacheManager = get<CacheManager>()
        assertFalse(cacheManager.isCachedButNotOutdated(pdf))
        cacheManager.createFile(pdf)!!.writeText("%PDF")
        // A file written just now is newer than an asset modified a minute ago, so it counts. An
        // asset modified a minute in the future makes it outdated.
        assertTrue(cacheManager.isCachedButNotOutdated(pdf.copy(modifiedDate = Date(System.currentTimeMillis() - 60_000))))
        assertFalse(cacheManager.isCachedButNotOutdated(pdf.copy(modifiedDate = Date(System.currentTimeMillis() + 60_000))))
    }

    @Test
    fun aTestsTriesAndItsIntervalLimitTheNextTry() = runBlocking {
        val hour = 3_600_000L
        val assetDao = get<AssetDao>()
        io { assetDao.insertAll(listOf(Asset(id = 4, contentType = ContentType.TEST, testTriesUsed = 1))) }
        val contentManager = get<ContentManager>()
        // The interval is counted in days. Before any finish nothing blocks a retry. 36 hours
        // after a finish, interval 3 is still running and reports 2, while interval 1 has passed.
        assertEquals(true to 0, contentManager.testCanBeRetriedByTimeInterval(4, null, 3))
        io { assetDao.setTestFinished(4, System.currentTimeMillis() - 36 * hour) }
        assertFalse(contentManager.maxTestTriesForContentReached(4, null, 3))
        assertEquals(false to 2, contentManager.testCanBeRetriedByTimeInterval(4, null, 3))
        assertEquals(true to 0, contentManager.testCanBeRetriedByTimeInterval(4, null, 1))
        // Each setTestFinished adds a try: starting from 1, two calls reach the maximum of 3. A
        // null maximum never limits.
        io { assetDao.setTestFinished(4, System.currentTimeMillis()) }
        assertTrue(contentManager.maxTestTriesForContentReached(4, null, 3))
        assertFalse(contentManager.maxTestTriesForContentReached(4, null, null))
    }

    @Test
    fun aDownloadFromTheServerLandsInTheCacheAndCallsDone() {
        signInWithContent()
        val overlay = mainScreen().findViewById<ViewGroup>(R.id.dialogRoot)
        var done = false
        get<DownloadHelper>().startDownload(overlay, pdf) { done = true }
        waitFor { done }
        // 590 bytes is the size of the server's welcome.pdf, and the freshly written file counts
        // as current.
        assertEquals(590L, get<CacheManager>().createFile(pdf)!!.length())
        assertTrue(get<CacheManager>().isCachedButNotOutdated(pdf))
    }

    @Test
    fun theDetailScreenShowsTheTypeAndOpensTheAsset() {
        signInWithContent()
        val main = mainScreen()
        get<LemonNavigator>().navigateToContentDetail("Basics", 1, arrayOf(1, 4), null, false)
        waitFor { "PDF" in main.shownTexts() }
        assertTrue(main.shownTexts().containsAll(listOf("Basics", "Welcome guide", "Open", "Next")))
        main.click("Open")
        val intent = nextIntent()
        assertEquals("application/pdf", intent.type)
        assertEquals("content", intent.data?.scheme)
        // Three finished tries on asset 4, the test that Next leads to here, use up its tries
        // before Next is pressed.
        io { repeat(3) { get<AssetDao>().setTestFinished(4, 0) } }
        main.click("Next")
        waitFor { "You have used all tries of this test." in main.shownTexts() }
    }
}
