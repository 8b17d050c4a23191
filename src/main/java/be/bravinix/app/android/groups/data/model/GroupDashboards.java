/*
 * Holds one JSON:API resource of type group-dashboards. Moshi fills its attributes by the names in
 * the Json annotations, and the getters just return those fields. A field stays null when the
 * payload leaves it out, including the boxed Boolean flags.
 */
package be.bravinix.app.android.groups.data.model;

import be.bravinix.app.android.data.api.javamodels.GroupDayPrestation;
import be.bravinix.app.android.data.api.javamodels.ParticipantSummary;

import com.squareup.moshi.Json;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * Dashboard for groups.
 */
@JsonApi(type = "group-dashboards")
public class GroupDashboards extends Resource {
    @Json(name = "category")
    private String category;
    @Json(name = "isAdmin")
    private Boolean isAdmin;
    @Json(name = "isContributor")
    private Boolean isContributor;
    @Json(name = "isPrivate")
    private Boolean isPrivate;
    @Json(name = "name")
    private String name;
    /**
     * Counts arrive as strings and are returned unparsed, so callers must convert them before
     * doing arithmetic.
     */
    @Json(name = "numParticipants")
    private String numParticipants;
    @Json(name = "numThemedRoutes")
    private String numThemedRoutes;
    /**
     * A to-many relationship: it holds references to GroupDayPrestation resources, not the
     * resources themselves.
     */
    @Json(name = "prestations")
    private HasMany<GroupDayPrestation> prestations;
    /**
     * Unlike prestations, summaries is a plain list decoded inline from the attributes.
     */
    @Json(name = "summaries")
    private List<ParticipantSummary> summaries;

    /**
     * The getters drop the "is" prefix, so getAdmin returns isAdmin.
     */
    public Boolean getAdmin() {
        return isAdmin;
    }

    public String getCategory() {
        return category;
    }

    public Boolean getContributor() {
        return isContributor;
    }

    public String getName() {
        return name;
    }

    public String getNumParticipants() {
        return numParticipants;
    }

    public String getNumThemedRoutes() {
        return numThemedRoutes;
    }

    public HasMany<GroupDayPrestation> getPrestations() {
        return prestations;
    }

    public Boolean getPrivate() {
        return isPrivate;
    }

    public List<ParticipantSummary> getSummaries() {
        return summaries;
    }
}
