/*
 * Draws four rounded bars that rise and fall like a level meter, as a block centred in the view
 * with all bars sharing one bottom edge. start schedules a task on a background Timer that moves
 * each bar height by 2 every 50 ms, between 10 and max, then calls postInvalidate so that onDraw
 * on the UI thread paints the new heights. pause stops the task but keeps the Timer for a later
 * start, while release also cancels the Timer. When the context is a LifecycleOwner, the view
 * observes it and calls release on ON_DESTROY.
 */
package com.utils.read

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenralia.app.newsmodule.R
import java.util.Timer
import java.util.TimerTask

class ReadPlayView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : View(context, attrs, defStyleAttr), LifecycleEventObserver {

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    private var singleWidth = 6F
    private var space = 6F
    private var max = 40f

    val lines = arrayListOf<WavMode>()
    private val variable = 2f
    private val paint = Paint()

    /**
     * One Timer lasts for the whole view, and start and pause only swap the TimerTask on it. Once
     * release cancels it, a cancelled java.util.Timer accepts no new tasks, so start must not
     * follow release.
     */
    private var timer = Timer()
    private var timerTask: TimerTask? = null

    init {

        // Only a context that is itself a LifecycleOwner gets the automatic release on destroy;
        // otherwise the caller must call release.
        val lifecycle = if (context is LifecycleOwner) context
        else null

        lifecycle?.lifecycle?.addObserver(this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadPlayView)

        val waveColor2 =
            typedArray.getColor(R.styleable.ReadPlayView_waveColor2, Color.parseColor("#FFF93D45"))
        typedArray.recycle()

        paint.color = waveColor2
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        // The starting heights are all even and lie within 10..40, so steps of 2 land exactly on
        // both limits and the equality checks in start can flip direction.
        lines.add(WavMode(10f))
        lines.add(WavMode(20f))
        lines.add(WavMode(30f))
        lines.add(WavMode(40f))
    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }

    /**
     * These offsets centre the bar block. -1 is the marker onDraw checks, and onSizeChanged resets
     * both to it so they are recomputed for the new size.
     */
    var widthSP = -1f
    var heightSP = -1f

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // -1 means the offsets that centre the bars have not been computed yet
        if (widthSP == -1f) {
            // With measuredWidth 100 the block is 4*6 + 3*6 = 42 wide, so widthSP = 29.
            widthSP =
                (measuredWidth - ((lines.size - 1) * space + singleWidth * lines.size)) / 2
            heightSP = (measuredHeight - max) / 2
        }

        lines.forEachIndexed { i, line ->
            canvas?.let { canvas ->
                val le = i * space + singleWidth * i
                val bottom = heightSP + max
                val top = bottom - line.value
                val right = space * i + singleWidth * i + singleWidth

                canvas.drawRoundRect(
                    widthSP + le,
                    top,
                    widthSP + right,
                    bottom,
                    5f, 5f,
                    paint
                )
            }
        }
    }

    fun start() {
        timerTask?.cancel()
        val task = object : TimerTask() {
            override fun run() {

                lines.forEach {

                    // A bar at max turns downward and one at 10 turns upward, so the bar that
                    // starts at 40 drops to 38 on the first tick.
                    if (it.value == max) {
                        it.add = false
                    }

                    if (it.value == 10f) {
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
                        if (next < 10f) {
                            it.value = 10f
                        } else {
                            it.value = next
                        }
                    }
                }

                // This runs on the Timer thread, so the redraw is posted rather than calling
                // invalidate directly.
                postInvalidate()
            }
        }
        timerTask = task

        timer.schedule(task, 0, 50)
    }

    fun pause() {
        try {
            timerTask?.cancel()

            // Nulling the task means the next start has nothing to cancel, and the Timer stays
            // usable.
            timerTask = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun release() {
        pause()

        try {
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        widthSP = -1f
        heightSP = -1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var itemWidth = 0f

        // Four bars give 4*(6+6) - 6 = 42 px, the block width without a trailing gap.
        lines.forEach {
            itemWidth += singleWidth + space
        }

        itemWidth -= space

        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = itemWidth.toInt()
        }

        // Under AT_MOST the view wraps the bar block at 42 by 40; other modes keep the size from
        // the spec.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = max.toInt()
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // Removing the observer after release drops the lifecycle's reference to this
                // view.
                release()
                (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
            }
            else -> {}
        }
    }

    /**
     * value is a bar's current height in pixels, and add tells whether it is growing.
     */
    class WavMode(var value: Float, var add: Boolean = true)
}
