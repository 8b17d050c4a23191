/*
 * Shows a list of participants. It starts with the users being followed and switches to server
 * search results once the search field holds three or more characters. Both load paths pass
 * UserDataProvider a success callback and an error callback. The success callback fills the
 * ParticipantAdapter and toggles between the list and the empty text. The error callback shows a
 * dialog and, for codes other than no-connection, logs to Crashlytics first. setLoading swaps the
 * progress bar and the search icon.
 */
package be.bravinix.app.android.errorhandling

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import be.bravinix.app.android.binding.ParticipantBinding
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.extensions.showNoConnectionDialog
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.participant.ParticipantActivity
import be.bravinix.app.android.participant.ParticipantAdapter
import be.bravinix.app.android.ui.ActionListener
import be.bravinix.app.android.ui.NavFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.support.v4.startActivity

class SearchFragment : NavFragment() {
    private var _binding: ParticipantBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding, so every callback below depends on the
     * view already being inflated.
     */
    private val binding get() = _binding!!

    private fun loadFollowing() {
        // Needs an attached activity, because activity!! throws otherwise; the callbacks run later
        // and write to the binding.
        UserDataProvider.requestFollowing(activity!!, {
            setLoading(false)
            (binding.rvParticipants.adapter as ParticipantAdapter).setUsers(it)
            // An empty result hides the list and shows tvEmpty instead, so the user never sees a
            // blank list.
            if (it.isNotEmpty()) {
                binding.rvParticipants.visibility = View.VISIBLE
                binding.tvEmpty.visibility = View.GONE
            } else {
                binding.rvParticipants.visibility = View.GONE
                binding.tvEmpty.visibility = View.VISIBLE
            }
        }, {
            setLoading(false)
            // A missing connection only shows its dialog. Every other code is first logged with a
            // fixed label, which falls back to FALLBACK for unlisted codes, and then passed to the
            // general error dialog.
            when (it) {
                ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                else -> {
                    FirebaseCrashlytics.getInstance().log(when (it) {
                        ErrorCode.GENERAL_WS_UNABLE_TO_PARSE -> "requestUserSearchResults: GENERAL_WS_UNABLE_TO_PARSE"
                        ErrorCode.GENERAL -> "requestUserSearchResults: GENERAL"
                        else -> "requestUserSearchResults: FALLBACK"
                    })
                    showGeneralErrorDialog(it)
                }
            }
        })
    }

    private fun searchParticipants(query: String) {
        // The spinner is shown before the request, and both callbacks hide it again whether the
        // request succeeds or fails.
        setLoading(true)
        UserDataProvider.requestUserSearchResults(activity!!, query, {
            setLoading(false)
            (binding.rvParticipants.adapter as ParticipantAdapter).setUsers(it)
            if (it.isNotEmpty()) {
                binding.rvParticipants.visibility = View.VISIBLE
                binding.tvEmpty.visibility = View.GONE
            } else {
                binding.rvParticipants.visibility = View.GONE
                binding.tvEmpty.visibility = View.VISIBLE
            }
        }, {
            setLoading(false)
            when (it) {
                ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                else -> {
                    FirebaseCrashlytics.getInstance().log(when (it) {
                        ErrorCode.GENERAL_WS_UNABLE_TO_PARSE -> "requestUserSearchResults: GENERAL_WS_UNABLE_TO_PARSE"
                        ErrorCode.GENERAL -> "requestUserSearchResults: GENERAL"
                        else -> "requestUserSearchResults: FALLBACK"
                    })
                    showGeneralErrorDialog(it)
                }
            }
        })
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.pbSearch.visibility = View.VISIBLE
            binding.imgSearch.visibility = View.GONE
        } else {
            binding.pbSearch.visibility = View.GONE
            binding.imgSearch.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ParticipantBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A vertical, non-reversed layout, so the first user returned appears at the top.
        binding.rvParticipants.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter must be set before loadFollowing, because its callbacks cast the adapter
        // to ParticipantAdapter.
        binding.rvParticipants.adapter = ParticipantAdapter(object: ParticipantAdapter.OnParticipantClickListener {
            override fun onParticipantClick(userId: String) {
                // The tapped user's id reaches ParticipantActivity as the "ARG_USER_ID" extra.
                startActivity<ParticipantActivity>("ARG_USER_ID" to userId)
            }
        })

        loadFollowing()

        // Only onTextChanged reacts; the other two watcher methods are required by the interface
        // and do nothing.
        binding.editSearch.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // s!! throws on a null sequence. Each change that leaves three or more characters
                // starts a new search. With fewer characters, following is reloaded only when more
                // than two characters were replaced at once: clearing "anna" in one edit gives
                // before 4 and reloads, while deleting one character from "ann" gives before 1 and
                // keeps the old results.
                if (s!!.length >= 3) {
                    searchParticipants(s.toString())
                } else if (before > 2) {
                    loadFollowing()
                }
            }
        })
    }

    companion object {
        /**
         * The nav listener is set on the new instance before it is returned; no arguments bundle
         * is used.
         */
        fun newInstance(navListener: ActionListener): SearchFragment {
            val f = SearchFragment()
            f.setNavListener(navListener)
            return f
        }
    }
}
