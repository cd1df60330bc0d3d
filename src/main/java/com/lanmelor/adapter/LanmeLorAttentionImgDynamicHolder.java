/*
 * Shows a row of three pictures for a dynamic, after the base holder has bound the common parts.
 */
package com.lanmelor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.lanmelor.model.listitem.LanmeLorListItem;

import java.util.List;

/**
 * 聚焦新页面“图片”动态：一排三张图，取动态所带文章自定义样式的图，不够的位置用文章封面；没有图的位置不显示。
 */
public class LanmeLorAttentionImgDynamicHolder extends BaseLanmeLorDynamicViewHolder {
    private final ImageView[] images = new ImageView[3];

    public LanmeLorAttentionImgDynamicHolder(@NonNull View itemView) {
        super(itemView);
        images[0] = itemView.findViewById(R.id.img1);
        images[1] = itemView.findViewById(R.id.img2);
        images[2] = itemView.findViewById(R.id.img3);
    }

    @Override
    public void setData(LanmeLorListItem item, int index) {
        super.setData(item, index);
        ArticleItem article = item.getArticleItem();
        List<String> paths = article != null && article.getCmsCustomStyle() != null ? article.getCmsCustomStyle().getImgPath() : null;
        for (int i = 0; i < images.length; i++) {
            // Slot i takes the i-th custom-style path. With fewer paths, or none, it falls back to
            // the article logo. For example, two paths fill slots 0 and 1, and slot 2 gets the
            // logo. Without an article, every slot gets null.
            String url = paths != null && i < paths.size() ? paths.get(i) : article != null ? article.getLogo() : null;
            // INVISIBLE keeps an empty slot's space, so the other pictures stay in their
            // positions.
            images[i].setVisibility(url == null || url.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            FunKt.load(images[i], url);
        }
    }
}
