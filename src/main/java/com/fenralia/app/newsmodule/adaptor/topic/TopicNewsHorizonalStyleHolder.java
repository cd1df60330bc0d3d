/*
 * Binds the horizontal topic style. getView looks up the list and gives it a horizontal layout
 * manager and an adapter carrying the catalog item. setCMSStyleItemData then fills the shared
 * title parts and swaps in the topic's articles. adapter and horizonalList are set only in
 * getView, so setCMSStyleItemData needs getView to have run first.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.BaseCMSStyleTag;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSStyleItemHandle;

import java.util.ArrayList;

/**
 * The small special-topic style (CMS style 6): the topic's title and its articles (special) in a
 * horizontal list; a tap on one opens it. A topic without articles hides the list.
 */
public class TopicNewsHorizonalStyleHolder extends BaseCMSStyleTag implements CMSStyleItemHandle {
    private RecyclerView horizonalList;
    private HorzionalTopicAdapter adapter;

    public TopicNewsHorizonalStyleHolder(View view, CatalogItem catalogItem) {
        super(view, catalogItem);
    }

    @Override
    public void getView() {
        super.getView();
        horizonalList = view.findViewById(R.id.topicHorizonalList);
        adapter = new HorzionalTopicAdapter(getContext());
        adapter.catalogItem = catalogItem;
        horizonalList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        horizonalList.setAdapter(adapter);
    }

    @Override
    public void setCMSStyleItemData(ArticleItem item) {
        inflate();
        setBaseInfo(item);
        // A null list and an empty list are treated alike: an item with zero articles puts an
        // empty list into the adapter, so a reused row shows none of the previous item's articles,
        // and the list is hidden.
        boolean hasArticles = item.getSpecial() != null && item.getSpecial().size() > 0;
        adapter.setData(hasArticles ? item.getSpecial() : new ArrayList<>());
        adapter.notifyDataSetChanged();
        horizonalList.setVisibility(hasArticles ? View.VISIBLE : View.GONE);
    }
}
