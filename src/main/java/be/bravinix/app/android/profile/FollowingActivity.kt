/*
 * Lists the users that a given user follows, with pull-to-refresh and tap-to-open. onCreate
 * inflates the layout, shows an early toolbar count from ARG_NUM_FOLLOWING and reads ARG_USER_ID.
 * onStart closes the screen when there is no id, or else builds the adapter and calls
 * loadFollowing. A successful load replaces the adapter's users and sets the title from the list
 * size. A failure shows the error state with a retry that runs the load again. Tapping a
 * participant opens ParticipantActivity for that user.
 */
package be.bravinix.app.android.profile

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.FollowingBinding
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.participant.ParticipantAdapter
import be.bravinix.app.android.ui.SwipeRefreshActivity
import be.bravinix.app.android.view.MultiStateView
import org.jetbrains.anko.internals.AnkoInternals

class FollowingActivity : SwipeRefreshActivity() {
    private lateinit var binding: FollowingBinding
    private var userId: String = "0"

    private fun loadFollowing() {
        swipeRefresh.isRefreshing = true

        UserDataProvider.requestFollowing(applicationContext,
            { following ->
                binding.container.state = MultiStateView.State.CONTENT
                (binding.followingList.adapter as ParticipantAdapter).setUsers(following)
                // The loaded list size replaces the count from the intent, e.g. 7 returned users
                // puts 7 into followings_title.
                setToolbarTitle(String.format(getString(R.string.followings_title), following.size))
                swipeRefresh.isRefreshing = false
            }, { error ->
                swipeRefresh.isRefreshing = false
                binding.container.setErrorState(error)
                binding.container.setOnTapToRetryClickListener { loadFollowing() }
            }, userId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FollowingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Holds the count passed as ARG_NUM_FOLLOWING, or 0 when the extras or the key are
        // missing.
        val followers = this.intent.extras?.getInt("ARG_NUM_FOLLOWING", 0) ?: 0

        setToolbarTitle(String.format(getString(R.string.followings_title), followers))
        this.intent.extras?.let {
            userId = it.getString("ARG_USER_ID") ?: userId
        }
    }

    override fun onStart() {
        super.onStart()
        // "0" means no user id was passed in
        if (userId == "0") {
            // Without a user id the screen closes, and the return skips the adapter setup and the
            // load.
            finish()
            return
        }

        binding.followingList.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // A new adapter and refresh listener are made on each onStart, so coming back to the
        // screen reloads the list.
        binding.followingList.adapter = ParticipantAdapter(object : ParticipantAdapter.OnParticipantClickListener {
            override fun onParticipantClick(userId: String) {
                AnkoInternals.internalStartActivity(this@FollowingActivity, ParticipantActivity::class.java, arrayOf("ARG_USER_ID" to userId))
            }
        })

        swipeRefresh.setOnRefreshListener(FollowingRefreshListener { loadFollowing() })
        loadFollowing()
    }
}
