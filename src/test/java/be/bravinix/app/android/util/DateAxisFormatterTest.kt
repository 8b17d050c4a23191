/*
 * Checks that the chart formatter, given a day as a float count of days since the epoch, labels it
 * with its own day/month even when the default time zone is behind UTC.
 */
package be.bravinix.app.android.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.util.TimeZone

/** The performance chart's day labels. */
class DateAxisFormatterTest {

    @Test
    fun dayIsLabelledWithItsOwnDateWestOfUtc() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val day = LocalDate.of(2026, 3, 21)
            assertEquals("21/3", DateAxisFormatter().getFormattedValue(day.toEpochDay().toFloat(), null))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
