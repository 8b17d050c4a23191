/*
 * Read-only account model parsed from the API, exposing only the email and image attributes
 * through plain getters.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "users": the account behind a participant.
 */
@SuppressWarnings("unused")
@JsonApi(type = "users")
public class User extends Resource {

    @Json(name = "email")
    private String email;
    @Json(name = "image")
    private String image;

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }
}
