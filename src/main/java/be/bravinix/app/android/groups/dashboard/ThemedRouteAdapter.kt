/*
 * Shows themed route events as rows with an image, a name and a subtitle built from distance and
 * date range. setRoutes replaces the list. onCreateViewHolder keeps the parent's context for
 * building subtitles. A row tap sends the event id to the listener.
 */
package be.bravinix.app.android.groups.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.event.Event
import be.bravinix.app.android.util.formatDistance
import be.bravinix.app.android.ui.App
import java.text.SimpleDateFormat

class ThemedRouteAdapter(private val listener: ThemedRouteClickListener) : RecyclerView.Adapter<ThemedRouteAdapter.ThemedRouteViewHolder>() {

    private var routes: List<Event> = emptyList()
    /**
     * Uses the default locale and is shared by all rows. For example, 5 March formats as "05 Mar"
     * in English.
     */
    private val dateFormat = SimpleDateFormat("dd MMM")
    /**
     * Set by onCreateViewHolder. Binding relies on it with !!, which holds because a row is
     * created before it is bound.
     */
    private var context: Context? = null

    override fun onBindViewHolder(holder: ThemedRouteViewHolder, position: Int) {
        val event = routes[position]

        App.picasso.load(event.imageUri).into(holder.routeImage)
        holder.nameView.text = event.name
        val distance = formatDistance(event.totalDistance)
        // The template gets three arguments in order: formatted distance, start date, end date. A
        // route from 5 March to 12 April passes "05 Mar" and "12 Apr" as the last two.
        val subtitle = context!!.getString(R.string.themedroute_detail_subtitle)
                .format(distance, dateFormat.format(event.startDate), dateFormat.format(event.endDate))
        holder.subtitleView.text = subtitle
        holder.itemView.setOnClickListener { listener.onRouteSelected(event.id) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemedRouteViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_themed_route, parent, false)
        this.context = parent.context
        return ThemedRouteViewHolder(itemView)
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setRoutes(themedRoutes: List<Event>) {
        this.routes = themedRoutes
        notifyDataSetChanged()
    }

    override fun getItemCount() = routes.size

    class ThemedRouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val routeImage: ImageView = itemView.findViewById(R.id.imgRoute)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val subtitleView: TextView = itemView.findViewById(R.id.tvSubtitle)
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface ThemedRouteClickListener {
        fun onRouteSelected(routeId: String)
    }
}
