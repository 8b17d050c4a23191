/*
 * Maps the "groups" JSON:API resource: a name, an image string, counts of participants and themed
 * routes, admin and contributor flags, and to-one links to a category term and a location. Every
 * field is a nullable wrapper or reference, and each accessor passes its value through unchanged,
 * so absent attributes read as null.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "groups")
public class Group extends Resource {

    @Json(name = "name")
    private String                        name;
    /**
     * category points to a TaxonomyTerm resource through a relationship rather than holding the
     * term's data inline.
     */
    @Json(name = "category")
    private HasOne<TaxonomyTerm>          category;
    @Json(name = "image")
    private String                        image;
    /**
     * These counts are Integer rather than int, so a missing count stays null. A caller that
     * unboxes one without a check gets a NullPointerException.
     */
    @Json(name = "numParticipants")
    private Integer                       numParticipants;
    @Json(name = "numThemedRoutes")
    private Integer                       numThemedRoutes;
    /**
     * The flag fields and their JSON keys keep the is-prefix, but the accessors are named
     * getAdmin/setAdmin and getContributor/setContributor.
     */
    @Json(name = "isAdmin")
    private Boolean                       isAdmin;
    @Json(name = "isContributor")
    private Boolean                       isContributor;
    @Json(name = "location")
    private HasOne<GeoLocation>           location;

    public Group() {
        super();
    }

    public String getName() {
        return name;
    }

    public Integer getNumParticipants() {
        return numParticipants;
    }

    public void setNumParticipants(Integer numParticipants) {
        this.numParticipants = numParticipants;
    }

    public Integer getNumThemedRoutes() {
        return numThemedRoutes;
    }

    public void setNumThemedRoutes(Integer numThemedRoutes) {
        this.numThemedRoutes = numThemedRoutes;
    }

    public HasOne<TaxonomyTerm> getCategory() {
        return category;
    }

    public void setCategory(HasOne<TaxonomyTerm> category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public Boolean getAdmin() {
        return isAdmin;
    }

    public void setAdmin(Boolean admin) {
        isAdmin = admin;
    }

    public Boolean getContributor() {
        return isContributor;
    }

    public void setContributor(Boolean contributor) {
        isContributor = contributor;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public HasOne<GeoLocation> getLocation() {
        return location;
    }

    public void setLocation(HasOne<GeoLocation> location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }
}
