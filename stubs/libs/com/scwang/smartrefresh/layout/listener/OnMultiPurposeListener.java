// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): refresh, load-more, header/footer movement and state callbacks.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Unlike the library's interface, this one declares no header callbacks.
 */
public interface OnMultiPurposeListener extends OnRefreshLoadMoreListener {

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
