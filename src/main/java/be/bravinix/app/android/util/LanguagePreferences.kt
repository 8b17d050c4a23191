/*
 * Reads the stored language setting from the "language_prefs" file and returns an empty string
 * when none is stored. A null context throws through the !! operator.
 */
package be.bravinix.app.android.util

import android.content.Context

object LanguagePreferences {

    private const val LANGUAGE_PREFS = "language_prefs"
    private const val LANGUAGE = "language"

    private fun getPreferences(context: Context?) = context!!.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE)

    fun getLanguage(context: Context?) = getPreferences(context).getString(LANGUAGE, "") ?: ""

}
