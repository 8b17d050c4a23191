/*
 * Bundles everything one themed route detail screen shows: the title, the date range, the map
 * path, the distance and progress figures, labels and the list of groups. No values are computed
 * here; each getter hands back exactly what the constructor received.
 */
package be.bravinix.app.android.themedroutes.ui

import com.google.android.gms.maps.model.LatLng
import java.util.Date

/**
 * Read-only holder for one themed route. Every field is set once in the constructor and read only
 * through getters. via is the only nullable field.
 */
class ThemedRouteDetailViewModel(
    private val title: String,
    private val startDate: Date,
    private val endDate: Date,
    private val mapLocations: List<LatLng>,
    private val distance: Int,
    private val groupDistance: Int,
    private val groupProgress: Int,
    private val description: String,
    private val startLabel: String,
    private val via: String?,
    private val endLabel: String,
    private val groups: List<ThemedRouteGroup>
) {

    fun getDescription(): String {
        return description
    }

    fun getGroupDistance(): Int {
        return groupDistance
    }

    fun getEndLabel(): String {
        return endLabel
    }

    fun getEndDate(): Date {
        return endDate
    }

    /**
     * Returns the same list reference the constructor received; no copy is made here.
     */
    fun getGroups(): List<ThemedRouteGroup> {
        return groups
    }

    /**
     * The path points are returned in the order given, as the same list reference.
     */
    fun getMapLocations(): List<LatLng> {
        return mapLocations
    }

    fun getGroupProgress(): Int {
        return groupProgress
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

    fun getVia(): String? {
        return via
    }

}
