/*
 * Merges two article lists into a new list with no repeated getId values, keeping the first
 * occurrence of each. List one's items come first in order, then list two's unseen ones; e.g. ids
 * [1,2] and [2,3] give [1,2,3]. Duplicates inside one list are dropped too, and a null list counts
 * as empty.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.news.ArticleItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//对数据源进行去重
public class UniqueUtils {
    public static synchronized List<ArticleItem> removeDuplicates(List<ArticleItem> dataSourceListOne, List<ArticleItem> dataSourceListTwo) {
        Set<Object> uniqueIds = new HashSet<>();
        List<ArticleItem> outData = new ArrayList<>();

        // 优先添加第一个数据源中的元素
        if (dataSourceListOne != null) {
            for (ArticleItem item : dataSourceListOne) {
                if (uniqueIds.add(item.getId())) {
                    outData.add(item);
                }
            }
        }

        // 然后添加第二个数据源中剩下的不重复的元素
        if (dataSourceListTwo != null) {
            for (ArticleItem item : dataSourceListTwo) {
                if (uniqueIds.add(item.getId())) {
                    outData.add(item);
                }
            }
        }

        return outData;
    }



}
