/*
 * ViewPager whose paging can be switched off through the public notScroll flag, which defaults to
 * false. While the flag is true, both touch hooks return false, so the pager neither intercepts
 * nor consumes touches and its children still get them.
 */
package com.fenralia.app.appfactory.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MViewPager extends ViewPager {

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否禁止滑动
     */
    public boolean notScroll = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves the event unconsumed, so no drag or page change starts.
        if (notScroll) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets child views keep receiving the touch stream while paging is
        // disabled.
        if (notScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

}
