/*
 * Read-only badge model filled from an API response: Moshi sets the private fields by their @Json
 * names, and the getters only return them.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "badges": a badge earned by walking numSteps steps on numDays days.
 */
@SuppressWarnings("unused")
@JsonApi(type = "badges")
public class Badge extends Resource {

    @Json(name = "name")
    private String name;
    @Json(name = "description")
    private String description;
    /**
     * Boxed, so numSteps and numDays are null when the attribute is absent, and a caller that
     * unboxes them must check for null first.
     */
    @Json(name = "numSteps")
    private Integer numSteps;
    @Json(name = "numDays")
    private Integer numDays;
    @Json(name = "image")
    private String image;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getNumSteps() {
        return numSteps;
    }

    public Integer getNumDays() {
        return numDays;
    }

    public String getImage() {
        return image;
    }
}
