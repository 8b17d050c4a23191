/*
 * Application subclass that sets up process-wide services when the process starts. onCreate first
 * stores itself in the companion instance, then runs language, Picasso, crash reporting and remote
 * config setup in that order. The companion lateinit fields throw if read before onCreate assigns
 * them. The init methods are open so a subclass can replace any single step.
 */
package be.bravinix.app.android.ui

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import be.bravinix.app.android.BuildConfig
import be.bravinix.app.android.R
import be.bravinix.app.android.data.api.util.ImageRequestHandler
import be.bravinix.app.android.language.LanguageManager
import be.bravinix.app.android.util.AppPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit

open class App : Application() {

    companion object {
        lateinit var instance: App

        lateinit var picasso: Picasso
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes kept in secondary dex files can load
     * during startup.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    open fun initLanguage() = LanguageManager.initialize(this)

    open fun initPicasso() {
        // The builder reads the companion instance, so this needs onCreate to have assigned it
        // first.
        val picasso = Picasso.Builder(instance)
                .addRequestHandler(ImageRequestHandler(this))
                .build()

        // Picasso accepts only one singleton per process, so this step must run once.
        Picasso.setSingletonInstance(picasso)
        Companion.picasso = picasso
    }

    open fun initRemoteConfig() {
        FirebaseApp.initializeApp(this.applicationContext)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // These defaults stay in effect until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.config_defaults)

        // 3600 seconds is the minimum fetch interval: a cached result younger than one hour is
        // reused instead of a network request. On completion the config is fetched again and
        // activated; a failure is ignored.
        remoteConfig
            .fetch(TimeUnit.HOURS.toSeconds(1))
            .addOnCompleteListener(FetchCompleteListener(remoteConfig))
            .addOnFailureListener(FetchFailureListener.instance)
    }

    open fun initCrashReporting() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Collection is off only for build type "debug", compared ignoring case, so "Debug" also
        // disables it.
        crashlytics.setCrashlyticsCollectionEnabled(!BuildConfig.BUILD_TYPE.equals("debug", true))

        // A blank participant id leaves the Crashlytics user id unset.
        AppPreferences.credentialsStore.participantId.takeIf { it.isNotBlank() }?.let {
            crashlytics.setUserId(it)
        }
    }

    override fun onCreate() {
        super<Application>.onCreate()

        // This must be set before the init calls, because initPicasso reads it.
        instance = this

        initLanguage()
        initPicasso()
        initCrashReporting()
        initRemoteConfig()
    }

}
