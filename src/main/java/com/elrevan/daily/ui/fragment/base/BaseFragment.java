package com.elrevan.daily.ui.fragment.base;

import androidx.fragment.app.Fragment;

/**
 * 电子报各页的基类：clickToRefresh 是“点击重试/刷新”时重新加载本页数据。
 */
public abstract class BaseFragment extends Fragment {
    public abstract void clickToRefresh();
}
