// Stand-in for the app's fork of Android-PullToRefresh (com.sbhandmark.pulltorefresh.library): the grid inside a
// PullToRefreshGridView.
package com.sbhandmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HeaderGridView extends GridView {
    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
