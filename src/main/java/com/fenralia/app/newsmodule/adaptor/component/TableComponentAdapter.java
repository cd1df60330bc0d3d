/*
 * Binds a list of ArticleItem tabs into RecyclerView cells and reports taps by position to a
 * PositionListener. The owner sets plain-text mode, table mode, the selected index and the data
 * through setters. None of these setters notifies the adapter, so the owner refreshes it
 * afterwards. Table mode is read only when a cell is created, while the other settings are read on
 * each bind.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of a table component: each element's icon (left out in plain-text mode) and title; the
 * selected tab's title takes the tint colour. A tap tells the listener the tab's position.
 */
public class TableComponentAdapter extends RecyclerView.Adapter<TableComponentAdapter.TableHolder> {
    private final Context context;
    private final PositionListener positionListener;
    /**
     * Replaced by setListContentData, not copied, so it is the caller's own list. If it is set to
     * null, getItemCount reports zero items.
     */
    private List<ArticleItem> listContentData = new ArrayList<>();
    private boolean plainText;
    private boolean table;
    /**
     * The position whose title gets the tint colour; every other title is #333333. It defaults to
     * 0, so the first tab shows as selected until this is set.
     */
    private int selectIndex;

    public TableComponentAdapter(Context context, PositionListener positionListener) {
        this.context = context;
        this.positionListener = positionListener;
    }

    public void setPlainText(boolean plainText) {
        this.plainText = plainText;
    }

    /**
     * In table mode the tabs share the list's width, at most four to a row width.
     */
    public void setTable(boolean table) {
        this.table = table;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setListContentData(List<ArticleItem> listContentData) {
        this.listContentData = listContentData;
    }

    @NonNull
    @Override
    public TableHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_component11_table, parent, false);
        if (table) {
            // The cell width is the parent's measured width split into min(4, count) parts, with
            // at least 1 part. For example, 1080 px with 6 tabs gives 270 px each and the row
            // scrolls, and 2 tabs gives 540 px each. The width is fixed when the holder is
            // created, so cells that already exist keep it if the count later changes.
            view.getLayoutParams().width = parent.getMeasuredWidth() / Math.max(1, Math.min(4, getItemCount()));
        }
        return new TableHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TableHolder holder, int position) {
        ArticleItem item = listContentData.get(position);
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(position == selectIndex ? DefaultBgUtil.getTintColor(context) : Color.parseColor("#333333"));
        holder.icon.setVisibility(plainText ? View.GONE : View.VISIBLE);
        if (!plainText) {
            ImageKitKt.loadX(holder.icon, item.getLogo(), 1, 0, false, null);
        }
        // Reads the adapter position at tap time rather than the bound position, so a tab that has
        // moved since binding reports where it is now.
        holder.itemView.setOnClickListener(v -> positionListener.onPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return listContentData == null ? 0 : listContentData.size();
    }

    static class TableHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        TableHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tableIcon);
            title = itemView.findViewById(R.id.tableTitle);
        }
    }
}
