package be.bravinix.app.android.profile.refresh

import be.bravinix.app.android.profile.data.api.model.ParticipantDashboards

internal sealed class DashboardState {
  object Loading : DashboardState()
  data class FetchError(val error: String) : DashboardState()
  data class Success(
    val participantDashboards: ParticipantDashboards,
    val menuButtonState: MenuButtonState?
  ) : DashboardState()
}
