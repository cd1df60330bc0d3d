/*
 * Adapter for the follow list. Each LanmeLorListItem supplies its own item type, which picks a
 * holder layout, and binding goes through BaseLanmeLorDynamicViewHolder.setData with the item and
 * its position. onCreateViewHolder builds a holder subclass for types 1, 2, 3 and 5 and hands it
 * the adapter's controller and owner fragment. onBindViewHolder copies the adapter's catalogItem
 * into the holder before each setData call, so catalogItem is the one piece of shared state
 * refreshed on every bind.
 */
package com.lanmelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.lanmelor.controler.LanmeLorAttentionListController;
import com.lanmelor.model.listitem.LanmeLorListItem;

/**
 * 自媒体页面-关注 fragment recyclerView adapter
 */
public class LanmeLorAttentionAdapter extends BaseRecyclerAdapter<LanmeLorListItem> {

    public LanmeLorAttentionAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder receives the controller and owner fragment only when it is created. Set
        // setOwner and lanmeLorAttentionListController before the list creates its holders.
        BaseLanmeLorDynamicViewHolder viewHolder = null;
        // Types 2, 3 and 5 use BaseLanmeLorDynamicViewHolder subclasses, each with its own layout,
        // while type 1 uses the base class itself with the pure-text layout.
        switch (viewType) {
            // image dynamic
            case 2:
                viewHolder = new LanmeLorAttentionImgDynamicHolder(LayoutInflater.from(context).inflate(
                        R.layout.adapter_zimeitiattention_imgdynamic, parent, false));
                break;
            // video dynamic
            case 3:
                viewHolder = new LanmeLorAttentionVideoDynamicHolder(LayoutInflater.from(context).inflate(
                        R.layout.adapter_zimeitiattention_videodynamic, parent, false));
                break;
            // published dynamic
            case 5:
                viewHolder = new LanmeLorAttentionPublishDynamicHolder(LayoutInflater.from(context).inflate(
                        R.layout.adapter_zimeitiattention_publishedtdynamic, parent, false));
                break;
            // pure text dynamic
            case 1:
                viewHolder = new BaseLanmeLorDynamicViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.adapter_zimeitiattention_puretextdynamic, parent, false));

                break;
        }
        if (viewHolder != null) {
            viewHolder.lanmeLorAttentionListController = lanmeLorAttentionListController;
            viewHolder.setOwner(mOwner);
            return viewHolder;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseLanmeLorDynamicViewHolder viewHolder = (BaseLanmeLorDynamicViewHolder) holder;
        // catalogItem is copied on every bind, unlike the controller and owner, so a new value set
        // on the adapter reaches recycled holders the next time they are bound.
        viewHolder.catalogItem = catalogItem;
        viewHolder.setData(getItem(position),position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItem(position));
    }

    /**
     * Lets callers get an item's view type without knowing its position; the value is the item's
     * getItemType, used unchanged as the RecyclerView view type.
     */
    public int getItemViewType(LanmeLorListItem listItem) {
        return listItem.getItemType();
    }

    public void setOwner(BaseFragment mOwner) {
        this.mOwner = mOwner;
    }

    private BaseFragment mOwner;//当前fragment

    /**
     * Each holder keeps the value it received when it was created, so changing this field later
     * does not reach holders that already exist.
     */
    public LanmeLorAttentionListController lanmeLorAttentionListController;

    public CatalogItem catalogItem;
}
