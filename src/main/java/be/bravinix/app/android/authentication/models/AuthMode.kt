/*
 * Maps integer codes to login or register modes; fromValue throws NoSuchElementException for any
 * unmatched code, such as 2.
 */
package be.bravinix.app.android.authentication.models

enum class AuthMode(val value: Int) {
    LOGIN(0), REGISTER(1);

    companion object {
        fun fromValue(type: Int): AuthMode = AuthMode.values().first { it.value == type }
    }
}
