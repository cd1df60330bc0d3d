/*
 * Binds one article to a big-image list row. It shows or hides the VR and video markers by article
 * type, sets the image margins from the catalog style, loads the cover, and marks the like,
 * collect and read states. Every visibility, margin and color is set both ways on each bind,
 * because the adapter rebinds the same cached holder to different articles.
 */
package com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.tencent.mmkv.MMKV;

public class BigImageListHolder extends BaseViewHolder {
    private PlayClickListener playClickListener;
    private ImageView logo;
    private ImageView videoPlayView;
    private ImageView vrTag;
    private TextView title;
    private ImageView image_like;
    private ImageView image_collect;

    protected TextView tvNewsTipV2;

    public BigImageListHolder(View itemView, PlayClickListener playClickListener) {
        super(itemView);
        this.playClickListener = playClickListener;
        videoPlayView = itemView.findViewById(R.id.videoPlayView);
        tvNewsTipV2 = itemView.findViewById(R.id.tvNewsTipV2);
        logo = itemView.findViewById(R.id.image);
        vrTag = itemView.findViewById(R.id.vrTag);
        title = itemView.findViewById(R.id.itemTitle);
        image_like = itemView.findViewById(R.id.image_like);
        image_collect = itemView.findViewById(R.id.image_collect);
    }

    public void setViewHolderData(ArticleItem articleItem, boolean isLastItem, CatalogItem catalogItem) {
        //显示VR标识
        if (articleItem.getType() == 13 || articleItem.getType() == 12) {
            vrTag.setVisibility(View.VISIBLE);
        } else {
            vrTag.setVisibility(View.GONE);
        }
        //左右边距是否需要
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) logo.getLayoutParams();
        // Catalog style 55 shows the image edge to edge; any other style uses fifteen-dp margins
        // on both sides.
        if (catalogItem.getCatalogStyle() == 55) {
            params.setMarginStart(0);
            params.setMarginEnd(0);
        } else {
            params.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dime_fifteendp));
            params.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.dime_fifteendp));
        }

        // Reassigning the params applies the changed margins.
        logo.setLayoutParams(params);
        //视频播放标识
        if (articleItem.getType() == 3 || articleItem.getType() == 5) {
            videoPlayView.setVisibility(View.VISIBLE);
        } else {
            videoPlayView.setVisibility(View.GONE);
        }
        //角标
        NewsListUtil.INSTANCE.setNewsItemTipV2(articleItem, null, null, null, tvNewsTipV2, null);
        //加载封面图
        ImageKitKt.loadX(logo, ImageKitKt.buildUrl(2, ImageKitKt.getArticleLogoUrl(9, 16, articleItem)), 0, false, ContextCompat.getDrawable(getContext(), R.drawable.cctv7_loading_img_v), null);
        // Like and collect views are updated only when the layout has them. Their selected state
        // mirrors the stored like and collection flags for the article id.
        if (image_like != null) {
            image_like.setSelected(SupportKit.INSTANCE.isSupport(1, articleItem.getId()));
        }
        if (image_collect != null) {
            image_collect.setSelected(CollectionManager.INSTANCE.isCollect(1, "" + articleItem.getId()));
        }
        title.setText(articleItem.getTitle());
        // Read state is a boolean in the default MMKV store, keyed by the article id as a string.
        // Read titles are gray and unread ones near-black.
        boolean readed = MMKV.defaultMMKV().getBoolean("" + articleItem.getId(), false);
        if (readed) {
            title.setTextColor(Color.parseColor("#666666"));
        } else {
            title.setTextColor(Color.parseColor("#222222"));
        }
    }
}
