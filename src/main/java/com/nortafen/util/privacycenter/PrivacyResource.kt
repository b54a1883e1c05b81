/*
 * Holds one privacy resource, a title and a url, and carries it across a Parcel by writing both
 * strings and reading them back in the same order.
 */
package com.nortafen.util.privacycenter

import android.os.Parcel
import android.os.Parcelable

data class PrivacyResource(val title: String, val url: String): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(url)
    }

    class Creator: Parcelable.Creator<PrivacyResource> {
        /**
         * Reads must follow the write order of writeToParcel, and a null string fails the !!
         * check.
         */
        override fun createFromParcel(parcel: Parcel): PrivacyResource {
            return PrivacyResource(
                title = parcel.readString()!!,
                url = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PrivacyResource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyResource> = Creator()
    }

}
