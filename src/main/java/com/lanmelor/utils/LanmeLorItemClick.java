/*
 * Ignores a null item. The article branch returns before any Intent is built, so an item that has
 * an articleItem never reaches the dynamic detail screens, whatever its dynamicType is. Any other
 * item is parcelled whole into the "data" extra, so that path depends on the Parcel code in
 * LanmeLorListItem staying consistent.
 */
package com.lanmelor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.lanmelor.activity.LanmeLorAttentionDetail;
import com.lanmelor.activity.LanmeLorVideoItemDetailActivity;
import com.lanmelor.model.listitem.LanmeLorListItem;

/**
 * 打开自媒体列表里的一项：发布的文章按文章类型打开，视频动态（dynamicType 3）进视频详情，其他动态进动态详情。
 */
public class LanmeLorItemClick {

    public static void OpenLanmeLorItem(Context context, LanmeLorListItem item) {
        if (item == null) {
            return;
        }
        if (item.isArticleItem()) {
            NewsItemClickUtils.OpenItemNewsHandle(context, item.getArticleItem().getType(), item.getArticleItem(), new CatalogItem());
            return;
        }
        Intent intent = new Intent();
        // The cast picks the putExtra(String, Parcelable) overload.
        intent.putExtra("data", (Parcelable) item);
        intent.setClass(context, item.getDynamicType() == 3 ? LanmeLorVideoItemDetailActivity.class : LanmeLorAttentionDetail.class);
        context.startActivity(intent);
    }
}
