/*
 * Checks the list of daily step totals, one row per day starting with today, for the user's own
 * days and for a group's days. An own list loads at least seven days first, opens a day's entries
 * on tap and shows the add button. After a reload broadcast, scrolling to its end fetches ten
 * older days. A group list shows the same totals but is read-only. Expected figures come from the
 * server store through daySteps and daysAgo, so they follow whatever the seed data holds.
 */
package be.bravinix.app.android.performances

import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.ui.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Day totals of a participant or a group, a row a day. */
class DayPerformancesTest : AppTest() {

    private fun list(activity: DayPerformancesActivity) = activity.findViewById<RecyclerView>(R.id.rvDayPerformances)

    private fun steps(row: View) = row.findViewById<TextView>(R.id.tvSteps).text.toString()

    /**
     * createdFromResId gives the drawable resource the progress bar's drawable was built from,
     * which shows the colour band chosen for the day.
     */
    private fun drawable(row: View) = shadowOf(row.findViewById<ProgressBar>(R.id.progress).progressDrawable).createdFromResId

    @Test
    fun ownDaysLoadMoreAndOpenTheDay() {
        val me = login()
        val store = server.store
        val participant = store.participants.getValue(me.id)
        // Older days, as a source would have filled them in, for the next page
        for (day in 7L..16L) store.addPrestation(participant, store.daysAgo(day) + 3600, "walk", 10_000 + day.toInt(), "0", true, null, null)
        val activity = start(DayPerformancesActivity::class.java, "ARG_USER_ID" to me.id)
        val list = list(activity)
        // Waits for the first page of seven days.
        await { (list.adapter?.itemCount ?: 0) >= 7 }

        val today = list.row(0)
        // daySteps returns one pair for the one day asked; first is the step count the row shows.
        val todaySteps = store.daySteps(listOf(me.id), store.daysAgo(0)).values.single().first
        assertEquals(App.instance.getString(R.string.add_performance_today), today.findViewById<TextView>(R.id.tvDate).text.toString())
        assertEquals(todaySteps.toString(), steps(today))
        // Below 5000 is low, 5000 to 9999 medium, 10000 and over high; for example, 7200 steps
        // gives the medium drawable.
        val band = when (todaySteps) {
            in 0..4999 -> R.drawable.pb_prestations_low
            in 5000..9999 -> R.drawable.pb_prestations_medium
            else -> R.drawable.pb_prestations_high
        }
        assertEquals(band, drawable(today))
        // The user's own list holds the add button in its FAB frame; a group list holds none.
        assertEquals(1, (activity.findViewById<View>(R.id.flFab) as ViewGroup).childCount)

        today.performClick()
        val opened = await { shadowOf(activity).nextStartedActivity }
        assertEquals(PerformancesActivity::class.java.name, opened.component?.className)
        assertEquals(me.id, opened.getStringExtra("ARG_USER_ID"))
        // ARG_DAY carries today's start in milliseconds, while the store counts seconds, hence the
        // factor of 1000.
        assertEquals(store.daysAgo(0) * 1000, opened.getLongExtra("ARG_DAY", 0))

        // After an update has reloaded the list, scrolling to its end loads the next 10 days, once
        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(Intent(PerformanceDataProvider.updatedPerformancesAction))
        // Waits until the reload has shown the first page again.
        await { (list.adapter?.itemCount ?: 0) >= 7 }
        // Position 6 is the last row of the first page, and scrolling to it asks for the next
        // page.
        list.scrollToPosition(6)
        // Seven days plus ten older ones make 17 rows.
        await { list.adapter?.itemCount == 17 }
        // Waits another half second and checks again, so a second page load from the same scroll
        // would show up as more than 17 rows.
        val settled = System.currentTimeMillis() + 500
        await { System.currentTimeMillis() > settled }
        assertEquals(17, list.adapter?.itemCount)
        val older = list.row(7)
        // Row 7 is seven days ago: 10007 steps, which is over 10000 and so high.
        assertEquals("10007", steps(older))
        assertEquals(R.drawable.pb_prestations_high, drawable(older))
    }

    @Test
    fun dayWithoutStepsKeepsTheOlderDays() {
        val me = login()
        val store = server.store
        // Nothing walked yesterday: the server has six of the seven days
        store.prestations.values.removeIf { it.participantId == me.id && store.dayStart(it.date) == store.daysAgo(1) }
        val list = list(start(DayPerformancesActivity::class.java, "ARG_USER_ID" to me.id))
        // The list still shows seven rows, and yesterday's row reads 0.
        await { list.adapter?.itemCount == 7 }
        assertEquals("0", steps(list.row(1)))
    }

    @Test
    fun groupDaysAreReadOnly() {
        login()
        val store = server.store
        val group = store.groups.values.first { it.name == "Morning Walkers" }
        val activity = start(DayPerformancesActivity::class.java, "ARG_GROUP_ID" to group.id)
        val list = list(activity)
        await { list.adapter?.itemCount == 7 }

        val today = list.row(0)
        val members = store.activeMembers(group.id).map { it.id }
        // A group's today row shows the summed steps of its active members.
        assertEquals(store.daySteps(members, store.daysAgo(0)).values.single().first.toString(), steps(today))
        // Group rows have no arrow.
        assertEquals(View.GONE, today.findViewById<View>(R.id.imgArrow).visibility)
        today.performClick()
        // Idles the main looper, so any activity start that the click posted has already happened
        // before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        // A group list has no add button.
        assertEquals(0, (activity.findViewById<View>(R.id.flFab) as ViewGroup).childCount)
    }
}
