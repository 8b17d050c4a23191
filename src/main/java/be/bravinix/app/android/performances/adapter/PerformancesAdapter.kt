/*
 * Lists performance records as rows showing type, time of day, duration and steps, with an edit
 * button whose state depends on an editable flag. updatePerformances swaps in a new list together
 * with that flag and redraws every row. Tapping the button on a manual record hands that record to
 * the PerformanceListener given at construction. Strings, drawables and colors are resolved
 * through the context captured in onCreateViewHolder, so binding depends on it.
 */
package be.bravinix.app.android.performances.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import be.bravinix.app.android.performances.model.PerformanceRecord
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat

class PerformancesAdapter(
    private val listener: PerformanceListener
) : RecyclerView.Adapter<PerformancesAdapter.PerformanceViewHolder>() {

    /**
     * Called only from non-automatic rows while the list is editable.
     */
    interface PerformanceListener {
        fun onEdit(performance: PerformanceRecord)
    }

    lateinit var context: Context
    /**
     * Starts empty, so no rows show until updatePerformances runs, and it is replaced as a whole
     * rather than changed in place.
     */
    private var performances = listOf<PerformanceRecord>()
    /**
     * Uses a 24-hour clock, so a record at 2:05 PM shows as 14:05 and the date part is dropped.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")
    private var editable: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerformanceViewHolder {
        val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_performance, parent, false)
        context = parent.context
        return PerformanceViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return performances.size
    }

    override fun onBindViewHolder(holder: PerformanceViewHolder, position: Int) {
        val performance = performances[position]
        holder.typeView.text = context.getString(performance.performanceType.titleResId)
        holder.timeView.text = timeFormat.format(performance.date)
        holder.durationView.text = performance.duration.toString()
        holder.stepsView.text = performance.steps.toString()
        // The edit button has three states. Not editable is GONE and takes no space. Automatic is
        // INVISIBLE, keeps its space so rows stay aligned, and is not clickable. Otherwise it is
        // visible and clickable.
        if (editable) {
            if (performance.automatic) {
                holder.editButton.visibility = View.INVISIBLE
                // Holders are recycled, so without this a row that last showed a manual record
                // would keep its edit action.
                holder.editButton.setOnClickListener(null)
            } else {
                holder.editButton.visibility = View.VISIBLE
                val editDrawable = ResourcesCompat.getDrawable(context.resources,
                    R.drawable.ic_edit, null)
                // SRC_IN repaints the icon's opaque pixels blue and keeps its shape.
                editDrawable?.setColorFilter(
                    ResourcesCompat.getColor(context.resources, R.color.blue, null),
                    PorterDuff.Mode.SRC_IN)
                holder.editButton.setImageDrawable(editDrawable)
                holder.editButton.onClick {
                    // The position captured at bind time indexes the list from the last update,
                    // which rebinds every row.
                    listener.onEdit(performances[position])
                }
            }
        } else {
            holder.editButton.visibility = View.GONE
        }
    }

    fun updatePerformances(performances: List<PerformanceRecord>, editable: Boolean) {
        this.performances = performances
        this.editable = editable
        // A full refresh is needed because the editable flag changes the button on every row, not
        // only on changed records.
        notifyDataSetChanged()
    }

    class PerformanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView = itemView.findViewById(R.id.tvType)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val stepsView: TextView = itemView.findViewById(R.id.tvSteps)
        val durationView: TextView = itemView.findViewById(R.id.tvDuration)
        val editButton: ImageButton = itemView.findViewById(R.id.btnEditFit)
    }
}
