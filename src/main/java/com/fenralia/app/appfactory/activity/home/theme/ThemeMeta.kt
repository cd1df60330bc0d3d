/*
 * Describes one theme: its colour, validity window, usage flags and a navigation list whose
 * entries setTheme applies to the server navigates by index. It implements Parcelable, which lets
 * ThemeManager store it in MMKV. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.fenralia.app.appfactory.activity.home.theme

import android.os.Parcel
import com.fenralia.app.ThemeNavigate
import android.os.Parcelable

class ThemeMeta(
    var id: String?,
    /**
     * 标题
     */
    var title: String?,

    /**
     * 颜色
     */
    var color: String?,

    var status: Int,

    /**
     * logo
     */
    var logo: String?,

    /**
     * 有效开始时间
     */
    var use_start_time: Long,

    /**
     * 有效结束时间
     */
    var use_end_time: Long,

    /**
     * 是否端使用
     */
    var client_use: Int,

    /**
     * 使用类型
     */
    var use_type: Int,

    /**
     * 导航数据
     * 导航数组-长度和顺序需要和app端全局配置里的一致
     */
    var navigate: MutableList<ThemeNavigate>?,

    /**
     * 是否是节日皮肤
     */
    var is_benefit: Int,

    /**
     * 节日type
     */
    var benefit_type: Int,
) : Parcelable {

    /**
     * Produces the empty theme that ThemeManager fills in as its default.
     */
    constructor() : this(null, null, null, 0, null, 0L, 0L, 0, 0, null, 0, 0)

    /**
     * Fields are read positionally. A new field must be added at the same position here and in
     * writeToParcel, or stored themes decode into the wrong fields.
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
        parcel.createTypedArrayList(ThemeNavigate),
        parcel.readInt(),
        parcel.readInt()
    )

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
        // A null navigate list is written as a length of -1, which createTypedArrayList reads back
        // as null, so null survives the round trip.
        parcel.writeTypedList(navigate)
        parcel.writeInt(is_benefit)
        parcel.writeInt(benefit_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through the CREATOR name, so the companion object must
     * keep that name.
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
