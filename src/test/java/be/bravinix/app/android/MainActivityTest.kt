/*
 * Checks MainActivity after login: the drawer header and items, the toolbar title, the home and
 * add buttons, and the snackbars that sync broadcasts bring up. main logs in before starting the
 * activity. current finds the fragment shown under the menu tag, and title reads the toolbar. Each
 * test therefore reads state from the activity's views and fragment manager.
 */
package be.bravinix.app.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.errorhandling.FeedFragment
import be.bravinix.app.android.errorhandling.GroupSearchFragment
import be.bravinix.app.android.errorhandling.SearchFragment
import be.bravinix.app.android.performances.ManualPerformanceDialogFragment
import be.bravinix.app.android.profile.refresh.ProfileFragment
import be.bravinix.app.android.settings.SettingsFragment
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.webview.WebViewActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration

/** The main screen: drawer header, drawer items, toolbar, add button and the sync snackbars. */
class MainActivityTest : AppTest() {

    private fun main(): MainActivity {
        login()
        return start(MainActivity::class.java)
    }

    /**
     * The menu screens checked here are all found under this one tag, so the lookup returns
     * whichever one is shown now.
     */
    private fun current(activity: MainActivity) = activity.supportFragmentManager.findFragmentByTag("TAG_MENU_FRAGMENT")

    private fun title(activity: MainActivity) = activity.findViewById<TextView>(R.id.tvToolbarTitle).text.toString()

    @Test
    fun headerShowsStoredUserAndOpensProfile() {
        val activity = main()
        val header = activity.findViewById<NavigationView>(R.id.navView).getHeaderView(0)
        assertTrue(texts(header).toString(), texts(header).containsAll(listOf("Dana  Demo", "Gent")))
        // The profile is the screen MainActivity shows first.
        await { current(activity) is ProfileFragment }
        // The photo comes through the app's Picasso handler from the server's data URI
        val photo = header.findViewById<ImageView>(R.id.imgUser)
        // The same pixel value that AppStartTest reads from the demo user's image, with full
        // alpha.
        await { (photo.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1) == 0xFF455A64.toInt() }

        // Going to settings first makes the header click a real switch back to the profile.
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.item_settings, 0)
        await { current(activity) is SettingsFragment }
        header.performClick()
        await { current(activity) is ProfileFragment }
        // The toolbar shows the menu string in upper case.
        assertEquals(activity.getString(R.string.menu_profile).uppercase(), title(activity))
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        val activity = main()
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu
        // Each entry is ((item id, fragment class), title resource); the lambda takes it apart as
        // item and titleRes.
        listOf(
            R.id.item_feed to FeedFragment::class.java to R.string.menu_feed,
            R.id.item_find_friends to SearchFragment::class.java to R.string.menu_friends,
            R.id.item_groups to GroupSearchFragment::class.java to R.string.menu_groups,
            R.id.item_settings to SettingsFragment::class.java to R.string.menu_settings
        ).forEach { (item, titleRes) ->
            menu.performIdentifierAction(item.first, 0)
            await { item.second.isInstance(current(activity)) }
            assertEquals(activity.getString(titleRes).uppercase(), title(activity))
            assertTrue(menu.findItem(item.first).isChecked)
        }
    }

    @Test
    fun homeOpensDrawerAndAddButtonOpensManualEntry() {
        val activity = main()
        val drawer = activity.findViewById<View>(R.id.navView).parent as DrawerLayout
        // A RoboMenuItem with android.R.id.home is passed in the same way the toolbar's home tap
        // would be.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // The drawer slides open as frames are drawn
        await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Each poll advances the looper 50 ms and draws the window into a 480 by 800 bitmap.
            // The drawer moves one step per poll until isDrawerOpen holds.
            activity.window.decorView.draw(Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)))
            drawer.isDrawerOpen(GravityCompat.START)
        }

        activity.findViewById<View>(R.id.btnAddActivity).performClick()
        // The manual entry dialog goes under its own tag, not under the menu tag.
        await { activity.supportFragmentManager.findFragmentByTag("TAG_ADD_PERFORMANCE_FRAGMENT") is ManualPerformanceDialogFragment }
    }

    /**
     * Searches depth first and returns the first SnackbarLayout's text and background colour,
     * using 0 when the background is not a ColorDrawable. It returns null when no snackbar is
     * shown, which keeps await polling.
     */
    private fun snackbar(root: View): Pair<String, Int>? {
        if (root is Snackbar.SnackbarLayout) {
            val text = root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
            return text to ((root.background as? ColorDrawable)?.color ?: 0)
        }
        // forEach is inline, so this return exits snackbar itself at the first match.
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> snackbar(root.getChildAt(i))?.let { return it } }
        return null
    }

    @Test
    fun syncBroadcastsShowColouredSnackbars() {
        val activity = main()
        val broadcasts = LocalBroadcastManager.getInstance(App.instance)
        broadcasts.sendBroadcast(Intent(PerformanceDataProvider.syncStartedAction))
        val shown = await { snackbar(activity.window.decorView) }
        assertEquals(activity.getString(R.string.feed_sync_started), shown.first)
        assertEquals(ContextCompat.getColor(activity, R.color.blue), shown.second)

        // The failure snackbar is looked for in the WebViewActivity started after MainActivity, so
        // it appears on that later activity.
        val web = start(WebViewActivity::class.java, "ARG_URL" to "https://walking-app.example/")
        broadcasts.sendBroadcast(Intent(PerformanceDataProvider.syncFailedAction))
        val failed = await { snackbar(web.window.decorView) }
        assertEquals(activity.getString(R.string.feed_sync_failed), failed.first)
        assertEquals(ContextCompat.getColor(activity, R.color.orange), failed.second)
    }
}
