/*
 * A RelativeLayout that, on every touch event it dispatches, tells its parent not to intercept, so
 * the parent cannot take over gestures that start inside this container.
 */
package com.fenralia.appcloud.project.gxapp.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class MapFgContainer @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):RelativeLayout(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Repeated on each event because a ViewGroup clears the disallow flag when a new gesture
        // starts with ACTION_DOWN.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
