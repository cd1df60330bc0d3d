/*
 * Draws a round countdown badge: a black disc, a coloured wedge that grows clockwise from the top
 * as the countdown advances, and a black inner disc drawn over it so only a ring shows, with the
 * label centred on top. setCountDownTime creates the timer and start() runs it. The inner timer
 * writes percent and asks for a redraw on each tick. When it finishes it tells the listener.
 */
package com.fenralia.app.appfactory.utils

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

class StartAdCountDownView : View {
    private val textPaint = Paint()
    private val ringPaint = Paint()
    /**
     * Fraction of the countdown used, from 0 to 1; onDraw turns it into a sweep of 360 * percent
     * degrees.
     */
    var percent = 0f
    var color = Color.parseColor("#D43D3D")
    private var ringWidth = 0f
    private var ringPadding = 0f
    var countDownTimer: AdCountDownTimer? = null
    var listener : AdCountDownListener? = null

    interface AdCountDownListener {
        fun onFinish()
    }

    /**
     * Reused by every onDraw call to hold the bounds of the coloured wedge.
     */
    var oval: RectF
    /**
     * Holds the bounds of text, measured once in the constructor; onDraw centres the label with
     * it.
     */
    val rect = Rect()
    var text = "跳过"
    private var defaultSize = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        oval = RectF()
        ringWidth = resources.getDimension(R.dimen.dimen5)
        ringPadding = resources.getDimension(R.dimen.dimen3)
        defaultSize = resources.getDimensionPixelSize(R.dimen.dimen30)
        textPaint.apply {
            textSize = resources.getDimension(R.dimen.dimen13)
            color = android.graphics.Color.WHITE
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        ringPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        textPaint.getTextBounds(text, 0, text.length, rect)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) { //宽高都是wrap_content
            setMeasuredDimension(defaultSize, defaultSize) //给定一个默认值
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultSize, heightSpecSize)
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, defaultSize)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //绘制背景
        ringPaint.color = android.graphics.Color.BLACK
        val x = width / 2.0f
        val y = height / 2.0f
        // This is the diameter, not a radius: a 30x40 view gives ringR 30 and a disc of radius 15.
        val ringR = Math.min(width, height).toFloat()
        canvas?.drawCircle(x, y, ringR / 2, ringPaint)

        oval.left = x - ringR / 2 + ringPadding
        oval.top = y - ringR / 2 + ringPadding
        oval.right = x + ringR / 2 - ringPadding
        oval.bottom = y + ringR / 2 - ringPadding
        ringPaint.color = color
        // Starts at 270 degrees (twelve o'clock) and sweeps clockwise; useCenter makes it a wedge,
        // so percent 0.25 fills a 90 degree quarter.
        canvas?.drawArc(
                oval,
                270f,
                360 * percent,
                true,
                ringPaint
        )
        ringPaint.color = android.graphics.Color.BLACK
        // Covers the middle of the wedge, leaving a coloured band about ringWidth minus
        // ringPadding wide.
        canvas?.drawCircle(x, y, ringR / 2 - ringWidth, ringPaint)

        // 绘制文字
        val textwidth = rect.width()
        val textheight = rect.height()
        // Offsets by half the measured bounds so the label sits roughly at the centre, with y used
        // as the baseline.
        canvas?.drawText(text, x - textwidth / 2f, y + textheight / 2f, textPaint)
    }

    /**
     * Cancels any running timer before replacing it; the new one only creates a timer that ticks
     * every 50 ms and does not start until start() is called.
     */
    fun setCountDownTime(time: Long) {
        countDownTimer?.cancel()
        countDownTimer = AdCountDownTimer(time, 50)
    }

    inner class AdCountDownTimer(val millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Example: with 5000 ms in total and 3000 ms left, percent is 2000 / 5000 = 0.4.
            percent = (millisInFuture - millisUntilFinished) * 1f / millisInFuture
            // postInvalidate asks for a redraw without requiring the caller to be on the UI
            // thread.
            postInvalidate()
        }

        override fun onFinish() {
            // Forced to 1 so the ring is drawn full even if the last tick stopped short of the
            // end.
            percent = 1f
            postInvalidate()
            listener?.onFinish()
        }
    }

    /**
     * Does nothing if setCountDownTime has not been called yet.
     */
    fun start() {
        if (countDownTimer != null) {
            countDownTimer!!.start()
        }
    }

    fun cancel() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }
}
