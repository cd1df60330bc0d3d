/*
 * Draws an animated equalizer of four rounded bars that rise and fall from a shared baseline while
 * playback runs. start() schedules a task on a background Timer that steps each bar's height by 2
 * between 10 and max every 50 ms, then asks for a redraw. onDraw reads the same shared lines list
 * on the UI thread and centers the bars in the measured area. pause() stops the task but keeps the
 * timer, release() ends the timer, and ON_DESTROY of a lifecycle-owning context calls release()
 * automatically.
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

class ReadPlayView4 : View, LifecycleEventObserver {
    private var timerTask: TimerTask? = null

    /**
     * One bar: its current height in pixels and whether it is currently growing (true) or
     * shrinking.
     */
    class WavMode(var value: Float, var add: Boolean = true)

    /**
     * Bars in left-to-right order, mutated by the timer thread and read by onDraw.
     */
    val lines = ArrayList<WavMode>()

    private val paint = Paint()

    /**
     * Bar width, gap between bars and tallest bar height in pixels; max is also the wrap-content
     * height.
     */
    private var singleWidth = 4f;
    private var space = 4f;
    private var max = 36f;

    /**
     * Height change per timer tick.
     */
    private val variable = 2f;

    /**
     * One Timer shared by every start() call; it cannot schedule again after release() cancels it.
     */
    private val timer = Timer()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Only a lifecycle-owning context gets automatic cleanup; otherwise release() must be
        // called by hand.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }

        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.ReadPlayView)
        var color = obtainStyledAttributes.getColor(
            R.styleable.ReadPlayView_waveColor2,
            Color.parseColor("#FFF93D45")
        );
        obtainStyledAttributes.recycle()

        paint.color = color;
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // Staggered starting heights keep the bars out of step; 40 exceeds max, so the first tick
        // clamps it to 36.
        lines.add(WavMode(10f))
        lines.add(WavMode(20f))
        lines.add(WavMode(30f))
        lines.add(WavMode(40f))
    }

    fun setPaintColor(color: Int) {
        paint.color = color;
    }

    // -1 means the offsets have not been computed from the measured size yet
    var widthSP: Float = -1f
    var heightSP: Float = -1f

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The offsets are computed on the first draw after each size change, from the size measured at that time.
        if (widthSP == -1f) {
            // Center the bars inside the measured area
            widthSP = (measuredWidth - (space * (lines.size - 1) + singleWidth * lines.size)) / 2
            // With measuredWidth 100 and measuredHeight 100, the bars span 28 px, so widthSP = 36
            // and heightSP = 32, placing bars in the band 32..68.
            heightSP = (measuredHeight - max) / 2;
        }

        // Each bar's left edge is index * (space + singleWidth) past widthSP, and its top is the
        // baseline minus its height, so bars grow upward.
        for ((index, value) in lines.withIndex()) {
            canvas?.drawRoundRect(
                widthSP + space * index + singleWidth * index,
                heightSP + max - value.value,
                widthSP + space * index + singleWidth * index + singleWidth,
                heightSP + max,
                5f,
                5f,
                paint
            )
        }
    }

    fun start() {
        // Cancelling the previous task keeps repeated start() calls from stacking tasks and
        // speeding up the animation.
        timerTask?.cancel();

        val task = object : TimerTask() {
            override fun run() {
                for (value in lines) {
                    // Direction flips only on exact hits of max or 10; the clamps below make sure
                    // those exact values are reached.
                    if (value.value == max) {
                        value.add = false
                    }
                    if (value.value == 10f) {
                        value.add = true
                    }
                    if (value.add) {
                        value.value += variable;
                        if (value.value > max) {
                            value.value = max
                        }
                    } else {
                        value.value -= variable;
                        if (value.value < 10) {
                            value.value = 10f
                        }
                    }
                }
                // The task runs on the Timer thread, so the redraw is posted rather than
                // invalidated directly.
                postInvalidate();
            }
        }
        timerTask = task
        // First tick runs at once, then every 50 ms; a bar climbs from 10 to 36 in 13 ticks, 650
        // ms.
        timer.schedule(task, 0, 50)
    }

    /**
     * Bar heights are kept, so a later start() resumes from the current shape.
     */
    fun pause() {
        try {
            timerTask?.cancel();
            timerTask = null;
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After this, start() throws IllegalStateException because the cancelled Timer rejects new
     * tasks.
     */
    fun release() {
        pause()
        try {
            timer.cancel();
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Forces onDraw to recenter the bars for the new size.
        widthSP = -1f
        heightSP = -1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val modeW = MeasureSpec.getMode(widthMeasureSpec)
        val modeH = MeasureSpec.getMode(heightMeasureSpec)
        val sizeW = MeasureSpec.getSize(widthMeasureSpec)
        val sizeH = MeasureSpec.getSize(heightMeasureSpec)
        val maxHeight = max

        var width = 0f;
        lines.forEach {
            width += singleWidth + space
        }

        // Drops the trailing gap: 4 bars give 4 * 8 - 4 = 28 px of content width.
        width -= space

        // AT_MOST uses the content size; EXACTLY and UNSPECIFIED take the spec size as given.
        setMeasuredDimension(
            if (modeW == MeasureSpec.AT_MOST) width.toInt() else sizeW,
            if (modeH == MeasureSpec.AT_MOST) maxHeight.toInt() else sizeH
        )
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                release()
                if (context is LifecycleOwner) {
                    (context as LifecycleOwner).lifecycle.removeObserver(this)
                }
            }
            else -> {}
        }
    }
}
