/*
 * A menu button is either hidden, offering follow, or offering unfollow.
 */
package be.bravinix.app.android.profile.refresh

internal sealed class MenuButtonState {
  object Hidden : MenuButtonState()
  object Follow : MenuButtonState()
  object Unfollow : MenuButtonState()
}
