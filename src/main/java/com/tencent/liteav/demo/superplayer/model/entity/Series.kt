/*
 * Makes Series Parcelable by hand. writeToParcel writes id and then title, and the Parcel
 * constructor reads them back in that same order; the two must stay matched whenever a field is
 * added.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The TV-series album a related series belongs to.
 */
data class Series(
    val id: Long,
    val title: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static field of that name to rebuild a Series from
     * a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Series> {
        override fun createFromParcel(parcel: Parcel): Series {
            return Series(parcel)
        }

        override fun newArray(size: Int): Array<Series?> {
            return arrayOfNulls(size)
        }
    }
}
