/*
 * Shows one participant's profile: the user id from the arguments goes to
 * ParticipantDashboardsViewModel, and each Success state is drawn by presentProfile, which fills
 * followers, badges, groups, name, address and avatar, the performance chart and the step
 * summaries. Loading and FetchError states only switch the swipe-refresh spinner, and a pull to
 * refresh asks the model to reload. The menuButtonState of the latest Success is kept in state and
 * sets both the title of the single menu item and what tapping it does. onCreateView must store
 * userId before onViewCreated hands it to the model.
 */
package be.bravinix.app.android.profile.refresh

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ProfileBinding
import be.bravinix.app.android.extensions.AppUrl
import be.bravinix.app.android.extensions.openAppUrl
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.model.StepSummary
import be.bravinix.app.android.performances.DayPerformancesActivity
import be.bravinix.app.android.profile.BadgesActivity
import be.bravinix.app.android.profile.FollowersActivity
import be.bravinix.app.android.profile.FollowingActivity
import be.bravinix.app.android.profile.ProfileGroupsAdapter
import be.bravinix.app.android.profile.dashboard.model.ParticipantProfile
import be.bravinix.app.android.profile.model.ProfileDetails
import be.bravinix.app.android.ui.ActionListener
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.NavFragment
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.view.PerformanceFabView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.util.Date

class ProfileFragment : NavFragment() {
    private var _binding: ProfileBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private lateinit var model: ParticipantDashboardsViewModel

    private lateinit var userId: String
    /**
     * Stays null until the first Success arrives; while null, the menu keeps its inflated title
     * and tapping the item does nothing.
     */
    private var state: MenuButtonState? = null

    private fun presentBadges(badges: List<Uri>) {
        binding.badgesCollectionView.setBadges(badges)
        // Each Success calls this again, so the click listener is replaced rather than added.
        binding.badgesCollectionView.setOnClickListener {
            requireActivity().startActivity<BadgesActivity>(
                BadgesActivity.userIdKey to userId
            )
        }
    }

    /**
     * Runs only for Success states; the spinner is stopped first, so a reload that reaches here
     * always ends its refresh indicator.
     */
    private fun presentProfile(participant: ParticipantProfile) {
        stopRefreshing()
        presentFollowers(participant.numberOfFollowers)
        presentBadges(participant.badges.values.toList())
        presentGroups(participant.groups)
        presentUserData(participant.toUserData())
        presentPerformances(participant.performances)
        presentSteps(participant.stepSummaries)
    }

    private fun ParticipantProfile.toUserData(): ProfileDetails {
        // Example: zip "1000", city "Brussel", province "Brabant" gives "1000 Brussel\nBrabant"; a
        // null part is left out.
        val address = listOfNotNull(
            listOfNotNull(zipCode, city).joinToString(" "),
            province
        ).joinToString("\n")
        return ProfileDetails(
            firstName,
            lastName,
            imageUri,
            address,
            numberOfFollowing,
            isFollowing
        )
    }

    private fun stopRefreshing() {
        binding.srFragmentProfile.isRefreshing = false
    }

    /**
     * The map pairs a group id with its image Uri, and toList turns it into the pairs the adapter
     * shows; the click callback gets back the id.
     */
    private fun presentGroups(groups: Map<String, Uri>) {
        if (groups.isNotEmpty()) {
            binding.llGroupsEmpty.visibility = View.GONE
            binding.rvGroups.visibility = View.VISIBLE
            binding.rvGroups.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            binding.rvGroups.adapter =
                ProfileGroupsAdapter(groups.toList()) { groupId ->
                    requireActivity().startActivity<GroupDetailActivity>(
                        GroupDetailActivity.getGroupIdExtraKey() to groupId
                    )
                }
        } else {
            // The own profile offers a find-group button, while another user's profile shows a
            // different empty message and hides the button.
            if (userId == AppPreferences.credentialsStore.participantId) {
                binding.tvGroupsEmpty.text = getString(R.string.profile_no_groups_message)
                binding.btnFindGroup.visibility = View.VISIBLE
            } else {
                binding.tvGroupsEmpty.text = getString(R.string.profile_other_no_groups_message)
                binding.btnFindGroup.visibility = View.GONE
            }
            binding.llGroupsEmpty.visibility = View.VISIBLE
            binding.rvGroups.visibility = View.GONE
        }
    }

    private fun presentFollowers(count: Int) {
        // The count is put into the resource's format string.
        binding.tvFollowers.text = String.format(getString(R.string.profile_followers), count)

        // A listener is only set when there is someone to list, so a count of 0 gives no click
        // handler from this call.
        if (count > 0) {
            binding.rlFollowers.onClick {
                requireActivity().startActivity<FollowersActivity>(
                    ARG_USER_ID to userId,
                    "ARG_NUM_FOLLOWERS" to count
                )
            }
        }
    }

