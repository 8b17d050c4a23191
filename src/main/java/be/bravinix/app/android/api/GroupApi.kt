package be.bravinix.app.android.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.model.Group
import be.bravinix.app.android.model.User
import be.bravinix.app.android.util.AppPreferences

/**
 * Api implementation for handling Group repetitive tasks.
 */
class GroupApi : ErrorHandler() {

    /**
     * Fetches the list of [Group]s that the participant matching the given [id] is a part of. Returns the list of [Group]s or an error.
     */
    fun fetchParticipantGroups(context: Context, id: String = AppPreferences.credentialsStore.participantId): ApiResult<List<Group>> {
        val queries = mapOf("filter[exact][participant][id]" to id,
                "filter[exact][status]" to "active",
                "fields[participants]" to "id",
                "include" to "group.category,group.location",
                "fields[groups]" to "id,name,isPrivate,category,isAdmin,isContributor,location")
        val response = ApiService.createApiService(context).getParticipantGroups(queries).execute()
        // Subscriptions apply only to the logged-in participant's own groups. A null body yields
        // GENERAL_WS_UNABLE_TO_PARSE.
        if (response.isSuccessful) response.body()?.let { groups ->
            // Subscribe to the group topics when these are the groups of the logged-in participant
            if (id == AppPreferences.credentialsStore.participantId)
                // Every group in the raw body is subscribed, including groups the mapper drops
                // below. Each subscription is queued on the main thread and runs separately from
                // this call.
                groups.forEach { Handler(Looper.getMainLooper()).post(GroupTopicSubscriber(it)) }
            return ApiResult(groups.mapNotNull { mapper.toParticipantGroup(it) }.toList())
        }
                ?: return ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE) else return handleArrayResponse(response)

    }

    /**
     * Fetch a list of all [Group]s for the given query. Returns the list of [Group]s or an error.
     */
    fun fetchGroups(context: Context, query: String, offset: Int = 0, limit: Int = 5): ApiResult<List<Group>> {
        val queries = mapOf("filter[query]" to query,
                "page[offset]" to offset.toString(),
                "page[limit]" to limit.toString(),
                "fields[groups]" to "id,name,isPrivate,category,isAdmin,isContributor,location")
        val response = ApiService.createApiService(context).getGroups(queries).execute()
        // Groups the mapper returns null for are left out of the result.
        if (response.isSuccessful) response.body()?.map { mapper.toGroupItem(it) }?.filterNotNull()?.let { return ApiResult(it.toList()) }
                ?: return ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE) else return handleArrayResponse(response)
    }

    /**
     * Fetch the members of the group matching the given [groupId]. Returns list of [User]s or an error.
     */
    fun fetchGroupMembers(context: Context, groupId: String): ApiResult<List<User>> {
        // Only active memberships are requested. Participant user and location are included
        // alongside each membership.
        val queries = mapOf("filter[exact][group][id]" to groupId,
                "filter[exact][status]" to "active",
                "include" to "participant.user,participant.location",
                "fields[participant-groups]" to "participant,group,dateStart,dateEnd,status",
                "fields[groups]" to "id,name",
                "fields[participants]" to "user,firstName,lastName,id,isFollowing,location",
                "fields[users]" to "id,email")
        // This is the same participant-groups endpoint as fetchParticipantGroups, filtered by
        // group instead of by participant.
        val response = ApiService.createApiService(context).getParticipantGroups(queries).execute()
        if (response.isSuccessful)
            response.body()?.let { return ApiResult(it.mapNotNull { mapper.participantOfGroup(it) }.toList()) }
                    ?: return ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE) else return handleArrayResponse(response)
    }

    /**
     * Join group matching the given [groupId]. Returns boolean.
     */
    fun joinGroup(context: Context, groupId: String): ApiResult<Boolean> {
        val queries = mapOf("fields[groups]" to "id")
        val response = ApiService.createApiService(context).joinGroup(groupId, queries).execute()
        if (response.isSuccessful) {
            // The topic subscription is queued only after the server confirms the join, so a
            // failed join never subscribes.
            Handler(Looper.getMainLooper()).post(TopicSubscriber(groupId))
            return ApiResult(true)
        } else return handleResponse(response)
    }

    /**
     * Leave the group matching the given [groupId]. Returns boolean.
     */
    fun leaveGroup(context: Context, groupId: String): ApiResult<Boolean> {
        val queries = mapOf("fields[groups]" to "id")
        val response = ApiService.createApiService(context).leaveGroup(groupId, queries).execute()
        if (response.isSuccessful) {
            // The unsubscribe is queued only after the server confirms the leave; on failure the
            // subscription stays.
            Handler(Looper.getMainLooper()).post(TopicUnsubscriber(groupId))
            return ApiResult(true)
        } else return handleResponse(response)
    }
}
