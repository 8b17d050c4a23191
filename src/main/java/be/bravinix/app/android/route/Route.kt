/*
 * Immutable description of a route, with its name, description, date span, distance, its list of
 * locations and its route groups.
 */
package be.bravinix.app.android.route

import be.bravinix.app.android.model.Location
import java.util.Date

class Route(
    routeId: String,
    val name: String,
    val description: String,
    val startDate: Date,
    val endDate: Date,
    val distance: Int,
    val locations: List<Location>,
    val routeGroups: List<RouteGroup>
)
