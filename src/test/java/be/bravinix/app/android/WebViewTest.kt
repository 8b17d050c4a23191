/*
 * Opens WebViewActivity with a page address as the ARG_URL extra while logged in. It checks what
 * the web view's shadow recorded: the loaded address, the extra request headers, and the session
 * cookie set for that address. It then fills the shadow's history and presses back twice. The
 * first press must step back in the page history, and the second must close the activity.
 */
package be.bravinix.app.android

import android.webkit.CookieManager
import android.webkit.WebView
import be.bravinix.app.android.webview.WebViewActivity
import be.bravinix.app.android.util.AppPreferences
import okhttp3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The in-app web view for the site's pages. */
class WebViewTest : AppTest() {

    @Test
    fun loadsThePageAsTheLoggedInUserAndBackWalksHistory() {
        login()
        val url = "https://walking-app.example/profiel/aanpassen"
        val activity = start(WebViewActivity::class.java, "ARG_URL" to url)
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        assertEquals(url, web.lastLoadedUrl)
        val headers = web.lastAdditionalHttpHeaders
        // The Authorization header must equal OkHttp's Basic encoding of the same username and
        // password that login() stores.
        assertEquals(Credentials.basic("demo@bravinix.example", "demo1234"), headers["Authorization"])
        assertEquals("en", headers["Accept-Language"])
        val sid = AppPreferences.settingsStore.sessionId
        // The stored session id is a whole cookie pair starting with "sid=", and that same string
        // must already be in the CookieManager for the page address.
        assertTrue(sid.startsWith("sid="))
        assertEquals(sid, CookieManager.getInstance().getCookie(url))

        // The user follows a link on the page
        web.pushEntryToHistory(url)
        web.pushEntryToHistory("https://walking-app.example/contact")
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertEquals(url, activity.findViewById<WebView>(R.id.webview).originalUrl)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
