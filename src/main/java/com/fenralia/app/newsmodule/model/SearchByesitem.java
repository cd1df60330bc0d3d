/*
 * Holds one search result and reports a layout type for a BaseRecyclerViewAdapterHelper multi-type
 * adapter. getItemType is the only logic: it picks a title-only layout when the item has no logo
 * and the full layout otherwise. Every other member is a public data field.
 */
package com.fenralia.app.newsmodule.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenralia.app.model.news.LogoImgSizeInfo;

import java.util.List;

public class SearchByesitem implements MultiItemEntity {

    public int type;
    public int catalogId;
    public int catalogType;
    public int image_counts;
    public int appId;
    public String createTime;
    public int virtualHitCount;
    public String title;
    public String shortTitle;
    public int docId;
    public String summary;
    public String referName;//来源
    public LogoImgSizeInfo logoImgSize;
    public int commentCount;
    public int statu;
    public long interactionCount;
    public String logo;
    public String prop4;
    public String publishDate;
    public String publishdate_format;

    public List<?> auditText;
    public List<?> auditImage;
    public List<?> auditAudio;
    public List<?> auditVideo;
    public List<?> labelText;
    public List<?> labelImage;
    public List<?> labelAudio;
    public List<?> labelVideo;

    public List<?> esLabelVo;
    public List<?> keyWord;
    public String url;
    public List<?> tags;

    public int commentFlag;
    public String authorId;
    public String author;
    public String authorAvator;
    public String ReferTarget;
    public String AppCustomParams;
    public String referSourceId;
    //高亮显示的内容
    public HightLightBean hightLight;
    public static class HightLightBean{
        public String title;
        public String content;

    }



    @Override
    public int getItemType() {
        // TextUtils.isEmpty treats null and an empty string alike. A result whose logo is null
        // returns 2, and one with any non-empty logo returns 1.
        if (TextUtils.isEmpty(logo)) {
            return TYPE_ONLY_TITLE;
        }
        return TYPE_ALL;
    }

    /**
     * Layout codes returned by getItemType; the adapter has to register its layouts under these
     * same values.
     */
    int TYPE_ALL = 1;
    int TYPE_ONLY_TITLE = 2;

    public int hitCount_format = 0;
    public int hitCount = 0;
    public boolean isFollowed= false;
}
