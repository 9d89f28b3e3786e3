/*
 * Helpers for the seminar folder screen. SeminarEntry pairs a seminar with its runs, and the item
 * action opens its detail with the ids of exactly those runs. The file also binds a folder's
 * header and spaces the items of a grid.
 */
package com.synotia.lemon.seminar

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.databinding.FragmentSeminarBinding
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarFolder
import com.synotia.lemon.persistence.SeminarVenue

data class SeminarEntry(val seminar: Seminar, val seminarVenues: List<SeminarVenue>)

fun seminarItemAction(fragment: SeminarFolderFragment, entry: SeminarEntry, categoryName: String?) =
    fragment.lemonNavigator.navigateToSeminarDetail(entry.seminar.id, entry.seminarVenues.map { it.id }, categoryName)

fun FragmentSeminarBinding.bindFolderHeader(folder: SeminarFolder) {
    seminarTitle.text = folder.title1
    seminarSubtitle.text = folder.title2
    seminarDescription.text = folder.description
}

/**
 * spacing at the grid's outer edges, halfSpacing between its columns and rows.
 */
class GridItemDecoration(private val spacing: Int, private val columns: Int, private val halfSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Example: with 3 columns, position 4 is column 1 and gets halfSpacing on both sides,
        // while position 3 is column 0 and gets spacing on the left. With columns = 1, every item
        // is both first and last and gets spacing on both sides.
        val column = parent.getChildAdapterPosition(view) % columns
        outRect.set(if (column == 0) spacing else halfSpacing, halfSpacing, if (column == columns - 1) spacing else halfSpacing, halfSpacing)
    }
}
