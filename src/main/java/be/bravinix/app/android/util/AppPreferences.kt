/*
 * Gives the app three persistent stores. Each store is a lazily created private implementation
 * behind a public interface, backed by its own private SharedPreferences file. Every setter writes
 * through with apply(), so the in-memory value changes at once and the disk write happens in the
 * background. String getters fall back to an empty string, and the image URI falls back to null,
 * when a key is absent. saveUser fills the credentials store, turns notifications on and tags
 * Crashlytics reports with the user id.
 */
package be.bravinix.app.android.util

import android.content.Context
import android.net.Uri
import be.bravinix.app.android.model.User
import be.bravinix.app.android.ui.App
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import org.jetbrains.anko.doAsync

object AppPreferences {

    /**
     * Each store is created on first access, which reads App.instance, so the application object
     * must be set up before any store is touched; lazy's default lock yields a single instance.
     */
    val credentialsStore: CredentialsStore by lazy { PreferencesCredentialsStore() }
    val googleFitStore: GoogleFitStore by lazy { PreferencesGoogleFitStore() }
    val settingsStore: SettingsStore by lazy { PreferencesSettingsStore() }

    interface CredentialsStore {
        var participantId: String
        var username: String
        var password: String
        var firstName: String
        var lastName: String
        var imageUri: Uri?
        var city: String

        fun saveUser(user: User)
        fun clear()
    }

    private class PreferencesCredentialsStore : CredentialsStore {
        /**
         * MODE_PRIVATE keeps the "credentials" file readable only by this app.
         */
        private val prefs = App.instance.getSharedPreferences("credentials", Context.MODE_PRIVATE)
        override var participantId: String
            get() {
                // getString is nullable in Kotlin, so the elvis operator turns a missing or null
                // value into an empty string.
                return prefs.getString("participantId", "") ?: ""
            }
            set(value) {
                prefs.edit().putString("participantId", value).apply()
            }
        override var username: String
            get() {
                return prefs.getString("username", "") ?: ""
            }
            set(value) {
                prefs.edit().putString("username", value).apply()
            }
        override var password: String
            get() {
                return prefs.getString("password", "")?: ""
            }
            set(value) {
                prefs.edit().putString("password", value).apply()
            }
        override var firstName: String
            get() {
                return prefs.getString("firstName", "") ?: ""
            }
            set(value) {
                prefs.edit().putString("firstName", value).apply()
            }
        override var lastName: String
            get() {
                return prefs.getString("lastName", "") ?: ""
            }
            set(value) {
                prefs.edit().putString("lastName", value).apply()
            }
        override var imageUri: Uri?
            get() {
                // A null default, rather than an empty string, tells an absent key apart from a
                // stored one, so Uri.parse runs only on stored text.
                val uri = prefs.getString("imageUri", null)
                return if (uri != null) {
                    Uri.parse(uri)
                } else null
            }
        set(value) {
            // Writing null through putString removes the key, so the getter returns null
            // afterwards.
            prefs.edit().putString("imageUri", value?.toString()).apply()
        }

        override var city: String
            get() {
                return prefs.getString("city", "") ?: ""
            }
            set(value) {
                prefs.edit().putString("city", value).apply()
            }

        /**
         * Writes through the shared credentialsStore rather than this; username and password stay
         * untouched, and a user without a location stores an empty city.
         */
        override fun saveUser(user: User) {
            credentialsStore.participantId = user.id
            credentialsStore.firstName = user.firstName
            credentialsStore.lastName = user.lastName
            credentialsStore.imageUri = user.imageUri
            credentialsStore.city = user.location?.city ?: ""
            // Always set to true, which also fetches the Firebase token through that property's
            // setter.
            settingsStore.isNotificationsEnabled = true
            FirebaseCrashlytics.getInstance().setUserId(user.id)
        }

        /**
         * Resets the seven credential fields: strings become empty and the image key is removed;
         * the settings and Google Fit stores keep their values.
         */
        override fun clear() {
            this@PreferencesCredentialsStore.username = ""
            this@PreferencesCredentialsStore.password = ""
            this@PreferencesCredentialsStore.participantId = ""
            this@PreferencesCredentialsStore.firstName = ""
            this@PreferencesCredentialsStore.lastName = ""
            this@PreferencesCredentialsStore.city = ""
            this@PreferencesCredentialsStore.imageUri = null
        }
    }

    interface GoogleFitStore {
        var isConnected: Boolean
        fun setLastSyncDate(lastSyncDate: Long)
    }

    private class PreferencesGoogleFitStore : GoogleFitStore {
        private val prefs = App.instance.getSharedPreferences("googleFit", Context.MODE_PRIVATE)
        override var isConnected: Boolean
            get() {
                return prefs.getBoolean("isConnected", false)
            }
            set(value) {
                prefs.edit().putBoolean("isConnected", value).apply()
            }

        /**
         * Stored as a long under "lastSyncDate" in the "googleFit" file.
         */
        override fun setLastSyncDate(lastSyncDate: Long) {
            prefs.edit().putLong("lastSyncDate", lastSyncDate).apply()
        }
    }

    interface SettingsStore {
        var sessionId: String
        var isNotificationsEnabled: Boolean
    }

    private class PreferencesSettingsStore : SettingsStore {
        private val prefs = App.instance.getSharedPreferences("settings", Context.MODE_PRIVATE)

        override var sessionId: String
            get() {
                return prefs.getString("sessionId", "") ?: ""
            }
            set(value) {
                prefs.edit().putString("sessionId", value).apply()
            }

        override var isNotificationsEnabled: Boolean
            get() {
                // Defaults to true, so notifications count as enabled until they are turned off.
                return prefs.getBoolean("notifications", true)
            }
        set(value) {
            // The flag is saved before the Firebase call, so it persists even if that call throws.
            prefs.edit().putBoolean("notifications", value).apply()
            // fetch the token when enabled, delete the instance id in the background when disabled
            if (value) {
                FirebaseInstanceId.getInstance().token
            } else {
                // deleteInstanceId blocks on network work, so it runs off the caller's thread.
                doAsync { FirebaseInstanceId.getInstance().deleteInstanceId() }
            }
        }
    }
}
