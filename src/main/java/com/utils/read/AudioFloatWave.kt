/*
 * Draws an animated bar meter of five rounded bars centred on the view's vertical middle, each
 * bar's half-height taken from a WavMode in lines. start() resets the bars and schedules a
 * TimerTask every 40 ms. On the Timer thread that task steps each value by 1 between max/3 and
 * max, then requests a redraw. pause() stops the task and freezes every bar at max, and release()
 * also cancels the Timer. onMeasure sets centerVertical, which onDraw depends on. When the context
 * is a LifecycleOwner, release runs on ON_DESTROY.
 */
package com.utils.read

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenralia.app.newsmodule.R
import java.util.Timer
import java.util.TimerTask

class AudioFloatWave @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), LifecycleEventObserver {
    private val singleWidth = context.resources.getDimension(R.dimen.dimen2)
    private val space = context.resources.getDimension(R.dimen.dimen2)  // 单条距离
    /**
     * Largest half-height in pixels; bars swing between max/3 (8) and max (24), so a drawn bar is
     * 16 to 48 px tall.
     */
    private val max = 24F //最大值
    /**
     * Written on the Timer thread by the scheduled task and read on the UI thread in onDraw;
     * resetView assigns starting values by index, matching the five entries added in init.
     */
    val lines = ArrayList<WavMode>()
    private val variable = 1F //一次变化幅度
    private var centerVertical = 0 // 视图y轴中心
    private var paint = Paint()
    /**
     * Created once per view; release() sets it to null, so a later start() schedules nothing.
     */
    private var timer: Timer? = Timer()
    private var timerTask: TimerTask? = null
    var rectF = RectF()
    var radio: Float = context.resources.getDimension(R.dimen.dimen1)

    init {
        // Lifecycle events arrive only when the view's context is itself a LifecycleOwner;
        // otherwise release() has to be called by whoever owns the view.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioFloatWave)
        val waveColor = typedArray.getColor(
            R.styleable.AudioFloatWave_waveColor, Color.parseColor("#FF000000")
        )
        typedArray.recycle()
        paint.color = waveColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        // Starting half-heights 24, 8, 16, 8, 24 give a symmetric shape, and all are whole
        // multiples of the step, so the == checks in the task land exactly on max and max/3.
        lines.add(WavMode(max))
        lines.add(WavMode(max * 1 / 3))
        lines.add(WavMode(max * 2 / 3))
        lines.add(WavMode(max * 1 / 3))
        lines.add(WavMode(max))
    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }


    class WavMode(var value: Float, var add: Boolean = true)

    private fun resetView() {
        lines.forEachIndexed { index, wavMode ->
            wavMode.add = true
            // Restores the init pattern: indices 1 and 3 get 8, index 2 gets 16, the ends and any
            // extra entries get 24, and every bar starts growing again.
            when (index) {
                1 -> wavMode.value = max * 1 / 3
                2 -> wavMode.value = max * 2 / 3
                3 -> wavMode.value = max * 1 / 3
                else -> wavMode.value = max
            }
        }
    }


    override fun onStateChanged(
        source: LifecycleOwner, event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                release()
                if (context is LifecycleOwner) {
                    (context as LifecycleOwner).lifecycle.removeObserver(this)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Bar i spans x from i*(space+singleWidth) to that plus singleWidth, and y from
     * centerVertical-value to centerVertical+value; with centerVertical 36 and value 16 that is y
     * 20 to 52.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        lines.forEachIndexed { index, wavMode ->
            rectF.left = index * space + index * singleWidth
            rectF.top = centerVertical - wavMode.value
            rectF.right = index * space + index * singleWidth + singleWidth
            rectF.bottom = centerVertical + wavMode.value
            canvas?.drawRoundRect(rectF, radio, radio, paint)
        }
    }

    fun start() {
        resetView()
        // Cancelling the previous task stops repeated start() calls from running two tasks that
        // would each step the bars.
        timerTask?.cancel()
        val task = object : TimerTask() {
            override fun run() {
                // A bar at 24 flips to shrinking and becomes 23; a bar at 8 keeps growing to 9;
                // the clamps keep every value inside 8..24.
                lines.forEach {
                    if (it.value == max) {
                        it.add = false
                    }
                    if (it.value == max / 3) {
                        it.add = true
                    }
                    if (it.add) {
                        it.value = (it.value + variable).coerceAtMost(max)
                    } else {
                        it.value = (it.value - variable).coerceAtLeast(max / 3)
                    }
                }
                // postInvalidate is used because this runs on the Timer thread, not the UI thread.
                postInvalidate()
            }
        }
        timerTask = task
        try {
            // Runs at once, then every 40 ms; a failure to schedule is only logged.
            timer?.schedule(task, 0, 40)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停
     */
    fun pause() {
        try {
            timerTask?.cancel()
            timerTask = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Every bar is set to full half-height, so a paused meter shows five equal bars;
        // invalidate is called directly, so pause must run on the UI thread.
        lines.forEach {
            it.value = max
        }
        invalidate()
    }

    /**
     * 释放资源
     */
    fun release() {
        // The Timer is not recreated afterwards, so the view cannot animate again after release.
        pause()
        try {
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // Three times max (72 px) leaves room for the tallest bar's 48 px span around the centre.
        val maxHeight = max * 3

        //准备一个数组的长度,用来储存一次测量view宽的集合
        val lengthList = ArrayList<Float>()
        lengthList.add(0F)
        //执行测量(一次累加长度)
        lines.forEachIndexed { _, _ ->
            lengthList.add(lengthList.last() + singleWidth + space)
        }
        //得到真实短的长度
        val realWidth = lengthList.last() - space

        // Only AT_MOST uses the computed sizes; EXACTLY and UNSPECIFIED keep the spec size.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = realWidth.toInt()
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = maxHeight.toInt()
        }


        centerVertical = height / 2

        setMeasuredDimension(width, height)
    }
}
