/*
 * Holds navigation theme settings and lets them travel between Android components as a Parcelable:
 * an icon list, selected and unselected font colours, top and bottom bar backgrounds, and a
 * second-level navigation style. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order. The CREATOR companion is what the platform calls to rebuild an
 * instance.
 */
package com.fenralia.app

import android.os.Parcel
import android.os.Parcelable
import com.fenralia.app.reslib.enums.NavigateTableStyle
import com.fenralia.app.reslib.model.NavBarBackground
import com.fenralia.app.reslib.model.NavFontColor

class ThemeNavigate() : Parcelable {

    var icon: MutableList<String>? = null
    var font_unselect: NavFontColor? = null
    var font_selected: NavFontColor? = null
    var top_background: NavBarBackground? = null
    var bottom_background: NavBarBackground? = null
    var second_navigate: NavigateTableStyle? = null

    constructor(
        icon: MutableList<String>?,
        font_unselect: NavFontColor?,
        font_selected: NavFontColor?,
        top_background: NavBarBackground?,
        bottom_background: NavBarBackground?,
        second_navigate: NavigateTableStyle?
    ) : this() {
        this.icon = icon
        this.font_unselect = font_unselect
        this.font_selected = font_selected
        this.top_background = top_background
        this.bottom_background = bottom_background
        this.second_navigate = second_navigate
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. A null list or null nested object written earlier comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        icon = parcel.createStringArrayList()
        font_unselect = parcel.readParcelable(NavFontColor::class.java.classLoader)
        font_selected = parcel.readParcelable(NavFontColor::class.java.classLoader)
        top_background = parcel.readParcelable(NavBarBackground::class.java.classLoader)
        bottom_background = parcel.readParcelable(NavBarBackground::class.java.classLoader)
        second_navigate = parcel.readParcelable(NavigateTableStyle::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(icon)
        parcel.writeParcelable(font_unselect, flags)
        parcel.writeParcelable(font_selected, flags)
        parcel.writeParcelable(top_background, flags)
        parcel.writeParcelable(bottom_background, flags)
        parcel.writeParcelable(second_navigate, flags)
    }

    /**
     * Returns 0 because none of the fields carry file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform's Parcelable lookup finds it as a static field; newArray
     * returns an array of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<ThemeNavigate> {
        override fun createFromParcel(parcel: Parcel): ThemeNavigate {
            return ThemeNavigate(parcel)
        }

        override fun newArray(size: Int): Array<ThemeNavigate?> {
            return arrayOfNulls(size)
        }
    }

}
