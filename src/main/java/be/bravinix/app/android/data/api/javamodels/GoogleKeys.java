/*
 * Defines a resource type with no fields of its own beyond Resource.
 */
package be.bravinix.app.android.data.api.javamodels;

import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
public class GoogleKeys extends Resource {
    
    public GoogleKeys() {
        super();
    }
    
}
