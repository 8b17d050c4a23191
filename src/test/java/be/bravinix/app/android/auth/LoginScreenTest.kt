/*
 * Tests the login screen's validation, the outcomes of the server's answers, and the
 * forgot-password link. submitLogin opens the login screen from the welcome screen, types the
 * email and password, and taps the submit row. Each test then checks the started activities, the
 * stored credentials, the field errors or the latest dialog. The failing cases are a wrong
 * password, an account that is not confirmed, and a lost network.
 */
package be.bravinix.app.android.auth

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.webkit.WebView
import android.widget.EditText
import be.bravinix.app.android.R
import be.bravinix.app.android.datasources.ui.DataSourcesActivity
import be.bravinix.app.android.extensions.AppUrl
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login form: its checks, the server's answers and where each leads. */
class LoginScreenTest : AuthScreens() {

    /**
     * Returns the login screen after the click, so tests can read its errors, dialogs and started
     * intents.
     */
    private fun submitLogin(email: String, password: String) = loginScreen().also {
        type(it, R.id.editLoginEmail, email)
        type(it, R.id.editLoginPassword, password)
        click(it, R.id.rlLogin)
    }

    @Test
    fun successStoresTheCredentialsAndOpensMainWithDataSourcesOnTop() {
        val screen = submitLogin("lena.peeters@bravinix.example", "lena1234")
        // Started together: the last one is on top
        assertEquals(DataSourcesActivity::class.java.name, next(screen).component!!.className)
        assertEquals(MainActivity::class.java.name, next(screen).component!!.className)
        val credentials = AppPreferences.credentialsStore
        assertEquals(server.store.participantByEmail("lena.peeters@bravinix.example")!!.id, credentials.participantId)
        // The username and password are stored exactly as they were typed.
        assertEquals("lena.peeters@bravinix.example" to "lena1234", credentials.username to credentials.password)
        assertEquals(true, screen.isFinishing)
    }

    @Test
    fun badEmailAndEmptyPasswordAreRefusedOnTheForm() {
        // An email without "@" and an empty password are flagged together. Neither starts an
        // activity or stores a username.
        val screen = submitLogin("demo.bravinix.example", "")
        assertEquals(App.instance.getString(R.string.auth_error_email), screen.findViewById<EditText>(R.id.editLoginEmail).error)
        assertEquals(App.instance.getString(R.string.auth_error_pwd), screen.findViewById<EditText>(R.id.editLoginPassword).error)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals("", AppPreferences.credentialsStore.username)
    }

    @Test
    fun wrongPasswordShowsTheUnauthorizedDialog() {
        val screen = submitLogin("demo@bravinix.example", "wrong")
        assertEquals(App.instance.getString(R.string.auth_error_unauthorized_message), dialog().message())
        // The email field is enabled again once the refusal arrives, and no participant id is
        // stored.
        assertEquals(true, screen.findViewById<EditText>(R.id.editLoginEmail).isEnabled)
        assertEquals("", AppPreferences.credentialsStore.participantId)
    }

    @Test
    fun unconfirmedAccountDialogResendsTheConfirmation() {
        // The last argument false registers the account as not confirmed; WelcomeTest counts
        // accounts registered with true as confirmed.
        server.store.register("new@bravinix.example", "new12345", "Nina", "Nieuw", null, null, null, false)
        submitLogin("new@bravinix.example", "new12345")
        val dialog = dialog()
        assertEquals(App.instance.getString(R.string.auth_error_unconfirmed_message), dialog.message())
        // The neutral button asks the server to send the confirmation again, and success is
        // reported in a toast.
        dialog.press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(App.instance.getString(R.string.auth_error_resend_confirmation_success), await { ShadowToast.getTextOfLatestToast() })
        // Exactly one confirmation mail is recorded, for this address.
        assertEquals(listOf("new@bravinix.example"), server.store.confirmationMails)
    }

    @Test
    fun noConnectionShowsItsDialog() {
        val connectivity = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the app shows its no-internet dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        submitLogin("demo@bravinix.example", "demo1234")
        assertEquals(App.instance.getString(R.string.general_error_no_internet_message), dialog().message())
    }

    @Test
    fun forgotPasswordOpensItsPage() {
        val screen = loginScreen()
        click(screen, R.id.tvForgotPassword)
        val page = open<WebViewActivity>(next(screen))
        val webView = shadowOf(page.findViewById<WebView>(R.id.webview))
        // The forgot-password link opens WebViewActivity with AppUrl.FORGOT_PW as the first loaded
        // address.
        assertEquals(AppUrl.FORGOT_PW.url.toString(), webView.lastLoadedUrl)
    }
}
