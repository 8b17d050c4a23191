/*
 * Checks the profile screen in two places: as the signed-in user's dashboard inside MainActivity,
 * and as another participant's page in ParticipantActivity. The own profile shows location, follow
 * counts, period totals, badges, groups, a seven-day bar chart and an add-performance button, and
 * each tappable area starts its own screen. The other profile has no add button; it follows and
 * unfollows through the same toolbar menu item. showsServerImage and menuItem are internal, so
 * other tests in the module can use them, as BadgesTest does.
 */
package be.bravinix.app.android.profile

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.errorhandling.GroupSearchFragment
import be.bravinix.app.android.extensions.AppUrl
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.performances.DayPerformancesActivity
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.webview.WebViewActivity
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * Whether Picasso put the server's picture (a 4 by 4 image) in the view; it hands its results over in
 * batches, after a delay on the paused clock.
 */
internal fun showsServerImage(view: ImageView): Boolean {
    // Moves the paused main looper forward by 100 ms so the delayed batch is delivered before the
    // drawable is read. A missing drawable, or one that is not a bitmap, gives false.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return (view.drawable as? BitmapDrawable)?.bitmap?.width == 4
}

/** The toolbar's menu item with the id, as the action bar shows it. */
internal fun Activity.menuItem(id: Int) = findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

/** The profile drawn by ProfileFragment: the signed-in user's from the drawer, another's in ParticipantActivity. */
class ProfileTest : AppTest() {
    private val demo get() = server.store.participantByEmail("demo@bravinix.example")!!
    private val tom get() = server.store.participantByEmail("tom.janssens@bravinix.example")!!

    // The signed-in user's display name appearing in the content frame shows that the profile
    // fragment has loaded before any assertion reads it.
    private fun openOwnProfile(): MainActivity {
        login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { texts(main.findViewById(R.id.fl_content)).contains("Dana Demo") }
        return main
    }

    // Limits the lookup to the content frame, where the fragment draws.
    private fun <T : View> Activity.view(id: Int): T = findViewById<View>(R.id.fl_content).findViewById(id)

    @Test
    fun ownProfileShowsTheDashboard() {
        val main = openOwnProfile()
        val shown = texts(main.findViewById(R.id.fl_content))
        // The failure message is the full list of shown texts, so a failure shows what was
        // actually drawn.
        assertTrue(shown.toString(), shown.containsAll(listOf("9000 Gent\nOost-Vlaanderen", "2 followers", "1 following", "Today", "Last 7 days", "Total")))
        val badges = main.view<View>(R.id.badgesCollectionView)
        // Only rowBadge1's children are counted, so the test expects every earned badge to sit in
        // that one row.
        val badgeCount = badges.findViewById<ViewGroup>(R.id.rowBadge1).childCount
        assertEquals(server.store.earned[demo.id]!!.size, badgeCount)
        assertEquals(1, main.view<RecyclerView>(R.id.rvGroups).adapter!!.itemCount)
        val days = main.view<BarChart>(R.id.barchart).data.dataSet.entries
        assertEquals(7, days.size)
        // The seven bar heights must add up to the sum of the first value of each day's entry in
        // the store's daySteps for the user.
        assertEquals(server.store.daySteps(listOf(demo.id)).values.sumOf { it.first }, days.sumOf { it.y.toInt() })
        await { showsServerImage(main.view(R.id.imgUser)) }
        // One child in flFab, the add-performance button, on the own profile; the other profile
        // test expects none.
        assertEquals(1, main.view<ViewGroup>(R.id.flFab).childCount)
        // On the own profile, the shared edit/follow menu item reads Edit.
        assertEquals("Edit", main.menuItem(R.id.item_edit_follow).title.toString())
    }

