/*
 * A ListView that can act as a nested-scrolling child, so a nested-scrolling parent can take part
 * in its scrolls and flings. Every NestedScrollingChild method is handed unchanged to one
 * NestedScrollingChildHelper, which keeps the enabled flag and the current parent.
 */
package com.lanmelor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class MyListView extends ListView implements NestedScrollingChild {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nested scrolling is switched on only on API 21 and above; below that the helper keeps
        // its default setting.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);  //5.0以上激活嵌套滑动功能
        }
    }

    /**
     * Instance initializers run right after super(), so the helper already exists when the
     * constructor body calls setNestedScrollingEnabled.
     */
    private final NestedScrollingChildHelper mScrollingChildHelper = new NestedScrollingChildHelper(this);

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Returns whether a parent accepted the scroll on the given axes; the dispatch methods
        // below reach a parent only after this call has found one.
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
