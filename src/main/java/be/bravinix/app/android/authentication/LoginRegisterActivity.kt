/*
 * Runs one screen in two modes, login or register, picked from the "ARG_AUTH_TYPE" intent extra in
 * onCreate, which inflates only that mode's binding. Switching modes finishes this activity and
 * starts a new one with the other mode value. A form login or a Facebook login ends in login,
 * which calls UserDataProvider.login and then either navigateToMain or showLoginError. Facebook
 * results arrive through onActivityResult, which hands them to callbackManager. The callbacks then
 * run a Graph "me" request and log in with the user's email and a hashed Facebook id.
 */
package be.bravinix.app.android.authentication

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import be.bravinix.app.android.R
import be.bravinix.app.android.authentication.models.AuthMode
import be.bravinix.app.android.authentication.models.FbGraphRegisterObject
import be.bravinix.app.android.binding.ActivityLoginBinding
import be.bravinix.app.android.binding.ActivityRegisterBinding
import be.bravinix.app.android.datasources.ui.DataSourcesActivity
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.extensions.AppUrl
import be.bravinix.app.android.extensions.isValidEmail
import be.bravinix.app.android.extensions.openAppUrl
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.util.PasswordHasher
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.ui.MainActivity
import be.bravinix.app.android.ui.SyncMessageActivity

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

import org.json.JSONObject

class LoginRegisterActivity : SyncMessageActivity() {

    /**
     * Stays LOGIN unless onCreate finds an "ARG_AUTH_TYPE" extra.
     */
    private var authType = AuthMode.LOGIN

    /**
     * Created in onCreate before any layout is built, so the Facebook buttons can use it and
     * onActivityResult can forward to it.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Only the binding matching authType is ever inflated, so reading the other one throws
     * UninitializedPropertyAccessException; code that touches loginBinding checks for LOGIN mode
     * first.
     */
    private lateinit var loginBinding: ActivityLoginBinding
    private lateinit var registerBinding: ActivityRegisterBinding

