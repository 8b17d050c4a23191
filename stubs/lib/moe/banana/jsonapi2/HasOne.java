// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

/**
 * A to-one relationship: the identifier of the related resource.
 */
public class HasOne<T extends Resource> {

    private final ResourceIdentifier identifier;

    public HasOne(T resource) {
        this(resource.getType(), resource.getId());
    }

    public HasOne(String type, String id) {
        this.identifier = new ResourceIdentifier(type, id);
    }

    public ResourceIdentifier get() {
        return identifier;
    }

    /**
     * The resource with this type and id among the document's data and included resources, or
     * null when the document does not hold it.
     */
    @SuppressWarnings("unchecked")
    public T get(Document<?> document) {
        return (T) document.find(identifier.getType(), identifier.getId());
    }
}
