/*
 * Applies a header background's title color to every pager title of a SecondNav, or restores
 * default colors when that color is blank. isChangeTextColor records that a custom color was
 * applied, so the restore path calls refreshColor(true) only once after a custom color.
 */
package com.fenralia.app.fbnavsk

import android.graphics.Color
import android.text.TextUtils

import com.fenralia.app.reslib.model.NavHeaderBackground

fun SecondNav.setAllTextColor(headerBackground: NavHeaderBackground?) {
    // A null header changes nothing and leaves both the colors and the flag as they are.
    if(headerBackground!=null) {
        if (!TextUtils.isEmpty(headerBackground.navigate_title_color)) {
            isChangeTextColor = true;
            if (commonNavigator?.getAdapter() != null) {
                val count: Int = commonNavigator?.getAdapter()?.count!!
                for (i in 0 until count) {
                    val title: IPagerTitleViewWarp? =
                        commonNavigator?.getPagerTitleView(i) as IPagerTitleViewWarp?
                    if (title != null) {
                        // Each title is recolored after a 50 ms post on the tab view; if tabView()
                        // returns null, nothing is posted for that title.
                        tabView()?.postDelayed({
                            title.normalColor = Color.parseColor(headerBackground.navigate_title_color)
                            title.setTextColor(Color.parseColor(headerBackground.navigate_title_color))
                        }, 50)
                    }
                }
            }
        } else {
            if (isChangeTextColor) {
                refreshColor(true)
                isChangeTextColor = false
            }
        }
    }
}
