package com.synotia.lemon.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.view.iconResourceByContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * An asset's title, type and icon, a button that opens it and, when its neighbours' ids are
 * given, one to the next.
 */
class ContentDetailFragment : BaseFragment() {
    private val assetDao: AssetDao by inject()
    private val cacheManager: CacheManager by inject()
    private val contentManager: ContentManager by inject()
    private val downloadHelper: DownloadHelper by inject()
    private val lemonNavigator: LemonNavigator by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val id = args.getInt(KEY_ID)
        lifecycleScope.launch {
            val asset = withContext(Dispatchers.IO) { assetDao.get(id) } ?: return@launch
            view.findViewById<TextView>(R.id.detailTitle).text = asset.title
            asset.contentType?.toStringResource()?.takeIf { it != -1 }?.let {
                view.findViewById<TextView>(R.id.detailType).setText(it)
            }
            view.findViewById<ImageView>(R.id.detailIcon).setImageResource(iconResourceByContentType(asset.contentType))
            view.findViewById<View>(R.id.detailOpen).setOnClickListener { open(asset) }
            val ids = args.getIntArray(KEY_IDS)
            val next = ids?.dropWhile { it != id }?.getOrNull(1)
            view.findViewById<View>(R.id.detailNext).apply {
                visible(next != null)
                setOnClickListener {
                    lemonNavigator.navigateToContentDetail(args.getString("KEY_FRAGMENT_BACK_TITLE"), next!!, ids.toTypedArray(), null, false)
                }
            }
        }
    }

    /**
     * A file the app opens itself is downloaded first when it is not cached.
     */
    private fun open(asset: Asset) {
        val needsFile = asset.contentType == ContentType.PDF || asset.contentType == ContentType.DOWNLOAD ||
            (asset.contentType in listOf(ContentType.VIDEO, ContentType.AUDIO) && asset.streamingUrl == null)
        if (!needsFile || cacheManager.isCachedButNotOutdated(asset)) {
            contentManager.showContent(asset)
        } else {
            downloadHelper.startDownload(requireActivity().findViewById(R.id.dialogRoot), asset) { contentManager.showContent(asset) }
        }
    }

    companion object {
        private const val KEY_ID = "KEY_ID"
        private const val KEY_IDS = "KEY_IDS"

        fun args(parentName: String?, id: Int, ids: Array<Int>?) =
            bundleOf("KEY_FRAGMENT_BACK_TITLE" to parentName, KEY_ID to id, KEY_IDS to ids?.toIntArray())
    }
}
