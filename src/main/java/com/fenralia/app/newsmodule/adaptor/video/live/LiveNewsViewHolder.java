/*
 * Holds the views of one live-news list cell: a default container, an extra-style container, a CMS
 * custom row and a lazily inflated short-video area. The constructor resolves these views, reuses
 * or creates the extra-style holder through the view tag, and hands the play listener to the CMS
 * holder. The default-style holder and the short-video style are created only when their init
 * methods are called. destroy releases whichever of the three holders exist.
 */
package com.fenralia.app.newsmodule.adaptor.video.live;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinVideoStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

public class LiveNewsViewHolder extends BaseCollectionStyleHolder implements SpiderObserver {

    /**
     * The listener is passed only to the CMS holder here and is not stored.
     * initShanShiPinVideoStyle needs it passed again.
     */
    public LiveNewsViewHolder(View itemView, PlayClickListener listener, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        this.catalogItem = catalogItem;
        defaultLiveStyle = itemView.findViewById(R.id.defaultLiveStyle);
        shanShiPinStyle = itemView.findViewById(R.id.shanShiPinStyle);
        baseLiveStyleLayout = itemView.findViewById(R.id.baseLiveStyleLayout);

        extraLiveStyle = itemView.findViewById(R.id.extraLiveStyle);
        // Caching the holder in the tag means a recycled view reuses the extra-style holder it
        // already has.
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
    /**
     * Stays null until initShanShiPinVideoStyle inflates the stub.
     */
    public ShanShiPinVideoStyle shanShiPinVideoStyle;
    /**
     * Starts as whatever the layout declares. If that is a ViewStub, the field is replaced by the
     * inflated view on first init.
     */
    public View shanShiPinStyle;
    private CatalogItem catalogItem;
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
     * Builds a LiveNewsDefaultStyleHolder once per layout view and stores it in the tag. Later
     * calls, including those from another holder sharing the view, read the cached one back.
     */
    public void initDefaultStyleHolder() {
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
        // Assumes a ViewGroup. It hides the children and leaves the container's own visibility as
        // it is.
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
     * Inflates only while the field is still a ViewStub. After that the field holds the inflated
     * view and later calls do nothing, so a listener passed on a later call is not used.
     */
    public void initShanShiPinVideoStyle(PlayClickListener listener){
        if (shanShiPinStyle instanceof ViewStub){
            shanShiPinStyle = ((ViewStub) shanShiPinStyle).inflate();
            shanShiPinVideoStyle = new ShanShiPinVideoStyle(shanShiPinStyle,listener);
        }
    }

    /**
     * Each holder is checked for null because the default and short-video holders exist only if
     * their init methods ran.
     */
    @Override
    public void destroy() {
        if (cmsFieldStyleHolder != null) {
            cmsFieldStyleHolder.destroy();
        }
        if (defaultStyleHolder != null) {
            defaultStyleHolder.destroy();
        }
        if (shanShiPinVideoStyle != null) {
            shanShiPinVideoStyle.destroy();
        }
    }
}
