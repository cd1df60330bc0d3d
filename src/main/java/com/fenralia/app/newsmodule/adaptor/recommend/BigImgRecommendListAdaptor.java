/*
 * Binds a big-image recommendation row: setNewsTypeViewHolderData reuses the holder kept in the
 * row view's tag, builds it only on the first bind, then fills it from the article.
 */
package com.fenralia.app.newsmodule.adaptor.recommend;

import android.content.Context;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

/**
 * 大图推荐列表：每行一张大图（视频条目可就地播放，交给 playClickListener），下面是标题、来源、时间和评论数。
 */
public class BigImgRecommendListAdaptor extends BaseNewsListStyleItemAdaptor {

    public BigImgRecommendListAdaptor() {
    }

    public BigImgRecommendListAdaptor(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets playClickListener, and holders created later receive it; rows
     * bound through the other constructors get whatever the base class holds.
     */
    public BigImgRecommendListAdaptor(Context context, CatalogItem catalogItem, PlayClickListener playClickListener) {
        super(context, catalogItem);
        this.playClickListener = playClickListener;
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        // A recycled row view returns its earlier holder here, which skips the view lookups.
        RecommentBigImgDefaultStyleHolder holder = (RecommentBigImgDefaultStyleHolder) convertView.getTag();
        if (holder == null) {
            holder = new RecommentBigImgDefaultStyleHolder(convertView, playClickListener, catalogItem);
            convertView.setTag(holder);
        }
        holder.setItemViewData(item);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_bigimg_recommend;
    }
}
