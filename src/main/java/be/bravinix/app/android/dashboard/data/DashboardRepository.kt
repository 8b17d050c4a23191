/*
 * Fetches one route dashboard from the API and converts the response into the app's Route model.
 * fetchDashboard runs the network call, passes a non-empty successful body to toDashboard, and
 * leaves every other response to the inherited handleResponse. toDashboard builds the route's
 * locations and route groups through toLocation and toRouteGroup, taking each from the dashboard's
 * maps under the dashboard's own context key.
 */
package be.bravinix.app.android.dashboard.data

import be.bravinix.app.android.api.ApiResult
import be.bravinix.app.android.api.ApiService
import be.bravinix.app.android.api.ErrorHandler
import be.bravinix.app.android.route.Route
import be.bravinix.app.android.route.RouteGroup
import be.bravinix.app.android.data.api.javamodels.GeoLocation
import be.bravinix.app.android.data.api.javamodels.GroupThemedRoute
import be.bravinix.app.android.model.Location
import be.bravinix.app.android.themedroutes.data.model.RouteDashboards
import be.bravinix.app.android.ui.App
import java.io.IOException
import java.util.Date

class DashboardRepository(private val statikApiService: ApiService = ApiService.createApiService(App.instance)) : ErrorHandler() {

    /**
     * A missing city or postal code becomes an empty string, and a coordinate that does not parse
     * as a number becomes 0.0.
     */
    private fun toLocation(location: GeoLocation) : Location {
        return Location(
                location.getId(),
                location.getCity() ?: "",
                location.getPostalCode() ?: "",
                location.getLatitude().toDoubleOrNull() ?: 0.0,
                location.getLongitude().toDoubleOrNull() ?: 0.0
        )
    }

    private fun toDashboard(dashboards: RouteDashboards) : Route {
        // The locations and themed route groups are keyed by context, so only the entries for this
        // dashboard's context end up in the route.
        val locations = dashboards.getLocations()[dashboards.getContext()].map { toLocation(it) }.toMutableList()
        val routeGroups = dashboards.getThemedRouteGroups()[dashboards.getContext()].map { toRouteGroup(it) }.toMutableList()
        return Route(
                dashboards.getId(),
                dashboards.getName(),
                dashboards.getDescription(),
                Date(dashboards.getDateStart().toLong() * 1000),
                Date(dashboards.getDateStop().toLong() * 1000),
                dashboards.getTotalDistance(),
                locations,
                routeGroups
        )
    }

    private fun toRouteGroup(route: GroupThemedRoute) : RouteGroup {
        // The group id is used twice: as the group's identifier and to build its image URI under
        // "groups".
        val groupId = route.getGroup().get().getId()
        return RouteGroup(
                groupId,
                mapper.buildImageUri("groups", groupId),
                route.getName() ?: "",
                route.getNumParticipants(),
                route.getPosition().toIntOrNull() ?: 0,
                route.getProgress().toInt(),
                route.getNumKm()
        )
    }

    /**
     * execute() is a blocking call on the current thread, so the caller must not be on the main
     * thread.
     */
    @Throws(IOException::class)
    fun fetchDashboard(id: String): ApiResult<Route> {
        val call = statikApiService.getRouteDashboards(id)
        val result = call.execute()

        if (result.isSuccessful) {
            val dashboard = result.body()
            if (dashboard != null) {
                return ApiResult(toDashboard(dashboard))
            }
        }

        // An unsuccessful response, or a successful one with no body, falls through to here.
        return handleResponse(result)
    }
}
