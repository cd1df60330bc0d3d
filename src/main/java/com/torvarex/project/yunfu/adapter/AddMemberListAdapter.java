/*
 * Binds each found member to a row with avatar, nickname and a tick. The public set of chosen ids
 * is read only at bind time, so a caller that changes it must have the rows rebound before the
 * ticks follow.
 */
package com.torvarex.project.yunfu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX;
import com.torvarex.project.yunfu.model.QueryMemberListResult;

import java.util.LinkedHashSet;

/** The members found for adding to an organisation; a tapped row is reported, chosen ones show a tick. */
public class AddMemberListAdapter extends BaseRecyclerAdapterX<QueryMemberListResult.MemberItem> {
    /** The ids of the chosen members, in the order they were chosen. */
    public final LinkedHashSet<String> choosedMember = new LinkedHashSet<>();

    public AddMemberListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(inflate(R.layout.yunfu_adapter_addmember_item, parent)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        QueryMemberListResult.MemberItem item = getItem(position);
        ImageView avatar = holder.itemView.findViewById(R.id.memberAvatar);
        // The image is loaded into the recycled view on each bind, so a reused row shows this
        // member's avatar.
        Glide.with(context).load(item.avatar).into(avatar);
        ((TextView) holder.itemView.findViewById(R.id.memberName)).setText(item.nickname);
        // INVISIBLE rather than GONE keeps the tick's space, so rows line up whether chosen or
        // not.
        holder.itemView.findViewById(R.id.memberChosen).setVisibility(choosedMember.contains(item.id) ? View.VISIBLE : View.INVISIBLE);
    }
}
