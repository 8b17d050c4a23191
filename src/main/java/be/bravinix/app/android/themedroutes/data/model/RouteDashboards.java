/*
 * Maps a JSON:API resource of type themed-route-dashboards onto a themed route's name,
 * description, start and stop dates, total distance, locations and linked groups. Fields are
 * filled by their @Json names and exposed read-only through getters.
 */
package be.bravinix.app.android.themedroutes.data.model;

import be.bravinix.app.android.data.api.javamodels.GeoLocation;
import be.bravinix.app.android.data.api.javamodels.GroupThemedRoute;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "themed-route-dashboards")
public class RouteDashboards extends Resource {

    /**
     * Both dates are kept as the raw strings from the payload, and no parsing happens here.
     */
    @Json(name = "dateStart")
    private String dateStart;

    @Json(name = "dateStop")
    private String dateStop;

    @Json(name = "description")
    private String description;

    @Json(name = "locations")
    private HasMany<GeoLocation> locations;

    @Json(name = "name")
    private String name;

    @Json(name = "themedRouteGroups")
    private HasMany<GroupThemedRoute> themedRouteGroups;

    /**
     * This is a primitive int, so an absent value reads as 0 rather than null.
     */
    @Json(name = "totalDistance")
    private int totalDistance;

    public String getDateStart() {
        return dateStart;
    }

    public String getDateStop() {
        return dateStop;
    }

    public String getDescription() {
        return description;
    }

    public HasMany<GeoLocation> getLocations() {
        return locations;
    }

    public String getName() {
        return name;
    }

    public HasMany<GroupThemedRoute> getThemedRouteGroups() {
        return themedRouteGroups;
    }

    public int getTotalDistance() {
        return totalDistance;
    }
}
