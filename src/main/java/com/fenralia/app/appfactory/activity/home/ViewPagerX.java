/*
 * Pager that handles no touches itself and cuts child gestures once a drag turns horizontal.
 * dispatchTouchEvent records the down point and manages blockFlag; onInterceptTouchEvent, which
 * the superclass dispatch calls, compares the move from that point with the touch slop and claims
 * the gesture once it is mostly horizontal.
 */
package com.fenralia.app.appfactory.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerX extends ViewPager {
    public ViewPagerX(@NonNull Context context) {
        super(context);
    }

    public ViewPagerX(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        
        // Returning false for every event means this pager consumes no touch itself, so a swipe
        // does not turn pages through this view.
        return false;
    }

    private float downX;
    private float downY;

    /**
     * True from a horizontal interception until the next DOWN, UP or CANCEL.
     */
    private boolean blockFlag = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.w("getAction", "event.getAction():" + ev.getAction() + " slop:" + ViewConfiguration.get(getContext()).getScaledTouchSlop());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN resets the flag and records the point, then falls through into the MOVE
                // branch, which passes the event to the superclass because the flag is clear.
                blockFlag = false;
                downX = ev.getX();
                downY = ev.getY();
                Log.w("DDD", "downX:" + downX + "  downY:" + downY);
            case MotionEvent.ACTION_MOVE:
                // once a horizontal drag has been intercepted, swallow the rest of the gesture
                if (blockFlag) {
                    return false;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            // CANCEL falls through into UP; both clear the flag and still pass the event on.
            case MotionEvent.ACTION_CANCEL:
                blockFlag = false;
            case MotionEvent.ACTION_UP:
                blockFlag = false;
                return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.w("getAction", "event.getAction():" + ev.getAction() + " slop:" + ViewConfiguration.get(getContext()).getScaledTouchSlop());
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float xDis = Math.abs(ev.getX() - downX);
            float yDis = Math.abs(ev.getY() - downY);

            Log.w("DDD", "xDis:" + xDis + "  yDis:" + yDis);

            // Needs the horizontal distance to exceed both the vertical one and the slop. For
            // example, a down at (100,200) and a move to (130,205) give 30 against 5, which is
            // claimed when the slop is below 30.
            if (xDis > yDis && xDis > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                Log.e("DDD", "onInterceptTouchEvent********************************");
                blockFlag = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
