/*
 * A place by city and zip code; coordinates may be null.
 */
package be.bravinix.app.android.model

data class Location(
    val id: String,
    val city: String,
    val zipCode: String,
    val latitude: Double?,
    val longitude: Double?
) {
}
