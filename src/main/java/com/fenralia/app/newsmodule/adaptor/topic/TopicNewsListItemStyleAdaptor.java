/*
 * Binds a topic row: setNewsTypeViewHolderData takes the holder cached in the row view's tag,
 * building it on first use, and hands it to setViewHolderData, which picks the CMS style or the
 * default style.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;

/**
 * 专题新闻列表的样式适配器。
 * 一行先试 CMS 自定义样式（有且能显示时到此为止），否则显示默认样式（扩展样式区隐藏）。
 */
public class TopicNewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {

    public TopicNewsListItemStyleAdaptor() {
    }

    public TopicNewsListItemStyleAdaptor(Context context) {
        super(context);
    }

    public TopicNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        TopicNewsViewHolder holder = (TopicNewsViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new TopicNewsViewHolder(convertView, catalogItem);
            convertView.setTag(holder);
        }
        setViewHolderData(convertView, holder, item);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_topic_collection;
    }

    public void setViewHolderData(View convertView, TopicNewsViewHolder holder, ArticleItem item) {
        // Hidden first: a recycled row may still show the CMS style of an earlier item.
        holder.cmsFieldStyleHolder.hide();
        if (item.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(item)) {
            return;
        }
        // Both areas are set on every bind because the row view may be recycled from one that
        // showed either of them.
        holder.extraTopicStyle.setVisibility(View.GONE);
        holder.defaultTopicStyle.setVisibility(View.VISIBLE);
        // initDefaultStyleHolder runs before setBaseNewsItemData, which reads
        // holder.defaultStyleHolder. The data is bound into baseTopicStyleLayout, and the cast
        // requires that to be a ViewGroup.
        holder.initDefaultStyleHolder();
        setBaseNewsItemData((ViewGroup) holder.baseTopicStyleLayout, holder.defaultStyleHolder, item);
    }
}
