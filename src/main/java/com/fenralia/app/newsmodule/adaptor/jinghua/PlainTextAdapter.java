/*
 * Renders a news row as one column of text. It reuses the default-style item layout, attaches a
 * holder to the row view on first bind and reuses it on later binds. On every bind the parent
 * holder fills the row first, and then this holder hides the description and logo and re-anchors
 * the text block, info row and voice button to the top of the row. The holder reports list style
 * "3", which sends the parent holder into its branch that hides the logo, uses long titles, takes
 * its top padding from a dimension and skips the style label.
 */
package com.fenralia.app.newsmodule.adaptor.jinghua;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.link.LinkNewsDefaultStyleHolderTag;
import com.fenralia.app.newsmodule.adaptor.link.LinkNewsListItemStyleAdaptor;
import com.utils.DisplayUtil;

/**
 * 纯文本1列
 */
public class PlainTextAdapter extends LinkNewsListItemStyleAdaptor {
    public PlainTextAdapter(Context context) {
        super(context);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup view, ArticleItem newsItem, int position) {
        try {
            // The holder is cached in the view tag. If the tag holds a holder of another type, the
            // cast throws and the catch below skips this bind.
            LinkNewsDefaultStyleHolderTagX newsListViewHolder = (LinkNewsDefaultStyleHolderTagX) view.getTag();
            if (newsListViewHolder == null) {
                newsListViewHolder = new LinkNewsDefaultStyleHolderTagX(view, catalogItem);
                view.setTag(newsListViewHolder);
            }
            // The more-flag is true only when mShowSwitch exists and allows comments. The stick
            // flag is always false from this adapter.
            newsListViewHolder.setBaseNewsItemData(view, newsItem, newsItem.mShowSwitch != null && newsItem.mShowSwitch.allowShowComment, false);
        } catch (Exception e) {
            // A failed bind is only printed, so the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_basedefaultstyle_v2;
    }

    /**
     * The holder overrides the parent holder's layout after the parent fills the row, and it fixes
     * the list style to "3".
     */
    class LinkNewsDefaultStyleHolderTagX extends LinkNewsDefaultStyleHolderTag {
        public LinkNewsDefaultStyleHolderTagX(View convertView, CatalogItem catalogItem) {
            super(convertView, catalogItem);
        }

        @Override
        public void setBaseNewsItemData(ViewGroup convertView, ArticleItem itemData, boolean haseMore, boolean mIsStick) {
            // The parent call must run first because it sets visibility, padding and text, and the
            // changes below must land on top of it.
            super.setBaseNewsItemData(convertView, itemData, haseMore, mIsStick);
            newsDescription.setVisibility(View.GONE);// 描述信息
            logoLayout.setVisibility(View.GONE);
            // Resetting the minimum height lets the text block wrap its content once the logo
            // beside it is gone.
            txtLayout.setMinimumHeight(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
            // The top margin is 4dp converted to pixels for the device density.
            params.topMargin = DisplayUtil.dip2px(getContext(), 4.0F);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The text block drops its alignment to another view's top and is pinned to the
            // parent's top instead. A rule value of 0 means the rule is not set, so the rule is
            // added only when it is missing.
            params.removeRule(RelativeLayout.ALIGN_TOP);
            if (params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] == 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            txtLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsInfo = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
            // The info row moves under the text block, because the logo it could sit beside is
            // hidden.
            paramsInfo.addRule(RelativeLayout.BELOW, R.id.txtLayout);
            infoView.setLayoutParams(paramsInfo);

            RelativeLayout.LayoutParams paramsVoic = (RelativeLayout.LayoutParams) textVoice.getLayoutParams();
            paramsVoic.addRule(RelativeLayout.BELOW, R.id.txtLayout);
            // The voice button sits under the text block at the right edge of the row.
            paramsVoic.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textVoice.setLayoutParams(paramsVoic);
        }

        @Override
        public String getNewsTypeListStyle(Context context) {
            // "3" is neither "1" nor "2", so the parent holder takes its label branch and does not
            // call setappfacStyleLabel.
            return "3";
        }
    }
}
