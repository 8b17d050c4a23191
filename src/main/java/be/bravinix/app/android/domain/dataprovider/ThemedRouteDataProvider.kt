/*
 * Builds screen models for themed routes: a detail model for one route as seen from one group, and
 * a list of events for a group's routes. Each request runs its fetch inside bg on a background
 * thread and awaits the Deferred inside asyncUI. It then hands the result's handle a success
 * mapper and the caller's error callback. The two lazily created data sources are held by this
 * singleton object and shared by every call.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.Context
import be.bravinix.app.android.api.GroupThemedRouteRepository
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.event.Event
import be.bravinix.app.android.extensions.asyncUI
import be.bravinix.app.android.dashboard.data.DashboardRepository
import be.bravinix.app.android.themedroutes.ui.ThemedRouteGroup
import be.bravinix.app.android.themedroutes.ui.ThemedRouteDetailViewModel
import com.google.android.gms.maps.model.LatLng
import org.jetbrains.anko.coroutines.experimental.bg

object ThemedRouteDataProvider {
    /**
     * Created on first access, then reused by every list request.
     */
    private val apiService: GroupThemedRouteRepository by lazy { GroupThemedRouteRepository() }
    /**
     * Created on first access, then reused by every detail request.
     */
    private val repository: DashboardRepository by lazy { DashboardRepository() }

    fun requestRouteDetailViewModel(
        context: Context,
        themedRouteId: String,
        groupId: String,
        result: (ThemedRouteDetailViewModel) -> Unit,
        error: (ErrorCode) -> Unit
    ) {
        asyncUI(error) {
            // fetchDashboard receives the route id, not the group id. The group id is used only
            // afterwards, to pick the selected group from the result.
            val apiResult = bg {
                repository.fetchDashboard(themedRouteId)
            }

            // mapPaths keeps only locations that have both coordinates, while start, destination
            // and waypoints below use the full location list. A location without coordinates
            // therefore still labels the route. Example: a first location lacking latitude is left
            // off the map but still gives startLabel its city.
            apiResult.await().handle( { dashboards ->
                val mapPaths = dashboards.locations.mapNotNull { location ->
                    if (location.latitude == null || location.longitude == null) null else LatLng(location.latitude, location.longitude)
                }
                // If no group matches groupId, its distance and progress both fall back to 0.
                val selectedRouteGroup = dashboards.routeGroups.firstOrNull { it.groupId == groupId }
                val startLocation = dashboards.locations.firstOrNull()
                val destination = dashboards.locations.lastOrNull()
                // Waypoints are the locations strictly between the first and the last. Example:
                // locations A, B, C, D give subList(1, 3), which is B and C. With one or two
                // locations there are no waypoints, and with a single location the start and
                // destination are the same entry.
                val waypoints = if (dashboards.locations.count() <= 2) {
                    emptyList()
                } else {
                    dashboards.locations.subList(1, dashboards.locations.lastIndex)
                }
                // Groups are ordered by ascending ranking position, so the leading groups come
                // first. The position is then turned into a string for display.
                val routeGroups = dashboards.routeGroups
                    .sortedWith(compareBy { routeGroup -> routeGroup.position })
                    .map { routeGroup ->
                          ThemedRouteGroup(
                              groupId = routeGroup.groupId,
                              position = routeGroup.position.toString(),
                              imageUri = routeGroup.imageUri,
                              title = routeGroup.groupName,
                              progress = routeGroup.progress,
                              distance = routeGroup.distance,
                              numParticipants = routeGroup.numParticipants
                          )
                      }

                // via joins waypoint cities with the default ", " separator. Example: "A,
                // B".
                val viewModel = ThemedRouteDetailViewModel(
                        title = dashboards.name,
                        startDate = dashboards.startDate,
                        endDate = dashboards.endDate,
                        mapLocations = mapPaths,
                        distance = dashboards.distance,
                        groupDistance = selectedRouteGroup?.distance ?: 0,
                        groupProgress = selectedRouteGroup?.progress ?: 0,
                        description = dashboards.description,
                        startLabel = startLocation?.city ?: "",
                        via = waypoints.map { it.city }.joinToString(),
                        endLabel = destination?.city ?: "",
                        groups = routeGroups
                    )
                // The finished model goes only to result; nothing is returned to the caller.
                result(viewModel)
            }, error)
        }
    }

    fun requestThemedRoutesListViewModels(
        context: Context,
        result: (List<Event>) -> Unit,
        error: (ErrorCode) -> Unit,
        groupId: String?
    ) {
        asyncUI(error) {
            // groupId may be null and is passed on unchanged to getGroupRoutes.
            val apiResult = bg {
                apiService.getGroupRoutes(context, groupId)
            }

            val groupRoutes = apiResult.await()
            // The mapping reads the awaited result's own value rather than the callback argument.
            groupRoutes.handle({
                // Each element is a pair: its first part supplies the route fields and its second
                // part supplies the distance. The list keeps the source order.
                val list = groupRoutes.value!!.map { map ->
                    Event(
                        id = map.first.id,
                        name = map.first.name,
                        imageUri = map.first.imageUri!!,
                        totalDistance = map.first.totalDistance,
                        startDate = map.first.dateStart,
                        endDate = map.first.dateStop,
                        startCity = map.first.locations.firstOrNull()?.city ?: "",
                        endCity = map.first.locations.lastOrNull()?.city ?: "",
                        distance = map.second.distance
                    )
                }.toList()

                result(list)
            }, error)
        }
    }
}
