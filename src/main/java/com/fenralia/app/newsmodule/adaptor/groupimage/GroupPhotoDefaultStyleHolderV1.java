/*
 * Group-photo list row holder with the same binding as the non-V1 holder. The style comes from the
 * server config's content-list-images value, the description is hidden, and the title line limit
 * follows that style.
 */
package com.fenralia.app.newsmodule.adaptor.groupimage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class GroupPhotoDefaultStyleHolderV1 extends NewsListViewBaseStyleHolder {

    public GroupPhotoDefaultStyleHolderV1(View view, CatalogItem item) {
        super(view, item);
    }

    @Override
    public void setBaseNewsItemData(ViewGroup imageLayout, ArticleItem item, boolean ifNoFile, boolean isNewsDetail) {
        super.setBaseNewsItemData(imageLayout, item, ifNoFile, isNewsDetail);
        // Only the exact value "2" selects MAX_LINES_LONG. Any other value, including null, falls
        // to MAX_LINES_SHORT, and both paths hide the description.
        if (!"2".equals(getNewsTypeListStyle(contentView.getContext()))) {
            newsDescription.setVisibility(View.GONE);//隐藏组图 子标题
            newsTitle.setMaxLines(MAX_LINES_SHORT);
        } else {
            newsDescription.setVisibility(View.GONE);
            newsTitle.setMaxLines(MAX_LINES_LONG);
        }
    }

    @Override
    public String getNewsTypeListStyle(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_images();
    }
}
