package be.bravinix.app.android.language

import android.content.Intent
import android.os.Bundle
import be.bravinix.app.android.StartUpActivity
import be.bravinix.app.android.binding.ActivityLanguageSelectionBinding
import be.bravinix.app.android.ui.ToolbarActivity
import h.b.a.n.a.b

class LanguageSelectionActivity : ToolbarActivity() {

    private lateinit var binding: ActivityLanguageSelectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLanguageSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra, or no extras at all, counts as false, so the first-run flow is the
        // default.
        val fromSettings = intent.extras?.getBoolean("from_settings") ?: false
        if (!fromSettings) {
            e()?.t(false)
            e()?.s(false)
        }

        // Read once when the screen is created. Every button compares against this value.
        val currentLanguage = LanguageManager.getCurrentLanguage(applicationContext)

        binding.btnNl.b {
            applyLanguage("nl", currentLanguage, fromSettings)
        }

        binding.btnFr.b {
            applyLanguage("fr", currentLanguage, fromSettings)
        }

        binding.btnEn.b {
            applyLanguage("en", currentLanguage, fromSettings)
        }
    }

    private fun applyLanguage(newLanguage: String, currentLanguage: String, fromSettings: Boolean) {

        val intent = Intent(applicationContext, StartUpActivity::class.java)

        // The language is stored only when it differs, so choosing the current one changes
        // nothing.
        if (currentLanguage != newLanguage) {
            LanguageManager.setLanguage(applicationContext, newLanguage)
        }
        // Only when opened from settings is StartUpActivity launched. Otherwise this screen just
        // closes.
        if (fromSettings) {
            startActivity(intent)
        }
        finish()
    }
}
