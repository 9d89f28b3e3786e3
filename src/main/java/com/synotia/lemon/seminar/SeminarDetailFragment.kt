/*
 * Builds the seminar detail screen as a column of views. The seminar, the runs named in the
 * arguments and the seminar's materials are loaded on the IO dispatcher. It returns the title
 * labels, one label per run, a materials heading and the material list. args() creates the bundle
 * this fragment reads, including a back title naming the parent screen.
 */
package com.synotia.lemon.seminar

import android.text.format.DateFormat
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.generic.ColumnFragment
import com.synotia.lemon.generic.label
import com.synotia.lemon.persistence.dao.seminar.SeminarMaterialDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao
import com.synotia.lemon.seminar.material.MaterialManager
import com.synotia.lemon.seminar.material.SeminarMaterialAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * A seminar's titles, the given dates with their places, and its materials.
 */
class SeminarDetailFragment : ColumnFragment() {
    private val seminarsDao: SeminarsDao by inject()
    private val seminarVenuesDao: SeminarVenuesDao by inject()
    private val venueDao: VenueDao by inject()
    private val seminarMaterialDao: SeminarMaterialDao by inject()
    private val materialManager: MaterialManager by inject()

    override suspend fun views(): List<View> {
        val args = requireArguments()
        val seminarId = args.getInt(KEY_SEMINAR_ID)
        val context = requireContext()
        // A seminar id with no stored row yields an empty screen instead of an error.
        val seminar = withContext(Dispatchers.IO) { seminarsDao.get(seminarId) } ?: return emptyList()
        val venues = withContext(Dispatchers.IO) {
            // KEY_VENUE_IDS must be present, so the fragment has to be opened with args(), and run
            // ids with no stored row are skipped. A run whose venue has no row or no city shows
            // the online text as its place, after the local date format and the start time if
            // there is one.
            args.getIntArray(KEY_VENUE_IDS)!!.toList().mapNotNull { seminarVenuesDao.get(it) }.map { venue ->
                val place = venueDao.get(venue.venueId)?.city ?: context.getString(R.string.seminar_online)
                "${DateFormat.getDateFormat(context).format(venue.startDate)} ${venue.startTime.orEmpty()}, $place"
            }
        }
        // The items are read on IO and then assigned back on the calling context, before the
        // adapter is attached to the list.
        val materials = SeminarMaterialAdapter(context, materialManager, requireActivity().findViewById(R.id.dialogRoot)).apply {
            items = withContext(Dispatchers.IO) { seminarMaterialDao.getForSeminar(seminarId) }
        }
        val materialList = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = materials
        }
        // The list order is the screen order: the large first title, the second title, the runs,
        // the materials heading, and then the material list.
        return listOf(label(seminar.title1, 22f), label(seminar.title2)) + venues.map { label(it) } +
            listOf(label(getString(R.string.seminar_materials), 18f), materialList)
    }

    companion object {
        private const val KEY_SEMINAR_ID = "KEY_SEMINAR_ID"
        private const val KEY_VENUE_IDS = "KEY_VENUE_IDS"

        /**
         * The run ids travel as an IntArray because views() reads them back with getIntArray.
         */
        fun args(seminarId: Int, venueIds: List<Int>, parentName: String?) =
            bundleOf("KEY_FRAGMENT_BACK_TITLE" to parentName, KEY_SEMINAR_ID to seminarId, KEY_VENUE_IDS to venueIds.toIntArray())
    }
}
