/*
 * Robolectric tests of the seminar lists. `open` clicks through Seminars to a named list and waits
 * for its `SeminarFolderFragment`. `titles` keeps the two seminar titles in the order shown, and
 * `choose` selects an entry in the fragment's date or place spinner. Each choice is expected to
 * offer the spinners' entries anew, so `choose` waits for the new adapter before the next choice.
 * The title order is checked after the filters.
 */
package com.synotia.lemon.seminar

import android.text.format.DateFormat
import android.widget.Spinner
import com.synotia.lemon.AppTest
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class SeminarListsTest : AppTest() {
    private lateinit var main: LemonActivity

    @Before
    fun start() {
        signInWithContent()
        main = mainScreen()
    }

    private fun open(list: String): SeminarFolderFragment {
        main.click("Seminars")
        main.click(list)
        var folder: SeminarFolderFragment? = null
        // Keeps the fragment once the container holds one, which it does only after the list
        // opens.
        waitFor { (main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? SeminarFolderFragment).also { folder = it } != null }
        return folder!!
    }

    /**
     * Only the two known titles, in screen order, so that the list's order is checked too.
     */
    private fun titles() = main.shownTexts().filter { it == "Product basics" || it == "Questions and answers" }

    /** Chooses a date (0) or place (1) and waits until the choices are offered anew after it. */
    private fun SeminarFolderFragment.choose(choice: Int, label: String) {
        // The spinner is found by its position in `filterOptionView`.
        val spinner = filterOptionView.getChildAt(choice) as Spinner
        val offered = spinner.adapter
        // Throws if no entry has the label, which fails the test at once.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == label })
        // Compared by identity, since a new adapter object shows the choices were offered anew.
        waitFor { spinner.adapter !== offered }
    }

    /**
     * Formats a day of 2099 in the locale's short date format, as the screens show it. The month
     * is 1-based here and turned into GregorianCalendar's 0-based month, so `day(3, 20)` is 20
     * March.
     */
    private fun day(month: Int, day: Int) = DateFormat.getDateFormat(app).format(GregorianCalendar(2099, month - 1, day).time)

    @Test
    fun aFolderListsItsComingSeminarsAndFiltersThemByDayAndPlace() {
        val folder = open("Sales seminars")
        // Both coming seminars are listed, and the place spinner offers four entries.
        waitFor { titles() == listOf("Product basics", "Questions and answers") && (folder.filterOptionView.getChildAt(1) as Spinner).count == 4 }
        folder.choose(1, "Online")
        waitFor { titles() == listOf("Questions and answers") }
        folder.choose(1, "All places")
        folder.choose(0, day(3, 20))
        // On 20 March both are listed, with "Questions and answers" first.
        waitFor { titles() == listOf("Questions and answers", "Product basics") }
        folder.choose(0, day(4, 2))
        folder.choose(1, "Hamburg")
        // 2 April and Hamburg leave only "Product basics", and going back to all dates keeps the
        // Hamburg filter.
        folder.choose(0, "All dates")
        waitFor { titles() == listOf("Product basics") }
        main.click("Product basics")
        waitFor { "One day on site" in main.shownTexts() }
        // The detail shows a single date line: 2 April at 10:00 in Hamburg.
        assertEquals(listOf("${day(4, 2)} 10:00, Hamburg"), main.shownTexts().filter { it.contains(", ") })
    }

    @Test
    fun finishedSeminarsListTheLatestFirst() {
        open("Finished")
        waitFor { titles() == listOf("Questions and answers", "Product basics") }
    }

    @Test
    fun bookedSeminarsLeaveOutCanceledDates() {
        open("Booked")
        waitFor { titles() == listOf("Questions and answers") }
        main.click("Questions and answers")
        waitFor { "Webinar" in main.shownTexts() }
        // Only the date that was not canceled is shown: 20 March at 18:00, online.
        assertEquals(listOf("${day(3, 20)} 18:00, Online"), main.shownTexts().filter { it.contains(", ") })
    }
}
