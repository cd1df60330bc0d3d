package com.fenralia.app.quanzi.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.fenralia.app.quanzi.model.DongTaiBean;

import java.util.List;

/**
 * The user's own posts, grouped by year: the local year rows (isLocalGroup) show as headers, the
 * posts as content rows.
 */
public class MyZuoPinAdapter extends MultipleItemRvAdapter<DongTaiBean, BaseViewHolder> {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_GROUP = 1;

    public MyZuoPinAdapter(@Nullable List<DongTaiBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(DongTaiBean bean) {
        return bean.isLocalGroup() ? TYPE_GROUP : TYPE_CONTENT;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new MyZuoContentItemProvider());
        mProviderDelegate.registerProvider(new MyZuoGroupItemProvider());
    }
}
