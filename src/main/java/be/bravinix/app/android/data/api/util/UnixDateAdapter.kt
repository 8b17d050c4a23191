/*
 * Moshi adapter that maps Unix-seconds strings to Date and back.
 */
package be.bravinix.app.android.data.api.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.util.Date

class UnixDateAdapter {

    @FromJson
    fun fromJson(date: String): Date {
        return Date(date.toLong() * 1000)
    }

    @ToJson
    fun toJson(date: Date): String {
        // Integer division drops the milliseconds.
        return (date.time / 1000).toString()
    }

}
