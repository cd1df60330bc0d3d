/*
 * Backs a RecyclerView with a list it owns. The page edits that same list through getData and then
 * notifies the adapter. Each bind loads one giver's avatar by URL and sets the nickname as its
 * accessibility text.
 */
package com.fenralia.app.newsmodule.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章底部打赏人头像墙：每人一个头像。数据由页面整体替换（getData().clear/addAll 后 notifyDataSetChanged）。
 */
public class GivenMoneyPeopleListAdapter extends RecyclerView.Adapter<GivenMoneyPeopleListAdapter.Holder> {

    private final Context context;
    /**
     * The list is final and never swapped, so callers change its contents in place and must notify
     * the adapter; getItemCount reads its size directly.
     */
    private final List<GivenMoneyResult.Meta> data = new ArrayList<>();

    public GivenMoneyPeopleListAdapter(Context context) {
        this.context = context;
    }

    public List<GivenMoneyResult.Meta> getData() {
        return data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_given_money_people, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GivenMoneyResult.Meta meta = data.get(position);
        // Loads the URL on every bind, so a recycled holder always gets the avatar of its new
        // position.
        GlideUtils.loadUrl(meta.avatar, holder.avatar);
        // The nickname becomes the content description, so accessibility services can name the
        // avatar.
        holder.avatar.setContentDescription(meta.nickname);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        Holder(View itemView) {
            super(itemView);
            // The avatar view is found once per holder and reused across later binds.
            avatar = itemView.findViewById(R.id.givenMoneyAvatar);
        }
    }
}
