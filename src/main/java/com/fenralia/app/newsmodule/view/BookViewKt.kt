@file:JvmName("BookViewKt")

package com.fenralia.app.newsmodule.view

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * 将dp转换为px值，返回Int值
 */
fun Number.dp2pxInt(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    // Rounds to the nearest pixel: 1dp at density 2 gives 2.
    val pxValue = this.toFloat() * scale
    return pxValue.roundToInt()
}
