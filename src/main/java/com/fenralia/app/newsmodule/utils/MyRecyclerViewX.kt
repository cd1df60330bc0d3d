/*
 * Asks the parent not to intercept on every touch event, whatever its direction, so this list
 * keeps each gesture.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class MyRecyclerViewX(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    var tempX = 0f
    var tempY = 0f
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This runs before normal dispatch, including on ACTION_DOWN.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
