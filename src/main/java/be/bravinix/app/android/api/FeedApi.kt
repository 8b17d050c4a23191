package be.bravinix.app.android.api

import android.content.Context
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.model.FeedItem
import be.bravinix.app.android.util.AppPreferences

/**
 * Api implementation for fetching activity feed
 */
class FeedApi : ErrorHandler() {

    /**
     * Fetches activities as a list of [FeedItem]. Uses the given [limit] as the maximum number of activities to fetch and uses the given [offset] to
     * perform a 'paged' way of fetching.
     */
    fun fetchFeed(context: Context, offset: Int, limit: Int, onlyPersonalFeed: Boolean = false, participantId: String = AppPreferences.credentialsStore.participantId): ApiResult<List<FeedItem>> {
        // With onlyPersonalFeed, only items about this participant are kept; otherwise only items
        // about others. E.g. id "42" gives "{subjectParticipant.id}=42" or
        // "{subjectParticipant.id}<>42".
        val expression = "${if (onlyPersonalFeed) "=" else "<>"}$participantId"
        // The owner is always the given participant. Results come newest first, and offset plus
        // limit select one page: offset 20, limit 10 gives items 21 to 30.
        val queries = mapOf("filter[exact][owner]" to participantId,
                "filter[expression]" to "{subjectParticipant.id}$expression",
                "sort" to "-dateAdded",
                "page[offset]" to offset.toString(),
                "page[limit]" to limit.toString(),
                "include" to "subjectParticipant.user.id,subjectFollowee.user.id,owner.user.id",
                "fields[users]" to "id,email,password,name,username",
                "fields[groups]" to "id,name",
                "fields[badges]" to "id,name",
                "fields[participants]" to "id,user,firstName,lastName")
        val response = ApiService.createApiService(context).getFeedItems(queries).execute()
        if (response.isSuccessful) response.body()?.map { mapper.toFeedEntry(it) }
                ?.let { return ApiResult(it.toList()) }
                ?: return ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE) else return handleArrayResponse(response)
    }
}
