/*
 * Lets an optional gesture detector see every touch event reaching this container without
 * consuming it, so the children still receive it and decide the return value.
 */
package com.zalsatia.media.player.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 播放器容器：设置了 [mGestureDetector] 时（VR 控制器不拦截触摸）先把触摸事件交给它，再照常分发给子 View。
 */
class XPlayerFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mGestureDetector: GestureDetector? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector's own return value is ignored.
        mGestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
