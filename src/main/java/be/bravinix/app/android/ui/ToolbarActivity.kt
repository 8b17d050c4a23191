package be.bravinix.app.android.ui

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.BaseActivityBinding
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.util.FeedSyncReceiver

/**
 * A common base class for activities that wish to show progress in the Toolbar.
 */
abstract class ToolbarActivity : SyncMessageActivity() {

    private lateinit var binding: BaseActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BaseActivityBinding.inflate(layoutInflater)
        // The superclass version is needed here because this class's setContentView(View) adds
        // views into binding.contentFrame, which is part of binding.root.
        super.setContentView(binding.root)

        // The receiver gets the content frame, so it can only be created after the binding is
        // inflated. It must be set before onStart registers it.
        syncBroadcastReceiver = FeedSyncReceiver(binding.contentFrame)

        // disable the application title on the toolbar itself and use the tvToolbarTitle instead
        title = ""

        //Set the styling of the TextView in the Toolbar. This will give us the correct typeface and uppercase.
        binding.toolbarBinding.toolbarTitle.setAllCaps(true)
        binding.toolbarBinding.toolbarTitle.typeface =
            ResourcesCompat.getFont(applicationContext, R.font.neutra2display_bold)
        binding.toolbarBinding.toolbarTitle.maxLines = 1
        binding.toolbarBinding.toolbarTitle.ellipsize = TextUtils.TruncateAt.END

        setSupportActionBar(binding.toolbarBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Views and layouts given by subclasses go into the content frame below the toolbar. This
     * needs onCreate to have set the binding first.
     */
    override fun setContentView(view: View) {
        binding.contentFrame.addView(view)
    }

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, binding.contentFrame, false))
    }

    fun showProgress() {
        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.toolbarBinding.progressBar.visibility = View.GONE
    }

    fun setToolbarTitle(title: String) {
        binding.toolbarBinding.toolbarTitle.text = title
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
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(
            syncBroadcastReceiver,
            IntentFilter(PerformanceDataProvider.syncStartedAction)
        )
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(
            syncBroadcastReceiver,
            IntentFilter(PerformanceDataProvider.syncSucceedAction)
        )
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(
            syncBroadcastReceiver,
            IntentFilter(PerformanceDataProvider.syncFailedAction)
        )
    }

    override fun onStop() {
        super.onStop()
        // One unregister call removes the receiver for all three filters registered in onStart.
        LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(syncBroadcastReceiver)
    }
}
