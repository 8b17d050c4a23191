/*
 * Passes each request through unchanged and reads the response's Set-Cookie headers. It saves the
 * matching cookie into settingsStore.sessionId, where AuthHeaderInterceptor picks it up for later
 * requests.
 */
package be.bravinix.app.android.data.api.util

import be.bravinix.app.android.util.AppPreferences

import okhttp3.Interceptor
import okhttp3.Response

// Stores the session cookie ("sid") that the server sends back
class SessionCookieInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response? {
        val response: Response? = chain?.proceed(chain.request())
        if (response != null) {
            if (response.headers("Set-Cookie")?.isNotEmpty() == true) {
                for (cookie: String in response.headers("Set-Cookie") ?: emptyList()) {
                    val cookieSplit = cookie.split(";")
                    // Only the part before the first ";" is kept, so "sid=abc; Path=/" is stored
                    // as "sid=abc". When several cookies match, the last one wins.
                    if (cookieSplit.isNotEmpty() && cookieSplit[0].contains("sid")) {
                        AppPreferences.settingsStore.sessionId = cookieSplit[0]
                    }
                }
            }
        }

        return response
    }

}
