package com.synotia.lemon.news.detail.internal

import android.content.Context
import com.synotia.lemon.network.NetworkManager
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A news item is a zip of web pages, downloaded once and unpacked into the app's files.
 */
class NewsManager(private val context: Context, private val networkManager: NetworkManager) {
    /**
     * Answers the path of the news item's page on the main thread, null when it cannot be had.
     */
    suspend fun getOrDownload(newsId: Int, callback: (String?) -> Unit) {
        // Disk and network work run on IO; only the callback returns to Main.
        val page = withContext(Dispatchers.IO) {
            val folder = File(context.filesDir, "news/$newsId")
            val page = File(folder, "index.html")
            val zip = File(context.cacheDir, "news-$newsId.zip")
            // A page already unpacked is never downloaded again.
            if (!page.isFile && networkManager.download("news/$newsId", zip)) {
                ZipInputStream(zip.inputStream()).use { input ->
                    generateSequence { input.nextEntry }.filterNot { it.isDirectory }.forEach {
                        // Entries keep their folder paths; folders are made as files need them.
                        File(folder, it.name).apply { parentFile?.mkdirs() }.outputStream().use { out -> input.copyTo(out) }
                    }
                }
                // The zip is removed once unpacked; a failed download leaves no page, and null is
                // answered.
                zip.delete()
            }
            page.takeIf { it.isFile }?.path
        }
        withContext(Dispatchers.Main) { callback(page) }
    }
}
