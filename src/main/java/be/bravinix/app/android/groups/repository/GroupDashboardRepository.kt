/*
 * Fetches a group's dashboard through the API service and maps a successful response body into a
 * GroupDashboard, passing every other outcome to the inherited handleResponse.
 */
package be.bravinix.app.android.groups.repository

import be.bravinix.app.android.api.ApiResult
import be.bravinix.app.android.api.ApiService
import be.bravinix.app.android.api.ErrorHandler
import be.bravinix.app.android.groups.domain.GroupDashboard
import be.bravinix.app.android.ui.App
import java.io.IOException

class GroupDashboardRepository(
    private val statikApiService: ApiService = ApiService.createApiService(
        App.instance
    )
) : ErrorHandler() {

    @Throws(IOException::class)
    fun loadGroupDashboard(id: String): ApiResult<GroupDashboard> {
        // execute() blocks the calling thread until the response arrives, so this must not run on
        // the main thread.
        val response = statikApiService.getGroupDashboards(id).execute()

        if (response.isSuccessful) {
            // A successful response with a null body skips this return and also ends in
            // handleResponse.
            response.body()?.let {
                return ApiResult(mapper.toGroupDashboard(it))
            }
        }

        return handleResponse(response)
    }
}
