package be.bravinix.app.android.data.api.javamodels;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * The fallback type: any resource of a type that no other model registers is read as Unknown.
 */
@SuppressWarnings("unused")
@JsonApi(type = "default")
public class Unknown extends Resource {
}
