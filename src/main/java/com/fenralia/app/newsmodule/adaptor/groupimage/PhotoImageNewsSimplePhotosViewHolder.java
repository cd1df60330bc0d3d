/*
 * Keeps one CMSFieldMultipleStyleTagV1 per row view, stored in the view's tag so a recycled view
 * reuses it, and hands item binding to it.
 */
package com.fenralia.app.newsmodule.adaptor.groupimage;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldMultipleStyleTagV1;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

public class PhotoImageNewsSimplePhotosViewHolder {
    CMSFieldMultipleStyleTagV1 cmsFieldMultipleStyleTag;

    public PhotoImageNewsSimplePhotosViewHolder(View view, PlayClickListener playClickListener, CatalogItem catalogItem) {
        // The tag must be null or a CMSFieldMultipleStyleTagV1; any other object makes this cast
        // throw.
        cmsFieldMultipleStyleTag = (CMSFieldMultipleStyleTagV1) view.getTag();
        if (cmsFieldMultipleStyleTag == null) {
            cmsFieldMultipleStyleTag = new CMSFieldMultipleStyleTagV1(view, catalogItem);
            view.setTag(cmsFieldMultipleStyleTag);
        }
    }

    /**
     * Hands binding to the tag object and always returns true.
     */
    public boolean setCMSFieldStyle(ArticleItem item) {
        cmsFieldMultipleStyleTag.setCMSStyleItemData(item);
        return true;
    }

}
