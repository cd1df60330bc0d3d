/*
 * Shows a pinned article row: its title, a fixed "置顶" tag, and a click on the whole layout that
 * opens the article by its own type through NewsItemClickUtils with an empty CatalogItem.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

public class RecommendTopHolder extends BaseViewHolder {

    public TextView title, tagOne;
    public ConstraintLayout layout;
    public RecommendTopHolder(View item) {
        super(item);
         title = item.findViewById(R.id.text_title);
         tagOne = item.findViewById(R.id.text_tag_one);
         layout = item.findViewById(R.id.cl_recommend_top);
    }

    public void setViewHolderData(ArticleItem item) {
        title.setText(item.getTitle());
        tagOne.setText("置顶");
        // The listener is replaced on every bind, so a recycled row opens the item it was last
        // bound to.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, new CatalogItem());
            }
        });
    }
}
