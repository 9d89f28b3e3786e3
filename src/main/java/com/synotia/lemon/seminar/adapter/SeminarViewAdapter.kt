/*
 * Shows seminars in a RecyclerView, each row with two titles and a line of marks. setItems
 * resolves the user's run states to seminar ids once per call. It stores, for each item, the
 * matching state strings in the priority order finished, booked, marked, and onBindViewHolder only
 * reads that stored result.
 */
package com.synotia.lemon.seminar.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.home.adapter.CategorySectionVH
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao

data class SeminarViewItem(
    val id: Int,
    val title1: String?,
    val title2: String?,
    val detailImageUrl: String?,
    val mandatory: Boolean,
    val isWebinar: Boolean,
    val action: () -> Unit
)

/**
 * Seminars with their marks and the user's state: finished, booked or marked.
 */
class SeminarViewAdapter(
    private val context: Context,
    private val seminarVenuesDao: SeminarVenuesDao,
    private val customerSeminarsDao: CustomerSeminarsDao
) : RecyclerView.Adapter<CategorySectionVH>() {
    /**
     * Each item paired with its state string resources, already in priority order.
     */
    private var items = listOf<Pair<SeminarViewItem, List<Int>>>()

    /**
     * Reads the user's states, so it runs off the main thread; notify the adapter after.
     */
    fun setItems(newItems: List<SeminarViewItem>) {
        // Each state maps its CustomerSeminar rows to seminar ids through their run, dropping runs
        // with no stored row. Example: a booked run 7 of seminar 3 gives seminar 3 the booked
        // string.
        val states = listOf(
            R.string.seminar_state_finished to customerSeminarsDao.getAllFinished(),
            R.string.seminar_state_booked to customerSeminarsDao.getAllBooked(),
            R.string.seminar_state_marked to customerSeminarsDao.getAllMarked()
        ).map { (state, seminars) -> state to seminars.mapNotNull { seminarVenuesDao.get(it.seminarVenueId)?.seminarId } }
        // Matching uses item.id, so a SeminarViewItem's id must be the seminar id for any state to
        // show.
        items = newItems.map { item -> item to states.filter { item.id in it.second }.map { it.first } }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategorySectionVH(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // Three fixed children: the titles at 0 and 1 and the marks at 2, which binding reaches by
        // these positions.
        repeat(3) { addView(TextView(context)) }
    })

    override fun onBindViewHolder(holder: CategorySectionVH, position: Int) {
        val (item, states) = items[position]
        val row = holder.view as ViewGroup
        (row.getChildAt(0) as TextView).apply { text = item.title1; textSize = 18f }
        (row.getChildAt(1) as TextView).text = item.title2
        // Only the first state is shown, so a seminar that is both finished and booked reads as
        // finished. A mandatory, booked webinar shows three parts joined by " · ".
        val marks = listOfNotNull(R.string.seminar_mandatory.takeIf { item.mandatory }, R.string.seminar_webinar.takeIf { item.isWebinar }) + states.take(1)
        (row.getChildAt(2) as TextView).text = marks.joinToString(" · ") { context.getString(it) }
        row.setOnClickListener { item.action() }
    }
}
