/*
 * Binds one article to a large-image list cell that can show a live-status badge over the image, a
 * live-type prefix in the title, spider info and a row of collect, comment and share buttons.
 * setCMSStyleItemData is the entry point. It calls getView to look up views and attach the share
 * handler, then setBaseInfo for badges and titles, then wires the image click, loads the image and
 * sets which buttons show. Most choices branch on the integer item type: 12, 3, 10 and 15 get the
 * live treatment, 21 a fixed tag, 5 a play handler and 41 an ad label.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.newsmodule.view.NewInfoView;
import com.fenralia.app.newsmodule.view.RatioFrameLayout;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomeTab;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.fenralia.app.util.NumberFormatKtKt;
import com.tencent.mmkv.MMKV;
import com.utils.LiveStatusToolKt;
import com.lanmelor.details.MediaAuthorDetailActivity;

/**
 * 大图（含蜘蛛网、图文直播标签）
 */
public class CMSFieldBigImgAndSpiderTagV1 extends BaseCMSStyleTag implements CMSStyleItemHandle {
    /**
     * Image view that loads the cover and, for type 5 items only, receives the play click handler.
     */
    public CornerBlurView itemIcon;
    protected RatioFrameLayout iconLayout;
    protected ImageView adLabel;
    protected ImageView videoPlayView;
    /**
     * Badge container laid over the title; its measured width decides how many leading spaces
     * newsTitle gets, so the title text starts beside it rather than under it.
     */
    View llTitle;
    TextView tvHitCount;
    /**
     * Receives play clicks for type 5 items; may be null, in which case a tap only does the
     * reporting step.
     */
    private PlayClickListener playerListener;
    protected TextView tv_title_v2;
    /**
     * Rebuilt on every share tap, not once per cell, so it always reflects the item bound at the
     * time of the tap.
     */
    public ShareWrap shareWrap;
    private CardView cardView;

    /**
     * Live-state or tag icon inside llTitle; its image is replaced on each bind and its background
     * cleared.
     */
    private ImageView tvState;

    /**
     * The listener is only stored here; views are not looked up until getView runs.
     */
    public CMSFieldBigImgAndSpiderTagV1(View view, PlayClickListener listener, CatalogItem catalogItem) {
        super(view, catalogItem);
        this.playerListener = listener;
    }

