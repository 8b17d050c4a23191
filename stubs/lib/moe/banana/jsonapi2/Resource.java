// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

/**
 * Base class of the resource models. The type comes from the class's @JsonApi annotation; the
 * context is the Document the resource was read in (or set into), which relationships resolve
 * against.
 */
public abstract class Resource extends ResourceIdentifier {

    private Document<?> context;
    private JsonBuffer  meta;

    public Resource() {
        JsonApi jsonApi = getClass().getAnnotation(JsonApi.class);
        if (jsonApi != null) {
            setType(jsonApi.type());
        }
    }

    public Document<?> getContext() {
        return context;
    }

    void setContext(Document<?> context) {
        this.context = context;
    }

    /**
     * The resource's "meta" object as sent, or null when there was none.
     */
    public JsonBuffer getMeta() {
        return meta;
    }

    void setMeta(JsonBuffer meta) {
        this.meta = meta;
    }
}
