/*
 * Carries a recommended series link and its optional nested series across Parcel boundaries. The
 * secondary constructor reads fields in the same order that writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import android.os.Parcel
import android.os.Parcelable

data class SeriesRecommendDto(
    val id: Long,
    val relaId: Long,
    val relaArticleId: Long,
    val relaSeriesDto: RelaSeriesDto?,
    val seriesId: Long,
    val sortNum: Long
) : Parcelable {
    /**
     * Reading in any other order would assign the longs to the wrong fields, and the nested series
     * can come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readParcelable(RelaSeriesDto::class.java.classLoader),
        parcel.readLong(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(relaId)
        parcel.writeLong(relaArticleId)
        parcel.writeParcelable(relaSeriesDto, flags)
        parcel.writeLong(seriesId)
        parcel.writeLong(sortNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through this field named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<SeriesRecommendDto> {
        override fun createFromParcel(parcel: Parcel): SeriesRecommendDto {
            return SeriesRecommendDto(parcel)
        }

        override fun newArray(size: Int): Array<SeriesRecommendDto?> {
            return arrayOfNulls(size)
        }
    }
}
