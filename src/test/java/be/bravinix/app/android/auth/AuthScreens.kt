package be.bravinix.app.android.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import backend.JsonApi
import be.bravinix.app.android.AppTest
import be.bravinix.app.android.R
import be.bravinix.app.android.authentication.AuthenticationActivity
import be.bravinix.app.android.ui.App
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Base64

/** What the language and authentication screens' tests share: opening screens as Android would. */
abstract class AuthScreens : AppTest() {

    /** A photo's bytes: a small PNG, as a camera, the gallery or Facebook would hand it. */
    protected val png: ByteArray = Base64.getDecoder().decode(JsonApi.pngDataUri(0x2E7D32).substringAfter(","))

    /** Starts the activity the intent names and returns it once resumed and focused. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().windowFocusChanged(true).get()

    /** The intent this activity started last (of several started at once, the one on top), once it has started one. */
    protected fun next(activity: Activity): Intent = await { shadowOf(activity).nextStartedActivity }

    /** Clicks the view as a user would and lets the main thread run what the click posted. */
    protected fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    protected fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    protected fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    /** Types the start of a city and taps the first suggestion of the list; returns what the field shows. */
    protected fun chooseCity(form: Activity, typed: String): String {
        val field = form.findViewById<AutoCompleteTextView>(R.id.editCity)
        field.requestFocus()
        field.setText(typed)
        await { field.adapter.count > 0 }
        // Robolectric's window stays hidden to the list's own check, so it is shown here, as it shows on a device
        field.showDropDown()
        idle()
        shadowOf(App.instance).latestListPopupWindow.performItemClick(0)
        return field.text.toString()
    }

    /** The welcome screen, as a new install opens it. */
    protected fun welcome(): AuthenticationActivity = open(Intent(App.instance, AuthenticationActivity::class.java))

    /** The login or register screen, opened from the welcome screen's button. */
    protected fun <T : Activity> fromWelcome(button: Int): T {
        val welcome = welcome()
        click(welcome, button)
        return open(next(welcome))
    }

    protected fun loginScreen(): Activity = fromWelcome(R.id.btnLogin)

    /** The dialog shown last, once one is showing. */
    protected fun dialog(): AlertDialog = await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }

    protected fun AlertDialog.message(): String = shadowOf(this).message.toString()

    protected fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    protected val ok = DialogInterface.BUTTON_POSITIVE
}
