/*
 * Binds group-photo rows for BaseNewsListStyleItemAdaptor. For each row, setNewsTypeViewHolderData
 * fetches or creates the PhotoImageNewsViewHolder kept in the row's tag, then refreshes
 * newsTypeListStyle from getNewsTypeListStyle. After that, setViewHolderData picks the CMS,
 * three-image or single-image layout. newsTypeListStyle is adapter-wide state written just before
 * each bind, so a subclass that overrides getNewsTypeListStyle changes the choice for every row.
 */
package com.fenralia.app.newsmodule.adaptor.groupimage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import org.json.JSONArray;

/**
 * 组图新闻列表的样式适配器：先试 CMS 自定义样式；否则组图至少 3 张且列表图片样式不是 "2"（长标题单图）时用三图样式，其余用默认单图样式。
 */
public class GroupPhotoNewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {

    /** The list image style read by setExtraStyleExtendField, before each bind. */
    protected String newsTypeListStyle;

    public GroupPhotoNewsListItemStyleAdaptor() {
    }

    public GroupPhotoNewsListItemStyleAdaptor(Context context) {
        super(context);
    }

    public GroupPhotoNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    /** 列表图片样式（服务端配置 content_list_images）；子类可固定。 */
    public String getNewsTypeListStyle() {
        // Read anew for every row, so rows bound after a config change use the new value.
        return AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list_images();
    }

    public void setExtraStyleExtendField() {
        newsTypeListStyle = getNewsTypeListStyle();
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        PhotoImageNewsViewHolder holder = (PhotoImageNewsViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new PhotoImageNewsViewHolder(convertView, catalogItem);
            convertView.setTag(holder);
        }
        setExtraStyleExtendField();
        setViewHolderData(convertView, holder, item);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_group_photo_collection;
    }

    public void setViewHolderData(View convertView, PhotoImageNewsViewHolder holder, ArticleItem item) {
        // Hidden first so a recycled row loses any CMS style from its last item. If
        // setCMSFieldStyle returns false, the row falls through to the default styles.
        holder.cmsFieldStyleHolder.hide();
        if (item.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(item)) {
            return;
        }
        // findViewById may have returned null when the layout lacks this view, hence the check.
        if (holder.extraPhotoGroupStyle != null) {
            holder.extraPhotoGroupStyle.setVisibility(View.GONE);
        }
        holder.defaultPhotoGroupStyle.setVisibility(View.VISIBLE);
        // Three-image mode needs both conditions: a style other than "2" and at least three
        // images. For example, style "1" with a four-element image array uses three images. Style
        // "2" with the same array, or style "1" with two images, uses the single-image layout. The
        // other layout is hidden because the row may be recycled from the other mode.
        if (!"2".equals(newsTypeListStyle) && imageCount(item) >= 3) {
            holder.basePhotoGroupLayout.setVisibility(View.GONE);
            holder.basePhotoGroupMutilpleImgLayout.setVisibility(View.VISIBLE);
            holder.initMutipleImgHolder();
            holder.defaultStyle4MutipleImgModeHolder.setPhotoGroupBaseStyleOnlyTitle(item, mContext, false);
        } else {
            holder.basePhotoGroupMutilpleImgLayout.setVisibility(View.GONE);
            holder.basePhotoGroupLayout.setVisibility(View.VISIBLE);
            holder.initDefaultStyleHolder();
            setBaseNewsItemData((ViewGroup) holder.basePhotoGroupLayout, holder.defaultStyleHolder, item);
        }
    }

    /**
     * Counts the entries of the item's image text parsed as a JSON array. Empty text, or text that
     * does not parse as a JSON array, counts as 0, which sends the row to single-image style.
     */
    private static int imageCount(ArticleItem item) {
        if (TextUtils.isEmpty(item.getImage())) return 0;
        try {
            return new JSONArray(item.getImage()).length();
        } catch (Exception e) {
            return 0;
        }
    }
}
