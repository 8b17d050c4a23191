/*
 * Fetches a participant's profile synchronously. An error in the API result becomes
 * ProfileException, and IOException from the call propagates as is.
 */
package be.bravinix.app.android.profile.dashboard

import be.bravinix.app.android.profile.dashboard.model.ParticipantProfile
import be.bravinix.app.android.profile.remote.DashboardRepository
import java.io.IOException

@Throws(ProfileException::class, IOException::class)
internal fun fetchParticipantDashboards(participantId: String): ParticipantProfile? {
    val apiResult = DashboardRepository().fetchDashboards(participantId)
    if (apiResult.error != null) {
        throw ProfileException()
    }
    // This can still be null even when no error was set.
    return apiResult.value
}
