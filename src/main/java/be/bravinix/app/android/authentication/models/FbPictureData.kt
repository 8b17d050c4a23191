/*
 * Holds the single string under the JSON key "url" and writes it to a parcel as one string, which
 * the parcel constructor reads back.
 */
package be.bravinix.app.android.authentication.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FbPictureData(
        @SerializedName("url") val url: String
) : Parcelable {

    /**
     * A url written as null comes back null here, and the assert then throws NullPointerException.
     */
    constructor(source: Parcel) : this(
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FbPictureData> = object : Parcelable.Creator<FbPictureData> {
            override fun createFromParcel(source: Parcel): FbPictureData = FbPictureData(source)
            override fun newArray(size: Int): Array<FbPictureData?> = arrayOfNulls(size)
        }
    }
}
