/*
 * A RelativeLayout that logs a warning under APPTAG each time a touch event reaches dispatch,
 * interception or its own touch handling. Each hook then defers to RelativeLayout, so touch
 * behavior is unchanged and the log shows the order of the calls.
 */
package com.torbenex.factory

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.RelativeLayout

class OutsourceFactoryHxy : RelativeLayout{

    val TAG = "APPTAG"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        Log.w(TAG, "onInterceptTouchEvent")
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.w(TAG, "dispatchTouchEvent")
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Log.w(TAG, "onTouchEvent")
        return super.onTouchEvent(event)
    }
}
