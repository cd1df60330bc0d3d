package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; subclasses make and bind the rows and report taps
 * to itemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /** the same context, under the name most subclasses read */
    protected Context context;
    protected List<T> mData;
    public ItemClickListener itemClickListener;

    /** A tap on row index; isFromAdaptor tells a user's tap from one the code makes. */
    public interface ItemClickListener {
        void onItemClick(int index, boolean isFromAdaptor, BaseRecyclerAdapter adapter);
    }

    public BaseRecyclerAdapter(Context context) {
        this(null, context);
    }

    public BaseRecyclerAdapter(List<T> data, Context context) {
        mContext = context;
        this.context = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows this list instead (none: an empty one). */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Appends a further page of items (none: nothing changes). */
    public void addAll(List<T> data) {
        if (data == null) return;
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
