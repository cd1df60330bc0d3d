/*
 * Holds a single TextView and, on setViewHolderData, shows the article's preformatted publish date
 * in it; the item passed in must not be null.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

public class PublishDateHoder extends BaseViewHolder {
    private TextView tv_time;

    public PublishDateHoder(View item) {
        super(item);
        tv_time = item.findViewById(R.id.tv_time);
    }

    public void setViewHolderData(ArticleItem data) {
        tv_time.setText(data.getPublishdate_format());
    }
}
