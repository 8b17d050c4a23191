/*
 * Maps the "participant-prestations" resource: one recorded activity of a participant with a date,
 * a type, steps, minutes, an automatic flag, a description and a client-side identifier. The empty
 * constructor leaves every field null, while the full one fills all of them, including the
 * inherited id, in one call. A few accessors replace null with defaults, so the stored field and
 * the returned value can differ.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "participant-prestations")
public class ParticipantPrestation extends Resource {

    @Json(name = "participant")
    private HasOne<Participant> participant;
    @Json(name = "date")
    private Date                date;
    @Json(name = "prestationType")
    private String              prestationType;
    @Json(name = "numSteps")
    private Integer             numSteps;
    /**
     * numMinutes is a String while numSteps is an Integer, and no conversion between them happens
     * here.
     */
    @Json(name = "numMinutes")
    private String              numMinutes;
    @Json(name = "isAutomatic")
    private Boolean             isAutomatic;
    @Json(name = "description")
    private String              description;
    @Json(name = "clientId")
    private String              clientId;

    public ParticipantPrestation(){

    }

    public ParticipantPrestation(String id, HasOne<Participant> participant, Date date, String prestationType,
                                 Integer numSteps, String numMinutes, Boolean isAutomatic,
                                 String description, String clientId) {
        super();
        // The id given here goes into the inherited Resource id, stored separately from clientId.
        setId(id);
        this.participant = participant;
        this.date = date;
        this.prestationType = prestationType;
        this.numSteps = numSteps;
        this.numMinutes = numMinutes;
        this.isAutomatic = isAutomatic;
        this.description = description;
        this.clientId = clientId;
    }

    /**
     * getAutomatic returns the raw field and can be null, whereas isAutomatic below maps null to
     * false.
     */
    public Boolean getAutomatic() {
        return isAutomatic;
    }

    public String getClientId() {
        return clientId;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getNumMinutes() {
        return numMinutes;
    }

    /**
     * Unboxes with a default: a stored null gives 0 and a stored 250 gives 250, so this getter
     * never throws on a missing count.
     */
    public int getNumSteps() {
        return numSteps == null ? 0 : numSteps;
    }

    public HasOne<Participant> getParticipant() {
        return participant;
    }

    public String getPrestationType() {
        return prestationType;
    }

    public Boolean isAutomatic() {
        return isAutomatic == null ? false : isAutomatic;
    }

    public void setAutomatic(Boolean automatic) {
        // Stores false for null, so after this setter both getters agree. A value set by the
        // constructor or by parsing can still be null.
        isAutomatic = automatic == null ? false : automatic;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNumMinutes(String numMinutes) {
        this.numMinutes = numMinutes;
    }

    public void setNumSteps(Integer numSteps) {
        this.numSteps = numSteps;
    }

    public void setParticipant(HasOne<Participant> participant) {
        this.participant = participant;
    }

    public void setPrestationType(String prestationType) {
        this.prestationType = prestationType;
    }
}
