/*
 * Measures what fraction of a view's height is shown on screen, and compares floats within a fixed
 * tolerance.
 */
package com.fenralia.app.newsmodule.utils

import android.graphics.Rect
import android.view.View
import kotlin.math.abs

fun getViewVisiblePercent(view: View?): Float {
    if(view == null) return 0F
    val viewHeight  = view!!.height.toFloat()
    val rect = Rect()
    val isVisible = view.getLocalVisibleRect(rect)
    if(isVisible) {
        // For example, a 200-pixel-tall view with 100 pixels visible returns 100/200 = 0.5.
        return (rect.bottom - rect.top).toFloat()/viewHeight
    }
    return 0F
}

fun isFloatEquals(num1:Float,num2:Float):Boolean{
    return abs(num1 - num2) < 0.000001
}
