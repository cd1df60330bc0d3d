/*
 * Lists magazine program sections, each with a header title and a nested vertical list of its
 * articles. Every outer holder owns one item adapter, created once; setData shows or hides the
 * header and divider and swaps the nested data. Tapping an article's child view builds an
 * ArticleItem from its record and opens MagazineDetailActivity. Neither setListData nor
 * addListData notifies the adapter, so callers must notify it themselves.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.tools.DoubleUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.MagazineDetailActivity;
import com.fenralia.app.newsmodule.model.MagazineProgramBean;

import java.util.ArrayList;

public class MagazineProgramAdapter extends RecyclerView.Adapter<MagazineProgramAdapter.MagazineProgramHolder>{
    /**
     * Owned list that is never reassigned; the setters copy elements in, so replacing the caller's
     * list does not change the one shown here.
     */
    private ArrayList<MagazineProgramBean> listData = new ArrayList<>();

    public void setListData(ArrayList<MagazineProgramBean> listData) {
        this.listData.clear();
        this.listData.addAll(listData);
    }

    public void addListData(ArrayList<MagazineProgramBean> listData) {
        this.listData.addAll(listData);
    }

    @NonNull
    @Override
    public MagazineProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView gives the row its own layout params.
        return new MagazineProgramHolder(View.inflate(parent.getContext(), R.layout.adapter_magazine_list, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MagazineProgramHolder holder, int position) {
        holder.setData(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData!=null?listData.size():0;
    }

    /**
     * Inner class so click handling can use itemView's context to start the detail screen.
     */
    class MagazineProgramHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        MagazizneProgramItemAdapter adapter;

        TextView tvTitle;
        View view_line;
        View top;
        View root_view;
        public MagazineProgramHolder(View view) {
            super(view);
            top = view.findViewById(R.id.top);
            view_line = view.findViewById(R.id.view_line);
            recyclerView = view.findViewById(R.id.recyclerView);
            tvTitle = view.findViewById(R.id.tv_title);
            root_view = view.findViewById(R.id.root_view);

            // Each row gets a fresh layout manager and item adapter here, and later binds only
            // change the data.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
            adapter = new MagazizneProgramItemAdapter(R.layout.adapter_magazine_list_item);
            // Attaches the item adapter to this row's nested list.
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // A second tap within the short interval that DoubleUtils checks is ignored,
                    // so a double tap opens the detail screen only once.
                    if (DoubleUtils.isFastDoubleClick()) return;
                    // position belongs to the nested adapter, so the record comes from that
                    // adapter's data, not from listData.
                    MagazineProgramBean.ArticlePageRecordsBean  programBean = (MagazineProgramBean.ArticlePageRecordsBean) adapter.getData().get(position);

                    ArticleItem item = new ArticleItem();
                    item.setId(programBean.getId());
                    item.setTitle(programBean.getTitle());
                    item.setSubTitle(programBean.getSubTitle());
                    item.setAuthor(programBean.getProp3());
                    item.setUrl(programBean.getUrl());
                    item.setLogo(programBean.getLogo());
                    // A null or non-numeric type string throws NumberFormatException, and no
                    // detail screen opens.
                    item.setType(Integer.parseInt(programBean.getType()));
                    item.setSummary(programBean.getSummary());

                    // Only the fields copied above reach MagazineDetailActivity; the article body
                    // is passed as an empty string, not null.
                    item.setContent("");

                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), MagazineDetailActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("share", false);
                    itemView.getContext().startActivity(intent);
                }
            });
        }

        public void setData(MagazineProgramBean data) {
            // top1 means the section asks for its title to be shown; top2 means it has at least
            // one article.
            boolean top1 = (data != null && data.getTitleShowFlag() == 1) ? true : false;
            boolean top2 = (data != null && data.getArticlePageRecords() != null && data.getArticlePageRecords().size() > 0) ? true : false;
            // Four cases: flag set with articles shows the header without the divider; articles
            // but no flag hides both; flag with no articles shows the header and divider;
            // otherwise both are hidden.
            if (top1 && top2) {
                top.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.GONE);
            } else if (!top1 && top2) {
                top.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            } else if (top1 && !top2) {
                itemView.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            }else{
                top.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }

            // Title and nested data are replaced on every bind because the row and its adapter are
            // reused across sections.
            tvTitle.setText(data.getName());
            adapter.setNewData(data.getArticlePageRecords());
        }
    }
}
