package com.fenralia.app.newsmodule.adaptor.basenews;

import android.view.View;

import com.fenralia.app.model.news.CatalogItem;

/**
 * Holder of a news type's row that collects several styles (default, extra, CMS field styles) and
 * shows one of them.
 */
public abstract class BaseCollectionStyleHolder extends BaseStyleViewHolder {

    public BaseCollectionStyleHolder(View itemView) {
        super(itemView);
    }

    public BaseCollectionStyleHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
    }
}
