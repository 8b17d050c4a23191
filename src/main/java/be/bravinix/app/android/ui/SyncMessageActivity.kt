/*
 * Shows a short toast for certain sync statuses published by the data sources view model, in any
 * activity that extends this class. The observer is registered in onCreate after the superclass
 * call, and it is tied to this activity's lifecycle.
 */
package be.bravinix.app.android.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import be.bravinix.app.android.R
import be.bravinix.app.android.datasources.ui.SyncStatus
import be.bravinix.app.android.datasources.ui.DataSourcesViewModel

/// A base activity that observes the data sources viewmodel for sync status changes.
abstract class SyncMessageActivity : AppCompatActivity(){

    private fun observeSyncMessages(){
        val viewModel = ViewModelProviders.of(this)[DataSourcesViewModel::class.java]
        viewModel.getStatusLiveData().observe(this) { status ->
            val messageResource = when (status) {
                SyncStatus.NO_ACTIVE_DATA_SOURCE -> R.string.data_source_sync_error_no_active_data_source
                SyncStatus.DATA_SOURCE_NOT_SYNCABLE -> R.string.data_source_sync_error_not_server_syncable
                SyncStatus.START_SYNC_SUCCESS -> R.string.data_source_sync_success_server_sync_start
                SyncStatus.UNKNOWN -> R.string.general_error_title
                else -> return@observe
            }
            Toast.makeText(this, resources.getString(messageResource), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeSyncMessages()
    }
}
