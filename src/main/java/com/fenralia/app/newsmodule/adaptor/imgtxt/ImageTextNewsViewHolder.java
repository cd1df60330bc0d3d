/*
 * Holds the views of one image-text list row and builds sub-holders for its layout variants on
 * demand. The constructor looks up the default, base, shanShiPinStyle and extra views by id. It
 * caches an ImageTextNewsExtraStyleHolder in the extra view's tag and creates a
 * CMSFieldStyleHolder. Callers must run initBaseStyleHolder before using defaultStyleHolder, and
 * initShanShiPinStyle before using shanShiPinBaseStyle. Both can be called repeatedly: the first
 * reuses the holder stored in the view tag, and the second acts only while the view is still a
 * ViewStub. destroy releases the default and CMS sub-holders.
 */
package com.fenralia.app.newsmodule.adaptor.imgtxt;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinBaseStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

/**
 * description 图文新闻列表样式独立类。
 */
public class ImageTextNewsViewHolder extends BaseCollectionStyleHolder implements SpiderObserver {

    public View defaultImgTxtStyle;//默认图文布局
    public View baseImgTxtLayout;//默认Style Layout;
    public View shanShiPinStyle;//短视频布局
    public View extraImgTxtStyle;//额外样式布局
    public NewsListViewBaseStyleHolder defaultStyleHolder;//基础默认Style Holder;
    public ImageTextNewsExtraStyleHolder extraStyleHolder;//额外布局数据管理器
    public ShanShiPinBaseStyle shanShiPinBaseStyle;//短视频布局管理器
    public CMSFieldStyleHolder cmsFieldStyleHolder;//CMS自定义字段
    /**
     * Kept so that sub-holders created later by the init methods receive the same catalog that was
     * passed to the constructor.
     */
    private CatalogItem catalogItem;

    public ImageTextNewsViewHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        this.catalogItem = catalogItem;
        defaultImgTxtStyle = itemView.findViewById(R.id.defaultImgTxtStyle);
        baseImgTxtLayout = itemView.findViewById(R.id.baseImgTxtLayout);
        shanShiPinStyle = itemView.findViewById(R.id.shanShiPinStyle);
        extraImgTxtStyle = itemView.findViewById(R.id.extraImgTxtStyle);
        // The view tag acts as a cache with one extra holder per extra view, so a second holder
        // built over the same view reuses the existing one rather than creating another.
        if (extraImgTxtStyle != null) {
            if (extraImgTxtStyle.getTag() == null) {
                extraStyleHolder = new ImageTextNewsExtraStyleHolder(extraImgTxtStyle, catalogItem);
                extraImgTxtStyle.setTag(extraStyleHolder);
            }
        }
        // Reading the tag back covers both the freshly created holder and one cached by an earlier
        // holder; extraStyleHolder stays null when the layout has no extra view.
        if (extraImgTxtStyle != null) {
            extraStyleHolder = (ImageTextNewsExtraStyleHolder) extraImgTxtStyle.getTag();
        }
        //自定义样式CMS配置
        cmsFieldStyleHolder = new CMSFieldStyleHolder(itemView.findViewById(R.id.cmsStyleCollection), null, catalogItem);
    }

    public void initBaseStyleHolder() {
        // baseImgTxtLayout must be non-null here; the first call creates the holder and stores it
        // in the tag, and later calls only read it back.
        if (baseImgTxtLayout.getTag() == null) {
            defaultStyleHolder = new ImageTxtListViewDefaultStyleHolder(baseImgTxtLayout, catalogItem);
            baseImgTxtLayout.setTag(defaultStyleHolder);
        }
        // The cast assumes that any tag on this view was set by this method.
        defaultStyleHolder = (ImageTxtListViewDefaultStyleHolder) baseImgTxtLayout.getTag();
    }

    /**
     * 隐藏默认样式的多样数据
     */
    public void hideDefaultStyleAllChildView() {
        // Only direct children are hidden, and the cast requires defaultImgTxtStyle to be a
        // ViewGroup.
        for (int i = 0; i < ((ViewGroup) defaultImgTxtStyle).getChildCount(); i++) {
            ((ViewGroup) defaultImgTxtStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化短视频布局
     */
    public void initShanShiPinStyle() {
        // A ViewStub can inflate only once and is replaced by its inflated view, so the field is
        // repointed to that view; later calls fail the instanceof test and keep the same
        // shanShiPinBaseStyle.
        if (shanShiPinStyle instanceof ViewStub) {
            shanShiPinStyle = ((ViewStub) shanShiPinStyle).inflate();
            shanShiPinBaseStyle = new ShanShiPinBaseStyle(shanShiPinStyle, catalogItem);
        }
    }

    /**
     * 销毁方法
     */
    @Override
    public void destroy() {
        // Both checks are needed because these sub-holders exist only after initBaseStyleHolder or
        // after successful construction.
        if (defaultStyleHolder != null) {
            defaultStyleHolder.destroy();
        }
        if (cmsFieldStyleHolder != null) {
            cmsFieldStyleHolder.destroy();
        }
    }
}
