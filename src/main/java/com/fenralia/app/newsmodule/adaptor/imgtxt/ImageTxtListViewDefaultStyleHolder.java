/*
 * Default style holder for image-text rows: it runs the base class binding and then adjusts the
 * row for this list type. After the base binding it hides the description and sets the title to
 * MAX_LINES_LONG. When the spider view is visible it moves infoView below imgLayout, and it
 * applies the style label last. getNewsTypeListStyle returns the image-text list style value from
 * the server config.
 */
package com.fenralia.app.newsmodule.adaptor.imgtxt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * description 图文列表默认独立布局。
 */
public class ImageTxtListViewDefaultStyleHolder extends NewsListViewBaseStyleHolder {


    public ImageTxtListViewDefaultStyleHolder(View itemView, CatalogItem catalogItem) {

        super(itemView, catalogItem);
    }

    @Override
    public void setBaseNewsItemData(ViewGroup parentView, ArticleItem item, boolean showComment, boolean isLeftImgMode) {
        // The base binding runs first so that the adjustments below override whatever visibility
        // and line count it set.
        super.setBaseNewsItemData(parentView, item, showComment, isLeftImgMode);
        // Whichever branch is taken, the description ends up hidden and the title gets
        // MAX_LINES_LONG lines.
        if ("2".equals(getNewsTypeListStyle(parentView.getContext())) || (catalogItem != null && "47".equals(catalogItem.getCatalog_type()))) {
            newsDescription.setVisibility(View.GONE);
            newsTitle.setMaxLines(MAX_LINES_LONG);
        } else {
            newsDescription.setVisibility(View.GONE);
            newsTitle.setMaxLines(MAX_LINES_LONG);
        }
        //显示蜘蛛布局时，infoView需重新设置为位于imgLayout下方
        if (listSpider != null && listSpider.getVisibility() == View.VISIBLE) {
            // The cast requires infoView to sit inside a RelativeLayout; the BELOW rule places it
            // under imgLayout while the spider view is shown.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.imgLayout);
            infoView.setLayoutParams(layoutParams);
        }
        // Runs after all layout changes, on the item just bound.
        setappfacStyleLabel(item);
    }

    @Override
    public String getNewsTypeListStyle(Context context) {
        // Overrides the base lookup, so this holder's list style always follows the server
        // config's image-text setting.
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_img_text();
    }
}
