/*
 * Holds the views of an audio on-demand news row: the default audio layout, its inner base layout,
 * and a CMSFieldStyleHolder built over cmsStyleCollection with the column's CatalogItem. The
 * default style's NewsListViewBaseStyleHolder is made lazily by initDefaultStyleHolder, which the
 * adaptor calls before it binds the default style.
 */
package com.fenralia.app.newsmodule.adaptor.audio.vod;

import android.view.View;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;

/**
 * 音频点播新闻的一行：默认样式和 CMS 自定义样式；默认样式 holder 缓存在其布局的 tag 里。
 */
public class AudioVodNewsViewHolder extends BaseCollectionStyleHolder {

    public View defaultAudioStyle;
    public View baseAudioStyleLayout;
    public NewsListViewBaseStyleHolder defaultStyleHolder;
    public CMSFieldStyleHolder cmsFieldStyleHolder;
    private final CatalogItem catalogItem;

    public AudioVodNewsViewHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        this.catalogItem = catalogItem;
        defaultAudioStyle = itemView.findViewById(R.id.defaultAudioStyle);
        baseAudioStyleLayout = itemView.findViewById(R.id.baseAudioStyleLayout);
        cmsFieldStyleHolder = new CMSFieldStyleHolder(itemView.findViewById(R.id.cmsStyleCollection), null, catalogItem);
    }

    public void initDefaultStyleHolder() {
        // The holder lives in baseAudioStyleLayout's tag, so it is built once per layout view.
        // Every call, the first as well as later ones, reads it back from that tag.
        if (baseAudioStyleLayout.getTag() == null) {
            defaultStyleHolder = new NewsListViewBaseStyleHolder(baseAudioStyleLayout, catalogItem);
            baseAudioStyleLayout.setTag(defaultStyleHolder);
        }
        defaultStyleHolder = (NewsListViewBaseStyleHolder) baseAudioStyleLayout.getTag();
    }
}
