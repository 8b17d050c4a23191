/*
 * Maps a JSON:API resource of type participants-dashboards onto one participant's profile data:
 * names, image, privacy and follow flags, follower counts, and the related badges, groups,
 * location and daily prestations. The private fields are filled by their @Json names. The getters
 * hand the values out as parsed, with no conversion and no defaults.
 */
package be.bravinix.app.android.profile.data.api.model;

import be.bravinix.app.android.data.api.javamodels.GeoLocation;
import be.bravinix.app.android.data.api.javamodels.ParticipantBadge;
import be.bravinix.app.android.data.api.javamodels.ParticipantDayPrestation;
import be.bravinix.app.android.data.api.javamodels.ParticipantGroup;
import be.bravinix.app.android.data.api.javamodels.ParticipantSummary;

import com.squareup.moshi.Json;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "participants-dashboards")
public class ParticipantDashboards extends Resource {

    /**
     * HasMany and HasOne hold references to related resources rather than the resources
     * themselves, so the getters return those references.
     */
    @Json(name = "badges")
    private HasMany<ParticipantBadge> badges;

    @Json(name = "firstName")
    private String firstName;

    @Json(name = "groups")
    private HasMany<ParticipantGroup> groups;

    @Json(name = "image")
    private String image;

    /**
     * Boxed Boolean and Integer fields stay null when the payload omits them, and unboxing such a
     * value throws NullPointerException.
     */
    @Json(name = "isFollowing")
    private Boolean isFollowing;

    @Json(name = "isPrivate")
    private Boolean isPrivate;

    @Json(name = "lastName")
    private String lastName;

    @Json(name = "location")
    private HasOne<GeoLocation> location;

    @Json(name = "numFollowers")
    private Integer numFollowers;

    @Json(name = "numFollowing")
    private Integer numFollowing;

    @Json(name = "prestations")
    private HasMany<ParticipantDayPrestation> prestations;

    /**
     * This is a plain List, not a HasMany, so summaries arrive embedded in the resource itself
     * rather than as references to related resources.
     */
    @Json(name = "summaries")
    private List<ParticipantSummary> summaries;

    public HasMany<ParticipantBadge> getBadges() {
        return badges;
    }

    public String getFirstName() {
        return firstName;
    }

    public HasMany<ParticipantGroup> getGroups() {
        return groups;
    }

    public String getImage() {
        return image;
    }

    public Boolean isFollowing() {
        return isFollowing;
    }

    public String getLastName() {
        return lastName;
    }

    public HasOne<GeoLocation> getLocation() {
        return location;
    }

    public Integer getNumFollowers() {
        return numFollowers;
    }

    public Integer getNumFollowing() {
        return numFollowing;
    }

    public HasMany<ParticipantDayPrestation> getPrestations() {
        return prestations;
    }

    public Boolean getPrivate() {
        return isPrivate;
    }

    public List<ParticipantSummary> getSummaries() {
        return summaries;
    }
}
