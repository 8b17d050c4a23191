package be.bravinix.app.android.api

import android.content.Context
import be.bravinix.app.android.model.GoogleKeys

/**
 * Api implementation used to fetch the Google keys.
 */
class GoogleKeysApi : ErrorHandler() {

    /**
     * Fetches the Google API key and client id for the app.
     */
    fun fetchGoogleKeys(context: Context): ApiResult<GoogleKeys> {
        val response = ApiService.createApiService(context).getGoogleKeys().execute()
        if (response.isSuccessful) {
            response.body()?.let {
                val details = mapper.metaMap(it)
                // Both apiKey and clientId must be present. If either is missing, or the body is
                // null, a successful response still falls through to handleResponse.
                details["apiKey"]?.let { key ->
                    details["clientId"]?.let { clientId ->
                        return ApiResult(GoogleKeys(key, clientId))
                    }
                }
            }
        }
        return handleResponse(response)
    }
}
