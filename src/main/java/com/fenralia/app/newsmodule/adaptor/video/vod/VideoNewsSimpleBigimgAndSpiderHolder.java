package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldBigImgAndSpiderTagV1;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

/**
 * Wraps a CMSFieldBigImgAndSpiderTagV1 kept in the root view's tag, one per view.
 */
public class VideoNewsSimpleBigimgAndSpiderHolder {
    public CMSFieldBigImgAndSpiderTagV1 cmsFieldBigImgTag;

    public VideoNewsSimpleBigimgAndSpiderHolder(View rootView, PlayClickListener playClickListener,
                                                CatalogItem catalogItem){
        // The listener and catalog are passed only when the tag is first built. A reused tag keeps
        // the earlier ones.
        cmsFieldBigImgTag = (CMSFieldBigImgAndSpiderTagV1) rootView.getTag();
        if (cmsFieldBigImgTag == null) {
            cmsFieldBigImgTag = new CMSFieldBigImgAndSpiderTagV1(rootView,playClickListener, catalogItem);
            rootView.setTag(cmsFieldBigImgTag);
        }
    }


    /**
     * Always returns true.
     */
    public boolean setCMSFieldStyle(ArticleItem item) {
        cmsFieldBigImgTag.setCMSStyleItemData(item);
        return true;
    }
}
