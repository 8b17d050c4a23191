/*
 * Checks the settings screen inside MainActivity: where each row leads, the notifications switch
 * kept in AppPreferences, and logout. settings logs in, starts MainActivity and picks the settings
 * item. The logout tests first fill the feed cache, the Google Fit flag and the cookie, so the
 * asserts show each one cleared. OfflineInstanceId is a Robolectric shadow that makes
 * FirebaseInstanceId.deleteInstanceId throw; one test uses it through @Config.
 */
package be.bravinix.app.android

import android.view.View
import android.webkit.CookieManager
import android.widget.Switch
import be.bravinix.app.android.database.FeedRepository
import be.bravinix.app.android.datasources.ui.DataSourcesActivity
import be.bravinix.app.android.language.LanguageSelectionActivity
import be.bravinix.app.android.model.FeedItem
import be.bravinix.app.android.model.User
import be.bravinix.app.android.settings.SettingsFragment
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.webview.WebViewActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException
import java.util.Date

/** Offline: Firebase's servers can't be reached to delete the instance ID. */
@Implements(FirebaseInstanceId::class)
class OfflineInstanceId {
    /**
     * Robolectric runs this in place of the real method only where a test's Config lists the
     * shadow and instruments com.google.firebase.iid.
     */
    @Implementation
    fun deleteInstanceId(): Unit = throw IOException("SERVICE_NOT_AVAILABLE")
}

/** The settings screen in the main activity. */
class SettingsTest : AppTest() {

    private fun settings(): MainActivity {
        login()
        val activity = start(MainActivity::class.java)
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.item_settings, 0)
        // Returns only once SettingsFragment is shown, so its rows can be found.
        await { activity.supportFragmentManager.findFragmentByTag("TAG_MENU_FRAGMENT") is SettingsFragment }
        return activity
    }

    /**
     * An id missing from the layout makes findViewById give null here, and the click then fails
     * the test.
     */
    private fun click(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun rowsOpenTheirScreens() {
        val activity = settings()
        val started = shadowOf(activity)

        click(activity, R.id.rlConnectServices)
        assertEquals(DataSourcesActivity::class.java.name, await { started.nextStartedActivity }.component!!.className)

        click(activity, R.id.rlPersonalInfo)
        var intent = await { started.nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("https://walking-app.example/profiel/aanpassen", intent.getStringExtra("ARG_URL"))

        click(activity, R.id.rlAbout)
        intent = await { started.nextStartedActivity }
        assertEquals("https://walking-app.example/over-de-campagne", intent.getStringExtra("ARG_URL"))

        click(activity, R.id.rlLanguage)
        intent = await { started.nextStartedActivity }
        assertEquals(LanguageSelectionActivity::class.java.name, intent.component!!.className)
        // The language screen is told that it was opened from settings.
        assertTrue(intent.getBooleanExtra("from_settings", false))
    }

    @Test
    fun notificationsSwitchStoresTheChoice() {
        val activity = settings()
        val switch = activity.findViewById<Switch>(R.id.switchNotifications)
        // Notifications are on in a fresh install.
        assertTrue(switch.isChecked)
        switch.performClick()
        // The choice is stored as soon as the switch is clicked, with no wait.
        assertFalse(AppPreferences.settingsStore.isNotificationsEnabled)

        // The screen shows the stored choice when opened again
        val again = start(MainActivity::class.java)
        again.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.item_settings, 0)
        // Waits for the new activity's settings fragment to be added.
        val shown = await { again.findViewById<Switch>(R.id.switchNotifications) }
        assertFalse(shown.isChecked)
        shown.performClick()
        assertTrue(AppPreferences.settingsStore.isNotificationsEnabled)
    }

    @Test
    fun logoutClearsEverythingAndReturnsToStart() {
        val activity = settings()
        val repository = FeedRepository()
        // The logged-in participant, so the cached row below belongs to the own page.
        val me = AppPreferences.credentialsStore.participantId
        repository.insertFeedItem(FeedItem("f1", Date(), "join", User(me, "u1", "Dana", "Demo"), null, null, null))
        assertEquals(1, repository.loadFeedItems(true, 0, 10).size)
        AppPreferences.googleFitStore.isConnected = true
        CookieManager.getInstance().setCookie("https://walking-app.example/", AppPreferences.settingsStore.sessionId)
        // login left a session id, so its clearing can be seen.
        assertTrue(AppPreferences.settingsStore.sessionId.startsWith("sid="))

        click(activity, R.id.rlLogout)
        val intent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(StartUpActivity::class.java.name, intent.component!!.className)
        // Logout finishes MainActivity as it starts StartUpActivity.
        assertTrue(activity.isFinishing)
        assertEquals("", AppPreferences.credentialsStore.participantId)
        assertEquals("", AppPreferences.credentialsStore.username)
        assertEquals("", AppPreferences.settingsStore.sessionId)
        assertFalse(AppPreferences.googleFitStore.isConnected)
        // The default of -1 tells a missing key apart from a stored 0: the key is kept and set to
        // 0.
        assertEquals(0L, App.instance.getSharedPreferences("googleFit", 0).getLong("lastSyncDate", -1))
        assertNull(CookieManager.getInstance().getCookie("https://walking-app.example/"))
        // With no one logged in, the cached row would show among the others' rows
        await { repository.loadFeedItems(false, 0, 10).isEmpty() }
    }

    /**
     * deleteInstanceId throws here, and the cached feed must still be emptied.
     */
    @Test
    @Config(instrumentedPackages = ["com.google.firebase.iid"], shadows = [OfflineInstanceId::class])
    fun logoutOfflineStillClearsTheFeed() {
        val activity = settings()
        val repository = FeedRepository()
        repository.insertFeedItem(FeedItem("f1", Date(), "join", User(AppPreferences.credentialsStore.participantId, "u1", "Dana", "Demo"), null, null, null))
        click(activity, R.id.rlLogout)
        // Waited for, because the cache is cleared after the click returns.
        await { repository.loadFeedItems(false, 0, 10).isEmpty() }
    }
}
