/*
 * Wraps the participant endpoints of the backend service in blocking calls. Each call builds a
 * fresh service for the given context, runs one request with execute() and turns the outcome into
 * an ApiResult that carries either a value or an ErrorCode. Successful bodies pass through the
 * inherited mapper to become User items. Failures go to the inherited handleResponse or
 * handleArrayResponse, unless a method first recognises a specific status or error code.
 * Registration saves the email and password to the credentials store, and fetching the current
 * participant may upload a changed push token, which then refetches the participant's groups.
 */
package be.bravinix.app.android.api

import android.content.Context
import be.bravinix.app.android.data.api.javamodels.Participant
import be.bravinix.app.android.data.api.javamodels.RegisterData
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.extensions.apiErrors
import be.bravinix.app.android.model.User
import be.bravinix.app.android.util.AppPreferences
import com.google.firebase.iid.FirebaseInstanceId
import org.jetbrains.anko.coroutines.experimental.bg
import java.util.Date

class ParticipantApi : ErrorHandler() {
    /**
     * The birthDate is taken as epoch milliseconds and stays null when absent. On success the
     * result value is true only when facebookToken is non-null and non-empty.
     */
    fun register(context: Context, email: String, password: String, firstName: String, lastName: String, birthDate: Long?, city: String, image: String?, facebookToken: String?): ApiResult<Boolean> {
        val data = RegisterData()
        data.firstName = firstName
        data.lastName = lastName
        data.birthDate = birthDate?.let { Date(it) }
        data.email = email
        data.location = city
        data.password = password
        data.facebook = facebookToken
        data.image = image

        val userResponse = ApiService.createApiService(context).register(data).execute()
        if (userResponse.isSuccessful) {
            // Credentials are stored only after the server accepts the registration, so a rejected
            // attempt leaves the saved login untouched.
            AppPreferences.credentialsStore.username = email
            AppPreferences.credentialsStore.password = password
            return ApiResult(!facebookToken.isNullOrEmpty())
        }

        // An existing email and an existing username both map to the same error, and the first
        // matching entry returns at once. Any other errors fall through to the generic handler.
        for (error in (userResponse.apiErrors())) {
            when (error.code) {
                "orm.security.error.email.exists",
                "orm.security.error.username.exists" -> {
                    return ApiResult(error = ErrorCode.REGISTER_USER_EMAIL_ALREADY_EXISTS)
                }
            }
        }
        return super.handleResponse(userResponse)
    }

    fun resendConfirmation(context: Context, email: String): ApiResult<Boolean> {
        val response = ApiService.createApiService(context).resendConfirmation(email).execute()
        // Any non-success status becomes GENERAL, whatever the body says.
        return response.isSuccessful.let { success -> if (success) ApiResult(true) else ApiResult(error = ErrorCode.GENERAL) }
    }

