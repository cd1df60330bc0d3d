package com.fenralia.app.newsmodule.adaptor.basenews;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * Holder of a news type's row that collects several styles (default, extra, CMS field styles) and
 * shows one of them.
 */
public abstract class BaseCollectionStyleHolder extends BaseStyleViewHolder {

    public BaseCollectionStyleHolder(View itemView) {
        super(itemView);
    }

    public BaseCollectionStyleHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
    }

    /**
     * Binds item into the default style's holder, as the list adaptors do: comments show unless
     * the item's show switch turns them off. A null item leaves the row as it was.
     */
    public void setBaseNewsItemData(ViewGroup parent, NewsListViewBaseStyleHolder holder, ArticleItem item) {
        if (item == null) {
            return;
        }
        boolean showComment = item.mShowSwitch == null || item.mShowSwitch.allowShowComment;
        holder.setBaseNewsItemData(parent, item, showComment, false);
    }
}
