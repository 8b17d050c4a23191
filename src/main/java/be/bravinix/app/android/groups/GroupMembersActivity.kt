/*
 * Shows the members of one group in a pull-to-refresh list. onCreate reads the group id from the
 * launching intent and closes the screen if it is missing. Otherwise it wires the list, the
 * refresh gesture and a first load. Each load goes through GroupDataProvider: the success callback
 * fills the ParticipantAdapter, and the error callback shows an error state with tap-to-retry.
 * Both callbacks stop the refresh spinner, and tapping a member opens ParticipantActivity for that
 * user.
 */
package be.bravinix.app.android.groups

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivityGroupMembersBinding
import be.bravinix.app.android.domain.dataprovider.GroupDataProvider
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.participant.ParticipantAdapter
import be.bravinix.app.android.ui.SwipeRefreshActivity
import be.bravinix.app.android.view.MultiStateView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.startActivity

class GroupMembersActivity : SwipeRefreshActivity() {

    /**
     * Anyone can read this, but it is set only here, from the intent extras in onCreate.
     */
    var groupId: String? = null
        private set

    private lateinit var binding: ActivityGroupMembersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityGroupMembersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.group_members_title))

        binding.membersList.layoutManager = LinearLayoutManager(applicationContext)
        binding.membersList.adapter =
                ParticipantAdapter(object : ParticipantAdapter.OnParticipantClickListener {
                    override fun onParticipantClick(userId: String) {
                        this@GroupMembersActivity.startActivity<ParticipantActivity>("ARG_USER_ID" to userId)
                    }
                })

        groupId = intent.extras?.getString(GroupDetailActivity.getGroupIdExtraKey())

        if (groupId != null) {
            // Reads the current group id each time the list is pulled to refresh
            swipeRefresh.setOnRefreshListener(RefreshListener { loadMembers(groupId) })
            loadMembers(groupId)
        } else {
            // Without a group id there is nothing to load, so the screen closes instead of staying
            // on an empty list.
            finish()
        }
    }

    /**
     * Takes a nullable id because the mutable property cannot be smart-cast to non-null, so the
     * null check is repeated here.
     */
    private fun loadMembers(groupId: String?) {
        if (groupId != null) {
            swipeRefresh.isRefreshing = true
            // The success callback casts the list adapter, so the adapter set in onCreate must
            // stay a ParticipantAdapter.
            GroupDataProvider.requestGroupMembers(
                applicationContext,
                groupId,
                result = { members ->
                    binding.container.state = MultiStateView.State.CONTENT
                    (binding.membersList.adapter as ParticipantAdapter).setUsers(members)
                    swipeRefresh.isRefreshing = false
                },
                error = { errorCode ->
                    FirebaseCrashlytics.getInstance().log("requestGroupMembers " + errorCode.name)
                    binding.container.setErrorState(errorCode)
                    binding.container.setOnTapToRetryClickListener {
                        // Retry reuses the id this call received, so each repeated failure
                        // installs the same retry again.
                        loadMembers(groupId)
                    }
                    swipeRefresh.isRefreshing = false
                }
            )
        }
    }
}
