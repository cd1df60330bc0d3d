/*
 * Computes colours, text sizes and spacing for a channel tab strip. The Context-only functions
 * read the global server config through AppFactoryGlobalConfig. The NavigateTableStyle overloads
 * read the style, and several of them fall back to the Context-only form when the style is null.
 * Colour strings go through Color.parseColor, and a parse failure falls back to a resource colour,
 * the tint colour, white or 0 rather than propagating. Colour pairs hold first the colour from the
 * unselected settings and then the indicator colour from the selected settings.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils

import androidx.core.util.Pair

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.NavigateTableStyle
import com.fenralia.app.reslib.util.HomePageEntrance

/**
 *
 * 频道选中未选中颜色生成
 */
fun getTabLayoutStateColor(context: Context): Pair<Int, Int> {
    // Any non-empty selected type switches to the config-driven branch; when it is empty, the
    // fixed defaults further down are used.
    val navigate_show_selected_type =
        AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_selected_type
    val frame = AppFactoryGlobalConfig.getAppServerConfigInfo(context).frame
    if (!TextUtils.isEmpty(navigate_show_selected_type)
    ) {
        var checkTextColor: Int
        var checkIndicatorColor: Int
        // Unselected type "2" uses the configured unselected colour; a value Color.parseColor
        // rejects falls back to light_black_color, as does any other type.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_unselected_type == "2") {
            checkTextColor = try {
                Color.parseColor(
                    AppFactoryGlobalConfig.getAppServerConfigInfo(
                        context
                    ).navigate_show_unselected_color
                )
            } catch (e: Exception) {
                context.resources.getColor(R.color.light_black_color)
            }

        } else {
            checkTextColor = context.resources.getColor(R.color.light_black_color)
        }
        // Selected type "3" parses the configured selected colour and falls back to the text
        // colour, "2" uses the tint colour, and any other value reuses the text colour; for
        // example, type "3" with "#FF0000" gives a red indicator.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_selected_type == "3") {
                try {
                    checkIndicatorColor =
                        Color.parseColor(
                            AppFactoryGlobalConfig.getAppServerConfigInfo(
                                context
                            ).navigate_show_selected_color
                        )
                } catch (e: Exception) {
                    checkIndicatorColor = checkTextColor
            }
        } else if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_selected_type == "2") {
                checkIndicatorColor = DefaultBgUtil.getTintColor(context)
            }
        else {
                checkIndicatorColor = checkTextColor
        }
        return Pair.create(checkTextColor, checkIndicatorColor)
    }

    // With no selected type configured, every branch yields light_black_color for the text, and
    // the indicator takes the tint colour.
    val checkTextColor: Int
    checkTextColor = if (HomePageEntrance.isHomeActivityInstance(context) && "2" == frame) {
        context.resources.getColor(R.color.light_black_color)
    } else {
        if ("8" == frame) {
            context.resources.getColor(R.color.light_black_color)
        } else {
            context.resources.getColor(R.color.light_black_color)
        }
    }
    val checkIndicatorColor: Int = DefaultBgUtil.getTintColor(context)

    return Pair.create(checkTextColor, checkIndicatorColor)
}

/**
 * Both colours start as the tint colour. Unselected type 2 overrides the text colour, then
 * selected type 1 or 3 overrides the indicator. Example: unselected type 2 with "#333333" and
 * selected type 1 gives "#333333" for both.
 */
