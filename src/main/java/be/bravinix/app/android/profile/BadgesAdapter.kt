/*
 * Adapter that shows ProfileBadge items in a RecyclerView. Each row inflates item_badge, loads the
 * icon through the shared App.picasso and fills in the title and description. The list starts
 * empty, so nothing appears until setBadges replaces it.
 */
package be.bravinix.app.android.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.profile.model.ProfileBadge
import be.bravinix.app.android.ui.App
import android.view.View

class BadgesAdapter : RecyclerView.Adapter<BadgesAdapter.BadgeViewHolder>() {
    private var badges: List<ProfileBadge> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeViewHolder {
        return BadgeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_badge, parent, false))
    }

    override fun getItemCount(): Int {
        return badges.size
    }

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
        val model = badges[position]
        // Picasso loads the icon into the reused image view from the row's iconUri.
        App.picasso.load(model.iconUri).into(holder.imageView)
        holder.titleView.text = model.name
        holder.descriptionView.text = model.description
    }

    class BadgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imgBadge)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val descriptionView: TextView = itemView.findViewById(R.id.tvDescription)
    }

    fun setBadges(list: List<ProfileBadge>) {
        badges = list
        // The whole list is replaced, so every row is marked as changed with no diffing.
        notifyDataSetChanged()
    }
}
