// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): only the two-way refresh callback is used here
// (implemented by the app's base screens); no pull-to-refresh view of this library is used.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected PullToRefreshBase(Context context) {
        super(context);
    }
}
