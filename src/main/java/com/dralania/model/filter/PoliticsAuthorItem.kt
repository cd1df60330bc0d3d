package com.dralania.model.filter

import android.os.Parcel
import android.os.Parcelable

/** A politics object (department or official) a question can be put to: its id and the name shown. */
class PoliticsAuthorItem() : Parcelable {
    var id: String? = null
    var name: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PoliticsAuthorItem> {
        override fun createFromParcel(parcel: Parcel) = PoliticsAuthorItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PoliticsAuthorItem>(size)
    }
}
