/*
 * Lists each seminar folder as a link, then a heading and three links for the user's marked,
 * booked and finished seminars. Folder links pass the folder id with type SEMINAR_TYPE_FOLDER. The
 * three state links pass a null id and only their own type, and every link uses the seminar
 * navigation title as its back title.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.R
import com.synotia.lemon.generic.ColumnFragment
import com.synotia.lemon.generic.label
import com.synotia.lemon.generic.link
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The seminar folders, then the user's marked, booked and finished seminars.
 */
class SeminarOverviewFragment : ColumnFragment() {
    private val seminarFolderDao: SeminarFolderDao by inject()
    private val lemonNavigator: LemonNavigator by inject()

    /**
     * Only the folder query runs on IO; the views and their click lambdas are built on the
     * caller's context.
     */
    override suspend fun views() = withContext(Dispatchers.IO) { seminarFolderDao.getAll() }.map { folder ->
        link(folder.title1) { lemonNavigator.navigateToSeminarFolder(folder.id, "SEMINAR_TYPE_FOLDER", getString(R.string.nav_seminar)) }
    } + label(getString(R.string.seminar_mine), 22f) + listOf(
        "SEMINAR_TYPE_MARKED" to R.string.seminar_folder_title_marked,
        "SEMINAR_TYPE_BOOKED" to R.string.seminar_folder_title_booked,
        "SEMINAR_TYPE_FINISHED" to R.string.seminar_folder_title_finished
    ).map { (type, title) -> link(getString(title)) { lemonNavigator.navigateToSeminarFolder(null, type, getString(R.string.nav_seminar)) } }
}
