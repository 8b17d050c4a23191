/*
 * Appends a fixed salt to the password, takes its SHA-1 digest, writes that digest as 40 lowercase
 * hex characters and returns the hex text Base64-encoded without line breaks.
 */
package be.bravinix.app.android.util

import android.util.Base64
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import java.nio.charset.Charset

object PasswordHasher {

    private const val SALT = "<SALT_PLACEHOLDER>"

    fun hash(pwd: String): String {
        val wholePwd = "$pwd$SALT"
        val hashedWholePwd = String(Hex.encodeHex(DigestUtils.sha1(wholePwd)))

        return Base64.encodeToString(hashedWholePwd.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
    }
}
