/*
 * Wraps a digital-newspaper CMS holder that is cached in a view's tag, so a recycled view keeps
 * one holder instance.
 */
package com.fenralia.app.newsmodule.adaptor.link;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldLinkDigitalNewspaperTagV1;

public class LinkNewsDefaultStyleHolderTagV1 {
    CMSFieldLinkDigitalNewspaperTagV1 cmsFieldLinkDigitalNewspaperTagV1;

    public LinkNewsDefaultStyleHolderTagV1(View convertView, CatalogItem catalogItem) {
        // The view's tag must be null or this holder type, or the cast throws from the
        // constructor.
        cmsFieldLinkDigitalNewspaperTagV1 = (CMSFieldLinkDigitalNewspaperTagV1) convertView.getTag();
        if (cmsFieldLinkDigitalNewspaperTagV1 == null) {
            cmsFieldLinkDigitalNewspaperTagV1 = new CMSFieldLinkDigitalNewspaperTagV1(convertView, catalogItem);
            convertView.setTag(cmsFieldLinkDigitalNewspaperTagV1);
        }
    }

    /**
     * The item is passed to the cached holder, and true is returned in every case.
     */
    public boolean setCMSFieldStyle(ArticleItem articleItem) {
        cmsFieldLinkDigitalNewspaperTagV1.setCMSStyleItemData(articleItem);
        return true;
    }
}
