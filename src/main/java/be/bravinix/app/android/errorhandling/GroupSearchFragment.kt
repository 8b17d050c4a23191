/*
 * Lists the user's own groups and swaps in search results once the search field holds at least
 * three characters. onViewCreated sets up the list with an adapter whose taps open
 * GroupDetailActivity, loads the own groups, then attaches a text watcher. Both loaders handle
 * results the same way: hide the progress indicator, put the groups into the adapter and show
 * either the list or the empty text. On failure both log to Crashlytics and show a dialog, with a
 * separate one for a missing connection. setSearchLoading swaps the progress bar and the search
 * icon.
 */
package be.bravinix.app.android.errorhandling

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.binding.GroupsBinding
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.extensions.showNoConnectionDialog
import be.bravinix.app.android.domain.dataprovider.GroupDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.groups.dashboard.GroupsAdapter
import be.bravinix.app.android.ui.ActionListener
import be.bravinix.app.android.ui.NavFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.internals.AnkoInternals

class GroupSearchFragment : NavFragment() {

    companion object {
        /**
         * The navigation listener is set at creation through NavFragment's setNavListener.
         */
        fun newInstance(navListener: ActionListener) = GroupSearchFragment().apply {
            setNavListener(navListener)
        }
    }

    private var _binding: GroupsBinding? = null
    private val binding: GroupsBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = GroupsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvGroups.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )

        // Tapping a group opens its detail screen, passing the group id under
        // GroupDetailActivity's extra key.
        binding.rvGroups.adapter = GroupsAdapter(object : GroupsAdapter.GroupClickListener {
            override fun onGroupSelected(groupId: String) {
                val argPairs = arrayOf(GroupDetailActivity.getGroupIdExtraKey() to groupId)
                AnkoInternals.internalStartActivity(requireActivity(), GroupDetailActivity::class.java, argPairs)
            }
        })

        loadOwnGroups()
        binding.editSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change that leaves three or more characters starts a search: typing "abc"
                // searches for "abc". Own groups come back only when one change removes more than
                // two characters and leaves fewer than three. For example, clearing "abcd" at once
                // gives before = 4 and length 0. Deleting one character at a time (before = 1)
                // leaves the last results shown.
                if (s!!.length >= 3) {
                    searchGroups(s.toString())
                } else if (before > 2) {
                    loadOwnGroups()
                }
            }

        })
    }

    /**
     * The progress bar and the search icon occupy the same spot, so exactly one of them is
     * visible.
     */
    private fun setSearchLoading(loading: Boolean) {
        if (loading) {
            binding.pbSearch.visibility = View.VISIBLE
            binding.imgSearch.visibility = View.GONE
        } else {
            binding.pbSearch.visibility = View.GONE
            binding.imgSearch.visibility = View.VISIBLE
        }
    }

    private fun searchGroups(input: String) {
        setSearchLoading(true)
        // Results replace the adapter's contents, and an empty result switches to the empty text.
        GroupDataProvider.requestGroupSearchResults(
            activity!!,
            input,
            result = {
                setSearchLoading(false)
                (binding.rvGroups.adapter as GroupsAdapter).setGroups(it)
                if (it.isNotEmpty()) {
                    binding.rvGroups.visibility = View.VISIBLE
                    binding.tvEmpty.visibility = View.GONE
                } else {
                    binding.rvGroups.visibility = View.GONE
                    binding.tvEmpty.visibility = View.VISIBLE
                }
            },
            error = { errorCode ->
                setSearchLoading(false)
                FirebaseCrashlytics.getInstance().log("requestGroupSearchResults ${errorCode.name}")
                when (errorCode) {
                    // A missing connection gets its own dialog. Every other code goes to the
                    // general error dialog with that code.
                    ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                    else -> showGeneralErrorDialog(errorCode)
                }
            }
        )
    }

    private fun loadOwnGroups() {
        // No progress bar is shown for this request, but both handlers still hide it. That also
        // clears a spinner left by a search still in flight.
        GroupDataProvider.requestOwnGroups(
            activity!!,
            result = {
                setSearchLoading(false)
                (binding.rvGroups.adapter as GroupsAdapter).setGroups(it)
                if (it.isNotEmpty()) {
                    binding.rvGroups.visibility = View.VISIBLE
                    binding.tvEmpty.visibility = View.GONE
                } else {
                    binding.rvGroups.visibility = View.GONE
                    binding.tvEmpty.visibility = View.VISIBLE
                }
            },
            error = { errorCode ->
                setSearchLoading(false)
                FirebaseCrashlytics.getInstance().log("requestGroupSearchResults ${errorCode.name}")
                when (errorCode) {
                    ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                    else -> showGeneralErrorDialog(errorCode)
                }
            }
        )
    }

}
