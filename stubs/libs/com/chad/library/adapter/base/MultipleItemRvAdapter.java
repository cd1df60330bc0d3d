// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an adapter that hands each view type to a registered BaseItemProvider.
// Subclasses register providers in registerItemProvider(), which finishInitialize() calls.
package com.chad.library.adapter.base;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mProviderDelegate.getItemProviders().get(viewType).layout();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindItem(V holder, T item, int position) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(holder.getItemViewType());
        provider.mContext = holder.itemView.getContext();
        provider.convert(holder, item, position);
    }
}
