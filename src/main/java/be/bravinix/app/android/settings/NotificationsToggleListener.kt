/*
 * Saves each change of the notifications switch into the stored settings.
 */
package be.bravinix.app.android.settings

import android.widget.CompoundButton
import be.bravinix.app.android.util.AppPreferences

object NotificationsToggleListener: CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AppPreferences.settingsStore.isNotificationsEnabled = isChecked
    }
}
