package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * Base of the news-list and component holders: the row's root view and the catalog (column) the
 * list belongs to, whose style settings the holders read.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public CatalogItem catalogItem;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public BaseViewHolder(View itemView, CatalogItem catalogItem) {
        this(itemView);
        this.catalogItem = catalogItem;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Styles textView as the tag of a special article type; false when this holder shows no such
     * tag (as here: holders that show one override it).
     */
    public boolean setNewsTagLabelBg(TextView textView, int type) {
        return false;
    }

    /**
     * Shows the article's custom list tag in textView; false when this holder shows none (as here:
     * holders that show one override it).
     */
    public boolean setSpecialCustomMark(ArticleItem item, TextView textView) {
        return false;
    }
}
