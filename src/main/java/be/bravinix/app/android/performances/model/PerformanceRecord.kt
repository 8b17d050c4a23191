/*
 * Immutable holder for one performance entry: id, steps, duration, date, automatic flag and
 * performance type.
 */
package be.bravinix.app.android.performances.model

import be.bravinix.app.android.performances.types.PerformanceType
import java.util.Date

class PerformanceRecord(
    val id: String,
    val steps: Int,
    val duration: Int,
    val date: Date,
    val automatic: Boolean,
    val performanceType: PerformanceType
)