    @Test
    fun tapsOpenTheirPages() {
        val main = openOwnProfile()
        // Clicks the view with this id in the content frame, then waits until startedBy yields the
        // expected activity's class name.
        fun opens(id: Int, expected: Class<*>) {
            main.view<View>(id).performClick()
            assertEquals(expected.name, await { startedBy(main) })
        }
        opens(R.id.rlFollowers, FollowersActivity::class.java)
        opens(R.id.rlFollowing, FollowingActivity::class.java)
        opens(R.id.badgesCollectionView, BadgesActivity::class.java)
        opens(R.id.performanceChartView, DayPerformancesActivity::class.java)
        main.view<RecyclerView>(R.id.rvGroups).row(0).performClick()
        // The group row's intent is read straight after the click and must carry the id of the
        // user's first active group.
        val group = shadowOf(main).nextStartedActivity
        assertEquals(GroupDetailActivity::class.java.name, group.component!!.className)
        assertEquals(server.store.activeGroups(demo.id)[0].groupId, group.getStringExtra("ARG_GROUP_ID"))

        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_edit_follow, 0)
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, edit.component!!.className)
        // Edit opens the profile-edit page in the web view, with the page's URL passed as the
        // ARG_URL extra.
        assertEquals(AppUrl.EDIT_PROFILE.url.toString(), edit.getStringExtra("ARG_URL"))

        main.findViewById<View>(R.id.fabAddPerformance).performClick()
        // The add button shows a fragment, found by its tag, rather than starting an activity.
        await { main.supportFragmentManager.findFragmentByTag("TAG_ADD_PERFORMANCE_FRAGMENT") }
    }

    @Test
    fun withoutGroupsFindGroupOpensGroupSearch() {
        // The user leaves the one group before the profile loads, so the profile shows the
        // no-groups message and the find-group button.
        server.store.leave(demo, server.store.groups.values.first { it.name == "Morning Walkers" })
        val main = openOwnProfile()
        assertEquals(main.getString(R.string.profile_no_groups_message), main.view<TextView>(R.id.tvGroupsEmpty).text.toString())
        main.view<View>(R.id.btnFindGroup).performClick()
        await { main.supportFragmentManager.findFragmentById(R.id.fl_content) is GroupSearchFragment }
    }

    @Test
    fun pullToRefreshReloads() {
        val main = openOwnProfile()
        // Dropping a follower on the store side shows only after the refresh. The label keeps its
        // plural form, so it reads "1 followers".
        server.store.unfollow(tom, demo)
        pullToRefresh(main.view(R.id.swipeRefresh))
        await { texts(main.findViewById(R.id.fl_content)).contains("1 followers") }
    }

    @Test
    fun otherProfileFollowsFromTheMenu() {
        login()
        val profile = start(ParticipantActivity::class.java, "ARG_USER_ID" to tom.id)
        await { texts(profile.window.decorView).contains("Tom Janssens") }
        assertTrue(texts(profile.window.decorView).containsAll(listOf("3000 Leuven\nVlaams-Brabant", "0 followers", "1 following")))
        assertEquals(0, profile.findViewById<ViewGroup>(R.id.flFab).childCount)
        // No followers: the count opens nothing
        profile.findViewById<View>(R.id.rlFollowers).performClick()
        // The main looper is drained so that any start the click could cause has already happened
        // before the test asserts that none did.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(startedBy(profile))

        // The item's title is set once the profile loads, so it is awaited; the ?. calls cover a
        // menu or item that is not there yet.
        await { profile.menuItem(R.id.item_edit_follow)?.title?.toString() == "Follow" }
        // The same item follows when it reads Follow and unfollows when it reads Unfollow. The
        // follower count on screen changes with each tap.
        profile.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_edit_follow, 0)
        await { texts(profile.window.decorView).contains("1 followers") }
        assertTrue(server.store.isFollowing(demo.id, tom.id))
        await { profile.menuItem(R.id.item_edit_follow)?.title?.toString() == "Unfollow" }

        profile.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_edit_follow, 0)
        await { texts(profile.window.decorView).contains("0 followers") }
        assertTrue(!server.store.isFollowing(demo.id, tom.id))
    }

    @Test
    fun otherProfileWithoutGroupsOffersNoFindGroup() {
        // Takes the other participant out of their group, so their profile shows the other-user
        // empty message and hides the find-group button.
        server.store.leave(tom, server.store.groups.values.first { it.name == "Campus Striders" })
        login()
        val profile = start(ParticipantActivity::class.java, "ARG_USER_ID" to tom.id)
        await { texts(profile.window.decorView).contains("Tom Janssens") }
        assertEquals(profile.getString(R.string.profile_other_no_groups_message), profile.findViewById<TextView>(R.id.tvGroupsEmpty).text.toString())
        assertEquals(View.GONE, profile.findViewById<View>(R.id.btnFindGroup).visibility)
    }

    @Test
    fun failedFollowShowsTheErrorDialog() {
        login()
        val profile = start(ParticipantActivity::class.java, "ARG_USER_ID" to tom.id)
        await { profile.menuItem(R.id.item_edit_follow)?.title?.toString() == "Follow" }
        // The password is broken only after the profile has loaded, so only the follow request
        // fails. The dialog must stay showing, and the store must not record the follow.
        AppPreferences.credentialsStore.password = "wrong"
        profile.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_edit_follow, 0)
        val dialog = await { ShadowAlertDialog.getLatestAlertDialog() }
        assertEquals(profile.getString(R.string.general_error_title), shadowOf(dialog).title.toString())
        assertTrue(dialog.isShowing)
        assertTrue(!server.store.isFollowing(demo.id, tom.id))
    }
}
