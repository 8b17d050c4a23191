/*
 * Covers the language choice in two paths and checks that screen texts and server answers follow
 * it. On first run, a German default locale sends the launcher to the language selection screen.
 * Choosing French finishes that screen and leads on to a French welcome and login screen. From the
 * settings of a logged-in main screen, choosing Dutch restarts through StartUpActivity into a
 * Dutch MainActivity. serverLabel reads a label from the server's dashboard answer, so each test
 * also checks that requests carry the chosen language. The locale is restored after each test.
 */
package be.bravinix.app.android.auth

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import be.bravinix.app.android.R
import be.bravinix.app.android.StartUpActivity
import be.bravinix.app.android.authentication.AuthenticationActivity
import be.bravinix.app.android.language.LanguageSelectionActivity
import be.bravinix.app.android.profile.remote.DashboardRepository
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

/** The language choice: on first run and from settings; the screens and the server follow it. */
class LanguageTest : AuthScreens() {
    private val deviceLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(deviceLocale)

    private fun launch(): Activity = open(App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!)

    /** The label of the first step summary the server gives this participant: in the language the app asked for. */
    private fun serverLabel(participantId: String): String = DashboardRepository().fetchDashboards(participantId).value!!.stepSummaries[0].label

    @Test
    fun firstRunChoiceOpensTheWelcomeScreenInThatLanguage() {
        Locale.setDefault(Locale.GERMAN)
        // launch() gives the resumed StartUpActivity, and next gives the intent it started, which
        // is then opened.
        val selection = open<Activity>(next(launch()))
        assertEquals(LanguageSelectionActivity::class.java, selection.javaClass)
        click(selection, R.id.btnFr)
        assertTrue(selection.isFinishing)

        // The choice does not open the welcome screen directly: the selection starts one activity,
        // and that activity starts the welcome screen.
        val welcome = open<Activity>(next(open(next(selection))))
        assertEquals(AuthenticationActivity::class.java, welcome.javaClass)
        val message = welcome.findViewById<TextView>(R.id.tvMotivationMessage)
        // The motivation text comes from the server's participant count, so the test waits until
        // it is non-empty before checking the French ending.
        assertTrue(await { message.text.toString().takeIf { it.isNotEmpty() } }.endsWith("participants marchent déjà avec nous"))
        click(welcome, R.id.btnLogin)
        val loginScreen = open<Activity>(next(welcome))
        assertEquals("Mot de passe oublié ?", loginScreen.findViewById<TextView>(R.id.tvForgotPassword).text.toString())
        // The login happens after the choice, so the server label must come back in French.
        assertEquals("Aujourd'hui", serverLabel(login().id))
    }

    @Test
    fun choiceFromSettingsRestartsTheAppInTheNewLanguage() {
        val user = login()
        val main = open<MainActivity>(Intent(App.instance, MainActivity::class.java))
        main.showSettings()
        // Idling lets the settings screen that showSettings set up appear before its language row
        // is clicked.
        idle()
        click(main, R.id.rlLanguage)
        // The main screen may have started other activities first, so queued intents are drained
        // until the language selection intent appears; await repeats this until it does.
        val selectionIntent = await { generateSequence { org.robolectric.Shadows.shadowOf(main).nextStartedActivity }
            .firstOrNull { it.component?.className == LanguageSelectionActivity::class.java.name } }
        val selection = open<Activity>(selectionIntent)
        click(selection, R.id.btnNl)

        // After Dutch is picked, the app restarts through StartUpActivity, and with a participant
        // logged in it goes on to MainActivity.
        val restart = next(selection)
        assertEquals(StartUpActivity::class.java.name, restart.component!!.className)
        val home = open<Activity>(next(open(restart)))
        assertEquals(MainActivity::class.java, home.javaClass)
        val menu = home.findViewById<NavigationView>(R.id.navView).menu
        // Both the navigation menu text and the server's step summary label must now be Dutch.
        assertEquals("Instellingen", menu.findItem(R.id.item_settings).title.toString())
        assertEquals("Vandaag", serverLabel(user.id))
    }
}
