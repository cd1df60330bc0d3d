/*
 * Serializable data holder whose properties are written to and read back from an Android Parcel in
 * one fixed order. The no-argument constructor keeps the declared defaults, while the Parcel
 * constructor overwrites every property. The CREATOR companion lets the framework rebuild
 * instances and arrays of them when the object passes between components.
 */
package com.fenralia.app.appfactory.activity.home

import android.os.Parcel
import android.os.Parcelable

class StartAdItem() : Parcelable {
    /**
     * Reads properties in exactly the order writeToParcel writes them. Any new property must be
     * added at the same position in both, or every later read gets the wrong bytes, for example an
     * Int slot read as a Long for article_id.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        url = parcel.readString()
        advertImg = parcel.readString()
        count = parcel.readInt()
        advertAudio = parcel.readString()
        tag = parcel.readInt()
        click_type = parcel.readInt()
        article_id = parcel.readLong()
        article_type = parcel.readInt()
        article_title = parcel.readString()
        navigate_id = parcel.readInt()
        navigate_category = parcel.readInt()
        navigate_title = parcel.readString()
    }

    /**
     * type : 1
     * url :
     * advertImg :
     * count : 1
     * advertAudio :
     * tag : 2
     */
     var type = 1
    /**
     * The defaults type 1, count 1 and tag 2 only apply to instances built with the no-argument
     * constructor.
     */
    var count = 1
    var tag = 2
    var url: String? = null
    var advertImg: String? = null
    var advertAudio: String? = null
     var click_type = 0
     var article_id: Long = 0
     var article_type = 0
    var article_title: String? = null
    var navigate_id = 0
    var navigate_category = 0
    var navigate_title: String? = null

    /**
     * Write order here is the contract for the Parcel constructor above. The 13 values go out as
     * Int, String, String, Int, String, Int, Int, Long, Int, String, Int, Int, String.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(url)
        parcel.writeString(advertImg)
        parcel.writeInt(count)
        parcel.writeString(advertAudio)
        parcel.writeInt(tag)
        parcel.writeInt(click_type)
        parcel.writeLong(article_id)
        parcel.writeInt(article_type)
        parcel.writeString(article_title)
        parcel.writeInt(navigate_id)
        parcel.writeInt(navigate_category)
        parcel.writeString(navigate_title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR puts a static CREATOR field on the class, which the Parcelable
     * framework looks up by that name.
     */
    companion object CREATOR : Parcelable.Creator<StartAdItem> {
        override fun createFromParcel(parcel: Parcel): StartAdItem {
            return StartAdItem(parcel)
        }

        /**
         * Returns an array of the requested size holding only nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<StartAdItem?> {
            return arrayOfNulls(size)
        }
    }
}
