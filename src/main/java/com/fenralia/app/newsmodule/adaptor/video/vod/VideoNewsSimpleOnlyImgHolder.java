package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldOnlyImgTagV3;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

/**
 * Wraps a CMSFieldOnlyImgTagV3 kept in the root view's tag, one per view.
 */
public class VideoNewsSimpleOnlyImgHolder {
    public CMSFieldOnlyImgTagV3 cmsFieldOnlyImgTagV3;

    public VideoNewsSimpleOnlyImgHolder(View rootView, PlayClickListener playClickListener,
                                        CatalogItem catalogItem){
        // The listener and catalog are passed only when the tag is first built. A reused tag keeps
        // the earlier ones.
        cmsFieldOnlyImgTagV3 = (CMSFieldOnlyImgTagV3) rootView.getTag();
        if (cmsFieldOnlyImgTagV3 == null) {
            cmsFieldOnlyImgTagV3 = new CMSFieldOnlyImgTagV3(rootView,playClickListener, catalogItem);
            rootView.setTag(cmsFieldOnlyImgTagV3);
        }
    }

    /**
     * Always returns true.
     */
    public boolean setCMSFieldStyle(ArticleItem item) {
        cmsFieldOnlyImgTagV3.setCMSStyleItemData(item);
        return true;
    }
}
