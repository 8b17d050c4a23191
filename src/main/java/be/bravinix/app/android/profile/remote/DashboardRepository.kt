/*
 * Runs the dashboard request and wraps the outcome in an ApiResult. A successful response with a
 * body is mapped to a ParticipantProfile. Failures and empty bodies go to the inherited
 * handleResponse.
 */
package be.bravinix.app.android.profile.remote

import be.bravinix.app.android.api.ApiResult
import be.bravinix.app.android.api.ApiService
import be.bravinix.app.android.api.ErrorHandler
import be.bravinix.app.android.profile.dashboard.model.ParticipantProfile
import be.bravinix.app.android.ui.App
import java.io.IOException

internal class DashboardRepository(
    private val statikApiService: ApiService =
        ApiService.createApiService(App.instance)
) :
    ErrorHandler() {

    @Throws(IOException::class)
    fun fetchDashboards(id: String): ApiResult<ParticipantProfile> {
        // execute() blocks the calling thread, and transport failures throw IOException.
        val response = statikApiService.getParticipantDashboards(id).execute()

        return if (response.isSuccessful) {
            response.body()?.let { ApiResult(mapper.toParticipantProfile(it)) } ?: handleResponse(response)
        } else {
            handleResponse(response)
        }
    }

}
