package com.fenralia.app.newsmodule.adaptor.microlive;

import android.content.Context;
import android.view.View;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * The plain image-text row of a micro-live list; its list style is the micro-live list setting.
 */
public class MicroLiveDefaultStyleHolder extends NewsListViewBaseStyleHolder {

    public MicroLiveDefaultStyleHolder(View convertView, CatalogItem catalogItem) {
        super(convertView, catalogItem);
    }

    @Override
    public String getNewsTypeListStyle(Context context) {
        return String.valueOf(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_micro_live());
    }
}
