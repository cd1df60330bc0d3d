package com.lanmelor.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmelor.interfaces.ISubscribeData;

/**
 * Row holder of the subscribe lists; the adapters hand each row's data to onBindViewHolder.
 */
public abstract class BaseSubscribeViewHolder<T extends ISubscribeData> extends RecyclerView.ViewHolder {
    public BaseSubscribeViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void onBindViewHolder(T data);
}
