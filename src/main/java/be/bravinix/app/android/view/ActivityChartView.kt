package be.bravinix.app.android.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ViewChartBinding
import be.bravinix.app.android.util.DateAxisFormatter
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import java.util.Calendar
import java.util.Date

/**
 * A view that shows a chart of historical activities
 */
class ActivityChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding = ViewChartBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        //The XAxis is the chart base
        binding.barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        binding.barChart.xAxis.setDrawGridLines(false)
        binding.barChart.xAxis.valueFormatter = DateAxisFormatter()
        // A granularity of 1 matches the x unit of one day, so the axis steps one day at a time.
        binding.barChart.xAxis.granularity = 1f
        binding.barChart.xAxis.typeface = ResourcesCompat.getFont(context, R.font.alegreyasans_regular)

        //The left axis normally shows the values of the bars, this has been disabled as we will show a limit line at 10000 steps
        binding.barChart.axisLeft.setDrawLabels(false)
        binding.barChart.axisLeft.setDrawAxisLine(false)
        binding.barChart.axisLeft.setDrawGridLines(false)

        //The right axis is disabled
        binding.barChart.axisRight.setDrawLabels(false)
        binding.barChart.axisRight.setDrawAxisLine(false)
        binding.barChart.axisRight.setDrawGridLines(false)

        //The limit line is shown at 10000 steps on the left axis, dashed
        val ll = LimitLine(10000f, "10.000")
        ll.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        ll.lineColor = ResourcesCompat.getColor(resources, R.color.dark, null)
        ll.enableDashedLine(5f, 10f, 0f)
        ll.typeface = ResourcesCompat.getFont(context, R.font.alegreyasans_bold)
        binding.barChart.axisLeft.addLimitLine(ll)

        // Both axes start at 0, so bars grow from the baseline.
        binding.barChart.axisLeft.axisMinimum = 0f
        binding.barChart.axisRight.axisMinimum = 0f

        //No gestures are enabled in this chart
        binding.barChart.setTouchEnabled(false)
        binding.barChart.setPinchZoom(false)
        binding.barChart.setScaleEnabled(false)
        binding.barChart.isDoubleTapToZoomEnabled = false

        //Fit the bars nicely in the screen
        binding.barChart.setFitBars(true)

        //Disable the legend and description
        binding.barChart.legend.isEnabled = false
        binding.barChart.description.isEnabled = false

        //Tweak the 'no data' view on the chart
        binding.barChart.setNoDataText(context.getString(R.string.profile_no_activities))
        binding.barChart.setNoDataTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
        binding.barChart.setNoDataTextTypeface(ResourcesCompat.getFont(context, R.font.alegreyasans_bold))
    }

    /**
     * The axis maximum is never below 11000, which leaves room above the 10000 limit line and its
     * label. For example, entries of 8000 and 12500 give 12500, and entries all below 11000 give
     * 11000.
     */
    private fun findMaxValue(entries: List<BarEntry>) : Float{
        //Set the maximum to be equal to the maximum value or atleast 11000
        var currMax = 11000f
        entries.forEach {
            if(it.y > currMax){
                currMax = it.y
            }
        }
        return currMax
    }

    /**
     * Each colour is a resource ID, with one per entry in entry order. Values are truncated before
     * comparing, so 4999.9 becomes 4999 and is orange. Values of 10000 and up are green, and so
     * are negative values.
     */
    private fun computeBarColors(entries: List<BarEntry>) : IntArray {
        val colors = mutableListOf<Int>()

        entries.forEach {
            val step = it.y.toInt()
            val color = if(step in 0..4999){
                R.color.orange
            }else if(step in 5000..9999){
                R.color.blue
            } else {
                R.color.green
            }
            colors.add(color)
        }
        return colors.toIntArray()
    }

    fun setActivityData(data: Map<Date, Int>){
        // One label per entry, so each day in the map can get its own label.
        binding.barChart.xAxis.labelCount = data.size
        val entries = data
            .map {
                val d = Date(it.key.time)
                val cal = Calendar.getInstance()
                cal.time = d
                cal.set(Calendar.HOUR_OF_DAY, 2)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 0)
                val time = cal.timeInMillis
                // Dividing by 86,400,000 ms turns the timestamp into days since the epoch. For
                // example, 7,200,000 ms (02:00 UTC on the first epoch day) gives about 0.083.
                // Fixing the hour at 2 gives every date the same time of day.
                BarEntry(time / DateUtils.DAY_IN_MILLIS.toFloat(), it.value.toFloat())
            }.toList()

        // With no entries, the chart data is left unchanged.
        if(!entries.isEmpty()){
            binding.barChart.axisLeft.axisMaximum = findMaxValue(entries)

            val dataSet = BarDataSet(entries, null)
            // This overload resolves each int as a colour resource using the context.
            dataSet.setColors(computeBarColors(entries), context)
            dataSet.setDrawValues(false)

            val barData = BarData(dataSet)
            binding.barChart.data = barData
        }
        // The animation runs whether or not new data was set.
        binding.barChart.animateY(1000)
    }
}
