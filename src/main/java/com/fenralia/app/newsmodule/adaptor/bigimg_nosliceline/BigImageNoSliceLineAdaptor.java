/*
 * Adapter for big-image rows in the no-slice-line layout. It follows the same tag-cached holder
 * pattern as the plain big-image adapter but uses its own layout and holder type. Each new holder
 * receives the play click listener, which handles video playback clicks.
 */
package com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline;

import android.content.Context;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

import java.util.List;

public class BigImageNoSliceLineAdaptor extends BaseNewsListStyleItemAdaptor {

    private PlayClickListener playClickListener;

    public BigImageNoSliceLineAdaptor() {
    }

    public BigImageNoSliceLineAdaptor(Context context) {
        super(context);
    }

    public BigImageNoSliceLineAdaptor(Context context, CatalogItem catalogItem, PlayClickListener playClickListener) {
        super(context, catalogItem);
        this.playClickListener = playClickListener;
    }

    /**
     * After destroy, new holders get no listener, so their video icon clicks do nothing; existing
     * holders keep their own reference.
     */
    @Override
    public void destroy() {
        playClickListener = null;
        clearEvent();
        clearSpiderObservers();
    }

    @Override
    public void setNewsTypeViewHolderData(ViewGroup itemRootView, ArticleItem articleItem, int position) {
        // The cast expects every tagged row view to hold this adapter's holder type, so row views
        // must not be shared with other adapters.
        BigImageNoSliceLineHolder viewHolder = (BigImageNoSliceLineHolder) itemRootView.getTag();
        if (viewHolder == null) {
            viewHolder = new BigImageNoSliceLineHolder(itemRootView, playClickListener);
            itemRootView.setTag(viewHolder);
        }
        setViewHolderData(viewHolder, articleItem, position == getListContentData().size() - 1, catalogItem);
    }

    public void setViewHolderData(BigImageNoSliceLineHolder viewHolder, ArticleItem articleItem, boolean lastFlag, CatalogItem catalogItem) {
        viewHolder.setViewHolderData(articleItem, lastFlag, catalogItem);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.appfactoy_listitem_bigimage_nosliceline;
    }

    @Override
    public void setListContentData(List<ArticleItem> listContentData) {
        super.setListContentData(listContentData);
    }
}
