package app.lifecycle

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the app's language: the chosen one, or the device's until one is chosen. It is applied to
 * the application and to each activity as it is created, and again after a configuration change.
 */
class LocaleManager private constructor(application: Application) {

    companion object {
        private lateinit var instance: LocaleManager

        fun init(application: Application): LocaleManager {
            instance = LocaleManager(application)
            application.registerActivityLifecycleCallbacks(ActivityLifecycleListener { instance.applyLocale(it) })
            application.registerComponentCallbacks(ConfigurationChangeListener { instance.applyLocale(application) })
            instance.applyLocale(application)
            return instance
        }

        fun getInstance() = instance
    }

    private val prefs = application.getSharedPreferences("locale", Context.MODE_PRIVATE)

    fun getLanguage(): String = prefs.getString("language", null) ?: Locale.getDefault().language

    fun setLocale(context: Context, language: String) {
        prefs.edit().putString("language", language).commit()
        applyLocale(context)
    }

    @Suppress("DEPRECATION")
    private fun applyLocale(context: Context) {
        val locale = Locale(getLanguage())
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
