/*
 * A SwipeMenuListView that ignores null adapters and otherwise behaves like its parent.
 */
package com.fenralia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SwipeMenuListViewFix extends SwipeMenuListView {

    public SwipeMenuListViewFix(Context context) {
        super(context);
    }

    public SwipeMenuListViewFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwipeMenuListViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Returning early leaves any previously set adapter in place, so passing null cannot be
        // used to detach it.
        if (adapter==null)return;
        super.setAdapter(adapter);
    }
}
