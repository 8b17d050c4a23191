package be.bravinix.app.android.themedroutes.ui

import com.google.android.gms.maps.model.LatLng
import java.util.Date

/**
 * Read-only holder for one themed route. Every field is set once in the constructor and read only
 * through getters. location is the only nullable field.
 */
class ThemedRouteDetailViewModel(
    private val title: String,
    private val startDate: Date,
    private val endDate: Date,
    private val mapLocations: List<LatLng>,
    private val distance: Int,
    private val difficulty: Int,
    private val stopCount: Int,
    private val description: String,
    private val startLabel: String,
    private val location: String?,
    private val endLabel: String,
    private val groups: List<RouteGroup>
) {

    fun getDescription(): String {
        return description
    }

    fun getDifficulty(): Int {
        return difficulty
    }

    fun getEndLabel(): String {
        return endLabel
    }

    fun getEndDate(): Date {
        return endDate
    }

    fun getGroups(): List<RouteGroup> {
        return groups
    }

    /**
     * Returns the list passed to the constructor, not a copy.
     */
    fun getMapLocations(): List<LatLng> {
        return mapLocations
    }

    fun getStopCount(): Int {
        return stopCount
    }

    fun getStartLabel(): String {
        return startLabel
    }

    fun getStartDate(): Date {
        return startDate
    }

    fun getTitle(): String {
        return title
    }

    fun getDistance(): Int {
        return distance
    }

    fun getLocation(): String? {
        return location
    }

}
