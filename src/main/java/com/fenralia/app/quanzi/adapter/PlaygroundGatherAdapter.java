/*
 * Renders a list of HuaTiBean items as two row types: items flagged as local groups use the group
 * provider, and all others use the content provider. finishInitialize runs at the end of the
 * constructor, after super has taken the data, and is where the library calls
 * registerItemProvider.
 */
package com.fenralia.app.quanzi.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.fenralia.app.quanzi.model.HuaTiBean;

import java.util.List;

public class PlaygroundGatherAdapter extends MultipleItemRvAdapter<HuaTiBean, BaseViewHolder> {

    public static final int TYPE_GROUP = 0x01;
    public static final int TYPE_CONTENT = 0x00;

    public PlaygroundGatherAdapter(List<HuaTiBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(HuaTiBean bean) {
        if (bean.isLocalGroup()) {
            return TYPE_GROUP;
        }
        return TYPE_CONTENT;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new PlaygroundGatherGroupItemProvider());
        mProviderDelegate.registerProvider(new PlaygroundGatherContentItemProvider());
    }
}