    private fun presentPerformances(performances: Map<Date, Int>) {
        binding.performanceChartView.setActivityData(performances)
        binding.performanceChartView.onClick {
            requireActivity().startActivity<DayPerformancesActivity>(
                ARG_USER_ID to userId
            )
        }
    }

    private fun presentSteps(steps: List<StepSummary>) {
        // Clearing first keeps a refresh from stacking a second set of rows under the old ones.
        binding.llSummaries.removeAllViews()
        steps.forEach {
            // With a null parent, the layout's root layout params are ignored and addView below
            // gives the row default params.
            val view = layoutInflater.inflate(R.layout.view_step_summary, null, false)
            view.findViewById<TextView>(R.id.txtLabel).text = it.label
            view.findViewById<TextView>(R.id.txtValue).text = it.value
            view.findViewById<TextView>(R.id.txtUnit).text = it.unit
            binding.llSummaries.addView(view)
        }
    }

    private fun presentUserData(
        profile: ProfileDetails
    ) {
        binding.tvName.text = profile.firstName + " " + profile.lastName
        binding.tvAddress.text = profile.address

        // Picasso shows the default user icon both while loading and when the load fails.
        App.picasso
            .load(profile.avatarUri)
            .placeholder(R.drawable.icon_default_user)
            .error(R.drawable.icon_default_user)
            .into(binding.imgUser)

        binding.tvFollowing.text = String.format(getString(R.string.profile_following), profile.followingCount)

        // As with followers, tapping opens the list only when the count is above 0.
        if (profile.followingCount > 0) {
            binding.rlFollowing.onClick {
                requireActivity().startActivity<FollowingActivity>(
                    ARG_USER_ID to userId,
                    "ARG_NUM_FOLLOWING" to profile.followingCount
                )
            }
        }

        // Called inside presentProfile, before the observer stores the new menu state, so the
        // rebuild at this point still reads the previous state.
        activity!!.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both factories put the id into the bundle; if the value is missing, "0" is used.
        userId = arguments!!.getString(ARG_USER_ID) ?: "0"

        _binding = ProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model is scoped to this fragment, so it survives configuration changes and keeps its
        // last state.
        model = ViewModelProviders.of(this).get(ParticipantDashboardsViewModel::class.java)
        model.setParticipantId(userId)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is not touched afterwards.
        model.getState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is DashboardState.Loading -> binding.srFragmentProfile.isRefreshing = true
                is DashboardState.FetchError -> stopRefreshing()
                is DashboardState.Success -> {
                    presentProfile(state.participantDashboards)
                    // Stored before the invalidate call that follows, so the rebuilt menu reads
                    // the new state.
                    this.state = state.menuButtonState
                    activity?.invalidateOptionsMenu()
                }
            }
        }
        binding.srFragmentProfile.setColorSchemeResources(R.color.green)
        binding.srFragmentProfile.setOnRefreshListener(
            RefreshListener { model.refreshDashboards() }
        )
        // The safe call means the tap does nothing when no nav listener is set, as with
        // createForUser.
        binding.btnFindGroup.onClick { navListener?.showGroupSearch() }

        // Only the logged-in participant's own profile gets the performance FAB.
        if (userId == AppPreferences.credentialsStore.participantId) {
            binding.flFab.addView(PerformanceFabView(activity!!, fragmentManager!!))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_profile, menu)
        // Hidden is labelled as edit, because on the own profile the item opens profile editing; a
        // null state leaves the title unchanged.
        val label = when (state) {
            is MenuButtonState.Hidden -> R.string.profile_edit
            is MenuButtonState.Follow -> R.string.profile_follow
            is MenuButtonState.Unfollow -> R.string.profile_unfollow
            else -> null
        }
        label?.let {
            // If the inflated menu has no such item, findItem gives null and nothing is set.
            menu.findItem(R.id.item_edit_follow)?.title = getString(it)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_edit_follow) {
            // Matches the titles set in onCreateOptionsMenu, so the item's label and its action
            // come from the same state.
            when (state) {
                is MenuButtonState.Hidden -> context?.openAppUrl(AppUrl.EDIT_PROFILE)
                is MenuButtonState.Follow -> model.followUser()
                is MenuButtonState.Unfollow -> model.unfollowUser()
                null -> {}
            }
        }
        // The super result is returned even when the item was handled here.
        return super.onOptionsItemSelected(item)
    }

    companion object Factory {
        private const val ARG_USER_ID = "ARG_USER_ID"

        /**
         * Builds the logged-in participant's own profile and sets the nav listener that the
         * find-group button uses.
         */
        fun create(listener: ActionListener): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.setNavListener(listener)
            fragment.arguments = Bundle().apply {
                putString(ARG_USER_ID, AppPreferences.credentialsStore.participantId)
            }
            return fragment
        }

        /**
         * Opens any user's profile by id; no nav listener is set on this path.
         */
        fun createForUser(userId: String): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_USER_ID, userId)
            }
            return fragment
        }
    }
}