    fun fetchCurrentParticipant(context: Context): ApiResult<User> {
        val response = ApiService.createApiService(context).getCurrentParticipant().execute()

        // A successful response with a null body, or one the mapper cannot convert, yields
        // GENERAL_WS_UNABLE_TO_PARSE.
        if (response.isSuccessful) {
            val participant = response.body()
            if (participant != null) {
                // Send this device's push token to the server when it differs from the stored one
                bg {
                    val firebaseToken = FirebaseInstanceId.getInstance().token
                    if (participant.firebaseToken != firebaseToken && firebaseToken != null)
                        updateFirebaseToken(context, firebaseToken, participant.id)
                }

                mapper.toParticipantItem(participant)?.let {
                    return ApiResult(it)
                }
            }
            return ApiResult(error = ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
        }

        // A 401 means unauthorized and a 409 means the email is unconfirmed. Every other failure
        // goes to the generic handler.
        if (response.code() == 401) {
            return ApiResult(error = ErrorCode.LOGIN_UNAUTHORIZED)
        } else if (response.code() == 409) {
            return ApiResult(error = ErrorCode.LOGIN_EMAIL_UNCONFIRMED)
        }

        return super.handleResponse(response)
    }

    fun getFollowers(context: Context, id: String): ApiResult<List<User>> {
        // The sparse fieldsets limit the returned participants to the fields the mapper reads,
        // plus the linked user's id and email.
        val filters = mapOf("fields[participants]" to "follows,user,firstName,lastName,id,isFollowing", "fields[users]" to "id,email")
        val response = ApiService.createApiService(context).getFollowers(id, filters).execute()

        if (response.isSuccessful) {
            response.body()?.let { participants ->
                return ApiResult(participants.mapNotNull { mapper.toParticipantItem(it) })
            }

            return ApiResult(error = ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
        }

        return super.handleArrayResponse(response)
    }

    fun getFollowing(context: Context, id: String): ApiResult<List<User>> {
        val filters =
            mapOf(
                "fields[participants]" to "follows,user,firstName,lastName,id,isFollowing",
                "fields[users]" to "id,email",
                "include" to "follows.user"
            )
        // Followees are read from the participant's own follows relation, which is included here,
        // looked up by participant.context. A missing relation or entry is reported as a parse
        // error.
        val response = ApiService.createApiService(context).getParticipant(id, filters).execute()

        if (response.isSuccessful) {
            response.body()?.let { participant ->
                participant.follows?.get(participant.context)?.let { participants ->
                    return ApiResult(participants.mapNotNull { mapper.toParticipantItem(it) })
                }
            }

            return ApiResult(error = ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
        }

        return super.handleResponse(response)
    }

    fun getCount(context: Context): ApiResult<Int> {
        val response = ApiService.createApiService(context).getParticipantsTotal().execute()
        with (response) {
            if (isSuccessful) {
                // A successful response with no body gives a count of 0 rather than an error. Any
                // failure status gives GENERAL.
                body()?.let { document ->
                    return ApiResult(mapper.totalCount(document))
                }
                return ApiResult(0)
            }
        }

        return ApiResult(error = ErrorCode.GENERAL)
    }

    fun follow(context: Context, followeeId: String): ApiResult<Boolean> {
        val response = ApiService.createApiService(context).followParticipant(followeeId, mapOf("fields[participants]" to "id")).execute()
        return if (response.isSuccessful) {
            ApiResult(true)
        } else {
            super.handleArrayResponse(response)
        }
    }

    /**
     * The id defaults to the stored participant id, and a blank id makes the whole call a no-op.
     * The update response is not checked, and the groups are refetched whatever the outcome.
     */
    fun updateFirebaseToken(context: Context, token: String, id: String = AppPreferences.credentialsStore.participantId) {
        if (id.isNotBlank()) {
            val participant = Participant()
            participant.id = id
            participant.firebaseToken = token
            ApiService.createApiService(context).updateParticipant(id, participant, mapOf("fields[participants]" to "id")).execute()
            GroupApi().fetchParticipantGroups(context)
        }
    }

    fun searchParticipants(context: Context, query: String): ApiResult<List<User>> {
        // The search text is sent as filter[query]. numSteps is also requested so each result can
        // carry its step count.
        val filters =
            mapOf("filter[query]" to query, "fields[participants]" to "follows,user,firstName,lastName,id,isFollowing,numSteps", "fields[users]" to "id,email")
        val response = ApiService.createApiService(context).getParticipants(filters).execute()
        return if (response.isSuccessful) {
            // A null body becomes a parse error, and participants the mapper rejects are dropped
            // rather than failing the list.
            response.body()?.let { participants ->
                ApiResult(participants.mapNotNull { mapper.toParticipantItem(it) })
            } ?: ApiResult(error = ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
        } else {
            super.handleArrayResponse(response)
        }
    }

    fun unfollow(context: Context, followeeId: String): ApiResult<Boolean> {
        // Only the status decides success here, so the response body is never read.
        val response = ApiService.createApiService(context).unfollowParticipant(followeeId, mapOf("fields[participants]" to "id")).execute()
        return if (response.isSuccessful) {
            ApiResult(true)
        } else {
            super.handleArrayResponse(response)
        }
    }
}
