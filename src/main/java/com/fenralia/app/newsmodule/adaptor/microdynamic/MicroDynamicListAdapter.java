/*
 * Supplies micro-dynamic rows to the base list adapter. Each row's parent view keeps one
 * MicroDynamicCollectionHolder in its tag, which is created on first use and reused afterwards.
 * For every position, the holder first tries a CMS custom style and falls back to the
 * micro-dynamic card when that style does not apply.
 */
package com.fenralia.app.newsmodule.adaptor.microdynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

public class MicroDynamicListAdapter extends BaseNewsListStyleItemAdaptor {
    PlayClickListener playClickListener;

    public MicroDynamicListAdapter(Context context, CatalogItem catalogItem, PlayClickListener playClickListener) {
        super(context, catalogItem);
        this.playClickListener = playClickListener;
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup parent, ArticleItem item, int position) {
        MicroDynamicCollectionHolder forumCollectionHolder = null;
        // The tag is reused only when it holds this holder type; any other tag is replaced by a
        // new holder.
        if (parent.getTag() != null && parent.getTag() instanceof MicroDynamicCollectionHolder) {
            forumCollectionHolder = (MicroDynamicCollectionHolder) parent.getTag();
        }
        if (forumCollectionHolder == null) {
            forumCollectionHolder = new MicroDynamicCollectionHolder(parent, this.catalogItem, playClickListener);
            parent.setTag(forumCollectionHolder);
        }
        setViewHolderData(parent, forumCollectionHolder, position);
    }

    public void setViewHolderData(View view, MicroDynamicCollectionHolder holder, int position) {
        // Hidden first so a CMS style from the previous item shown in this view does not remain.
        holder.cmsFieldStyleHolder.hide();
        ArticleItem newsItem = getItem(position);
        // When the item has a CMS custom style and that style is applied, the card is hidden and
        // setItemData is skipped.
        if (newsItem.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(newsItem)) {
            holder.microDynamicLayout.setVisibility(View.GONE);
            return;
        }
        holder.microDynamicLayout.setVisibility(View.VISIBLE);
        holder.microDynamicHolder.setItemData(newsItem);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_microclooection;
    }
}
