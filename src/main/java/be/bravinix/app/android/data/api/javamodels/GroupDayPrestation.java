/*
 * Maps the "group-day-prestations" resource: one group's step count for a date. It exposes the
 * date and step count through the DailySteps methods it overrides.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "group-day-prestations")
public class GroupDayPrestation extends Resource implements DailySteps {

    @Json(name = "group")
    private HasOne<Group> group;
    @Json(name = "date")
    private Date date;
    /**
     * A primitive int, so it cannot be null and reads 0 until set.
     */
    @Json(name = "numSteps")
    private int numSteps;
    @Json(name = "numParticipants")
    private Integer numParticipants;

    @Override
    public Date getDate() {
        return date;
    }

    public HasOne<Group> getGroup() {
        return group;
    }

    /**
     * Substitutes 1 for an absent count, so callers never receive null: a null field yields 1,
     * while a stored 7 yields 7.
     */
    public Integer getNumParticipants() {
        return numParticipants == null ? 1 : numParticipants;
    }

    @Override
    public int getNumSteps() {
        return numSteps;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setGroup(HasOne<Group> group) {
        this.group = group;
    }

    public void setNumParticipants(Integer numParticipants) {
        this.numParticipants = numParticipants;
    }

    public void setNumSteps(int numSteps) {
        this.numSteps = numSteps;
    }
}
