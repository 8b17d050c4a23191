/*
 * Settings screen whose rows open the data sources and language screens, the profile and about
 * pages, or log the user out. The notifications switch starts from the stored setting, and
 * NotificationsToggleListener records each later change. Logging out clears stored credentials,
 * Google Fit state, the session id and cookies. It then resets local data in the background and
 * restarts the app at StartUpActivity.
 */
package be.bravinix.app.android.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import be.bravinix.app.android.StartUpActivity
import be.bravinix.app.android.binding.SettingsBinding
import be.bravinix.app.android.datasources.ui.DataSourcesActivity
import be.bravinix.app.android.language.LanguageSelectionActivity
import be.bravinix.app.android.ui.ActionListener
import be.bravinix.app.android.ui.NavFragment
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.extensions.AppUrl
import be.bravinix.app.android.extensions.openAppUrl
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class SettingsFragment : NavFragment() {

    private var _binding: SettingsBinding? = null
    /**
     * Throws if it is read before onCreateView has run.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance(navListener: ActionListener): SettingsFragment {
            return SettingsFragment().also {
                it.setNavListener(navListener)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        _binding = SettingsBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.connectServicesRow.onClick {
            startActivity<DataSourcesActivity>()
        }
        binding.personalInfoRow.onClick {
            context!!.openAppUrl(AppUrl.EDIT_PROFILE)
        }
        binding.languageRow.onClick {
            // The "from_settings" extra tells the language screen it was opened from here.
            startActivity<LanguageSelectionActivity>("from_settings" to true)
        }
        binding.aboutRow.onClick {
            context!!.openAppUrl(AppUrl.ABOUT)
        }
        binding.logoutRow.onClick {
            logout()
        }
        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write back to preferences.
        binding.notificationsSwitch.isChecked = AppPreferences.settingsStore.isNotificationsEnabled
        binding.notificationsSwitch.setOnCheckedChangeListener(NotificationsToggleListener)
    }

    private fun logout() {
        AppPreferences.run {
            credentialsStore.clear()
            googleFitStore.isConnected = false
            googleFitStore.setLastSyncDate(0L)
            settingsStore.sessionId = ""
        }
        // removeAllCookies is available only from Lollipop onward, and older devices fall back to
        // the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
        } else {
            @Suppress("DEPRECATION")
            CookieManager.getInstance().removeAllCookie()
        }
        // ResetAppDataTask runs off the main thread because it clears database tables and deletes
        // the instance ID.
        doAsync(task = ResetAppDataTask)
        // The current activity is finished so the user cannot go back into settings after logging
        // out, and the app restarts with the "logout" flag.
        activity!!.finish()
        startActivity<StartUpActivity>("logout" to true)
    }
}