    /**
     * Returns enough spaces to span the view's width plus dimen10, measured with newsTitle's
     * paint. It is empty when the view is null or not VISIBLE. The count is truncated: a 120px
     * view, a 20px dimen10 and a 7px space give (int)(140 / 7.0) = 20 spaces. newsTitle must
     * already be bound.
     */
    public StringBuffer getSpaceStr(View view) {
        StringBuffer stringBuffer = new StringBuffer();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int viewLen = view.getWidth() + getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
            float spaceWidth = newsTitle.getPaint().measureText(" ");
            int spaceLen = (int) (viewLen / spaceWidth);
            for (int i = 0; i < spaceLen; i++) {
                stringBuffer.append(" ");
            }
        }
        return stringBuffer;
    }

    /**
     * Sets badges, title texts and tag visibility for one item and stores it in the item field,
     * which the share listener reads later. Each branch sets visibility both ways, so stale state
     * from an earlier item does not carry over.
     */
    @Override
    public void setBaseInfo(ArticleItem item) {
        this.item = item;

        NewsListUtil.INSTANCE.setInteractiveButtonClickable(getContext(), iv_collection, iv_comment, iv_share);
        // Live-style types: the hit count, the badge background and a live-state icon are shown.
        if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {

            if (tvHitCount != null) {
                tvHitCount.setVisibility(View.VISIBLE);
                tvHitCount.setText(item.getHitCount() + "人次观看");
            }

            if (llTitle != null) {
                llTitle.setBackgroundResource(R.drawable.xml_title_bg);
                llTitle.setVisibility(View.VISIBLE);
            }

            // The state string picks the icon; "1" loads an animated GIF through Glide, while the
            // others set a static drawable.
            String liveState = LiveStatusToolKt.getLiveStatus(item);
            switch (liveState) {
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
                // Any other state string hides the whole badge, so getSpaceStr then adds no
                // padding.
                default:
                    if (llTitle != null) {
                        llTitle.setVisibility(View.GONE);
                    }
                    break;
            }

        } else if (item.getType() == 21) {
            // Type 21 shows the play overlay and a fixed tag icon on a transparent badge with no
            // hit count.
            if (videoPlayView != null) {
                videoPlayView.setVisibility(View.VISIBLE);
            }

            if (llTitle != null) {
                llTitle.setBackgroundResource(R.color.transparent);
                llTitle.setVisibility(View.VISIBLE);
            }

            if (tvHitCount != null) {
                tvHitCount.setVisibility(View.GONE);
            }

            if (tvState != null) {
                tvState.setImageResource(R.drawable.icon_tag_jingdaindianying);
                tvState.setBackgroundResource(0);
            }

        } else {
            // All other types hide the badge and hit count, so newsTitle gets no leading spaces.
            if (llTitle != null) {
                llTitle.setBackgroundResource(R.color.transparent);
                llTitle.setVisibility(View.GONE);
            }

            if (tvHitCount != null) {
                tvHitCount.setVisibility(View.GONE);
            }

        }

        // tv_title_v2 gets the same prefix logic as newsTitle but without space padding, so it is
        // set at once rather than after layout.
        if (tv_title_v2 != null) {
            if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
                try {
                    // The prefix stays empty for prop4 "2", for unknown values, and when prop4 is
                    // empty.
                    String prefix = "";
                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                prefix = "图文直播 | ";
                                break;
                            case "2":
                                break;
                            case "3":
                                prefix = "慢直播 | ";
                                break;
                            case "4":
                                prefix = "VR直播 | ";
                                break;
                        }
                    }

                    // The bold end offsets count the prefix without its trailing space. "图文直播 | "
                    // has 7 chars and bold covers 0 to 6. "慢直播 | " has 6 chars and bold covers 0
                    // to 5. "VR直播 | " has 7 chars and bold covers 0 to 6.
                    SpannableString spannableString = new SpannableString(prefix + item.getTitle());
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                spannableString.setSpan(boldSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "2":

                                break;
                            case "3":
                                spannableString.setSpan(boldSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                break;
                            case "4":

                                spannableString.setSpan(boldSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                        }
                    }

                    // If building the span throws, the catch falls back to the plain title.
                    tv_title_v2.setText(spannableString);
                } catch (Exception e) {
                    tv_title_v2.setText(item.getTitle());
                    e.printStackTrace();
                }
            } else {
                tv_title_v2.setText(item.getTitle());
            }

            // A boolean in the default MMKV store, keyed by the item id as a string, switches the
            // title to grey #666666; when it is absent or false the title is #222222.
            boolean b = MMKV.defaultMMKV().getBoolean("" + item.getId(), false);
            if (b) {
                tv_title_v2.setTextColor(Color.parseColor("#666666"));
            } else {
                tv_title_v2.setTextColor(Color.parseColor("#222222"));
            }

        }

        if (newsTitle != null) {
            // Posted so the text is built after layout, when llTitle.getWidth() returns its
            // measured width; run earlier, the width would be 0 and the padding would cover only
            // dimen10.
            newsTitle.post(() -> {
                if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
                    String prefix = "";

                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                prefix = "图文直播 | ";
                                break;
                            case "2":
                                break;
                            case "3":
                                prefix = "慢直播 | ";
                                break;
                            case "4":
                                prefix = "VR直播 | ";
                                break;
                        }
                    }

                    // Spaces computed from the badge width are prepended. The bold span below is
                    // shifted by spaceStr.length() so it still lands on the prefix: with 20 spaces
                    // and prop4 "1", bold runs from 20 to 26.
                    StringBuffer spaceStr = getSpaceStr(llTitle);
                    SpannableString spannableString = new SpannableString(spaceStr + prefix + item.getTitle());
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                spannableString.setSpan(boldSpan, spaceStr.length(), spaceStr.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "2":

                                break;
                            case "3":
                                spannableString.setSpan(boldSpan, spaceStr.length(), spaceStr.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                break;
                            case "4":
                                spannableString.setSpan(boldSpan, spaceStr.length(), spaceStr.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                break;
                        }
                    }
                    newsTitle.setText(spannableString);
                } else if (item.getType() == 21) {
                    // Non-live types get only the padding; if llTitle is GONE, getSpaceStr returns
                    // nothing and the plain title is shown.
                    newsTitle.setText(getSpaceStr(llTitle) + item.getTitle());
                } else {
                    newsTitle.setText(getSpaceStr(llTitle) + item.getTitle());
                }
            });

        }

        // Tip labels and the info row are filled by the shared list helper, which is passed this
        // holder.
        NewsListUtil.INSTANCE.setNewsItemTipV2(item, tvNewsTip, this, iv_play_tag, tvNewsTipV2, text_voice);
        NewsListUtil.INSTANCE.setInfoView(view, item, infoView, this);
        // The VR tag shows only for types 13 and 12; type 12 can therefore show both the live
        // badge and the VR tag.
        if (item.getType() == 13 || item.getType() == 12) {
            if (vrTag != null) {
                vrTag.setVisibility(View.VISIBLE);
            }
        } else {
            if (vrTag != null) {
                vrTag.setVisibility(View.GONE);
            }
        }

        // Book tag only for type 34, ad label only for type 41; both are null-checked because the
        // layout may not include them.
        if (bookTag != null) {
            if (item.getType() == 34) {
                bookTag.setVisibility(View.VISIBLE);
            } else {
                bookTag.setVisibility(View.GONE);
            }
        }

        if (adLabel != null) {
            if (item.getType() == 41) {
                adLabel.setVisibility(View.VISIBLE);
            } else {
                adLabel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Full bind for one item. getView must run first because every view field used below is
     * assigned there; newsTitle, listSpider, videoPlayView and itemIcon are then dereferenced
     * without null checks.
     */
    @Override
    public void setCMSStyleItemData(final ArticleItem item) {
        getView();

        setBaseInfo(item);
        // Spider info is skipped when the cell sits in MediaAuthorDetailActivity; listSpider is
        // hidden on the next line in every case.
        if (!(newsTitle.getContext() instanceof MediaAuthorDetailActivity)) {
            setSpiderInfo(item);
        }
        listSpider.setVisibility(View.GONE);

        // Type 5 gets the play overlay and a click handler on the image; the handler captures this
        // call's item parameter.
        if (item.getType() == 5) {
            videoPlayView.setVisibility(View.VISIBLE);
            itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerListener != null) {

                        // When the server config requires login to play and the user is not logged
                        // in, login is started and the method returns. Neither the play callback
                        // nor the report below runs.
                        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1) {
                            if (!UserInfo.isLogin(itemView.getContext())) {
                                LoginUtils.request_source = "视频播放配置";
                                LoginUtils.invokeLogin(itemView.getContext());
                                return;
                            }
                        }
                        playerListener.onPlayIcoClick(view, iconLayout, itemIcon, item);
                    }
                    // Reported only when not on the home tab and the first tab is named "首页".
                    if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact(
                                "点击播放", item
                        );
                    }
                }
            });

        } else {
            // Clearing the listener and clickability keeps a handler set for an earlier type 5
            // item from firing when this view shows another item.
            videoPlayView.setVisibility(View.GONE);
            itemIcon.setOnClickListener(null);
            itemIcon.setClickable(false);
        }

        if (itemIcon != null) {
            // The first custom style image path wins; with a null or empty list, a 16:9 article
            // logo URL is loaded instead.
            if (item.getCmsCustomStyle().getImgPath() != null && item.getCmsCustomStyle().getImgPath().size() > 0) {
                String url = item.getCmsCustomStyle().getImgPath().get(0);
                itemIcon.load(url, true);
            } else {
                itemIcon.load(ImageKitKt.getArticleLogoUrl(16, 9, item), true);
            }

            if (cardView != null) {
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()) != null
                        && AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()) {
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen2));
                } else {
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen2));
                }
            }
        }

        // Live types 12, 3 and 10 hide all four interaction views; type 15 falls through to the
        // normal branch.
        if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10) {
            if (iv_collection != null)
                iv_collection.setVisibility(View.GONE);
            if (iv_share != null)
                iv_share.setVisibility(View.GONE);
            if (tv_share_count != null)
                tv_share_count.setVisibility(View.GONE);
            if (iv_comment != null)
                iv_comment.setVisibility(View.GONE);
        } else {
            // Ad items hide collect, comment and share count; iv_share is left as it was.
            if (item.getType() == 41) {
                if (iv_collection != null)
                    iv_collection.setVisibility(View.GONE);
                if (tv_share_count != null)
                    tv_share_count.setVisibility(View.GONE);
                if (iv_comment != null)
                    iv_comment.setVisibility(View.GONE);
            } else {

                if (iv_collection != null)
                    iv_collection.setVisibility(View.VISIBLE);
                if (iv_share != null)
                    iv_share.setVisibility(View.VISIBLE);
                // The share count shows only when it is positive, formatted through formatNumber;
                // 0 or less hides it.
                if (item.getShareCount() > 0) {
                    if (tv_share_count != null) {
                        tv_share_count.setText(NumberFormatKtKt.formatNumber(item.getShareCount()));
                        tv_share_count.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tv_share_count != null)
                        tv_share_count.setVisibility(View.GONE);
                }
                if (iv_comment != null)
                    iv_comment.setVisibility(View.VISIBLE);
            }
        }
        // The support state for this item's id is applied to iv_collection, then a collection
        // check is started for the item.
        SupportKit.INSTANCE.initSupportViewState(getContext(), 1, item.getId() + "", iv_collection);
        new CollectionController(getContext(), null, item, new CollectionController.CollectStatusListener() {
            @Override
            public void onCollectionStatus(String contentId, boolean isChecked) {

            }

            @Override
            public void onCollectionOk(String des, boolean status, String contentId) {

            }

            @Override
            public void onCollectionErr(String des) {

            }
        }).checkCollection();
    }

    /**
     * Looks up the views and attaches the share handler; it runs again on each
     * setCMSStyleItemData, so lookups and the listener are redone per bind.
     */
    @Override
    public void getView() {
        initSpiderView();
        // iv_share is not assigned in this method, so the handler is attached only if it was bound
        // before this point, for example by initSpiderView or the base class.
        if (iv_share != null)
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view is passed to delayClickable before any share work starts.
                    ClickUtils.delayClickable(v);

                    // The handler reads the item field at tap time, so it shares whichever item
                    // setBaseInfo stored last.
                    Context context = CMSFieldBigImgAndSpiderTagV1.this.view.getContext();
                    if (context != null) {
                        // The ShareWrap flag is true only for type 15 items.
                        shareWrap = new ShareWrap(context, item.getType() == 15);
                        shareWrap.setShowFunction(true);
                        shareWrap.init(item, null);
                    }

                    // show is wrapped so an exception from it is printed rather than propagated
                    // out of the click.
                    try {
                        shareWrap.show(itemView, true, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On the home tab the report carries the catalog name twice plus empty
                    // strings; off the home tab a shorter report is sent. Neither is sent unless
                    // the first tab is named "首页".
                    if (HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact(
                                "分享",
                                CMSFieldBigImgAndSpiderTagV1.this.catalogItem.getName(),
                                CMSFieldBigImgAndSpiderTagV1.this.catalogItem.getName(),
                                "",
                                "", "", "", "",
                                CMSFieldBigImgAndSpiderTagV1.this.item
                        );
                    } else if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact(
                                "分享", CMSFieldBigImgAndSpiderTagV1.this.item
                        );
                    }
                }
            });


        // The remaining lookups may return null when the layout lacks an id; setBaseInfo
        // null-checks most of these views.
        tv_title_v2 = view.findViewById(R.id.tv_title_v2);

        cardView = (CardView) view.findViewById(R.id.cardView);


        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);

        tvState = view.findViewById(R.id.tvState);
        // llTitle and tvHitCount go through the inherited findViewById, and itemIcon through
        // Utility.findViewById, rather than view.findViewById.
        llTitle = findViewById(R.id.llTitle);
        tvHitCount = findViewById(R.id.tvHitCount);

        itemIcon = Utility.findViewById(view, R.id.itemIcon);

        videoPlayView = view.findViewById(R.id.videoPlayView);
        iconLayout = view.findViewById(R.id.iconLayout);

        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        tvNewsTipV2 = view.findViewById(R.id.tvNewsTipV2);
        infoView = view.findViewById(R.id.infoView);

        // newsTitle is bound last here, yet setCMSStyleItemData reads it right after getView
        // returns, so the layout must contain it.
        newsTitle = view.findViewById(R.id.newsTitle);
        adLabel = view.findViewById(R.id.adLabel);

    }


}
