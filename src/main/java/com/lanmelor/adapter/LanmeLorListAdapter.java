/*
 * Lists items with one row layout and holder for every view type, and opens an item on row tap, or
 * starts login first when the user is not logged in.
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
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.model.listitem.LanmeLorListItem;
import com.lanmelor.utils.LanmeLorItemClick;

import java.util.List;

public class LanmeLorListAdapter extends BaseRecyclerAdapter<LanmeLorListItem> implements View.OnClickListener {
    public LanmeLorListAdapter(Context context) {
        super(context);
    }

    public LanmeLorListAdapter(List<LanmeLorListItem> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The adapter itself is the click listener set on each row's root view.
        LanmeLorVideoStyleHolder holder = new LanmeLorVideoStyleHolder(LayoutInflater.from(context).inflate(R.layout.adapter_zimeit_listitem, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((LanmeLorVideoStyleHolder) holder).setData(getItem(position));
    }

    @Override
    public void onClick(View v) {
        // The position is taken from the parent RecyclerView at click time, so it stays correct
        // after items shift.
        int index = ((RecyclerView) (v.getParent())).getChildAdapterPosition(v);
        if (UserInfo.isLogin(v.getContext())) {
            LanmeLorItemClick.OpenLanmeLorItem(v.getContext(), getItem(index));
        } else {
            // The login source is set before login starts.
            LoginUtils.request_source = "自媒体视频";
            LoginUtils.invokeLogin(v.getContext());
        }
    }
}
