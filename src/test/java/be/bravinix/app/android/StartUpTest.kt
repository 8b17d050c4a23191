/*
 * Checks which screen the app's launcher entry opens, given the default locale and whether a
 * participant id is stored. Each test sets one condition and then launches StartUpActivity with
 * the package manager's launch intent. It compares the name of the activity that was started with
 * the expected class. The default locale is read once when the test instance is built, and the
 * @After puts it back so a changed locale does not carry into other tests.
 */
package be.bravinix.app.android

import be.bravinix.app.android.authentication.AuthenticationActivity
import be.bravinix.app.android.language.LanguageSelectionActivity
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.util.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Locale

/** The launcher activity sends each user to the screen that fits. */
class StartUpTest : AppTest() {
    private val deviceLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(deviceLocale)

    /** The screen the launcher activity from the manifest opens. */
    private fun launch(): String? {
        // Taking the intent from getLaunchIntentForPackage means the manifest's launcher
        // declaration is part of what is checked; the !! makes the test fail if there is none.
        val intent = App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!
        return startedBy(Robolectric.buildActivity(StartUpActivity::class.java, intent).setup().get())
    }

    @Test
    fun unsupportedLanguageOpensLanguageSelection() {
        Locale.setDefault(Locale.GERMAN)
        assertEquals(LanguageSelectionActivity::class.java.name, launch())
    }

    @Test
    fun supportedLanguageLoggedOutOpensWelcome() {
        // Nothing is changed here, so the starting locale and credentials must lead to the welcome
        // screen.
        assertEquals(AuthenticationActivity::class.java.name, launch())
    }

    @Test
    fun storedParticipantOpensMain() {
        // A stored participant id is all this case sets; no request is made to log in.
        AppPreferences.credentialsStore.participantId = "1"
        assertEquals(MainActivity::class.java.name, launch())
    }
}
