/*
 * Builds the home screen's category sections on the IO dispatcher and returns a Deferred that
 * callers await. It reads all user content states and finished ids once, then builds one
 * CategorySectionHolder per visible category from that category's visible assets followed by its
 * visible courses. Finally it puts the virtual in-progress and favourite sections in front.
 */
package com.synotia.lemon.persistence

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.UserContentDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class OverviewRepository(
    private val context: Context,
    private val categoryDao: CategoryDao,
    private val assetDao: AssetDao,
    private val courseDao: CourseDao,
    private val userContentDao: UserContentDao,
    private val contentFinishedDao: ContentFinishedDao
) {
    // led by the virtual categories -2 (in progress) and -1 (favourites) when they have items
    fun getVisibleCategoryHoldersAsync() = GlobalScope.async(Dispatchers.IO) {
        // These two reads are done once and shared by every holder, so all sections judge progress
        // and completion from the same snapshot.
        val userContents = userContentDao.getAll()
        val finishedIds = contentFinishedDao.allIds()
        val holders = categoryDao.getVisible().map { category ->
            val contents: List<Content> = assetDao.visibleForCategory(category.id) + courseDao.visibleForCategory(category.id)
            CategorySectionHolder(category, contents, userContents, finishedIds)
        }
        // filterIsInstance keeps only Asset entries, so courses never appear in the virtual
        // sections, and only assets of visible categories can.
        val assets = holders.flatMap { it.assets }.filterIsInstance<Asset>()
        fun virtual(id: Int, name: Int, belongs: (UserContent) -> Boolean): CategorySectionHolder {
            val ids = userContents.filter(belongs).map { it.contentId }
            return CategorySectionHolder(Category(id, context.getString(name)), assets.filter { it.id in ids }, userContents, finishedIds)
        }
        // Example: progress 0.5 on an unfinished id goes into -2, while progress 1.0, progress 0
        // or a finished id does not. A virtual section with no assets is dropped, so the list may
        // start directly with the real categories.
        listOf(
            virtual(-2, R.string.content_in_progress_category) { it.progress > 0 && it.progress < 1 && it.contentId !in finishedIds },
            virtual(-1, R.string.content_favorite_category) { it.favourite }
        ).filter { it.assets.isNotEmpty() } + holders
    }
}
