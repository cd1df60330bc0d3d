/*
 * Builds a micro-dynamic row that also holds a CMS style collection. The constructor inflates the
 * micro-dynamic stub, builds the CMS holder and then the micro-dynamic holder, both sharing the
 * play listener. destroy releases whichever of the two holders exists.
 */
package com.fenralia.app.newsmodule.adaptor.microdynamic;

import android.view.View;
import android.view.ViewStub;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

/**
 * 微动态组合，包含cms款式
 */
public class MicroDynamicCollectionHolder extends BaseViewHolder implements SpiderObserver {
    public MicroDynamicHolder microDynamicHolder;
    public View microDynamicLayout;

    public View cmsStyleCollection;
    public CMSFieldStyleHolder cmsFieldStyleHolder;
    private CatalogItem catalogItem;

    public MicroDynamicCollectionHolder(View convertView, CatalogItem catalogItem, PlayClickListener playClickListener) {
        super(convertView, catalogItem);
        this.catalogItem = catalogItem;
        // A ViewStub can be inflated only once and is removed from the tree afterwards, so this
        // constructor must run only once for each row view.
        microDynamicLayout = ((ViewStub) convertView.findViewById(R.id.microdynamic)).inflate();

        // The CMS holder is built before the micro-dynamic holder, over the collection view in the
        // same row.
        cmsFieldStyleHolder = new CMSFieldStyleHolder(convertView.findViewById(R.id.cmsStyleCollection), playClickListener, catalogItem);
        initMicroDynimicStyleHolder(playClickListener);
    }

    /**
     * Each call creates a new holder over the same inflated layout.
     */
    public void initMicroDynimicStyleHolder(PlayClickListener playClickListener) {
        microDynamicHolder = new MicroDynamicHolder(microDynamicLayout, playClickListener);
    }

    /**
     * Both holders are null-checked, so destroy is safe to call on a partly built instance.
     */
    @Override
    public void destroy() {
        if (microDynamicHolder != null) {
            microDynamicHolder.destroy();
        }
        if (cmsFieldStyleHolder != null) {
            cmsFieldStyleHolder.destroy();
        }
    }
}
