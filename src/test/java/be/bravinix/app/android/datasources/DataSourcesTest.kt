/*
 * Tests DataSourcesActivity, which swaps what its container shows: the connect options, a card for
 * the participant's one source, a progress bar, or an error. Tests put a SourceRec into the fake
 * server's store, open the screen, and wait for texts in the container. The awaits are needed
 * because loading, removing and syncing all finish asynchronously. Some tests clear the store or
 * stop the server after the screen opens so the next call fails, and then check which view stays
 * with which error. The Google sign-in, the portal link back into the app, and a push message each
 * lead to a reload that is checked the same way.
 */
package be.bravinix.app.android.datasources

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import backend.SourceRec
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.data.fcm.MessagingService
import be.bravinix.app.android.datasources.ui.DataSourcesActivity
import be.bravinix.app.android.ui.App
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The screen that connects, shows, syncs and removes the participant's data source. */
class DataSourcesTest : AppTest() {

    private fun string(id: Int, vararg args: Any) = App.instance.getString(id, *args)

    /**
     * setup takes the activity through create, start and resume; the controller is returned so
     * tests can deliver new intents.
     */
    private fun open(): ActivityController<DataSourcesActivity> = Robolectric.buildActivity(DataSourcesActivity::class.java).setup()

    private fun container(activity: Activity) = activity.findViewById<ViewGroup>(R.id.container)

    /**
     * Waits until every wanted text is among the container's texts; order does not matter, and
     * other texts may also be shown.
     */
    private fun shows(activity: Activity, vararg wanted: String) = await { texts(container(activity)).containsAll(wanted.toList()) }

    /**
     * The three connect labels shown when there is no source.
     */
    private val options = arrayOf(R.string.data_source_connect_google_fit, R.string.data_source_connect_garmin, R.string.data_source_connect_fitbit)

    private fun showsOptions(activity: Activity) = shows(activity, *options.map { string(it) }.toTypedArray())

    /**
     * The container's views are replaced after each load, so the click waits for the button to
     * exist in the current view.
     */
    private fun click(activity: Activity, id: Int) = await { container(activity).findViewById<View>(id) }.performClick()

    /** A source on the server, as connecting it through the portal or Google would have left it. */
    private fun source(type: String, service: String): SourceRec {
        val demo = server.store.participantByEmail("demo@bravinix.example")!!
        // The source belongs to the demo participant and is stored under its id, "90", so the
        // screen finds it on its next load.
        return SourceRec("90", demo.id, type, "walker-42", "Account", service).also { server.store.sources[it.id] = it }
    }

    @Test
    fun noSourceShowsTheOptions() {
        login()
        showsOptions(open().get())
    }

    @Test
    fun failedLoadShowsTheOptionsWithTheError() {
        login()
        // Stopping the server before the screen opens makes the first load fail; the error text
        // and the options then show together.
        server.stop()
        val activity = open().get()
        shows(activity, string(R.string.data_source_sync_error_server_error))
        showsOptions(activity)
    }

    @Test
    fun sourceShowsItsCardAndRemoveShowsTheOptions() {
        login()
        source("google", "Google Fit")
        val activity = open().get()
        // The card's title is formatted with the service name and shows both account strings, a
        // not-synced-yet text, and the sync and remove buttons.
        shows(activity, string(R.string.data_source_view_service_title, "Google Fit"), "Account", "walker-42",
            string(R.string.data_source_view_no_sync_yet), string(R.string.data_source_view_sync), string(R.string.data_source_view_remove))
        assertEquals(View.VISIBLE, container(activity).findViewById<View>(R.id.ivDataSource).visibility)
        assertEquals(View.GONE, container(activity).findViewById<View>(R.id.txtError).visibility)

        click(activity, R.id.btnRemoveDataSource)
        showsOptions(activity)
        // Removing deletes the source on the server and brings back the options.
        assertTrue(server.store.sources.isEmpty())
    }

    @Test
    fun failedRemoveKeepsTheCardWithItsError() {
        login()
        // A source that the server cannot sync has no sync button.
        source("google", "Google Fit").isServerSyncable = false
        val activity = open().get()
        shows(activity, "walker-42")
        assertEquals(View.GONE, container(activity).findViewById<View>(R.id.btnSync).visibility)
        // Clearing the store after the card shows makes the removal fail, so the card stays and
        // shows the server error.
        server.store.sources.clear()
        click(activity, R.id.btnRemoveDataSource)
        shows(activity, "walker-42", string(R.string.data_source_sync_error_server_error))
    }

