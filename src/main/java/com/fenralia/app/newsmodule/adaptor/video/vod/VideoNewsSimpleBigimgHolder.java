package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldBigImgTagV3;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

/**
 * Wraps a CMSFieldBigImgTagV3 kept in the root view's tag, one per view.
 */
public class VideoNewsSimpleBigimgHolder {
    CMSFieldBigImgTagV3 cmsFieldBigImgTagV3;

    public VideoNewsSimpleBigimgHolder(View rootView, PlayClickListener playClickListener,
                                       CatalogItem catalogItem){
        // The listener and catalog are passed only when the tag is first built. A reused tag keeps
        // the earlier ones.
        cmsFieldBigImgTagV3 = (CMSFieldBigImgTagV3) rootView.getTag();
        if (cmsFieldBigImgTagV3 == null) {
            cmsFieldBigImgTagV3 = new CMSFieldBigImgTagV3(rootView,playClickListener, catalogItem);
            rootView.setTag(cmsFieldBigImgTagV3);
        }
    }

    /**
     * Always returns true.
     */
    public boolean setCMSFieldStyle(ArticleItem item) {
        cmsFieldBigImgTagV3.setCMSStyleItemData(item);
        return true;
    }
}
