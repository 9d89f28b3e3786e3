/*
 * Two spinners, date and location, each with an "all" entry at position 0 followed by options
 * derived from the given list. setOptions rebuilds both lists and reselects the active choice. Any
 * selection change builds a new SeminarFilterOption from both spinners and calls the listener only
 * when that option differs from the active one, so the listener reads activeFilterOption to learn
 * the new choice.
 */
package com.synotia.lemon.seminar.filter

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.synotia.lemon.R
import com.synotia.lemon.util.isSameDay

/**
 * A date and a location choice, stacked when vertical, built from the options it is given with
 * the same day or place folded into one.
 */
class FilterOptionView(context: Context, vertical: Boolean) : LinearLayout(context) {
    /**
     * Starts with both fields null, meaning no filter on either dimension.
     */
    var activeFilterOption = SeminarFilterOption()
        private set
    private var onSelected: () -> Unit = {}
    private val dateChoice = Spinner(context)
    private val locationChoice = Spinner(context)
    private var dates = listOf<SeminarFilterOption>()
    private var locations = listOf<SeminarFilterOption>()

    init {
        orientation = if (vertical) VERTICAL else HORIZONTAL
        addView(dateChoice)
        addView(locationChoice)
        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0, the "all" entry, gives index -1, which getOrNull turns into null,
                // the no-filter value.
                val selected = SeminarFilterOption(
                    dates.getOrNull(dateChoice.selectedItemPosition - 1)?.date,
                    locations.getOrNull(locationChoice.selectedItemPosition - 1)?.location
                )
                // Reselecting the same choice, as setOptions does after rebuilding, does not
                // notify the listener.
                if (selected != activeFilterOption) {
                    activeFilterOption = selected
                    onSelected()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        dateChoice.onItemSelectedListener = listener
        locationChoice.onItemSelectedListener = listener
    }

    fun setOnFilterOptionSelected(listener: () -> Unit) {
        onSelected = listener
    }

    /**
     * Offers these options; the active choice stays selected.
     */
    fun setOptions(options: List<SeminarFilterOption>) {
        // Sorting first puts same-day dates next to each other, so comparing with the last kept
        // entry is enough. Example: two runs on one day and one on the next give two entries,
        // keeping the earlier time of the first day.
        dates = options.mapNotNull { it.date }.sorted().fold(listOf<SeminarFilterOption>()) { folded, date ->
            if (folded.lastOrNull()?.date?.let { isSameDay(it, date) } == true) folded else folded + SeminarFilterOption(date = date)
        }
        val format = DateFormat.getDateFormat(context)
        // An active date that matches none of the folded days gives -1, which offer turns into the
        // "all" entry.
        offer(dateChoice, context.getString(R.string.seminar_filter_all_dates), dates.map { format.format(it.date!!) },
            dates.indexOfFirst { option -> activeFilterOption.date?.let { isSameDay(it, option.date!!) } == true })
        // Locations are deduplicated and sorted by String's natural order, so the sort is
        // case-sensitive.
        locations = options.mapNotNull { it.location }.distinct().sorted().map { SeminarFilterOption(location = it) }
        offer(locationChoice, context.getString(R.string.seminar_filter_all_locations), locations.map { it.location!! },
            locations.indexOfFirst { it.location == activeFilterOption.location })
    }

    private fun offer(choice: Spinner, all: String, labels: List<String>, selected: Int) {
        choice.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, listOf(all) + labels)
        // Adding one skips the "all" label at index 0, so a missing choice (-1) selects "all".
        choice.setSelection(selected + 1)
    }
}
