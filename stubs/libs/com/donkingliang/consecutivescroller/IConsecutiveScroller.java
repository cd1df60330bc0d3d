// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller): a child that tells which of its views scroll.
package com.donkingliang.consecutivescroller;

import android.view.View;

import java.util.List;

public interface IConsecutiveScroller {
    /** The view that scrolls now, e.g. the shown page of a pager. */
    View getCurrentScrollerView();

    /** All views that can scroll, e.g. every page of a pager. */
    List<View> getScrolledViews();
}
