package be.bravinix.app.android.api

import android.content.Context
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.model.Badge

/**
 * Api implementation for fetching badges
 */
class BadgeApi : ErrorHandler() {
    /**
     * Fetches the badges for participant matching the given id. Returns a list of badges or an error.
     */
    fun fetchBadges(context: Context, id: String): ApiResult<List<Badge>> {
        // Only badges whose progress is exactly 100 are requested for this participant.
        val queries = mapOf(
                "filter[exact][participant][id]" to id,
                "filter[exact][progress]" to "100",
                "fields[participants]" to "id",
                "fields[badges]" to "id,name,description,numSteps,numDays")
        val response = ApiService.createApiService(context).getParticipantBadges(queries).execute()
        // Badges the mapper cannot map are dropped instead of failing the whole result; a null
        // body yields GENERAL_WS_UNABLE_TO_PARSE.
        if (response.isSuccessful) response.body()?.mapNotNull { mapper.toParticipantBadge(it) }?.let { return ApiResult(it.toList()) }
                ?: return ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE) else return handleArrayResponse(response)
    }
}
