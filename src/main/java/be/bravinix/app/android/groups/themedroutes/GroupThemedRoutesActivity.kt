/*
 * Shows the themed routes of one group in a vertical list with pull-to-refresh. onCreate reads the
 * group id from the launching intent and closes the screen when it is missing. Otherwise it wires
 * the refresh gesture and starts the first load. Each load asks ThemedRouteDataProvider for that
 * group's routes. On success the routes go to the adapter and the content is shown; on failure an
 * error state is shown, and tapping retry loads again. Tapping a route opens its detail screen
 * with the route and group ids.
 */
package be.bravinix.app.android.groups.themedroutes

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivityGroupThemedRoutesBinding
import be.bravinix.app.android.domain.dataprovider.ThemedRouteDataProvider
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.groups.dashboard.ThemedRouteAdapter
import be.bravinix.app.android.themedroutes.ui.ThemedRouteDetailActivity
import be.bravinix.app.android.ui.SwipeRefreshActivity
import be.bravinix.app.android.view.MultiStateView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.startActivity

class GroupThemedRoutesActivity : SwipeRefreshActivity() {

    private lateinit var binding: ActivityGroupThemedRoutesBinding

    var groupId: String? = null
        private set

    private fun loadThemedRoutes() {
        // The spinner is turned on here, so the first load shows it as well as swipe-triggered
        // ones; both callbacks turn it off.
        swipeRefresh.isRefreshing = true

        ThemedRouteDataProvider.requestThemedRoutesListViewModels(
            applicationContext,
            {
                swipeRefresh.isRefreshing = false
                binding.container.state = MultiStateView.State.CONTENT

                (binding.themedRoutesList.adapter as ThemedRouteAdapter).setRoutes(it)
            },
            {
                FirebaseCrashlytics.getInstance().log("requestThemedRoutesListViewModels ${it.name}")
                binding.container.setErrorState(it)
                binding.container.setOnTapToRetryClickListener {
                    loadThemedRoutes()
                }
                swipeRefresh.isRefreshing = false
            },
            groupId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityGroupThemedRoutesBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setToolbarTitle(getString(R.string.themedroutes_title))

        binding.themedRoutesList.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        // groupId is read when a route is tapped, not here, so it already holds the value set
        // below; when it is null the activity finishes before any tap can happen.
        binding.themedRoutesList.adapter = ThemedRouteAdapter { themedRouteId ->
            startActivity<ThemedRouteDetailActivity>(
                "ARG_THEMED_ROUTE_ID" to themedRouteId,
                "ARG_GROUP_ID" to groupId.toString()
            )
        }

        groupId = intent.extras?.getString(GroupDetailActivity.getGroupIdExtraKey())

        if(groupId != null) {
            swipeRefresh.setOnRefreshListener(ThemedRoutesRefreshListener {
                loadThemedRoutes()
            })

            loadThemedRoutes()
        }
        else {
            finish()
        }
    }
}
