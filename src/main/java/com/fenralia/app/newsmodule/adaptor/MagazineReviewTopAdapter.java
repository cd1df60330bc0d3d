/*
 * Shows a list of strings as selectable labels and highlights the one at currPosition. The
 * selection changes in two ways: a caller can set it with setCurrPosition, or the user can tap a
 * different row. Both ways rebind every row through notifyDataSetChanged, so the old highlight is
 * cleared and the new one is drawn. Only a tap on a row other than the current one updates the
 * selection and notifies the optional click listener, and it does so after the selection has
 * changed.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase;

import java.util.List;

public class MagazineReviewTopAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Index of the highlighted row; it starts at 0, so the first label is highlighted until
     * something changes it.
     */
    private int currPosition = 0;

    public MagazineReviewTopAdapter(Context mContext, List<String> topNameList) {
        super(topNameList, mContext);
    }

    /**
     * Lets the owning screen move the highlight, for example to follow a pager, without calling
     * the click listener.
     */
    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_magezine_review_top_layout, parent, false);
        return new ViewHolderBase(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(getData().get(position));
        // The lambda captures the position it was bound with; because every change calls
        // notifyDataSetChanged, each row is rebound and picks up a fresh position.
        holder.itemView.setOnClickListener(v -> {
            // A repeated tap on the row that is already selected returns here, so neither a redraw
            // nor the listener happens.
            if (currPosition == position) {
                return;
            }
            currPosition = position;
            notifyDataSetChanged();
            if (mItemClickListener != null) {
                mItemClickListener.itemClick(position);
            }
        });
        // Both branches set the text colour and the background, so a recycled row never keeps the
        // style of the row it showed before.
        if (currPosition == position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#D43D3D"));
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.bg_e41d1d_line_2));
        } else {
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#222222"));
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.bg_f8f8f8_2));
        }
    }

    /**
     * Stays null until setCheckItemClickListener is called; until then, taps only move the
     * highlight.
     */
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void itemClick(int p);
    }

    public void setCheckItemClickListener(ItemClickListener ItemClickListener) {
        mItemClickListener = ItemClickListener;
    }
}
