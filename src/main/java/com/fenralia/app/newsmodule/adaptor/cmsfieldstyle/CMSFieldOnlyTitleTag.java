/*
 * Binds a title-only CMS item: the base inflate() prepares the views and setBaseInfo fills the
 * shared text fields, with no images or extra state.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

//仅标题样式
public class CMSFieldOnlyTitleTag extends BaseCMSStyleTag implements CMSStyleItemHandle {
    public CMSFieldOnlyTitleTag(View view, CatalogItem catalog) {
        super(view,catalog);
    }


    @Override
    public void setCMSStyleItemData(ArticleItem item) {
        inflate();
        setBaseInfo(item);

    }
}
