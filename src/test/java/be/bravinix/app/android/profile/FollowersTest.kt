/*
 * Opens FollowersActivity and FollowingActivity with the extras the profile passes, the user id
 * and a count, then checks their rows, the toolbar titles and what the follow buttons do to the
 * store. A followers row can be followed back and opens the participant. A following row can be
 * unfollowed, and a pull-to-refresh then reloads both the list and the title.
 */
package be.bravinix.app.android.profile

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.ui.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** FollowersActivity and FollowingActivity, opened as the profile opens them. */
class FollowersTest : AppTest() {
    private val store get() = server.store
    private val demo get() = store.participantByEmail("demo@bravinix.example")!!
    private val lena get() = store.participantByEmail("lena.peeters@bravinix.example")!!
    private val tom get() = store.participantByEmail("tom.janssens@bravinix.example")!!

    /**
     * Builds the activity with an explicit intent rather than going through the profile. countKey
     * names the extra the title count is read from; for example, 2 gives "Followers (2)".
     */
    private fun <T : Activity> open(type: Class<T>, countKey: String, count: Int): T {
        login()
        val intent = Intent(App.instance, type).putExtra("ARG_USER_ID", demo.id).putExtra(countKey, count)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.title() = findViewById<android.widget.TextView>(R.id.tvToolbarTitle).text.toString()

    @Test
    fun followersListFollowsAndOpens() {
        val followers = open(FollowersActivity::class.java, "ARG_NUM_FOLLOWERS", 2)
        val list = followers.findViewById<RecyclerView>(R.id.rvFollowers)
        // Each row contributes three texts: the name, the city and the follow button label. The
        // label reads Unfollow for a participant the user already follows.
        await { texts(list) == listOf("Lena Peeters", "Antwerpen", "Unfollow", "Tom Janssens", "Leuven", "Follow") }
        assertEquals("Followers (2)", followers.title())

        val follow = list.row(1).findViewById<Button>(R.id.btnFollow)
        follow.performClick()
        await { follow.text.toString() == "Unfollow" }
        assertEquals(true, store.isFollowing(demo.id, tom.id))

        list.row(0).performClick()
        val opened = await { shadowOf(followers).nextStartedActivity }
        assertEquals(ParticipantActivity::class.java.name, opened.component!!.className)
        assertEquals(lena.id, opened.getStringExtra("ARG_USER_ID"))
    }

    @Test
    fun followingListUnfollowsAndRefreshes() {
        val following = open(FollowingActivity::class.java, "ARG_NUM_FOLLOWING", 1)
        val list = following.findViewById<RecyclerView>(R.id.rvFollowing)
        await { texts(list) == listOf("Lena Peeters", "Antwerpen", "Unfollow") }
        assertEquals("Following (1)", following.title())

        val unfollow = list.row(0).findViewById<Button>(R.id.btnFollow)
        unfollow.performClick()
        await { unfollow.text.toString() == "Follow" }
        assertEquals(false, store.isFollowing(demo.id, lena.id))

        // After the refresh, the title no longer shows the passed count of 1 but the reloaded 0,
        // and the list is empty.
        pullToRefresh(following.findViewById(R.id.swipeRefresh))
        await { following.title() == "Following (0)" && list.adapter!!.itemCount == 0 }
    }
}
