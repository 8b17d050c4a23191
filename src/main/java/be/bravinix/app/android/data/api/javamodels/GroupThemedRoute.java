/*
 * Maps the "group-themed-routes" resource: a group's standing on a themed route. It holds a name,
 * a length in km, progress, participant and step counts, a position string, and to-one links to
 * the group and the route. name, numKm and numParticipants have getters but no setters in this
 * class.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "group-themed-routes")
public class GroupThemedRoute extends Resource {

    @Json(name = "group")
    private HasOne<Group> group;
    @Json(name = "name")
    private String        name;
    @Json(name = "numKm")
    private Integer       numKm;
    @Json(name = "progress")
    private Double        progress;
    /**
     * Unlike the other counts here this is a primitive int, so a missing value reads 0 rather than
     * null.
     */
    @Json(name = "numParticipants")
    private int           numParticipants;
    @Json(name = "numSteps")
    private Integer       numSteps;
    /**
     * Kept as a String, so comparing positions numerically requires parsing first.
     */
    @Json(name = "position")
    private String        position;
    @Json(name = "themedRoute")
    private HasOne<ThemedRoute> themedRoute;

    public GroupThemedRoute() {
    }

    public HasOne<Group> getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public Integer getNumKm() {
        return numKm;
    }

    public int getNumParticipants() {
        return numParticipants;
    }

    public Integer getNumSteps() {
        return numSteps;
    }

    public String getPosition() {
        return position;
    }

    public Double getProgress() {
        return progress;
    }

    public HasOne<ThemedRoute> getThemedRoute() {
        return themedRoute;
    }

    public void setGroup(HasOne<Group> group) {
        this.group = group;
    }

    public void setNumSteps(Integer numSteps) {
        this.numSteps = numSteps;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }

    public void setThemedRoute(HasOne<ThemedRoute> themedRoute) {
        this.themedRoute = themedRoute;
    }
}
