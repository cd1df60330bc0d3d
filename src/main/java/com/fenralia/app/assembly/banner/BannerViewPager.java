package com.fenralia.app.assembly.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a banner or grid component. With whenMoreThan1Intercept set and more than one page,
 * it keeps a touch for itself (the outer list or pager does not take the swipe), so its own pages
 * can be swiped.
 */
public class BannerViewPager extends ViewPager {
    public boolean whenMoreThan1Intercept = false;

    public BannerViewPager(@NonNull Context context) {
        super(context);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (whenMoreThan1Intercept && getAdapter() != null && getAdapter().getCount() > 1 && getParent() != null) {
            int action = ev.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
