/*
 * Date helpers: a same-calendar-day check that compares yyyyMMdd strings, and a day subtraction
 * that also pins the time to noon.
 */
package app.mapper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun Date?.isSameDay(compareWith: Date?): Boolean {
  return sameDayByFormat(this, compareWith)
}

private fun sameDayByFormat(date: Date?, compareWith: Date?): Boolean {
  val yearMonthDayPattern = "yyyyMMdd"
  val formatter = SimpleDateFormat(yearMonthDayPattern)

  // Returns false if either date is null, even when both are null; both dates are formatted in the
  // default time zone.
  return date != null && compareWith != null && formatter.format(date) == formatter.format(compareWith)
}

fun Date.subtractDays(days: Int): Date {
  val cal = Calendar.getInstance()
  cal.time = this
  // Negative days move the date forward, so subtractDays(-2) adds two days.
  cal.add(Calendar.DATE, days * -1)
  // Normalize the result to 12:00:00.000
  cal.set(Calendar.HOUR_OF_DAY, 12)
  cal.set(Calendar.MINUTE, 0)
  cal.set(Calendar.SECOND, 0)
  cal.set(Calendar.MILLISECOND, 0)
  return cal.time
}
