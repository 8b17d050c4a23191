/*
 * Shows a user's badges in a vertical list with pull-to-refresh. onCreate reads the user id from
 * the intent extras, sets up the binding, toolbar and adapter, then calls loadBadges, which also
 * runs on each swipe and on tap-to-retry after an error. On success the container switches to
 * content and the badge list goes to BadgesAdapter.
 */
package be.bravinix.app.android.profile

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.BadgesBinding
import be.bravinix.app.android.domain.dataprovider.BadgeDataProvider
import be.bravinix.app.android.ui.SwipeRefreshActivity
import be.bravinix.app.android.view.MultiStateView
import com.google.firebase.crashlytics.FirebaseCrashlytics

class BadgesActivity : SwipeRefreshActivity() {
    private lateinit var binding: BadgesBinding
    /**
     * Stays "0" when the extras exist but hold no user id.
     */
    private var userId: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras finish() is called, but onCreate keeps going, so the layout is still
        // built and the first load still starts.
        intent.extras?.let {
            userId = it.getString(userIdKey) ?: "0"
        } ?: run {
            finish()
        }

        binding = BadgesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.badges_title))

        binding.badgesList.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        binding.badgesList.adapter = BadgesAdapter()

        swipeRefresh.setOnRefreshListener(BadgesRefreshListener { loadBadges() })
        loadBadges()
    }

    private fun loadBadges() {
        swipeRefresh.isRefreshing = true
        // Both callbacks stop the refresh spinner, and the error path adds a retry tap that calls
        // this method again.
        BadgeDataProvider.requestBadgeItemViewModels(applicationContext,
            { badges ->
                binding.container.state = MultiStateView.State.CONTENT
                swipeRefresh.isRefreshing = false
                (binding.badgesList.adapter as BadgesAdapter).setBadges(badges)
            }, { error ->
                swipeRefresh.isRefreshing = false
                // Only the error's enum name is logged to Crashlytics.
                FirebaseCrashlytics.getInstance().log("requestBadgeItemViewModels ${error.name}")
                binding.container.setErrorState(error)
                binding.container.setOnTapToRetryClickListener { loadBadges() }
            }, userId)
    }

    companion object {
        /**
         * The same "ARG_USER_ID" string that the follower screens read as a literal.
         */
        val userIdKey = "ARG_USER_ID"
    }
}
