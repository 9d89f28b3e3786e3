/*
 * Opens assets by type through LemonNavigator, applies the retry rules for tests and records
 * progress. showContent expects any needed file to be in the cache already, which
 * ContentDetailFragment ensures before calling it. The retry checks read the stored asset only
 * when the caller passes no value.
 */
package com.synotia.lemon.content

import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class ContentManager(
    private val lemonNavigator: LemonNavigator,
    private val cacheManager: CacheManager,
    private val assetDao: AssetDao,
    private val contentFinishedDao: ContentFinishedDao,
    private val networkManager: NetworkManager
) {
    fun showContent(asset: Asset) {
        when (asset.contentType) {
            ContentType.PDF -> {
                // createFile only builds the path; with neither a file name nor a URL, the PDF is
                // not opened.
                val cacheFile = cacheManager.createFile(asset) ?: return
                lemonNavigator.navigateToContentPdf(cacheFile, asset.id, null, 0, asset.contentTitle, asset.comment)
            }
            ContentType.WBT -> lemonNavigator.navigateToContentWBT(asset, null, asset.contentTitle)
            ContentType.FEEDBACK -> lemonNavigator.navigateToContentFeedback(asset, null, asset.contentTitle)
            // The fourth argument is true exactly when streamingUrl is set.
            ContentType.VIDEO, ContentType.AUDIO ->
                lemonNavigator.navigateToContentAudioVideo(asset, null, null, asset.streamingUrl != null, asset.streamingUrl)
            ContentType.LINK -> asset.contentUrl?.let { lemonNavigator.navigateToContentLink(it) }
            ContentType.DOWNLOAD -> lemonNavigator.navigateToContentDownload(asset)
            ContentType.TEST -> lemonNavigator.navigateToTest(asset)
            else -> Timber.e("Could not open content for type ${asset.contentType}.")
        }
    }

    // testTriesUsed null reads the stored count; no maxTries, no limit
    suspend fun maxTestTriesForContentReached(contentId: Int, testTriesUsed: Int?, maxTries: Int?): Boolean {
        // A null or zero limit means no limit.
        if (maxTries == null || maxTries == 0) return false
        // Example: maxTries 3 with 3 used returns true; with 2 used it returns false.
        val used = testTriesUsed ?: withContext(Dispatchers.IO) { assetDao.get(contentId)?.testTriesUsed } ?: 0
        return used >= maxTries
    }

    // whether intervalDays have passed since the last finish (null reads the stored one), else the days to wait
    suspend fun testCanBeRetriedByTimeInterval(contentId: Int, lastFinished: Long?, intervalDays: Int?): Pair<Boolean, Int> {
        val last = lastFinished ?: withContext(Dispatchers.IO) { assetDao.get(contentId)?.lastTestFinished }
        // With no finish time or no interval, the test can be retried.
        if (last == null || intervalDays == null) return true to 0
        val wait = last + TimeUnit.DAYS.toMillis(intervalDays.toLong()) - System.currentTimeMillis()
        if (wait <= 0) return true to 0
        // Rounds the remaining wait up to whole days: 12 hours left gives 1, exactly 24 hours
        // gives 1, and 25 hours gives 2.
        return false to ((wait + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)).toInt()
    }

    // blocks
    fun logContentProgress(id: Int, progress: Double, finished: Boolean, points: Int?) {
        // The local record, stamped with the current time, is written before the server is told.
        if (finished) contentFinishedDao.insertAll(listOf(ContentFinished(id, points, Date())))
        networkManager.contentProgress(id, progress, finished)
    }
}
