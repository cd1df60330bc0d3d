/*
 * Describes a TV series album and makes it Parcelable; the Parcel constructor reads fields in the
 * same order writeToParcel writes them, and CREATOR rebuilds instances.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 *电视剧
 */
data class RelaSeriesDto(
    //专辑分集数
    val childSeriesNum: Int,
    //时长，如1小时/集
    val durationStr: String?,
    //播放次数
    val hitCount: Int,
    //图片
    val logoFlagDomain: String?,
    val logoFlagInnerDomain: String?,
    //共多少集
    val programCount: Int,
    //电视剧专辑
    val series: Series?
):Parcelable {
    /**
     * Read order must mirror writeToParcel (int, string, int, string, string, int, parcelable), or
     * values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(Series::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(childSeriesNum)
        parcel.writeString(durationStr)
        parcel.writeInt(hitCount)
        parcel.writeString(logoFlagDomain)
        parcel.writeString(logoFlagInnerDomain)
        parcel.writeInt(programCount)
        // A null series is written as null and read back as null.
        parcel.writeParcelable(series, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework looks up this companion object by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<RelaSeriesDto> {
        override fun createFromParcel(parcel: Parcel): RelaSeriesDto {
            return RelaSeriesDto(parcel)
        }

        /**
         * Returns an array of the given size holding only nulls.
         */
        override fun newArray(size: Int): Array<RelaSeriesDto?> {
            return arrayOfNulls(size)
        }
    }
}
