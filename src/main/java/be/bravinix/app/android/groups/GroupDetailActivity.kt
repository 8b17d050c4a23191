/*
 * Shows one group's detail screen. It reads the group id from the launching Intent, fetches the
 * detail through GroupDataProvider, and fills the header, the member and themed-route rows, the
 * step summaries and a performance chart. Loading runs loadGroup, then loadGroupDetail, then
 * either showGroupDetail or onGroupDetailError, switching the container's MultiStateView and the
 * swipe-refresh spinner along the way. The isMember flag, set whenever detail arrives, picks the
 * options menu title. Joining or leaving flips that flag, rebuilds the menu and fetches the detail
 * again.
 */
package be.bravinix.app.android.groups

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivityGroupDetailBinding
import be.bravinix.app.android.model.StepSummary
import be.bravinix.app.android.domain.dataprovider.GroupDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.extensions.showNoConnectionDialog
import be.bravinix.app.android.groups.model.GroupDetail
import be.bravinix.app.android.groups.themedroutes.GroupThemedRoutesActivity
import be.bravinix.app.android.performances.DayPerformancesActivity
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.SwipeRefreshActivity
import be.bravinix.app.android.view.MultiStateView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.util.Date

class GroupDetailActivity : SwipeRefreshActivity() {

    companion object {
        private val groupIdExtraKey = "ARG_GROUP_ID"

        /**
         * Besides launchers, this key is also used here to pass the group id on to the members and
         * themed-routes screens.
         */
        fun getGroupIdExtraKey() = groupIdExtraKey
    }

    private lateinit var groupId: String
    /**
     * Stays false until the first detail arrives, so a menu built before then shows the join
     * title.
     */
    private var isMember: Boolean = false
    /**
     * Set on the first successful load and never reset; showContent switches to content only once
     * this is true.
     */
    private var dataLoaded: Boolean = false

    private lateinit var binding : ActivityGroupDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A launch without the extra throws and ends the activity. An extra that is present but
        // holds null becomes an empty id, which is still requested.
        if (intent.extras != null && intent.extras!!.containsKey(groupIdExtraKey)) {
            groupId = intent.extras!!.getString(groupIdExtraKey) ?: ""
        } else {
            throw IllegalStateException("No group id was added to the Intent")
        }

