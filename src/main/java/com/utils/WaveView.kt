/*
 * Draws three rounded bars side by side, each centred vertically, whose half-heights bounce
 * between max/3 and max. The animation runs on a java.util.Timer thread: every tick it changes the
 * values in lines and asks for a redraw, and onDraw then paints the current values. start and
 * pause control that timer. If the context is a LifecycleOwner, the timer is also paused on
 * ON_DESTROY. onMeasure works out a wrap-content size from the bar geometry and sets
 * centerVertical, which onDraw uses.
 */
package com.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalsatia.media.player.R
import java.util.Timer
import java.util.TimerTask

class WaveView : View {
    private var singleWidth = 0f
    private var space = 0f
    /**
     * Half-height of the tallest bar in pixels; every bar's value stays within max/3 to max, that
     * is 4 to 12.
     */
    private var max = 12f
    /**
     * Set only in onMeasure, so bars drawn before measuring are centred on 0.
     */
    private var centerVertical = 0
    private val lines = ArrayList<WavMode>()
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Change in half-height per timer tick.
     */
    private val variable = 1f
    private val paint = Paint()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        singleWidth = context.resources.getDimension(R.dimen.dimen2)
        space = context.resources.getDimension(R.dimen.dimen3)
        max = 12f
        paint.color = Color.parseColor("#FFF93D45")
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // Starting at 12, 8 and 4 puts the bars at different phases, so they do not move together.
        lines.add(WavMode(max))
        lines.add(WavMode(max * 2 / 3))
        lines.add(WavMode(max / 3))

        // Without a LifecycleOwner context, the timer keeps running until pause is called.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(
                    source: LifecycleOwner,
                    event: Lifecycle.Event
                ) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        pause()
                        (context as LifecycleOwner).lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }

    /**
     * Returns the live list itself, so changes made by a caller show up in the next draw and timer
     * tick.
     */
    fun getLines(): ArrayList<WavMode> {
        return lines
    }

    /**
     * value is the bar's half-height; add is true while it is growing.
     */
    class WavMode(var value: Float, var add: Boolean = true)

    fun setPaintColor(color: Int) {
        paint.color = color;
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var i = 0
        for (mode in lines) {
            // WavMode does not override equals, so indexOf finds each bar at its own position. For
            // example, with singleWidth 2 and space 3, the bars' left edges are at 0, 5 and 10.
            i = lines.indexOf(mode)
            canvas?.drawRoundRect(
                i * singleWidth + i * space,
                centerVertical - mode.value,
                i * space + i * singleWidth + singleWidth,
                centerVertical + mode.value,
                10f,
                10f,
                paint
            )
        }
    }

    fun start() {
        // Cancelling any earlier timer first keeps repeated start calls from running parallel
        // tickers.
        timer?.cancel()
        timerTask?.cancel()
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread, so the redraw is requested with postInvalidate rather
                // than invalidate.
                for (mode in lines) {
                    // The direction flips only at the exact ends; with a step of 1 and
                    // whole-number bounds, a bar goes 4, 5 … 12, 11 … 4. The clamps keep values
                    // from passing the ends.
                    if (mode.value == max) {
                        mode.add = false
                    }
                    if (mode.value == max / 3) {
                        mode.add = true
                    }
                    if (mode.add) {
                        var value = mode.value + variable
                        if (value > max) value = max
                        mode.value = value
                    } else {
                        var value = mode.value - variable
                        if (value < max / 3) value = max / 3
                        mode.value = value
                    }
                }
                postInvalidate()
            }
        }
        timerTask = task
        // The first tick runs at once, then one every 50 ms.
        timer?.schedule(task, 0, 50)
    }

    /**
     * Clears both references, so a later start builds a fresh timer.
     */
    fun pause() {
        try {
            timer?.cancel()
            timerTask?.cancel()
            timer = null
            timerTask = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Wrap-content height is the tallest bar's full height, 24 px.
        val height = max * 2
        var width = 0f
        // Three bars give 3·(singleWidth+space), and subtracting one space leaves 3·singleWidth +
        // 2·space.
        for (mode in lines) {
            width += singleWidth + space
        }
        width -= space
        // Only AT_MOST is replaced; EXACTLY and UNSPECIFIED keep the size from the spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = width.toInt()
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = height.toInt()
        }
        centerVertical = heightSize / 2
        setMeasuredDimension(widthSize, heightSize)
    }
}
