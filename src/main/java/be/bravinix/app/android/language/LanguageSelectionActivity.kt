/*
 * Screen with three buttons that set the app language and then restart the flow at
 * StartUpActivity. The "from_settings" extra decides whether the toolbar shows an up arrow. Each
 * button passes its own code along with the language read once in onCreate, and the language is
 * written only when the two differ.
 */
package be.bravinix.app.android.language

import android.content.Intent
import android.os.Bundle
import be.bravinix.app.android.StartUpActivity
import be.bravinix.app.android.binding.ActivityLanguageSelectionBinding
import be.bravinix.app.android.ui.ToolbarActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class LanguageSelectionActivity : ToolbarActivity() {

    private lateinit var binding: ActivityLanguageSelectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLanguageSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing bundle or missing key both count as false, which is first-run mode.
        val fromSettings = intent.extras?.getBoolean("from_settings") ?: false
        if (!fromSettings) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)
        }

        // Read once here; all three click handlers compare against this captured value rather than
        // a fresh read.
        val currentLanguage = LanguageManager.getCurrentLanguage(applicationContext)

        binding.dutchButton.onClick {
            applyLanguage("nl", currentLanguage, fromSettings)
        }

        binding.frenchButton.onClick {
            applyLanguage("fr", currentLanguage, fromSettings)
        }

        binding.englishButton.onClick {
            applyLanguage("en", currentLanguage, fromSettings)
        }
    }

    private fun applyLanguage(newLanguage: String, currentLanguage: String, fromSettings: Boolean) {

        val intent = Intent(applicationContext, StartUpActivity::class.java)

        if (currentLanguage != newLanguage) {
            LanguageManager.setLanguage(applicationContext, newLanguage)
        }
        // StartUpActivity then opens the next screen, on first run as well as from settings.
        startActivity(intent)
        // Finishing means back from StartUpActivity does not return to this screen.
        finish()
    }
}