        // Inflate view
        binding = ActivityGroupDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.menu_groups))

        // Pull-to-refresh reruns the same full load, including the loading state.
        swipeRefresh.setOnRefreshListener { loadGroup(groupId) }

        loadGroup(groupId)
    }

    /**
     * A null id does nothing: neither the spinner nor the view state changes.
     */
    private fun loadGroup(groupId: String?) {
        groupId?.let {
            swipeRefresh.isRefreshing = true
            binding.container.setState(MultiStateView.State.LOADING)
            loadGroupDetail(it)
        }
    }

    private fun loadGroupDetail(groupId: String) {
        // On success the detail is rendered; on failure the error path ends the spinner and shows
        // a retry state.
        GroupDataProvider.requestGroupDetail(applicationContext, groupId, result = {
            showGroupDetail(it)
        }, error = { onGroupDetailError(it) })
    }

    private fun onGroupDetailError(error: ErrorCode) {
        swipeRefresh.isRefreshing = false

        FirebaseCrashlytics.getInstance().log("requestGroupDetail ${error.name}")

        binding.container.setErrorState(error)
        // Tapping retry goes through loadGroup, so the spinner and loading state come back before
        // the new request.
        binding.container.setOnTapToRetryClickListener {
            loadGroup(groupId)
        }
    }

    private fun showGroupDetail(model: GroupDetail) {
        // This must be set before showContent runs, because showContent checks it.
        dataLoaded = true
        presentGroupData(model)
        showContent()
        presentSummaries(model.summaries)
        presentPerformances(model.performances)
    }

    private fun presentGroupData(groupDetail: GroupDetail) {
        setToolbarTitle(groupDetail.name)

        binding.nameText.text = groupDetail.name
        binding.typeText.text = groupDetail.category
        // The header and member line both format numParticipants into their string resources; for
        // example, a count of 3 is substituted into each template.
        binding.membersHeader.text = getString(R.string.group_detail_header_members).format(groupDetail.numParticipants)
        App.picasso
            .load(groupDetail.image)
            .placeholder(R.drawable.icon_default_group)
            .error(R.drawable.icon_default_group)
            .into(binding.groupImage)
        binding.membersText.text = getString(R.string.group_detail_members).format(groupDetail.numParticipants)

        // The rows become clickable only when there is something to list, so a group with zero
        // members or routes opens nothing.
        if (groupDetail.numParticipants > 0) {
            binding.membersLayout.onClick {
                startActivity<GroupMembersActivity>(getGroupIdExtraKey() to groupDetail.groupId)
            }
        }

        binding.themedRoutesText.text = getString(R.string.group_detail_themed_routes).format(groupDetail.numThemedRoutes)
        if (groupDetail.numThemedRoutes > 0) {
            binding.themedRoutesLayout.onClick {
                startActivity<GroupThemedRoutesActivity>(getGroupIdExtraKey() to groupDetail.groupId)
            }
        }
        isMember = groupDetail.isMember
        // Forces onCreateOptionsMenu to run again, so the item title follows the fresh isMember
        // value.
        invalidateOptionsMenu()
    }

    private fun presentPerformances(performances: Map<Date, Int>) {
        binding.performanceChart.setActivityData(performances)
        // The literal key is the same string as groupIdExtraKey, so DayPerformancesActivity
        // receives the id under the usual name.
        binding.performanceChart.onClick { startActivity<DayPerformancesActivity>("ARG_GROUP_ID" to groupId) }
    }

    private fun presentSummaries(summaries: List<StepSummary>) {
        // Rows are cleared first so that a refresh replaces the summaries instead of appending
        // duplicates.
        binding.summaries.removeAllViews()
        summaries.forEach {
            val view = layoutInflater.inflate(R.layout.view_step_summary, null, false)
                    .apply {
                        this.findViewById<TextView>(R.id.txtLabel).text = it.label
                        this.findViewById<TextView>(R.id.txtValue).text = it.value
                        this.findViewById<TextView>(R.id.txtUnit).text = it.unit
                    }
            binding.summaries.addView(view)
        }
    }

    private fun showContent() {
        if (dataLoaded) {
            binding.container.setState(MultiStateView.State.CONTENT)
            swipeRefresh.isRefreshing = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_group_detail, menu)
        // One item serves both actions; its title is leave when the user is a member and
        // become-member otherwise.
        menu?.let { menu.findItem(R.id.item_member).setTitle(if (isMember) getString(R.string.group_btn_leave_group) else getString(R.string.group_btn_become_member)) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_member -> run {
                // The action is chosen from the current flag, so repeated taps alternate between
                // joining and leaving as each request succeeds.
                if (isMember) requestLeaveGroup(item)
                else requestJoinGroup(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun requestJoinGroup(item: MenuItem?) {
        // On success the title is set directly, then the menu is rebuilt and the detail fetched
        // again without showing the loading state. A no-connection error gets its own dialog; any
        // other code gets the general error dialog.
        GroupDataProvider.requestJoinGroup(applicationContext, groupId,
            result = {
                item?.title = getString(R.string.group_btn_leave_group)
                isMember = true
                invalidateOptionsMenu()
                loadGroupDetail(groupId)
            },
            error = {
                FirebaseCrashlytics.getInstance().log("requestJoinGroup:  ${it.name}")

                when (it) {
                    ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                    else -> showGeneralErrorDialog(it)
                }
            })
    }

    private fun requestLeaveGroup(item: MenuItem?) {
        // Mirrors requestJoinGroup with the opposite title and the flag set to false.
        GroupDataProvider.requestLeaveGroup(applicationContext, groupId,
            result = {
                item?.title = getString(R.string.group_btn_become_member)
                isMember = false
                invalidateOptionsMenu()
                loadGroupDetail(groupId)
            },
            error = {
                FirebaseCrashlytics.getInstance().log("requestLeaveGroup:  ${it.name}")

                when (it) {
                    ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                    else -> showGeneralErrorDialog(it)
                }
            })
    }
}
