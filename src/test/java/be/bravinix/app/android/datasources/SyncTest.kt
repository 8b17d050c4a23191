/*
 * Tests the sync button on the user's own day list by clicking it and reading back the latest
 * toast, in four cases: no data source, a source the server can sync, one it cannot, and a stopped
 * server. Each test sets up the server store before syncFromFab runs. The sync-start case also
 * checks that the stored source now has a last-sync date, and the refused case checks that it has
 * none.
 */
package be.bravinix.app.android.datasources

import android.view.View
import backend.SourceRec
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.performances.DayPerformancesActivity
import be.bravinix.app.android.ui.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The performance FAB's sync button and the status message the screen shows for it. */
class SyncTest : AppTest() {

    /** Runs a sync from the FAB on the user's own day list and returns the message shown. */
    private fun syncFromFab(offline: Boolean = false): String {
        // login returns the signed-in participant, whose id opens that participant's own day list.
        val me = login()
        val activity = start(DayPerformancesActivity::class.java, "ARG_USER_ID" to me.id)
        // The server stops only after the activity has started, so the screen loads but the sync
        // request fails.
        if (offline) server.stop()
        // Clears earlier toasts so that await returns the message caused by this click.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.fabSyncFit).performClick()
        return await { ShadowToast.getTextOfLatestToast() }
    }

    private fun source(): SourceRec {
        val demo = server.store.participantByEmail("demo@bravinix.example")!!
        // Stored under its own id and attached to the demo participant, so the server sees a data
        // source for the user that login() signs in.
        return SourceRec("90", demo.id, "google", "walker-42", "Google account", "Google Fit").also { server.store.sources[it.id] = it }
    }

    @Test
    fun syncWithoutSourceAsksToConnectOne() {
        assertEquals(App.instance.getString(R.string.data_source_sync_error_no_active_data_source), syncFromFab())
    }

    @Test
    fun syncStartsOnTheServer() {
        val source = source()
        assertEquals(App.instance.getString(R.string.data_source_sync_success_server_sync_start), syncFromFab())
        // The test reads the same SourceRec object held in the store, so the server's update is
        // visible without fetching it again.
        assertEquals(true, source.dateLastSync != null)
    }

    @Test
    fun sourceTheServerCannotSyncIsNotSynced() {
        val source = source().apply { isServerSyncable = false }
        assertEquals(App.instance.getString(R.string.data_source_sync_error_not_server_syncable), syncFromFab())
        // A source marked not server-syncable keeps a null sync date.
        assertEquals(null, source.dateLastSync)
    }

    @Test
    fun syncOfflineShowsTheError() {
        source()
        assertEquals(App.instance.getString(R.string.general_error_title), syncFromFab(offline = true))
    }
}
