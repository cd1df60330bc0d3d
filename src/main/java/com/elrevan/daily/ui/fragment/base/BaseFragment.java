/*
 * Keeps the context from onAttach for subclasses and requires each subclass to implement
 * clickToRefresh.
 */
package com.elrevan.daily.ui.fragment.base;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * 电子报各页的基类：clickToRefresh 是“点击重试/刷新”时重新加载本页数据；mContext 是本页所附着的页面，
 * toast 在其上弹出一条短提示。
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected void toast(String msg) {
        // Before onAttach, mContext is null and the toast is skipped.
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void clickToRefresh();
}
