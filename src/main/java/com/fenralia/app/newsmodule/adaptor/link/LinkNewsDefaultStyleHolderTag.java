/*
 * Lays out a link news row in the default style, on top of the base holder's fill. The list style
 * comes from the server config's content-list-link value, and subclasses may override it. Style
 * "2" hides the description and uses long titles. Style "1" uses short titles. Any other value,
 * including null, hides the logo and description, uses long titles, takes its top padding from a
 * dimension and skips the style label.
 */
package com.fenralia.app.newsmodule.adaptor.link;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class LinkNewsDefaultStyleHolderTag extends NewsListViewBaseStyleHolder {

    public LinkNewsDefaultStyleHolderTag(View convertView, CatalogItem catalogItem) {
        super(convertView, catalogItem);
    }

    @Override
    public void setBaseNewsItemData(ViewGroup convertView, ArticleItem itemData, boolean haseMore, boolean mIsStick) {
        super.setBaseNewsItemData(convertView, itemData, haseMore, mIsStick);
        // Left and right padding are 15 units and bottom padding is 12 units. Top padding starts
        // at 12 units unless the label branch replaces it.
        int padding15 = convertView.getResources().getDimensionPixelSize(R.dimen.dimen15);
        int padding12 = convertView.getResources().getDimensionPixelSize(R.dimen.dimen12);
        int paddingTop = padding12;
        boolean hasLabel = false;
        // getNewsTypeListStyle is read again for each test, so an override decides the branch.
        // "2".equals never throws on a null style.
        if ("2".equals(getNewsTypeListStyle(contentView.getContext()))) {
            newsDescription.setVisibility(View.GONE);// 描述信息
            newsTitle.setMaxLines(MAX_LINES_LONG);
        } else if (!"1".equals(getNewsTypeListStyle(contentView.getContext()))) {
            hasLabel = true;
            logoLayout.setVisibility(View.GONE);
            newsDescription.setVisibility(View.GONE);// 描述信息
            newsTitle.setMaxLines(MAX_LINES_LONG);
            paddingTop = convertView.getResources().getDimensionPixelSize(R.dimen.appfactory_liststyle_margintb_4newinfo);
        } else {
            newsDescription.setVisibility(View.GONE);// 描述信息
            newsTitle.setMaxLines(MAX_LINES_SHORT);
        }

        // The padding is set on every bind because recycled rows may carry padding from an earlier
        // style.
        contentView.setPadding(padding15, paddingTop, padding15, padding12);

        // The style label is applied only in the "1" and "2" branches.
        if (!hasLabel) {
            setappfacStyleLabel(itemData);
        }
    }

    @Override
    public String getNewsTypeListStyle(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_link();
    }
}
