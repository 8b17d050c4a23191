/*
 * Maps the "participant-groups" resource: a participant's membership in a group, with start and
 * stop dates, a status string, and admin and contributor flags.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "participant-groups")
public class ParticipantGroup extends Resource {

    @Json(name = "group")
    private HasOne<Group> group;
    @Json(name = "participant")
    private HasOne<Participant> participant;
    @Json(name = "dateStart")
    private Date dateStart;
    /**
     * The dates are plain references that may be null, and nothing here checks dateStop against
     * dateStart.
     */
    @Json(name = "dateStop")
    private Date dateStop;
    @Json(name = "status")
    private String status;
    @Json(name = "isAdmin")
    private Boolean isAdmin;
    @Json(name = "isContributor")
    private Boolean isContributor;

    /**
     * Instances built through this constructor start as non-admin contributors until setAdmin or
     * setContributor replaces these defaults.
     */
    public ParticipantGroup() {
        this.isAdmin = false;
        this.isContributor = true;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateStop() {
        return dateStop;
    }

    public HasOne<Group> getGroup() {
        return group;
    }

    public HasOne<Participant> getParticipant() {
        return participant;
    }

    public String getStatus() {
        return status;
    }

    /**
     * These accessors use is-naming but return the boxed value. After setAdmin(null) it is null,
     * and unboxing it in a condition throws.
     */
    public Boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(Boolean admin) {
        isAdmin = admin;
    }

    public Boolean isContributor() {
        return isContributor;
    }

    public void setContributor(Boolean contributor) {
        isContributor = contributor;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setDateStop(Date dateStop) {
        this.dateStop = dateStop;
    }

    public void setGroup(HasOne<Group> group) {
        this.group = group;
    }

    public void setParticipant(HasOne<Participant> participant) {
        this.participant = participant;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
