/*
 * Binds an ArticleItem into a live-news cell by choosing one of three presentations: an extra
 * style driven by the catalog's style, a CMS custom row, or the default news row.
 * setViewHolderData makes this choice and shows exactly one container. It inflates ViewStubs
 * lazily and builds each sub-holder right after its stub is inflated. The catalog used for the
 * choice is the catalogItem field inherited from BaseCollectionStyleHolder, since this class
 * declares none.
 */
package com.fenralia.app.newsmodule.adaptor.video.live;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinVideoStyle;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

public class LiveNewsViewHolderV2 extends BaseCollectionStyleHolder {

    /**
     * super receives no catalog, so the CMS holder gets the inherited catalogItem as it stands
     * while this constructor runs.
     */
    public LiveNewsViewHolderV2(View itemView, PlayClickListener listener) {
        super(itemView);
        defaultLiveStyle = itemView.findViewById(R.id.defaultLiveStyle);
        shanShiPinStyle = itemView.findViewById(R.id.shanShiPinStyle);
        baseLiveStyleLayout = itemView.findViewById(R.id.baseLiveStyleLayout);

        extraLiveStyle = itemView.findViewById(R.id.extraLiveStyle);
        if (extraLiveStyle.getTag() == null) {
            extraStyleHolder = new LiveNewsExtraStyleHolder(extraLiveStyle);
            extraLiveStyle.setTag(extraStyleHolder);
        }
        extraStyleHolder = (LiveNewsExtraStyleHolder) extraLiveStyle.getTag();
        //CMSFieldStyleHolder 不依赖外部itemView
        cmsFieldStyleHolder = new CMSFieldStyleHolder(itemView.findViewById(R.id.cmsStyleCollection), listener, catalogItem);

    }
    /**
     * 当前问列表 cell item 的根布局
     */
    public View defaultLiveStyle;
    public ShanShiPinVideoStyle shanShiPinVideoStyle;
    public View shanShiPinStyle;


    /**
     * 视频新闻样式根布局
     */
    public View baseLiveStyleLayout;
    /**
     * cms 自定义行
     */
    public CMSFieldStyleHolder cmsFieldStyleHolder;
    /**
     * 新闻普通样式ViewHolder
     */
    public NewsListViewBaseStyleHolder defaultStyleHolder;

    /**
     * 特殊(一些扩展样式) 样式根布局
     */
    public View extraLiveStyle;
    /**
     * 特殊(一些扩展样式)样式ViewHolder
     */
    public LiveNewsExtraStyleHolder extraStyleHolder;


    /**
     * Unlike the other live holder, the catalog is passed in here rather than stored. The result
     * is cached in the view tag, so the first holder built is reused.
     */
    public void initDefaultStyleHolder(CatalogItem catalogItem) {
        if (baseLiveStyleLayout.getTag() == null) {
            defaultStyleHolder = new LiveNewsDefaultStyleHolder(baseLiveStyleLayout, catalogItem);
            baseLiveStyleLayout.setTag(defaultStyleHolder);
        }
        defaultStyleHolder = (LiveNewsDefaultStyleHolder) baseLiveStyleLayout.getTag();
    }

