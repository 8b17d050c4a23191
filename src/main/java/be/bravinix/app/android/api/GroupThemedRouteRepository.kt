/*
 * Fetches the themed routes linked to one group and maps each to a route paired with a
 * measurement. Empty bodies and error responses are turned into an ApiResult carrying an error
 * code.
 */
package be.bravinix.app.android.api

import android.content.Context

import be.bravinix.app.android.model.Measurement
import be.bravinix.app.android.model.ThemedRoute
import be.bravinix.app.android.errors.ErrorCode

class GroupThemedRouteRepository : ErrorHandler() {

    fun getGroupRoutes(context: Context, groupId: String?): ApiResult<List<Pair<ThemedRoute, Measurement>>>{
        // execute blocks the calling thread and lets an IOException escape. A null groupId puts a
        // null query value in the map, which Retrofit rejects with IllegalArgumentException.
        val themedRoutesResponse = ApiService.createApiService(context)
                .getGroupThemedRoutes(mapOf(
                    "filter[exact][group][id]" to groupId
                    , "include" to "themedRoute.locations"
                )).execute()

        if (themedRoutesResponse.isSuccessful) {
            val groupRoutes = themedRoutesResponse.body()
            return if (groupRoutes != null) {
                // mapNotNull drops every group route for which mapper.toGroupRoute returns null.
                ApiResult(groupRoutes.mapNotNull { mapper.toGroupRoute(it) }.toList())
            } else {
                ApiResult(null, error = ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
            }
        } else {
            return handleArrayResponse(themedRoutesResponse)
        }
    }

}
