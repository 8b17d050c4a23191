/*
 * Shows the page named by the ARG_URL extra in a WebView, with a progress indicator until the page
 * finishes loading. Before loading, it sets the stored session id as a cookie for that URL. The
 * request carries app, platform and language headers, plus a basic Authorization header when both
 * the stored username and password are non-empty. Back presses step through the WebView history
 * before leaving the activity.
 */
package be.bravinix.app.android.webview

import android.os.Bundle
import android.webkit.CookieManager
import be.bravinix.app.android.binding.WebViewBinding
import be.bravinix.app.android.language.LanguageManager
import be.bravinix.app.android.ui.ToolbarActivity
import be.bravinix.app.android.util.AppPreferences
import okhttp3.Credentials

class WebViewActivity : ToolbarActivity() {

    private lateinit var binding: WebViewBinding

    private fun basicAuthHeader(): String? {
        val credentials = AppPreferences.credentialsStore
        val username = credentials.username
        val password = credentials.password

        return if (username.isNotEmpty() && password.isNotEmpty()) {
            Credentials.basic(username, password)
        } else null
    }

    private fun buildHeaders(): Map<String, String> {
        val headers = mutableMapOf(
            "X-Client-App" to "10.000 stappen",
            "X-Client-Platform" to "android",
            "Accept-Language" to languageTag
        )

        basicAuthHeader()?.let { headers["Authorization"] = it }

        return headers
    }

    private val languageTag: String
        get() = LanguageManager.getCurrentLanguage(this)

    private fun loadUrl(url: String) {
        binding.webview.loadUrl(url, buildHeaders())
    }

    private fun syncCookies() {
        val cookie = AppPreferences.settingsStore.sessionId
        intent.extras?.getString("ARG_URL")?.let {
            CookieManager.getInstance().setCookie(it, cookie)
        }
    }

    private fun setupWebView() {
        binding.run {
            webview.webViewClient = ProgressWebViewClient(pbWebView)
        }
        // This runs before loadUrl in onCreate, so the cookie is already set when the first
        // request goes out.
        syncCookies()
    }

    override fun onBackPressed() {
        if (binding.webview.canGoBack()) binding.webview.goBack() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWebView()
        // Without an ARG_URL extra nothing is loaded, so the progress indicator stays visible.
        intent.extras?.getString("ARG_URL")?.let { url ->
            loadUrl(url)
        }
    }
}
