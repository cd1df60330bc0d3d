/*
 * Binds one news-list row in a big-image layout: the title (with an optional bold live-type
 * prefix), state and hit-count badges, the cover image, video play handling, the VR and book tags,
 * the interaction buttons, and the attached spider content. getView must run first, because it
 * looks up the child views and installs the share click handler. setCMSStyleItemData then calls
 * inflate and setBaseInfo, which stores the item in the shared item field and updates the views.
 * Both the share handler and the play handler read item when they are clicked, so they act on
 * whichever article was bound last. Most view fields are null-checked because a layout may leave
 * some of them out.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.fenralia.app.model.utils.DefaultBgUtil;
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
import com.lanmelor.details.MediaAuthorDetailActivity;

/**
 * Row handler whose badge and title rules branch on the numeric type of the article; types 3, 10,
 * 12 and 15 get the live-style treatment in setBaseInfo.
 */
public class CMSFieldBigImgAndSpiderTag extends BaseCMSStyleTag implements CMSStyleItemHandle {

    /**
     * Play overlay drawn on the cover. It is shown for type 5 and type 21 and hidden for other
     * types in setCMSStyleItemData.
     */
    protected ImageView videoPlayView;

    /**
     * Cover image; for type 5 it is also the tap target that starts playback.
     */
    protected CornerBlurView itemIcon;
    protected RatioFrameLayout iconLayout;

    /**
     * Receives play taps for type 5 items. When it is null, a tap on the cover does nothing apart
     * from the click delay and the report.
     */
    private PlayClickListener playerListener;
    private CardView cardView;
    TextView tvHitCount;
    /**
     * Image badge inside llTitle that shows the live state or the type 21 tag.
     */
    private ImageView tvState;
    /**
     * Badge strip laid over the title. While it is visible, its width sets how many leading spaces
     * getSpaceStr adds to newsTitle.
     */
    View llTitle;
    protected TextView tv_title_v2;
    /**
     * Created again on every share tap, so it refers to the most recent share sheet.
     */
    public ShareWrap shareWrap;

    public CMSFieldBigImgAndSpiderTag(View itemView, PlayClickListener playerListener, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        this.playerListener = playerListener;
    }

