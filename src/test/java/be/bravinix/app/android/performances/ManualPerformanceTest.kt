/*
 * Tests the manual entry dialog fragment opened from three places: the day list's add button, the
 * drawer's add-activity button, and an entry's edit button on a day screen. It checks field
 * validation (missing steps, missing minutes, a date still to come) and the saving of a walk or an
 * other entry with its date. It also checks that a failed save leaves the form open with its
 * input. Results are read back from the server store, where mine() lists demo's manual entries,
 * and the calling screen must reload once the dialog closes.
 */
package be.bravinix.app.android.performances

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The form that adds or edits a manual entry. */
class ManualPerformanceTest : AppTest() {

    private fun string(id: Int) = App.instance.getString(id)

    /**
     * Waits until the dialog fragment is attached and has a view, then returns that view's root.
     */
    private fun form(activity: FragmentActivity): View =
        await { activity.supportFragmentManager.fragments.filterIsInstance<ManualPerformanceDialogFragment>().firstOrNull()?.view }

    private fun addFromFab(activity: FragmentActivity): View {
        activity.findViewById<View>(R.id.fabAddPerformance).performClick()
        return form(activity)
    }

    private fun click(form: View) = form.findViewById<View>(R.id.btnAdd).performClick()

    /**
     * Position 0 shows the steps row and any other position shows the duration row; the helper
     * waits until the matching row is visible.
     */
    private fun type(form: View, position: Int) {
        form.findViewById<Spinner>(R.id.spinnerType).setSelection(position)
        val shown = if (position == 0) R.id.llSteps else R.id.llDuration
        await { form.findViewById<View>(shown).visibility == View.VISIBLE }
    }

    private fun mine() = server.store.prestations.values.filter { !it.isAutomatic && it.participantId == server.store.participantByEmail("demo@bravinix.example")!!.id }

    @Test
    fun fabAddsWalkAfterRefusingMissingFields() {
        val me = login()
        val activity = start(DayPerformancesActivity::class.java, "ARG_USER_ID" to me.id)
        val list = activity.findViewById<RecyclerView>(R.id.rvDayPerformances)
        // Reads today's step total before adding, to compare after the save.
        val before = await { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<TextView>(R.id.tvSteps).text.toString()
        val form = addFromFab(activity)
        assertEquals(string(R.string.add_performance_title), form.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The date field starts at today, and the type starts at walk, so the duration row is
        // hidden.
        assertEquals(string(R.string.add_performance_today), form.findViewById<EditText>(R.id.editDate).text.toString())
        assertEquals(View.GONE, form.findViewById<View>(R.id.llDuration).visibility)
        val count = mine().size

        click(form)
        // A submit with empty steps puts an error on the steps field.
        await { form.findViewById<EditText>(R.id.editSteps).error?.toString() == string(R.string.add_performance_error_steps) }
        type(form, 1)
        click(form)
        // After switching to the other type, empty minutes give their own error.
        await { form.findViewById<EditText>(R.id.editDuration).error?.toString() == string(R.string.add_performance_error_minutes) }
        // Neither refused submit added an entry.
        assertEquals(count, mine().size)

        type(form, 0)
        form.findViewById<EditText>(R.id.editSteps).setText("2500")
        click(form)
        await { mine().size == count + 1 }
        val added = mine().last()
        assertEquals("walk", added.prestationType)
        assertEquals(2500, added.numSteps)
        // The entry's date is the server's current time in seconds, within a minute of it.
        assertTrue(server.store.now() - added.date in 0..60)
        // The dialog closes after a successful save.
        await { activity.supportFragmentManager.fragments.none { it is ManualPerformanceDialogFragment } }
        // The day list reloads with the new total
        await { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvSteps)?.text.toString() == (before.toInt() + 2500).toString() }
    }

    @Test
    fun drawerButtonAddsOtherWithMinutesOnAPickedDay() {
        login()
        // Builds MainActivity directly with Robolectric instead of through start().
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnAddActivity).performClick()
        val form = form(activity)
        type(form, 1)
        form.findViewById<EditText>(R.id.editDuration).setText("45")

        form.findViewById<View>(R.id.editDate).performClick()
        val picker = await { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        // The picker does not allow a date later than now.
        assertTrue(picker.datePicker.maxDate <= Date().time)
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // Calendar.MONTH counts from 0, as DatePickerDialog.updateDate expects, so the value
        // passes through unchanged.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The field shows the picked date as day/month/year.
        await { form.findViewById<EditText>(R.id.editDate).text.toString() == SimpleDateFormat("dd/MM/yyyy").format(yesterday.time) }

        val count = mine().size
        click(form)
        await { mine().size == count + 1 }
        val added = mine().last()
        assertEquals("other", added.prestationType)
        // numMinutes holds the minutes as a string.
        assertEquals("45", added.numMinutes)
        // The entry is saved on yesterday's day start.
        assertEquals(server.store.daysAgo(1), server.store.dayStart(added.date))
    }

    @Test
    fun futureDateIsRefusedAndTodayIsTaken() {
        val me = login()
        val store = server.store
        // Tomorrow, a minute later in the day than now
        val later = store.addPrestation(store.participants.getValue(me.id), store.now() + 86_400 + 60, "walk", 800, "0", false, null, null)
        // ARG_DAY is the start of that future day, in milliseconds.
        val intent = Intent(App.instance, PerformancesActivity::class.java).putExtra("ARG_DAY", store.dayStart(later.date) * 1000).putExtra("ARG_USER_ID", me.id)
        val activity = Robolectric.buildActivity(PerformancesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvPerformances)
        // Opens the edit form from the only entry of that day.
        await { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.btnEditFit).performClick()
        val form = form(activity)
        form.findViewById<EditText>(R.id.editSteps).setText("900")
        click(form)
        // The future date is refused with an error on the date field, and the stored entry keeps
        // its 800 steps.
        await { form.findViewById<EditText>(R.id.editDate).error?.toString() == string(R.string.add_performance_error_future_date) }
        assertEquals(800, later.numSteps)

        // Moved to today, its time of day is not yet to come
        form.findViewById<View>(R.id.editDate).performClick()
        val picker = await { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        val today = Calendar.getInstance()
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The same submit, after the date changes to today, saves 900 steps.
        click(form)
        await { later.numSteps == 900 }
        // The entry now belongs to today's day start.
        assertEquals(store.daysAgo(0), store.dayStart(later.date))
        await { activity.supportFragmentManager.fragments.none { it is ManualPerformanceDialogFragment } }
        // The day it left reloads without it
        await { list.adapter?.itemCount == 0 }
    }

    @Test
    fun failedSubmitShowsErrorAndKeepsForm() {
        val me = login()
        val activity = start(DayPerformancesActivity::class.java, "ARG_USER_ID" to me.id)
        val form = addFromFab(activity)
        form.findViewById<EditText>(R.id.editSteps).setText("1500")
        // The server stops after the form has opened, so only the save request fails.
        server.stop()
        click(form)
        // The failure appears as an alert titled with the general error title.
        val error = await { ShadowAlertDialog.getLatestAlertDialog() }
        assertEquals(string(R.string.general_error_title), shadowOf(error).title.toString())
        // The add button is back, the spinner is hidden, the typed steps remain and the dialog is
        // still attached.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.btnAdd).visibility)
        assertEquals(View.GONE, form.findViewById<View>(R.id.pbAdd).visibility)
        assertEquals("1500", form.findViewById<EditText>(R.id.editSteps).text.toString())
        assertTrue(activity.supportFragmentManager.fragments.any { it is ManualPerformanceDialogFragment })
    }
}
