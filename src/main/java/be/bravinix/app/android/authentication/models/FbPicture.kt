/*
 * Wraps the nested object found under the JSON key "data" and parcels it by delegating to
 * FbPictureData's own writeToParcel and CREATOR.
 */
package be.bravinix.app.android.authentication.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FbPicture(
        @SerializedName("data") val data: FbPictureData
) : Parcelable {

    /**
     * FbPictureData's class loader lets the parcel locate that class's CREATOR; the assert throws
     * if a null picture data was written.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<FbPictureData>(FbPictureData::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(data, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FbPicture> = object : Parcelable.Creator<FbPicture> {
            override fun createFromParcel(source: Parcel): FbPicture = FbPicture(source)
            override fun newArray(size: Int): Array<FbPicture?> = arrayOfNulls(size)
        }
    }
}
