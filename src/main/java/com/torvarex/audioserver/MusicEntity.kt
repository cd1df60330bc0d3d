/*
 * Holds a track's title, url and optional details, and flattens them into a Parcel and back, so
 * the writer and the reader must share one field order.
 */
package com.torvarex.audioserver

import android.os.Parcel
import android.os.Parcelable

class MusicEntity constructor(
    var musicTitle: String,
    var url: String
) :
    Parcelable {
    var id: String? = null
    var album: String? = null
    var singer: String? = null
    var otherExt: String? = null
    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, and the !! throws
     * NullPointerException if the stored title or url is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
        id = parcel.readString()
        singer = parcel.readString()
        album = parcel.readString()
        otherExt = parcel.readString()
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(musicTitle)
        parcel.writeString(url)
        // After the two required strings, the order is id, singer, album, otherExt, matching the
        // reads above.
        parcel.writeString(id)
        parcel.writeString(singer)
        parcel.writeString(album)
        parcel.writeString(otherExt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MusicEntity> {
        override fun createFromParcel(parcel: Parcel): MusicEntity {
            return MusicEntity(parcel)
        }

        override fun newArray(size: Int): Array<MusicEntity?> {
            return arrayOfNulls(size)
        }
    }
}
