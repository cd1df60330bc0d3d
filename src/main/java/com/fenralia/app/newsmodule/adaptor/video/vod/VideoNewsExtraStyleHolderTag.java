/*
 * Binds the external style-1 video row after the base binding. It forces the play icon, background
 * and duration visible and hides the comment label, bottom description and virtual label. The
 * author line comes from the spider user when there is one, and otherwise from the refer name. A
 * click handler on the guide image either asks for login, when config demands it and the user is
 * signed out, or passes the views and item to the play listener.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.text.TextUtils;
import android.view.View;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.adaptor.basenews.ExtraBaseStyleViewHolderTag;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

public class VideoNewsExtraStyleHolderTag extends ExtraBaseStyleViewHolderTag {
    /**
     * Null when built through the one-argument constructor, in which case guide-image clicks are
     * ignored.
     */
    PlayClickListener playClickListener;

    public VideoNewsExtraStyleHolderTag(View rootView) {
        super(rootView);
    }

    public VideoNewsExtraStyleHolderTag(View rootView, PlayClickListener playClickListener) {
        super(rootView);
        this.playClickListener = playClickListener;
    }

    @Override
    public void setExtraStyleNewsItemData(ArticleItem item, boolean isLeftImgMode) {
        super.setExtraStyleNewsItemData(item, isLeftImgMode);
        videoPlayIcon.setVisibility(View.VISIBLE);
        viewBg.setVisibility(View.VISIBLE);
        videoDurationTxt.setVisibility(View.VISIBLE);

        newsCommentLabel.setVisibility(View.GONE);
        // The avatar is hidden first and shown again only for a spider user, so a recycled row
        // never keeps the previous item's avatar.
        authorIcon.setVisibility(View.GONE);
        publish_time.setVisibility(TextUtils.isEmpty(item.getPublishdate_format()) ? View.GONE : View.VISIBLE);
        publish_time.setText(item.getPublishdate_format());
        // A spider user takes precedence: an item with both a spider user and a refer name shows
        // the spider nickname and avatar, and the refer name is not used.
        if (item.getSpider_user() != null) {
            authorIcon.setVisibility(View.VISIBLE);
            FunKt.loadRound(authorIcon, item.getSpider_user().getUserImage(), AppFactoryGlobalConfig.defaultImageLoadDrawable, null);
            authorName.setVisibility(View.VISIBLE);
            authorName.setText(item.getSpider_user().getUserNickName());
        } else {
            authorName.setVisibility(TextUtils.isEmpty(item.getReferName()) ? View.GONE : View.VISIBLE);
            authorName.setText(item.getReferName());
        }
        // A fresh listener is set on each bind, so the item captured here is always the one now
        // shown in the row.
        guideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playClickListener != null) {
                    // When the global login_play setting equals 1 and the user is not logged in,
                    // the click opens a login request tagged with a source string instead of
                    // starting playback.
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1
                            && !UserInfo.isLogin(itemView.getContext())) {
                        LoginUtils.request_source = "视频播放配置";
                        LoginUtils.invokeLogin(itemView.getContext());
                    } else {
                        playClickListener.onPlayIcoClick(view, imgLayout, videoPlayIcon, item);
                    }

                }
            }
        });
        bottomVideoContentLayout.setVisibility(View.GONE);   // 此处不处理cms后台的字段 底部视频描述不显示
        virtualLabel.setVisibility(View.GONE);
    }


    /**
     * Binds exactly as the two-argument version; currentIndex has no effect here.
     */
    public void setExtraStyleNewsItemData(ArticleItem item, boolean isLeftImgMode, int currentIndex) {
        setExtraStyleNewsItemData(item, isLeftImgMode);
    }
}
