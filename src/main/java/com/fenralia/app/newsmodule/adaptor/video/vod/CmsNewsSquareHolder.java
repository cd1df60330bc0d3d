/*
 * Wraps one CMSFieldSquare that is cached in the root view's tag, so building this holder again
 * over a recycled view reuses the same instance. setCMSFieldStyle hands the article to that
 * instance and reports success.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldSquare;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

public class CmsNewsSquareHolder {
    public CMSFieldSquare cmsFieldSquare;

    public CmsNewsSquareHolder(View rootView, PlayClickListener playClickListener,
                               CatalogItem catalogItem){
        // The cast expects any existing tag to be a CMSFieldSquare; a tag of another type throws
        // ClassCastException.
        cmsFieldSquare = (CMSFieldSquare) rootView.getTag();
        if (cmsFieldSquare == null) {
            cmsFieldSquare = new CMSFieldSquare(rootView, catalogItem);
            rootView.setTag(cmsFieldSquare);
        }
    }

    /**
     * Returns true for every item, so a caller that tests the result treats the square style as
     * applied.
     */
    public boolean setCMSFieldStyle(ArticleItem item) {
        cmsFieldSquare.setCMSStyleItemData(item);
        return true;
    }
}
