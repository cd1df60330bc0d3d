package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of the grouped news lists. Its pages refresh and load more through
 * IXListViewListener (the page's refresh layout calls onRefresh / onLoadMore), as with
 * XRefreashListView.
 */
public class XRefreashExpandableListView extends ExpandableListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRefreashExpandableListView(Context context) {
        super(context);
    }

    public XRefreashExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
