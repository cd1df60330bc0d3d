package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;

import com.fenralia.app.model.news.CatalogItem;

/**
 * CMS style 7 for a digital newspaper link in the V1 rows (LinkNewsDefaultStyleHolderTagV1): the
 * same big page image with title and source line as CMSFieldLinkDigitalNewspaperTag.
 */
public class CMSFieldLinkDigitalNewspaperTagV1 extends CMSFieldLinkDigitalNewspaperTag {

    public CMSFieldLinkDigitalNewspaperTagV1(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
    }
}
