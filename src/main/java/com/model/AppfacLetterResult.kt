package com.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Answer of the politics type list (getPoliticsType): data.meta holds the fields a letter can be
 * filed under, each a key (sent with the letter) and the name shown.
 */
class AppfacLetterResult {
    var state: Int = 0
    var message: String? = null
    var data: Data? = null

    class Data {
        var meta: MutableList<LetterItem>? = null
    }

    class LetterItem() : Parcelable {
        var key: String? = null
        var `val`: String? = null

        constructor(parcel: Parcel) : this() {
            key = parcel.readString()
            `val` = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeString(`val`)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<LetterItem> {
            override fun createFromParcel(parcel: Parcel) = LetterItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LetterItem>(size)
        }
    }
}
