/*
 * When intercept is true, this RelativeLayout claims every touch event, so its children stop
 * receiving touches. When it is false, normal RelativeLayout interception applies.
 */
package com.fenralia.app.newsmodule.pay

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * 拦截点击事件
 */
class InterceptEventRelativeLayout(context: Context?, attributeSet: AttributeSet?): RelativeLayout(context, attributeSet) {

    var intercept = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (intercept) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }
}
