/*
 * Adds an Accept-Language header, a JSON:API Accept header, the stored session cookie and Basic
 * credentials to every OkHttp request. A request that carries a "No-Authentication" header gets
 * neither the cookie nor the Authorization header, and that marker header is removed before the
 * request goes on.
 */
package be.bravinix.app.android.data.api.util

import android.content.Context

import be.bravinix.app.android.language.LanguageManager
import be.bravinix.app.android.util.AppPreferences

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthHeaderInterceptor(private val context: Context): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val requestBuilder = request.newBuilder()

        requestBuilder.addHeader("Accept-Language", LanguageManager.getCurrentLanguage(context))
        requestBuilder.addHeader("Accept", "application/vnd.api+json")

        val cookie: String = AppPreferences.settingsStore.sessionId

        if (cookie.isNotEmpty() && request.header("No-Authentication") == null)
            requestBuilder.addHeader("Cookie", cookie)

        // Both checks read the marker from the original request, so removing it from the builder
        // here does not change the cookie decision above.
        if (request.header("No-Authentication") == null) {
            requestBuilder.addHeader("Authorization",
                    Credentials.basic(AppPreferences.credentialsStore.username, AppPreferences.credentialsStore.password))
        } else { requestBuilder.removeHeader("No-Authentication") }

        return chain.proceed(requestBuilder.build())
    }

}
