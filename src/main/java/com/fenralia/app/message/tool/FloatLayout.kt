/*
 * A ConstraintLayout that the user can drag by touch and that snaps to the left or right screen
 * edge when released. Both onInterceptTouchEvent and onTouchEvent pass each event to updateView.
 * That method records the down point, moves the view by the finger delta while clamping y, and on
 * release animates x to an edge. Once a drag is detected, mIsDrug makes both methods return true,
 * so this view keeps the gesture.
 */
package com.fenralia.app.message.tool

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenralia.app.newsmodule.R

class FloatLayout : ConstraintLayout {
    /**
     * These hold the down point in view-local coordinates. They are not updated on move: the view
     * shifts by the same delta, so the finger stays over the same local point.
     */
    private var lastX = 0
    private var lastY = 0
    /**
     * Reset to false on every ACTION_DOWN, then latched to true once a move reaches 2 px, and kept
     * until the next down.
     */
    private var mIsDrug = true
    //屏幕移动辅助值
    private val screenWidth = context.resources.displayMetrics.widthPixels
    private val screenHeight = this.resources.displayMetrics.heightPixels
    /**
     * Set on each release after a drag: true when the view snapped to the left edge.
     */
    var isLeft = false

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // updateView runs first so the return value reflects this event. Until a drag starts,
        // default handling keeps clicks working.
        updateView(event)
        return if (!mIsDrug) {
            return super.onTouchEvent(event)
        } else mIsDrug
    }

    private fun updateView(event: MotionEvent) {
        val rawX = event.x
        val rawY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mIsDrug = false
                lastX = rawX.toInt()
                lastY = rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - lastX
                val dy = rawY - lastY
                Log.e("mmm--", "$dy,,$dx")
                //移动距离>=2像素则视为拖动
                if (!mIsDrug) mIsDrug = Math.sqrt((dx * dx + dy * dy).toDouble()) >= 2
                val originalX = x
                val originalY = y
                val desX = originalX + dx
                var desY = originalY + dy

                //控件底部超出屏幕，置底处理
                val ykMaxLength = height
                // Lowest allowed y. For example, screenHeight 2000, height 200 and dimen70 at 140
                // px give 1660.
                val maxVy = screenHeight - ykMaxLength-resources.getDimension(R.dimen.dimen70).toInt()
                //控件顶部超出屏幕，置顶处理
                if (desY < resources.getDimension(R.dimen.dimen15).toInt()) desY = resources.getDimension(R.dimen.dimen15)
                //控件底部超出屏幕，置底处理
                else if (desY > maxVy) desY = maxVy.toFloat()
                // x is not clamped while moving; the release animation puts the view at an edge.
                x = desX
                y = desY
            }
            MotionEvent.ACTION_UP -> {
                // Taps that never reached the 2 px threshold leave the position unchanged.
                if (mIsDrug) {
                    val bX = (screenWidth / 2).toFloat() //屏幕中线位置
                    //准备动画
                    val statusHeight = resources.getDimensionPixelSize(R.dimen.dimen13)
                    val nbStatusHeight = resources.getDimensionPixelSize(R.dimen.dimen20)
                    val bottomHeight = resources.getDimensionPixelSize(R.dimen.dimen70)
                    //左右换边
                    if (event.rawX <= bX) {
                        isLeft=true
                        animate().setInterpolator(LinearInterpolator())
                            .setDuration(300)
                            .x(0.toFloat()).start()
                    } else {
                        isLeft=false
                        // Aligns the view's right side with the screen: for example, screenWidth
                        // 1080 and view width 200 give 880.
                        val desX = screenWidth - width
                        animate().setInterpolator(LinearInterpolator())
                            .setDuration(300)
                            .x(desX.toFloat()).start()
                    }
                }
            }
        }
    }

    /**
     * Sees events bound for children too. Once the move counts as a drag, returning true takes the
     * rest of the gesture from them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        updateView(ev)
        return if (!mIsDrug) {
            super.onInterceptTouchEvent(ev)
        } else mIsDrug
    }
}
