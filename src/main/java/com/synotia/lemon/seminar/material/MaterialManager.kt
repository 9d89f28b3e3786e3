/*
 * Turns a SeminarMaterial into a navigation target. If the material has a course id, it opens that
 * course directly. Otherwise it builds an Asset from the material's fields, downloads it first
 * when the asset is neither cached and current nor backed by a content id, and then passes it to
 * showMaterial. showMaterial navigates by id when there is one, and otherwise chooses a content
 * screen by content type, so an id of -1 is the shared marker for material without a contentId.
 */
package com.synotia.lemon.seminar.material

import android.view.ViewGroup
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.SeminarMaterial
import timber.log.Timber

/**
 * Hält navigation und Download-Helfer.
 */

class MaterialManager(
    private val cacheManager: CacheManager,
    private val lemonAssetNavigator: LemonAssetNavigator,
    private val lemonNavigator: LemonNavigator,
    private val downloadDialogManager: DownloadDialogManager,
) {

    /**
     * Öffnet das Material bzw. navigiert zum Kurs, falls es sich um einen Kurs handelt.
     * Falls noch nicht runtergeladen -> full dl
     *
     * @param seminarMaterial enthält die relevanten Infos, die ein Assetobjekt (bei downloads oder
     * aus dem content repo) mitbringt
     * @param dialogRoot Root-View für den Download-Dialog und die Navigation.
     */
    fun openMaterial(seminarMaterial: SeminarMaterial, dialogRoot: ViewGroup) {
        // A set courseId takes priority over everything else: the material opens as a course with
        // an empty file name.
        if (seminarMaterial.courseId != null) {
            lemonAssetNavigator.navigateToAsset(
                dialogRoot,
                "",
                seminarMaterial.courseId!!,
                isCourse = true,
                referenceId = null,
                resources = dialogRoot.resources
            )
        } else {
            // The Asset is assembled only from the material's own fields. A missing contentId
            // becomes -1, which showMaterial reads as "no id", and visible is true only for the
            // stored value 1.
            val assetDummy = Asset(
                id = seminarMaterial.contentId ?: -1,
                title = seminarMaterial.contentFilename,
                contentTitle = seminarMaterial.contentFilename,
                createdDate = seminarMaterial.createdDate,
                contentUrl = seminarMaterial.contentUrl,
                fileSize = seminarMaterial.fileSize,
                modifiedDate = seminarMaterial.modifiedDate,
                fileDuration = seminarMaterial.fileDuration?.toString(),
                contentType = ContentType.fromInt(seminarMaterial.contentType),
                contentTypeId = seminarMaterial.contentType,
                visible = seminarMaterial.visible == 1
            )
            // The cache check runs first. A material with a contentId skips the download even when
            // it is not cached: for contentId 42 with nothing cached, showMaterial is still called
            // directly.
            if (cacheManager.isCachedButNotOutdated(assetDummy) || seminarMaterial.contentId != null) {
                showMaterial(assetDummy, dialogRoot)
            } else {
                // showMaterial is passed as the trailing lambda, so on this path the asset opens
                // only when the download manager invokes that callback.
                downloadDialogManager.download(assetDummy, dialogRoot) {
                    showMaterial(assetDummy, dialogRoot)
                }
            }
        }
    }

    private fun showMaterial(asset: Asset, dialogRoot: ViewGroup) {
        // Any id other than -1 came from a contentId, so navigation goes by id with the asset's
        // file name and isCourse false.
        if (asset.id != -1) {
            lemonAssetNavigator.navigateToAsset(
                dialogRoot,
                asset.contentFileName,
                asset.id,
                isCourse = false,
                referenceId = null,
                resources = dialogRoot.resources
            )
        } else {
            // Without an id, the content type alone picks the screen. A null or unlisted type
            // falls to the else branch and only produces a log entry.
            when (asset.contentType) {
                ContentType.PDF -> {
                    // If no cache file is returned, the method returns and nothing is opened.
                    val cacheFile = cacheManager.createFile(asset) ?: return
                    lemonNavigator.navigateToContentPdf(cacheFile, 0, null, 0, asset.contentTitle, asset.comment)
                }
                ContentType.WBT -> {
                    lemonNavigator.navigateToContentWBT(asset, null, asset.contentTitle)
                }
                ContentType.FEEDBACK -> {
                    lemonNavigator.navigateToContentFeedback(asset, null, asset.contentTitle)
                }
                ContentType.VIDEO, ContentType.AUDIO -> {
                    // The streaming flag is derived from whether streamingUrl is set, and the same
                    // URL is passed along.
                    val isStreaming = asset.streamingUrl != null
                    lemonNavigator.navigateToContentAudioVideo(asset, null, null, isStreaming, asset.streamingUrl)
                }
                ContentType.LINK -> {
                    lemonNavigator.navigateToContentLink(asset.contentUrl!!)
                }
                ContentType.DOWNLOAD -> {
                    lemonNavigator.navigateToContentDownload(asset)
                }
                else -> {
                    Timber.e("Could not open material for type $${asset.contentType}.")
                }
            }
        }
    }
}
