/*
 * Maps the "participant-day-prestations" resource: a single participant's step total for one date.
 * It fulfils DailySteps through getDate and getNumSteps, so it and GroupDayPrestation can be
 * handled through the same interface.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "participant-day-prestations")
public class ParticipantDayPrestation extends Resource implements DailySteps {

    @Json(name = "participant")
    private HasOne<Participant> participant;
    @Json(name = "date")
    private Date                date;
    /**
     * As an int it reads 0 when unset, unlike the boxed counts on Participant.
     */
    @Json(name = "numSteps")
    private int                 numSteps;

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public int getNumSteps() {
        return numSteps;
    }

    public HasOne<Participant> getParticipant() {
        return participant;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setNumSteps(int numSteps) {
        this.numSteps = numSteps;
    }

    public void setParticipant(HasOne<Participant> participant) {
        this.participant = participant;
    }
}
