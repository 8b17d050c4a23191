/*
 * Tests registration in two steps: an email and password screen, then a form with photo, names,
 * birth date and city. registerForm goes through the welcome screen's register button and submits
 * the first step. The helpers drive the date picker and the photo source dialog. The camera and
 * gallery are stood in for by registering input streams on the content resolver and delivering
 * activity results. One full path is checked through to the server: the stored participant, the
 * confirmation mail, and the login screen filled with the same email and password. Other tests
 * check each refusal, the date picker's upper bound, the camera's FileProvider output, and an
 * email that is already taken.
 */
package be.bravinix.app.android.auth

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import be.bravinix.app.android.R
import be.bravinix.app.android.authentication.RegisterFormActivity
import be.bravinix.app.android.ui.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Instant
import java.time.LocalDate

/** Registration: the email and password screen, then the form with photo, birth date and city. */
class RegisterTest : AuthScreens() {


    /**
     * Submits the first step and opens the form that it starts.
     */
    private fun registerForm(email: String, password: String): RegisterFormActivity {
        val screen = fromWelcome<Activity>(R.id.btnRegister)
        type(screen, R.id.editRegisterEmail, email)
        type(screen, R.id.editRegisterPassword, password)
        click(screen, R.id.btnRegister)
        return open(next(screen))
    }

    private fun fillNames(form: Activity, first: String, last: String) {
        type(form, R.id.editFirstname, first)
        type(form, R.id.editLastname, last)
    }

    private fun birthDatePicker(form: Activity): DatePickerDialog {
        click(form, R.id.editBirthDate)
        // The picker opens after the click has been processed, so the test waits until the latest
        // dialog is a DatePickerDialog.
        return await { ShadowDialog.getLatestDialog() as? DatePickerDialog }
    }

    /** Taps the photo and picks a source from its dialog: 0 gallery, 1 camera. */
    private fun choosePhotoSource(form: Activity, which: Int) {
        click(form, R.id.imgPhoto)
        val sources = await { ShadowDialog.getLatestDialog() as? AlertDialog }
        // Clicks a row of the source list directly; there is no row view, only the position and an
        // id equal to it.
        sources.listView.performItemClick(null, which, which.toLong())
    }

    @Test
    fun registrationSendsTheFormThenConfirmationLeadsToLoginWithTheEmail() {
        val form = registerForm("fien@bravinix.example", "fien1234")
        choosePhotoSource(form, 0)
        // Choosing the gallery starts an ACTION_PICK for a result.
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        // The bytes must be registered for that uri before the result is delivered, so the app can
        // read the photo.
        shadowOf(App.instance.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))

        fillNames(form, "Fien", "Maes")
        // DatePicker months count from zero, so month 2 is March; the field shows the chosen date
        // day first, joined with dashes.
        birthDatePicker(form).apply { updateDate(1992, 2, 21) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("21-03-1992", form.findViewById<TextView>(R.id.editBirthDate).text.toString())
        // Typing "900" and taking the first suggestion yields "9000 Gent".
        assertEquals("9000 Gent", chooseCity(form, "900"))
        click(form, R.id.rlRegister)

        val confirmation = dialog()
        assertEquals(App.instance.getString(R.string.auth_register_confirmation_sent_message), confirmation.message())
        val participant = server.store.participantByEmail("fien@bravinix.example")!!
        assertEquals("Fien Maes", "${participant.firstName} ${participant.lastName}")
        // The participant refers to its city through locationId in the server store's locations.
        assertEquals("Gent", server.store.locations[participant.locationId]!!.city)
        assertEquals(LocalDate.of(1992, 3, 21), LocalDate.ofInstant(Instant.ofEpochSecond(participant.birthDate!!), server.store.zone))
        // The picked PNG reaches the server as a JPEG data URI.
        assertTrue(participant.user.image!!.startsWith("data:image/jpeg;base64,"))
        assertEquals(listOf("fien@bravinix.example"), server.store.confirmationMails)

        confirmation.press(ok)
        // Pressing OK on the confirmation dialog opens the login screen, already filled with the
        // email and password from the first step.
        val login = open<Activity>(next(form))
        assertEquals("fien@bravinix.example", login.findViewById<EditText>(R.id.editLoginEmail).text.toString())
        assertEquals("fien1234", login.findViewById<EditText>(R.id.editLoginPassword).text.toString())
    }

