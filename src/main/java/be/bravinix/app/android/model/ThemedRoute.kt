/*
 * A dated themed route with total distance and its locations; only the image is nullable.
 */
package be.bravinix.app.android.model

import android.net.Uri
import java.util.Date

data class ThemedRoute(
    val id: String,
    val name: String,
    val description: String,
    val imageUri: Uri?,
    val dateStart: Date,
    val dateStop: Date,
    val totalDistance: Int,
    val locations: List<Location>
)
