package com.fenralia.app.newsmodule.view.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner's pager: user paging can be turned off, and it tells whether a finger is dragging it
 * while the banner does not loop (auto paging waits until the finger is lifted).
 */
public class ViewPagerX extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    boolean allowUserScroll = true;
    boolean loop = true;
    private boolean handTouchFromNoLoop;

    public ViewPagerX(Context context) {
        super(context);
    }

    public ViewPagerX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isHandTouchFromNoLoop() {
        return handTouchFromNoLoop;
    }

    @Override
    public PagerAdapter getAdapter() {
        return (PagerAdapter) super.getAdapter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            handTouchFromNoLoop = !loop && allowUserScroll;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handTouchFromNoLoop = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowUserScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowUserScroll && super.onTouchEvent(ev);
    }
}
