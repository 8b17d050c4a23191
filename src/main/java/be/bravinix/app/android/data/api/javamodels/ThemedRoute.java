/*
 * Read-only route model parsed from the API: plain attributes for the name, description, dates,
 * distance and image, plus a to-many relationship to geo-locations. The getters return the fields
 * as received.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "themed-routes": a route along its locations, walked between two dates.
 */
@SuppressWarnings("unused")
@JsonApi(type = "themed-routes")
public class ThemedRoute extends Resource {

    @Json(name = "name")
    private String name;
    @Json(name = "description")
    private String description;
    @Json(name = "dateStart")
    private Date dateStart;
    @Json(name = "dateStop")
    private Date dateStop;
    /**
     * Boxed, so it is null when the server leaves it out; this class fixes no unit for the
     * distance.
     */
    @Json(name = "totalDistance")
    private Integer totalDistance;
    /**
     * A relationship, not an attribute: it holds references to geo-locations resources rather than
     * their attribute values.
     */
    @Json(name = "locations")
    private HasMany<GeoLocation> locations;
    @Json(name = "image")
    private String image;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateStop() {
        return dateStop;
    }

    public Integer getTotalDistance() {
        return totalDistance;
    }

    public HasMany<GeoLocation> getLocations() {
        return locations;
    }

    public String getImage() {
        return image;
    }
}