    @Test
    fun registerScreenRefusesABadEmail() {
        val screen = fromWelcome<Activity>(R.id.btnRegister)
        type(screen, R.id.editRegisterEmail, "fien@")
        type(screen, R.id.editRegisterPassword, "fien1234")
        click(screen, R.id.btnRegister)
        // "fien@" is refused on the first screen itself, so no form is started.
        assertEquals(App.instance.getString(R.string.auth_error_email), screen.findViewById<EditText>(R.id.editRegisterEmail).error)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun formRefusesMissingNamesAndACityNotChosenFromTheList() {
        val form = registerForm("fien@bravinix.example", "fien1234")
        // The city is only typed and never picked from the list, and the names are left empty, so
        // the form shows a first name error and a list error.
        type(form, R.id.editCity, "Gent")
        click(form, R.id.rlRegister)
        assertEquals(App.instance.getString(R.string.auth_error_firstname), form.findViewById<EditText>(R.id.editFirstname).error)
        assertEquals(App.instance.getString(R.string.auth_error_location_list), form.findViewById<EditText>(R.id.editCity).error)
        // After the refusals, no participant exists on the server.
        assertNull(server.store.participantByEmail("fien@bravinix.example"))
    }

    @Test
    fun birthDatePickerEndsToday() {
        val before = System.currentTimeMillis()
        val picker = birthDatePicker(registerForm("fien@bravinix.example", "fien1234"))
        // The upper bound must fall between the times read before and after opening, so it is set
        // to the moment the picker opens.
        assertTrue(picker.datePicker.maxDate in before..System.currentTimeMillis())
    }

    @Test
    fun cameraPhotoGoesToAFileProviderFileAndShows() {
        val form = registerForm("fien@bravinix.example", "fien1234")
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the package manager reports
        // a camera app on this device.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.camera"; name = "Camera" } }
        shadowOf(form.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        choosePhotoSource(form, 1)
        // The app asks for the camera; the user allows it
        val asked = shadowOf(form).lastRequestedPermission
        // Only the camera permission is requested; granting it and calling
        // onRequestPermissionsResult by hand plays the user's consent.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA)
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val capture = shadowOf(form).nextStartedActivityForResult
        // The output uri goes to the camera app, must use the app's FileProvider authority, and
        // names a file under the external Pictures directory.
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("be.bravinix.app.android.fileprovider", output.authority)
        val file = File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)
        // The file is created before the camera app starts.
        assertTrue(file.exists())
        // The camera app leaves its photo there
        shadowOf(App.instance.contentResolver).registerInputStream(output, ByteArrayInputStream(png))
        // A camera answers with no data when given an output uri, so the app must read the photo
        // from that uri.
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val photo = form.findViewById<ImageView>(R.id.imgPhoto)
        // The photo counts as shown once Picasso has put its drawable into the image view.
        await { photo.drawable?.javaClass?.simpleName == "PicassoDrawable" }
    }

    @Test
    fun takenEmailShowsItsDialogAndLeadsToLogin() {
        // This email already has an account on the fake server.
        val form = registerForm("demo@bravinix.example", "other123")
        fillNames(form, "Dana", "Again")
        chooseCity(form, "Gen")
        click(form, R.id.rlRegister)
        val taken = dialog()
        assertEquals(App.instance.getString(R.string.auth_error_email_exists_message), taken.message())
        taken.press(ok)
        // Pressing OK on the taken-email dialog leads to the login screen.
        val login = open<Activity>(next(form))
        assertTrue(login.findViewById<EditText?>(R.id.editLoginEmail) != null)
        // The existing account's stored password is not replaced by the one typed here.
        assertFalse(server.store.participantByEmail("demo@bravinix.example")!!.user.password == "other123")
    }
}
