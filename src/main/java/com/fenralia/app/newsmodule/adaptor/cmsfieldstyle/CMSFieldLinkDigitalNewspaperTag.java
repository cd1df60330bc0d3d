package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;

import com.fenralia.app.model.news.CatalogItem;

/**
 * CMS style 7 for a digital newspaper (数字报) link: the paper's page as a big image with the
 * title and its source line. Nothing here plays, so it takes no play listener.
 */
public class CMSFieldLinkDigitalNewspaperTag extends CMSFieldBigImgTagV2 {

    public CMSFieldLinkDigitalNewspaperTag(View itemView, CatalogItem catalogItem) {
        super(itemView, null, catalogItem);
    }
}
