/*
 * States of a participant dashboard: loading, failure with a message, or success with the profile
 * and an optional menu button state.
 */
package be.bravinix.app.android.profile.refresh

import be.bravinix.app.android.profile.dashboard.model.ParticipantProfile

internal sealed class DashboardState {
  object Loading : DashboardState()
  data class FetchError(val error: String) : DashboardState()
  data class Success(
    val participantDashboards: ParticipantProfile,
    val menuButtonState: MenuButtonState?
  ) : DashboardState()
}
