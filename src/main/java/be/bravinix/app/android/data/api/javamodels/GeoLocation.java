/*
 * Read-only location model parsed from the API; ThemedRoute lists these through its locations
 * relationship, and every getter returns the string exactly as received.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "geo-locations". Latitude and longitude come as strings.
 */
@SuppressWarnings("unused")
@JsonApi(type = "geo-locations")
public class GeoLocation extends Resource {

    @Json(name = "city")
    private String city;
    @Json(name = "postalCode")
    private String postalCode;
    @Json(name = "province")
    private String province;
    /**
     * Latitude and longitude stay text, so parsing them to numbers is left to the reader, which
     * also gets null when an attribute is absent.
     */
    @Json(name = "latitude")
    private String latitude;
    @Json(name = "longitude")
    private String longitude;

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
