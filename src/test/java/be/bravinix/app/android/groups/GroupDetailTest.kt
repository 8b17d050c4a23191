/*
 * Drives the group detail screen and the group members list against the test server's store,
 * changing that store mid-test to check that the screens follow. The detail test removes the group
 * and puts it back to pass from the error view to the loaded one. It then checks the header, the
 * seven-day chart and the join menu, and which screen and group id each tappable section opens.
 * The members test follows a member from a row, rebinds that row, opens the member's profile and
 * sees a new member after a pull-to-refresh.
 */
package be.bravinix.app.android.groups

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.groups.themedroutes.GroupThemedRoutesActivity
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.performances.DayPerformancesActivity
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A group's screen and its members. */
class GroupDetailTest : AppTest() {

    /** The intent the activity started last, as "class extra". */
    private fun started(activity: Activity, key: String) =
        await { shadowOf(activity).nextStartedActivity }.let { "${it.component?.className} ${it.getStringExtra(key)}" }

    @Test
    fun groupDetailJoinsFromMenuAndOpensItsParts() {
        login()
        val store = server.store
        val group = store.groups.values.first { it.name == "Harbour Ramblers" }
        // First the server cannot find the group: the error view, then retry once it can
        store.groups.remove(group.id)
        val activity = start(GroupDetailActivity::class.java, "ARG_GROUP_ID" to group.id)
        // takeIf isShown makes the wait last until the retry button is visible, not merely present
        // in the layout.
        val retry = await { activity.findViewById<Button>(R.id.btnRetry)?.takeIf { it.isShown } }
        // Restored before the click, so the retried request finds the group.
        store.groups[group.id] = group
        retry.performClick()
        val root = activity.findViewById<View>(R.id.swipeRefresh)
        // The category text appears only after a successful load, so waiting on it means the data
        // has arrived.
        await { texts(root).contains("Neighbourhood") }
        // Name, category and member count come first; the count is 1 before the demo user joins.
        assertEquals(listOf("Harbour Ramblers", "Neighbourhood", "1 members"), texts(root).take(3))
        assertTrue(texts(root).containsAll(listOf("Last 7 days", "Members (1)", "Themed routes (1)")))
        val chart = activity.findViewById<BarChart>(R.id.barchart).data.dataSet.entries
        // Sums the steps of the group's active members for each day from six days ago through
        // today, seven days in all; first is the step count in each day's pair.
        val week = store.daySteps(store.activeMembers(group.id).map { it.id }, store.daysAgo(6)).values.sumOf { it.first }
        assertEquals(7, chart.size)
        // One bar per day, and the bar heights must add up to that same weekly total.
        assertEquals(week, chart.sumOf { it.y.toInt() })

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The menu item's title names the action open to the user, so it reads Join while the user
        // is not a member.
        assertEquals("Join", toolbar.menu.findItem(R.id.item_member).title)
        toolbar.menu.performIdentifierAction(R.id.item_member, 0)
        // Both the new title and the count of 2 must appear, which shows that the screen reloaded
        // after the join.
        await { toolbar.menu.findItem(R.id.item_member).title == "Leave" && texts(root).contains("2 members") }
        val me = store.participantByEmail("demo@bravinix.example")!!
        // The join must have reached the server store, not only the screen.
        assertTrue(store.activeMembership(me.id, group.id) != null)

        // Tom joins directly in the store, so only the pull-to-refresh can make him appear on
        // screen.
        store.join(store.participantByEmail("tom.janssens@bravinix.example")!!, group)
        pullToRefresh(activity.findViewById(R.id.swipeRefresh))
        await { texts(root).contains("3 members") }

        // The chart, the members row and the themed-routes row each start their own screen with
        // the same group id.
        activity.findViewById<View>(R.id.performanceChartView).performClick()
        assertEquals("${DayPerformancesActivity::class.java.name} ${group.id}", started(activity, "ARG_GROUP_ID"))
        activity.findViewById<View>(R.id.rlMembers).performClick()
        assertEquals("${GroupMembersActivity::class.java.name} ${group.id}", started(activity, "ARG_GROUP_ID"))
        activity.findViewById<View>(R.id.rlThemedRoutes).performClick()
        assertEquals("${GroupThemedRoutesActivity::class.java.name} ${group.id}", started(activity, "ARG_GROUP_ID"))
    }

    @Test
    fun membersFollowAndOpenParticipant() {
        login("tom.janssens@bravinix.example", "tom12345")
        val store = server.store
        val group = store.groups.values.first { it.name == "Morning Walkers" }
        val activity = start(GroupMembersActivity::class.java, "ARG_GROUP_ID" to group.id)
        // Waits until at least one row is laid out before reading the list.
        val list = await { activity.findViewById<RecyclerView>(R.id.rvMembers)?.takeIf { it.childCount > 0 } }
        // Each row gives name, city and button label; Tom, who is logged in, already follows Dana
        // but not Lena, and he is not listed because he is not a member yet.
        assertEquals(listOf("Dana Demo", "Gent", "Unfollow", "Lena Peeters", "Antwerpen", "Follow"), texts(list))

        val tom = store.participantByEmail("tom.janssens@bravinix.example")!!
        val lena = store.participantByEmail("lena.peeters@bravinix.example")!!
        // Row 1 is Lena's.
        val follow = list.getChildAt(1).findViewById<Button>(R.id.btnFollow)
        follow.performClick()
        await { follow.text == "Unfollow" }
        // The follow must be stored on the server, not only shown on the button.
        assertTrue(store.isFollowing(tom.id, lena.id))
        // Bound again, as when it scrolls back into view, the row keeps its new action
        list.adapter!!.notifyItemChanged(1)
        // Waits until the rebind from notifyItemChanged has been laid out, so getChildAt(1)
        // returns the rebound row.
        await { !list.isLayoutRequested && !list.hasPendingAdapterUpdates() }
        assertEquals("Unfollow", list.getChildAt(1).findViewById<Button>(R.id.btnFollow).text)

        // Tapping the row itself, not its button, opens the participant screen for Lena.
        list.getChildAt(1).performClick()
        assertEquals("${ParticipantActivity::class.java.name} ${lena.id}", started(activity, "ARG_USER_ID"))

        // Tom joins in the store; the refreshed list must then include his name.
        store.join(tom, group)
        pullToRefresh(activity.findViewById(R.id.swipeRefresh))
        await { texts(list).contains("Tom Janssens") }
    }
}
