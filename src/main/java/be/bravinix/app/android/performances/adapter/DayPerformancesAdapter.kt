/*
 * Shows one row per day with its step count, a date label relative to now and an animated progress
 * bar whose color depends on the count. Data arrives as a date-to-steps map. addDayPerformances
 * sorts each batch newest first and appends it, so the whole list stays newest-first only if each
 * later batch is older than the rows already shown. getLastDate reports the last row's date.
 * Binding uses the context captured in onCreateViewHolder.
 */
package be.bravinix.app.android.performances.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import be.bravinix.app.android.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.Date

class DayPerformancesAdapter(
    val dayClickListener: ((Date) -> Unit)? = null) :
        RecyclerView.Adapter<DayPerformancesAdapter.DayViewHolder>() {

    lateinit var context: Context
    private var dayEntries = mutableListOf<Pair<Date, Int>>()

    /**
     * Only the new batch is sorted before it goes after the existing rows; with 7 rows and a 3-day
     * map, the new rows land at 7, 8 and 9.
     */
    fun addDayPerformances(dayPerformances: Map<Date, Int>) {
        val size = dayEntries.size
        val count = dayPerformances.size
        dayEntries.addAll(dayPerformances.toList().sortedWith(DateComparator()))
        notifyItemRangeInserted(size, count)
    }

    fun setDayPerformances(dayPerformances: Map<Date, Int>) {
        dayEntries.clear()
        addDayPerformances(dayPerformances)
    }

    /**
     * With no rows this falls back to the current time instead of failing.
     */
    fun getLastDate(): Date {
        return if (dayEntries.isNotEmpty()) dayEntries.last().first
        else Date()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_day_performance, parent, false)
        context = parent.context
        return DayViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dayEntries.size
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val dayEntry = dayEntries[position]
        val date = dayEntry.first
        val steps = dayEntry.second

        // The day resolution makes the label count whole days from now, and the year is left out.
        holder.dateView.text = DateUtils.getRelativeTimeSpanString(
            date.time, Date().time, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_NO_YEAR)

        holder.stepsView.text = steps.toString()

        // 0–4999 gets the low drawable and 5000–9999 the medium one; anything else, including
        // 10000 and up or a negative count, gets the high one. For example, 7500 is medium.
        val progressDrawable = when {
            steps in 5000..9999 -> ContextCompat.getDrawable(context, R.drawable.pb_prestations_medium)
            steps in 0..4999 -> ContextCompat.getDrawable(context, R.drawable.pb_prestations_low)
            else -> ContextCompat.getDrawable(context, R.drawable.pb_prestations_high)
        }
        holder.progressBar.progressDrawable = progressDrawable
        // Each bind replays a one-second fill from empty to the step count; the bar's maximum is
        // not set here.
        ObjectAnimator.ofInt(holder.progressBar, "progress", 0, steps).apply {
            duration = 1000
            start()
        }

        // With a listener, tapping a row reports its date; without one, the arrow is hidden.
        dayClickListener?.let {listener ->
            holder.itemView.onClick {
                listener.invoke(date)
            }
        } ?: let {
            holder.arrowView.visibility = View.GONE
        }
    }

    // Orders entries with the newest date first.
    class DateComparator : Comparator<Pair<Date, Int>> {
        /**
         * Swapping the arguments reverses the natural date order, and because compareValues ranks
         * null lowest, null dates sort to the end.
         */
        override fun compare(o1: Pair<Date, Int>?, o2: Pair<Date, Int>?): Int {
            return compareValues(o2?.first, o1?.first)
        }
    }

    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val stepsView: TextView = itemView.findViewById(R.id.tvSteps)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress)
        val arrowView: ImageView = itemView.findViewById(R.id.imgArrow)
    }
}
