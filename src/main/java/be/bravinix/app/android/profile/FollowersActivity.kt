/*
 * Lists the users who follow a given user, with pull-to-refresh and tap-to-open. onCreate inflates
 * the layout, shows an early toolbar count from ARG_NUM_FOLLOWERS and reads ARG_USER_ID. onStart
 * builds the adapter and calls loadFollowers. A successful load replaces the adapter's users and
 * rewrites the title with the real count. A failure shows the error state with a retry that runs
 * the load again. Tapping a participant opens ParticipantActivity for that user.
 */
package be.bravinix.app.android.profile

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.FollowersBinding
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.participant.ParticipantAdapter
import be.bravinix.app.android.ui.SwipeRefreshActivity
import be.bravinix.app.android.view.MultiStateView
import org.jetbrains.anko.internals.AnkoInternals

class FollowersActivity : SwipeRefreshActivity() {
    private lateinit var binding: FollowersBinding
    private var userId: String = "0"

    private fun loadFollowers() {
        swipeRefresh.isRefreshing = true

        UserDataProvider.requestFollowers(applicationContext,
            { followers ->
                binding.container.state = MultiStateView.State.CONTENT
                (binding.followersList.adapter as ParticipantAdapter).setUsers(followers)
                // The loaded list size replaces the count from the intent, e.g. 12 returned users
                // puts 12 into followers_title.
                setToolbarTitle(String.format(getString(R.string.followers_title), followers.size))
                swipeRefresh.isRefreshing = false
            }, { error ->
                swipeRefresh.isRefreshing = false
                binding.container.setErrorState(error)
                binding.container.setOnTapToRetryClickListener { loadFollowers() }
            }, userId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FollowersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Falls back to 0 when the extras or the key are missing.
        val followers = this.intent.extras?.getInt("ARG_NUM_FOLLOWERS", 0) ?: 0
        setToolbarTitle(String.format(getString(R.string.followers_title), followers))
        this.intent.extras?.let {
            userId = it.getString("ARG_USER_ID") ?: userId
        }
    }

    override fun onStart() {
        super.onStart()
        // "0" means no user id was passed in
        if (userId == "0")
            // Without an id nothing is set up or loaded, but the activity stays open with an empty
            // list, whereas FollowingActivity finishes instead.
            return

        binding.followersList.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // A new adapter and refresh listener are made on each onStart, so returning to the screen
        // reloads the list from scratch.
        binding.followersList.adapter = ParticipantAdapter(object : ParticipantAdapter.OnParticipantClickListener {
            override fun onParticipantClick(userId: String) {
                AnkoInternals.internalStartActivity(this@FollowersActivity, ParticipantActivity::class.java, arrayOf("ARG_USER_ID" to userId))
            }
        })

        swipeRefresh.setOnRefreshListener(FollowersRefreshListener { loadFollowers() })
        loadFollowers()
    }
}
