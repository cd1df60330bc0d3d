/*
 * A ScrollView that decides for itself when to take move events from its children. While canScroll
 * is false it never intercepts moves; while true it takes downward drags unless already at the
 * top, and upward drags while scrollY is at most scrollDistance (590 unless changed).
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    private static final String TAG = "XScrollView";
    private float mLastY;
    private boolean canScroll = false;
    private int scrollDistance = 590;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!canScroll) {
                    return false;
                }
                // Compares against the raw Y saved on the down event. Example: at scrollY 0 a
                // downward drag returns false, so the child keeps it.
                if (ev.getRawY() - mLastY > 0) {//向下滑
                    return getScrollY() != 0;
                }
                //向上滑
                return getScrollY() <= scrollDistance;
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.w(TAG, "onTouchEvent   scrollDistance " + getScrollY() + "   " + ev);
        return super.onTouchEvent(ev);
    }


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setScrollDistance(int scrollDistance) {
        this.scrollDistance = scrollDistance;
    }
}
