/*
 * Adapter for ISubscribeData lists in which each item's getType selects one of four holder kinds:
 * 0 title, 1 content, 2 new-style subscribe row, 3 search row. Binding is delegated to the
 * holder's own onBindViewHolder with the item at that position. The keyword kept by the adapter is
 * handed to type 2 rows when they are created and again on every bind, so calling setkeyWord and
 * then refreshing also updates recycled rows. isOld is fixed at construction and is passed only to
 * type 2 rows.
 */
package com.lanmelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.lanmelor.interfaces.ISubscribeData;

import java.util.List;

public class SubscribeMoreAdapter<T extends ISubscribeData> extends BaseRecyclerAdapter<T> {
    private String keyWord;
    public SubscribeMoreAdapter(Context context, boolean isOld) {
        super(context);
        this.isOld = isOld;
    }

    /**
     * This constructor leaves isOld at its default of false.
     */
    public SubscribeMoreAdapter(List<T> data, Context mContext) {
        super(data,mContext);
    }
    public void setkeyWord(String keyWord){
        this.keyWord = keyWord;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // title
            case 0:
                View titleView = LayoutInflater.from(context).inflate(R.layout.my_sbuscribe_recycler_view_item_title, parent,false);
                viewHolder = new MySubscribeTitleViewHolder(titleView);
                break;
            // content
            case 1:
                View contentView =  LayoutInflater.from(context).inflate(R.layout.my_subscribe_recycler_view_item_content, parent,false);
                viewHolder = new MySubscribeContentViewHolder(contentView);
                break;
            // new content
            case 2:
                View newConentView =  LayoutInflater.from(context).inflate(R.layout.x_subscribe_more_item, parent,false);
                viewHolder = new SubscribeMoreViewHolder(newConentView,isOld,keyWord);
                break;
            // search
            case 3:
                View searchView =  LayoutInflater.from(context).inflate(R.layout.subscribe_more_item, parent,false);
                viewHolder = new SubscribeMoreSearchViewHolder(searchView);
                break;
        }
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        BaseSubscribeViewHolder viewHolder = (BaseSubscribeViewHolder) holder;
        // The keyword is pushed again on every bind because a recycled row still holds the keyword
        // it got when it was created or last bound.
        if(viewHolder instanceof  SubscribeMoreViewHolder){
            ((SubscribeMoreViewHolder) viewHolder).setKeyword(keyWord);
        }
        viewHolder.onBindViewHolder(getData().get(position));
    }

    @Override
    public int getItemViewType(int position) {
       // The view type is the item's own getType; the cases in onCreateViewHolder cover 0 to 3.
       return getData().get(position).getType();
    }

    @Override
    public void setData(List<T> data) {
        super.setData(data);
    }

    public void destroy(){}
    private boolean isOld ;
}
