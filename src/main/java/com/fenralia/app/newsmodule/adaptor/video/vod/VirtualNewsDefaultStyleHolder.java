/*
 * Binds video news rows like the base style and changes only where the list image style comes
 * from: getNewsTypeListStyle reads it from the app server config on each call, using the given
 * context.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.content.Context;
import android.view.View;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * 视频类（点播、剧集）新闻的默认样式：与基础样式相同，列表图片样式取服务端的视频列表样式（content_list_video）。
 */
public class VirtualNewsDefaultStyleHolder extends NewsListViewBaseStyleHolder {

    public VirtualNewsDefaultStyleHolder(View view, CatalogItem item) {
        super(view, item);
    }

    @Override
    public String getNewsTypeListStyle(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_video();
    }
}
