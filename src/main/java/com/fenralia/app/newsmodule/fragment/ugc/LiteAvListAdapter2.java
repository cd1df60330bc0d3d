package com.fenralia.app.newsmodule.fragment.ugc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvCatalog;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvStartMod;

import java.util.ArrayList;
import java.util.List;

/**
 * The short videos of a list (two columns): cover, title, plays. A tap opens the player on the
 * tapped video with the whole list, the page it came from, and the navigate or catalog to go on
 * loading from.
 */
public class LiteAvListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ArticleItem> data = new ArrayList<>();
    private String navigateId;
    private String catalogId;
    private int pageIndex = 1;

    public LiteAvListAdapter2(Context context) {
        this.context = context;
    }

    public List<ArticleItem> getData() {
        return data;
    }

    public void addData(List<ArticleItem> items) {
        if (items == null || items.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int start = data.size();
        data.addAll(items);
        if (start == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(start, items.size());
    }

    public void setNavigateId(String navigateId) {
        this.navigateId = navigateId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.aappfactory_itemliststyle_liteav, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        new LiteAvItemHolder(holder.itemView).setViewHolderData(data.get(position));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos < 0) return;
            // A catalog's list goes on loading by catalog (no navigate id), a navigate's by its id.
            LiteAvStartMod mod = new LiteAvStartMod(new ArrayList<>(data), pageIndex, pos, 0,
                    catalogId == null ? navigateId : null, catalogId == null ? null : new LiteAvCatalog(catalogId, null, "2"));
            LiteAvDetailActivity.startActivity(context, mod, -1);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
