package com.fenralia.app.util

import android.content.Context

/**
 * dp to px and screen width from the context's display metrics.
 */
object DisplayUtils {

    fun dp2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dpValue: Int): Int = dp2px(context, dpValue.toFloat())

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
