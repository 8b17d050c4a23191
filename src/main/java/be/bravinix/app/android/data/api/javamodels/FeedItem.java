/*
 * Maps the JSON:API resource of type "feed-items": an action string and a date, plus to-one links
 * to an owner and to subject participant, badge, followee and group records. Getters and setters
 * pass fields through unchanged, so any link absent from the payload reads as null.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "feed-items")
public class FeedItem extends Resource {

    @Json(name = "owner")
    private HasOne<Participant> owner;
    @Json(name = "dateAdded")
    private Date              dateAdded;
    /**
     * action is kept as free text, and nothing here restricts its values.
     */
    @Json(name = "action")
    private String            action;
    /**
     * The JSON keys carry a "subject" prefix that the field names drop. subjectParticipant lands
     * in participant, subjectBadge in badge, and the same holds for the two fields below.
     */
    @Json(name = "subjectParticipant")
    private HasOne<Participant> participant;
    @Json(name = "subjectBadge")
    private HasOne<Badge>    badge;
    @Json(name = "subjectFollowee")
    private HasOne<Participant> followee;
    @Json(name = "subjectGroup")
    private HasOne<Group>    group;

    public FeedItem(){

    }

    public String getAction() {
        return action;
    }

    public HasOne<Badge> getBadge() {
        return badge;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public HasOne<Participant> getFollowee() {
        return followee;
    }

    public HasOne<Group> getGroup() {
        return group;
    }

    public HasOne<Participant> getOwner() {
        return owner;
    }

    public HasOne<Participant> getParticipant() {
        return participant;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBadge(HasOne<Badge> badge) {
        this.badge = badge;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setFollowee(HasOne<Participant> followee) {
        this.followee = followee;
    }

    public void setGroup(HasOne<Group> group) {
        this.group = group;
    }

    public void setOwner(HasOne<Participant> owner) {
        this.owner = owner;
    }

    public void setParticipant(HasOne<Participant> participant) {
        this.participant = participant;
    }
}
