/*
 * Turns a failed Retrofit response into an ApiResult that carries no data, only an error code.
 * handleResponse and handleArrayResponse follow the same path. For a status from 500 to 600 they
 * take the first JSON:API error parsed from the body, report it to Crashlytics through
 * logServerError, and return GENERAL_WS_INTERNAL_SERVER_ERROR. Any other status, a null response,
 * or an exception thrown along the way yields GENERAL.
 */
package be.bravinix.app.android.api;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.collections.CollectionsKt;

import moe.banana.jsonapi2.ResourceIdentifier;

import retrofit2.Response;

import app.mapper.ApiMapper;
import be.bravinix.app.android.errors.ErrorCode;
import be.bravinix.app.android.extensions.ApiExtensionsKt;

public class ErrorHandler {
    private final ApiMapper mapper = new ApiMapper();

    /**
     * Logs three breadcrumb lines (a fixed 500 label, the request method and URL, and "status -
     * code: title"), then records a non-fatal ApiException carrying the same text.
     */
    private final <T> void logServerError(moe.banana.jsonapi2.Error error, Response<T> response) {
        final String errorLog = error.getStatus() + " - " + error.getCode() + ": " + error.getTitle();
        FirebaseCrashlytics.getInstance().log("500 Internal Server Error");
        FirebaseCrashlytics.getInstance().log("on call " + response.raw().request().method() + " " + response.raw().request().url());
        FirebaseCrashlytics.getInstance().log("response: " + errorLog);
        FirebaseCrashlytics.getInstance().recordException(new ApiException(errorLog));
    }

    public final ApiMapper getMapper() {
        return mapper;
    }

    public final <T, R> ApiResult<R> handleResponse(Response<T> response) {
        if (response != null) {
            try {
                int code = response.code();
                // Both bounds are inclusive. For example, 503 and 600 take this branch, while 404
                // falls through to GENERAL.
                if (500 <= code && 600 >= code) {
                    moe.banana.jsonapi2.Error serverError = CollectionsKt.firstOrNull(ApiExtensionsKt.apiErrors(response));
                    // When no error is parsed, nothing is logged, but the server-error code is
                    // still returned.
                    if (serverError != null) {
                        this.logServerError(serverError, response);
                    }
                    return new ApiResult<R>(null, ErrorCode.GENERAL_WS_INTERNAL_SERVER_ERROR);
                }
            } catch (Exception ignored) { }
        }

        // Reached for a null response, a status outside 500..600, or any exception caught above,
        // including one thrown while logging.
        return new ApiResult<R>(null, ErrorCode.GENERAL);
    }

    /**
     * Same flow as handleResponse, but the errors are read through apiErrorsArray for responses
     * whose body is an array of resources.
     */
    public final <T extends ResourceIdentifier, R> ApiResult<R> handleArrayResponse(Response<T[]> response) {
        if (response != null) {
            try {
                int code = response.code();
                if (500 <= code && 600 >= code) {
                    moe.banana.jsonapi2.Error serverError = CollectionsKt.firstOrNull(ApiExtensionsKt.apiErrorsArray(response));

                    if (serverError != null) {
                        logServerError(serverError, response);
                    }

                    return new ApiResult<R>(null, ErrorCode.GENERAL_WS_INTERNAL_SERVER_ERROR);
                }
            } catch (Exception ignored) { }
        }

        return new ApiResult<R>(null, ErrorCode.GENERAL);
    }
}
