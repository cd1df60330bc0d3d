package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldOnlyTitleTagV1;

/**
 * Wraps a CMSFieldOnlyTitleTagV1 kept in the root view's tag, one per view.
 */
public class VideoNewsSimpleOnlyTitleHolder {
    CMSFieldOnlyTitleTagV1 cmsFieldOnlyTitleTagV1;

    public VideoNewsSimpleOnlyTitleHolder(View rootView, CatalogItem catalogItem){
        // The catalog is passed only when the tag is first built. A reused tag keeps the earlier
        // one.
        cmsFieldOnlyTitleTagV1 = (CMSFieldOnlyTitleTagV1) rootView.getTag();
        if (cmsFieldOnlyTitleTagV1 == null) {
            cmsFieldOnlyTitleTagV1 = new CMSFieldOnlyTitleTagV1(rootView, catalogItem);
            rootView.setTag(cmsFieldOnlyTitleTagV1);
        }
    }

    /**
     * Always returns true.
     */
    public boolean setCMSFieldStyle(ArticleItem item) {
        cmsFieldOnlyTitleTagV1.setCMSStyleItemData(item);
        return true;
    }
}
