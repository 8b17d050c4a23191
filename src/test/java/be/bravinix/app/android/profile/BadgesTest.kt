/*
 * Drives BadgesActivity against the test server's store. The badge list must match, row for row,
 * what the store records as earned by the demo participant, and each row needs the server's icon.
 * A badge completed through a new prestation appears after a pull-to-refresh. A failed first load
 * offers a retry, and the retry succeeds once the password is right again.
 */
package be.bravinix.app.android.profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test

/** BadgesActivity: the participant's completed badges. */
class BadgesTest : AppTest() {
    private val demo get() = server.store.participantByEmail("demo@bravinix.example")!!

    /**
     * Expected row texts: for each earned badge id in the store's order, its name and then its
     * description. The list's texts are compared to this flat list, so row order must follow the
     * earned order.
     */
    private fun earnedNames() = server.store.earned[demo.id]!!.map { server.store.badges[it]!! }.flatMap { listOf(it.name, it.description) }

    @Test
    fun listsCompletedBadgesWithIconAndRefreshes() {
        login()
        val badges = start(BadgesActivity::class.java, "ARG_USER_ID" to demo.id)
        val list = badges.findViewById<RecyclerView>(R.id.rvBadges)
        await { texts(list) == earnedNames() }
        await { showsServerImage(list.row(0).findViewById(R.id.imgBadge)) }

        // A week of walking completes another badge, shown after a pull-to-refresh
        server.store.addPrestation(demo, server.store.now(), "walk", 60000, "600", false, null, null)
        // earnedNames is evaluated inside await, so it reads the store as it is after the
        // prestation was added.
        pullToRefresh(badges.findViewById(R.id.swipeRefresh))
        await { texts(list) == earnedNames() && texts(list).contains("Week walker") }
    }

    @Test
    fun errorShowsRetry() {
        login()
        // A wrong stored password makes the first load fail, which brings up the retry button that
        // await returns once it is shown.
        AppPreferences.credentialsStore.password = "wrong"
        val badges = start(BadgesActivity::class.java, "ARG_USER_ID" to demo.id)
        val retry = await { badges.findViewById<View>(R.id.btnRetry)?.takeIf { it.isShown } }
        // The password is restored before the click so the second request succeeds; after that the
        // retry button must be hidden.
        AppPreferences.credentialsStore.password = "demo1234"
        retry.performClick()
        await { texts(badges.findViewById(R.id.rvBadges)) == earnedNames() }
        assertEquals(false, retry.isShown)
    }
}
