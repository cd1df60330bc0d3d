/*
 * Binds one article to a big-image row with a blurred-corner cover, a media icon and a slice line.
 * The media icon shows an audio or video marker by type. Only type-5 video gets a click handler,
 * which either requests login or passes the views to the play listener. The slice line's height
 * follows the catalog's spacing width-to-height ratio and is set at once or on the next pre-draw.
 */
package com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.StyleOther;
import com.fenralia.app.user.model.UserInfo;

public class BigImageNoSliceLineHolder extends BaseViewHolder {
    public CornerBlurView image;
    private ViewGroup imageLayout;
    public ImageView mediaIcon;
    public ImageView vrflag;
    public TextView itemTitle;
    public View sliceLine;
    private PlayClickListener playClickListener;

    public TextView tvNewsTipV2;

    public BigImageNoSliceLineHolder(View itemView, PlayClickListener playClickListener) {
        super(itemView);
        this.playClickListener = playClickListener;
        image = (CornerBlurView) Utility.findViewById(itemView, R.id.image);
        mediaIcon = (ImageView) Utility.findViewById(itemView, R.id.mediaIcon);
        vrflag = (ImageView) Utility.findViewById(itemView, R.id.vrflag);
        tvNewsTipV2 = (TextView) Utility.findViewById(itemView,R.id.tvNewsTipV2);
        itemTitle = (TextView) Utility.findViewById(itemView, R.id.itemTitle);
        sliceLine = Utility.findViewById(itemView, R.id.sliceLine);


        imageLayout = (ViewGroup) Utility.findViewById(itemView,R.id.imageLayout);
        // Measuring with zero-size specs gives the line a measured size before its first layout.
        // setSliceLineHeight reads that width, and a zero width sends it to the pre-draw path.
        if (sliceLine != null) {
            sliceLine.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        }
    }

    public void setViewHolderData(ArticleItem articleItem, boolean isLastItem, CatalogItem catalogItem) {



        //标题
        PayTipsUtilsKt.payTips(itemTitle,itemView.getResources().getText(R.string.pay_a_pei),articleItem,itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size),itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
        //加载封面图
        image.load(articleItem.getLogo());
        // Clears any handler from a previous article, since only type 5 sets one below and a
        // rebound holder would otherwise keep it.
        mediaIcon.setOnClickListener(null);
        mediaIcon.setClickable(false);

        //显示音频标识
        if (articleItem.getType() == 11 || articleItem.getType() == 10 || articleItem.getType() == 35) {
            mediaIcon.setVisibility(View.VISIBLE);
            mediaIcon.setImageResource(R.drawable.big_audio_flag);
        } else if (articleItem.getType() == 3
                || articleItem.getType() == 13
                || articleItem.getType() == 5){
            mediaIcon.setVisibility(View.VISIBLE);
            mediaIcon.setImageResource(R.drawable.icon_stop);

            if (articleItem.getType() == 5) {
                mediaIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playClickListener != null) {
                            // When the config requires login to play and the user is logged out,
                            // the login flow starts with its request source set, instead of
                            // playback.
                            if(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play==1&&!UserInfo.isLogin(itemView.getContext())){
                                LoginUtils.request_source="视频播放配置";
                                LoginUtils.invokeLogin(itemView.getContext());
                            }else {
                                playClickListener.onPlayIcoClick(rootView, imageLayout, mediaIcon, articleItem);
                            }
                        }
                    }
                });
            }
        }else {
            mediaIcon.setVisibility(View.GONE);
        }

        StyleOther styleOther = catalogItem.getStyleOther();
        float percentSliceLine = 0F;
        try {
            // The catch covers a null styleOther. A zero spacing height gives infinity, or NaN
            // when the width is also zero, instead of an exception.
            percentSliceLine = styleOther.getSpacing_width() * 1F / styleOther.getSpacing_height();
        } catch (Exception e) {

        }
        setSliceLineHeight(percentSliceLine);
        if (styleOther != null && styleOther.getDistance() > 0) {
            // Distance is in dp and is converted with the screen density; for example, 15 at
            // density 3.0 gives 45 px of start and end padding. Top and bottom padding are kept.
            int hPadding =  (int) (styleOther.getDistance() * rootView.getResources().getDisplayMetrics().density);
            rootView.setPaddingRelative(hPadding,rootView.getPaddingTop(),hPadding,rootView.getPaddingBottom());
        }
    }

    /**
     * Height is the measured width divided by the ratio; a 300 px wide line with spacing 750 by 10
     * (ratio 75) gets 4 px. Zero, negative or NaN ratios leave the height unchanged, and an
     * infinite ratio gives height 0.
     */
    protected void setSliceLineHeight(float percentSliceLine) {
        if (!(percentSliceLine <= 0 || Double.isNaN(percentSliceLine))) {
            if (sliceLine.getMeasuredWidth() > 0) {             //如果视图已经布局过，直接更新分割线高度
                sliceLine.getLayoutParams().height = (int) (sliceLine.getMeasuredWidth() / percentSliceLine);
            } else {                                            //如果视图还没有布局，在测量回调过程中，更新分割线高度
                sliceLine.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so it runs once, then sets the height
                        // and requests layout; returning true lets the current draw go ahead.
                        sliceLine.getViewTreeObserver().removeOnPreDrawListener(this);
                        sliceLine.getLayoutParams().height = (int) (sliceLine.getMeasuredWidth() / percentSliceLine);
                        sliceLine.requestLayout();
                        return true;
                    }
                });
            }


        }


    }
}