    @Test
    fun syncStartsOnTheServer() {
        login()
        val source = source("garmin", "Garmin Connect")
        val activity = open().get()
        click(activity, R.id.btnSync)
        await { ShadowToast.getTextOfLatestToast() == string(R.string.data_source_sync_success_server_sync_start) }
        // dateLastSync is in epoch seconds, which the server sets when the sync starts; times 1000
        // gives Date's milliseconds, formatted like the card shows it.
        val synced = SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date(source.dateLastSync!! * 1000))
        shows(activity, synced, string(R.string.data_source_view_syncing))
        // The sync button is hidden while the sync is running.
        assertEquals(View.GONE, container(activity).findViewById<View>(R.id.btnSync).visibility)
    }

    @Test
    fun failedSyncShowsItsError() {
        login()
        source("garmin", "Garmin Connect")
        val activity = open().get()
        shows(activity, "walker-42")
        // With the source gone, the sync request fails; the card stays and shows the general sync
        // error, not the server error that removal shows.
        server.store.sources.clear()
        click(activity, R.id.btnSync)
        shows(activity, "walker-42", string(R.string.data_source_sync_error_general))
    }

    @Test
    fun googleFitSignInConnectsOnTheServer() {
        val me = login()
        val activity = open().get()
        click(activity, R.id.btnRegisterGoogleFit)
        val signIn = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.component?.className)
        // Google's sign-in activity is started for a result with request code 1.
        assertEquals(1, signIn.requestCode)
        val options = signIn.intent.getBundleExtra("config")!!.getParcelable<SignInConfiguration>("config")!!.zzm()
        // The options read from the sign-in configuration must carry the Google client id that the
        // fake server hands out.
        assertEquals(server.store.googleClientId, options.serverClientId)

        // What Google's sign-in activity hands back: the account with a one-time code for the server
        val account = GoogleSignInAccount.zaa("""{"expirationTime":"${Long.MAX_VALUE}","grantedScopes":[],"obfuscatedIdentifier":"g-1","serverAuthCode":"one-time-code"}""")
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        shows(activity, string(R.string.data_source_view_service_title, "Google Fit"))
        // Exactly one source now exists, owned by the logged-in participant.
        assertEquals(me.id, server.store.sources.values.single().participantId)
    }

    @Test
    fun refusedGoogleSignInShowsTheOptionsWithTheError() {
        login()
        val activity = open().get()
        click(activity, R.id.btnRegisterGoogleFit)
        val signIn = await { shadowOf(activity).nextStartedActivityForResult }
        // A cancelled sign-in shows the Google Fit error above the options.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        shows(activity, string(R.string.data_source_create_google_fit_error))
        showsOptions(activity)
    }

    @Test
    fun garminOpensThePortalAndTheAppLinkReloads() {
        login()
        val controller = open()
        val activity = controller.get()
        click(activity, R.id.btnRegisterGarmin)
        val browser = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val uuid = server.store.participantByEmail("demo@bravinix.example")!!.uuid
        // The portal address carries the participant's uuid.
        assertEquals("https://portal.example/login/garmin?uid=$uuid", browser.dataString)
        // While the user is in the browser, the container shows a progress bar as its first child.
        await { container(activity).getChildAt(0) is ProgressBar }

        source("garmin", "Garmin Connect")
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/app/data-sources/garmin"))
        // The manifest must route the portal's link back to DataSourcesActivity; newIntent then
        // reloads and finds the source added in the meantime.
        assertEquals(DataSourcesActivity::class.java.name, App.instance.packageManager.resolveActivity(back, 0)?.activityInfo?.name)
        controller.newIntent(back)
        shows(activity, string(R.string.data_source_view_service_title, "Garmin Connect"))
    }

    @Test
    fun appLinkWithErrorShowsTheErrorDialog() {
        login()
        val controller = open()
        // A link back on the error path shows the callback error in a dialog.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/app/data-sources/error")))
        val dialog = await { ShadowAlertDialog.getLatestAlertDialog() }
        assertEquals(string(R.string.data_source_connect_callback_error), shadowOf(dialog).message.toString())
    }

    @Test
    fun pushUpdateReloadsTheScreen() {
        login()
        val activity = open().get()
        showsOptions(activity)
        source("fitbit", "Fitbit")
        // The service is built and given an UPDATE message directly; the open screen must reload
        // and show the source added after it first loaded.
        Robolectric.buildService(MessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@gcm.googleapis.com").addData("event_type", "UPDATE").build())
        shows(activity, string(R.string.data_source_view_service_title, "Fitbit"))
    }
}
