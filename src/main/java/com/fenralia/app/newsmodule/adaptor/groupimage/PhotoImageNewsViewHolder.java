/*
 * Holds the views of one group-photo row and builds its style sub-holders lazily. The adapter
 * calls initDefaultStyleHolder or initMutipleImgHolder before it uses defaultStyleHolder or
 * defaultStyle4MutipleImgModeHolder; until then those fields are null. Each sub-holder is stored
 * in its own layout's tag, so a recycled row reuses it instead of finding the views again.
 */
package com.fenralia.app.newsmodule.adaptor.groupimage;

import android.view.View;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;

/**
 * 组图新闻的一行：默认样式（单图）、三图样式、扩展样式区和 CMS 自定义样式，各子 holder 缓存在各自布局的 tag 里。
 */
public class PhotoImageNewsViewHolder extends BaseCollectionStyleHolder {

    public View defaultPhotoGroupStyle;
    public View basePhotoGroupLayout;
    public View basePhotoGroupMutilpleImgLayout;
    /**
     * May be null when the inflated layout has no view with this id; the adapter checks for that
     * before hiding it.
     */
    public View extraPhotoGroupStyle;
    public GroupPhotoDefaultStyleHolder defaultStyleHolder;
    public GroupPhotoNewsDefaultStyle4MutipleImgModeHolder defaultStyle4MutipleImgModeHolder;
    public CMSFieldStyleHolder cmsFieldStyleHolder;
    /**
     * Kept so it can be passed to the sub-holders built later by the init methods.
     */
    private final CatalogItem catalogItem;

    public PhotoImageNewsViewHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        this.catalogItem = catalogItem;
        defaultPhotoGroupStyle = itemView.findViewById(R.id.defaultPhotoGroupStyle);
        basePhotoGroupLayout = itemView.findViewById(R.id.basePhotoGroupLayout);
        basePhotoGroupMutilpleImgLayout = itemView.findViewById(R.id.basePhotoGroupMutilpleImgLayout);
        extraPhotoGroupStyle = itemView.findViewById(R.id.extraPhotoGroupStyle);
        cmsFieldStyleHolder = new CMSFieldStyleHolder(itemView.findViewById(R.id.cmsStyleCollection), null, catalogItem);
    }

    public void initDefaultStyleHolder() {
        // The holder is created only when the layout has no tag yet. The field is then read back
        // from the tag either way, so it is set after every call.
        if (basePhotoGroupLayout.getTag() == null) {
            defaultStyleHolder = new GroupPhotoDefaultStyleHolder(basePhotoGroupLayout, catalogItem);
            basePhotoGroupLayout.setTag(defaultStyleHolder);
        }
        defaultStyleHolder = (GroupPhotoDefaultStyleHolder) basePhotoGroupLayout.getTag();
    }

    public void initMutipleImgHolder() {
        if (basePhotoGroupMutilpleImgLayout.getTag() == null) {
            defaultStyle4MutipleImgModeHolder = new GroupPhotoNewsDefaultStyle4MutipleImgModeHolder(basePhotoGroupMutilpleImgLayout, catalogItem);
            basePhotoGroupMutilpleImgLayout.setTag(defaultStyle4MutipleImgModeHolder);
        }
        // Same pattern as initDefaultStyleHolder: create once per layout, then always read back
        // from the tag.
        defaultStyle4MutipleImgModeHolder = (GroupPhotoNewsDefaultStyle4MutipleImgModeHolder) basePhotoGroupMutilpleImgLayout.getTag();
    }
}
