/*
 * Runs the group themed-routes list and the themed-route detail screen with MapView shadowed, so
 * map calls go to a recorder. The list test adds a route with no stops, then checks each route's
 * name, distance and date range, the item count and the intent a row starts. The detail test
 * computes its expected values from the store: the header, the stops, the group's progress text
 * and bar, the ranking rows and the polyline the map receives. It ends by opening the detail
 * screen without a group id.
 */
package be.bravinix.app.android.themedroutes

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.GroupRouteRec
import backend.RouteRec
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.groups.themedroutes.GroupThemedRoutesActivity
import be.bravinix.app.android.themedroutes.ui.ThemedRouteDetailActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The maps MapView needs Google Play services, which can't run here: its getMapAsync hands the app
 * a GoogleMap whose delegate (the SDK's side) only records the polylines drawn.
 */
@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {
    /**
     * Calls the callback at once with a GoogleMap built on the recording proxy, so the screen's
     * map-ready code runs within the test.
     */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(GoogleMap(recorder(IGoogleMapDelegate::class.java) as IGoogleMapDelegate))

    companion object {
        // Lives in the companion object, so it collects every addPolyline call made in the
        // process; nothing here clears it.
        val polylines = mutableListOf<List<LatLng>>()

        // Builds a dynamic proxy for any interface. Each addPolyline call has its points recorded,
        // and every call returns a default value so the map code keeps running.
        private fun recorder(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "addPolyline") polylines.add((args[0] as PolylineOptions).points)
            // An interface return type gets another recorder, so objects handed back by one call
            // accept further calls. A boolean gives false, another non-void primitive gives 0, and
            // anything else, void included, gives null.
            when {
                method.returnType.isInterface -> recorder(method.returnType)
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType.isPrimitive && method.returnType != Void.TYPE -> 0
                else -> null
            }
        }
    }
}

/** A group's themed routes, and a themed route with its ranking and map. */
@Config(shadows = [ShadowMapView::class])
class ThemedRoutesTest : AppTest() {

    /**
     * Day and short month in the default locale, the format the list rows use for a route's date
     * range.
     */
    private val day = SimpleDateFormat("dd MMM")

    @Test
    fun groupRoutesListAndOpenRoute() {
        login()
        val group = server.store.groups.values.first { it.name == "Morning Walkers" }
        // The group's routes in the store's own order, which the list is expected to follow.
        val routes = server.store.groupRoutes.values.filter { it.groupId == group.id }.map { server.store.routes[it.routeId]!! }
        // and, last, a route whose stops are not set yet
        server.store.routes["90"] = RouteRec("90", "Stops to come", "", routes[0].dateStart, routes[0].dateStop, emptyList(), 12, routes[0].image)
        // Links the added route to the group. Only the item count includes it, because the text
        // check takes just the first routes.size * 2 texts.
        server.store.groupRoutes["91"] = GroupRouteRec("91", group.id, "90")
        val activity = start(GroupThemedRoutesActivity::class.java, "ARG_GROUP_ID" to group.id)
        // Waits until the RecyclerView exists and has laid out at least one row.
        val list = await { activity.findViewById<RecyclerView>(R.id.rvThemedRoutes)?.takeIf { it.childCount > 0 } }
        assertEquals(routes.flatMap {
            // The dates are seconds since the epoch, which is why they are multiplied by 1000
            // before formatting as milliseconds.
            listOf(it.name, "${it.totalDistance} km · ${day.format(Date(it.dateStart * 1000))} – ${day.format(Date(it.dateStop * 1000))}")
        }, texts(list).take(routes.size * 2))
        assertEquals(routes.size + 1, list.adapter!!.itemCount)

        // Child 1 is the second route's row, so the intent must carry routes[1].id along with the
        // group id.
        list.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ThemedRouteDetailActivity::class.java.name, intent.component?.className)
        assertEquals(routes[1].id, intent.getStringExtra("ARG_THEMED_ROUTE_ID"))
        assertEquals(group.id, intent.getStringExtra("ARG_GROUP_ID"))
    }

    @Test
    fun routeDetailShowsProgressRankingAndMap() {
        login()
        val store = server.store
        val route = store.routes.values.first { it.name == "Art cities trail" }
        val ranking = store.ranking(route.id)
        // The second-ranked group. The screen is opened for it, so the progress text describes
        // that group rather than the leader.
        val harbour = ranking[1]
        val activity = start(ThemedRouteDetailActivity::class.java, "ARG_THEMED_ROUTE_ID" to route.id, "ARG_GROUP_ID" to harbour.groupId)
        val root = activity.findViewById<View>(android.R.id.content)
        // Waits for the title to be filled from the loaded route before any other text is read.
        await { activity.findViewById<TextView>(R.id.tvTitle).text == route.name }

        // Full month names: the detail header's date format, unlike the list's.
        val long = SimpleDateFormat("dd MMMM")
        // Stops in route order: the first city is the start and the last is the end. The middle
        // ones are joined with joinToString's default ", ". The shown texts are cut at the title
        // and seven are taken.
        val stops = route.locationIds.map { store.locations[it]!! }
        assertEquals(listOf(route.name, "${route.totalDistance} km · ${long.format(Date(route.dateStart * 1000))} – ${long.format(Date(route.dateStop * 1000))}",
            route.description, stops.first().city, stops.drop(1).dropLast(1).joinToString { it.city }, stops.last().city,
            "Your group walked ${store.routeKm(harbour)} km of ${route.totalDistance} km (${store.routeProgress(harbour).toInt()}%)"),
            texts(root).dropWhile { it != route.name }.take(7))
        // The progress bar shows the same percentage, cut to an integer.
        assertEquals(store.routeProgress(harbour).toInt(), activity.findViewById<ProgressBar>(R.id.pbDistance).progress)

        val rows = activity.findViewById<LinearLayout>(R.id.llGroups)
        // Each ranking row gives four texts: its 1-based rank, the group name, the active member
        // count and the km walked on the route.
        assertEquals(ranking.flatMapIndexed { index, it ->
            listOf("${index + 1}", store.groups[it.groupId]!!.name, "${store.activeMembers(it.groupId).size} members", "${store.routeKm(it)}")
        }, texts(rows))
        // Only the first row's bar is checked, against the leader's progress.
        assertEquals(store.routeProgress(ranking[0]).toInt(), rows.getChildAt(0).findViewById<ProgressBar>(R.id.pbDistance).progress)
        rows.getChildAt(1).performClick()
        // peek waits without taking the intent, so the next line can still take it.
        await { shadowOf(activity).peekNextStartedActivity() }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GroupDetailActivity::class.java.name, intent.component?.className)
        assertEquals(harbour.groupId, intent.getStringExtra("ARG_GROUP_ID"))

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.map).visibility)
        // The map received exactly one polyline, through every stop's coordinates in route order,
        // with the stored values converted to doubles.
        assertEquals(listOf(stops.map { LatLng(it.latitude.toDouble(), it.longitude.toDouble()) }), ShadowMapView.polylines)

        // Opened without a group, the route still shows
        val alone = start(ThemedRouteDetailActivity::class.java, "ARG_THEMED_ROUTE_ID" to route.id)
        // Without ARG_GROUP_ID the title still loads; nothing else is checked for this case.
        await { alone.findViewById<TextView>(R.id.tvTitle).text == route.name }
    }
}
