package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. The base bind tags each row's itemView with its
 * position (R.id.recyclerItemTag) and makes this adapter its click listener; a row tap reaches
 * onItemClick with the row's position and item, then the item click listener (a user's tap).
 */
public abstract class BaseRecyclerAdapterX<T> extends BaseRecyclerAdapter<T> implements View.OnClickListener {
    protected Context context;
    protected List<T> data = new ArrayList<>();

    public BaseRecyclerAdapterX(Context context) {
        super(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /** Shows this list instead (none: an empty one). */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Appends items after the shown ones (none: nothing changes). */
    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) return;
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** The row layout, inflated into parent's layout params without attaching it. */
    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(R.id.recyclerItemTag, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Object position = v.getTag(R.id.recyclerItemTag);
        if (position instanceof Integer) {
            onItemClick((Integer) position, getItem((Integer) position));
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) position, true, this);
            }
        }
    }

    /** A tap on the row at position; subclasses open the item. */
    public void onItemClick(int position, T item) {
    }
}
