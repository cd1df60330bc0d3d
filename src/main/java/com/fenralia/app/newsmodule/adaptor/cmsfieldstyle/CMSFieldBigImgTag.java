/*
 * Binds one article to a big-image card. getView looks up the child views and uses server config
 * to pick one of two title blocks. setCMSStyleItemData then fills them for one item: base info,
 * spider info, whether the play icon shows and whether tapping the image plays, the image frame
 * ratio, and the image itself. newsTitle, iconLayout and the other fields that getView writes must
 * be set before setCMSStyleItemData reads them.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.fenralia.app.user.model.UserInfo;
import com.utils.read.ReadPlayView2;
import com.lanmelor.details.MediaAuthorDetailActivity;

public class CMSFieldBigImgTag extends BaseCMSStyleTag implements CMSStyleItemHandle {


    protected RatioFrameLayout iconLayout;
    protected CornerBlurView itemIcon;
    protected ImageView videoPlayView;
    /**
     * Width-to-height ratio of the default frame, 12/5 = 2.4. sizeP starts here and returns here
     * for any style other than 7 or 11.
     */
    public final float DEFAULT_SIZE = 12f / 5;
    final float C16_9 = 16f / 9;
    /**
     * Both operands are int, so 1 / 1 is the integer 1, widened to 1.0f: a square frame for style
     * 11.
     */
    final float C1_1 = 1 / 1;

    public float sizeP = DEFAULT_SIZE;

    /**
     * Receives play taps; when it is null, tapping the image does nothing.
     */
    private PlayClickListener playerListener;

    public CMSFieldBigImgTag(View itemView, PlayClickListener listener, CatalogItem channelInfo) {
        super(itemView, channelInfo);
        playerListener = listener;
    }


    @Override
    public void setCMSStyleItemData(ArticleItem item) {
        inflate();
        setBaseInfo(item);
        // Spider info is skipped inside MediaAuthorDetailActivity. The check reads newsTitle's
        // context, so newsTitle must already be bound.
        if (!(newsTitle.getContext() instanceof MediaAuthorDetailActivity)) {
            setSpiderInfo(item);
        }

        int type = item.getType();
        // Clearing first keeps a tap handler from an earlier bind of this holder off items that
        // should not play. setClickable(false) undoes the clickable flag that setOnClickListener
        // turns on.
        itemIcon.setOnClickListener(null);
        itemIcon.setClickable(false);
        // The play icon needs type 3 or 5 and style 7 or 1. Example: type 5 with style 1 shows the
        // icon, gets no listener and keeps the 2.4 ratio.
        if ((type == 3 || type == 5) && (item.getCmsCustomStyle().type == 7 || item.getCmsCustomStyle().type == 1)) {
            //视频和直播显示播放按钮
            videoPlayView.setVisibility(View.VISIBLE);
            // Style 7 uses a ratio other than DEFAULT_SIZE; only then is the click listener
            // attached.
            if (item.getCmsCustomStyle().type == 7) {//单个资源
                itemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerListener != null) {
                            // When login_play is 1 and the user is logged out, the tap records a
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
        } else {
            videoPlayView.setVisibility(View.GONE);
        }
        if (itemIcon != null) {
            //按样式类型设置图片比例
            if (item.getCmsCustomStyle().type == 7) {
                // Style 7 gives 16/9 ≈ 1.78, style 11 gives 1, and anything else gives 2.4.
                // iconLayout takes this value as its ratio.
                sizeP = C16_9;
            } else if (item.getCmsCustomStyle().type == 11) {
                sizeP = C1_1;
            } else {
                sizeP = DEFAULT_SIZE;
            }
            iconLayout.setRatio(sizeP);

            // The first configured style image wins. With none, ImageKitKt is asked for the logo
            // URL at the frame's shape, e.g. 1:1 for style 11 and 12:5 for an unknown style.
            if (item.getCmsCustomStyle().getImgPath().size() > 0) {
                String imgUrl = item.getCmsCustomStyle().getImgPath().get(0);
                itemIcon.load(imgUrl,true);
            } else {
                item.getLogo();

                String placeHolderImgUrl = item.getCmsCustomStyle().type == 7 ?
                        ImageKitKt.getArticleLogoUrl(16, 9, item) : item.getCmsCustomStyle().type == 11 ?
                        ImageKitKt.getArticleLogoUrl(1, 1, item) : ImageKitKt.getArticleLogoUrl(12, 5, item);

                itemIcon.load(placeHolderImgUrl,true);
            }
        }
    }

    @Override
    public void getView() {
        initSpiderView();
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        itemIcon = (CornerBlurView) Utility.findViewById(view, R.id.itemIcon);
        videoPlayView = view.findViewById(R.id.videoPlayView);
        iconLayout = (RatioFrameLayout) view.findViewById(R.id.iconLayout);
        tvNewsTip = (TextView) view.findViewById(R.id.tvNewsTip);
        infoView = view.findViewById(R.id.infoView);
        // With getBig() == 1 the first title block is bound and shown and the second hidden,
        // otherwise the reverse. stateLayout, readPlayView, stateText and newsTitle point into the
        // visible block.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(view.getContext()).getBig() == 1) {
            stateLayout = view.findViewById(R.id.stateLayout);
            readPlayView = (ReadPlayView2) view.findViewById(R.id.readPlayView);
            stateText = view.findViewById(R.id.stateText);
            newsTitle = view.findViewById(R.id.newsTitle);
            view.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.titleLayout2).setVisibility(View.GONE);
        } else {
            stateLayout = view.findViewById(R.id.stateLayout2);
            readPlayView = (ReadPlayView2) view.findViewById(R.id.readPlayView2);
            stateText = view.findViewById(R.id.stateText2);
            newsTitle = view.findViewById(R.id.newsTitle2);
            view.findViewById(R.id.titleLayout2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        }

    }
}
