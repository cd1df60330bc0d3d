/*
 * Binds one article to a big-image card in which the play icon is tied to style type 1. Each
 * setCMSStyleItemData call first runs getView to look up every child view again, clears the hit
 * count and image listener, and sets base info. Types 3 and 5 with style 1 get the play icon and a
 * tap handler that reports the tap, checks login and calls the play listener. Types 12, 3 and 10,
 * and type 15 with style 1, get a hit count and a live-state badge; all other items hide the play
 * icon. The frame ratio and image source then follow the style type.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.view.RatioFrameLayout;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomeTab;
import com.fenralia.app.user.model.UserInfo;
import com.utils.read.ReadPlayView2;

public class CMSFieldBigImgTagV3 extends BaseCMSStyleTag implements CMSStyleItemHandle {


    protected RatioFrameLayout iconLayout;
    protected CornerBlurView itemIcon;
    protected ImageView videoPlayView;
    public final float DEFAULT_SIZE = 12f / 5;
    final float C16_9 = 16f / 9;
    final float C1_1 = 1 / 1;
    protected LinearLayout root_tag;
    TextView tvHitCount;
    View llTitle;
    private ImageView tvState;


    /**
     * Ratio last applied to iconLayout; overwritten on each bind that has an itemIcon.
     */
    public float sizeP = DEFAULT_SIZE;

    /**
     * Tap target for playback; when it is null, a tap only sends the report.
     */
    private PlayClickListener playerListener;

    public CMSFieldBigImgTagV3(View itemView, PlayClickListener listener, CatalogItem channelInfo) {
        super(itemView, channelInfo);
        playerListener = listener;


    }


    @Override
    public void setCMSStyleItemData(ArticleItem item) {
        // getView runs on every bind, so all view fields are looked up again and the card radius
        // is reset before any of them is used.
        getView();
        // Reset before branching so that only the live branch can show a count for this item.
        if (tvHitCount != null) {
            tvHitCount.setVisibility(View.GONE);
        }
        // Cleared on every bind without a has-listeners check, so only the style-1 play branch
        // leaves the image tappable.
        if (itemIcon != null) {
            itemIcon.setOnClickListener(null);
            itemIcon.setClickable(false);
        }

        setBaseInfo(item);
        // Examples: type 5 with style 1 lands here. Type 5 with style 7 matches neither test and
        // only hides the play icon. Type 3 with style 7 skips this branch and takes the hit-count
        // one.
        if ((item.getType() == 3 || item.getType() == 5) && item.getCmsCustomStyle().type == 1) {
            //视频显示待播放按钮
            videoPlayView.setVisibility(View.VISIBLE);
            // The play listener is set on every bind of this branch.
            {//单个资源
                itemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report is sent off the home tab when the first tab's name equals the
                        // fixed literal. It comes before the login check, so blocked taps are
                        // reported too.
                        if (!HomeTab.isAtHome()&&"首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())){
                            TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击播放",item);
                        }
                        if (playerListener != null) {
                            // With login_play == 1 and no logged-in user, the tap records a
                            // request source and opens login instead of calling the listener.
                            if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1 && !UserInfo.isLogin(itemView.getContext())) {
                                LoginUtils.request_source = "视频播放配置";
                                LoginUtils.invokeLogin(itemView.getContext());
                            } else {
                                playerListener.onPlayIcoClick(view, iconLayout, itemIcon, item);
                            }
                        }
                    }
                });
            }
        } else if (item.getType() == 12 ||
                item.getType() == 3 ||
                item.getType() == 10 ||
                (item.getType() == 15 && item.getCmsCustomStyle().type == 1)) {
            videoPlayView.setVisibility(View.GONE);
            if (tvHitCount != null) {
                tvHitCount.setVisibility(View.VISIBLE);
                // A hit count of 0 still shows, as 0 plus the fixed suffix.
                tvHitCount.setText(item.getHitCount() + "人次观看");
            }
            if (llTitle != null) {
                llTitle.setBackgroundResource(R.drawable.xml_title_bg);
                llTitle.setVisibility(View.VISIBLE);
            }
            // The live type must not be null, since switch on a null String throws
            // NullPointerException. "0", "2" and "3" set static state icons and "1" an animated
            // GIF via Glide. Each known code clears the badge background, and an unknown code
            // hides llTitle.
            switch (item.getLivetype()) {
                case "0":
                    if (tvState != null) {
                        tvState.setImageResource(R.drawable.icon_pre_state_zhi);
                        tvState.setBackgroundResource(0);
                    }

                    break;
                case "1":
                    if (tvState != null) {
                        Glide.with(getContext()).asGif().load(R.drawable.icon_live_small_playing).into(tvState);
                        tvState.setBackgroundResource(0);
                    }
                    break;
                case "2":
                    if (tvState != null) {
                        tvState.setImageResource(R.drawable.icon_end_state_zhi);
                        tvState.setBackgroundResource(0);
                    }
                    break;
                case "3":
                    if (tvState != null) {
                        tvState.setImageResource(R.drawable.icon_back_state_right_zhi);
                        tvState.setBackgroundResource(0);
                    }
                    break;
                default:
                    if (llTitle != null) {
                        llTitle.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            videoPlayView.setVisibility(View.GONE);
        }

        if (itemIcon != null) {
            //按样式类型设置图片比例
            if (item.getCmsCustomStyle().type == 7) {
                sizeP = C16_9;
            } else if (item.getCmsCustomStyle().type == 11) {
                sizeP = C1_1;
            } else {
                sizeP = DEFAULT_SIZE;
            }
            iconLayout.setRatio(sizeP);

            // The first style image is used if present; otherwise a logo URL is requested at the
            // frame's shape, e.g. 12×5 for style 1.
            if (item.getCmsCustomStyle().getImgPath().size() > 0) {
                String imgUrl = item.getCmsCustomStyle().getImgPath().get(0);
                itemIcon.load(imgUrl,false);
            } else {
                item.getLogo();

                String placeHolderImgUrl = item.getCmsCustomStyle().type == 7 ?
                        ImageKitKt.getArticleLogoUrl(16, 9, item) : item.getCmsCustomStyle().type == 11 ?
                        ImageKitKt.getArticleLogoUrl(1, 1, item) : ImageKitKt.getArticleLogoUrl(12, 5, item);

                itemIcon.load(placeHolderImgUrl,false);
            }
            if (cardView != null) {
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()) != null && AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()) {
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen0));
                } else {
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen0));
                }
            }
        }
    }

    @Override
    public void getView() {
        initSpiderView();
        tvState = view.findViewById(R.id.tvState);
        llTitle = findViewById(R.id.llTitle);
        tvHitCount = (TextView) findViewById(R.id.tvHitCount);
        listDivider = view.findViewById(R.id.listDivider);
        cardView = view.findViewById(R.id.cardView);
        root_tag = (LinearLayout) view.findViewById(R.id.root_tag);
        newsVRTitle = view.findViewById(R.id.newsVRTitle);
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        itemIcon = (CornerBlurView) Utility.findViewById(view, R.id.itemIcon);
        videoPlayView = view.findViewById(R.id.videoPlayView);
        iconLayout = (RatioFrameLayout) view.findViewById(R.id.iconLayout);
        tvNewsTip = (TextView) view.findViewById(R.id.tvNewsTip);
        tvNewsTipV2 = (TextView) view.findViewById(R.id.tvNewsTipV2);
        infoView = view.findViewById(R.id.infoView);

        stateLayout = view.findViewById(R.id.stateLayout);
        readPlayView = (ReadPlayView2) view.findViewById(R.id.readPlayView);
        stateText = view.findViewById(R.id.stateText);
        // Only the first title block's views are bound, and both title layouts are then set GONE.
        newsTitle = view.findViewById(R.id.newsTitle);
        view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        view.findViewById(R.id.titleLayout2).setVisibility(View.GONE);
        // Because setCMSStyleItemData calls getView first, this dimen0 radius is applied on every
        // bind.
        cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen0));
    }


}
