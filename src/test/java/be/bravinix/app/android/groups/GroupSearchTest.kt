/*
 * Exercises the Groups screen opened from the main drawer: the list of the user's own groups, the
 * search field that replaces it with server results, and the join button and row tap in a result.
 * One test calls GroupApi directly to check that two numeric arguments page through the same
 * search. The tests share main, which only openGroups sets, so openGroups must run before main is
 * used.
 */
package be.bravinix.app.android.groups

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.api.GroupApi
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The groups screen of the drawer: own groups, search, join and leave. */
class GroupSearchTest : AppTest() {

    /**
     * lateinit, so reading it before openGroups has run throws.
     */
    private lateinit var main: MainActivity

    /** Logs in as demo (member of Morning Walkers only) and opens Groups from the drawer. */
    private fun openGroups(): RecyclerView {
        login()
        main = start(MainActivity::class.java)
        // Opens Groups through the drawer menu's item action instead of a tap on the view.
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.item_groups, 0)
        return await { main.findViewById<RecyclerView>(R.id.rvGroups)?.takeIf { it.childCount > 0 } }
    }

    @Test
    fun searchJoinLeaveAndOpenGroup() {
        val list = openGroups()
        // Each row gives name, city, category and button label; demo is a member, so the button
        // reads Leave.
        assertEquals(listOf("Morning Walkers", "Gent", "Sports club", "Leave"), texts(list))

        main.findViewById<EditText>(R.id.editSearch).setText("harbour")
        // The lowercase query finds "Harbour Ramblers", so matching ignores case; demo is not a
        // member there, so the button reads Join.
        await { texts(list) == listOf("Harbour Ramblers", "Antwerpen", "Neighbourhood", "Join") }
        val me = server.store.participantByEmail("demo@bravinix.example")!!.id
        val harbour = server.store.groups.values.first { it.name == "Harbour Ramblers" }.id
        // The same button view is clicked twice, and its label changes in place.
        val button = list.getChildAt(0).findViewById<Button>(R.id.btnMember)
        button.performClick()
        await { button.text == "Leave" }
        // Each click must change the membership in the server store: present after Join, absent
        // after Leave.
        assertNotNull(server.store.activeMembership(me, harbour))
        button.performClick()
        await { button.text == "Join" }
        assertNull(server.store.activeMembership(me, harbour))

        // Tapping the row opens the group's detail screen with its id.
        list.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(GroupDetailActivity::class.java.name, intent.component?.className)
        assertEquals(harbour, intent.getStringExtra("ARG_GROUP_ID"))
    }

    @Test
    fun searchAsksForItsPage() {
        login()
        // With arguments 0 and 10, the query "ers" returns all three matching groups.
        val all = GroupApi().fetchGroups(App.instance, "ers", 0, 10).value!!.map { it.name }
        assertEquals(3, all.size)
        // With 1 and 1, the same query must return only the second of those three, so the numbers
        // select a page of one ordered result.
        assertEquals(all.subList(1, 2), GroupApi().fetchGroups(App.instance, "ers", 1, 1).value!!.map { it.name })
    }

    @Test
    fun searchStartsAtThreeCharactersAndShowsEmptyResult() {
        val list = openGroups()
        val search = main.findViewById<EditText>(R.id.editSearch)
        val spinner = main.findViewById<View>(R.id.pbSearch)
        // Two characters start no search, so the spinner stays hidden.
        search.setText("Ha")
        assertEquals(View.GONE, spinner.visibility)

        search.setText("Hax")
        // The third character starts a search at once; the spinner is visible right after setText.
        assertEquals(View.VISIBLE, spinner.visibility)
        val empty = main.findViewById<View>(R.id.tvEmpty)
        // "Hax" matches no group, so the empty view appears while the list and spinner are hidden.
        await { empty.visibility == View.VISIBLE }
        assertEquals(listOf(View.GONE, View.GONE), listOf(list.visibility, spinner.visibility))

        // Back under three characters: the own groups again
        search.setText("Ha")
        // Dropping below three characters brings back the own-groups list and hides the empty
        // view.
        await { list.visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.visibility)
        assertEquals("Morning Walkers", texts(list).first())
    }
}
