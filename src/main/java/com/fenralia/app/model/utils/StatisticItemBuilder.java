package com.fenralia.app.model.utils;

import android.content.Context;
import android.os.Bundle;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * 点击统计的一条记录：文章 id、类型、所在栏目、点击时间（秒）。
 */
public class StatisticItemBuilder {

    /**
     * A null item leaves out id and type, and a null catalog leaves out catid; time is always
     * present.
     */
    public static Bundle build(Context context, ArticleItem item, CatalogItem catalog) {
        Bundle bundle = new Bundle();
        if (item != null) {
            bundle.putString("id", String.valueOf(item.getId()));
            bundle.putInt("type", item.getType());
        }
        if (catalog != null) {
            bundle.putString("catid", catalog.getId());
        }
        // Dividing milliseconds by 1000 with integer division gives whole seconds since the epoch,
        // rounded down.
        bundle.putLong("time", System.currentTimeMillis() / 1000);
        return bundle;
    }
}
