@file:JvmName("BookViewKt")

package com.fenralia.app.newsmodule.view

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * 将dp转换为px值，返回Int值
 */
fun Number.dp2pxInt(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    // Adding 0.5 before rounding biases upward: 1dp at density 2 gives 3.
    val pxValue = this.toFloat() * scale + 0.5f
    return pxValue.roundToInt()
}
