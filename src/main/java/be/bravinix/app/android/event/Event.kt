/*
 * Plain data holder for an event: its identifier, name, image, total distance and start and end
 * dates.
 */
package be.bravinix.app.android.event

import android.net.Uri
import java.util.Date

class Event(
    val id: String,
    val name: String,
    val imageUri: Uri,
    val totalDistance: Int,
    val startDate: Date,
    val endDate: Date,
    startCity: String,
    endCity: String,
    distance: Double?
)
