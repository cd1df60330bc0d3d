/*
 * Binds article rows for a list style that shows one large image, using the layout returned by
 * getLayoutResID and keeping one holder per row view in that view's tag. Each bind passes the
 * holder the article, a last-row flag and the catalog. Each holder it creates also receives the
 * play listener given at construction.
 */
package com.fenralia.app.newsmodule.adaptor.vr;

import android.content.Context;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

import java.util.List;

public class BigImageVRAdaptor extends BaseNewsListStyleItemAdaptor {
    /**
     * Handed to each new holder; with the first two constructors it stays null, so holders created
     * then receive null.
     */
    private PlayClickListener playClickListener;

    public BigImageVRAdaptor() {

    }

    public BigImageVRAdaptor(Context context) {
        super(context);
    }

    public BigImageVRAdaptor(Context Ctx, CatalogItem catalog, PlayClickListener playClickListener) {
        super(Ctx, catalog);
        this.playClickListener = playClickListener;
    }

    @Override
    public void setNewsTypeViewHolderData(ViewGroup viewGroup, ArticleItem article, int pos) {
        BigImageNoSliceLineHolder holder = (BigImageNoSliceLineHolder) viewGroup.getTag();
        // The tag caches the holder so a recycled row view is bound without new view lookups; the
        // first bind of a view finds no tag and creates and stores one.
        if (holder == null) {
            holder = new BigImageNoSliceLineHolder(viewGroup, this.playClickListener);
            viewGroup.setTag(holder);
        }
        // isLast is true only for the final position: with five items, pos 4 equals 5 - 1 and
        // gives true, any other pos gives false.
        setViewHolderData(holder, article, pos == this.getListContentData().size() - 1, catalogItem);
    }

    public void setViewHolderData(BigImageNoSliceLineHolder holder, ArticleItem article, boolean isLast, CatalogItem clicatalogItem) {
        holder.setViewHolderData(article, isLast, clicatalogItem);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.appfactoy_listitem_vr;
    }

    @Override
    public void setListContentData(List<ArticleItem> contents) {
        super.setListContentData(contents);
    }
}
