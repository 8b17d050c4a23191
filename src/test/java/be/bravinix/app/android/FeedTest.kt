/*
 * Drives MainActivity's feed against the server that AppTest starts, through the two pages of its
 * ViewPager. openFeed logs in, starts MainActivity and picks the feed drawer item. page then finds
 * a page's RecyclerView among the pager's views once it has rows, and items reads that list's
 * FeedAdapter. Tests change server.store before openFeed, since the first load reads the store at
 * that point. On the own page, row 0 is a header, so the item at index i shows as row i + 1.
 */
package be.bravinix.app.android

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import backend.FeedRec
import be.bravinix.app.android.database.FeedRepository
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.errorhandling.FeedAdapter
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.performances.DayPerformancesActivity
import be.bravinix.app.android.profile.BadgesActivity
import be.bravinix.app.android.ui.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The feed: its two tabs, paging, refreshing, rows that open what they name, and its offline cache. */
class FeedTest : AppTest() {
    /**
     * Set by openFeed; a test that reads it before calling openFeed gets an uninitialized-property
     * exception.
     */
    private lateinit var activity: MainActivity

    /**
     * Looked up on each access, so these read the current test's store; the !! fails the test if
     * no participant has that email.
     */
    private val demo get() = server.store.participantByEmail("demo@bravinix.example")!!
    private val lena get() = server.store.participantByEmail("lena.peeters@bravinix.example")!!
    private val tom get() = server.store.participantByEmail("tom.janssens@bravinix.example")!!

