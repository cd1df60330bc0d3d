/*
 * Keeps an author's articles in its own list and binds each one into the shared media row layout.
 * setListData replaces the list with the first page. addListData appends later pages and reports
 * only the new range, so existing rows are not rebound. Clicking a row opens its article by type.
 */
package com.lanmelor.details.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自媒体号作者的文章列表（SelfMediaDetailFragment）：每行标题、发布时间、有图时的图，视频（type 5）带播放标；
 * 点一行按文章类型打开它。type 是列表所属菜单的类型。
 */
public class SelfMediaDetailListAdapter extends RecyclerView.Adapter<SelfMediaDetailListAdapter.Holder> {
    /**
     * Used both to inflate rows and to open articles.
     */
    private final Context context;
    private final int type;
    /**
     * The adapter owns this list. Pages are copied in, so later changes to a caller's list do not
     * reach it.
     */
    private final List<ArticleItem> list = new ArrayList<>();

    public SelfMediaDetailListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** 第一页：替换已有的行 */
    public void setListData(List<ArticleItem> data) {
        // A null page simply clears the list.
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    /** 之后的页：接在后面 */
    public void addListData(List<ArticleItem> data) {
        // An empty page triggers no notification. For example, with 20 rows and 10 new items,
        // positions 20 to 29 are inserted.
        if (data == null || data.isEmpty()) return;
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public ArticleItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return list.get(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_media_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ArticleItem item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        // Falls back to the raw publishdate when the formatted one is empty.
        holder.tvDate.setText(TextUtils.isEmpty(item.getPublishdate_format()) ? item.getPublishdate() : item.getPublishdate_format());
        // Without a logo, the picture and the play mark are both hidden. With one, the play mark
        // shows only for type 5.
        if (TextUtils.isEmpty(item.getLogo())) {
            holder.guideImg.setVisibility(View.GONE);
            holder.ivVideo.setVisibility(View.GONE);
        } else {
            holder.guideImg.setVisibility(View.VISIBLE);
            FunKt.load(holder.guideImg, item.getLogo());
            holder.ivVideo.setVisibility(item.getType() == 5 ? View.VISIBLE : View.GONE);
        }
        // The tip is hidden on every row of this list.
        holder.tvNewsTip.setVisibility(View.GONE);
        // A new listener is set on each bind and captures that position's item, so a recycled row
        // opens its current article.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty CatalogItem goes along with the article, because the adapter holds no
                // catalog.
                NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, new CatalogItem());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvDate, tvNewsTip;
        final ImageView guideImg, ivVideo;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvNewsTip = itemView.findViewById(R.id.tvNewsTip);
            guideImg = itemView.findViewById(R.id.guideImg);
            ivVideo = itemView.findViewById(R.id.ivVideo);
        }
    }
}
