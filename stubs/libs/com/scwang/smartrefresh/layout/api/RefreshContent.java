// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the scrolling content inside a refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshContent {
    View getView();
}
