/*
 * Adds to BaseAdaptor a public catalogItem field, null until its owner sets it; both constructors
 * only pass through to BaseAdaptor.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;

import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.news.CatalogItem;

/**
 * 新闻列表适配器的基类：列表数据之外，还带着所在栏目（栏目类型和样式决定各行的布局）。
 */
public abstract class NewsListItemBaseAdaptor<E> extends BaseAdaptor<E> {

    public CatalogItem catalogItem;

    public NewsListItemBaseAdaptor() {
        super();
    }

    public NewsListItemBaseAdaptor(Context context) {
        super(context);
    }
}
