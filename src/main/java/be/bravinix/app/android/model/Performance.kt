/*
 * A participant's activity on a date with its type; steps default to 0, minutes and id to null,
 * automatic to true.
 */
package be.bravinix.app.android.model

import be.bravinix.app.android.performances.types.PerformanceType
import java.util.Date

data class Performance(
    val id: String? = null,
    val participantId: String,
    val date: Date,
    val steps: Int? = 0,
    val minutes: Int? = null,
    val type: PerformanceType,
    val automatic: Boolean = true,
    val description: String? = null,
    val clientId: String? = null
)
