/*
 * Binds an ArticleItem to a video collection card: cover image, tip text from prop4, title,
 * summary and an optional album tag from the item's raw data. The share button opens a ShareWrap
 * for the item. Tapping the video image hands playback to the PlayClickListener, first asking the
 * user to log in when the app config requires it.
 */
package com.fenralia.app.newsmodule.adaptor.basenews;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;

public class VideoCollectionStyleViewHolder extends BaseExtraStyleViewHolder {
    public TextView tvVideTitle;
    public ImageView guideImg;
    public TextView tvNewsTip;
    public ImageView ivVideo;
    public TextView tvVideoLabel;
    public TextView tvVideoSummary;
    public ImageView ivShare;
    public FrameLayout videoLayout;
    /**
     * May be null, in which case a video tap does nothing.
     */
    PlayClickListener playClickListener;

    public VideoCollectionStyleViewHolder(View itemView, PlayClickListener clickListener) {
        super(itemView);
        this.playClickListener = clickListener;
        tvVideTitle = itemView.findViewById(R.id.tvVideTitle);
        tvNewsTip = itemView.findViewById(R.id.tvNewsTip);
        ivVideo = itemView.findViewById(R.id.ivVideo);
        tvVideoLabel = itemView.findViewById(R.id.tvVideoLabel);
        tvVideoSummary = itemView.findViewById(R.id.tvVideoSummary);
        ivShare = itemView.findViewById(R.id.ivShare);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        guideImg = itemView.findViewById(R.id.guideImg);
    }

    public void setExtraStyleNewsItemData(ArticleItem articleItem) {
        String imageUrl = ImageKitKt.getArticleLogoUrl(4, 3, articleItem);
        ImageKitKt.loadX(guideImg, imageUrl, 1, 1, false, null);
        tvNewsTip.setText(articleItem.getProp4());
        tvVideTitle.setText(articleItem.getTitle());
        tvVideoSummary.setText(articleItem.getSummary());
        // The label shows only when the raw data holds a non-empty albumTag; otherwise, or when
        // there is no raw data object, it is hidden.
        if (articleItem.orginDataObject != null) {
            if (!TextUtils.isEmpty(articleItem.orginDataObject.optString("albumTag"))) {
                tvVideoLabel.setText(articleItem.orginDataObject.optString("albumTag"));
                tvVideoLabel.setVisibility(View.VISIBLE);
            } else {
                tvVideoLabel.setVisibility(View.GONE);
            }
        } else {
            tvVideoLabel.setVisibility(View.GONE);
        }

        // One ShareWrap is made per bind and captured by the click handler, which re-initializes
        // it with this item on every tap.
        ShareWrap shareWrap = new ShareWrap(ivShare.getContext(), false);
        ivShare.setOnClickListener(v -> {
            ClickUtils.delayClickable(v);
            shareWrap.setShowFunction(true);
            shareWrap.init(articleItem, null);
            shareWrap.show(itemView, true, true, true);
        });

        ivVideo.setOnClickListener(v -> {
            if (playClickListener != null) {
                // When login_play is 1 and the user is logged out, the login source is recorded
                // and login is opened; this tap then ends without playing.
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1) {
                    if (!UserInfo.isLogin(itemView.getContext())) {
                        LoginUtils.request_source = "视频播放配置";
                        LoginUtils.invokeLogin(itemView.getContext());
                        return;
                    }
                }
                // Passes the holder's view, the videoLayout container, the tapped image and the
                // item.
                playClickListener.onPlayIcoClick(view, videoLayout, ivVideo, articleItem);
            }
        });
    }
}
