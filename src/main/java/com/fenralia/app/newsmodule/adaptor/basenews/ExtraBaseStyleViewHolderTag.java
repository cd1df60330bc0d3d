package com.fenralia.app.newsmodule.adaptor.basenews;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * One extra (big image) style of a news row: the image with its play icon, shade and duration,
 * the title, the comment count, author and publish time. Subclasses show the parts their news
 * type needs.
 */
public class ExtraBaseStyleViewHolderTag extends BaseStyleViewHolder {
    public ViewGroup imgLayout;
    public ImageView guideImg;
    public View videoPlayIcon;
    public View viewBg;
    public TextView videoDurationTxt;
    public TextView newsTitle;
    public TextView newsCommentLabel;
    public ImageView authorIcon;
    public TextView authorName;
    public TextView publish_time;
    public View bottomVideoContentLayout;
    public View virtualLabel;

    public ExtraBaseStyleViewHolderTag(View rootView) {
        super(rootView);
        imgLayout = rootView.findViewById(R.id.imgLayout);
        guideImg = rootView.findViewById(R.id.guideImg);
        videoPlayIcon = rootView.findViewById(R.id.videoPlayIcon);
        viewBg = rootView.findViewById(R.id.viewBg);
        videoDurationTxt = rootView.findViewById(R.id.videoDurationTxt);
        newsTitle = rootView.findViewById(R.id.newsTitle);
        newsCommentLabel = rootView.findViewById(R.id.newsCommentLabel);
        authorIcon = rootView.findViewById(R.id.authorIcon);
        authorName = rootView.findViewById(R.id.authorName);
        publish_time = rootView.findViewById(R.id.publish_time);
        bottomVideoContentLayout = rootView.findViewById(R.id.bottomVideoContentLayout);
        virtualLabel = rootView.findViewById(R.id.virtualLabel);
    }

    /**
     * Binds the parts every extra style shows; the video parts stay hidden here. The comment count
     * shows only when showComment is true.
     */
    public void setExtraStyleNewsItemData(ArticleItem item, boolean showComment) {
        newsTitle.setText(item.getTitle());
        ImageKitKt.loadX(guideImg, ImageKitKt.getArticleLogoUrl(16, 9, item), 1, 1, false, null);
        videoPlayIcon.setVisibility(View.GONE);
        viewBg.setVisibility(View.GONE);
        videoDurationTxt.setText(item.getProp4());
        videoDurationTxt.setVisibility(View.GONE);
        String comments = showComment ? serializeCommentNum(item.getCommentCount(), itemView.getContext(), item) : "";
        newsCommentLabel.setText(comments);
        newsCommentLabel.setVisibility(TextUtils.isEmpty(comments) ? View.GONE : View.VISIBLE);
        authorIcon.setVisibility(View.GONE);
        authorName.setText(item.getReferName());
        authorName.setVisibility(TextUtils.isEmpty(item.getReferName()) ? View.GONE : View.VISIBLE);
        publish_time.setText(item.getPublishdate_format());
        publish_time.setVisibility(TextUtils.isEmpty(item.getPublishdate_format()) ? View.GONE : View.VISIBLE);
    }
}
