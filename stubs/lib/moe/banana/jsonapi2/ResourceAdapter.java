// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads and writes one resource object: {"type", "id", "attributes", "relationships", "meta"}.
 * Attributes go through the Moshi instance's adapters; HasOne and HasMany fields are
 * relationships.
 */
final class ResourceAdapter<T extends Resource> extends JsonAdapter<T> {

    private final Class<T>                               target;
    private final Map<String, Class<? extends Resource>> types;
    private final Moshi                                  moshi;
    private final Map<Class<?>, List<Binding>>           bindings = new ConcurrentHashMap<>();

    ResourceAdapter(Class<T> target, Map<String, Class<? extends Resource>> types, Moshi moshi) {
        this.target = target;
        this.types = types;
        this.moshi = moshi;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        String type = peekType(reader);
        Class<? extends Resource> resourceClass = types.get(type);
        if (resourceClass == null) {
            resourceClass = types.get("default");
        }
        if (resourceClass == null || !target.isAssignableFrom(resourceClass)) {
            throw new JsonDataException("No " + target.getSimpleName() + " class for resource type "
                    + type + " at " + reader.getPath());
        }
        Resource resource = newInstance(resourceClass);
        resource.setType(type);
        List<Binding> fields = bindingsOf(resourceClass);

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull();
                continue;
            }
            switch (name) {
                case "id":
                    resource.setId(reader.nextString());
                    break;
                case "attributes":
                    readAttributes(reader, resource, fields);
                    break;
                case "relationships":
                    readRelationships(reader, resource, fields);
                    break;
                case "meta":
                    resource.setMeta(JsonBuffer.read(reader));
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return target.cast(resource);
    }

    @Override
    public void toJson(JsonWriter writer, T resource) throws IOException {
        if (resource == null) {
            writer.nullValue();
            return;
        }
        List<Binding> fields = bindingsOf(resource.getClass());
        writer.beginObject();
        writer.name("type").value(resource.getType());
        if (resource.getId() != null) {
            writer.name("id").value(resource.getId());
        }
        writer.name("attributes");
        writer.beginObject();
        for (Binding binding : fields) {
            Object value = binding.get(resource);
            if (binding.kind == Binding.ATTRIBUTE && value != null) {
                writer.name(binding.name);
                binding.adapter.toJson(writer, value);
            }
        }
        writer.endObject();
        writer.name("relationships");
        writer.beginObject();
        for (Binding binding : fields) {
            Object value = binding.get(resource);
            if (binding.kind == Binding.ATTRIBUTE || value == null) {
                continue;
            }
            writer.name(binding.name);
            writer.beginObject();
            writer.name("data");
            if (binding.kind == Binding.HAS_ONE) {
                writeIdentifier(writer, ((HasOne<?>) value).get());
            } else {
                writer.beginArray();
                for (ResourceIdentifier identifier : ((HasMany<?>) value).identifiers()) {
                    writeIdentifier(writer, identifier);
                }
                writer.endArray();
            }
            writer.endObject();
        }
        writer.endObject();
        writer.endObject();
    }

    private static String peekType(JsonReader reader) throws IOException {
        JsonReader peek = reader.peekJson();
        String type = null;
        peek.beginObject();
        while (peek.hasNext()) {
            if (peek.nextName().equals("type") && peek.peek() != JsonReader.Token.NULL) {
                type = peek.nextString();
            } else {
                peek.skipValue();
            }
        }
        peek.close();
        return type;
    }

    private void readAttributes(JsonReader reader, Resource resource, List<Binding> fields) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            Binding binding = find(fields, reader.nextName(), true);
            if (binding == null) {
                reader.skipValue();
            } else {
                binding.set(resource, binding.adapter.fromJson(reader));
            }
        }
        reader.endObject();
    }

    private void readRelationships(JsonReader reader, Resource resource, List<Binding> fields) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            Binding binding = find(fields, reader.nextName(), false);
            if (binding == null || reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue();
                continue;
            }
            reader.beginObject();
            while (reader.hasNext()) {
                if (!reader.nextName().equals("data") || reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue();
                } else if (binding.kind == Binding.HAS_ONE) {
                    ResourceIdentifier identifier = readIdentifier(reader);
                    binding.set(resource, new HasOne<>(identifier.getType(), identifier.getId()));
                } else {
                    List<ResourceIdentifier> identifiers = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        identifiers.add(readIdentifier(reader));
                    }
                    reader.endArray();
                    binding.set(resource, new HasMany<>(identifiers));
                }
            }
            reader.endObject();
        }
        reader.endObject();
    }

    private static ResourceIdentifier readIdentifier(JsonReader reader) throws IOException {
        ResourceIdentifier identifier = new ResourceIdentifier();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue();
            } else if (name.equals("type")) {
                identifier.setType(reader.nextString());
            } else if (name.equals("id")) {
                identifier.setId(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return identifier;
    }

    private static void writeIdentifier(JsonWriter writer, ResourceIdentifier identifier) throws IOException {
        writer.beginObject();
        writer.name("type").value(identifier.getType());
        writer.name("id").value(identifier.getId());
        writer.endObject();
    }

    private static Binding find(List<Binding> fields, String name, boolean attribute) {
        for (Binding binding : fields) {
            if (binding.name.equals(name) && (binding.kind == Binding.ATTRIBUTE) == attribute) {
                return binding;
            }
        }
        return null;
    }

    private static Resource newInstance(Class<? extends Resource> resourceClass) {
        try {
            Constructor<? extends Resource> constructor = resourceClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + resourceClass.getName(), e);
        }
    }

    /**
     * The fields of the class and its superclasses up to Resource, static and transient ones left
     * out.
     */
    private List<Binding> bindingsOf(Class<?> resourceClass) {
        List<Binding> fields = bindings.get(resourceClass);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = resourceClass; c != Resource.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                Json json = field.getAnnotation(Json.class);
                String name = json != null ? json.name() : field.getName();
                if (field.getType() == HasOne.class) {
                    fields.add(new Binding(name, field, Binding.HAS_ONE, null));
                } else if (field.getType() == HasMany.class) {
                    fields.add(new Binding(name, field, Binding.HAS_MANY, null));
                } else {
                    fields.add(new Binding(name, field, Binding.ATTRIBUTE, moshi.adapter(field.getGenericType())));
                }
            }
        }
        bindings.put(resourceClass, fields);
        return fields;
    }

    private static final class Binding {

        static final int ATTRIBUTE = 0;
        static final int HAS_ONE   = 1;
        static final int HAS_MANY  = 2;

        final String               name;
        final Field                field;
        final int                  kind;
        final JsonAdapter<Object>  adapter;

        Binding(String name, Field field, int kind, JsonAdapter<Object> adapter) {
            this.name = name;
            this.field = field;
            this.kind = kind;
            this.adapter = adapter;
        }

        Object get(Resource resource) {
            try {
                return field.get(resource);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }

        void set(Resource resource, Object value) {
            try {
                field.set(resource, value);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }
}
