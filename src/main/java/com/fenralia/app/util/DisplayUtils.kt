package com.fenralia.app.util

import android.content.Context

/**
 * dp to pixel conversion and the screen width, by the context's display metrics.
 */
object DisplayUtils {
    /** Rounds to the nearest pixel, e.g. 8dp at density 2.75 gives 22. */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dpValue: Int): Int = dp2px(context, dpValue.toFloat())

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
