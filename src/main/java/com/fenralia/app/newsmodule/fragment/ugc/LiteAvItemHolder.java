package com.fenralia.app.newsmodule.fragment.ugc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * 新闻列表里的短视频（类型 28）一行：封面、标题和播放量（没有时不显示）。点开由列表交给 NewsItemClickUtils。
 */
public class LiteAvItemHolder {

    public final View itemView;
    public final ImageView liteAvCover;
    public final TextView liteAvTitle;
    public final TextView liteAvHitCount;

    public LiteAvItemHolder(View itemView) {
        this.itemView = itemView;
        liteAvCover = itemView.findViewById(R.id.liteAvCover);
        liteAvTitle = itemView.findViewById(R.id.liteAvTitle);
        liteAvHitCount = itemView.findViewById(R.id.liteAvHitCount);
    }

    public void setViewHolderData(ArticleItem item) {
        if (item == null) {
            return;
        }
        GlideUtils.loadUrl(item.getLogo(), liteAvCover);
        liteAvTitle.setText(item.getTitle());
        String hits = item.getHitCount_format();
        liteAvHitCount.setVisibility(TextUtils.isEmpty(hits) ? View.GONE : View.VISIBLE);
        liteAvHitCount.setText(hits);
    }
}
