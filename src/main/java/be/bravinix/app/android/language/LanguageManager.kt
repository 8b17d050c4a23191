/*
 * Thin wrapper that forwards language reads and changes to the shared LocaleManager instance and
 * checks the current language against a fixed list of three codes.
 */
package be.bravinix.app.android.language

import android.app.Application
import android.content.Context
import app.lifecycle.LocaleManager

object LanguageManager {

    private val supportedLanguages = arrayOf("nl", "fr", "en")

    fun getCurrentLanguage(context: Context?): String {
        return LocaleManager.getInstance().getLanguage()
    }

    fun isSupportedLanguage(): Boolean {
        val currentLanguage = LocaleManager.getInstance().getLanguage()
        // Plain string membership, so "de" or a region form such as "nl-BE" returns false.
        return currentLanguage in supportedLanguages
    }

    fun initialize(application: Application) {
        LocaleManager.init(application)
    }

    fun setLanguage(context: Context, language: String) {
        LocaleManager.getInstance().setLocale(context, language)
    }
}
