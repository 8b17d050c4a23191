/*
 * Maps the "participants" JSON:API resource. It holds identity fields, a birth date, a token
 * string, counters, privacy and follow flags, and a location both as a linked record and as text.
 * It also carries to-one and to-many links to a user, group memberships, prestations, badges and
 * followed participants. Each getter returns its field unchanged and each setter overwrites it
 * with no checks or defaults, so anything absent from the payload is null. Counts and flags are
 * boxed types, so callers must check for null before unboxing.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "participants")
public class Participant extends Resource {

    @Json(name = "user")
    private HasOne<User> user;
    /**
     * uuid is a separate string from the resource id inherited from Resource, and nothing here
     * keeps the two in step.
     */
    @Json(name = "uuid")
    private String      uuid;
    @Json(name = "firstName")
    private String      firstName;
    @Json(name = "lastName")
    private String      lastName;
    @Json(name = "birthDate")
    private Date        birthDate;
    @Json(name = "firebaseToken")
    private String      firebaseToken;
    @Json(name = "numSteps")
    private Integer     numSteps;
    @Json(name = "useEmail")
    private Boolean       useEmail;
    /**
     * isFollowing and isPrivate keep the is-prefix in their JSON keys, while the accessors are
     * named getFollowing/setFollowing and getPrivate/setPrivate.
     */
    @Json(name = "isFollowing")
    private Boolean       isFollowing;
    @Json(name = "isPrivate")
    private Boolean       isPrivate;
    /**
     * numGroups, numFollowers and numBadges are stored as given. They are not derived from the
     * sizes of groups, follows or badges.
     */
    @Json(name = "numGroups")
    private Integer     numGroups;
    @Json(name = "numFollowers")
    private Integer     numFollowers;
    @Json(name = "numBadges")
    private Integer     numBadges;
    /**
     * location and locationString are independent, and setting one never updates the other.
     */
    @Json(name = "location")
    private HasOne<GeoLocation> location;
    @Json(name = "locationString")
    private String      locationString;
    /**
     * The JSON key participantGroups lands in groups. Its elements are ParticipantGroup membership
     * records rather than Group resources.
     */
    @Json(name = "participantGroups")
    private HasMany<ParticipantGroup> groups;
    @Json(name = "prestations")
    private HasMany<ParticipantPrestation> prestations;
    @Json(name = "badges")
    private HasMany<ParticipantBadge> badges;
    /**
     * follows links to other Participant resources, so the type refers to itself.
     */
    @Json(name = "follows")
    private HasMany<Participant> follows;

    public Participant() {
    }

    public HasMany<ParticipantBadge> getBadges() {
        return badges;
    }

    public void setBadges(HasMany<ParticipantBadge> badges) {
        this.badges = badges;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public Boolean getFollowing() {
        return isFollowing;
    }

    public void setFollowing(Boolean following) {
        isFollowing = following;
    }

    /**
     * The to-many getters return the HasMany object held in the field itself, so changes made
     * through it affect this instance.
     */
    public HasMany<Participant> getFollows() {
        return follows;
    }

    public void setFollows(HasMany<Participant> follows) {
        this.follows = follows;
    }

    public HasMany<ParticipantGroup> getGroups() {
        return groups;
    }

    public void setGroups(HasMany<ParticipantGroup> groups) {
        this.groups = groups;
    }

    public HasOne<GeoLocation> getLocation() {
        return location;
    }

    public void setLocation(HasOne<GeoLocation> location) {
        this.location = location;
    }

    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public Integer getNumBadges() {
        return numBadges;
    }

    public void setNumBadges(Integer numBadges) {
        this.numBadges = numBadges;
    }

    public Integer getNumFollowers() {
        return numFollowers;
    }

    public void setNumFollowers(Integer numFollowers) {
        this.numFollowers = numFollowers;
    }

    public Integer getNumGroups() {
        return numGroups;
    }

    public void setNumGroups(Integer numGroups) {
        this.numGroups = numGroups;
    }

    public Integer getNumSteps() {
        return numSteps;
    }

    public void setNumSteps(Integer numSteps) {
        this.numSteps = numSteps;
    }

    public HasMany<ParticipantPrestation> getPrestations() {
        return prestations;
    }

    public void setPrestations(HasMany<ParticipantPrestation> prestations) {
        this.prestations = prestations;
    }

    public Boolean getPrivate() {
        return isPrivate;
    }

    public void setPrivate(Boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public Boolean getUseEmail() {
        return useEmail;
    }

    public void setUseEmail(Boolean useEmail) {
        this.useEmail = useEmail;
    }

    public HasOne<User> getUser() {
        return user;
    }

    public void setUser(HasOne<User> user) {
        this.user = user;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

}
