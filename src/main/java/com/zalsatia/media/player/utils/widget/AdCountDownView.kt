/*
 * Draws a circular countdown badge: a filled disc, a white pie wedge that grows as time passes, an
 * inner disc that hides all but an outer ring of the wedge, and the remaining seconds as centered
 * text. setCountDownTime builds a timer that ticks every 50 ms, and start runs it. Each tick
 * updates percent and text and then requests a redraw; when the timer ends, listener is told. Call
 * setCountDownTime before start, since start does nothing while no timer exists.
 */
package com.zalsatia.media.player.utils.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View

import com.zalsatia.media.player.R
import kotlin.math.min

/**
 * 圆形倒计时进度View
 */
class AdCountDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val textPaint: Paint = Paint()
    private val progressPaint: Paint = Paint()
    private var color = Color.parseColor("#D43D3D")
    private var color2 = Color.parseColor("#444444")
    /**
     * Elapsed fraction from 0 to 1, written by the timer; because it is public, writing it
     * directly also changes the next draw.
     */
    var percent = 0f
    /**
     * Reused across draws and recomputed in onDraw, so values set from outside are overwritten.
     */
    var oval = RectF()
    var listener: AdCountDownListener? = null

    private var ringWidth = 0f
    var countDownTimer: AdCountDownTimer? = null
    val rect = Rect()
    /**
     * Label drawn at the center; it stays empty until the first tick.
     */
    var text = ""
    private var defaultSize = 0

    /**
     * Any dimension measured AT_MOST (wrap_content) gets defaultSize; when neither is AT_MOST, the
     * framework measures as usual.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultSize, defaultSize)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultSize, heightSize)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultSize)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        progressPaint.color = color
        //圆心 center
        val cx = width / 2f
        val cy = height / 2f
        //默认直径、半径
        val diameter = min(width, height).toFloat()
        val radius = diameter / 2f

        canvas?.drawCircle(cx, cy, radius, progressPaint)

        // The oval is a diameter-sized square centred on the view, matching the circles.
        oval.left = cx - radius
        oval.top = cy - radius
        oval.right = cx + radius
        oval.bottom = cy + radius
        progressPaint.color = Color.WHITE
        // percent runs from 0 to 1, so the sweep runs from 0 to 360 degrees; percent 0.25 gives
        // 90.
        val sweepAngle = 360 * percent
        // Starting at 270 degrees (12 o'clock) with a negative sweep draws counter-clockwise, and
        // useCenter true makes the arc a filled wedge.
        canvas?.drawArc(oval, 270f, -sweepAngle, true, progressPaint)
        progressPaint.color = color2
        // This smaller disc covers the middle of the wedge, so progress shows only in an outer
        // ring ringWidth wide.
        canvas?.drawCircle(cx, cy, radius - ringWidth, progressPaint)

        // The measured text bounds center the label: x moves left by half its width and the
        // baseline moves down by half its height.
        textPaint.getTextBounds(text, 0, text.length, rect)
        val textWidth = rect.width().toFloat()
        val textHeight = rect.height().toFloat()
        canvas?.drawText(text, cx - textWidth / 2, cy + textHeight / 2, textPaint)
    }

    /**
     * Ring width, wrap_content size and text size come from dimension resources.
     */
    init {
        ringWidth = context.resources.getDimension(R.dimen.dimen2)
        defaultSize = context.resources.getDimensionPixelSize(R.dimen.dimen30)
        textPaint.textSize = context.resources.getDimension(R.dimen.dimen14)
        textPaint.color = Color.WHITE
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL

        progressPaint.style = Paint.Style.FILL
        progressPaint.isAntiAlias = true
    }

    /**
     * Any running timer is cancelled before it is replaced; the new timer does not run until
     * start() is called.
     */
    fun setCountDownTime(time: Long) {
        countDownTimer?.cancel()
        countDownTimer = AdCountDownTimer(time, 50)
    }

    /**
     * Does nothing until setCountDownTime has created a timer.
     */
    fun start() {
        countDownTimer?.start()
    }

    fun cancel() {
        countDownTimer?.cancel()
    }

    /**
     * An inner class, so ticks can write the view's percent and text directly.
     */
    inner class AdCountDownTimer(val millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Elapsed fraction: with 5000 ms in total and 3800 ms left, percent = 1200 / 5000 =
            // 0.24.
            percent = 1f * (millisInFuture - millisUntilFinished) /
                    millisInFuture
            // One second is added before integer division, so 3800 ms left shows 4s, 999 ms shows
            // 1s and 1000 ms shows 2s.
            text = "${(millisUntilFinished + 1000) / 1000}s"
            // postInvalidate queues a redraw and may be called from any thread.
            postInvalidate()
        }

        /**
         * Sets the final full circle and 0s explicitly instead of relying on the last tick, then
         * notifies listener.
         */
        override fun onFinish() {
            percent = 1f
            text = "0s"
            postInvalidate()
            listener?.onFinish()
        }

    }

    /**
     * Implemented by the owner to learn when the countdown reaches its end.
     */
    interface AdCountDownListener {
        fun onFinish()
    }
}
