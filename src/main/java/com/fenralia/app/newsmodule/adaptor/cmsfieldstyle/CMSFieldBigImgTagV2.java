/*
 * Binds one article to a big-image card that can also carry a hit count and a live-state badge
 * over the image. setCMSStyleItemData resets the hit count and the image listener, then branches
 * on article type. Type 5 gets the play icon and, for styles 7 and 11, a tap handler that reports
 * the tap, checks login and calls the play listener. Types 12, 3, 10 and 15 get the hit count and
 * a badge picked by live type. The frame ratio and image source then follow the style type, and
 * getView binds a single title block while hiding both title layouts.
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
import com.lanmelor.details.MediaAuthorDetailActivity;

public class CMSFieldBigImgTagV2 extends BaseCMSStyleTag implements CMSStyleItemHandle {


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
     * Ratio last applied to iconLayout; 2.4 until a bind picks another.
     */
    public float sizeP = DEFAULT_SIZE;

    private PlayClickListener playerListener;

    public CMSFieldBigImgTagV2(View itemView, PlayClickListener listener, CatalogItem channelInfo) {
        super(itemView, channelInfo);
        playerListener = listener;
    }


    @Override
    public void setCMSStyleItemData(ArticleItem item) {

        inflate();
        setBaseInfo(item);
        if (!(newsTitle.getContext() instanceof MediaAuthorDetailActivity)) {
            setSpiderInfo(item);
        }
        // Only an existing listener is removed, so a card that last showed a playable item stops
        // reacting to taps. setClickable(false) clears the flag that setOnClickListener had set.
        if (itemIcon != null && itemIcon.hasOnClickListeners()) {
            itemIcon.setOnClickListener(null);
            itemIcon.setClickable(false);
        }
        // Hidden up front so that only the live branch below shows a count. Otherwise a card bound
        // again to another item would keep the previous count.
        if (tvHitCount != null) {
            tvHitCount.setVisibility(View.GONE);
        }
        // Only type 5 shows the play icon here. Type 3 falls to the next branch and gets the hit
        // count instead.
        if (item.getType() == 5) {
            //视频显示待播放按钮
            videoPlayView.setVisibility(View.VISIBLE);
            // Styles 7 and 11 use a ratio other than DEFAULT_SIZE; only then is the click
            // listener attached.
            if (item.getCmsCustomStyle().type == 7 || item.getCmsCustomStyle().type == 11) {//单个资源
                itemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report fires off the home tab when the first tab's name equals the
                        // fixed literal. It runs before the listener and login checks, so it is
                        // sent even when playback is then blocked or no listener is set.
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
                (item.getType() == 15)) {
            // For types 12, 3, 10 and 15, the play button is hidden.
            videoPlayView.setVisibility(View.GONE);
            if (tvHitCount != null) {
                tvHitCount.setVisibility(View.VISIBLE);
                // String concatenation: a hit count of 120 shows as 120 followed by the fixed
                // suffix.
                tvHitCount.setText(item.getHitCount() + "人次观看");
            }
            // The badge strip is shown with its background here; the switch hides it again when
            // the live type matches none of the known codes.
            if (llTitle != null) {
                llTitle.setBackgroundResource(R.drawable.xml_title_bg);
                llTitle.setVisibility(View.VISIBLE);
            }
            // getLivetype() must not be null, since switch on a null String throws
            // NullPointerException. Codes "0" to "3" each set a state icon and clear the badge
            // background; any other value hides llTitle.
            switch (item.getLivetype()) {
                case "0":
                    if (tvState != null) {
                        tvState.setImageResource(R.drawable.icon_pre_state_zhi);
                        tvState.setBackgroundResource(0);
                    }
                    break;
                case "1":
                    if (tvState != null) {
                        // Code "1" is the only animated badge: a GIF loaded into tvState through
                        // Glide rather than a static resource.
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
                // Style 7 gives 16/9 ≈ 1.78, style 11 gives 1, and any other style gives 12/5 =
                // 2.4.
                sizeP = C16_9;
            } else if (item.getCmsCustomStyle().type == 11) {
                sizeP = C1_1;
            } else {
                sizeP = DEFAULT_SIZE;
            }
            iconLayout.setRatio(sizeP);

            // The first style image wins. With none, the logo URL is requested at the frame's
            // shape, e.g. 16×9 for style 7.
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
        // Resolves every child view the bind uses; setCMSStyleItemData reads tvState, llTitle,
        // tvHitCount, itemIcon, videoPlayView and iconLayout from these fields.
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

        // Only the first title block's state, read-play and title views are bound, and both title
        // layouts are then set GONE.
        stateLayout = view.findViewById(R.id.stateLayout);
        readPlayView = (ReadPlayView2) view.findViewById(R.id.readPlayView);
        stateText = view.findViewById(R.id.stateText);
        newsTitle = view.findViewById(R.id.newsTitle);
        view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        view.findViewById(R.id.titleLayout2).setVisibility(View.GONE);
        // The card corner radius comes from dimen0 here at lookup time, and again on each bind
        // that has an itemIcon.
        cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen0));
    }


}
