/*
 * A LinearSmoothScroller whose two snap preferences are both SNAP_TO_START. The target item
 * therefore ends aligned with the list's start edge, whichever axis the layout scrolls.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 平滑滚动到目标项，并让它停在列表顶部（左端）。
 */
public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
