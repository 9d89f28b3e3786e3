/*
 * Turns an id into a course or asset record and sends the user to the right screen or popup.
 * navigateToAsset loads the record off the main thread, then lets hasSkipDetail open the asset's
 * content directly when the client config skips detail pages. Otherwise courses go to the course
 * screen, tests are gated by their question count, try limit and retry interval, seminar
 * references are narrowed to still-bookable venues, and any other asset opens its detail page. All
 * of this runs in one GlobalScope coroutine, so it is not tied to the caller's lifecycle.
 */
package com.synotia.lemon.navigation

import android.content.res.Resources
import android.text.format.DateUtils
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.content.DownloadHelper
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.Question
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no mutable state of its own; every decision is made from the injected config, managers and
 * DAOs on each call.
 */
class LemonAssetNavigator(
    val lemonNavigator: LemonNavigator,
    val clientConfig: ClientConfig,
    private val cacheManager: CacheManager,
    private val contentManager: ContentManager,
    private val networkState: NetworkState,
    private val downloadHelper: DownloadHelper,
    private val assetDao: AssetDao,
    private val courseDao: CourseDao,
    private val questionDao: QuestionDao,
    private val seminarVenuesDao: SeminarVenuesDao
) {

    /**
     * isCourse picks which DAO is queried for assetId; referenceId is read only for seminar
     * references, while ids, forcedOrder and parentRequiresApproval are only forwarded to the
     * content detail screen.
     */
    fun navigateToAsset(
        dialogOverlay: ViewGroup,
        parentName: String?,
        assetId: Int,
        ids: Array<Int>? = null,
        forcedOrder: Boolean? = null,
        isCourse: Boolean,
        referenceId: Int?,
        parentRequiresApproval: Boolean = false,
        resources: Resources
    ) {
        // The coroutine starts on the main dispatcher, so navigator and dialog calls run on the UI
        // thread and each database read switches to IO explicitly.
        GlobalScope.launch(Dispatchers.Main) {
            val content: Content? =
                if (isCourse) withContext(Dispatchers.IO) { courseDao.get(assetId) }
                else withContext(Dispatchers.IO) { assetDao.get(assetId) }
            // An unknown id ends the call silently, with no navigation and no message.
            if (content === null) return@launch

            // This check runs before the type dispatch, so with skip-detail enabled an Asset of
            // any content type, tests included, bypasses the test and seminar handling below; a
            // Course is never handled here.
            if (hasSkipDetail(dialogOverlay, content)) return@launch
            if (content is Course) {
                lemonNavigator.navigateToCourse(parentName, assetId)
                return@launch
            } else if (content is Asset) {
                when (content.contentType) {
                    ContentType.TEST -> {
                        val questions: List<Question> = withContext(Dispatchers.IO) {
                            questionDao.getQuestionsForContent(assetId)
                        }
                        // A test without questions is not opened and no popup explains why.
                        if (questions.isEmpty()) {
                            return@launch
                        }

                        // content.testTriesCount is the limit being checked; reaching it shows the
                        // max-tries message instead of the test.
                        if (contentManager.maxTestTriesForContentReached(
                                assetId, null, content.testTriesCount
                            )
                        ) {
                            val string = resources.getString(
                                R.string.dialog_test_not_possible_by_max_tries_body
                            )
                            showTestNotPossiblePopup(string, dialogOverlay)
                        } else {
                            // The result is a pair: first says whether the test may be retried
                            // now, second is a day count used in the message, e.g. 1 selects the
                            // single-day text while 3 formats the multiple-days text with 3.
                            val triesInterval = contentManager.testCanBeRetriedByTimeInterval(
                                assetId,
                                null,
                                content.testTriesInterval
                            )
                            if (triesInterval.first) {
                                withContext(Dispatchers.Main) {
                                    lemonNavigator.navigateToTest(content)
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    val string = if (triesInterval.second == 1) {
                                        resources.getString(
                                            R.string.dialog_test_not_possible_by_time_single_day_body
                                        )
                                    } else {
                                        resources.getString(
                                            R.string.dialog_test_not_possible_by_time_multiple_days_body,
                                            triesInterval.second
                                        )
                                    }
                                    showTestNotPossiblePopup(string, dialogOverlay)
                                }
                            }
                        }
                    }
                    ContentType.SEMINAR_REFERENCE -> {
                        if (referenceId != null) {
                            // Venue filtering runs on IO and only the final navigation or popup
                            // switches back to Main.
                            withContext(Dispatchers.IO) {
                                val today = Date()
                                val allSeminarVenues: List<SeminarVenue> =
                                    seminarVenuesDao.getAllWithSeminarId(referenceId)
                                val availableSeminarVenues: MutableList<Int> = mutableListOf()

                                // Only venues starting today or later can still be booked
                                for (venue in allSeminarVenues) {
                                    // isToday keeps venues that started earlier today: with a
                                    // venue at 08:00 and now 14:00, after(today) is false because
                                    // today is the current instant, but isToday is true, so the
                                    // venue stays bookable.
                                    if (DateUtils.isToday(venue.startDate.time) ||
                                        venue.startDate.after(today)
                                    ) {
                                        availableSeminarVenues.add(venue.id)
                                    }
                                }

                                withContext(Dispatchers.Main) {
                                    if (availableSeminarVenues.isNotEmpty()) {
                                        lemonNavigator.navigateToSeminarDetail(
                                            seminarId = referenceId,
                                            seminarVenuIds = availableSeminarVenues,
                                            ""
                                        )
                                    } else {
                                        // With no venue from today onward, the user is told
                                        // instead of being sent to an empty seminar screen.
                                        PopupDialog.Builder(dialogOverlay.context, dialogOverlay)
                                            .title(R.string.alert_no_available_seminars_title)
                                            .body(R.string.alert_no_available_seminars_text)
                                            .primaryButton(R.string.button_ok) {}
                                            .show()
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // content.id is passed here rather than assetId, together with the sibling
                        // ids and ordering flags from the caller.
                        lemonNavigator.navigateToContentDetail(
                            parentName,
                            content.id,
                            ids,
                            forcedOrder,
                            parentRequiresApproval
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true when the skip-detail path has handled an Asset, telling the caller to stop;
     * returns false when the config flag is off or the content is not an Asset, such as a Course
     * or null.
     */
    private fun hasSkipDetail(overlayView: ViewGroup, content: Content?): Boolean {
        if (clientConfig.hasSkipContentDetailPage) {
            if (content is Asset) {
                // Cached content that is still current opens at once; anything else is downloaded
                // first and shown from the completion callback, which needs a network connection.
                if (cacheManager.isCachedButNotOutdated(content)) {
                    contentManager.showContent(content)
                } else {
                    if (networkState.isOnline) {
                        downloadHelper.startDownload(overlayView, content) {
                            contentManager.showContent(content)
                        }
                    } else {
                        PopupDialog.Builder(overlayView.context, overlayView)
                            .title(R.string.alert_no_internet_title)
                            .body(R.string.alert_no_internet_info)
                            .primaryButton(R.string.button_ok) {}
                            .show()
                    }
                }
                // True is returned even when only the offline popup was shown, so the caller does
                // not fall through to the detail page.
                return true
            }
        }
        return false
    }

    /**
     * The popup cannot be cancelled, so it closes only through its OK button.
     */
    private fun showTestNotPossiblePopup(bodyText: String, dialogOverlay: ViewGroup) {
        PopupDialog.Builder(dialogOverlay.context, dialogOverlay)
            .title(R.string.dialog_test_not_possible_title)
            .body(bodyText)
            .primaryButton(R.string.button_ok) {}
            .isCancelable(false)
            .show()
    }
}
