/*
 * Holds the screen state for connecting, syncing and removing an external fitness data source,
 * published as two LiveData streams: a state stream for the current connection and a status stream
 * for sync request outcomes. Public actions start coroutines in viewModelScope, mostly on
 * Dispatchers.IO, call the connection functions and report results through postValue. Reading the
 * state stream for the first time registers a local broadcast receiver and starts the first load.
 * Each later "PERFORMANCES_UPDATED" broadcast triggers a reload that hides the loading state, and
 * onCleared unregisters the receiver.
 */
package be.bravinix.app.android.datasources.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import be.bravinix.app.android.R
import be.bravinix.app.android.connections.SourceConnection
import be.bravinix.app.android.connections.exchangeAuthCode
import be.bravinix.app.android.connections.deleteConnection
import be.bravinix.app.android.connections.fetchServerClientId
import be.bravinix.app.android.connections.fetchConnection
import be.bravinix.app.android.connections.syncConnection
import be.bravinix.app.android.connections.getServerAuthCodeFromIntent
import be.bravinix.app.android.connections.requestFitnessAuthorization
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.ui.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DataSourcesViewModel : ViewModel() {
    private val statusLiveData: MutableLiveData<SyncStatus> by lazy {
        MutableLiveData()
    }

    /**
     * Created on first access. The receiver is registered before the first load. That load only
     * reads stateData() after switching to Dispatchers.IO, so with the default synchronized lazy
     * it waits for this initializer to return rather than re-entering it.
     */
    private val stateLiveData: MutableLiveData<DataSourceState> by lazy {
        val state = MutableLiveData<DataSourceState>()
        registerUpdateReceiver()
        refreshDataSource()
        state
    }

    private fun unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(App.instance)
            .unregisterReceiver(updateReceiver)
    }

    fun getStatusLiveData(): LiveData<SyncStatus> = statusLiveData

    fun getStateLiveData(): LiveData<DataSourceState> = stateLiveData

    /**
     * Mutable views for internal posting. Callers outside only get the read-only LiveData from the
     * getters above.
     */
    private fun statusData(): MutableLiveData<SyncStatus> = statusLiveData

    private fun stateData(): MutableLiveData<DataSourceState> = stateLiveData

    private fun registerUpdateReceiver() {
        LocalBroadcastManager.getInstance(App.instance)
            .registerReceiver(updateReceiver, IntentFilter("PERFORMANCES_UPDATED"))
    }

    /**
     * Assigned during construction, so it is already set when the lazy state initializer registers
     * it.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "PERFORMANCES_UPDATED") {
                viewModelScope.launch {
                    silentlyLoadDataSource()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        unregisterUpdateReceiver()
    }

    /**
     * Clears the state to Empty, then opens the browser login for the uid passed to the first
     * callback. The second callback is empty.
     */
    fun registerFitbitDataSource(activity: Activity) = viewModelScope.launch(Dispatchers.IO) {
        stateData().postValue(DataSourceState.Empty)
        UserDataProvider.getUuid(activity, { openAuthUrl(activity, "https://portal.example/login/fitbit", it) }, {})
    }

    /**
     * Same flow as the Fitbit variant, but built with async, so callers get a Deferred instead of
     * a Job.
     */
    fun registerGarminDataSource(activity: Activity) = viewModelScope.async(Dispatchers.IO) {
        stateData().postValue(DataSourceState.Empty)
        UserDataProvider.getUuid(activity, { openAuthUrl(activity, "https://portal.example/login/garmin", it) }, {})
    }

    private fun openAuthUrl(activity: Activity, base: String, uid: String) {
        val uri = Uri.parse(base).buildUpon().appendQueryParameter("uid", uid).build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }


    // Google fit
    fun registerGoogleFitDataSource(activity: Activity) = viewModelScope.launch(Dispatchers.IO) {
        stateData().postValue(DataSourceState.Empty)

        // The server client id must be fetched before authorization, because
        // requestFitnessAuthorization takes it as an argument.
        val serverClientId = fetchServerClientId()
        // Request code 1 marks the Google Fit authorization result
        activity.requestFitnessAuthorization(serverClientId, 1)
    }

    /**
     * Request codes other than 1 are ignored. With code 1, an OK result that carries an auth code
     * goes to the exchange. An OK result without a code gives CreateError with the " (noAuthCode)"
     * suffix, and any other result code gives the plain message.
     */
    fun handleGoogleApiResult(requestCode: Int, resultCode: Int, data: Intent?) =
        viewModelScope.launch(Dispatchers.IO) {
            when (requestCode) {
                1 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val serverAuthCode = getServerAuthCodeFromIntent(data)
                        if (serverAuthCode != null) {
                            exchangeServerAuthCode(serverAuthCode)
                        } else {
                            val errorMessage =
                                (App.instance.resources
                                    .getString(R.string.data_source_create_google_fit_error)) + " (noAuthCode)"
                            stateData().postValue(DataSourceState.CreateError(errorMessage))
                            return@launch
                        }
                    } else {
                        val errorMessage =
                            (App.instance.resources.getString(R.string.data_source_create_google_fit_error))
                        stateData().postValue(DataSourceState.CreateError(errorMessage))
                        return@launch
                    }
                }
            }
        }

    /**
     * Runs inside the caller's IO coroutine. Any exception from the exchange is shown as the same
     * Google Fit creation error, without the suffix.
     */
    private fun exchangeServerAuthCode(serverAuthCode: String) {
        try {
            val dataSource = exchangeAuthCode(serverAuthCode)
            stateData().postValue(DataSourceState.GotDataSource(dataSource))
        } catch (error: Exception) {
            val errorMessage =
                (App.instance.resources.getString(R.string.data_source_create_google_fit_error))
            stateData().postValue(DataSourceState.CreateError(errorMessage))
        }
    }

    /**
     * DeletingDataSource is posted first so the UI can mark the item as busy. On success the state
     * returns to Initial. On failure the same source is shown again with the server error text.
     */
    fun removeDataSource(dataSource: SourceConnection) = viewModelScope.launch(Dispatchers.IO) {
        stateData().postValue(DataSourceState.DeletingDataSource(dataSource))
        try {
            deleteConnection(dataSource.id)
            stateData().postValue(DataSourceState.Initial)
        } catch (error: Exception) {
            stateData().postValue(
                DataSourceState.GotDataSource(
                    dataSource,
                    App.instance.resources.getString(R.string.data_source_sync_error_server_error)
                )
            )
        }
    }

    /**
     * Also called from the lazy state initializer, so the first observer always triggers a load.
     */
    fun refreshDataSource() {
        viewModelScope.launch {
            loadDataSource()
        }
    }

    fun requestSync() = viewModelScope.launch(Dispatchers.IO) {
        val dataSource = try {
            fetchConnection()
        } catch (e: Exception) {
            // As in loadDataSource, a failed fetch gives the UNKNOWN status.
            statusData().postValue(SyncStatus.UNKNOWN)
            return@launch
        }
        // A null connection gives NO_ACTIVE_DATA_SOURCE and a disabled one gives
        // DATA_SOURCE_NOT_SYNCABLE. Only an enabled connection reaches startSync, which launches
        // its own coroutine.
        if (dataSource == null) {
            statusData().postValue(SyncStatus.NO_ACTIVE_DATA_SOURCE)
        } else {
            if (dataSource.enabled) {
                startSync(dataSource)
            } else {
                statusData().postValue(SyncStatus.DATA_SOURCE_NOT_SYNCABLE)
            }
        }
    }

    /**
     * RequestingSync is posted first. On success, START_SYNC_SUCCESS goes to the status stream and
     * the returned connection replaces the old one. On failure no status is posted, and the old
     * connection is shown with the general sync error.
     */
    fun startSync(dataSource: SourceConnection) = viewModelScope.launch(Dispatchers.IO) {
        stateData().postValue(DataSourceState.RequestingSync(dataSource))

        try {
            val newDataSource = syncConnection(dataSource.id)
            statusData().postValue(SyncStatus.START_SYNC_SUCCESS)

            stateData().postValue(DataSourceState.GotDataSource(newDataSource))
        } catch (error: Exception) {
            stateData().postValue(
                DataSourceState.GotDataSource(
                    dataSource,
                    App.instance.resources.getString(R.string.data_source_sync_error_general)
                )
            )
        }
    }

    private suspend fun loadDataSource() {
        withContext(Dispatchers.IO) {
            // Idle signals loading. Because postValue keeps only the latest pending value, an
            // observer may never see Idle if the fetch returns before the main thread runs.
            stateData().postValue(DataSourceState.Idle)

            try {
                val dataSource = fetchConnection()
                if (dataSource == null) {
                    stateData().postValue(DataSourceState.Initial)
                } else {
                    stateData().postValue(DataSourceState.GotDataSource(dataSource))
                }
            } catch (e: Exception) {
                statusData().postValue(SyncStatus.UNKNOWN)
                stateData().postValue(
                    DataSourceState.FetchError(
                        App.instance.resources.getString(R.string.data_source_sync_error_server_error)
                    )
                )
            }
        }
    }

    /**
     * Used for broadcast-driven reloads. It skips Idle and swallows fetch errors, so a failed
     * refresh leaves the current state shown as it was.
     */
    private suspend fun silentlyLoadDataSource() {
        withContext(Dispatchers.IO) {
            try {
                val dataSource = fetchConnection()
                if (dataSource == null) {
                    stateData().postValue(DataSourceState.Initial)
                } else {
                    stateData().postValue(DataSourceState.GotDataSource(dataSource))
                }
            } catch (e: Exception) {
                return@withContext
            }
        }
    }
}
