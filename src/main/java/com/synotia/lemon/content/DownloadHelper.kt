/*
 * Downloads an asset's file into the cache while a progress view sits in the overlay. Afterwards
 * it runs the caller's callback, or shows a failure popup if the download did not succeed.
 */
package com.synotia.lemon.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Asset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadHelper(private val cacheManager: CacheManager, private val networkManager: NetworkManager) {
    // done runs on the main thread; a failure shows a popup instead
    fun startDownload(overlay: ViewGroup, content: Asset, done: () -> Unit) {
        val progress = LayoutInflater.from(overlay.context).inflate(R.layout.download_progress, overlay, false)
        overlay.addView(progress)
        // Starts on the main thread so the view changes are allowed; only the file work moves to
        // IO.
        GlobalScope.launch(Dispatchers.Main) {
            val downloaded = withContext(Dispatchers.IO) {
                val file = cacheManager.createFile(content)
                // The content URL is preferred, and the streaming URL is the fallback.
                val url = content.contentUrl ?: content.streamingUrl
                // Fails when there is no file path, no URL, or the download reports false.
                file != null && url != null && networkManager.download(url, file)
            }
            // The progress view is removed in both outcomes before the next step.
            overlay.removeView(progress)
            if (downloaded) {
                done()
            } else {
                PopupDialog.Builder(overlay.context, overlay)
                    .title(R.string.alert_download_failed_title)
                    .body(R.string.alert_no_internet_info)
                    .primaryButton(R.string.button_ok) {}
                    .show()
            }
        }
    }
}
