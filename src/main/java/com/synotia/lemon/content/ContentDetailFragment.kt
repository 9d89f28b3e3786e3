/*
 * Builds an asset's detail column after loading the asset by the id in the arguments. When the
 * arguments carry a list of sibling ids, the asset after this one gets a next button. That button
 * opens it through LemonAssetNavigator with the same list, so the user can step through the list.
 * Opening the asset either shows it at once or first downloads its file through DownloadHelper.
 */
package com.synotia.lemon.content

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.synotia.lemon.R
import com.synotia.lemon.generic.ColumnFragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.label
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.view.iconResourceByContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * An asset's icon, title and type, a button that opens it and, when its neighbours' ids are
 * given, one to the next.
 */
class ContentDetailFragment : ColumnFragment() {
    private val assetDao: AssetDao by inject()
    private val cacheManager: CacheManager by inject()
    private val contentManager: ContentManager by inject()
    private val downloadHelper: DownloadHelper by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    override suspend fun views(): List<View> {
        val args = requireArguments()
        val id = args.getInt(KEY_ID)
        // An unknown id yields no views, leaving the screen empty.
        val asset = withContext(Dispatchers.IO) { assetDao.get(id) } ?: return emptyList()
        val ids = args.getIntArray(KEY_IDS)
        // Example: ids [4, 7, 9] with id 7 leave [7, 9], so next is 9; for id 9, or an id not in
        // the list, there is no next button.
        val next = ids?.dropWhile { it != id }?.getOrNull(1)?.let { withContext(Dispatchers.IO) { assetDao.get(it) } }
        return listOfNotNull(
            ImageView(requireContext()).apply { setImageResource(iconResourceByContentType(asset.contentType)) },
            label(asset.title, 22f),
            label(asset.contentType?.toStringResource()?.takeIf { it != -1 }?.let { getString(it) }),
            button(R.string.detail_open) { open(asset) },
            next?.let {
                button(R.string.detail_next) {
                    lemonAssetNavigator.navigateToAsset(requireActivity().findViewById(R.id.dialogRoot), args.getString("KEY_FRAGMENT_BACK_TITLE"), it.id, ids.toTypedArray(), isCourse = false, referenceId = it.referenceId, resources = resources)
                }
            }
        )
    }

    /**
     * A file the app opens itself is downloaded first when it is not cached.
     */
    private fun open(asset: Asset) {
        // PDF and download assets always need a local file; video and audio need one only when
        // they have no streaming URL.
        val needsFile = asset.contentType == ContentType.PDF || asset.contentType == ContentType.DOWNLOAD ||
            (asset.contentType in listOf(ContentType.VIDEO, ContentType.AUDIO) && asset.streamingUrl == null)
        // A file older than the asset's modifiedDate is downloaded again.
        if (!needsFile || cacheManager.isCachedButNotOutdated(asset)) {
            contentManager.showContent(asset)
        } else {
            downloadHelper.startDownload(requireActivity().findViewById(R.id.dialogRoot), asset) { contentManager.showContent(asset) }
        }
    }

    companion object {
        private const val KEY_ID = "KEY_ID"
        private const val KEY_IDS = "KEY_IDS"

        /**
         * The back-title key is the same literal read at the next button, so the two must match.
         */
        fun args(parentName: String?, id: Int, ids: Array<Int>?) =
            bundleOf("KEY_FRAGMENT_BACK_TITLE" to parentName, KEY_ID to id, KEY_IDS to ids?.toIntArray())
    }
}
