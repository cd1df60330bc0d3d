// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller): a ViewPager for a ConsecutiveScrollerLayout; the
// shown page's view is the one that scrolls.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ConsecutiveViewPager extends ViewPager implements IConsecutiveScroller {

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getCurrentScrollerView() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (page.getLeft() == getScrollX() + getPaddingLeft()) return page;
        }
        return this;
    }

    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) views.add(getChildAt(i));
        return views;
    }
}
