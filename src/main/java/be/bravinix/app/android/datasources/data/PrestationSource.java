/*
 * Read-only model of a connected data source parsed from the API; each getter returns its
 * attribute exactly as received.
 */
package be.bravinix.app.android.datasources.data;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "participant-prestation-sources": a service that feeds the
 * participant's prestations. Its meta carries a PrestationSourceMeta.
 */
@SuppressWarnings("unused")
@JsonApi(type = "participant-prestation-sources")
public class PrestationSource extends Resource {

    @Json(name = "sourceType")
    private String sourceType;
    @Json(name = "sourceIdentifier")
    private String sourceIdentifier;
    @Json(name = "dateLastSync")
    private Date dateLastSync;
    /**
     * A primitive, so it is never null and stays false when the attribute is absent, unlike the
     * Date beside it.
     */
    @Json(name = "isProcessing")
    private boolean isProcessing;

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceIdentifier() {
        return sourceIdentifier;
    }

    public Date getDateLastSync() {
        return dateLastSync;
    }

    public boolean isProcessing() {
        return isProcessing;
    }
}
