/*
 * A lighter image-text row holder used by ImageTextNewsListItemStyleAdaptorV1, which performs all
 * the data binding itself. It keeps the catalog and looks up the same four views as the other
 * holders. Like them, it caches an ImageTextNewsExtraStyleHolder in the extra view's tag. Unlike
 * ImageTextNewsViewHolder it creates no CMS holder, and its initShanShiPinStyle does not inflate a
 * ViewStub but wraps whatever view shanShiPinStyle holds.
 */
package com.fenralia.app.newsmodule.adaptor.imgtxt;

import android.view.View;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinBaseStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

/**
 * description 图文新闻列表样式独立类。
 */
public class ImageTextNewsViewHolderV3 extends BaseCollectionStyleHolder implements SpiderObserver {

    public View defaultImgTxtStyle;//默认图文布局
    public View baseImgTxtLayout;//默认Style Layout;
    public View shanShiPinStyle;//短视频布局
    public View extraImgTxtStyle;//额外样式布局
    public NewsListViewBaseStyleHolder defaultStyleHolder;//基础默认Style Holder;
    public ImageTextNewsExtraStyleHolder extraStyleHolder;//额外布局数据管理器
    public ShanShiPinBaseStyle shanShiPinBaseStyle;//短视频布局管理器
    private CatalogItem catalogItem;

    public ImageTextNewsViewHolderV3(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        this.catalogItem = catalogItem;
        defaultImgTxtStyle = itemView.findViewById(R.id.defaultImgTxtStyle);
        baseImgTxtLayout = itemView.findViewById(R.id.baseImgTxtLayout);
        shanShiPinStyle = itemView.findViewById(R.id.shanShiPinStyle);
        extraImgTxtStyle = itemView.findViewById(R.id.extraImgTxtStyle);
        // The extra holder is created only when the view has no tag yet, so rebinding the same row
        // view reuses it.
        if (extraImgTxtStyle != null) {
            if (extraImgTxtStyle.getTag() == null) {
                extraStyleHolder = new ImageTextNewsExtraStyleHolder(extraImgTxtStyle, catalogItem);
                extraImgTxtStyle.setTag(extraStyleHolder);
            }
        }
        if (extraImgTxtStyle != null) {
            extraStyleHolder = (ImageTextNewsExtraStyleHolder) extraImgTxtStyle.getTag();
        }
    }

    public void initBaseStyleHolder() {

        // The first call creates the default holder and stores it in the view tag; later calls for
        // the same view get that stored instance back.
        if (baseImgTxtLayout.getTag() == null) {
            defaultStyleHolder = new ImageTxtListViewDefaultStyleHolder(baseImgTxtLayout, catalogItem);
            baseImgTxtLayout.setTag(defaultStyleHolder);
        }

        defaultStyleHolder = (ImageTxtListViewDefaultStyleHolder) baseImgTxtLayout.getTag();

    }

    /**
     * 初始化短视频布局
     */
    public void initShanShiPinStyle() {
        // Each call creates a new ShanShiPinBaseStyle over the current view and replaces the one
        // from any earlier call.
        shanShiPinBaseStyle = new ShanShiPinBaseStyle(shanShiPinStyle, catalogItem);
    }

    /**
     * 销毁方法
     */
    @Override
    public void destroy() {
        // defaultStyleHolder is null until initBaseStyleHolder has run, hence the check.
        if (defaultStyleHolder != null) {
            defaultStyleHolder.destroy();
        }
    }
}
