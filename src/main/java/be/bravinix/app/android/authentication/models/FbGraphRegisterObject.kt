/*
 * Holds profile fields that Gson fills from the keys named in each SerializedName, and lets the
 * object travel through an Android Parcel. Each field is read back in the same order writeToParcel
 * writes it, so the two lists must change together.
 */
package be.bravinix.app.android.authentication.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FbGraphRegisterObject(
        @SerializedName("id") val id: String,
        @SerializedName("first_name") val firstName: String,
        @SerializedName("last_name") val lastName: String,
        @SerializedName("birthday") val birthday: String?, // Birthday might be null
        @SerializedName("email") val email: String,
        @SerializedName("picture") val picture: FbPicture
) : Parcelable {

    /**
     * The non-null asserts throw NullPointerException if a required string or the picture was
     * written as null; only birthday may come back null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            source.readParcelable<FbPicture>(FbPicture::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(firstName)
        writeString(lastName)
        writeString(birthday)
        writeString(email)
        // The nested picture parcels itself with flags 0 and is read back through its own CREATOR,
        // found with FbPicture's class loader.
        writeParcelable(picture, 0)
    }

    override fun toString(): String {
        return "FbGraphRegisterObject(id='$id', firstName='$firstName', lastName='$lastName', birthday='$birthday', email='$email', picture=$picture)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FbGraphRegisterObject> = object : Parcelable.Creator<FbGraphRegisterObject> {
            override fun createFromParcel(source: Parcel): FbGraphRegisterObject = FbGraphRegisterObject(source)
            override fun newArray(size: Int): Array<FbGraphRegisterObject?> = arrayOfNulls(size)
        }
    }
}
