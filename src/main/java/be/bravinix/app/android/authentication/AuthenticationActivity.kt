/*
 * Shows a welcome screen that asks UserDataProvider for the participant count and shows it as a
 * message whose leading number is bold, or hides the message if the request fails. The two buttons
 * open LoginRegisterActivity in login or register mode, passing the mode as an intent extra.
 */
package be.bravinix.app.android.authentication

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import be.bravinix.app.android.R
import be.bravinix.app.android.authentication.models.AuthMode
import be.bravinix.app.android.binding.ActivityAuthenticationBinding
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.ui.SyncMessageActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AuthenticationActivity : SyncMessageActivity() {
    private lateinit var binding: ActivityAuthenticationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        UserDataProvider.requestNumberOfParticipants(this.applicationContext, { numberOfUsers: Int ->
            val messageRaw = getString(R.string.auth_participant_count)
            // java.lang.String.format uses the device's default locale, so the digits may be
            // localised.
            val messageString = java.lang.String.format(messageRaw, numberOfUsers)
            val message = SpannableString(messageString)
            // Bolds the first N characters, where N is the digit count; for 1250 that is 0..4,
            // which matches the number only when the string starts with it.
            message.setSpan(StyleSpan(Typeface.BOLD), 0, numberOfUsers.toString().length, 0)
            binding.tvMotivationMessage.text = message
        }, { _: ErrorCode ->
            binding.tvMotivationMessage.visibility = View.GONE
        })

        with(binding.btnLogin) {
            onClick {
                // Finishing first removes this screen from the back stack, so Back from the next
                // screen does not return here.
                finish()
                // The receiving activity must read the same "ARG_AUTH_TYPE" key to tell login from
                // register.
                startActivity<LoginRegisterActivity>("ARG_AUTH_TYPE" to AuthMode.LOGIN.value)
            }
        }

        with(binding.btnRegister) {
            onClick {
                finish()
                startActivity<LoginRegisterActivity>("ARG_AUTH_TYPE" to AuthMode.REGISTER.value)
            }
        }
    }

}
