// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.List;

/**
 * A to-many relationship: the identifiers of the related resources, in order.
 */
public class HasMany<T extends Resource> {

    private final List<ResourceIdentifier> identifiers = new ArrayList<>();

    public HasMany(List<? extends ResourceIdentifier> identifiers) {
        for (ResourceIdentifier identifier : identifiers) {
            this.identifiers.add(new ResourceIdentifier(identifier.getType(), identifier.getId()));
        }
    }

    List<ResourceIdentifier> identifiers() {
        return identifiers;
    }

    /**
     * The related resources the document holds, in relationship order; identifiers the document
     * does not hold are left out.
     */
    @SuppressWarnings("unchecked")
    public List<T> get(Document<?> document) {
        List<T> resources = new ArrayList<>();
        for (ResourceIdentifier identifier : identifiers) {
            Resource resource = document.find(identifier.getType(), identifier.getId());
            if (resource != null) {
                resources.add((T) resource);
            }
        }
        return resources;
    }
}
