/*
 * Holds the views of one short-drama list row: a default video style area, an extra style area and
 * a CMS field style collection, each driven by its own style holder. The two video-style holders
 * are cached in their host view's tag, so a recycled row reuses the holder it already has instead
 * of building another. The default style holder is created only by initDefaultStyleHolder, so
 * defaultStyleHolder stays null until that call. destroy releases only the CMS field holder.
 */
package com.fenralia.app.newsmodule.adaptor.drama;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.VirtualNewsDefaultStyleHolder;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

/**
 * 微短剧 列表页面的 holder
 */
public class DramaNewsListViewHolder extends BaseCollectionStyleHolder implements SpiderObserver {

    public NewsListViewBaseStyleHolder defaultStyleHolder;
    public DramaNewsExtraStyleHolder extraStyleHolder;
    public View baseVideoStyleLayout;
    public View defaultVideoStyle;
    public View extraVideoStyle;
    public CMSFieldStyleHolder cmsFieldStyleHolder;

    private CatalogItem catalogItem;
    public DramaNewsListViewHolder(View view, CatalogItem catalogItem) {
        super(view, catalogItem);
        this.catalogItem = catalogItem;
        defaultVideoStyle = view.findViewById(R.id.defaultVideoStyle);
        baseVideoStyleLayout = view.findViewById(R.id.baseVideoStyleLayout);

        extraVideoStyle = view.findViewById(R.id.extraVideoStyle);
        // A holder is created only for a view without a tag. A recycled view keeps the holder
        // attached on its first use.
        if (extraVideoStyle.getTag() == null) {
            extraStyleHolder = new DramaNewsExtraStyleHolder(extraVideoStyle);
            extraVideoStyle.setTag(extraStyleHolder);
        }
        extraStyleHolder = (DramaNewsExtraStyleHolder) extraVideoStyle.getTag();

        // Unlike the tag-cached holders, this holder is built anew each time the row holder is
        // constructed, with null passed as its second argument.
        cmsFieldStyleHolder = new CMSFieldStyleHolder(view.findViewById(R.id.cmsStyleCollection), null, catalogItem);
    }

    public void initDefaultStyleHolder(){
        if (baseVideoStyleLayout.getTag() == null) {
            defaultStyleHolder = new VirtualNewsDefaultStyleHolder(baseVideoStyleLayout, catalogItem);
            baseVideoStyleLayout.setTag(defaultStyleHolder);
        }
        // The tag must hold a VirtualNewsDefaultStyleHolder; any other object stored in this tag
        // would make this cast throw.
        defaultStyleHolder = (VirtualNewsDefaultStyleHolder) baseVideoStyleLayout.getTag();
    }

    /**
     * Hides every direct child of the default style area. The cast requires defaultVideoStyle to
     * be a ViewGroup.
     */
    public void hideDefaultStyleAllChildView(){
        for (int i = 0; i < ((ViewGroup) defaultVideoStyle).getChildCount(); i++) {
            ((ViewGroup) defaultVideoStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Hides every direct child of the extra style area. As with the default area, the view must be
     * a ViewGroup.
     */
    public void hideExtraStyleAllChildView(){
        for (int i = 0; i < ((ViewGroup) extraVideoStyle).getChildCount(); i++) {
            ((ViewGroup) extraVideoStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Only the CMS field holder is released here. The cached video-style holders stay on their
     * view tags.
     */
    @Override
    public void destroy() {
        if (cmsFieldStyleHolder != null) {
            cmsFieldStyleHolder.destroy();
        }
    }

}
