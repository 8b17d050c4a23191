/*
 * Maps the "participant-badges" resource, linking one participant to one badge with an integer
 * progress value.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "participant-badges")
public class ParticipantBadge extends Resource {

    /**
     * Both links are HasOne, so each record ties at most one badge reference to at most one
     * participant reference.
     */
    @Json(name = "badge")
    private HasOne<Badge> badge;
    @Json(name = "participant")
    private HasOne<Participant> participant;
    /**
     * A primitive int, so an absent progress reads 0. Neither the getter nor the setter enforces a
     * range.
     */
    @Json(name = "progress")
    private int progress;

    public HasOne<Badge> getBadge() {
        return badge;
    }

    public HasOne<Participant> getParticipant() {
        return participant;
    }

    public int getProgress() {
        return progress;
    }

    public void setBadge(HasOne<Badge> badge) {
        this.badge = badge;
    }

    public void setParticipant(HasOne<Participant> participant) {
        this.participant = participant;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
