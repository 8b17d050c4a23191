/*
 * Shows groups as RecyclerView rows with name, city, category, image and a membership button that
 * offers either joining or leaving. setGroups swaps in a new list and redraws every row.
 * onCreateViewHolder inflates a row and stores the parent's context in ctx, which the join and
 * leave requests and their error dialogs use. A button tap calls GroupDataProvider. On success the
 * button is rewired to the opposite action, and the list itself is left unchanged.
 */
package be.bravinix.app.android.groups.dashboard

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
import be.bravinix.app.android.domain.dataprovider.GroupDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.groups.model.GroupInfo
import be.bravinix.app.android.ui.App
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The listener hears only whole-row taps; the membership button is handled inside the adapter.
 */
class GroupsAdapter(private val listener: GroupClickListener) : RecyclerView.Adapter<GroupsAdapter.GroupViewHolder>() {

    private var groups: List<GroupInfo> = emptyList()
    /**
     * Reassigned on every onCreateViewHolder. RecyclerView creates a row before binding it, so ctx
     * is set before any button in that row can be tapped.
     */
    lateinit var ctx: Context

    override fun getItemCount() = groups.size

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = groups[position]
        holder.nameView.text = group.name
        holder.cityView.text = group.city
        holder.typeView.text = group.category

        // The default group icon shows while the image loads and also when loading fails.
        App.picasso
                .load(group.image)
                .placeholder(R.drawable.icon_default_group)
                .error(R.drawable.icon_default_group)
                .into(holder.groupImage)

        // The membership flag alone decides the button: true offers leaving, false offers joining.
        // Both branches set text and listener because a recycled holder keeps whatever the
        // previous row set.
        when (group.isMember) {
            true -> {
                // When the holder's context is null, getString is skipped, the text becomes null
                // and the button shows no label.
                holder.memberButton.text = holder.context?.getString(R.string.group_btn_leave_group)
                holder.memberButton.setOnClickListener { leaveGroup(holder.memberButton, group.groupId) }
            }
            false -> {
                holder.memberButton.text = holder.context?.getString(R.string.group_btn_become_member)
                holder.memberButton.setOnClickListener { joinGroup(ctx, holder.memberButton, group.groupId) }
            }
        }
        // The button has its own listener, so a tap on it does not also select the row.
        holder.itemView.setOnClickListener { listener.onGroupSelected(group.groupId) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_groups, parent, false)
        ctx = parent.context
        return GroupViewHolder(parent.context, itemView)
    }

    /**
     * notifyDataSetChanged rebinds every row without diffing, so any change redraws the whole
     * list.
     */
    fun setGroups(groups: List<GroupInfo>) {
        this.groups = groups
        notifyDataSetChanged()
    }

    /**
     * On success the same button is relabelled and pointed at leaveGroup for this groupId, so the
     * next tap undoes the join. Every error name is logged to Crashlytics first. Then either the
     * no-connection dialog or the general dialog for that code is shown.
     */
    private fun joinGroup(context: Context, button: Button, groupId: String) {
        GroupDataProvider.requestJoinGroup(
                context, groupId,
                result = {
                    button.text = ctx.getString(R.string.group_btn_leave_group)
                    button.setOnClickListener { leaveGroup(button, groupId) }
                },
                error = {
                    FirebaseCrashlytics.getInstance().log("requestJoinGroup ${it.name}")
                    when (it) {
                        ErrorCode.GENERAL_NO_CONNECTION -> ctx.showNoConnectionDialog()
                        else -> ctx.showGeneralErrorDialog(it)
                    }
                })
    }

    /**
     * Works the same way as joinGroup in reverse, but only failures other than no-connection are
     * logged and shown in the general dialog.
     */
    private fun leaveGroup(button: Button, groupId: String) {
        GroupDataProvider.requestLeaveGroup(
                ctx, groupId,
                result = {
                    button.text = ctx.getString(R.string.group_btn_become_member)
                    button.setOnClickListener { joinGroup(ctx, button, groupId) }
                },
                error = {
                    when (it) {
                        ErrorCode.GENERAL_NO_CONNECTION -> {
                            ctx.showNoConnectionDialog()
                            // Returning here skips the general error dialog below, so a lost
                            // connection shows only its own dialog and logs nothing.
                            return@requestLeaveGroup
                        }
                        // GENERAL and every other code log a label, then fall through to the
                        // general dialog.
                        ErrorCode.GENERAL -> FirebaseCrashlytics.getInstance().log("requestLeaveGroup: GENERAL")
                        else -> FirebaseCrashlytics.getInstance().log("requestLeaveGroup: FALLBACK")
                    }
                    ctx.showGeneralErrorDialog(it)
                })
    }

    /**
     * Views are looked up once per inflated row, so binding does no searching.
     */
    class GroupViewHolder(val context: Context?, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupImage: ImageView = itemView.findViewById(R.id.imgGroup)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val cityView: TextView = itemView.findViewById(R.id.tvCity)
        val typeView: TextView = itemView.findViewById(R.id.tvType)
        val memberButton: Button = itemView.findViewById(R.id.btnMember)
    }

    interface GroupClickListener {
        fun onGroupSelected(groupId: String)
    }
}
