/*
 * Shows a scrolling list of per-day performance totals for either one user or one group. onCreate
 * picks the user or group from the intent extras and hides that choice behind a
 * DayPerformancesStrategy. Each onStart builds a fresh adapter and scroll listener and loads the
 * first page of 7, starting from now. Scrolling to the end asks for 10 more, starting the day
 * before the last date the adapter holds. While the activity is started, an
 * updatedPerformancesAction broadcast rebuilds the list and reloads it.
 */
package be.bravinix.app.android.performances

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivityPerformancesDayBinding
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.performances.adapter.DayPerformancesAdapter
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.ToolbarActivity
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.util.EndlessScrollListener
import be.bravinix.app.android.view.MultiStateView
import be.bravinix.app.android.view.PerformanceFabView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.startActivity
import java.util.Calendar
import java.util.Date

class DayPerformancesActivity : ToolbarActivity() {

    private lateinit var binding: ActivityPerformancesDayBinding

    /**
     * Assigned in onCreate, and read by onStart, the scroll listener and the receiver, so onCreate
     * must finish choosing a strategy before any of them runs.
     */
    private lateinit var strategy: DayPerformancesStrategy

    private val dayChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == PerformanceDataProvider.updatedPerformancesAction) {
                // The list is rebuilt before the reload, so the fresh totals go into a new adapter
                // with a new scroll listener rather than into the list already paged further down.
                setupRecyclerView()
                refresh()
            }
        }
    }

    // Loads day totals either for a single user or for a group
    private interface DayPerformancesStrategy {
        /**
         * Both callers ignore the Boolean passed to result. since is where the request starts, and
         * count is the page size: 7 on the first load and 10 per scroll page.
         */
        fun load(
            context: Context,
            result: (Map<Date, Int>, Boolean) -> Unit,
            error: (ErrorCode) -> Unit,
            since: Date,
            count: Int
        )

        fun createAdapter(): DayPerformancesAdapter
    }

    /**
     * context is the activity that created the strategy and is used only to start
     * PerformancesActivity from a row click.
     */
    private class UserDayPerformancesStrategy(private val userId: String, private val context: Context):
        DayPerformancesStrategy {

        override fun load(
            context: Context,
            result: (Map<Date, Int>, Boolean) -> Unit,
            error: (ErrorCode) -> Unit,
            since: Date,
            count: Int
        ) {
            PerformanceDataProvider.requestDayPerformances(
                context,
                result,
                error,
                since,
                count,
                userId
            )
        }

        override fun createAdapter(): DayPerformancesAdapter {
            // Rows are clickable only when this user id equals the stored participantId. A click
            // opens PerformancesActivity with the row's Date as epoch milliseconds under dayKey,
            // which that activity reads back with getLongExtra, plus the user id.
            return if (userId == AppPreferences.credentialsStore.participantId) {
                DayPerformancesAdapter {
                    context.startActivity<PerformancesActivity>(
                        Pair(PerformancesActivity.dayKey, it.time),
                        Pair(PerformancesActivity.userIdKey, userId)
                    )
                }
            }
            else DayPerformancesAdapter()
        }
    }

    private class GroupDayPerformancesStrategy(private val groupId: String):
        DayPerformancesStrategy {
        override fun load(
            context: Context,
            result: (Map<Date, Int>, Boolean) -> Unit,
            error: (ErrorCode) -> Unit,
            since: Date,
            count: Int
        ) {
            PerformanceDataProvider.requestGroupDayPerformances(
                context,
                result,
                error,
                since,
                count,
                groupId
            )
        }

        override fun createAdapter(): DayPerformancesAdapter {
            // Group rows get no click handler, so they never open a detail screen.
            return DayPerformancesAdapter()
        }

    }

    /**
     * Failures here are only logged, so the shown rows and the container state stay as they were.
     * Results go to addDayPerformances, while the first page goes to setDayPerformances.
     */
    private fun loadMore(lastDate: Date) {
        strategy.load(
            applicationContext,
            { performances, _ ->
                (binding.dayPerformancesList.adapter as DayPerformancesAdapter).addDayPerformances(performances)
            },
            { error ->
                FirebaseCrashlytics.getInstance().log("requestDayPerformances(loadMore) ${error.name}")
            },
            lastDate,
            10
        )
    }

    private fun showDayPerformances(performances: Map<Date, Int>) {
        (binding.dayPerformancesList.adapter as DayPerformancesAdapter).setDayPerformances(performances)
    }

    private fun setupRecyclerView() {
        binding.dayPerformancesList.adapter = strategy.createAdapter()

        // A new layout manager is created each time because the scroll listener below is built
        // around this exact instance.
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        binding.dayPerformancesList.layoutManager = layoutManager

        // Set up again on each start and update: the earlier listener would load each page once more
        binding.dayPerformancesList.clearOnScrollListeners()
        binding.dayPerformancesList.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Example: if the adapter's last date is day D, one day is subtracted and 10 days
                // are requested starting at D minus one, so day D is not fetched again.
                val lastVisibleDay = (binding.dayPerformancesList.adapter as DayPerformancesAdapter).getLastDate()

                val cal = Calendar.getInstance()
                cal.time = lastVisibleDay
                cal.add(Calendar.DATE, -1)

                loadMore(cal.time)
            }
        })
    }

    private fun refresh() {
        loadDayPerformances()
    }

    /**
     * Used for the first load, for updates and for tap-to-retry, and always asks for 7 starting
     * from the current moment. Success switches to CONTENT and replaces the rows. Failure shows
     * the error state, and tapping it reruns this method.
     */
    private fun loadDayPerformances() {
        showProgress()

        strategy.load(
            applicationContext,
            { performances, _ ->
                hideProgress()
                binding.container.setState(MultiStateView.State.CONTENT)
                showDayPerformances(performances)
            },
            { error ->
                hideProgress()
                FirebaseCrashlytics.getInstance().log("requestDayPerformances ${error.name}")
                binding.container.setErrorState(error)
                binding.container.setOnTapToRetryClickListener {
                    loadDayPerformances()
                }
            },
            Date(),
            7
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPerformancesDayBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setToolbarTitle(getString(R.string.performance_title))

        // A user id wins when both extras are present. With neither, the activity throws, so
        // callers must pass at least one of them.
        if (intent.extras != null && intent.extras!!.containsKey(ARG_USER_ID)) {
            val userId = intent.extras!!.getString(ARG_USER_ID)!!
            strategy = UserDayPerformancesStrategy(userId, this)


            // The floating action button is added only for the stored participant's own totals.
            if (intent.extras!![ARG_USER_ID] == AppPreferences.credentialsStore.participantId) {
                binding.fabLayout.addView(PerformanceFabView(this, supportFragmentManager))
             }
        } else if (intent.extras != null && intent.extras!!.containsKey(ARG_GROUP_ID)) {
            val groupId = intent.extras!!.getString(ARG_GROUP_ID)!!
            strategy = GroupDayPerformancesStrategy(groupId)
        } else {
            throw IllegalArgumentException("Intent must either contain a user id or a group id")
        }
    }

    override fun onStart() {
        super.onStart()
        // Updates that arrive while the activity is stopped are missed, and the reload that
        // follows in onStart covers them.
        LocalBroadcastManager.getInstance(App.instance)
            .registerReceiver(dayChangeReceiver, IntentFilter(PerformanceDataProvider.updatedPerformancesAction))

        setupRecyclerView()
        refresh()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(App.instance)
            .unregisterReceiver(dayChangeReceiver)
    }

    companion object {
        private const val ARG_USER_ID = "ARG_USER_ID"
        private const val ARG_GROUP_ID = "ARG_GROUP_ID"
    }
}