    private fun startFacebookLogin() {
        val loginManager = LoginManager.getInstance()
        // Clears the current Facebook access token before a new login is requested, so onSuccess
        // reads the token from this login.
        loginManager.logOut()
        loginManager.logInWithReadPermissions(this,
                listOf("public_profile", "email", "user_birthday"))
        loginManager.registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onCancel() {
                        // Noop
                    }

                    override fun onError(error: FacebookException?) {
                        // Sends only the exception message to Crashlytics; a null error or message
                        // logs nothing, but the alert still shows.
                        error?.message?.also { FirebaseCrashlytics.getInstance().log(it) }
                        alert(R.string.auth_error_fb_register) {
                            positiveButton(R.string.general_ok) { }
                        }.show()
                    }

                    override fun onSuccess(result: LoginResult) {
                        // Runs after Facebook login succeeds. The JSON from the "me" request is
                        // mapped by Gson onto FbGraphRegisterObject. Passing that object to login
                        // tells showLoginError that an unknown account should go on to
                        // registration.
                        val request: GraphRequest = GraphRequest.newMeRequest(AccessToken
                                .getCurrentAccessToken()) { data: JSONObject?,
                                                            _: GraphResponse? ->
                            val fbGraphObject = Gson().fromJson(data.toString(),
                                    FbGraphRegisterObject::class.java)

                            // Facebook users log in with a hash of their Facebook id as password
                            login(fbGraphObject.email, PasswordHasher.hash(fbGraphObject.id),
                                    fbGraphObject)
                        }
                        val parameters = Bundle()
                        // These field names are the JSON keys Gson maps onto
                        // FbGraphRegisterObject; picture.type(large) asks for a large profile
                        // picture.
                        parameters.putString("fields", "id, first_name, last_name, birthday, email, picture.type(large)")
                        request.parameters = parameters
                        // Returns at once; the lambda above runs when the Graph response comes
                        // back.
                        request.executeAsync()
                    }
                })
    }

    private fun showLoginError(error: ErrorCode, fbGraphObject: FbGraphRegisterObject?, email: String) {
        // Progress bar and form exist only in login mode; in register mode a Facebook login
        // reaches this method with no loginBinding.
        if (authType == AuthMode.LOGIN) {
            loginBinding.progressBar.visibility = View.GONE
            setFormEnabled(true)
        }

        when (error) {
            ErrorCode.GENERAL_NO_CONNECTION -> {
                alert(R.string.general_error_no_internet_message) {
                    title = getString(R.string.general_error_no_internet_title)
                    positiveButton(R.string.general_ok) { }
                }.show()
            }
            ErrorCode.LOGIN_UNAUTHORIZED -> {
                // A non-null graph object means the failed login came from Facebook. The user is
                // sent to RegisterFormActivity with that object instead of their email and
                // password.
                if (fbGraphObject != null) {
                    // Unknown Facebook user: continue to the registration form
                    finish()
                    startActivity<RegisterFormActivity>(
                        "ARG_FB_GRAPH_OBJECT" to fbGraphObject)
                } else {
                    alert(R.string.auth_error_unauthorized_message) {
                        title = getString(R.string.auth_error_unauthorized_title)
                        positiveButton(R.string.general_ok) { }
                    }.show()
                }
            }
            ErrorCode.LOGIN_EMAIL_UNCONFIRMED -> {
                alert(R.string.auth_error_unconfirmed_message) {
                    title = getString(R.string.auth_error_unconfirmed_title)
                    positiveButton(R.string.general_ok) { it.dismiss() }
                    // Resends to the email that was just used for login; a toast reports success
                    // or failure.
                    neutralPressed(R.string.auth_error_resend_confirmation) { dialog: DialogInterface ->
                        UserDataProvider.resendConfirmationEmail(applicationContext, email,
                            {
                                Toast.makeText(
                                    this@LoginRegisterActivity,
                                    R.string.auth_error_resend_confirmation_success,
                                    Toast.LENGTH_SHORT
                                ).show()
                                dialog.dismiss()
                            },
                            {
                                Toast.makeText(
                                    this@LoginRegisterActivity,
                                    R.string.auth_error_resend_confirmation_failed,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        )
                    }
                }.show()
            } else -> {
                // All other error codes go to the shared general error dialog.
                showGeneralErrorDialog(error)
            }
        }
    }

    private fun navigateToMain() {
        // When Google Fit is not connected, both activities are started, with DataSourcesActivity
        // on top, so leaving it returns to MainActivity.
        if (AppPreferences.googleFitStore.isConnected) {
            startActivity<MainActivity>()
        } else {
            startActivities(arrayOf(
                Intent(this, MainActivity::class.java),
                Intent(this, DataSourcesActivity::class.java)
            ))
        }
        // Removes the auth screen from the back stack in both branches.
        finish()
    }

    /**
     * Checks both fields without stopping at the first failure, so every error shows at once. For
     * example, an invalid email and a blank password set both field errors and return false.
     */
    private fun checkFormValid(emailField: EditText, passwordField: EditText):
            Boolean {
        var valid = true

        if (!emailField.text.isValidEmail()) {
            emailField.error = getString(R.string.auth_error_email)
            valid = false
        }
        // A password of only spaces counts as blank; any other text passes and is used as typed.
        if (passwordField.text.isBlank()) {
            passwordField.error = getString(R.string.auth_error_pwd)
            valid = false
        }

        return valid
    }

    /**
     * Touches only loginBinding, so it must be called in LOGIN mode only; both callers check that
     * first.
     */
    private fun setFormEnabled(enabled: Boolean) {
        loginBinding.emailField.isEnabled = enabled
        loginBinding.passwordField.isEnabled = enabled
        loginBinding.forgotPasswordText.isEnabled = enabled
        loginBinding.registerLayout.isEnabled = enabled
        loginBinding.loginLayout.isEnabled = enabled
        loginBinding.loginFacebookButton.isEnabled = enabled
    }

    private fun loadLoginLayout() {
        // Add click listeners
        loginBinding.apply {
            forgotPasswordText.onClick {
                openAppUrl(AppUrl.FORGOT_PW)
            }
            registerLayout.onClick {
                // Switches mode by restarting this activity with the REGISTER value rather than
                // swapping layouts in place.
                finish()
                startActivity<LoginRegisterActivity>(
                    "ARG_AUTH_TYPE" to AuthMode.REGISTER.value)
            }
            loginLayout.onClick {
                if (checkFormValid(emailField, passwordField)) {
                    val email: String = emailField.text.toString()
                    val password: String = passwordField.text.toString()
                    login(email, password)
                }
            }
            loginFacebookButton.onClick {
                startFacebookLogin()
            }
        }

        // Prefill email and password if passed in
        loginBinding.apply {
            // Fills the fields from the optional "ARG_EMAIL" and "ARG_PASSWORD" extras; a missing
            // key leaves that field empty.
            intent.extras?.getString("ARG_EMAIL", null)?.also { emailField.setText(it) }
            intent.extras?.getString("ARG_PASSWORD", null)?.also { passwordField.setText(it) }
        }
    }

    private fun loadRegisterLayout() {
        // Add click listeners
        registerBinding.apply {
            loginLayout.onClick {
                finish()
                startActivity<LoginRegisterActivity>(
                    "ARG_AUTH_TYPE" to AuthMode.LOGIN.value
                )
            }
            registerButton.onClick {
                if (checkFormValid(emailField, passwordField)) {
                    // No server call happens here. The checked email and password go to
                    // RegisterFormActivity under "ARG_EMAIL" and "ARG_PWD".
                    finish()
                    startActivity<RegisterFormActivity>(
                        "ARG_EMAIL" to registerBinding.emailField.text.toString(),
                        "ARG_PWD" to registerBinding.passwordField.text.toString())
                }
            }
            registerFacebookButton.onClick {
                startFacebookLogin()
            }
        }
    }

    /**
     * Shared by the form login and the Facebook flow; fbGraphObject is null for form logins.
     */
    private fun login(email: String, password: String,
                      fbGraphObject: FbGraphRegisterObject? = null) {
        if (authType == AuthMode.LOGIN) {
            loginBinding.progressBar.visibility = View.VISIBLE
            setFormEnabled(false)
        }

        // On success the user goes on to the main screens; on failure the ErrorCode goes to
        // showLoginError with the same graph object and email.
        UserDataProvider.login(applicationContext, email, password,
            {
                navigateToMain()
            },
            {
                showLoginError(it, fbGraphObject, email)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards results to the Facebook SDK; without this the FacebookCallback methods never
        // run.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()

        intent.extras?.also {
            if (it.containsKey("ARG_AUTH_TYPE")) {
                // The stored int is turned back into an AuthMode; an intent without this key keeps
                // LOGIN.
                authType = AuthMode.fromValue(it.getInt("ARG_AUTH_TYPE"))
            }
        }

        // The binding picked here decides which click handlers exist for the life of this
        // instance.
        when (authType) {
            AuthMode.LOGIN -> {
                loginBinding = ActivityLoginBinding.inflate(layoutInflater)
                setContentView(loginBinding.root)
                loadLoginLayout()
            }
            AuthMode.REGISTER -> {
                registerBinding = ActivityRegisterBinding.inflate(layoutInflater)
                setContentView(registerBinding.root)
                loadRegisterLayout()
            }
        }
    }
}
