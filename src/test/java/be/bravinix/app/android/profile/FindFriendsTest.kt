/*
 * Opens the find-friends search from the main drawer and checks how the participant list follows
 * the search text. Before any search it shows the participants the user follows. A query shows its
 * matches, the user's own name gives the empty text, and clearing the text brings the followee
 * list back. A row opens ParticipantActivity with that participant's id, and the follow button
 * flips both its label and the store's follow state. A failed search shows the general error
 * dialog and leaves the previous list in place.
 */
package be.bravinix.app.android.profile

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.util.AppPreferences
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Find friends (SearchFragment), opened from the drawer. */
class FindFriendsTest : AppTest() {
    private val demo get() = server.store.participantByEmail("demo@bravinix.example")!!
    private val tom get() = server.store.participantByEmail("tom.janssens@bravinix.example")!!

    /**
     * Set by openFindFriends; any test that reads main must call that first.
     */
    private lateinit var main: MainActivity

    /**
     * Logs in, takes MainActivity through its full lifecycle and triggers the drawer's
     * find-friends item, then waits until the participants list exists. The returned view is the
     * content frame that the fragment fills.
     */
    private fun openFindFriends(): View {
        login()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.item_find_friends, 0)
        await { main.findViewById<View>(R.id.rvParticipants) }
        return main.findViewById(R.id.fl_content)
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.rvParticipants)

    /**
     * True when the list is visible and its texts that contain a space equal names, in order. That
     * rule keeps full names and drops single-word texts such as button labels.
     */
    private fun View.shows(vararg names: String) =
        list().visibility == View.VISIBLE && texts(list()).filter { it.contains(' ') } == names.toList()

    @Test
    fun searchesFromThreeCharactersWithoutTheUser() {
        val screen = openFindFriends()
        // At first the participants the user follows
        await { screen.shows("Lena Peeters") }
        val search = screen.findViewById<EditText>(R.id.editSearch)
        search.setText("Tom")
        await { screen.shows("Tom Janssens") }
        // The user's own name finds nothing: the empty text shows instead of the list
        search.setText("Dana")
        await { screen.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE && screen.list().visibility == View.GONE }
        search.setText("")
        await { screen.shows("Lena Peeters") }
    }

    @Test
    fun rowOpensTheParticipant() {
        val screen = openFindFriends()
        await { screen.shows("Lena Peeters") }
        screen.list().row(0).performClick()
        // The row click starts the activity through main, so the started intent is read from
        // main's shadow.
        val opened = await { shadowOf(main).nextStartedActivity }
        assertEquals(ParticipantActivity::class.java.name, opened.component!!.className)
        assertEquals(server.store.participantByEmail("lena.peeters@bravinix.example")!!.id, opened.getStringExtra("ARG_USER_ID"))
    }

    @Test
    fun followButtonFollowsAndFlips() {
        val screen = openFindFriends()
        await { screen.shows("Lena Peeters") }
        screen.findViewById<EditText>(R.id.editSearch).setText("Tom")
        await { screen.shows("Tom Janssens") }
        val button = screen.list().row(0).findViewById<Button>(R.id.btnFollow)
        assertEquals("Follow", button.text.toString())
        // The store is read only after the label has flipped, so each assertion runs once the
        // click's effect shows on screen.
        button.performClick()
        await { button.text.toString() == "Unfollow" }
        assertEquals(true, server.store.isFollowing(demo.id, tom.id))
        button.performClick()
        await { button.text.toString() == "Follow" }
        assertEquals(false, server.store.isFollowing(demo.id, tom.id))
    }

    @Test
    fun failedSearchShowsTheErrorDialog() {
        val screen = openFindFriends()
        await { screen.shows("Lena Peeters") }
        // With a wrong password the next search fails. The dialog title, the hidden progress bar
        // and the unchanged followee list together show that the error left the screen as it was.
        AppPreferences.credentialsStore.password = "wrong"
        screen.findViewById<EditText>(R.id.editSearch).setText("Tom")
        val dialog = await { ShadowAlertDialog.getLatestAlertDialog() }
        assertEquals(main.getString(R.string.general_error_title), shadowOf(dialog).title.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.pbSearch).visibility)
        assertEquals(true, screen.shows("Lena Peeters"))
    }
}
