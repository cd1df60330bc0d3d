package com.fenralia.app.newsmodule.adaptor.basenews;

import android.view.View;

import com.fenralia.app.model.news.CatalogItem;

/**
 * Base of the news-list style holders. {@link #view} is the style's own view: a style that starts
 * as a ViewStub swaps it for its inflated layout.
 */
public class BaseStyleViewHolder extends ViewHolderBase {
    public View view;
    /** Set by the list adaptor when the holder is built: the row is in an essence (精选) list. */
    public boolean isEssenceList = false;

    public BaseStyleViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    public BaseStyleViewHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        view = itemView;
    }

    /**
     * Releases what the style holds (players, sub-holders); styles that hold such things override
     * it, the others have nothing to release.
     */
    public void destroy() {
    }
}
