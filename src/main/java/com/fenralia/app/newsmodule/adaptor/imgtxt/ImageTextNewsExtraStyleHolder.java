/*
 * Stores the root view given to it and does no other work; nothing here changes that view's
 * content or visibility.
 */
package com.fenralia.app.newsmodule.adaptor.imgtxt;

import android.view.View;
import com.fenralia.app.model.news.CatalogItem;

/**
 * 图文新闻列表行的扩展样式区（栏目样式 > 0 时才用）：持有该区的根布局，行被复用时随 tag 一起取回。
 */
public class ImageTextNewsExtraStyleHolder {

    public View rootView;

    public ImageTextNewsExtraStyleHolder(View rootView, CatalogItem catalogItem) {
        this.rootView = rootView;
    }
}
