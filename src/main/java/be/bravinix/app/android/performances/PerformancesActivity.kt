/*
 * Shows the individual performance records of one user for one day and lets each record be edited
 * in a ManualPerformanceDialogFragment. onCreate reads the day and the user id from the intent,
 * builds the list and loads it once. While the activity is started, an updatedPerformancesAction
 * broadcast reloads it. The companion exposes the extra keys so callers such as
 * DayPerformancesActivity can build the intent.
 */
package be.bravinix.app.android.performances

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivityPerformancesBinding
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.performances.adapter.PerformancesAdapter
import be.bravinix.app.android.performances.model.PerformanceRecord
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.ToolbarActivity
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.view.MultiStateView
import be.bravinix.app.android.view.PerformanceFabView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date

class PerformancesActivity : ToolbarActivity() {

    private lateinit var date: Date

    private lateinit var binding: ActivityPerformancesBinding

    /**
     * Public and lateinit. It is left unset when the intent has no user id extra, so nothing
     * loads, and the receiver checks isInitialized.
     */
    lateinit var userId: String

    private val dayReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Without a user id nothing was loaded, so there is nothing to reload
            if (intent?.action == PerformanceDataProvider.updatedPerformancesAction && ::userId.isInitialized) {
                loadPerformances()
            }
        }
    }

    /**
     * This method requires date and userId to be set. It shows progress, then either CONTENT with
     * the records or the error state, whose tap retries this method.
     */
    private fun loadPerformances() {
        showProgress()

        PerformanceDataProvider.requestPerformancesForDay(
            applicationContext,
            date,
            { performances ->
                hideProgress()
                binding.container.setState(MultiStateView.State.CONTENT)
                bindPerformances(performances)
            },
            {
                hideProgress()
                FirebaseCrashlytics.getInstance().log("requestPerformancesForDay ${it.name}")
                binding.container.setErrorState(it)
                binding.container.setOnTapToRetryClickListener { loadPerformances() }
            }, userId
        )
    }

    private fun bindPerformances(performances: List<PerformanceRecord>) {
        val adapter = binding.performancesList.adapter as PerformancesAdapter
        // The Boolean is true only when this user id equals the stored participantId, telling the
        // adapter the records are the participant's own.
        adapter.updatePerformances(performances, userId == AppPreferences.credentialsStore.participantId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing day extra gives 0, which is the epoch start.
        val time = intent.getLongExtra(ARG_DAY_KEY, 0)
        date = Date(time)
        binding = ActivityPerformancesBinding.inflate(layoutInflater)
        // The binding is not passed to setContentView. Its root is added to the existing
        // content_frame view, which must already exist after super.onCreate.
        val frameLayout = findViewById<FrameLayout>(R.id.content_frame)
        frameLayout.addView(binding.root)

        binding.performancesList.adapter =
            PerformancesAdapter(object : PerformancesAdapter.PerformanceListener {
                override fun onEdit(performance: PerformanceRecord) {
                    // The dialog is prefilled with the record's id, type, date as epoch
                    // milliseconds, steps and duration.
                    val ft = supportFragmentManager.beginTransaction()

                    val dialog = ManualPerformanceDialogFragment.newEditInstance(
                        performance.id,
                        performance.performanceType,
                        performance.date.time,
                        performance.steps,
                        performance.duration
                    )

                    ft.add(dialog, "")
                    ft.commit()
                }
            })

        binding.performancesList.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)

        // The title shows the day as two-digit day, two-digit month and four-digit year, using the
        // default locale and time zone.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        val dateString = sdf.format(date)
        setToolbarTitle(dateString)

        if (intent.extras != null && intent.extras!!.containsKey(ARG_USER_ID_KEY)) {
            // A null value falls back to an empty string, so loading still goes ahead.
            userId = intent.extras?.getString(ARG_USER_ID_KEY) ?: ""

            loadPerformances()
            if (userId == AppPreferences.credentialsStore.participantId) {
                // Own performances -> show the performance fab
                binding.fabLayout.addView(PerformanceFabView(this, supportFragmentManager))
            }
        }
    }

    /**
     * The receiver lives only between onStart and onStop, while the first load runs in onCreate
     * and not here.
     */
    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(App.instance)
            .registerReceiver(dayReceiver, IntentFilter(PerformanceDataProvider.updatedPerformancesAction))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(App.instance)
            .unregisterReceiver(dayReceiver)
    }

    companion object {
        private const val ARG_USER_ID_KEY = "ARG_USER_ID"

        /**
         * Public getters over the private constants, which callers such as DayPerformancesActivity
         * use to put the user id and the day milliseconds into the intent.
         */
        val userIdKey: String
            get() = ARG_USER_ID_KEY

        private const val ARG_DAY_KEY = "ARG_DAY"

        val dayKey: String
            get() = ARG_DAY_KEY
    }
}
