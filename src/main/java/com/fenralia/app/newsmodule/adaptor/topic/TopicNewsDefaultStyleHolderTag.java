/*
 * Topic list item holder that reuses the base news style binding, then always hides the
 * description and picks the title line limit from a list style. The style is cmsMappingStyle when
 * the owner has set a non-empty value, and otherwise the server config's content_list_special.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class TopicNewsDefaultStyleHolderTag extends NewsListViewBaseStyleHolder {
    public String cmsMappingStyle;

    public TopicNewsDefaultStyleHolderTag(@NonNull View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
    }

    @Override
    public void setBaseNewsItemData(ViewGroup mContentViewGroup, ArticleItem newsItem, boolean showBottomBar, boolean isLastNews) {
        super.setBaseNewsItemData(mContentViewGroup, newsItem, showBottomBar, isLastNews);
        String newsTypeStyle = getNewsTypeListStyle(mContentViewGroup.getContext());
        // Style "2" allows MAX_LINES_LONG title lines; any other value, null included, uses
        // MAX_LINES_SHORT.
        if ("2".equals(newsTypeStyle)) {
            newsDescription.setVisibility(View.GONE);
            newsTitle.setMaxLines(MAX_LINES_LONG);
        } else {
            newsDescription.setVisibility(View.GONE);
            newsTitle.setMaxLines(MAX_LINES_SHORT);
        }
        // Runs after the base binding and the line limits, as the last step of binding.
        setappfacStyleLabel(newsItem);
    }

    @Override
    public String getNewsTypeListStyle(Context context) {
        if (TextUtils.isEmpty(cmsMappingStyle)) {
            return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_special();
        } else {
            return cmsMappingStyle;
        }
    }
}