    /**
     * login runs before MainActivity starts, so the app already holds a session. The pager exists
     * only once the feed fragment has been added, hence the await.
     */
    private fun openFeed(): ViewPager {
        login()
        activity = start(MainActivity::class.java)
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.item_feed, 0)
        return await { activity.findViewById<ViewPager>(R.id.vpTabs) }
    }

    /**
     * The RecyclerView case must come first, because a RecyclerView is also a ViewGroup; the rows
     * inside a list are not searched.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list of page 0 (own activity, under a steps header) or page 1 (what others did), once loaded. */
    private fun page(pager: ViewPager, own: Boolean): RecyclerView = await {
        // Lists with no adapter or no items yet are passed over, so await keeps polling until a
        // page has loaded. The first row's view type is 0 only on the own page, which starts with
        // its header.
        lists(pager).firstOrNull {
            val adapter = it.adapter as FeedAdapter?
            adapter != null && adapter.items.isNotEmpty() && (adapter.getItemViewType(0) == 0) == own
        }
    }

    private fun items(list: RecyclerView) = (list.adapter as FeedAdapter).items

    @Test
    fun tabsAndSwipingSwitchPages() {
        val pager = openFeed()
        val you = activity.findViewById<TextView>(R.id.tabYou)
        val following = activity.findViewById<TextView>(R.id.tabFollowing)
        assertEquals(0, pager.currentItem)
        assertNotNull(you.background)
        assertNull(following.background)

        following.performClick()
        await { pager.currentItem == 1 }
        assertNull(you.background)
        assertNotNull(following.background)
        // A swipe ends in the same page change
        pager.currentItem = 0
        assertNotNull(you.background)
        assertNull(following.background)

        val own = page(pager, own = true)
        assertEquals("3000", texts(own.row(0)).single())
        // With the header at row 0, the row at index items.size is the last row, which holds the
        // oldest item.
        assertEquals(listOf("Dana Demo", "joined", "Morning Walkers"), texts(own.row(items(own).size)))
        assertEquals(setOf("Dana Demo"), items(own).map { it.participantName }.toSet())
        val others = page(pager, own = false)
        assertEquals(setOf("Lena Peeters", "Tom Janssens"), items(others).map { it.participantName }.toSet())
        val tomFollows = items(others).indexOfFirst { it.participantName == "Tom Janssens" }
        assertEquals(listOf("Tom Janssens", "now follows", "Dana Demo"), texts(others.row(tomFollows)))
    }

    @Test
    fun feedShowsItsPagesAgainAfterAnotherScreen() {
        page(openFeed(), own = true)
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu
        menu.performIdentifierAction(R.id.item_settings, 0)
        // Waiting until the pager is gone ensures the feed's views were removed, so the pages
        // below have to load again.
        await { activity.findViewById<View>(R.id.vpTabs) == null }
        menu.performIdentifierAction(R.id.item_feed, 0)
        val pager = await { activity.findViewById<ViewPager>(R.id.vpTabs) }
        val own = page(pager, own = true)
        assertEquals(listOf("Dana Demo", "joined", "Morning Walkers"), texts(own.row(items(own).size)))
    }

    @Test
    fun listsLoadTenAndMoreAtTheEndAndReloadOnPull() {
        val office = server.store.groups.values.first { it.name == "Bravinix Office" }
        // Six joins and six leaves add twelve own items, so the store holds more than one page of
        // ten.
        repeat(6) {
            server.store.join(demo, office)
            server.store.leave(demo, office)
        }
        // Counts only items the demo participant both owns and did, which are the items the own
        // page shows.
        val total = server.store.feed.values.count { it.ownerId == demo.id && it.actorId == demo.id }
        val own = page(openFeed(), own = true)
        assertEquals(10, items(own).size)
        assertEquals(listOf("Dana Demo", "left", "Bravinix Office"), texts(own.row(1)))

        // Row 10 shows the tenth and last loaded item; bringing it into view makes the list load
        // the rest.
        own.row(10)
        await { items(own).size == total }
        assertEquals(listOf("Dana Demo", "joined", "Morning Walkers"), texts(own.row(total)))

        server.store.join(demo, server.store.groups.values.first { it.name == "Campus Striders" })
        own.row(0)
        pullToRefresh(own.parent as SwipeRefreshLayout)
        await { items(own)[0].subject == "Campus Striders" }
        assertEquals(listOf("Dana Demo", "joined", "Campus Striders"), texts(own.row(1)))
    }

    @Test
    fun rowsOpenWhatTheyName() {
        val own = page(openFeed(), own = true)
        val started = shadowOf(activity)
        // Positions are rows, so the index of an item is passed with + 1. open clicks the row and
        // waits for the next started activity.
        fun open(position: Int) = own.row(position).performClick().let { await { started.nextStartedActivity } }

        val rows = items(own)
        var intent = open(rows.indexOfFirst { it.subjectType == "group" } + 1)
        assertEquals(GroupDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(server.store.groups.values.first { it.name == "Morning Walkers" }.id, intent.getStringExtra(GroupDetailActivity.getGroupIdExtraKey()))
        intent = open(rows.indexOfFirst { it.subjectType == "badge" } + 1)
        assertEquals(BadgesActivity::class.java.name, intent.component!!.className)
        assertEquals(demo.id, intent.getStringExtra(BadgesActivity.userIdKey))
        // The first follow on the own page is one the demo participant made, so it opens the
        // followed participant, lena.
        intent = open(rows.indexOfFirst { it.subjectType == "follow" } + 1)
        assertEquals(ParticipantActivity::class.java.name, intent.component!!.className)
        assertEquals(lena.id, intent.getStringExtra("ARG_USER_ID"))
        intent = open(0)
        assertEquals(DayPerformancesActivity::class.java.name, intent.component!!.className)
        assertEquals(demo.id, intent.getStringExtra("ARG_USER_ID"))

        PerformanceDataProvider.addPerformance(activity, 1234, minutes = 12, result = {}, error = {})
        // 1234 steps on top of the header's 3000 gives 4234. The header updates without a pull.
        await { texts(own.row(0)) == listOf("4234") }
    }

    @Test
    fun offlineFeedComesFromTheCacheNewestFirst() {
        val now = server.store.now()
        val walkers = server.store.groups.values.first { it.name == "Morning Walkers" }.id
        // Both the server's feed and the local cache are emptied, so only the five records below
        // count.
        server.store.feed.clear()
        FeedRepository().clearTables()
        // Times run from now - 500 to now - 100. Newest first, the own page shows 905, 903 and
        // 901, and the others' page shows 904 then 902.
        listOf(
            FeedRec("901", demo.id, now - 500, "join", demo.id, null, walkers, null),
            FeedRec("902", demo.id, now - 400, "follow", lena.id, demo.id, null, null),
            FeedRec("903", demo.id, now - 300, "follow", demo.id, lena.id, null, null),
            FeedRec("904", demo.id, now - 200, "follow", tom.id, demo.id, null, null),
            FeedRec("905", demo.id, now - 100, "leave", demo.id, null, walkers, null)
        ).forEach { server.store.feed[it.id] = it }
        val pager = openFeed()
        val own = page(pager, own = true)
        val others = page(pager, own = false)
        val online = listOf(own, others).map { list -> items(list).map { listOf(it.participantName, it.actionTextRes, it.subject) } }
        assertEquals(listOf("left", "now follows", "joined"), online[0].map { activity.getString(it[1] as Int) })
        assertEquals(listOf("Tom Janssens", "Lena Peeters"), online[1].map { it[0] })
        // Every page fetched is stored
        await { FeedRepository().loadFeedItems(true, 0, 10).size == 3 && FeedRepository().loadFeedItems(false, 0, 10).size == 2 }

        // With the server down the pulls fail, and the lists fill from FeedRepository instead.
        server.stop()
        listOf(own, others).forEach { pullToRefresh(it.parent as SwipeRefreshLayout) }
        // Rows from the cache carry no images
        await { listOf(own, others).all { list -> items(list).isNotEmpty() && items(list).all { it.avatarUri == null } } }
        assertEquals(online, listOf(own, others).map { list -> items(list).map { listOf(it.participantName, it.actionTextRes, it.subject) } })
        assertEquals(listOf("Dana Demo", "left", "Morning Walkers"), texts(own.row(1)))
    }
}