    /**
     * Builds a run of spaces about as wide as the view plus the dimen10 gap, measured with
     * newsTitle's paint, so the title text starts after the overlay. For example, a width of 120
     * px, a gap of 30 px and a space of 10 px give 150 / 10 = 15 spaces. A null view, or one that
     * is not VISIBLE, gives an empty buffer. Requires newsTitle to be non-null whenever the view
     * is visible.
     */
    public StringBuffer getSpaceStr(View view) {
        StringBuffer sb = new StringBuffer();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // getWidth is 0 before layout, so an unmeasured view yields only the gap's worth of
            // spaces; the cast truncates any fraction.
            int mEmptyCount = (int) ((view.getWidth() + getContext().getResources().getDimensionPixelSize(R.dimen.dimen10)) / newsTitle.getPaint().measureText(" "));
            for (int i = 0; i < mEmptyCount; i++) {
                sb.append(" ");
            }
        }
        return sb;
    }

    @Override
    public void setBaseInfo(ArticleItem item) {
        this.item = item;
        // Updates the collection, comment and share buttons through the shared list utility before
        // any per-type visibility is set.
        NewsListUtil.INSTANCE.setInteractiveButtonClickable(getContext(), iv_collection, iv_comment, iv_share);

        if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
            if (tvHitCount != null) {
                tvHitCount.setVisibility(View.VISIBLE);
                // The hit count is concatenated directly ahead of a fixed suffix, with no number
                // formatting.
                tvHitCount.setText(item.getHitCount() + "人次观看");
            }
            if (llTitle != null) {
                llTitle.setBackgroundResource(R.drawable.xml_title_bg);
                llTitle.setVisibility(View.VISIBLE);
            }

            // Picks the state icon from the live-type code. Codes 0, 2 and 3 use static images and
            // code 1 loads an animated GIF. Any other code hides the whole badge strip, even
            // though the hit count was already set.
            switch (item.getLivetype()) {
                case "0":
                    if (tvState != null) {
                        tvState.setImageResource(R.drawable.icon_pre_state_zhi);
                        // Clears any background left by an earlier item when this recycled row is
                        // rebound.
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
            // Type 21 keeps the strip visible on a transparent background, with the play overlay
            // and a fixed tag icon, and hides the hit count.
            if (item.getType() == 21) {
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
                // For all other types the strip and the hit count are hidden, so getSpaceStr adds
                // no padding to the title.
                if (llTitle != null) {
                    llTitle.setBackgroundResource(R.color.transparent);
                    llTitle.setVisibility(View.GONE);
                }
                if (tvHitCount != null) {
                    tvHitCount.setVisibility(View.GONE);
                }

            }
        }

        if (tv_title_v2 != null) {
            if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
                try {

                    String title = "";
                    if (!TextUtils.isEmpty(item.getProp4())) {
                        // Maps prop4 to a prefix label ending in " | ". Code 2 and unknown codes
                        // leave the prefix empty.
                        switch (item.getProp4()) {
                            case "1":
                                title = "图文直播 | ";
                                break;
                            case "2":

                                break;
                            case "3":
                                title = "慢直播 | ";
                                break;
                            case "4":
                                title = "VR直播 | ";
                                break;
                            default:
                                break;
                        }
                    }

                    // The span bounds below depend on these fixed prefix lengths.
                    SpannableString spannableString = new SpannableString(title + item.getTitle());
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                // The span ends just before the trailing space. For code 1 the
                                // prefix is 7 characters long (four, then " | "), so 0 to 6 bolds
                                // the label and the bar. Code 3 has a three-character label,
                                // giving 0 to 5, and code 4 has a four-character label, giving 0
                                // to 6.
                                spannableString.setSpan(styleSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "2":
                                break;
                            case "3":
                                spannableString.setSpan(styleSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "4":
                                spannableString.setSpan(styleSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;


                            default:
                                break;
                        }
                    }
                    tv_title_v2.setText(spannableString);
                } catch (Exception e) {
                    tv_title_v2.setText(item.getTitle());
                    e.printStackTrace();
                }


            } else {
                tv_title_v2.setText(item.getTitle());
            }


            // A true flag stored in the default MMKV under the item id selects the grey #666666;
            // otherwise the title uses #222222. An id that was never stored reads as false.
            if (MMKV.defaultMMKV().getBoolean(item.getId() + "", false)) {
                tv_title_v2.setTextColor(Color.parseColor("#666666"));
            } else {
                tv_title_v2.setTextColor(Color.parseColor("#222222"));
            }

        }


        if (newsTitle != null) {
            // Posted so that llTitle's width is more likely to be measured when getSpaceStr runs.
            // The lambda captures this item, not the field.
            newsTitle.post(() -> {
                SpannableString spannableString;

                if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
                    String title = "";
                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                title = "图文直播 | ";
                                break;
                            case "2":
                                break;
                            case "3":
                                title = "慢直播 | ";
                                break;
                            case "4":
                                title = "VR直播 | ";
                                break;
                            default:
                                break;
                        }
                    }

                    StringBuffer sb = getSpaceStr(llTitle);
                    spannableString = new SpannableString(sb + title + item.getTitle());
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                // The bold span is moved right by the padding length, so it still
                                // covers only the label and the bar, for example from 15 to 21 for
                                // code 1 with 15 spaces.
                                spannableString.setSpan(styleSpan, sb.length(), sb.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "2":
                                break;
                            case "3":
                                spannableString.setSpan(styleSpan, sb.length(), sb.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "4":
                                spannableString.setSpan(styleSpan, sb.length(), sb.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            default:
                                break;
                        }
                    }
                    newsTitle.setText(spannableString);
                } else {
                    if (item.getType() == 21) {
                        // Non-live types get the same padding, which is empty whenever llTitle is
                        // not visible.
                        newsTitle.setText(getSpaceStr(llTitle) + item.getTitle());
                    } else {
                        newsTitle.setText(getSpaceStr(llTitle) + item.getTitle());
                    }
                }
            });
        }


        // Tip labels and the info row are handled by the shared list utility, using this row's
        // views.
        NewsListUtil.INSTANCE.setNewsItemTipV2(item, tvNewsTip, this, iv_play_tag, tvNewsTipV2, text_voice);
        NewsListUtil.INSTANCE.setInfoView(view, item, infoView, this);

        if (item.getType() == 13 || item.getType() == 12) {//3dvr
            if (vrTag != null) {
                vrTag.setVisibility(View.VISIBLE);
                // Assumes vrTag's background is a GradientDrawable, so it can be recoloured with
                // the app's tint colour. Type 13 then uses the VR icon and type 12 the live VR
                // icon.
                GradientDrawable drawable = (GradientDrawable) vrTag.getBackground();
                drawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                vrTag.setBackground(drawable);
                if (item.getType() == 13) {
                    vrTag.setImageResource(R.drawable.vr_tag_ico);
                } else {
                    vrTag.setImageResource(R.drawable.vr_tag_live);
                }
            }
        } else {
            if (vrTag != null) {
                vrTag.setVisibility(View.GONE);
            }
        }

        //畅读标签
        if (bookTag != null) {
            // Only type 34 shows the book tag; every other type hides it so that a recycled row
            // does not keep it.
            if (item.getType() == 34) {
                bookTag.setVisibility(View.VISIBLE);
            } else {
                bookTag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setCMSStyleItemData(ArticleItem item) {
        inflate();
        setBaseInfo(item);
        if (!(newsTitle.getContext() instanceof MediaAuthorDetailActivity)) {
            setSpiderInfo(item);
        }
        listSpider.setVisibility(View.GONE);
        // Type 5 gets the play overlay and a click listener. Other types remove the listener and
        // make the cover non-clickable so that it cannot start a previous item's video.
        if (item.getType() == 5) {//视频
            videoPlayView.setVisibility(View.VISIBLE);
            itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The interaction is reported only when the user is away from the home tab and
                    // the first tab carries the fixed name checked here.
                    if (!HomeTab.isAtHome()&&"首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击播放", item);
                    }
                    ClickUtils.delayClickable(v);
                    if (playerListener != null) {
                        // When the server config requires login to play and the user is signed
                        // out, the tap opens login instead, with a fixed source label, and the
                        // player is not called.
                        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1 && !UserInfo.isLogin(itemView.getContext())) {
                            LoginUtils.request_source = "视频播放配置";
                            LoginUtils.invokeLogin(itemView.getContext());
                            return;
                        }
                        playerListener.onPlayIcoClick(view, iconLayout, itemIcon, item);
                    }
                }
            });
        } else {
            videoPlayView.setVisibility(View.GONE);
            itemIcon.setOnClickListener(null);
            itemIcon.setClickable(false);
        }

        if (itemIcon != null) {
            // A custom style image takes priority. Without one, the article logo URL is requested
            // for a 16:9 ratio.
            if (item.getCmsCustomStyle().getImgPath() != null && item.getCmsCustomStyle().getImgPath().size() > 0) {
                String logo = item.getCmsCustomStyle().getImgPath().get(0);
                itemIcon.load(logo, true);
            } else {
                itemIcon.load(ImageKitKt.getArticleLogoUrl(16, 9, item), true);
            }


            if (cardView != null) {
                // The server config is read from the item view's context and checked for null
                // before isRound is called.
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()) != null && AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()) {
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen2));
                } else {
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen2));
                }
            }
        }

        // Types 12, 3 and 10 hide the collection, share and comment buttons and the share count.
        // Other types show them, and show the count only when it is positive, formatted by
        // formatNumber.
        if (item.getType() == 12||item.getType() == 3||item.getType() == 10) {
            if (iv_collection != null) {
                iv_collection.setVisibility(View.GONE);
            }
            if (iv_collection != null) {
                iv_share.setVisibility(View.GONE);
            }
            if (tv_share_count != null) {
                tv_share_count.setVisibility(View.GONE);
            }
            if (iv_collection != null) {
                iv_comment.setVisibility(View.GONE);
            }
        } else {
            if (iv_collection != null) {
                iv_collection.setVisibility(View.VISIBLE);
            }
            if (iv_collection != null) {
                iv_share.setVisibility(View.VISIBLE);
            }
            if (item.getShareCount() > 0) {
                if(tv_share_count!=null){
                    tv_share_count.setText(NumberFormatKtKt.formatNumber(item.getShareCount()));
                    tv_share_count.setVisibility(View.VISIBLE);
                }
            } else {
                if(tv_share_count!=null){
                    tv_share_count.setVisibility(View.GONE);
                }
            }
            if (iv_collection != null) {
                iv_comment.setVisibility(View.VISIBLE);
            }
        }

        // Sets the collection button's support state for this item id.
        SupportKit.INSTANCE.initSupportViewState(getContext(), 1, item.getId() + "", iv_collection);

        // Starts a collection lookup for the item straight after construction. None of the three
        // listener methods changes the row.
        new CollectionController(getContext(), null, item, new CollectionController.CollectStatusListener() {
            @Override
            public void onCollectionStatus(String msg, boolean hasCollected) {

            }

            @Override
            public void onCollectionErr(String err) {

            }

            @Override
            public void onCollectionOk(String msg, boolean hasCollected, String collectId) {

            }
        }).checkCollection();


    }


    @Override
    public void getView() {
        initSpiderView();
        if (iv_share != null) {
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.delayClickable(v);
                    // Type 15 items are flagged to ShareWrap when it is constructed. The item is
                    // read at tap time, so the sheet shares the row's current article.
                    shareWrap = new ShareWrap(view.getContext(), item.getType() == 15);
                    shareWrap.setShowFunction(true);
                    shareWrap.init(item, null);
                    // Exceptions from showing the sheet or sending the report are caught and
                    // printed, so a failed share does not crash the list.
                    try {
                        if (shareWrap != null) {
                            shareWrap.show(CMSFieldBigImgAndSpiderTag.this.itemView, true, true, true);
                        }
                        if (!HomeTab.isAtHome()&&"首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                            TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("分享", item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        tv_title_v2 = view.findViewById(R.id.tv_title_v2);
        cardView = view.findViewById(R.id.cardView);
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        tvState = view.findViewById(R.id.tvState);
        // llTitle and tvHitCount are found through this class's own findViewById, and itemIcon
        // through Utility, rather than through view.findViewById like the others.
        llTitle = findViewById(R.id.llTitle);
        tvHitCount = (TextView) findViewById(R.id.tvHitCount);
        itemIcon = (CornerBlurView) Utility.findViewById(view, R.id.itemIcon);
        videoPlayView = view.findViewById(R.id.videoPlayView);
        iconLayout = view.findViewById(R.id.iconLayout);
        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        tvNewsTipV2 = view.findViewById(R.id.tvNewsTipV2);
        infoView = view.findViewById(R.id.infoView);
        newsTitle = view.findViewById(R.id.newsTitle);
    }
}
