/*
 * Draws three rounded bars standing on a baseline at y = max, with heights moving between 20 and
 * max by 2 every 32 ms. The animation starts when the view is attached to a window and stops when
 * it is detached. start builds a new Timer each time, and pause discards both Timer and task. The
 * Timer task updates heights off the UI thread and then posts a redraw.
 */
package com.utils.read

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Timer
import java.util.TimerTask

class ReadPlayView3(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    private var singleWidth = 7f
    private var space = 8f
    private var max = 42f

    val lines = arrayListOf<WavMode>()
    private val variable = 2f
    private val paint = Paint().apply { color = Color.parseColor("#FFF93D45") }
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    init {

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        // The starting heights are even, so steps of 2 land exactly on 20 and 42. For example, 40
        // becomes 42 on the first tick and turns downward there.
        lines.add(WavMode(40f))
        lines.add(WavMode(30f))
        lines.add(WavMode(20f))
    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        lines.forEachIndexed { i, line ->
            canvas?.let { canvas ->
                val le = i * space + singleWidth * i
                // The baseline is fixed at y = max rather than the view's bottom, so a bar at 42
                // spans y 0 to 42 whatever the measured height.
                val top = max - line.value
                val right = space * i + singleWidth * i + singleWidth

                canvas.drawRoundRect(
                    le,
                    top,
                    right,
                    max,
                    5f, 5f,
                    paint
                )
            }
        }
    }

    fun start() {
        timer?.cancel()
        timerTask?.cancel()

        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {

                lines.forEach {

                    if (it.add) {
                        val next = it.value + variable
                        // Direction flips on the same tick the limit is reached, so a bar never
                        // stays at a limit for an extra tick.
                        if (next >= max) {
                            it.value = max
                            it.add = false
                        } else {
                            it.value = next
                        }
                    } else {
                        val next = it.value - variable
                        // A falling bar at 22 drops to 20 and turns upward on that tick.
                        if (next <= 20f) {
                            it.add = true
                            it.value = 20f
                        } else {
                            it.value = next
                        }
                    }
                }

                postInvalidate()
            }
        }
        timerTask = task

        timer?.schedule(task, 0, 32)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // These are cancelled without being nulled; start, called from onAttachedToWindow, cancels
        // them again and builds a new Timer.
        timer?.cancel()
        timerTask?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    fun pause() {
        timer?.cancel()
        timerTask?.cancel()

        timer = null
        timerTask = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var _widthSize = 0f
        lines.forEach {
            _widthSize += singleWidth + space
        }
        // Under AT_MOST the view measures 3*7 + 2*8 = 37 wide and 42 high; other modes keep the
        // size from the spec.
        _widthSize -= space

        setMeasuredDimension(
            if (widthMode == MeasureSpec.AT_MOST) _widthSize.toInt() else widthSize,
            if (heightMode == MeasureSpec.AT_MOST) max.toInt() else heightSize
        )
    }

    class WavMode(var value: Float, var add: Boolean = true)
}
