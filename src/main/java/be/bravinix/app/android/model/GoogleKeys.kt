/*
 * Pairs a Google API key with a server client id string.
 */
package be.bravinix.app.android.model

data class GoogleKeys(
    val apiKey: String,
    val serverClientId: String
)
