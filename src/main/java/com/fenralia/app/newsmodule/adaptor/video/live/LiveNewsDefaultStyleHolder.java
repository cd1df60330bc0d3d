/*
 * Binds the plain live-news row on top of the shared base binding, picking the title's line limit
 * from server config and always hiding the description.
 */
package com.fenralia.app.newsmodule.adaptor.video.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * <p>
 * 新闻列表普通stule样式
 */
public class LiveNewsDefaultStyleHolder extends NewsListViewBaseStyleHolder {


    public boolean isAudioLiveAlbum;

    public LiveNewsDefaultStyleHolder(View convertView, CatalogItem catalogItem) {
        super(convertView, catalogItem);
    }
    @Override
    public void setBaseNewsItemData(ViewGroup root, ArticleItem item, boolean isShowLine, boolean checked) {
        super.setBaseNewsItemData(root, item, isShowLine, checked);
        // Reads the live list style from the override below.
        String contentListStyleUrl = getNewsTypeListStyle(root.getContext());
        // Items of type 10 use the radio style setting in place of the live one. For example, a
        // type 10 item with radio "2" gets long titles even if the live style is "1".
        String contentListStyleRadio = item.getType() == 10 ? AppFactoryGlobalConfig.getAppServerConfigInfo(root.getContext()).getContent_list_radio() : contentListStyleUrl;
        // Both branches hide the description. Only the value "2" selects MAX_LINES_LONG, and every
        // other value, null included, selects MAX_LINES_SHORT.
        if ("2".equals(contentListStyleRadio) ) {
            newsDescription.setVisibility(View.GONE);
            newsTitle.setMaxLines(MAX_LINES_LONG);
        } else {
            newsDescription.setVisibility(View.GONE);
            newsTitle.setMaxLines(MAX_LINES_SHORT);
        }
        setappfacStyleLabel(item);
    }

    /**
     * Overrides the base lookup so that the shared code reads the live-list style key from server
     * config.
     */
    @Override
    public String getNewsTypeListStyle(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_live();
    }


}
