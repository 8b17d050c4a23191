package be.bravinix.app.android.ui

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivityBaseBinding
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.util.FeedSyncReceiver

/**
 * A common base class for activities that wish to show progress in the Toolbar.
 */
abstract class ToolbarActivity : SyncMessageActivity() {

    private lateinit var binding: ActivityBaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseBinding.inflate(layoutInflater)
        // The superclass version is needed here because this class's setContentView(View) adds
        // views into binding.contentFrame, which is part of binding.root.
        super.setContentView(binding.root)

        // The receiver gets the content frame, so it can only be created after the binding is
        // inflated. It must be set before onStart registers it.
        syncBroadcastReceiver = FeedSyncReceiver(binding.contentFrame)

        // disable the application title on the toolbar itself and use the tvToolbarTitle instead
        title = ""

        //Set the styling of the TextView in the Toolbar. This will give us the correct typeface and uppercase.
        binding.toolbar.tvToolbarTitle.setAllCaps(true)
        binding.toolbar.tvToolbarTitle.typeface =
            ResourcesCompat.getFont(applicationContext, R.font.neutra2display_bold)
        binding.toolbar.tvToolbarTitle.maxLines = 1
        binding.toolbar.tvToolbarTitle.ellipsize = TextUtils.TruncateAt.END

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Views given by subclasses go into the content frame below the toolbar. This needs onCreate
     * to have set the binding first.
     */
    override fun setContentView(view: View) {
        binding.contentFrame.addView(view)
    }

    fun showProgress() {
        binding.toolbar.pbToolbar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.toolbar.pbToolbar.visibility = View.GONE
    }

    fun setToolbarTitle(title: String) {
        binding.toolbar.tvToolbarTitle.text = title
    }

    /**
     * Wire up breadcrumb using actionbar and handle breadcrumb click which simply finishes the activity
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home/up button only finishes this activity. Any other item is left to the
        // superclass.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private lateinit var syncBroadcastReceiver: FeedSyncReceiver

    override fun onStart() {
        super.onStart()
        // The same receiver is registered once for each sync action: started, succeeded and
        // failed.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(
            syncBroadcastReceiver,
            IntentFilter(PerformanceDataProvider.SYNC_STARTED_ACTION)
        )
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(
            syncBroadcastReceiver,
            IntentFilter(PerformanceDataProvider.SYNC_SUCCEED_ACTION)
        )
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(
            syncBroadcastReceiver,
            IntentFilter(PerformanceDataProvider.SYNC_FAILED_ACTION)
        )
    }

    override fun onStop() {
        super.onStop()
        // One unregister call removes the receiver for all three filters registered in onStart.
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(syncBroadcastReceiver)
    }
}
