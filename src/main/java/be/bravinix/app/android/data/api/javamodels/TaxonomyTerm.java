package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "taxonomy-terms", such as a group's category.
 */
@SuppressWarnings("unused")
@JsonApi(type = "taxonomy-terms")
public class TaxonomyTerm extends Resource {

    @Json(name = "name")
    private String name;

    public String getName() {
        return name;
    }
}
