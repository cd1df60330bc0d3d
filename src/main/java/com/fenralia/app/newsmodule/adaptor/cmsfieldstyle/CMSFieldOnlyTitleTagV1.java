/*
 * Binds a title-only CMS item by calling getView() directly on each bind before setBaseInfo fills
 * the shared fields; no images or other views are touched.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

//仅标题样式
public class CMSFieldOnlyTitleTagV1 extends BaseCMSStyleTag implements CMSStyleItemHandle {
    public CMSFieldOnlyTitleTagV1(View view, CatalogItem catalog) {
        super(view,catalog);
    }


    @Override
    public void setCMSStyleItemData(ArticleItem item) {
        getView();
        setBaseInfo(item);

    }
}
