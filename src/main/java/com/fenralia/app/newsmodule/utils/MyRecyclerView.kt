/*
 * Keeps horizontal drags inside this list. On each move it compares the horizontal and vertical
 * distance since the last event. When the horizontal one is larger, it asks the parent not to
 * intercept. For example, dx 12 and dy 5 blocks the parent, while dx 3 and dy 9 leaves vertical
 * scrolling to the parent.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.absoluteValue

class MyRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    var tempX = 0f
    var tempY = 0f
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //获取起始坐标
                tempX = ev.rawX
                tempY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                //水平方向滑动时禁止父容器拦截事件
                val disX = (ev.rawX - tempX).absoluteValue
                val disY = (ev.rawY - tempY).absoluteValue
                if (disX > disY) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                // Resetting on every move makes the comparison use the step since the previous
                // event, not the total since the finger went down.
                tempX = ev.rawX
                tempY = ev.rawY
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