fun getTabLayoutStateColor(
    context: Context,
    tableStyle: NavigateTableStyle? = null
): Pair<Int, Int> {
    if (tableStyle == null) {
        return getTabLayoutStateColor(context)
    }

    var checkTextColor: Int = DefaultBgUtil.getTintColor(context)
    var checkIndicatorColor: Int = DefaultBgUtil.getTintColor(context)

    if (tableStyle.navigate_show_unselected?.type == 2) {
        try {
            checkTextColor =
                Color.parseColor(tableStyle.navigate_show_unselected?.color)
        } catch (e: Exception) {
            // A bad colour string leaves the text colour at the tint colour.
            e.printStackTrace()
        }
    }

    // Must follow the text-colour step, because type 1 copies whatever that step produced.
    if (tableStyle.navigate_show_selected?.type == 1) {
        checkIndicatorColor = checkTextColor;
    } else if (tableStyle.navigate_show_selected?.type == 3) {
        try {
            checkIndicatorColor =
                Color.parseColor(tableStyle.navigate_show_selected?.color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return Pair.create(checkTextColor, checkIndicatorColor)
}

//获取指示器外层颜色
fun getIndicatorLineColor(context: Context, tableStyle: NavigateTableStyle? = null): Int {
    //指示器线颜色
    val navigate_show_underline: Boolean = tableStyle?.navigate_show_underline == 1

    // Unless the underline flag is 1, which also excludes a null style, the result is 0, a fully
    // transparent ARGB int; a missing or unparseable colour also gives 0.
    if (navigate_show_underline.not()) {
        return 0
    } else {
        try {
            return Color.parseColor(tableStyle?.navigate_show_underline_color ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }
}

/**
 * The underline's start colour is white when the underline is off, when the begin colour is empty
 * or when it fails to parse.
 */
fun getIndicatorLineStartColor(context: Context, tableStyle: NavigateTableStyle? = null): Int {
    //指示器线颜色
    val navigate_show_underline: Boolean = tableStyle?.navigate_show_underline == 1

    if (navigate_show_underline.not()) {
        return Color.WHITE
    } else {
        try {
            return if (TextUtils.isEmpty(tableStyle?.navigate_show_underline_color_begain)) {
                Color.WHITE
            } else {
                Color.parseColor(tableStyle?.navigate_show_underline_color_begain ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Color.WHITE
        }
    }
}

/**
 * With the underline on and no colour string, frames "2" and "8" give white and other frames give
 * the tint colour; a non-empty string returns the config's underLineColor; with the underline off,
 * the result is 0.
 */
fun getIndicatorLineColor(context: Context): Int {
    var underLineColor =
        AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_underline_color
    var frame = AppFactoryGlobalConfig.getAppServerConfigInfo(context).frame
    if (1 == AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_underline) {
        if (TextUtils.isEmpty(underLineColor)) {
            if ("2" == frame) {
                return Color.WHITE
            } else if ("8" == frame) {
                return Color.WHITE
            } else {
                return DefaultBgUtil.getTintColor(context)
            }
        } else {
            return AppFactoryGlobalConfig.getAppServerConfigInfo(context).underLineColor
        }
    } else {
        return 0
    }
}

fun getTableIndicatorTextSize(context: Context): Float {
    return context.resources.getDimension(R.dimen.appfactory_topcatalog_checked_textsize)
}

/**
 * A positive font_size_select in the style is used; zero or a negative value falls back to the
 * dimension resource.
 */
fun getTableIndicatorTextSize(context: Context, tableStyle: NavigateTableStyle? = null): Float {
    if (tableStyle == null) {
        return getTableIndicatorTextSize(context)
    }
    val font_size_select = context.resources.getDimension(R.dimen.appfactory_topcatalog_checked_textsize)

    return if (tableStyle.font_size_select > 0) tableStyle.font_size_select else font_size_select
}

/**
 * Without a style, navigate_show_size 1 adds dimen3 to the base size. With a style, a positive
 * font_size_selected is returned as is only when navigate_show_size is 1; otherwise the style's
 * base size is used, plus dimen3 when navigate_show_size is 1. Example: a base of 16 px, dimen3 of
 * 3 px, font_size_selected 0 and navigate_show_size 1 give 19 px.
 */
fun getTableIndicatorScaleTextSize(
    context: Context,
    tableStyle: NavigateTableStyle? = null
): Float {
    if (tableStyle == null) {
        return if (1 == AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_size) {
            getTableIndicatorTextSize(context) + context.resources.getDimension(R.dimen.dimen3)
        } else {
            getTableIndicatorTextSize(context)
        }
    }
    return if (tableStyle.font_size_selected > 0) {
         if (tableStyle.navigate_show_size == 1) {
            tableStyle.font_size_selected
        } else {
             getTableIndicatorTextSize(context, tableStyle)
        }
    } else {
        if (tableStyle.navigate_show_size == 1) {
            getTableIndicatorTextSize(context, tableStyle) +  context.resources.getDimension(R.dimen.dimen3)
        } else {
            getTableIndicatorTextSize(context, tableStyle)
        }
    }
}

/**
 * A positive spacing is divided by 3 and converted from dp to px, or, when Utility.isAdMachine is
 * true, divided by 2.5 and truncated to pixels; zero or less uses the btnmargin dimension.
 * Example: spacing 30 gives 10 dp, or 12 px when isAdMachine is true.
 */
fun getTableIndicatorGap(context: Context): Int {
    val font_size_select: Int =
        AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_spacing
    return if (font_size_select > 0) {
        if (!Utility.isAdMachine(context)) {
            Utility.dpToPx(context, font_size_select / 3f)
        } else (font_size_select / 2.5f).toInt()
    } else {
        context.resources.getDimensionPixelSize(R.dimen.appfactory_topcatalog_btnmargin)
    }
}

fun getTableIndicatorGap(
    context: Context,
    tableStyle: NavigateTableStyle? = null,
    needMod: Boolean = true
): Int {
    if (tableStyle == null) {
        return getTableIndicatorGap(context)
    }
    val font_size_select: Int = tableStyle.navigate_show_spacing
    // A non-positive style spacing falls back to the global-config spacing rather than straight to
    // the resource.
    return if (font_size_select > 0) {
        if (!Utility.isAdMachine(context)) {
            Utility.dpToPx(context, font_size_select / 3f)
        } else (font_size_select / 2.5f).toInt()
    } else {
        getTableIndicatorGap(context)
    }
}
