/*
 * Turns a possibly URL-encoded base64 data URI into a Bitmap, or returns null when the source is
 * null.
 */
package be.bravinix.app.android.data.api.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.net.URLDecoder

fun decodeDataUri(source: String?): Bitmap? {
    source?.let {
        val decoded = URLDecoder.decode(it, "UTF-8")
        // substringAfter returns the whole string when "base64," is absent, so a bare base64
        // payload also decodes.
        val b64Value = decoded.substringAfter("base64,")
        val decodedByteArray = Base64.decode(b64Value, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.size)
    }

    return null
}
