/*
 * Binds image-text rows for BaseNewsListStyleItemAdaptor. setNewsTypeViewHolderData fetches or
 * creates the ImageTextNewsViewHolder kept in the row's tag, then setViewHolderData chooses
 * between the CMS style, the short-video style and the default style. The short-video branch also
 * writes the inherited showComment field from the item's switch before binding.
 */
package com.fenralia.app.newsmodule.adaptor.imgtxt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * 图文新闻列表的样式适配器：先试 CMS 自定义样式；否则服务端图文列表样式为 "3" 时用短视频样式，其余用默认图文样式。
 */
public class ImageTextNewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {

    public ImageTextNewsListItemStyleAdaptor() {
    }

    public ImageTextNewsListItemStyleAdaptor(Context context) {
        super(context);
    }

    public ImageTextNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        ImageTextNewsViewHolder holder = (ImageTextNewsViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ImageTextNewsViewHolder(convertView, catalogItem);
            convertView.setTag(holder);
        }
        setViewHolderData(convertView, holder, item, position);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_imgtxtcollection;
    }

    public void setViewHolderData(View convertView, ImageTextNewsViewHolder holder, ArticleItem item, int position) {
        // Hidden first: a recycled row may still show the CMS style of an earlier item.
        holder.cmsFieldStyleHolder.hide();
        if (item.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(item)) {
            return;
        }
        // Skipped when the layout has no extra area; when one exists, it is hidden on every
        // non-CMS bind.
        if (holder.extraImgTxtStyle != null) {
            holder.extraImgTxtStyle.setVisibility(View.GONE);
        }
        // Read from server config on each bind, so rows bound after a config change use the new
        // style.
        if ("3".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list_img_text())) {
            //短视频样式展示
            holder.defaultImgTxtStyle.setVisibility(View.GONE);
            holder.initShanShiPinStyle();
            holder.shanShiPinStyle.setVisibility(View.VISIBLE);
            // With no switch on the item, comments are shown; otherwise allowShowComment decides.
            // The result is stored in the adapter's shared showComment field, not per row.
            showComment = item.mShowSwitch == null ? true : item.mShowSwitch.allowShowComment;
            holder.shanShiPinBaseStyle.setBaseNewsItemData(item, showComment, isLeftImgMode);
        } else {
            //默认样式展示
            if (!(holder.shanShiPinStyle instanceof ViewStub) && holder.shanShiPinStyle != null) {
                holder.shanShiPinStyle.setVisibility(View.GONE);
            }
            holder.defaultImgTxtStyle.setVisibility(View.VISIBLE);
            holder.initBaseStyleHolder();
            setBaseNewsItemData((ViewGroup) holder.baseImgTxtLayout, holder.defaultStyleHolder, item);
        }
    }
}
