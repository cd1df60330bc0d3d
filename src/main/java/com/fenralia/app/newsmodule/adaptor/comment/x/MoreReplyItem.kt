/*
 * A Parcelable entry that pairs a comment with a size and an expanded flag; MoreReplyHolder builds
 * its row from the commentItem.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Parcel
import android.os.Parcelable

import com.fenralia.app.newsmodule.model.NewsCommentItem

data class MoreReplyItem(
    var size: Int,
    var commentItem: NewsCommentItem?,
    /**
     * 是否是展开内容
     */
    var isOpenContent: Boolean = false
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: the int, then the comment, then one
     * byte, where any non-zero value means expanded.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(NewsCommentItem::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 将值写入Parcel
        parcel.writeInt(size)
        parcel.writeParcelable(commentItem, flags)
        parcel.writeByte(if (isOpenContent) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable mechanism can find it when rebuilding items from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MoreReplyItem> {
        override fun createFromParcel(parcel: Parcel): MoreReplyItem {
            return MoreReplyItem(parcel)
        }

        override fun newArray(size: Int): Array<MoreReplyItem?> {
            return arrayOfNulls(size)
        }
    }
}
