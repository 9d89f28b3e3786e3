/*
 * Shows a grid of seminars: either those in one seminar folder, or the customer's marked, finished
 * or booked seminars. Each seminar comes with the venues that pass the active date and location
 * filter. onCreateView calls setupUi, which reads the arguments written by bundle, builds the
 * header, filter view, adapter and grid, then calls updateAdapterData. updateAdapterData runs on
 * the IO dispatcher: it gives the filtered entries to the adapter, notifies it on the main thread,
 * then rebuilds the filter options from the same filter. seminarType decides which venues
 * seminarVenues returns, and every filter and option is built from those venues.
 */
package com.synotia.lemon.seminar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.databinding.FragmentSeminarBinding
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao
import com.synotia.lemon.seminar.adapter.SeminarViewAdapter
import com.synotia.lemon.seminar.adapter.SeminarViewItem
import com.synotia.lemon.seminar.filter.FilterOptionView
import com.synotia.lemon.seminar.filter.SeminarFilterOption
import com.synotia.lemon.util.isSameDay
import com.synotia.lemon.util.isTablet
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class SeminarFolderFragment : BaseFragment() {

    private val clientConfig: ClientConfig by inject()

    internal val lemonNavigator: LemonNavigator by inject()
    private val seminarFolderDao: SeminarFolderDao by inject()
    private val seminarDao: SeminarsDao by inject()
    private val seminarVenuesDao: SeminarVenuesDao by inject()
    private val customerSeminarsDao: CustomerSeminarsDao by inject()
    private val venuesDao: VenueDao by inject()

    /**
     * Created in setupUi; onResume and updateAdapterData reach it through ?. so they do nothing
     * while it is null.
     */
    internal var seminarAdapter: SeminarViewAdapter? = null

    /**
     * Set in onCreateView and cleared in onDestroyView; setupUi works on the non-null value passed
     * to it.
     */
    private var binding: FragmentSeminarBinding? = null

    /**
     * Assigned in setupUi, and updateAdapterData and getFilterOptions read its activeFilterOption,
     * so neither may run before setupUi.
     */
    lateinit var filterOptionView: FilterOptionView

    /**
     * -1 means no folder: the header text comes from seminarType, and getAll replaces
     * getAllWithFolderId. bundle stores -1 when the id is null.
     */
    private var seminarFolderId: Int = -1
    /**
     * Any value other than the four handled types makes seminarVenues return an empty list, so
     * every seminar is dropped and the grid stays empty.
     */
    private lateinit var seminarType: String

    override fun onResume() {
        super.onResume()
        // Redraws the items already set, so it picks up changes made while the fragment was
        // paused.
        seminarAdapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSeminarBinding.inflate(layoutInflater, container, false)
        setupUi(binding!!)
        return binding!!.root
    }

    private fun setupUi(binding: FragmentSeminarBinding) {

        seminarFolderId = arguments?.getInt("KEY_SEMINAR_FOLDER_ID") ?: -1
        seminarType = arguments?.getString("KEY_SEMINAR_TYPE") ?: ""

        // Every type except the folder type gets the header height meant for the customer's own
        // lists.
        val headerHeight = if(seminarType != "SEMINAR_TYPE_FOLDER") {
            resources.getDimension(R.dimen.seminarFolderHeaderHeightForMySeminars)
        } else {
            resources.getDimension(R.dimen.seminarFolderHeaderHeight)
        }

        binding.headerLayout.layoutParams.height = headerHeight.toInt()

        // On a tablet the flag is true only for the folder type; on a phone it is always true.
        filterOptionView = FilterOptionView(
            requireContext(),
            if(isTablet()) {
                seminarType == "SEMINAR_TYPE_FOLDER"
            } else {
                true
            }
        )
        // Each selection reruns the whole query, which also rebuilds the option list for the new
        // filter.
        filterOptionView.setOnFilterOptionSelected {
            updateAdapterData()
        }
        binding.seminarActionLayout.addView(filterOptionView)

        seminarAdapter = SeminarViewAdapter(requireContext(), seminarVenuesDao, customerSeminarsDao)

        val spacing = resources.getDimensionPixelSize(R.dimen.assetCategoryStartEndMargin)
        // Half of the start/end margin is passed as a separate value to the decoration, together
        // with the full spacing and the column count.
        val halfSpacing = spacing / 2
        val columnCount = clientConfig.categoryItems
        binding.seminarGrid.layoutManager = GridLayoutManager(binding.seminarGrid.context, columnCount)
        binding.seminarGrid.addItemDecoration(GridItemDecoration(spacing, columnCount, halfSpacing))
        binding.seminarGrid.adapter = seminarAdapter

        // If the folder is not found, the coroutine returns and the header keeps its layout
        // defaults.
        if (seminarFolderId != -1) {
            lifecycleScope.launch(Dispatchers.IO) {
                val folder = seminarFolderDao.get(seminarFolderId) ?: return@launch
                withContext(Dispatchers.Main) {
                    binding.bindFolderHeader(folder)
                }
            }
        } else {
            // An unknown type leaves an empty title, while the subtitle is still set.
            binding.seminarTitle.text = when (seminarType) {
                "SEMINAR_TYPE_MARKED" -> context?.getString(R.string.seminar_folder_title_marked)
                "SEMINAR_TYPE_FINISHED" -> context?.getString(R.string.seminar_folder_title_finished)
                "SEMINAR_TYPE_BOOKED" -> context?.getString(R.string.seminar_folder_title_booked)
                else -> ""
            }
            binding.seminarSubtitle.text = context?.getString(R.string.seminar_folder_title_seminars)
            binding.seminarDescription.visibility = View.GONE
        }

        updateAdapterData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun updateAdapterData() {

        lifecycleScope.launch(Dispatchers.IO) {

            // The folder is loaded again only for its title, which each item's click action
            // receives; it is null when no folder matches the id.
            val folder = seminarFolderDao.get(seminarFolderId)
            val categoryName = folder?.title1

            val filteredSeminars = getFilteredSeminars(
                seminarFolderId,
                filterOptionView.activeFilterOption
            )

            // setItems runs off the main thread, which is why the notify happens later on Main.
            // Only the value 1 in mandatory and isWebinar counts as true.
            seminarAdapter?.setItems(filteredSeminars.map {
                SeminarViewItem(
                    id = it.seminar.id,
                    title1 = it.seminar.title1,
                    title2 = it.seminar.title2,
                    detailImageUrl = it.seminar.detailImageUrl,
                    mandatory = it.seminar.mandatory == 1,
                    isWebinar = it.seminar.isWebinar == 1
                ) {
                    seminarItemAction(
                        this@SeminarFolderFragment,
                        it,
                        categoryName
                    )
                }
            })

            withContext(Dispatchers.Main) {
                updateFilterState()
            }

            // The options are computed after the items, from the active filter as it is read again
            // at that moment.
            val filterOptions = getFilterOptions(seminarFolderId)

            withContext(Dispatchers.Main) {
                updateFilterOptions(filterOptions)
            }
        }
    }

    /**
     * Shows the items that setItems stored off the main thread.
     */
    private fun updateFilterState() = seminarAdapter?.notifyDataSetChanged()

    private fun updateFilterOptions(options: List<SeminarFilterOption>) = filterOptionView.setOptions(options)

    /**
     * Both lists gain a seminar once per matching venue, so they can hold duplicates until the
     * union, intersect or distinctBy steps. With no filter, every seminar that has a venue lands
     * in both lists. With only a location, the date list holds everything and the result is the
     * location list; with only a date, the reverse holds. With both, a seminar stays if one venue
     * passes the date and any venue, possibly another, passes the location.
     */
    private suspend fun getFilteredSeminars(
        seminarFolderId: Int,
        filterOption: SeminarFilterOption
    ): List<SeminarEntry> {

        val filterDate = filterOption.date
        val filterLocation = filterOption.location

        val filteredSeminarsWithLocation = mutableListOf<Seminar>()
        val filteredSeminarsWithDate = mutableListOf<Seminar>()

        val seminars = if (seminarFolderId != -1) {
            seminarDao.getAllWithFolderId(seminarFolderId)
        } else {
            seminarDao.getAll()
        }

        // A seminar is added to a list only next to adding one of its venues, so each seminar in
        // the lists has an entry here and the find!! below always matches.
        val mappedSeminars = seminars.map { seminar ->
            // a venue is kept if it passes the date filter or the location filter
            val filteredVenuesOfSeminar = mutableListOf<SeminarVenue>()
            seminarVenues(seminar.id).forEach { venue ->
                if (filterLocation == null) {
                    filteredSeminarsWithLocation.add(seminar)
                }
                if (filterDate == null) {
                    filteredSeminarsWithDate.add(seminar)
                }
                if (filterDate == null && filterLocation == null) {
                    filteredVenuesOfSeminar.add(venue)
                }
                // The raw startDate is compared, not the time-adjusted one. A venue earlier on the
                // filter day still passes through isSameDay, and any later date passes through >=.
                if (filterDate != null && (venue.startDate >= filterDate || isSameDay(venue.startDate, filterDate))) {
                    filteredSeminarsWithDate.add(seminar)
                    filteredVenuesOfSeminar.add(venue)
                }
                if (filterLocation != null) {
                    // venueId 0 marks an online venue, matched only by the location string
                    // "Online".
                    if (venue.venueId == 0) {
                        if (filterLocation == "Online") {
                            filteredSeminarsWithLocation.add(seminar)
                            filteredVenuesOfSeminar.add(venue)
                        }
                    } else {
                        // A missing venue gives a null city, which never equals the non-null
                        // filterLocation.
                        val city = venuesDao.get(venue.venueId)?.city
                        if (filterLocation == city) {
                            filteredSeminarsWithLocation.add(seminar)
                            filteredVenuesOfSeminar.add(venue)
                        }
                    }
                }
            }
            // distinct removes a venue added by both the date check and the location check.
            // Seminars with no kept venue become null and are dropped by mapNotNull.
            val distinctVenues = filteredVenuesOfSeminar.distinct()
            if (distinctVenues.isNotEmpty()) {
                SeminarEntry(seminar, distinctVenues)
            } else {
                null
            }
        }.mapNotNull { it }

        val finalFilteredSeminars = when {
            filterLocation == null && filterDate == null -> {
                filteredSeminarsWithLocation.union(filteredSeminarsWithDate)
            }
            filterLocation != null && filterDate == null -> {
                filteredSeminarsWithLocation
            }
            filterLocation == null && filterDate != null -> {
                filteredSeminarsWithDate
            }
            else -> {
                filteredSeminarsWithLocation.intersect(filteredSeminarsWithDate)
            }
        }.map { seminar ->
            mappedSeminars.find { it.seminar.id == seminar.id }!!
        }
            .distinctBy { it.seminar.id }
            .let {
                // Finished seminars list the newest first; every other type lists the earliest
                // first.
                if(seminarType == "SEMINAR_TYPE_FINISHED") {
                    it.sortedByDescending { it.entryStartDate() }
                } else {
                    it.sortedBy { it.entryStartDate() }
                }
            }

        return finalFilteredSeminars
    }

    /**
     * Adds one date option and one location option per venue, each only when it is compatible with
     * the other active filter. The options are not de-duplicated here, so two venues on the same
     * day give two equal date options.
     */
    private suspend fun getFilterOptions(
        seminarFolderId: Int
    ): List<SeminarFilterOption> {

        val currentFilter = filterOptionView.activeFilterOption

        val filterDate = currentFilter.date
        val filterLocation = currentFilter.location

        val filterOptions = mutableListOf<SeminarFilterOption>()

        val seminars = if (seminarFolderId != -1) {
            seminarDao.getAllWithFolderId(seminarFolderId)
        } else {
            seminarDao.getAll()
        }

        val venues = seminars.flatMap {
            seminarVenues(it.id)
        }

        venues.forEach { venue ->

            val isDateEnabled = filterLocation == null || run {
                // A date option is offered only for venues that match the active location, using
                // the same online and city rule as the filter.
                if(venue.venueId == 0) {
                    filterLocation == "Online"
                } else {
                    filterLocation == venuesDao.get(venue.venueId)?.city
                }
            }

            if(isDateEnabled) {
                // Date options use the time-adjusted start, and none is added while the fragment
                // has no context.
                val day = context?.let {
                    val startDate = venue.startDate(it)
                    SeminarFilterOption(date = startDate)
                }
                if(day != null) {
                    filterOptions.add(day)
                }
            }

            // The location check uses the raw startDate, so a venue on the filtered day keeps its
            // city selectable.
            val isLocationEnabled = (filterDate == null || isSameDay(filterDate, venue.startDate))

            if(isLocationEnabled) {
                val locationOption = if(venue.venueId == 0) {
                    SeminarFilterOption(location = "Online")
                } else {
                    // A missing venue yields a location option with a null city.
                    val city = venuesDao.get(venue.venueId)?.city
                    SeminarFilterOption(location = city)
                }
                filterOptions.add(locationOption)
            }
        }

        return filterOptions
    }

    /**
     * Marked, finished and booked types go through the customer's association rows, resolve each
     * venue and keep those of this seminar; booked also drops venues whose canceled is 1. The
     * folder type takes all venues of the seminar that start after now. Each association costs up
     * to three DAO lookups.
     */
    private suspend fun seminarVenues(seminarId: Int?) = withContext(Dispatchers.IO) {
        val filteredAndSorted = when (seminarType) {
            "SEMINAR_TYPE_MARKED" -> customerSeminarsDao.getAllMarked().filter { associationCustomerSeminar ->
                seminarVenuesDao.get(associationCustomerSeminar.seminarVenueId)?.seminarId == seminarId
            }.map { seminarVenuesDao.get(it.seminarVenueId)!! }
            "SEMINAR_TYPE_FINISHED" -> customerSeminarsDao.getAllFinished().filter { associationCustomerSeminar ->
                seminarVenuesDao.get(associationCustomerSeminar.seminarVenueId)?.seminarId == seminarId
            }.map { seminarVenuesDao.get(it.seminarVenueId)!! }
            "SEMINAR_TYPE_BOOKED" -> customerSeminarsDao.getAllBooked().filter {  association ->
                seminarId == seminarVenuesDao.get(association.seminarVenueId)?.seminarId &&
                    seminarVenuesDao.get(association.seminarVenueId)?.canceled != 1
            }.map { seminarVenuesDao.get(it.seminarVenueId)!! }
            "SEMINAR_TYPE_FOLDER" -> seminarVenuesDao.getAllWithSeminarId(seminarId!!).filter {
                // Without a context the venue is kept, because the time-adjusted start cannot be
                // computed.
                context?.let { context ->
                    it.startDate(context).after(Date())
                } ?: true
            }
            else -> emptyList()
        }
        val ctx = context
        // Sorts by the time-adjusted start; without a context each key is the current time, so the
        // order carries no date meaning.
        filteredAndSorted.sortedBy {
            if(ctx != null) {
                it.startDate(ctx)
            } else {
                Date()
            }
        }
    }

    /**
     * Uses getStartDateWithTime when a context is present and falls back to the stored startDate
     * otherwise.
     */
    private fun SeminarVenue.startDate(context: Context?): Date {
        return if (context != null) getStartDateWithTime(context) else startDate
    }

    /**
     * Returns the earliest start among the kept venues. Entries from getFilteredSeminars always
     * have a venue, so the current-time fallback does not apply to them.
     */
    private fun SeminarEntry.entryStartDate(): Date {
        return if(seminarVenues.isNotEmpty()) {
            val venue = seminarVenues.sortedBy { it.startDate(context) }[0]
            venue.startDate(context)
        } else {
            Date()
        }
    }

    companion object {
        /**
         * A null id becomes -1, which switches the fragment to the non-folder header and to
         * getAll. setupUi reads the folder id and type but not the back title.
         */
        fun bundle(id: Int?, seminarType: String, parentName: String?): Bundle = Bundle().apply {
            putInt("KEY_SEMINAR_FOLDER_ID", id ?: -1)
            putString("KEY_SEMINAR_TYPE", seminarType)
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
        }
    }
}
