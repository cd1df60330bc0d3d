/*
 * Wraps a list of splash video cache paths in a Parcelable data class, writing and reading the
 * list as one string list.
 */
package com.fenralia.app.reslib.service.splash

import android.os.Parcel
import android.os.Parcelable

data class SplashVideoCache(val paths : List<String> = mutableListOf()  ): Parcelable {
    /**
     * Must read in the same order writeToParcel writes; a null list throws at the !!.
     */
    constructor(parcel: Parcel) : this(parcel.createStringArrayList()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SplashVideoCache> {
        override fun createFromParcel(parcel: Parcel): SplashVideoCache {
            return SplashVideoCache(parcel)
        }

        override fun newArray(size: Int): Array<SplashVideoCache?> {
            return arrayOfNulls(size)
        }
    }


}
