/*
 * Binds one article to a big-image card: pay label, publish time, comment count, source, media
 * tip, a status badge over the title, the cover image and a play button. setItemViewData is the
 * only entry point. It sets the visibility of the time, source, tip, badge and play button on
 * every call, so a recycled card does not keep the previous item's choices. The badge's measured
 * pixel width is turned into leading spaces in the title, so the title text starts after the
 * badge. The play button either opens login or passes the tap to the PlayClickListener given to
 * the constructor.
 */
package com.fenralia.app.newsmodule.adaptor.recommend;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsTypeTitle;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.read.ReadPlayView2;

/**
 * 大图默认样式
 */
public class RecommentBigImgDefaultStyleHolder extends BaseViewHolder {
    /**
     * The root view, passed to the play listener together with the item layout and the play icon.
     */
    private ViewGroup parent;
    /**
     * May be null; in that case taps on the play icon do nothing.
     */
    private PlayClickListener playClickListener;
    TextView itemLable;
    CornerBlurView itemIcon;
    protected ViewGroup stateLayout;
    protected TextView stateText;
    protected ReadPlayView2 readPlayView;
    TextView tvNewsTip;
    TextView bigimg_comment;
    TextView time;
    TextView source;
    ImageView playView;

    FrameLayout playLayout;

    public RecommentBigImgDefaultStyleHolder(View itemView,PlayClickListener playClickListener,CatalogItem catalogItem) {
        super(itemView,catalogItem);
        this.playClickListener = playClickListener;
        itemLable = (TextView) Utility.findViewById(rootView, R.id.itemLable);
        itemIcon = (CornerBlurView) Utility.findViewById(rootView, R.id.itemIcon);
        stateLayout = itemView.findViewById(R.id.stateLayout);
        stateText = itemView.findViewById(R.id.stateText);
        readPlayView = itemView.findViewById(R.id.readPlayView);
        tvNewsTip = (TextView) Utility.findViewById(rootView, R.id.tvNewsTip);
        bigimg_comment = (TextView) Utility.findViewById(rootView, R.id.common_num);
        time = (TextView) Utility.findViewById(rootView, R.id.time);
        source = (TextView) Utility.findViewById(rootView, R.id.source);
        playView = (ImageView) Utility.findViewById(rootView, R.id.videoPlayView);
        playLayout = (FrameLayout) Utility.findViewById(rootView, R.id.itemLayout);
        parent = (ViewGroup) Utility.findViewById(rootView, R.id.root_view);

    }


