// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the classic text footer ("pull up to load more" / "release" / "loading" / "no more data").
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {

    private boolean noMoreData;

    /**
     * This stub builds only a title with fixed Chinese text. The library's footer also shows an
     * arrow and a progress view, and takes its texts from string resources.
     */
    public ClassicsFooter(Context context) {
        super(context, null, 0);
        addTitle("上拉加载更多");
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (noMoreData) return;
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                mTitleText.setText("释放立即加载");
                break;
            case LoadReleased:
            case Loading:
                mTitleText.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) mTitleText.setText(success ? "加载完成" : "加载失败");
        return super.onFinish(refreshLayout, success);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        mTitleText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return true;
    }
}
