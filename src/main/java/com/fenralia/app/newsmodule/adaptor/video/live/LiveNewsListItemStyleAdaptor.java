/*
 * Binds a live row: setNewsTypeViewHolderData reuses the holder kept in the row view's tag and
 * creates it with the play listener on the first bind. setViewHolderData then shows either the CMS
 * style or the default style.
 */
package com.fenralia.app.newsmodule.adaptor.video.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

/**
 * 直播新闻列表的样式适配器（点播放交给 playClickListener）。
 * 一行先试 CMS 自定义样式（有且能显示时到此为止），否则显示默认样式（扩展样式区隐藏）。
 */
public class LiveNewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {

    public LiveNewsListItemStyleAdaptor() {
    }

    public LiveNewsListItemStyleAdaptor(Context context) {
        super(context);
    }

    public LiveNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    /**
     * Only this constructor stores playClickListener, and holders built later receive it; adaptors
     * made with the other constructors pass on whatever the base class holds.
     */
    public LiveNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem, PlayClickListener playClickListener) {
        super(context, catalogItem);
        this.playClickListener = playClickListener;
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        LiveNewsViewHolder holder = (LiveNewsViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new LiveNewsViewHolder(convertView, playClickListener, catalogItem);
            convertView.setTag(holder);
        }
        setViewHolderData(convertView, holder, item);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_live_collection;
    }

    public void setViewHolderData(View convertView, LiveNewsViewHolder holder, ArticleItem item) {
        // Hidden first: a recycled row may still show the CMS style of an earlier item.
        holder.cmsFieldStyleHolder.hide();
        if (item.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(item)) {
            // The default area is hidden on the CMS path so that a recycled row which last showed
            // the default style does not show both.
            holder.defaultLiveStyle.setVisibility(View.GONE);
            return;
        }
        // The extra area is hidden and the default area shown on every bind, since the row view
        // may come from any earlier item.
        holder.extraLiveStyle.setVisibility(View.GONE);
        holder.defaultLiveStyle.setVisibility(View.VISIBLE);
        // The default holder must exist before setBaseNewsItemData reads
        // holder.defaultStyleHolder, and baseLiveStyleLayout must be a ViewGroup for the cast.
        holder.initDefaultStyleHolder();
        setBaseNewsItemData((ViewGroup) holder.baseLiveStyleLayout, holder.defaultStyleHolder, item);
    }
}
