package com.pspdfkit.signatures.timestamp

import android.os.Parcel
import android.os.Parcelable

/**
 * Data required to connect to a timestamp authority. Includes the URL and may include username and password as well.
 */
data class TimestampData(
    /**
     * The URL of the timestamp server.
     */
    val url: String,
    /**
     * Username used for authentication in the timestamp server.
     */
    val username: String? = null,
    /**
     * Password used for authentication in the timestamp server.
     */
    val password: String? = null
) : Parcelable {
    /**
     * Fields are read back in the order writeToParcel wrote them; a null url becomes an empty
     * string so the non-null property always holds.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Write order must match the Parcel constructor: url, username, password. Nullable strings are
     * written as-is.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(username)
        parcel.writeString(password)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the Android Parcelable lookup finds it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<TimestampData> {
        override fun createFromParcel(parcel: Parcel): TimestampData = TimestampData(parcel)

        override fun newArray(size: Int): Array<TimestampData?> = arrayOfNulls(size)
    }
}
