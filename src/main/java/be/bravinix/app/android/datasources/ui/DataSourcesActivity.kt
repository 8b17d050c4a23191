/*
 * Lets the user link one external fitness data source, then shows and manages that connection.
 * onCreate inflates the binding, gets DataSourcesViewModel and observes its state; on each new
 * state it clears binding.container and inflates exactly one panel: a loader, the option buttons
 * with an optional error, or a detail card for the connection. Button clicks call back into the
 * model to register, remove or sync, and their outcome reaches the screen only through the
 * observed state. Callback intents, at launch or through onNewIntent, are checked for an error
 * path segment, and onActivityResult passes its results to the model.
 */
package be.bravinix.app.android.datasources.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.DataSourcesBinding
import be.bravinix.app.android.connections.SourceConnection
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.ui.ToolbarActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat

class DataSourcesActivity : ToolbarActivity() {

    private lateinit var model: DataSourcesViewModel

    private lateinit var binding: DataSourcesBinding

    /**
     * The safe-call chain gives null for a missing intent, URI or segment list, and null is not
     * equal to true, so no alert appears in those cases.
     */
    private fun handleCallbackIntent(intent: Intent?) {

        if (intent?.data?.pathSegments?.contains("error") == true) {
            alert(
                    getString(R.string.data_source_connect_callback_error),
                    getString(R.string.general_error_title)) {
                positiveButton(R.string.general_ok) {}
            }.show()
        }
    }

    private fun connectFitbit() {
        model.registerFitbitDataSource(this)
    }

    private fun connectGarmin() {
        model.registerGarminDataSource(this)
    }

    private fun connectGoogleFit() {
        model.registerGoogleFitDataSource(this)
    }

    /**
     * Inflating with binding.container as root attaches the card, so the container must be cleared
     * first or cards pile up. With the defaults, GotDataSource passes only an error, while the
     * deleting and sync-requesting states each set one flag that disables the matching button.
     */
    private fun showDataSource(
            connection: SourceConnection,
            error: String? = null,
            deleting: Boolean = false,
            requestingSync: Boolean = false) {
        val view = layoutInflater.inflate(R.layout.view_data_source, binding.container)

        val ivSource: ImageView = view.findViewById(R.id.ivDataSource)

        connection.sourceType.iconResId?.let { res ->
            ivSource.apply {
                visibility = View.VISIBLE
                setImageResource(res)
            }
        }

        val tvDescription: TextView = view.findViewById(R.id.txtDataSourceDescription)
        tvDescription.apply {
            text = getString(R.string.data_source_view_service_title, connection.sourceName)
        }
        val deleteButton: Button = view.findViewById(R.id.btnRemoveDataSource)

        deleteButton.onClick { model.removeDataSource(connection) }
        deleteButton.isEnabled = !deleting

        val requestSyncButton: Button = view.findViewById(R.id.btnSync)

        // A disabled connection gets no sync button at all. An enabled one hides the button while
        // syncing so that txtSyncing shows in its place.
        if (connection.enabled) {
            requestSyncButton.onClick { model.startSync(connection) }
            requestSyncButton.isEnabled = !requestingSync
            // The sync button and the syncing text are mutually exclusive on syncing.
            requestSyncButton.visibility = if (connection.syncing) View.GONE else View.VISIBLE

        } else {
            requestSyncButton.visibility = View.GONE
        }

        val txtSyncing: TextView = view.findViewById(R.id.txtSyncing)
        txtSyncing.visibility = if (connection.syncing) View.VISIBLE else View.GONE

        // A null lastUpdated falls back to the no-sync-yet string. SimpleDateFormat built from a
        // pattern alone uses the default locale and time zone.
        val lastSyncText = connection.lastUpdated?.let { last ->
            SimpleDateFormat("dd/MM/yyyy HH:mm").format(last)
        } ?: resources.getString(R.string.data_source_view_no_sync_yet)

        view.findViewById<TextView>(R.id.txtLastSync).apply { text = lastSyncText }
        view.findViewById<TextView>(R.id.txtIdentifier).apply { text = connection.identifier }
        view.findViewById<TextView>(R.id.txtIdentifierType).apply { text = connection.identifierType }
        // The error line is hidden when there is no error, so the card shows no empty error row.
        view.findViewById<TextView>(R.id.txtError).apply {
            if (error != null) {
                text = error
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun showLoader() {
        layoutInflater.inflate(R.layout.view_data_source_loader, binding.container)
    }

    /**
     * When error is null, txtError keeps the text the layout gives it. The nullable lookup means a
     * layout without txtError simply skips the message.
     */
    private fun showOptions(error: String? = null) {

        val optionsView =
                layoutInflater.inflate(R.layout.view_data_source_options, binding.container)

        optionsView.findViewById<View>(R.id.btnRegisterGoogleFit).onClick {
            connectGoogleFit()
        }
        optionsView.findViewById<View>(R.id.btnRegisterGarmin).onClick { connectGarmin() }
        optionsView.findViewById<View>(R.id.btnRegisterFitbit).onClick { connectFitbit() }

        if (error != null) {
            optionsView.findViewById<TextView?>(R.id.txtError)?.text = error
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on regardless of request code; the model decides whether the code
        // is its own.
        model.handleGoogleApiResult(requestCode, resultCode, data)
    }

    /**
     * When this activity is the root of its task, going back would leave the app, so it opens
     * MainActivity and finishes instead.
     */
    override fun onBackPressed() {
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataSourcesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        model = ViewModelProviders.of(this).get(DataSourcesViewModel::class.java)

        model.getStateLiveData().observe(this) {
            // Every show method appends to the container, so clearing it here keeps exactly one
            // panel on screen.
            binding.container.removeAllViews()
            when (it) {
                is DataSourceState.Idle, is DataSourceState.Empty -> showLoader()
                is DataSourceState.FetchError -> showOptions(it.error)
                is DataSourceState.CreateError -> showOptions(it.error)
                is DataSourceState.Initial -> showOptions()
                is DataSourceState.GotDataSource -> showDataSource(it.dataSource, it.error)
                is DataSourceState.DeletingDataSource -> showDataSource(it.dataSource, deleting = true)
                is DataSourceState.RequestingSync -> showDataSource(it.dataSource, requestingSync = true)
            }
        }

        // Only the launch intent is checked here; later callback intents arrive through
        // onNewIntent.
        handleCallbackIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The model reloads the data source before the error check, so one callback both refreshes
        // the state and may show the alert.
        model.refreshDataSource()
        handleCallbackIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // After handling home, the method still returns the superclass result.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
