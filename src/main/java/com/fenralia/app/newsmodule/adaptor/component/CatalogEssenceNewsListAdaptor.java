/*
 * Variant of the news list adaptor whose group-photo rows are drawn by its own inner holder and
 * photo adaptor. On the first bind of a row view, setGroupImgNewsHolderData builds a ViewHolder
 * tag holding a CatalogEssencePhotoNewsAdaptor and a CatalogEssenceGroupNewsHolder. On each later
 * bind it reuses them, refreshes the catalog item and list style, and binds the item at that
 * position. setViewHolderData defers wholly to the base class.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoNewsDefaultStyle4MutipleImgModeHolder;
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.groupimage.PhotoImageNewsViewHolder;
import com.fenralia.app.reslib.util.ViewHolder;

public class CatalogEssenceNewsListAdaptor extends NewsListItemStyleAdaptor {
    public CatalogEssenceNewsListAdaptor() {
    }

    public CatalogEssenceNewsListAdaptor(Context context) {
        super(context);
    }

    public CatalogEssenceNewsListAdaptor(Context context, CatalogItem mCatalogItem) {
        super(context, mCatalogItem);
    }

    /**
     * Group-photo row holder that keeps the catalog item so its multiple-image part can be built
     * with it.
     */
    class CatalogEssenceGroupNewsHolder extends PhotoImageNewsViewHolder {
        private CatalogItem catalogItem;

        public CatalogEssenceGroupNewsHolder(View itemView, CatalogItem catalogItem) {
            super(itemView,catalogItem);
            this.catalogItem = catalogItem;
        }

        /**
         * Builds the MutipleImgHolder only once per layout and keeps it in the layout's tag. Later
         * calls read it back from the tag, which must hold a MutipleImgHolder or the cast fails.
         */
        public void initMutipleImgHolder() {
            if (basePhotoGroupMutilpleImgLayout.getTag() == null) {
                defaultStyle4MutipleImgModeHolder = new MutipleImgHolder(basePhotoGroupMutilpleImgLayout, catalogItem);
                basePhotoGroupMutilpleImgLayout.setTag(defaultStyle4MutipleImgModeHolder);
            }
            defaultStyle4MutipleImgModeHolder = (MutipleImgHolder) basePhotoGroupMutilpleImgLayout.getTag();
        }
    }
    /**
     * Passes title-only styling straight to the base class; it is the type that
     * initMutipleImgHolder creates and casts to.
     */
    class MutipleImgHolder extends GroupPhotoNewsDefaultStyle4MutipleImgModeHolder {

        public MutipleImgHolder(View itemView, CatalogItem catalogItem) {
            super(itemView, catalogItem);
        }

        @Override
        public void setPhotoGroupBaseStyleOnlyTitle(ArticleItem articleItem, Context mContext, boolean isMarginTop) {
            super.setPhotoGroupBaseStyleOnlyTitle(articleItem, mContext, isMarginTop);

        }
    }

    class CatalogEssencePhotoNewsAdaptor extends GroupPhotoNewsListItemStyleAdaptor {
        public CatalogEssencePhotoNewsAdaptor() {
            super();
        }

        public CatalogEssencePhotoNewsAdaptor(Context context, CatalogItem catalogItem) {
            super(context, catalogItem);
        }

        public CatalogEssencePhotoNewsAdaptor(Context context) {
            super(context);
        }

        /**
         * Always reports list style "0", whatever the catalog item holds.
         */
        @Override
        public String getNewsTypeListStyle() {
            return "0";
        }


    }

    @Override
    public void setViewHolderData(View convertView, int position, int viewType) {
         super.setViewHolderData(convertView, position, viewType);
    }

    @Override
    public void setGroupImgNewsHolderData(View convertView, int position, int viewType) {

        // Runs once per row view; recycled views keep their tag and go straight to binding.
        if (convertView.getTag() == null) {

            ViewHolder viewHolder = new ViewHolder();
            CatalogEssencePhotoNewsAdaptor groupPhotoNewsListItemStyleAdaptor = new CatalogEssencePhotoNewsAdaptor(mContext, super.catalogItem);
            CatalogEssenceGroupNewsHolder groupNewsHolder = new CatalogEssenceGroupNewsHolder(convertView, super.catalogItem);
            viewHolder.setAdaptor(groupPhotoNewsListItemStyleAdaptor);
            viewHolder.setHolder(groupNewsHolder);
            convertView.setTag(viewHolder);
        }

        ViewHolder tag = (ViewHolder) convertView.getTag();
        CatalogEssenceGroupNewsHolder groupNewsHolder = (CatalogEssenceGroupNewsHolder) tag.getHolder();
        CatalogEssencePhotoNewsAdaptor groupPhotoNewsListItemStyleAdaptor = (CatalogEssencePhotoNewsAdaptor) tag.getAdaptor();
        // The cached inner adaptor keeps the catalog item it was built with. So the outer
        // adaptor's current item is copied in before the style is applied and the row is bound.
        groupPhotoNewsListItemStyleAdaptor.catalogItem = super.catalogItem;
        groupPhotoNewsListItemStyleAdaptor.setNewsListStyle();
        groupPhotoNewsListItemStyleAdaptor.setViewHolderData(convertView, groupNewsHolder, getItem(position));
    }
}
