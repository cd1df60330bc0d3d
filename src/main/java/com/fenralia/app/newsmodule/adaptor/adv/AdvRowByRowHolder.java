/*
 * Overloads rather than overrides setItemAdvData, so a caller of the one-argument form gets no
 * fallback title. The fallback is written after the base binding, which has already set the empty
 * ad title.
 */
package com.fenralia.app.newsmodule.adaptor.adv;

import android.view.View;
import android.widget.TextView;

import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * 广告行的逐行样式（类型 10002）：图与标题，标题缺省时用列表里这一行文章的标题。
 */
public class AdvRowByRowHolder extends AdvDefaultStyleHolder {
    public AdvRowByRowHolder(View view) {
        super(view);
    }

    public void setItemAdvData(IAdResultItem item, ArticleItem advArticleItem) {
        super.setItemAdvData(item);
        if (item != null && title != null && android.text.TextUtils.isEmpty(item.getAdTitle()) && advArticleItem != null) {
            title.setText(advArticleItem.getTitle());
        }
    }
}
