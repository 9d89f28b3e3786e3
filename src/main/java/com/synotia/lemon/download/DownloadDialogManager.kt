/*
 * Forwards a download straight to DownloadHelper.startDownload, with the asset and overlay
 * arguments swapped into its order.
 */
package com.synotia.lemon.download

import android.view.ViewGroup
import com.synotia.lemon.content.DownloadHelper
import com.synotia.lemon.persistence.Asset

class DownloadDialogManager(private val downloadHelper: DownloadHelper) {
    fun download(asset: Asset, root: ViewGroup, done: () -> Unit) = downloadHelper.startDownload(root, asset, done)
}