    /**
     * 隐藏全部默认样式子控件
     */
    public void hideDefaultStyleAllChildView() {
        for (int i = 0; i < ((ViewGroup) defaultLiveStyle).getChildCount(); i++) {
            ((ViewGroup) defaultLiveStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏全部扩展样式子控件
     */
    public void hideExtraStleAllChildView() {
        for (int i = 0; i < ((ViewGroup) extraLiveStyle).getChildCount(); i++) {
            ((ViewGroup) extraLiveStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the stub on the first call only. After that the field is a real view and later
     * calls are ignored.
     */
    public void initShanShiPinVideoStyle(PlayClickListener listener){
        if (shanShiPinStyle instanceof ViewStub){
            shanShiPinStyle = ((ViewStub) shanShiPinStyle).inflate();
            shanShiPinVideoStyle = new ShanShiPinVideoStyle(shanShiPinStyle,listener);
        }
    }

    /**
     * Decides which presentation the item gets, in order: extra style, CMS row, default row.
     */
    public void setViewHolderData(ArticleItem item) {
        //当前新闻列表栏目列表父栏目
        int parentCatalogStyle = 0;
        // The style counts only for catalogs of type "6". For example, type "6" with style 2 gives
        // 2 and takes the extra branch, while type "1" with style 2 gives 0 and takes the default
        // branch. A null catalog also gives 0.
        if (catalogItem != null) {
            parentCatalogStyle = "6".equals(catalogItem.getCatalog_type()) ? catalogItem.getCatalogStyle() : 0;
        }
        // The CMS row is hidden first so that a recycled cell does not keep a CMS row from its
        // previous item when another branch is taken.
        cmsFieldStyleHolder.hide();
        if (parentCatalogStyle > 0) {//扩展样式
            extraLiveStyle.setVisibility(View.VISIBLE);
            defaultLiveStyle.setVisibility(View.GONE);
            // Clears any previously shown extra sub-layout before the chosen one is made visible.
            hideExtraStleAllChildView();
            setExtraLiveStyleItemData(extraStyleHolder, item);
        } else {
            //是否设置CMS自定义样式数据
            if (item.hasCmsCustomStyle()) {
                // A true result means the CMS holder showed the item, so both other containers are
                // hidden and binding stops. A false result falls through to the default row.
                if (cmsFieldStyleHolder.setCMSFieldStyle(item)) {
                    extraLiveStyle.setVisibility(View.GONE);
                    defaultLiveStyle.setVisibility(View.GONE);
                    return;
                }
            }
            extraLiveStyle.setVisibility(View.GONE);
            defaultLiveStyle.setVisibility(View.VISIBLE);
            // The short-video area is always hidden in the default branch.
            shanShiPinStyle.setVisibility(View.GONE);
            hideDefaultStyleAllChildView();
            // On the first bind the stub is inflated and the holder is built from the inflated
            // view. On later binds the field is already the real view, so this is skipped.
            if (baseLiveStyleLayout instanceof ViewStub) {
                baseLiveStyleLayout = ((ViewStub) baseLiveStyleLayout).inflate();
                initDefaultStyleHolder(catalogItem);
            }
            // Passes the inflated layout and its holder to the base class binding.
            setBaseNewsItemData((ViewGroup) baseLiveStyleLayout, defaultStyleHolder, item);
        }
    }


    /**
     * 设置新闻列表扩展样式数据
     *
     * @param extraStyleHolder 扩展样式viewholder
     */
    public void setExtraLiveStyleItemData(LiveNewsExtraStyleHolder extraStyleHolder, ArticleItem item) {
        // This is only reached when the parent style is above 0, which means the catalog is
        // non-null. Style 1 picks layout 1. Any other value, such as 2 or 3, picks layout 2.
        int childCatalogStyle = 0;
        if (catalogItem != null) {
            childCatalogStyle = catalogItem.getCatalogStyle();
        }

        if (childCatalogStyle == 1) {
            if (extraStyleHolder.extraLiveStyle1Layout instanceof ViewStub) {
                extraStyleHolder.extraLiveStyle1Layout = ((ViewStub) extraStyleHolder.extraLiveStyle1Layout).inflate();
                // The sub-holder must be built after inflation, since it needs the inflated views.
                extraStyleHolder.initExtraStyle1LayoutHolder();
            }
            extraStyleHolder.extraLiveStyle1Layout.setVisibility(View.VISIBLE);
            // The other layout may still be a ViewStub. Setting GONE on it does not inflate it.
            extraStyleHolder.extraLiveStyle2Layout.setVisibility(View.GONE);
            extraStyleHolder.extraStyle1LayoutHolder.setExtraLiveStyleItemData(item);
        } else {
            extraStyleHolder.extraLiveStyle1Layout.setVisibility(View.GONE);
            if (extraStyleHolder.extraLiveStyle2Layout instanceof ViewStub) {
                extraStyleHolder.extraLiveStyle2Layout = ((ViewStub) extraStyleHolder.extraLiveStyle2Layout).inflate();
                extraStyleHolder.initExtraStyle2LayoutHolder();
            }
            extraStyleHolder.extraLiveStyle2Layout.setVisibility(View.VISIBLE);
            extraStyleHolder.extraStyle2LayoutHolder.setExtraLiveStyleItemData(item);
        }
    }

}
