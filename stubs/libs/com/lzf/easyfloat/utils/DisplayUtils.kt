// Stand-in for EasyFloat (com.lzf.easyfloat): screen size and dp conversion.
package com.lzf.easyfloat.utils

import android.content.Context

object DisplayUtils {
    fun dp2px(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