    public void setItemViewData(final ArticleItem data) {
        PayTipsUtilsKt.payTips(itemLable,itemView.getResources().getText(R.string.pay_a_pei),data,itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size),itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
        if (!TextUtils.isEmpty(data.getPublishdate_format())) {
            String newsTime = data.getPublishdate_format();
            time.setText(newsTime);
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        // The count and the comment_one string are joined with no separator, e.g. 12 followed
        // directly by the suffix.
        bigimg_comment.setText(data.getCommentCount() + getContext().getResources().getString(R.string.comment_one));
        if (TextUtils.isEmpty(data.getReferName())) {
            source.setVisibility(View.GONE);
        } else {
            source.setVisibility(View.VISIBLE);
            source.setText(data.getReferName());
        }

        int type = data.getType();
        // The tip shows the image count for type 2 and the prop4 text, as is, for video and audio
        // types; it is hidden for any other type. For video the left drawable is cleared, so an
        // icon left over from a recycled image or audio card does not remain.
        switch (type) {
            case 2://图集
                tvNewsTip.setVisibility(View.VISIBLE);
                tvNewsTip.setText(data.getImage_counts() + "图");
                Drawable imageIcon = androidx.core.content.ContextCompat.getDrawable(tvNewsTip.getContext(), R.drawable.icon_image_model_img);
                tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(imageIcon, null, null, null);
                break;
            case 5://视频
                tvNewsTip.setVisibility(View.VISIBLE);
                tvNewsTip.setText(data.getProp4());
                tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 11://音频
            case 35:
                tvNewsTip.setVisibility(View.VISIBLE);
                tvNewsTip.setText(data.getProp4());
                Drawable audioIcon = ContextCompat.getDrawable(tvNewsTip.getContext(), R.drawable.icon_image_model_audio);
                tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(audioIcon, null, null, null);
                break;
            default:
                tvNewsTip.setVisibility(View.GONE);
                break;
        }

        // Stays 0 when no badge is shown or the live status is unknown, and a 0 value skips the
        // title padding below.
        float specialTypeWidth = 0.0f;
        StringBuffer sp = new StringBuffer();
        // The label used for non-live types; an empty result hides the badge.
        String text = NewsTypeTitle.newstypetitle(data.getType(), rootView.getContext());
        // 微直播
        if (data.getType() == 15) {
            stateLayout.setVisibility(View.VISIBLE);

            // Each live status sets its own text, icon and tinted background. It records the badge
            // width as a fixed dimen padding plus the measured text width, plus the icon's
            // intrinsic width when an icon is used. Only status 1 shows and starts readPlayView.
            switch (data.liveStatus) {
                case 0://预约
                    readPlayView.setVisibility(View.GONE);
                    stateText.setText("直播预约");
                    Drawable preview = androidx.core.content.ContextCompat.getDrawable(stateLayout.getContext(), R.drawable.icon_image_live_yuyue);
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(preview, null, null, null);
                    Drawable drawable_replay = Utility.tintDrawable(Color.parseColor("#6F95F7"), androidx.core.content.ContextCompat.getDrawable(stateLayout.getContext(), R.drawable.micro_live_play_state_bg));
                    stateLayout.setBackground(drawable_replay);
                    // The width is measured right after setText, so measureText sees this item's
                    // label and not the one from the previous bind.
                    specialTypeWidth = itemLable.getResources().getDimension(R.dimen.dimen13) + stateText.getPaint().measureText(stateText.getText().toString()) + preview.getIntrinsicWidth();
                    break;
                case 1://直播中
                    readPlayView.setVisibility(View.VISIBLE);
                    readPlayView.setPaintColor(Color.WHITE);
                    readPlayView.start();
                    stateText.setText("直播中");
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    Drawable drawable = androidx.core.content.ContextCompat.getDrawable(stateText.getContext(), R.drawable.micro_live_play_state_bg);
                    drawable = Utility.tintDrawable(Color.parseColor("#FF3131"), drawable);
                    stateLayout.setBackground(drawable);
                    specialTypeWidth = itemLable.getResources().getDimension(R.dimen.dimen26) + stateText.getPaint().measureText(stateText.getText().toString());
                    break;
                case 3://直播回放
                    readPlayView.setVisibility(View.GONE);
                    stateText.setText("直播回放");
                    Drawable icon_image_model_video = androidx.core.content.ContextCompat.getDrawable(stateLayout.getContext(), R.drawable.icon_image_model_video);
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon_image_model_video, null, null, null);
                    Drawable replay = androidx.core.content.ContextCompat.getDrawable(stateLayout.getContext(), R.drawable.micro_live_play_state_bg);
                    replay = Utility.tintDrawable(Color.parseColor("#768CAE"), replay);
                    stateLayout.setBackground(replay);
                    specialTypeWidth = itemLable.getResources().getDimension(R.dimen.dimen13) + stateText.getPaint().measureText(stateText.getText().toString()) + icon_image_model_video.getIntrinsicWidth();
                    break;
                case 2://直播结束
                    readPlayView.setVisibility(View.GONE);
                    stateText.setText("直播结束");
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    Drawable drawable_end = androidx.core.content.ContextCompat.getDrawable(stateText.getContext(), R.drawable.micro_live_play_state_bg);
                    drawable_end = Utility.tintDrawable(Color.parseColor("#666666"), drawable_end);
                    stateLayout.setBackground(drawable_end);
                    specialTypeWidth = itemLable.getResources().getDimension(R.dimen.dimen12) + stateText.getPaint().measureText(stateText.getText().toString());
                    break;
                default://其他
                    // An unknown status hides the badge and leaves specialTypeWidth at 0.
                    stateLayout.setVisibility(View.GONE);
                    break;
            }
        } else if (!TextUtils.isEmpty(text)) {
            stateLayout.setVisibility(View.VISIBLE);
            readPlayView.setVisibility(View.GONE);
            stateText.setText(text);
            stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            // Rounded background with the dimen3 radius and the tint colour from DefaultBgUtil.
            stateLayout.setBackground(DefaultBgUtil.generateRoundShapeDrawable(stateLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dimen3), DefaultBgUtil.getTintColor(stateText.getContext())));
            specialTypeWidth = itemLable.getResources().getDimension(R.dimen.dimen12) + stateText.getPaint().measureText(stateText.getText().toString());
        } else {
            stateLayout.setVisibility(View.GONE);
        }
        // 标题前补空格，为状态标签留出位置
        if (stateLayout.getVisibility() == View.VISIBLE && specialTypeWidth != 0.0f) {
            float sw = itemLable.getPaint().measureText(" ");
            // The count is truncated and then two spaces are added as margin. For example, a 95px
            // badge with a 10px space gives 9 + 2 = 11 spaces.
            int swi = (int) (specialTypeWidth / sw);
            swi = swi + 2;
            for (int i = 0; i < swi; i++) {
                sp.append(" ");
            }
            // The title text is set only in this branch; when no padded badge is shown, this
            // method does not write the title.
            itemLable.setText(sp + data.getTitle());
        }

        itemIcon.load(data.getLogo(), true);

        // The play icon shows for types 3 and 5. A new listener is set on every bind and replaces
        // the old one, so it always captures the current item.
        if (data.getType() == 3 || data.getType() == 5) {
            playView.setVisibility(View.VISIBLE);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playClickListener != null) {
                        // When login_play is 1 and no user is logged in, the request source is
                        // recorded and login is opened instead of passing the tap to the listener.
                        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play==1&&!UserInfo.isLogin(itemView.getContext())){
                            LoginUtils.request_source="视频播放配置";
                            LoginUtils.invokeLogin(itemView.getContext());
                        }else {
                            playClickListener.onPlayIcoClick(parent,playLayout,playView,data);
                        }
                    }
                }
            });
        } else {
            playView.setVisibility(View.GONE);
        }
    }

}
