/*
 * Draws three rounded bars centred on the view's horizontal midline, each reaching value pixels
 * above and below it, so full heights run from 8 to 24. start builds a fresh Timer whose task
 * moves each half-height by 1 every 50 ms, between max / 3 and max, and then posts a redraw. pause
 * cancels and discards both Timer and task, so start can run again afterwards. Detaching from the
 * window pauses the animation, and onMeasure must run before drawing because it sets the midline
 * onDraw uses.
 */
package com.utils.read

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.fenralia.app.newsmodule.R
import java.util.Timer
import java.util.TimerTask

class ReadPlayView2(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * Bar width and gap come from dimension resources, so they are pixel values for the current
     * density.
     */
    private var singleWidth =
        context.resources.getDimension(R.dimen.dimen2)
    private var space =
        context.resources.getDimension(R.dimen.dimen3)
    private var max = 12f
    /**
     * This is the midline y in pixels. Only onMeasure sets it, as half the measured height with
     * integer division.
     */
    private var centerVertical: Int = 0

    val lines = arrayListOf<WavMode>()
    private val variable = 1f
    private val paint = Paint().apply { color = Color.parseColor("#FFF93D45") }
    private var timer: Timer? = null

    init {

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        // The initial half-heights 12, 8 and 4 are whole numbers, so steps of 1 reach both limits,
        // 4 and 12, exactly and the equality checks flip direction.
        lines.add(WavMode(max))
        lines.add(WavMode((max * 2) / 3))
        lines.add(WavMode(max / 3))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()
    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        lines.forEachIndexed { i, line ->
            canvas?.let { canvas ->
                val le = i * space + singleWidth * i
                // Each bar covers centerVertical ± value; for example, with height 24 and value 8
                // it spans y 4 to 20.
                val top = centerVertical - line.value
                val right = space * i + singleWidth * i + singleWidth

                canvas.drawRoundRect(
                    le,
                    top,
                    right,
                    (centerVertical + line.value),
                    10f, 10f,
                    paint
                )
            }

        }
    }

    private var timerTask: TimerTask? = null

    fun start() {
        // Both the old Timer and the old task are cancelled first, so repeated start calls never
        // leave two animations running.
        timer?.cancel()
        timerTask?.cancel()

        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {

                lines.forEach {

                    if (it.value == max) {
                        it.add = false
                    }

                    // max / 3 is 4, the lower limit, and reaching it turns the bar upward.
                    if (it.value == max / 3) {
                        it.add = true
                    }

                    if (it.add) {
                        val next = it.value + variable
                        if (next > max) {
                            it.value = max
                        } else {
                            it.value = next
                        }
                    } else {
                        val next = it.value - variable
                        if (next < max / 3) {
                            it.value = max / 3
                        } else {
                            it.value = next
                        }
                    }
                }

                postInvalidate()
            }
        }
        timerTask = task

        timer?.schedule(task, 0, 50)
    }

    fun pause() {
        try {
            timer?.cancel()
            timerTask?.cancel()
            // Nulling both makes the next start build a new Timer, since a cancelled Timer cannot
            // take new tasks.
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

        var itemWidth = 0f
        lines.forEach {
            itemWidth += singleWidth + space
        }
        // This gives the width of three bars and two gaps: 3 * singleWidth + 2 * space.
        itemWidth -= space

        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = itemWidth.toInt()
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the height is twice max, 24, so the tallest bar fills it exactly.
            heightSize = (max * 2).toInt()
        }
        centerVertical = heightSize / 2
        setMeasuredDimension(widthSize, heightSize)
    }

    class WavMode(var value: Float, var add: Boolean = true)
}
