/*
 * Collects the details for a new account (first and last name, an optional birth date, a city
 * picked from autocomplete suggestions and an optional photo from the gallery or camera) and
 * submits them through UserDataProvider.register. The email and password arrive as intent extras:
 * either a Facebook graph object, which also prefills the names, birth date and picture and yields
 * a password by hashing the Facebook id, or plain email and password extras. Choosing a photo goes
 * from a dialog either to a gallery pick or to a camera permission check and capture, and both
 * routes end in onActivityResult, which sets imageUri. Submitting disables the form and shows
 * progress. An error re-enables the form and shows a dialog; success either opens the data sources
 * screen or shows a confirmation and returns to login.
 */
package be.bravinix.app.android.authentication

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import be.bravinix.app.android.R
import be.bravinix.app.android.authentication.models.AuthMode
import be.bravinix.app.android.authentication.models.FbGraphRegisterObject
import be.bravinix.app.android.binding.ActivityRegisterFormBinding
import be.bravinix.app.android.datasources.ui.DataSourcesActivity
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.domain.dataprovider.CityCursorAdapter
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.ui.SyncMessageActivity
import be.bravinix.app.android.util.PasswordHasher
import com.squareup.picasso.Picasso
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RegisterFormActivity : SyncMessageActivity() {

    private lateinit var binding: ActivityRegisterFormBinding

    /**
     * Photo sent at registration: a gallery content URI, the camera's FileProvider URI or the
     * remote Facebook picture URL; null means no photo.
     */
    private var imageUri: Uri? = null
    // The camera's file, which becomes imageUri only once a photo is taken
    private var cameraUri: Uri? = null
    private var facebookId: String? = null
    private var email: String? = null
    private var password: String? = null
    /**
     * Set only when a suggestion is tapped, never from typed text; validateForm also requires it
     * to equal the field's current text.
     */
    private var location: String? = null
    /**
     * Birth date in epoch milliseconds; stays null until picked or prefilled from Facebook.
     */
    private var birthDate: Long? = null

    private fun assignOnClickHandlers() = binding.apply {
        photoImage.onClick { showImageSourceDialog() }
        birthDateField.onClick { showBirthDatePicker() }
        // Submission happens only when every validation check passes.
        registerLayout.onClick { if (validateForm()) submitRegistration() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        assignOnClickHandlers()
        setupCityAutocomplete()

        // Must run after inflation, because the Facebook path writes straight into the bound
        // views.
        readIntentExtras()
    }

    private fun setupCityAutocomplete() {
        binding.cityField.apply {
            setAdapter(CityCursorAdapter(this@RegisterFormActivity))
            setOnItemClickListener { _, view, _, _ ->
                val textView = view.findViewById<TextView>(R.id.tv_city)
                // Reads the name from the tapped row's own view, so the value is whatever the
                // adapter shows in tv_city.
                location = textView.text.toString()
            }
        }
    }

    private fun pickImageFromGallery() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE)
    }

    private fun showBirthDatePicker() {
        val calendar = Calendar.getInstance()

        // With no earlier choice, the picker opens on today's date.
        var birthYear = calendar[Calendar.YEAR]
        var birthMonth = calendar[Calendar.MONTH]
        var birthDay = calendar[Calendar.DAY_OF_MONTH]

        if (birthDate != null) {
            // date was already entered previously, set the previously selected date

            val cal = Calendar.getInstance()
            cal.timeInMillis = birthDate!!

            birthYear = cal.get(Calendar.YEAR)
            birthMonth = cal.get(Calendar.MONTH)
            birthDay = cal.get(Calendar.DAY_OF_MONTH)
        }

        val datePickerDialog = DatePickerDialog(
            this@RegisterFormActivity, { _, year, month, dayOfMonth ->
                // on date set handler: set the selected date
                val selectedDate = Calendar.getInstance()
                // The fresh Calendar keeps the current time of day, so the stored millis are not
                // midnight. Month is zero-based: picking 5 March 1990 gives month 2 and shows
                // "05-03-1990".
                selectedDate.set(year, month, dayOfMonth)

                birthDate = selectedDate.timeInMillis

                // Picked dates use dashes, while Facebook-prefilled dates use slashes (see
                // fillProfileFields).
                val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
                binding.birthDateField.setText(SpannableStringBuilder(simpleDateFormat.format(selectedDate.time)))
            }, birthYear, birthMonth, birthDay
        )

        // Caps the picker at the current moment, so future birth dates cannot be chosen.
        datePickerDialog.datePicker.maxDate = Date().time
        datePickerDialog.show()
    }

    private fun showImageSourceDialog() {
        AlertDialog.Builder(this).run {

            setTitle(R.string.auth_profile_pic_title)
            setItems(
                arrayOf(
                    getString(R.string.auth_profile_pic_gallery),
                    getString(R.string.auth_profile_pic_camera)
                )
            ) { _, which ->
                when (which) {
                    // Indices follow the item array order: 0 is the gallery, 1 is the camera.
                    0 -> pickImageFromGallery()
                    1 -> checkCameraPermission()
                }
            }

            create().show()
        }
    }

    private fun launchCameraIntent() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(packageManager) != null) {

            // Stays null if the file can't be created, and then no camera is launched and the user
            // gets no feedback.
            var photoFile: File? = null

            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // error occurred while creating the File
                ex.printStackTrace()
            }

            if (photoFile != null) {

                // The authority string must match the FileProvider configured for the app, or
                // getUriForFile throws.
                cameraUri =
                    FileProvider.getUriForFile(
                        this,
                        "be.bravinix.app.android.fileprovider",
                        photoFile
                    )

                // The camera writes the full image to this URI, so onActivityResult uses cameraUri
                // rather than the returned data.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // createTempFile appends a random part to this timestamped prefix, so two photos taken in
        // the same second still get distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // App-specific pictures directory; if it is null, createTempFile falls back to the default
        // temporary directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
    }

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // permission is already granted, launch camera intent
            launchCameraIntent()
        } else {
            // The answer arrives in onRequestPermissionsResult under PERMISSION_ID_CAMERA.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                PERMISSION_ID_CAMERA
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // grantResults can be empty when the request is interrupted; a denial simply leaves
            // the camera unopened.
            PERMISSION_ID_CAMERA -> {
                //if permission is granted
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // proceed to launch camera intent
                    launchCameraIntent()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results leave imageUri unchanged, so any earlier photo stays
        // selected and displayed.
        if (resultCode == RESULT_OK) {
            // photo picked from gallery, result data contains uri to picked image
            when (requestCode) {
                GALLERY_REQUEST_CODE -> {
                    // A null intent from the gallery keeps the previous imageUri.
                    if (data != null) imageUri = data.data
                }
                CAMERA_REQUEST_CODE -> imageUri = cameraUri
            }

            // load the selected photo in the image view
            if (imageUri != null) {
                Picasso.with(applicationContext).load(imageUri).into(binding.photoImage)
            }
        }
    }

    /**
     * Without extras nothing is read, and email and password stay null in the submitted map.
     */
    private fun readIntentExtras() = intent.extras?.run {
        if (hasFacebookData(this)) {
            fillFromFacebookData(this)
        } else {
            readEmailExtra(this)
            readPasswordExtra(this)
        }
    }

    private fun fillFromFacebookData(extras: Bundle) {
        // The key's presence was checked by hasFacebookData, but a missing or wrongly typed value
        // still throws here.
        val fbGraphObject = extras.getParcelable<FbGraphRegisterObject>("ARG_FB_GRAPH_OBJECT")!!

        facebookId = fbGraphObject.id
        email = fbGraphObject.email
        // The hash depends only on the Facebook id, so the same Facebook account always produces
        // the same password.
        password = PasswordHasher.hash(fbGraphObject.id)
        imageUri = Uri.parse(fbGraphObject.picture.data.url)

        fillProfileFields(
            fbGraphObject.firstName,
            fbGraphObject.lastName,
            fbGraphObject.birthday,
            fbGraphObject.picture.data.url
        )
    }

    private fun hasFacebookData(extras: Bundle) = extras.containsKey("ARG_FB_GRAPH_OBJECT")

    private fun fillProfileFields(
        firstName: String?,
        lastName: String?,
        dateOfBirth: String?,
        imageUrl: String?
    ) = binding.run {
        firstNameField.setText(firstName)
        lastNameField.setText(lastName)

        if (dateOfBirth != null) {
            // Facebook-style month-first input: "03/05/1990" parses to 5 March 1990 and shows as
            // "05/03/1990". A value that doesn't parse, such as one without a year, leaves
            // birthDate unset and the field empty.
            val inputFormat = SimpleDateFormat("MM/dd/yyyy")

            var date: Date? = null

            try {
                date = inputFormat.parse(dateOfBirth)
            } catch (e: ParseException) {
                // ignore
            }

            if (date != null) {
                // A parsed date has no time part, so this is local midnight, unlike dates picked
                // in the dialog.
                birthDate = date.time

                val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
                birthDateField.setText(simpleDateFormat.format(date))
            }
        }

        Picasso.with(applicationContext)
            .load(imageUrl)
            .into(photoImage)
    }

    private fun readEmailExtra(extras: Bundle) {
        // When the key is absent, the field keeps its current value.
        if (extras.containsKey("ARG_EMAIL"))
            email = extras.getString("ARG_EMAIL")
    }

    private fun readPasswordExtra(extras: Bundle) {
        if (extras.containsKey("ARG_PWD"))
            password = extras.getString("ARG_PWD")
    }

    /**
     * Every check runs without an early return, so all invalid fields show their errors at once.
     * Birth date and photo are optional and are not checked.
     */
    private fun validateForm(): Boolean = binding.run {
        var valid = true

        if (firstNameField.text.isBlank()) {
            firstNameField.error = getString(R.string.auth_error_firstname)
            valid = false
        }

        if (lastNameField.text.isBlank()) {
            lastNameField.error = getString(R.string.auth_error_lastname)
            valid = false
        }

        // Picking "Gent" and then editing the text to "Gentx" fails here, which forces a value
        // from the suggestion list.
        if (location.isNullOrBlank() || location != cityField.text.toString()) {
            cityField.error = getString(R.string.auth_error_location_list)
            valid = false
        }

        valid
    }

    private fun setFormEnabled(enabled: Boolean) = binding.run {
        photoImage.isEnabled = enabled
        firstNameField.isEnabled = enabled
        lastNameField.isEnabled = enabled
        birthDateField.isEnabled = enabled
        cityField.isEnabled = enabled

        // Disabling the submit area blocks a second registration while the request is in flight.
        registerLayout.isEnabled = enabled
    }

    private fun displayRegisterError(errorCode: ErrorCode) {
        binding.apply {
            // Restores the form so the user can correct the data and try again.
            progressBar.visibility = View.GONE
            setFormEnabled(true)
        }

        when (errorCode) {
            ErrorCode.REGISTER_USER_EMAIL_ALREADY_EXISTS -> {
                alert(R.string.auth_error_email_exists_message) {
                    title = getString(R.string.auth_error_email_exists_title)
                    positiveButton(R.string.general_ok) {
                        // switch to login activity
                        finish()
                        // Replaces this screen with login mode so the existing account can sign
                        // in.
                        startActivity<LoginRegisterActivity>(
                            "ARG_AUTH_TYPE" to AuthMode.LOGIN.value
                        )
                    }
                }.show()
            }

            ErrorCode.GENERAL_NO_CONNECTION -> {
                alert(R.string.general_error_no_internet_message) {
                    title = getString(R.string.general_error_no_internet_title)
                    positiveButton(R.string.general_ok) {
                        // do nothing
                    }
                }.show()
            }

            else -> showGeneralErrorDialog(errorCode)
        }
    }

    /**
     * withFacebook comes from the register result callback, not from facebookId.
     */
    private fun handleRegistrationResult(withFacebook: Boolean) {
        if (withFacebook) {
            // FB login with direct activity redirection to data sources
            startActivity<DataSourcesActivity>()
            finish()
        } else showConfirmationDialog()
    }

    private fun showConfirmationDialog() {
        alert(R.string.auth_register_confirmation_sent_message) {
            title = getString(R.string.auth_register_confirmation_sent_title)
            positiveButton(R.string.general_ok) {
                // switch to login activity
                finish()
                startActivity<LoginRegisterActivity>(
                    "ARG_AUTH_TYPE" to AuthMode.LOGIN.value,
                    "ARG_EMAIL" to email,
                    "ARG_PASSWORD" to password
                )
            }
            // Not cancelable, so the user must press OK, which always leads to the login screen.
            isCancelable = false
        }.show()
    }

    private fun submitRegistration() {
        binding.apply {
            progressBar.visibility = View.VISIBLE
            setFormEnabled(false)
        }

        // Exactly one of the callbacks is expected to end the progress state: result navigates
        // away and error re-enables the form.
        UserDataProvider.register(
            applicationContext,
            map = buildRegistrationFields(),
            result = { handleRegistrationResult(it) },
            error = { displayRegisterError(it) }
        )
    }

    /**
     * Optional entries (facebookId, birthDate, imageUri, and email and password without extras)
     * are sent as null values rather than being left out.
     */
    private fun buildRegistrationFields(): Map<String, Any?> {
        return mapOf(
            "facebookId" to facebookId,
            "email" to email,
            "password" to password,
            "firstName" to binding.firstNameField.text.toString(),
            "lastName" to binding.lastNameField.text.toString(),
            "birthDate" to birthDate,
            "imageUri" to imageUri,
            "location" to location
        )
    }

    /**
     * Distinct codes let onActivityResult and onRequestPermissionsResult tell the gallery, camera
     * and permission callbacks apart.
     */
    private companion object {
        const val PERMISSION_ID_CAMERA = 3

        const val GALLERY_REQUEST_CODE = 1
        const val CAMERA_REQUEST_CODE = 2
    }
}
