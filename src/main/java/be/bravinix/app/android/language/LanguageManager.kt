package be.bravinix.app.android.language

import android.app.Application
import android.content.Context
import app.lifecycle.b

object LanguageManager {

    /**
     * These are the three codes offered by the selection buttons.
     */
    private val supportedLanguages = arrayOf("nl", "fr", "en")

    fun getCurrentLanguage(context: Context?): String {
        return b.f.b().g()
    }

    /**
     * True only when the current code is nl, fr or en.
     */
    fun isSupportedLanguage(): Boolean {
        val currentLanguage = b.f.b().g()
        return currentLanguage in supportedLanguages
    }

    fun initialize(application: Application) {
        b.f.e(application)
    }

    fun setLanguage(context: Context, language: String) {
        b.f.b().n(context, language)
    }
}
