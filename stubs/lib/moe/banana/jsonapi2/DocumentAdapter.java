// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/**
 * Reads {"data", "included", "meta", "errors"}; writes {"data"} (and "included" when there are
 * any).
 */
final class DocumentAdapter extends JsonAdapter<Document<Resource>> {

    private final ResourceAdapter<Resource> resources;
    private final JsonAdapter<Error>        errors;

    DocumentAdapter(ResourceAdapter<Resource> resources, Moshi moshi) {
        this.resources = resources;
        this.errors = moshi.adapter(Error.class);
    }

    @Override
    public Document<Resource> fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        Document<Resource> document = new Document<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull();
                continue;
            }
            switch (name) {
                case "data":
                    if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                        document.array = true;
                        reader.beginArray();
                        while (reader.hasNext()) {
                            document.add(resources.fromJson(reader));
                        }
                        reader.endArray();
                    } else {
                        document.set(resources.fromJson(reader));
                    }
                    break;
                case "included":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        document.include(resources.fromJson(reader));
                    }
                    reader.endArray();
                    break;
                case "meta":
                    document.meta = JsonBuffer.read(reader);
                    break;
                case "errors":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        document.errors.add(errors.fromJson(reader));
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return document;
    }

    @Override
    public void toJson(JsonWriter writer, Document<Resource> document) throws IOException {
        if (document == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("data");
        if (document.isArray()) {
            writer.beginArray();
            for (Resource resource : document.getData()) {
                resources.toJson(writer, resource);
            }
            writer.endArray();
        } else {
            resources.toJson(writer, document.get());
        }
        if (!document.getIncluded().isEmpty()) {
            writer.name("included");
            writer.beginArray();
            for (Resource resource : document.getIncluded()) {
                resources.toJson(writer, resource);
            }
            writer.endArray();
        }
        writer.endObject();
    }
}
