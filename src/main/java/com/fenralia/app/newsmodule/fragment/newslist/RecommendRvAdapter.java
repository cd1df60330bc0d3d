/*
 * Adapter for the recommendation strip that writes each article's title into the text_title view
 * of the layout passed to its constructor.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

public class RecommendRvAdapter extends BaseQuickAdapter<ArticleItem, BaseViewHolder> {

    public RecommendRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleItem articleItem) {
        baseViewHolder.setText(R.id.text_title, articleItem.getTitle());
    }
}
