/*
 * Binds audio on-demand news rows. Each row view keeps an AudioVodNewsViewHolder in its tag.
 * Binding first hides the CMS field style. If the item has a CMS custom style that the holder
 * accepts, only that style is shown. Otherwise the default audio layout is made visible and filled
 * through the base news binding.
 */
package com.fenralia.app.newsmodule.adaptor.audio.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;

/**
 * 音频点播新闻列表的样式适配器：先试 CMS 自定义样式，否则显示默认样式。
 */
public class AudioVodNewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {

    public AudioVodNewsListItemStyleAdaptor() {
    }

    public AudioVodNewsListItemStyleAdaptor(Context context) {
        super(context);
    }

    public AudioVodNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        // The first bind creates the holder and stores it in the row's tag, so a recycled row
        // reuses it and skips its view lookups.
        AudioVodNewsViewHolder holder = (AudioVodNewsViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new AudioVodNewsViewHolder(convertView, catalogItem);
            convertView.setTag(holder);
        }
        setViewHolderData(convertView, holder, item);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_audio_vod_collection;
    }

    public void setViewHolderData(View convertView, AudioVodNewsViewHolder holder, ArticleItem item) {
        // Hiding first clears any CMS style left over from the item this recycled row showed
        // before.
        holder.cmsFieldStyleHolder.hide();
        if (item.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(item)) {
            return;
        }
        holder.defaultAudioStyle.setVisibility(View.VISIBLE);
        holder.initDefaultStyleHolder();
        setBaseNewsItemData((ViewGroup) holder.baseAudioStyleLayout, holder.defaultStyleHolder, item);
    }
}
