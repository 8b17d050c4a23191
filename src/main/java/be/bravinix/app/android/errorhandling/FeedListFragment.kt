/*
 * Shows one tab's feed in a RecyclerView with pull-to-refresh and endless paging, and on the You
 * tab also passes today's step count to the adapter. onCreateView reads the tab from the
 * arguments, builds the adapter with two click handlers and inflates the binding. onViewCreated
 * then calls setupFeedList, which wires the scroll listener and swipe gesture and starts the first
 * load. Later pages are requested with the adapter's current item count as offset and appended.
 * Between onStart and onStop a local broadcast receiver reloads the step count whenever
 * performances are updated.
 */
package be.bravinix.app.android.errorhandling

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.FeedListBinding
import be.bravinix.app.android.domain.dataprovider.FeedDataProvider
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.search.item.FeedListItem
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.performances.DayPerformancesActivity
import be.bravinix.app.android.profile.BadgesActivity
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.util.EndlessScrollListener
import be.bravinix.app.android.util.AppPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Feed list for one tab; tabType picks the feed of the people followed (tabFollowing) or the
 * participant's own feed (tabYou).
 */
class FeedListFragment : Fragment() {

    /**
     * newInstance puts the tab type into the fragment arguments, which the framework restores when
     * it recreates the fragment, so onCreateView can read it back.
     */
    companion object {
        val argTabType = "ARG_TAB_TYPE"
        val tabFollowing = 0
        val tabYou = 1
        fun newInstance(tabType: Int): Fragment {
            return FeedListFragment().apply {
                arguments = Bundle().apply {
                    putInt(argTabType, tabType)
                }
            }
        }
    }

    /**
     * Created in onCreateView; any earlier use throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FeedAdapter
    private var _binding: FeedListBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView has set _binding.
     */
    private val binding: FeedListBinding get() = _binding!!
    /**
     * Holds 0, which equals tabFollowing, until onCreateView sets it from the arguments.
     */
    private var tabType = 0



    /**
     * A full refresh reloads the first feed page and, on the You tab, today's steps.
     */
    private fun refreshFeed() {
        binding.swipeRefresh.isRefreshing = true
        loadFeedItems()
        loadTodaySteps()
    }

    private fun loadFeedItems(){
        binding.swipeRefresh.isRefreshing = true
        // An empty result hides the list and shows tvEmpty, while a non-empty one does the
        // reverse. setItems replaces whatever the adapter held. On error the failure is only
        // logged and the spinner stopped, so the items already shown stay on screen.
        FeedDataProvider.requestFeedItems(
            activity!!,
            result = {
                binding.tvEmpty.visibility = View.GONE
                binding.rvFeed.visibility = View.VISIBLE
                if(it.isEmpty()) {
                    binding.tvEmpty.visibility = View.VISIBLE
                    binding.rvFeed.visibility = View.GONE
                }
                adapter.setItems(it)
                binding.swipeRefresh.isRefreshing = false
            },
            error = {
                FirebaseCrashlytics.getInstance().log("requestFeedItems ${it.name}")
                binding.swipeRefresh.isRefreshing = false
            },
            onlyPersonalFeed = tabType == tabYou
        )
    }

    private fun loadMoreFeedItems(){
        binding.swipeRefresh.isRefreshing = true
        // The offset is the adapter's current item count: with 20 items shown, the next request
        // starts at 20. Results are appended, and an error only stops the spinner.
        FeedDataProvider.requestFeedItems(
            activity!!,
            result = {
                adapter.addItems(it)
                binding.swipeRefresh.isRefreshing = false
            },
            error = {
                binding.swipeRefresh.isRefreshing = false
            },
            onlyPersonalFeed = tabType == tabYou,
            offset = adapter.items.size
        )
    }

    private fun loadTodaySteps() {
        // Only the You tab shows a step count; on the following tab this does nothing.
        if (tabType == tabYou) {
            // With days = 1, the last value of the returned map is taken as today's steps. An
            // empty map sets 0.
            PerformanceDataProvider.requestLastWeekDayPerformances(
                activity!!,
                days = 1,
                result = { stepsPerDay ->
                    adapter.setSteps(stepsPerDay.values.lastOrNull() ?: 0)
                },
                error = {}
            )
        }
    }

    private fun setupFeedList() {
        binding.rvFeed.adapter = adapter
        // The same layout manager is handed to EndlessScrollListener, which is built on it.
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvFeed.layoutManager = linearLayoutManager
        binding.rvFeed.addOnScrollListener(object : EndlessScrollListener(linearLayoutManager){
            // page and totalItemsCount are ignored; the offset comes from the adapter size.
            // The header row counts as an item, so nothing more is asked before the first page came.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (adapter.items.isNotEmpty()) loadMoreFeedItems()
            }
        })

        binding.swipeRefresh.setColorSchemeResources(R.color.green)
        // The swipe gesture runs the same full refresh as the first load.
        binding.swipeRefresh.setOnRefreshListener(RefreshListener {
            refreshFeed()
        })

        // Starts the first load as soon as the list is wired.
        refreshFeed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments fall back to the You tab, not tabFollowing.
        tabType = arguments?.getInt(argTabType, tabYou) ?: tabYou
        // The adapter gets the tab type plus the handler for feed item taps and the handler for
        // the performances entry.
        adapter = FeedAdapter(tabType, createItemClickHandler(), createPerformancesClickHandler())
        _binding = FeedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The subjectType picks the screen to open, and subjectId is passed under each screen's own
     * extra key. Any other subjectType, such as an unknown value, does nothing.
     */
    private fun createItemClickHandler(): (FeedListItem) -> Unit {
        return { item ->
            when (item.subjectType) {
                "group" -> {
                    val argPairs = arrayOf(GroupDetailActivity.getGroupIdExtraKey() to item.subjectId)
                    AnkoInternals.internalStartActivity(requireActivity(), GroupDetailActivity::class.java, argPairs)
                }
                "badge" -> {
                    val argPairs = arrayOf(BadgesActivity.userIdKey to item.subjectId)
                    AnkoInternals.internalStartActivity(requireActivity(), BadgesActivity::class.java, argPairs)
                }
                "follow" -> {
                    val argPairs = arrayOf("ARG_USER_ID" to item.subjectId)
                    AnkoInternals.internalStartActivity(requireActivity(), ParticipantActivity::class.java, argPairs)
                }
            }
        }
    }

    private fun createPerformancesClickHandler() : () -> Unit {
        return {
            // Always opens the signed-in participant's own performances, using the participant id
            // from credentialsStore rather than anything from a feed item.
            val argPairs = arrayOf("ARG_USER_ID" to AppPreferences.credentialsStore.participantId)
            AnkoInternals.internalStartActivity(requireActivity(), DayPerformancesActivity::class.java, argPairs)
        }
    }

    /**
     * Reloads only today's steps when performances change; feed items are left as they are.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
       override fun onReceive(context: Context?, intent: Intent?) {
           // Only this action is acted on. It is also the only action the IntentFilter in onStart
           // lets through.
           if (intent?.action == PerformanceDataProvider.updatedPerformancesAction) {
               loadTodaySteps()
           }
       }
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so step updates are only handled while the
        // fragment is started.
        LocalBroadcastManager.getInstance(App.instance)
            .registerReceiver(refreshReceiver, IntentFilter(PerformanceDataProvider.updatedPerformancesAction))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(refreshReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the adapter and binding that setupFeedList uses already
        // exist.
        setupFeedList()
    }

}
