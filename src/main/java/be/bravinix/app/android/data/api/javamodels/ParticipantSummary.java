package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

/**
 * One step summary of a dashboard, embedded as a plain object: a label with its formatted value and unit.
 */
@SuppressWarnings("unused")
public class ParticipantSummary {

    @Json(name = "label")
    private String label;
    @Json(name = "valueFormatted")
    private String valueFormatted;
    @Json(name = "unit")
    private String unit;

    public String getLabel() {
        return label;
    }

    public String getValueFormatted() {
        return valueFormatted;
    }

    public String getUnit() {
        return unit;
    }
}
