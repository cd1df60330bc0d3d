/*
 * Draws a light-grey filled rectangle with a darker 1 dp border across its bounds. It then cuts a
 * rounded notch into each corner by painting a white circle over it and outlining that circle in
 * the border colour. onBoundsChange copies the bounds into rect, which draw reads. A single Paint
 * is reconfigured before each shape, so the fill-then-stroke order decides what ends up visible.
 */
package com.utils

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class CustomDrawable : Drawable() {
    var paint: Paint = Paint()
    var rect: RectF = RectF()

    var arcRect = RectF()

    init {
        paint.strokeWidth = 1.dp2px()
    }


    override fun draw(canvas: Canvas) {
        // 画底部矩形
        paint.color = Color.parseColor("#F8F8F8")
        paint.style = Paint.Style.FILL
        canvas.drawRect(rect, paint)
        paint.color = Color.parseColor("#E8E8E8")
        paint.style = Paint.Style.STROKE
        canvas.drawRect(rect, paint)

        val radius = 4.dp2px()

        // 四个角的圆
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // Each circle is centred 4 dp outside its corner on both axes and has a 20 dp radius. At
        // density 2, dp2px gives 8.5 px and 42.5 px, so the white disc meets the top edge about 33
        // px in from the corner.
        canvas.drawCircle(rect.left - radius, rect.top - radius, radius * 5, paint)
        canvas.drawCircle(rect.right + radius, rect.top - radius, radius * 5, paint)
        canvas.drawCircle(rect.left - radius, rect.bottom + radius, radius * 5, paint)
        canvas.drawCircle(rect.right + radius, rect.bottom + radius, radius * 5, paint)

        paint.color = Color.parseColor("#E8E8E8")
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(rect.left - radius, rect.top - radius, radius * 5, paint)
        canvas.drawCircle(rect.right + radius, rect.top - radius, radius * 5 , paint)
        canvas.drawCircle(rect.left - radius, rect.bottom + radius, radius * 5 , paint)
        canvas.drawCircle(rect.right + radius , rect.bottom + radius , radius * 5 , paint)
    }

    /**
     * Alpha and colour filters are ignored, and getOpacity still reports OPAQUE.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {

            rect.left = bounds.left.toFloat()
            rect.top = bounds.top.toFloat()
            rect.right = bounds.right.toFloat()
            rect.bottom = bounds.bottom.toFloat()

            invalidateSelf()
        }
    }

    override fun getIntrinsicWidth(): Int {
        return super.getIntrinsicWidth()
    }

    override fun getIntrinsicHeight(): Int {
        return super.getIntrinsicHeight()
    }

    /**
     * Scales by the system display density and adds 0.5 without truncating, so 4 dp at density 2
     * gives 8.5, not 8.
     */
    fun Number.dp2px(): Float {
        return this.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f
    }
}
