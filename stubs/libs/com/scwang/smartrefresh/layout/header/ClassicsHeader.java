// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the classic text header ("pull down to refresh" / "release" / "refreshing" / "done").
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {

    /**
     * This stub builds only a title with fixed Chinese text. The library's header also has an
     * arrow, a progress view and a last-update line.
     */
    public ClassicsHeader(Context context) {
        super(context, null, 0);
        addTitle("下拉可以刷新");
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case RefreshReleased:
            case Refreshing:
                mTitleText.setText("正在刷新...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? "刷新完成" : "刷新失败");
        return super.onFinish(refreshLayout, success);
    }
}
