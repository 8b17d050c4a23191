/*
 * Listens for the three sync broadcasts from PerformanceDataProvider and shows a coloured Snackbar
 * on the anchor view for each: blue while syncing, green on success and orange on failure. The
 * receiver only reacts once it is registered for those actions. The "started" snackbar stays until
 * it is dismissed or replaced by a later snackbar, such as the success or failure one.
 */
package be.bravinix.app.android.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import be.bravinix.app.android.R
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import com.google.android.material.snackbar.Snackbar

class FeedSyncReceiver(private val anchorView: View) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action matches no branch, so nothing is shown.
        when (intent?.action) {
            PerformanceDataProvider.syncStartedAction -> {
                // LENGTH_INDEFINITE keeps this message up for the whole sync instead of letting it
                // time out.
                val snackbar = Snackbar.make(anchorView, R.string.feed_sync_started, Snackbar.LENGTH_INDEFINITE)
                val sbView = snackbar.view
                sbView.setBackgroundColor(ResourcesCompat.getColor(context!!.resources, R.color.blue, null))
                snackbar.show()
            }
            PerformanceDataProvider.syncSucceedAction -> {
                val snackbar = Snackbar.make(anchorView, R.string.feed_sync_succeed, Snackbar.LENGTH_SHORT)
                val sbView = snackbar.view
                sbView.setBackgroundColor(ResourcesCompat.getColor(context!!.resources, R.color.green, null))
                snackbar.show()
            }
            PerformanceDataProvider.syncFailedAction -> {
                val snackbar = Snackbar.make(anchorView, R.string.feed_sync_failed, Snackbar.LENGTH_SHORT)
                val sbView = snackbar.view
                sbView.setBackgroundColor(ResourcesCompat.getColor(context!!.resources, R.color.orange, null))
                snackbar.show()
            }
        }
    }
}
