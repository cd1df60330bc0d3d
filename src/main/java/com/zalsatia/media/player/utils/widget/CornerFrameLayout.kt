/*
 * Clips the children's drawing to a rounded rectangle the size of the view. setCornderRadius
 * stores each corner's radius as an x and y pair and invalidates, and dispatchDraw rebuilds the
 * clip path from the current width and height on every draw.
 */
package com.zalsatia.media.player.utils.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 圆角 FrameLayout：子 View 按四个角的半径裁剪。
 */
open class CornerFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Eight values, an x,y pair per corner, in the order Path.addRoundRect expects; all zero means
     * no clipping.
     */
    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()

    /**
     * Radii in pixels, clockwise from the top-left corner.
     */
    fun setCornderRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            .copyInto(radii)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // With every radius zero, the children draw unclipped and no path is built.
        if (radii.all { it == 0f }) {
            super.dispatchDraw(canvas)
            return
        }
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radii, Path.Direction.CW)
        // Restoring to the saved count keeps the clip from reaching anything the canvas draws
        // after the children.
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
