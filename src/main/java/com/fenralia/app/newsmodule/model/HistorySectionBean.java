/*
 * Wraps a HistoryBean as a row in a sectioned adapter list, or as a header with a title, and picks
 * the row type from the entry's logo and URL.
 */
package com.fenralia.app.newsmodule.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class HistorySectionBean extends SectionMultiEntity<HistoryBean> {

    int TYPE_ALL = 1;
    int TYPE_ONLY_TITLE = 2;

    public HistorySectionBean(boolean isHeader, String head) {
        super(isHeader, head);
    }

    //如果没有head
    public HistorySectionBean(HistoryBean info) {
        super(info);
    }

    @Override
    public int getItemType() {
        // A row without a logo gets type 2 (title only), unless its url contains
        // linkType=earthMap, which gives type 1 like a row that has a logo.
        if (TextUtils.isEmpty(t.getLogo())) {
            if (!TextUtils.isEmpty(t.getUrl()) && t.getUrl().contains("linkType=earthMap")) {
                return TYPE_ALL;
            } else {
                return TYPE_ONLY_TITLE;
            }
        }
        return TYPE_ALL;
    }
}
