/*
 * Holds the parts of a link news row: a default style area, a base link layout, an extra style
 * area and a CMS style collection. Holders for the extra style and the base layout are cached in
 * their views' tags, so a recycled row reuses them. defaultStyleHolder stays null until
 * initBaseLinkStyleLayout runs, so that call must come before the holder is used. destroy releases
 * only the CMS holder.
 */
package com.fenralia.app.newsmodule.adaptor.link;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

public class LinkNewsViewHolder extends BaseCollectionStyleHolder implements SpiderObserver {
    public View defaultLinkStyle;//默认Link款式
    public View baseLinkStyleLayout;
    public View extraLinkStyle;
    //默认款式
    public NewsListViewBaseStyleHolder defaultStyleHolder;
    //扩展款式
    public LinkNewsExtraStyleHolder extraStyleHolder;
    //CMS扩展款式
    public CMSFieldStyleHolder cmsFieldStyleHolder;

    public LinkNewsViewHolder(View convertView, CatalogItem catalogItemx) {
        super(convertView, catalogItemx);
        defaultLinkStyle = convertView.findViewById(R.id.defaultLinkStyle);
        baseLinkStyleLayout = convertView.findViewById(R.id.baseLinkStyleLayout);
        extraLinkStyle = convertView.findViewById(R.id.extraLinkStyle);
        // A new extra-style holder is created only for a fresh view. Reading it back from the tag
        // on the next line covers both fresh and recycled views.
        if (extraLinkStyle.getTag() == null) {
            extraStyleHolder = new LinkNewsExtraStyleHolder(extraLinkStyle);
            extraLinkStyle.setTag(extraStyleHolder);
        }
        extraStyleHolder = (LinkNewsExtraStyleHolder) extraLinkStyle.getTag();
        // The CMS holder is rebuilt on each construction, with no play listener.
        cmsFieldStyleHolder = new CMSFieldStyleHolder(convertView.findViewById(R.id.cmsStyleCollection), null, catalogItemx);
    }

    /**
     * Creates the default style holder lazily, on the first call for this view, and then always
     * reads it from the tag.
     */
    public void initBaseLinkStyleLayout() {
        if (baseLinkStyleLayout.getTag() == null) {
            defaultStyleHolder = new LinkNewsDefaultStyleHolderTag(baseLinkStyleLayout, catalogItem);
            baseLinkStyleLayout.setTag(defaultStyleHolder);
        }
        defaultStyleHolder = (LinkNewsDefaultStyleHolderTag) baseLinkStyleLayout.getTag();
    }

    /**
     * Hides only the direct children of defaultLinkStyle; the container stays visible.
     * defaultLinkStyle must be a ViewGroup, or the cast throws.
     */
    public void hideDefaultStyleAllChildView() {
        for (int m = 0; m < ((ViewGroup) defaultLinkStyle).getChildCount(); m++) {
            ((ViewGroup) defaultLinkStyle).getChildAt(m).setVisibility(View.GONE);
        }
    }

    /**
     * Only the CMS holder is released here; the extra and default holders are left as they are.
     */
    @Override
    public void destroy() {
        if (cmsFieldStyleHolder != null) {
            cmsFieldStyleHolder.destroy();
        }
    }
}
