/*
 * Supplies a RecyclerView with FeedListItem rows, and adds a step-count performance header as row
 * 0 when feedType equals FeedListFragment.tabYou. getItemCount, getItemViewType, addItems and
 * onBindViewHolder each apply the same one-row shift for that header, so a change to the header
 * rule must update all of them together. Callers fill the list with setItems or addItems and pass
 * the current step count with setSteps, which the header shows as text and as progress. Row taps
 * return the bound item through onItemClick, and header taps call onPerformanceClick.
 */
package be.bravinix.app.android.errorhandling

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.search.item.FeedListItem
import be.bravinix.app.android.ui.App
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * On the You tab, row 0 is a performance header, so every feed item sits one row below its
 * index in items.
 */
class FeedAdapter(
    private val feedType: Int,
    val onItemClick: (FeedListItem) -> Unit,
    val onPerformanceClick: (() -> Unit)
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. They must
     * differ, or every row would inflate the same layout.
     */
    private val itemViewType: Int = 1
    private var performanceViewType: Int = 0

    /**
     * Public and mutable, but changing it directly skips the notify calls that addItems and
     * setItems make, so RecyclerView would not see the change.
     */
    val items = mutableListOf<FeedListItem>()

    /**
     * Last value passed to setSteps. It is read only when the header row is bound.
     */
    private var steps = 0

    // The You tab shows a performance header as its first row.
    override fun getItemCount(): Int {
        val itemCount = items.size
        return if (feedType == FeedListFragment.tabYou) itemCount + 1 else itemCount
    }

    /**
     * Only position 0 on the You tab is the header. Every other row uses the item layout,
     * including row 0 on the other tab.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && feedType == FeedListFragment.tabYou) {
            return performanceViewType
        }
        return itemViewType
    }

    fun addItems(feedItems: List<FeedListItem>) {
        // The header shifts rows by one: with 3 items already on the You tab, new items
        // start at row 4, not 3.
        val positionToAdd =
            if (feedType == FeedListFragment.tabYou) items.size + 1 else items.size
        // positionToAdd has to be read before this addAll, because afterwards items.size already
        // counts the new rows.
        items.addAll(feedItems.toList())
        notifyItemRangeInserted(positionToAdd, feedItems.size)
    }

    fun setSteps(steps: Int) {
        this.steps = steps
        // Row 0 is the header only on the You tab; elsewhere this rebinds the first feed
        // item.
        notifyItemChanged(0)
    }

    /**
     * Reuses addItems after clearing, then follows its range insert with a full refresh, which
     * also covers the rows that clear removed.
     */
    fun setItems(feedItems: List<FeedListItem>) {
        items.clear()
        addItems(feedItems)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PerformanceViewHolder) {
            holder.stepsText.text = steps.toString()
            holder.progressBar.progress = steps
            holder.itemView.onClick { onPerformanceClick.invoke() }
        } else if (holder is FeedItemViewHolder) {
            // On the You tab, position 1 maps to items[0] to undo the header shift. Position 0
            // never reaches this branch on that tab, because it gets a PerformanceViewHolder.
            val item = if (feedType == FeedListFragment.tabYou) {
                items[position - 1]
            } else {
                items[position]
            }
            holder.bind(item)
            // The listener captures this item at bind time, so a recycled holder reports whichever
            // item it was last bound to.
            holder.itemView.onClick { onItemClick.invoke(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == performanceViewType) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_feed_performance,
                parent, false
            )
            return PerformanceViewHolder(view)
        } else if (viewType == itemViewType) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_feed, parent, false)
            view.onClick { }
            return FeedItemViewHolder(view)
        }
        return super.createViewHolder(parent, viewType)
    }

    /**
     * Looks up its six views once at construction, so bind only sets text, images and visibility.
     */
    class FeedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userName: TextView = itemView.findViewById(R.id.tvUser)
        private val userImage: ImageView = itemView.findViewById(R.id.ivUser)
        private val actionText: TextView = itemView.findViewById(R.id.tvAction)
        private val subjectText: TextView = itemView.findViewById(R.id.tvSubject)
        private val subjectImage: ImageView = itemView.findViewById(R.id.ivSubject)
        private val subjectCircleImage: ImageView = itemView.findViewById(R.id.ivSubjectCircle)

        fun bind(item: FeedListItem) {
            userName.text = item.participantName
            App.picasso.load(item.avatarUri).placeholder(R.drawable.icon_default_user)
                .error(R.drawable.icon_default_user).fit()
                .into(userImage)
            // rank holds the action's string resource id, which is why it is compared with
            // R.string values below.
            actionText.setText(item.actionTextRes)
            subjectText.text = item.subject
            // Join and leave actions show the subject in subjectImage with a group placeholder,
            // and all other actions use subjectCircleImage with a user placeholder. Both branches
            // set both visibilities, because a recycled holder may have shown the other kind
            // before.
            if (item.actionTextRes == R.string.feed_item_action_join || item.actionTextRes == R.string.feed_item_action_leave) {
                subjectImage.visibility = View.VISIBLE
                subjectCircleImage.visibility = View.GONE
                App.picasso.load(item.imageUri).placeholder(R.drawable.icon_default_group)
                    .error(R.drawable.icon_default_group).fit()
                    .into(subjectImage)
            } else {
                subjectImage.visibility = View.GONE
                subjectCircleImage.visibility = View.VISIBLE
                App.picasso.load(item.imageUri).placeholder(R.drawable.icon_default_user)
                    .error(R.drawable.icon_default_user).fit()
                    .into(subjectCircleImage)
            }
        }
    }

    /**
     * Its fields are public because onBindViewHolder writes the step count into them directly. The
     * progress bar receives the raw count, so the layout's maximum decides what counts as full.
     */
    class PerformanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepsText: TextView = itemView.findViewById(R.id.tvTodaySteps)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressToday)
    }
}
