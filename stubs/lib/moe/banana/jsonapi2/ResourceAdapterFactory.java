// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Moshi factory for Document and Resource types. Resources are read into the class registered for
 * their type, or into the class registered for type "default" when theirs is not registered.
 */
public final class ResourceAdapterFactory implements JsonAdapter.Factory {

    private final Map<String, Class<? extends Resource>> types;

    private ResourceAdapterFactory(Map<String, Class<? extends Resource>> types) {
        this.types = types;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) {
            return null;
        }
        Class<?> rawType = Types.getRawType(type);
        if (rawType == Document.class) {
            return new DocumentAdapter(new ResourceAdapter<>(Resource.class, types, moshi), moshi);
        }
        if (Resource.class.isAssignableFrom(rawType)) {
            return new ResourceAdapter<>(rawType.asSubclass(Resource.class), types, moshi);
        }
        return null;
    }

    public static final class Builder {

        private final Map<String, Class<? extends Resource>> types = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder add(Class<? extends Resource> type) {
            JsonApi jsonApi = type.getAnnotation(JsonApi.class);
            if (jsonApi == null) {
                throw new IllegalArgumentException(type.getName() + " has no @JsonApi annotation");
            }
            types.put(jsonApi.type(), type);
            return this;
        }

        public ResourceAdapterFactory build() {
            return new ResourceAdapterFactory(new LinkedHashMap<>(types));
        }
    }
}
