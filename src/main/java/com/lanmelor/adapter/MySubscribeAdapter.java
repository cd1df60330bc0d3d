/*
 * Feeds a list of PublicNumber items to two row types: view type 0 inflates a title row, and type
 * 1 inflates a content row. Each item's getType() chooses the type. Binding casts the item to
 * ISubscribeData and lets the holder fill its own views.
 */
package com.lanmelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.lanmelor.interfaces.ISubscribeData;
import com.lanmelor.model.attentionlist.PublicNumber;

public class MySubscribeAdapter extends BaseRecyclerAdapter<PublicNumber>{
    public MySubscribeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseSubscribeViewHolder holder = null;
        // Only view types 0 and 1 create a holder; any other type leaves holder null.
        switch (viewType){
           case 0:
               View vTitle = LayoutInflater.from(context).inflate(R.layout.my_sbuscribe_recycler_view_item_title, viewGroup, false);
               holder = new MySubscribeTitleViewHolder(vTitle);
               break;
            case 1:
                View vContent = LayoutInflater.from(context).inflate(R.layout.my_subscribe_recycler_view_item_content, viewGroup, false);
                holder = new MySubscribeContentViewHolder(vContent);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((BaseSubscribeViewHolder)viewHolder).onBindViewHolder((ISubscribeData) getData().get(i));
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getType();
    }
}
