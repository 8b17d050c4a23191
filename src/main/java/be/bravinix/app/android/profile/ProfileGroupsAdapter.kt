/*
 * RecyclerView adapter that shows one picture per group and reports the tapped group's id through
 * onGroupClicked. onCreateViewHolder inflates the item layout, and onBindViewHolder looks up the
 * pair at the given position. It loads that pair's Uri through App.picasso and wires the item's
 * click to the pair's first value. getItemCount returns the list size, which keeps every bound
 * position inside groups.
 */
package be.bravinix.app.android.profile

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.ui.App

class ProfileGroupsAdapter(
    val groups: List<Pair<String, Uri>>,
    private val onGroupClicked: (groupId: String) -> Unit
) :
    RecyclerView.Adapter<ProfileGroupsAdapter.GroupViewHolder>() {

    class GroupViewHolder(context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.imgGroup)
        }
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = groups[position]

        val picturePath = group.second
        // The default group icon shows while the image loads and stays if loading fails.
        App.picasso
            .load(picturePath)
            .placeholder(R.drawable.icon_default_group)
            .error(R.drawable.icon_default_group)
            .into(holder.imageView)
        // The listener is set again on every bind, so a recycled view reports the group it now
        // shows.
        holder.itemView.setOnClickListener { onGroupClicked(group.first) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_group, parent, false)
        return GroupViewHolder(parent.context, v)
    }

    override fun getItemCount(): Int {
        return this.groups.size
    }
}
