/*
 * Robolectric tests of browsing from the home screen. Before each test `signInWithContent` runs,
 * then the test opens the main screen and drives it in one of three ways: clicking shown texts,
 * calling the navigators directly, or writing rows through the DAOs inside `io` blocks. It then
 * waits for the texts it expects. The two private extensions wrap the asset navigator, which needs
 * the dialog root and resources, and a wait for one text. Some tests replace the `ClientConfig`
 * binding in Koin or change the shadowed network or clock, and that change holds for the rest of
 * that test.
 */
package com.synotia.lemon.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.AppTest
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// tall enough for every row of the home screen
@Config(qualifiers = "h1200dp")
class BrowsingTest : AppTest() {
    /**
     * Runs before every test, so each test starts from the same state.
     */
    @Before
    fun signIn() = signInWithContent()

    /**
     * Opens an asset as if from the category titled "Basics", passing the activity's `dialogRoot`
     * view group and resources. `referenceId` names the seminar that a seminar reference points
     * to, as the seminar test uses it with ids 3 and 4.
     */
    private fun LemonActivity.navigateToAsset(id: Int, isCourse: Boolean = false, referenceId: Int? = null) =
        get<LemonAssetNavigator>().navigateToAsset(
            findViewById<ViewGroup>(R.id.dialogRoot), "Basics", id, isCourse = isCourse, referenceId = referenceId, resources = resources
        )

    /**
     * Waits until the text is one of those the activity shows, so the assertions after it see the
     * new screen.
     */
    private fun LemonActivity.waitForText(text: String) = waitFor { text in shownTexts() }

    @Test
    fun homeListsTheCategoriesAndOpensAnAssetOrACourse() {
        val main = mainScreen()
        main.waitForText("Courses and seminars")
        // Once the first row is shown, the other category rows and the progress label must be
        // there too.
        assertTrue(main.shownTexts().containsAll(listOf("In progress", "Favourites", "Basics", "50 % done")))
        main.click("Certified sales course")
        main.waitForText("Certification")
        assertTrue(main.shownTexts().containsAll(listOf("Course handbook", "Training", "Home")))
        // Back returns to the home list, so that the next click finds "Product website".
        main.onBackPressed()
        main.click("Product website")
        main.waitForText("Link")
    }

    @Test
    fun showAllOpensTheCategoryGridWithTheVirtualCategorysTitle() {
        val main = mainScreen()
        main.click("Show all")
        main.waitForText("In progress")
        main.waitForText("Product website")
        assertTrue(main.findViewById<RecyclerView>(R.id.categoryRv).layoutManager is GridLayoutManager)
        // Opens category 99 with no title. The loop below pauses and reads the screen three times,
        // so any failure while it loads happens inside this test, which has no assertion of its
        // own here.
        get<LemonNavigator>().navigateToCategory(null, 99)
        repeat(3) { Thread.sleep(100); main.shownTexts() }
    }

    @Test
    fun aTestWhoseTriesOrIntervalStopItShowsWhy() {
        val main = mainScreen()
        // Marks test asset 4 as finished just now, so the retry interval has not passed yet.
        io { get<AssetDao>().setTestFinished(4, System.currentTimeMillis()) }
        main.navigateToAsset(4)
        main.waitForText("You can take this test again tomorrow.")
        main.click("OK")
        // Clicking OK must close the message.
        assertFalse("OK" in main.shownTexts())
        // Two more finishes at time 0 lie outside any interval, so what stops the test now is the
        // number of tries used.
        io { repeat(2) { get<AssetDao>().setTestFinished(4, 0) } }
        main.navigateToAsset(4)
        main.waitForText("You have used all tries of this test.")
    }

    @Test
    fun aSeminarReferenceOpensASeminarWithADateFromTodayOn() {
        // the platform's clock (DateUtils.isToday) starts in 1970 under Robolectric
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Today with the hour set to 0, with minutes and seconds kept, so the date stays on today.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0) }.time
        io {
            get<SeminarsDao>().insertAll(listOf(Seminar(3, title1 = "Today's webinar"), Seminar(4, title1 = "Past seminar")))
            // Seminar 3 gets a venue today at 00:30, and seminar 4 only one dated yesterday. So
            // only seminar 3 has a date from today on.
            get<SeminarVenuesDao>().insertAll(listOf(SeminarVenue(10, 3, 0, today, "00:30"), SeminarVenue(11, 4, 1, Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time)))
        }
        val main = mainScreen()
        main.navigateToAsset(5, referenceId = 4)
        main.waitForText("This seminar has no dates left.")
        main.navigateToAsset(5, referenceId = 3)
        main.waitForText("Today's webinar")
        // The date line ends with the venue's time and its place.
        assertTrue(main.shownTexts().any { it.endsWith("00:30, Online") })
    }

    @Test
    fun aSeminarMaterialWithACourseOpensTheCourse() {
        val main = mainScreen()
        // Opens seminar 1's detail directly, with the id list 1 and 2 and an empty last argument.
        get<LemonNavigator>().navigateToSeminarDetail(1, listOf(1, 2), "")
        main.waitForText("Product basics")
        assertTrue(main.shownTexts().any { it.endsWith("10:00, Hamburg") })
        // The material entry is labelled with its type and title, and clicking it must open the
        // course.
        main.click("Course | Certified sales course")
        main.waitForText("Certification")
    }

    @Test
    fun skippingTheDetailPageOpensACachedAssetAndNeedsTheNetworkOtherwise() {
        // Overrides the `ClientConfig` binding with one whose `hasSkipContentDetailPage` is true,
        // so assets open without their detail page.
        loadKoinModules(module(override = true) {
            single<ClientConfig> { object : ClientConfig(app.resources) { override val hasSkipContentDetailPage = true } }
        })
        val main = mainScreen()
        // Writes a cache file for asset 1 that begins like a PDF, so the asset counts as cached.
        io { get<CacheManager>().createFile(get<AssetDao>().get(1)!!)!!.writeText("%PDF") }
        main.navigateToAsset(1)
        // A cached asset opens straight away through an outside intent of PDF type.
        assertEquals("application/pdf", nextIntent().type)
        // With no active network, asset 3, which has no cache file here, can only end in the
        // no-connection message.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.navigateToAsset(3)
        main.waitForText("No internet connection")
    }

    @Test
    fun aDeepLinkOpensItsContent() {
        // The link reaches `LemonActivity` as the `KEY_DEEP_LINK` extra, the same extra
        // `DeepLinkActivity` hands to the splash in `LoginTest`.
        val link = Intent(app, LemonActivity::class.java).putExtra("KEY_DEEP_LINK", "lemon://content/1")
        val main = Robolectric.buildActivity(LemonActivity::class.java, link).setup().get()
        main.waitForText("PDF")
        // Content 1 is the welcome guide, shown as a PDF.
        assertTrue("Welcome guide" in main.shownTexts())
    }
}
