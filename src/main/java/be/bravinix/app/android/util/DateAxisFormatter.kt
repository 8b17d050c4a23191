/*
 * Chart axis formatter that turns a day count since the Unix epoch into "day/month" text.
 */
package be.bravinix.app.android.util

import android.text.format.DateUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.util.Calendar
import java.util.TimeZone

class DateAxisFormatter : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, base: AxisBase?): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // For example, 1.0 becomes 86,400,000 ms, which is 2 January 1970 UTC, shown as "2/1". UTC
        // stops local offsets from shifting the day, toLong truncates a value like 1.9 to 1, and
        // Calendar.MONTH counts from zero, hence the +1 below.
        calendar.timeInMillis = value.toLong() * DateUtils.DAY_IN_MILLIS // value is in fact Unix day
        return "${calendar.get(Calendar.DAY_OF_MONTH)}/${calendar.get(Calendar.MONTH) + 1}"
    }
}
