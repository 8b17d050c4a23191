// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON:API document: primary data (one resource, an array, or none), included resources, meta
 * and errors.
 */
public class Document<T extends Resource> {

    final List<T>        data     = new ArrayList<>();
    final List<Resource> included = new ArrayList<>();
    final List<Error>    errors   = new ArrayList<>();
    boolean              array;
    JsonBuffer           meta;

    /**
     * Makes the resource the single primary data of this document.
     */
    public Document<T> set(T resource) {
        data.clear();
        array = false;
        if (resource != null) {
            data.add(resource);
            resource.setContext(this);
        }
        return this;
    }

    void add(T resource) {
        array = true;
        data.add(resource);
        resource.setContext(this);
    }

    void include(Resource resource) {
        included.add(resource);
        resource.setContext(this);
    }

    /**
     * The primary resource (the first one of an array), or null when data is null or empty.
     */
    public T get() {
        return data.isEmpty() ? null : data.get(0);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * True when the primary data is an array.
     */
    public boolean isArray() {
        return array;
    }

    public List<Resource> getIncluded() {
        return included;
    }

    public JsonBuffer getMeta() {
        return meta;
    }

    public List<Error> errors() {
        return errors;
    }

    Resource find(String type, String id) {
        for (Resource resource : data) {
            if (matches(resource, type, id)) {
                return resource;
            }
        }
        for (Resource resource : included) {
            if (matches(resource, type, id)) {
                return resource;
            }
        }
        return null;
    }

    private static boolean matches(Resource resource, String type, String id) {
        return id != null && id.equals(resource.getId()) && type != null && type.equals(resource.getType());
    }
}
