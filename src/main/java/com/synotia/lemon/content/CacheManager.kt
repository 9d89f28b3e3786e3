/*
 * Maps assets to files in the cache's content folder and tells whether a saved file is current.
 */
package com.synotia.lemon.content

import android.content.Context
import com.synotia.lemon.persistence.Asset
import java.io.File

/**
 * Downloaded asset files, kept in the app's cache.
 */
class CacheManager(private val context: Context) {
    fun createFile(asset: Asset): File? {
        val name = asset.contentFileName ?: asset.contentUrl?.substringAfterLast('/') ?: return null
        val folder = File(context.cacheDir, "content").apply { mkdirs() }
        return File(folder, "${asset.id}-$name").takeIf { folder.isDirectory }
    }

    fun isCachedButNotOutdated(asset: Asset): Boolean {
        val file = createFile(asset)?.takeIf { it.isFile } ?: return false
        // Current means modified no earlier than the asset's modifiedDate; without a date, any
        // existing file counts.
        return file.lastModified() >= (asset.modifiedDate?.time ?: 0)
    }
}
