/*
 * Fills the bounds with the configured default image background colour, then draws the resource
 * drawable centred at its intrinsic size, capped by the bounds. Alpha and colour filter reach only
 * that drawable, never the background.
 */
package com.fenralia.app.assembly.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/**
 * Image placeholder that keeps the picture's own size: the drawable is drawn centred, not
 * stretched, on the default image background, whatever size the image view has.
 */
class GlidePlaceholderDrawable(res: Resources, resId: Int) : Drawable() {
    private val inner: Drawable? = ResourcesCompat.getDrawable(res, resId, null)
    private val background = AppFactoryGlobalConfig.getDefaultImagLoadBackground()

    override fun draw(canvas: Canvas) {
        canvas.drawColor(background)
        val d = inner ?: return
        val b = bounds
        // A dimension of 0 or less (no intrinsic size) fills the bounds instead. Example:
        // intrinsic width 48 in bounds 200 wide gives w 48 and left = b.left + 76.
        val w = if (d.intrinsicWidth > 0) minOf(d.intrinsicWidth, b.width()) else b.width()
        val h = if (d.intrinsicHeight > 0) minOf(d.intrinsicHeight, b.height()) else b.height()
        val left = b.left + (b.width() - w) / 2
        val top = b.top + (b.height() - h) / 2
        d.setBounds(left, top, left + w, top + h)
        d.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        inner?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        inner?.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
