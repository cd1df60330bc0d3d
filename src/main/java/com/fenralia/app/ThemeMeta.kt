/*
 * Holds a theme's metadata and makes it Parcelable so it can travel in Bundles and Intents.
 * writeToParcel writes the ten fields in a fixed order, and the Parcel constructor reads them back
 * in that same order, including the nested ThemeNavigate list. The CREATOR companion is what
 * Android calls to rebuild instances and arrays.
 */
package com.fenralia.app

import android.os.Parcel
import android.os.Parcelable

class ThemeMeta(
        var id: String?,
        var title: String?,
        var color: String?,
        var status: Int,
        var logo: String?,
        var use_start_time: Long,
        var use_end_time: Long,
        var client_use: Int,
        var use_type: Int,
        var navigate: List<ThemeNavigate>?
) : Parcelable {

    /**
     * Each read must match writeToParcel in type and position; a new field has to be added at the
     * same spot in both.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createTypedArrayList(ThemeNavigate)) {
    }

    /**
     * Empty instance: strings and navigate are null, all numbers are 0.
     */
    constructor() : this(null, null, null, 0, null, 0, 0, 0,0, null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(color)
        parcel.writeInt(status)
        parcel.writeString(logo)
        parcel.writeLong(use_start_time)
        parcel.writeLong(use_end_time)
        parcel.writeInt(client_use)
        parcel.writeInt(use_type)
        // A null list is written as a marker that createTypedArrayList reads back as null.
        parcel.writeTypedList(navigate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<ThemeMeta> {
        override fun createFromParcel(parcel: Parcel): ThemeMeta {
            return ThemeMeta(parcel)
        }

        override fun newArray(size: Int): Array<ThemeMeta?> {
            return arrayOfNulls(size)
        }
    }
}
