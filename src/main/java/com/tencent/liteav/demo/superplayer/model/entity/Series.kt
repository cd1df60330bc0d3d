package com.tencent.liteav.demo.superplayer.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 电视剧专辑（RelaSeriesDto.series），随 RelaSeriesDto 一起打包进 Parcel；本模块不读取它的字段，打包时不写入内容。
 */
class Series() : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Series> {
        override fun createFromParcel(parcel: Parcel): Series = Series()

        override fun newArray(size: Int): Array<Series?> = arrayOfNulls(size)
    }
}
