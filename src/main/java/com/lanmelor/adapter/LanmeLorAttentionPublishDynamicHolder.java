/*
 * Adds an article card under a dynamic's text. setData fills the card's cover and title, or hides
 * the card when there is no article. onClick opens the article for clicks on the card and passes
 * every other click to the base holder.
 */
package com.lanmelor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.lanmelor.model.listitem.LanmeLorListItem;

/**
 * 聚焦新页面“发布了文章”的动态：动态文字下面是那篇文章的封面与标题，点它按文章类型打开文章。
 */
public class LanmeLorAttentionPublishDynamicHolder extends BaseLanmeLorDynamicViewHolder {
    private final View articleContainer;
    private final ImageView articleLogo;
    private final TextView articleTitle;

    public LanmeLorAttentionPublishDynamicHolder(@NonNull View itemView) {
        super(itemView);
        articleContainer = itemView.findViewById(R.id.articleContainer);
        articleLogo = itemView.findViewById(R.id.articleLogo);
        articleTitle = itemView.findViewById(R.id.articleTitle);
        // The holder itself is the listener, so onClick has to tell the card apart from the other
        // views.
        articleContainer.setOnClickListener(this);
    }

    @Override
    public void setData(LanmeLorListItem item, int index) {
        super.setData(item, index);
        ArticleItem article = item.getArticleItem();
        // GONE removes the card's space when the dynamic carries no article.
        articleContainer.setVisibility(article == null ? View.GONE : View.VISIBLE);
        if (article != null) {
            articleTitle.setText(article.getTitle());
            FunKt.load(articleLogo, article.getLogo());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == articleContainer) {
            // The row's item is read back from the itemView tag at tagSaveId. If the tag or its
            // article is missing, the click does nothing.
            LanmeLorListItem data = (LanmeLorListItem) itemView.getTag(R.id.tagSaveId);
            if (data != null && data.getArticleItem() != null) {
                // catalogItem comes from the base holder. The article's type decides which screen
                // opens.
                NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), data.getArticleItem().getType(), data.getArticleItem(), catalogItem);
            }
        } else {
            super.onClick(v);
        }
    }
}
