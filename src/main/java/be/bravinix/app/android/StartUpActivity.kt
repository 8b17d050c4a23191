/*
 * Routes app start to one screen: language selection when the current language is unsupported,
 * otherwise the main screen if a participant id is stored, or authentication if it is empty.
 */
package be.bravinix.app.android

import android.os.Bundle
import be.bravinix.app.android.authentication.AuthenticationActivity
import be.bravinix.app.android.language.LanguageManager
import be.bravinix.app.android.language.LanguageSelectionActivity
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.ui.SyncMessageActivity
import be.bravinix.app.android.util.AppPreferences
import org.jetbrains.anko.startActivity

/**
 * This activity checks the app settings to display the correct view
 */
class StartUpActivity : SyncMessageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LanguageManager.isSupportedLanguage()) {
            val isLoggedIn = AppPreferences.credentialsStore.participantId.isNotEmpty()
            if (isLoggedIn) {
                startActivity<MainActivity>()
            } else startActivity<AuthenticationActivity>()
        } else {
            startActivity<LanguageSelectionActivity>("from_settings" to false)
        }
        // Finishing removes this routing screen from the back stack, so pressing Back on the next
        // screen does not return here.
        finish()
    }
}
