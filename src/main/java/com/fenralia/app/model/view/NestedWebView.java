/*
 * Passes vertical touch drags through NestedScrollingChildHelper. The parent first gets the chance
 * to take part of each move, WebView's own onTouchEvent scrolls the page with what is left, and
 * whatever the page did not scroll goes back to the parent. The parent may move this view on
 * screen during a drag. That movement is added up in nestedOffsetY and applied to a copy of every
 * event, so WebView sees the finger's path relative to where the gesture began. Each
 * NestedScrollingChild method only delegates to the helper, which needs this view set as enabled,
 * as each constructor does.
 */
package com.fenralia.app.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * WebView that takes part in nested scrolling: a vertical drag is offered to the scrolling parent
 * first (e.g. a collapsing toolbar), the page scrolls what is left, and what the page cannot scroll
 * goes back to the parent.
 */
public class NestedWebView extends WebView implements NestedScrollingChild {
    private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    /**
     * Filled by each dispatch with how far this view moved in its window; index 1 is the vertical
     * shift.
     */
    private final int[] scrollOffset = new int[2];
    /**
     * Filled by dispatchNestedPreScroll with how much the parent took; index 1 is vertical.
     */
    private final int[] scrollConsumed = new int[2];
    /**
     * Y of the previous event, corrected for the view's own movement, so the next delta counts
     * only finger travel.
     */
    private int lastY;
    /**
     * Total vertical shift the parent applied to this view since ACTION_DOWN; it is cleared on
     * every new gesture.
     */
    private int nestedOffsetY;

    public NestedWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is shifted and handed to WebView, which leaves the caller's event untouched; the
        // copy is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // Raw y, before any shift, used for the delta arithmetic.
        int eventY = (int) ev.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(event);
                lastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: lastY 500 and eventY 470 give deltaY
                // 30.
                int deltaY = lastY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // Example: the parent takes 20 of 30, which leaves 10 for the page. The event
                    // is moved back by the view's shift so WebView does not count that movement as
                    // finger travel.
                    deltaY -= scrollConsumed[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                lastY = eventY - scrollOffset[1];
                int oldY = getScrollY();
                result = super.onTouchEvent(event);
                // How far the page really scrolled. The rest of deltaY is reported as unconsumed.
                // Example: at the page top a downward drag of 10 gives scrolledY 0, and -10 goes
                // to the parent.
                int scrolledY = getScrollY() - oldY;
                if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;
            default:
                // Up, cancel and every other action, a second finger included, end the nested
                // scroll.
                result = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        event.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
