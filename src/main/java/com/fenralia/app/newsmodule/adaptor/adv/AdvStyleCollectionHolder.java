/*
 * Binds one advertisement row that holds three alternative child areas, each of which may start as
 * a ViewStub. setItemAdvData first hides every child, then reads ad results from the article's
 * extend field and picks an area by the ad type of the first result. It inflates that area's stub
 * on first use, makes the area visible, and creates the area's inner holder once before binding
 * the data. When results are missing or empty, it shows the default area bound with null.
 */
package com.fenralia.app.newsmodule.adaptor.adv;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.fenralia.app.admode.IAdResults;
import com.fenralia.app.appfactory.utils.AfpStaticsUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder;

public class AdvStyleCollectionHolder extends BaseStyleViewHolder {


    /**
     * The three views first hold whatever was found in the row; after a ViewStub is inflated, the
     * field is replaced with the inflated view.
     */
    View defaultAdvStyle;
    View smallimg_widthdes;
    View smallimg_rowbyrow;
    AdvDefaultStyleHolder advDefaultStyleHolder;
    AdvSmallImgWithDesHolder advSmallImgWithDesHolder;
    AdvRowByRowHolder advRowByRowHolder;

    public AdvStyleCollectionHolder(View itemView) {
        super(itemView);
        defaultAdvStyle = itemView.findViewById(R.id.defaultAdvStyle);
        smallimg_widthdes = itemView.findViewById(R.id.smallimg_widthdes);
        smallimg_rowbyrow = itemView.findViewById(R.id.smallimg_rowbyrow);
    }


    public void setItemAdvData(ArticleItem advArticleItem) {
        // The holder is reused across items of different ad types, so all areas must be hidden
        // first, or the area from the previous item would stay visible.
        hideAll();
        IAdResults adResults = null;

        if (advArticleItem != null && advArticleItem.getExtendField() instanceof IAdResults) {
            adResults = (IAdResults) advArticleItem.getExtendField();
        }

        // A non-null item whose extend field is not an IAdResults also ends up here, because
        // adResults is still null.
        if (adResults == null||adResults.getAdResults().size()==0) {
            initDefaultStyle();
            advDefaultStyleHolder.setItemAdvData(null);

        } else {

            // Statistics are reported for the whole result list, even though only the first result
            // is displayed.
            AfpStaticsUtils.showStatics(adResults.getAdResults());
            // Only the first result is bound; if its ad type is not 10000, 10001 or 10002, every
            // area stays hidden after hideAll.
            if ((adResults.getAdResults().get(0)).getAdType() == 10001) {
                initDefaultStyle();
                advDefaultStyleHolder.setItemAdvData(adResults.getAdResults().get(0));
            } else if ((adResults.getAdResults().get(0)).getAdType() == 10000) {
                initSmallImgDes();
                advSmallImgWithDesHolder.setItemAdvData(adResults.getAdResults().get(0));
            } else if ((adResults.getAdResults().get(0)).getAdType() == 10002) {
                initRowByRow();
                advRowByRowHolder.setItemAdvData(adResults.getAdResults().get(0), advArticleItem);
            }

        }
    }

    public void hideAll() {
        // Hides every direct child of the base class's view, whether it is still a ViewStub or has
        // already been inflated.
        for (int i = 0; i < ((ViewGroup) (this.view)).getChildCount(); i++) {
            ((ViewGroup) (this.view)).getChildAt(i).setVisibility(View.GONE);
        }
    }


    protected void initDefaultStyle() {
        // A ViewStub can only be inflated once, so the field is replaced with the result; later
        // calls only change its visibility.
        if (defaultAdvStyle instanceof ViewStub) {
            defaultAdvStyle = ((ViewStub) defaultAdvStyle).inflate();
        }
        defaultAdvStyle.setVisibility(View.VISIBLE);

        // The inner holder is created once per area and reused for later items.
        if (advDefaultStyleHolder == null) {
            advDefaultStyleHolder = new AdvDefaultStyleHolder(defaultAdvStyle);
        }
    }

    protected void initSmallImgDes() {
        if (smallimg_widthdes instanceof ViewStub) {
            smallimg_widthdes = ((ViewStub) smallimg_widthdes).inflate();
        }

        smallimg_widthdes.setVisibility(View.VISIBLE);
        if (advSmallImgWithDesHolder == null) {
            advSmallImgWithDesHolder = new AdvSmallImgWithDesHolder(smallimg_widthdes);
        }

    }

    protected void initRowByRow() {
        if (smallimg_rowbyrow instanceof ViewStub) {
            smallimg_rowbyrow = ((ViewStub) smallimg_rowbyrow).inflate();
        }

        smallimg_rowbyrow.setVisibility(View.VISIBLE);
        if (advRowByRowHolder == null) {
            advRowByRowHolder = new AdvRowByRowHolder(smallimg_rowbyrow);
        }

    }

}
