/*
 * A ViewPager for the ConsecutiveScroller library that reports the scrollable view of each page
 * and can have its horizontal scrolling switched off through setNoScroll. Each page child is taken
 * to be a FrameLayout whose first child is the view the scroller works with.
 */
package com.lanmelor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.donkingliang.consecutivescroller.ConsecutiveViewPager;

import java.util.ArrayList;
import java.util.List;

public class MConsecutiveViewPager extends ConsecutiveViewPager {
    /**
     * 是否禁止横向滑动
     */
    private boolean noScroll = false;

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (noScroll)
            return false;
        else
            return super.canScrollHorizontally(direction);
    }

    public MConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getCurrentScrollerView() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            FrameLayout layout = (FrameLayout) getChildAt(i);
            // Picks the page whose left edge lines up with the scroll position; with padding 0 and
            // pages 1080 px wide, scrollX 1080 selects the page at x 1080, which is the second
            // page.
            if (layout.getX() == getScrollX() + getPaddingLeft()) {
                return layout.getChildAt(0);
            }
        }

        // When no page lines up exactly, the pager itself is returned.
        return this;
    }

    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                FrameLayout layout = (FrameLayout) getChildAt(i);
                views.add(layout.getChildAt(0));
            }
        }
        return views;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
