/*
 * Pages a banner over groups of rank entries. Each page holds a list of WikiRankList and gets a
 * vertical RecyclerView driven by a fresh MilitaryEncyclopediaItemAdapter. That adapter receives
 * the page position and the rank type given to this constructor. Tapping an entry opens it as an
 * article of type 37.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MilitaryEncyclopediaAdapter<A> extends BannerAdapter<List<WikiRankList>, MilitaryEncyclopediaHolder> {


    public MilitaryEncyclopediaAdapter(List<List<WikiRankList>> wikiRankList, int rankType) {
        super(wikiRankList);
        this.rankType = rankType;
    }

    /**
     * 用于控制每页是否显示标题摘要
     */
    public boolean showTitle = true;


    /**
     * 用于控制计数每页标题
     */
    public int title_position;

    private int rankType;

    @Override
    public MilitaryEncyclopediaHolder onCreateHolder(ViewGroup parent, int viewType) {
        MilitaryEncyclopediaHolder holder = new MilitaryEncyclopediaHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item__banner_component98, parent, false));
        // MATCH_PARENT on both sides makes every page fill the banner.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindView(MilitaryEncyclopediaHolder holder, List<WikiRankList> list, int position, int size) {
        holder.rvMilitary.setLayoutManager(new LinearLayoutManager(holder.rvMilitary.getContext()));

        // The page position becomes the item adapter's indexOfList, which picks that page's set of
        // rank icons.
        MilitaryEncyclopediaItemAdapter adapter = new MilitaryEncyclopediaItemAdapter(R.layout.item_component98, position);
        adapter.rankType = rankType;
        holder.rvMilitary.setAdapter(adapter);
        adapter.setNewData(list);
        // The click builds a bare ArticleItem carrying only the entry's id and type 37, and passes
        // no catalog item.
        adapter.setOnItemClickListener((adapter1, view, position1) -> {
            WikiRankList data = (WikiRankList) adapter1.getItem(position1);
            ArticleItem articleItem = new ArticleItem();
            articleItem.setId(data.getId());
            articleItem.setType(37);
            NewsItemClickUtils.OpenItemNewsHandle(view.getContext(), 37, articleItem, null);
        });
    }
}
