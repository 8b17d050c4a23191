/*
 * Tests the screen that lists one day's entries for a participant; it opens with that day's start,
 * converted to milliseconds, and a user id. For the user's own day it checks each row's type,
 * time, steps and minutes, and which rows offer an edit button. Editing the manual walk through
 * the dialog must save the new steps and keep its time. For another participant nothing is
 * editable, and with the server stopped the container shows its general error state.
 */
package be.bravinix.app.android.performances

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.view.MultiStateView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The entries of one day, and editing one of them. */
class PerformancesTest : AppTest() {

    /**
     * day is a day start in seconds; ARG_DAY takes milliseconds, hence the factor of 1000.
     */
    private fun open(userId: String, day: Long): PerformancesActivity {
        val intent = Intent(App.instance, PerformancesActivity::class.java)
            .putExtra("ARG_DAY", day * 1000).putExtra("ARG_USER_ID", userId)
        return Robolectric.buildActivity(PerformancesActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: PerformancesActivity, count: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rvPerformances)
        // Waits for the item count and for the last position to be bound, since
        // findViewHolderForAdapterPosition returns null for positions without a bound view.
        await { list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null }
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Counts the children of the FAB frame: 1 when the add button is shown, 0 otherwise.
     */
    private fun fab(activity: PerformancesActivity) = (activity.findViewById<View>(R.id.flFab) as ViewGroup).childCount

    @Test
    fun ownEntriesShowAndEditTheManualOne() {
        val me = login()
        val store = server.store
        // Yesterday: in the morning, today's noon entry is still to come, and a date to come can't be saved
        val day = store.daysAgo(1)
        // Adds an other entry of 40 minutes at 08:30, which is 8 × 3600 + 30 × 60 seconds after
        // yesterday's start.
        store.addPrestation(store.participants.getValue(me.id), day + 8 * 3600 + 30 * 60, "other", 0, "40", true, null, null)
        // The seed data holds a manual entry at exactly 12:00 yesterday, and the test finds it by
        // that date.
        val manual = store.prestations.values.first { it.participantId == me.id && it.date == day + 12 * 3600 }
        val activity = open(me.id, day)

        // The 12:00 walk comes before the 08:30 entry, so later times are listed first.
        val (walk, other) = rows(activity, 2)
        assertEquals(listOf("Walking", "12:00", manual.numSteps.toString(), manual.numMinutes), texts(walk))
        assertEquals(listOf("Other", "08:30", "0", "40"), texts(other))
        assertEquals(View.VISIBLE, walk.findViewById<View>(R.id.btnEditFit).visibility)
        // The added entry has no edit button, but INVISIBLE still keeps its space in the row.
        assertEquals(View.INVISIBLE, other.findViewById<View>(R.id.btnEditFit).visibility)
        assertEquals(1, fab(activity))

        walk.findViewById<View>(R.id.btnEditFit).performClick()
        val dialog = await { activity.supportFragmentManager.fragments.filterIsInstance<ManualPerformanceDialogFragment>().firstOrNull()?.view }
        // In edit mode the dialog uses the update title, and its steps field is pre-filled with
        // the stored value.
        assertEquals(App.instance.getString(R.string.add_performance_title_update), dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        val steps = dialog.findViewById<EditText>(R.id.editSteps)
        assertEquals(manual.numSteps.toString(), steps.text.toString())
        steps.setText("4500")
        dialog.findViewById<View>(R.id.btnAdd).performClick()

        await { manual.numSteps == 4500 }
        // The edit changes only the steps: the time stays at 12:00 and the minutes stay "0".
        assertEquals(day + 12 * 3600, manual.date)
        assertEquals("0", manual.numMinutes)
        // The list reloads and shows the new step count in the walk row.
        await { texts(rows(activity, 2)[0]).contains("4500") }
        await { activity.supportFragmentManager.fragments.none { it is ManualPerformanceDialogFragment } }
    }

    @Test
    fun othersEntriesAreReadOnly() {
        login()
        val lena = server.store.participantByEmail("lena.peeters@bravinix.example")!!
        val activity = open(lena.id, server.store.daysAgo(0))
        // Another participant's rows hide the edit button entirely (GONE), and there is no add
        // button.
        assertEquals(View.GONE, rows(activity, 1)[0].findViewById<View>(R.id.btnEditFit).visibility)
        assertEquals(0, fab(activity))
    }

    @Test
    fun failedLoadShowsTheError() {
        val me = login()
        server.stop()
        val container = open(me.id, server.store.daysAgo(0)).findViewById<MultiStateView>(R.id.container)
        // With the server stopped, the load fails and the container switches to its general error
        // state.
        await { container.state == MultiStateView.State.ERROR_GENERAL }
    }
}
