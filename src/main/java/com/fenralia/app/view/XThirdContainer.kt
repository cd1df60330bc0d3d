/*
 * Clips a RelativeLayout's own drawing to a rounded rectangle that runs from (sl, st) to its
 * measured size, with a corner radius of half its height.
 */
package com.fenralia.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 可以裁剪外部的RelativeLayout
 */
class XThirdContainer: RelativeLayout {
    val path = Path()
    /**
     * False by default, so onDraw draws without a clip.
     */
    var needClip = false
    var st = 0f
    var sl = 0f

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){

    }

    override fun onDraw(canvas: Canvas) {
        if (needClip) {
            val radius = measuredHeight / 2
            path.reset()
            path.addRoundRect(RectF(sl, st, measuredWidth.toFloat(), measuredHeight.toFloat()), radius.toFloat(), radius.toFloat(), Path.Direction.CCW)
            // The clip is set before super.onDraw, so the layout's own drawing falls inside the
            // rounded shape.
            canvas.clipPath(path)
        }
        super.onDraw(canvas)

    }
}
