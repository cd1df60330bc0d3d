/*
 * A FrameLayout that tells an optional listener when an ACTION_UP passes through it, then
 * dispatches the event as usual.
 */
package com.fenralia.app.newsmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DispatchFrameLayout extends FrameLayout {

    /**
     * Set directly by callers; null means no notification.
     */
    public DispatchTouchEventInterf dispatchTouchEventInterf;

    public interface DispatchTouchEventInterf {
        void actionUp();
    }

    public DispatchFrameLayout(@NonNull Context context) {
        super(context);
    }

    public DispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared whole, so only the last finger lifting matches and
        // ACTION_POINTER_UP from a second finger does not; the listener runs before children
        // receive the event.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (dispatchTouchEventInterf != null) {
                dispatchTouchEventInterf.actionUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
