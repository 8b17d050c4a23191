/*
 * RecyclerView adapter that lists participant summaries and lets the user follow or unfollow each
 * one from its row. setUsers swaps in a new list and redraws every row. onBindViewHolder fills a
 * row, hides the button on the logged-in participant's own row, and sets the button's label and
 * click action from isFollowing. A click sends a follow or unfollow request: on success the
 * summary's flag is updated and the button flipped, and on failure the error is logged to
 * Crashlytics and a dialog is shown. The context used for strings and dialogs comes from
 * onCreateViewHolder, so it exists only once a row has been created.
 */
package be.bravinix.app.android.participant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.extensions.showNoConnectionDialog
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.profile.model.ProfileSummary
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.util.AppPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.sdk27.coroutines.onClick

class ParticipantAdapter(private val listener: OnParticipantClickListener) :
    RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>() {
    /**
     * Replaced as a whole by setUsers, while the follow handlers change its items in place.
     */
    private var users: List<ProfileSummary> = emptyList()
    /**
     * Set in onCreateViewHolder; reading it before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.imgUser)
        val name: TextView = itemView.findViewById(R.id.tvName)
        val city: TextView = itemView.findViewById(R.id.tvCity)
        val followButton: Button = itemView.findViewById(R.id.btnFollow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false)
        // Overwritten on every holder creation, so all rows use the context of the most recent
        // parent.
        context = parent.context
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val user = users[position]
        holder.name.text = user.name
        holder.city.text = user.city

        App.picasso.load(user.imageUri).placeholder(R.drawable.icon_default_user)
            .error(R.drawable.icon_default_user).into(holder.avatar)

        // no follow button for the logged-in user's own entry
        if (user.id == AppPreferences.credentialsStore.participantId) {
            holder.followButton.visibility = View.GONE
        } else {
            holder.followButton.visibility = View.VISIBLE
            // user.isFollowing sets the first label: true shows unfollow, false shows follow.
            toggleFollowButton(holder.followButton, user.isFollowing, user.id)
        }

        // Only the id is reported; opening the profile is up to the listener.
        holder.itemView.onClick {
            listener.onParticipantClick(user.id)
        }
    }

    /**
     * Each call replaces the button's click listener, so the next click sends the request opposite
     * to the state shown here: with following true the label reads unfollow and a click unfollows.
     */
    private fun toggleFollowButton(button: Button, following: Boolean, userId: String) {
        if (following) {
            button.text = context.getString(R.string.profile_unfollow)
            button.onClick {
                requestUnfollow(button, userId)
            }
        } else {
            button.text = context.getString(R.string.profile_follow)
            button.onClick {
                requestFollow(button, userId)
            }
        }
    }

    private fun requestFollow(button: Button, userId: String) {
        UserDataProvider.requestFollowUser(context, userId, {
            // Kept in the row's data too, so a row bound again shows the same action
            users.find { it.id == userId }?.isFollowing = true
            toggleFollowButton(button, true, userId)
        }, { errorCode ->
            FirebaseCrashlytics.getInstance().log("requestFollowUser ${errorCode.name}")

            // A missing connection gets its own dialog; every other code goes to the general
            // dialog, which receives the code.
            when (errorCode) {
                ErrorCode.GENERAL_NO_CONNECTION -> {
                    context.showNoConnectionDialog()
                }
                else -> {
                    context.showGeneralErrorDialog(errorCode)
                }
            }
        })
    }

    private fun requestUnfollow(button: Button, userId: String) {
        UserDataProvider.requestUnfollowUser(context, userId, {
            // Same as the follow path: the flag is cleared first, then the button is switched back
            // to follow.
            users.find { it.id == userId }?.isFollowing = false
            toggleFollowButton(button, false, userId)
        }, { errorCode ->
            FirebaseCrashlytics.getInstance().log("requestUnfollowUser ${errorCode.name}")

            when (errorCode) {
                ErrorCode.GENERAL_NO_CONNECTION -> {
                    context.showNoConnectionDialog()
                }
                else -> {
                    context.showGeneralErrorDialog(errorCode)
                }
            }
        })
    }

    override fun getItemCount() = users.size

    fun setUsers(list: List<ProfileSummary>) {
        users = list
        // Every row is rebound, since no per-item differences are worked out.
        notifyDataSetChanged()
    }

    interface OnParticipantClickListener {
        fun onParticipantClick(userId: String)
    }
}
