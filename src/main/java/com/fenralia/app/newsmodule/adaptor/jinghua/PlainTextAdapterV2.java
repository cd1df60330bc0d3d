/*
 * Renders a news row as a text item that keeps its image. It follows the same bind path as
 * PlainTextAdapter: the holder is cached in the row's tag, the parent holder fills the row, and
 * then this holder hides the description. The logo is made visible again after the parent's style
 * "3" branch hid it, and the image placement is set through setImageDirection.
 */
package com.fenralia.app.newsmodule.adaptor.jinghua;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.link.LinkNewsDefaultStyleHolderTag;
import com.fenralia.app.newsmodule.adaptor.link.LinkNewsListItemStyleAdaptor;

public class PlainTextAdapterV2 extends LinkNewsListItemStyleAdaptor {

    public PlainTextAdapterV2(Context context) {
        super(context);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup view, ArticleItem newsItem, int position) {
        try {
            // The tag must be null or this holder type; otherwise the cast throws and the catch
            // skips the bind.
            LinkNewsDefaultStyleHolderTagX newsListViewHolder = (LinkNewsDefaultStyleHolderTagX) view.getTag();
            if (newsListViewHolder == null) {
                newsListViewHolder = new LinkNewsDefaultStyleHolderTagX(view, catalogItem);
                view.setTag(newsListViewHolder);
            }
            // Comments are allowed only when mShowSwitch is present and permits them. The stick
            // flag passed here is always false.
            newsListViewHolder.setBaseNewsItemData(view, newsItem, newsItem.mShowSwitch != null && newsItem.mShowSwitch.allowShowComment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_basedefaultstyle_v2;
    }

    class LinkNewsDefaultStyleHolderTagX extends LinkNewsDefaultStyleHolderTag {
        public LinkNewsDefaultStyleHolderTagX(View convertView, CatalogItem catalogItem) {
            super(convertView, catalogItem);
        }

        @Override
        public void setBaseNewsItemData(ViewGroup convertView, ArticleItem itemData, boolean haseMore, boolean mIsStick) {
            super.setBaseNewsItemData(convertView, itemData, haseMore, mIsStick);
            newsDescription.setVisibility(View.GONE);// 描述信息
            // Style "3" makes the parent hide the logo, so it has to be shown again after the
            // super call.
            logoLayout.setVisibility(View.VISIBLE);
            // This receives the stick flag from the adapter, which is always false here.
            setImageDirection(mIsStick);
        }

        @Override
        public String getNewsTypeListStyle(Context context) {
            // Returning "3" forces the parent's label branch no matter what the server config
            // says.
            return "3";
        }
    }
}
