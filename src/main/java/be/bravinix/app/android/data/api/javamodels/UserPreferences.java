package be.bravinix.app.android.data.api.javamodels;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "user-preferences". The app only registers the type.
 */
@SuppressWarnings("unused")
@JsonApi(type = "user-preferences")
public class UserPreferences extends Resource {
}
