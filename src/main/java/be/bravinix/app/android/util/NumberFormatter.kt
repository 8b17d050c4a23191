/*
 * Formats distances with Belgian Dutch grouping, so 12345 becomes "12.345".
 */
package be.bravinix.app.android.util

import java.text.NumberFormat
import java.util.Locale

private val formatter: NumberFormat = NumberFormat.getInstance(Locale("nl", "BE"))

fun formatDistance(distance: Int): String = formatter.format(distance)
