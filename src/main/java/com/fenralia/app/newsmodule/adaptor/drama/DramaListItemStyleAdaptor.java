/*
 * Binds drama rows for a list built on BaseNewsListStyleItemAdaptor. The base class asks for the
 * layout and calls setNewsTypeViewHolderData for each row, which hands off to setViewHolderData. A
 * DramaNewsListViewHolder is built once per row view and kept in that view's tag for reuse.
 */
package com.fenralia.app.newsmodule.adaptor.drama;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;

/**
 * 剧集（类型 21）列表的样式适配器：先试 CMS 自定义样式，否则显示默认剧集样式（扩展样式区隐藏）。
 */
public class DramaListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {

    public DramaListItemStyleAdaptor() {
    }

    public DramaListItemStyleAdaptor(Context context) {
        super(context);
    }

    public DramaListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        setViewHolderData(convertView, position);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_drama_collection;
    }

    public void setViewHolderData(View convertView, int position) {
        DramaNewsListViewHolder holder = (DramaNewsListViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new DramaNewsListViewHolder(convertView, catalogItem);
            convertView.setTag(holder);
        }
        ArticleItem item = getItem(position);
        // Hidden before every bind so that a recycled row drops a CMS style left from an earlier
        // item. If setCMSFieldStyle returns false, the row falls through to the default style
        // below.
        holder.cmsFieldStyleHolder.hide();
        if (item.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(item)) {
            return;
        }
        holder.extraVideoStyle.setVisibility(View.GONE);
        holder.defaultVideoStyle.setVisibility(View.VISIBLE);
        // Builds or reuses the default style holder so that defaultStyleHolder is set before
        // setBaseNewsItemData fills the base layout with the item.
        holder.initDefaultStyleHolder();
        setBaseNewsItemData((ViewGroup) holder.baseVideoStyleLayout, holder.defaultStyleHolder, item);
    }
}
