/*
 * A MagicIndicator that, when needClip is true, clips its drawing to a rounded rectangle before
 * the indicator draws itself.
 */
package com.fenralia.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import net.lucode.hackware.magicindicator.MagicIndicator

class XSecondContainer: MagicIndicator {
    val path = Path()
    var st = 0f
    var sl = 0f
    /**
     * Off by default, which means no clipping happens.
     */
    var needClip = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onDraw(canvas: Canvas) {
        if (needClip) {
            // Integer division gives half the height, so a height of 45 gives a radius of 22 and
            // pill-shaped ends.
            val radius = measuredHeight / 2
            // The one Path is reset and rebuilt on each draw, so a size change is picked up
            // without a new allocation.
            path.reset()
            path.addRoundRect(
                    RectF(sl, st, measuredWidth.toFloat(), measuredHeight.toFloat()),
                    radius.toFloat(),
                    radius.toFloat(),
                    Path.Direction.CCW
            )
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
