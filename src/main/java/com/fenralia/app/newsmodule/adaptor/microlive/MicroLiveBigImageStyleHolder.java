/*
 * Binds one ArticleItem to a card that shows a live broadcast with a large image: a status badge,
 * a title with an optional bold live-type prefix, counts, an author row and action buttons. The
 * constructor looks up the child views once. setData must run on every bind: it fills the views
 * and registers all click listeners again, and the listeners read the item stored at its start.
 * The title is built twice: tv_title_v2 is set right away, and title is set after layout through
 * post, padded with spaces so its text clears the state badge. Most clicks also report an
 * interaction event through TXReportManager, chosen by whether the home tab is current.
 */
package com.fenralia.app.newsmodule.adaptor.microlive;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.views.TimeLineRelativeLayout;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomeTab;
import com.utils.ClickUtils;
import com.utils.LiveStatusToolKt;
import com.lanmelor.details.MediaAuthorDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class MicroLiveBigImageStyleHolder extends ViewHolderBase implements SpiderObserver {
    /**
     * Created lazily on the first share click and reused across later binds of this holder.
     */
    public ShareWrap shareWrap;
    /**
     * Records whether shareWrap was built for a type-15 item, so a mismatch with the current item
     * forces a new instance.
     */
    private boolean shareWrapForType15;
    /**
     * Item from the latest setData call; listeners read it at click time, so a recycled holder
     * acts on its current item.
     */
    ArticleItem item;
    protected TextView tv_title_v2;
    private CardView cardView;
    TextView title;
    ImageView logo;
    TextView viewCount;
    View share;
    View llTitle;
    ImageView tvState;
    TextView tvHitCount;
    CircleImageView authorIcon;
    View splitLine;
    TextView authorName;
    TextView attentionAction;
    private final TextView hotView;
    LinearLayout cbLyaout;
    ImageView ivMore;
    ImageView lbImage;
    TextView text_hitcount;
    TextView text_likecount;

    /**
     * Resolves every child view once, so setData only updates content. Views the layout lacks come
     * back null, which is why setData null-checks cardView, tv_title_v2, the count texts and the
     * author views.
     */
    public MicroLiveBigImageStyleHolder(View itemView) {
        super(itemView);
        tv_title_v2 = (TextView) findViewById(R.id.tv_title_v2);
        cardView = (CardView) findViewById(R.id.cardView);
        title = (TextView) findViewById(R.id.title);
        logo = (ImageView) findViewById(R.id.logo);
        viewCount = (TextView) findViewById(R.id.viewCount);
        share = findViewById(R.id.share);
        llTitle = findViewById(R.id.llTitle);
        tvState = (ImageView) findViewById(R.id.tvState);
        tvHitCount = (TextView) findViewById(R.id.tvHitCount);
        authorIcon = (CircleImageView) findViewById(R.id.authorIcon);
        splitLine = findViewById(R.id.split_linev2);
        authorName = (TextView) findViewById(R.id.authorName);
        attentionAction = (TextView) findViewById(R.id.attentionAction);
        hotView = (TextView) findViewById(R.id.hotView);
        cbLyaout = itemView.findViewById(R.id.cb_ll);
        ivMore = itemView.findViewById(R.id.ivMore);
        lbImage = itemView.findViewById(R.id.iv_lb);
        text_hitcount = itemView.findViewById(R.id.text_hitcount);
        text_likecount = itemView.findViewById(R.id.text_likecount);
    }

    /**
     * Call on each bind: it overwrites every view state it touches and replaces all click
     * listeners, so nothing from a previous item leaks through the fields it sets.
     */
    public void setData(ArticleItem item) {
        this.item = item;
        share.setTag(R.id.tagSaveId, item);
        // Concatenating with "" turns the numeric comment count into text without a separate
        // format call.
        viewCount.setText(item.getCommentCount() + "");
        // A null or empty formatted hot number shows "0" rather than keeping the last item's
        // value.
        if (this.item.hot_number_format != null && !this.item.hot_number_format.isEmpty()) {
            hotView.setText(this.item.hot_number_format);
        } else {
            hotView.setText("0");
        }
        if (cardView != null) {
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()) != null && AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()) {
                // The radius is dimen6 whether or not the server config asks for rounded cards.
                cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen6));
            } else {
                cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen6));
            }
        }

        FunKt.load(logo, item.getLogo());
        if (itemView instanceof TimeLineRelativeLayout) {
            ((TimeLineRelativeLayout) rootView).setArticleId(item.getId() + "");
            ((TimeLineRelativeLayout) rootView).setPublishDate(item.getPublishDate_format());
        }
        /**
         0(预告)
         1(直播)
         2(结束)
         3(回放)
         */
        switch (LiveStatusToolKt.getLiveStatus(item)) {
            // A status outside these four cases skips every branch, so tvState keeps whatever
            // image and visibility the previous bind gave it.
            case "0":
                tvState.setImageResource(R.drawable.icon_pre_state_zhi);
                tvState.setBackgroundResource(0);
                tvState.setVisibility(View.VISIBLE);
                break;
            case "1":
                // The playing state is loaded through Glide into tvState, not set with
                // setImageResource, and it alone gets the xml_state_bg background. The other
                // states clear the background with 0.
                Glide.with(getContext()).load(R.drawable.icon_live_small_playing).into(tvState);
                tvState.setBackgroundResource(R.drawable.xml_state_bg);
                tvState.setVisibility(View.VISIBLE);
                break;
            case "2":
                tvState.setImageResource(R.drawable.icon_end_state_zhi);
                tvState.setBackgroundResource(0);
                // An ended broadcast still has its image set, but the badge is hidden, so the
                // title padding measured later sees no badge for it.
                tvState.setVisibility(View.GONE);
                break;
            case "3":
                tvState.setImageResource(R.drawable.icon_back_state_right_zhi);
                tvState.setBackgroundResource(0);
                tvState.setVisibility(View.VISIBLE);
                break;
        }
        // tvHitCount is always hidden here; the hit count is shown in text_hitcount instead, and
        // only when the show switch allows it.
        tvHitCount.setVisibility(View.GONE);
        // The whole count row is skipped when either text view is absent or the item carries no
        // mShowSwitch, leaving both views as last bound.
        if (text_hitcount != null && text_likecount != null && item.mShowSwitch != null) {
            if (item.mShowSwitch.allowShowHitCount) {
                text_hitcount.setVisibility(View.VISIBLE);
                text_hitcount.setText(item.getHitCount() + "");
            } else {
                text_hitcount.setVisibility(View.GONE);
            }
            if (item.mShowSwitch.allowShowPublishDate) {
                // Four leading spaces separate the date from a visible hit count. With the count
                // hidden, the date starts flush.
                if (text_hitcount.getVisibility() == View.VISIBLE) {
                    text_likecount.setText("    " + item.getPublishDate_format());
                } else {
                    text_likecount.setText(item.getPublishDate_format() + "");
                }
                text_likecount.setVisibility(View.VISIBLE);
            } else {
                text_likecount.setVisibility(View.GONE);
            }
        }

        if (tv_title_v2 != null) {
            // Only these four item types get the live-type prefix; every other type shows the
            // plain title.
            if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
                try {
                    String prefixStr = "";
                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                prefixStr = "图文直播" + " | ";
                                break;
                            case "2":
                                prefixStr = "";
                                break;
                            case "3":
                                prefixStr = "慢直播" + " | ";
                                break;
                            case "4":
                                prefixStr = "VR直播" + " | ";
                                break;
                        }
                    }
                    // The prefix is the label followed by " | ". For prop4 "3" the label has 3
                    // characters, so the prefix is 6 long and the title starts at index 6. For
                    // prop4 "2", or any unlisted value, the prefix is empty.
                    SpannableString ss = new SpannableString(prefixStr + replaceDash(item.getTitle()));//定義需要顯示文本框中的內容
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    if (!TextUtils.isEmpty(item.getProp4())) {
                        switch (item.getProp4()) {
                            case "1":
                                // The end offsets match the prefix lengths: 4 label characters
                                // plus space and bar give 0..6, which bolds the label and the bar
                                // but not the trailing space. "3" has a 3-character label, hence
                                // 5, and "4" again uses 6.
                                ss.setSpan(styleSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "3":
                                ss.setSpan(styleSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                            case "4":
                                ss.setSpan(styleSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                break;
                        }
                    }
                    tv_title_v2.setText(ss);//設置ss內容
                } catch (Exception e) {
                    tv_title_v2.setText(replaceDash(item.getTitle()));
                    e.printStackTrace();
                }
            } else {
                tv_title_v2.setText(replaceDash(item.getTitle()));
            }
        }

        // The controller gets this item and a listener whose callbacks take no action;
        // checkCollection then runs once per bind.
        CollectionController collectionController = new CollectionController(getContext(), null, item, new CollectionController.CollectStatusListener() {
            @Override
            public void onCollectionStatus(String message, boolean success) {

            }

            @Override
            public void onCollectionErr(String message) {

            }

            @Override
            public void onCollectionOk(String message, boolean success, String msg) {

            }
        });
        collectionController.checkCollection();

        // Tapping the comment area reports a comment interaction and then opens the item's detail
        // page through NewsItemClickUtils, with an empty CatalogItem.
        cbLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two report paths are used: the subtab event when the app is on home and the
                // first tab is the home tab, and the "more" event when it is elsewhere while the
                // first tab is still home. Otherwise nothing is reported.
                if (HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("评论", "", "", "", "", "", "", "", item);
                } else if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("评论", MicroLiveBigImageStyleHolder.this.item);
                }
                CatalogItem catalogItem = new CatalogItem();
                NewsItemClickUtils.OpenItemNewsHandle(getContext(), MicroLiveBigImageStyleHolder.this.item.getType(), MicroLiveBigImageStyleHolder.this.item, catalogItem);
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delayClickable is called on the tapped view before anything else, ahead of the
                // report and share steps.
                ClickUtils.delayClickable(v);
                if (HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("分享", "", "", "", "", "", "", "", item);
                }
                Context context = v.getContext();
                if (context != null) {
                    // One ShareWrap is kept per holder and created again when the current item's
                    // type-15 flag differs from the one it was created with. init refreshes the item.
                    boolean isType15 = MicroLiveBigImageStyleHolder.this.item.getType() == 15;
                    if (shareWrap == null || shareWrapForType15 != isType15) {
                        shareWrap = new ShareWrap(context, isType15 ? true : false);
                        shareWrapForType15 = isType15;
                    }
                    shareWrap.setShowFunction(true);
                    shareWrap.init(item, null);
                }
                // If the view had no context on the first click, shareWrap is still null here. The
                // resulting exception, like any other from show, is printed and swallowed.
                try {
                    shareWrap.show(itemView, true, true, true);
                    if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("分享", MicroLiveBigImageStyleHolder.this.item);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Restores the like button's selected state for this item id. Type 1 is passed here and
        // again in the like click below.
        SupportKit.INSTANCE.initSupportViewState(itemView.getContext(), 1, item.getId(), lbImage);

        // Pad the title with spaces so the text starts after the live state badge
        title.post(() -> {
            // post runs after layout, so the widths are real. With llTitle 120px, dimen10 30px and
            // a space 10px wide, spaces is 15, truncated to an int when padding.
            float spaces = (llTitle.getWidth() + tvState.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10))
                    / title.getPaint().measureText(" ");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < (int) spaces; i++) {
                buffer.append(" ");
            }
            String prefixStr = "";
            // this.item is read when the posted task runs, so a rebind before layout makes the
            // title reflect the newer item.
            if (!TextUtils.isEmpty(this.item.getProp4())) {
                switch (this.item.getProp4()) {
                    case "1":
                        prefixStr = "图文直播" + " | ";
                        break;
                    case "2":
                        prefixStr = "";
                        break;
                    case "3":
                        prefixStr = "慢直播" + " | ";
                        break;
                    case "4":
                        prefixStr = "VR直播" + " | ";
                        break;
                }
            }
            SpannableString ss = new SpannableString(buffer + prefixStr + replaceDash(this.item.getTitle()));//定義需要顯示文本框中的內容
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            if (!TextUtils.isEmpty(this.item.getProp4())) {
                switch (this.item.getProp4()) {
                    case "1":
                        // The bold span is shifted by the padding length. With 15 spaces and prop4
                        // "1", it covers indices 15..21.
                        ss.setSpan(styleSpan, buffer.length(), buffer.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case "3":
                        ss.setSpan(styleSpan, buffer.length(), buffer.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case "4":
                        ss.setSpan(styleSpan, buffer.length(), buffer.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                }
            }
            title.setText(ss);
        });

        // The start margin is reset to dimen8 on every bind, because the type-12/3/10/15 branch
        // below sets it to 0 on a recycled view.
        if (authorName != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) authorName.getLayoutParams();
            params.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dimen8));
            authorName.setLayoutParams(params);
        }
        if (item.getSpider() != null) {
            // An item with a spider shows that user's avatar, nickname and a follow button. The
            // button's selected state and label both come from isFollowed.
            authorIcon.setVisibility(View.VISIBLE);
            ImageKitKt.loadX(authorIcon, item.getSpider().getUserImage(), 1, 0, false, null);
            authorName.setText(item.getSpider().getUserNickName());
            splitLine.setVisibility(View.VISIBLE);
            attentionAction.setVisibility(View.VISIBLE);
            attentionAction.setSelected(item.isFollowed());
            if (item.isFollowed()) {
                attentionAction.setText("已关注");
            } else {
                attentionAction.setText("关注");
            }
            attentionAction.setOnClickListener(view -> {
                // Follow requests carry the spider's user id and nickname, and pass the item and
                // the button to FollowKit.
                FollowKit.INSTANCE.followOrNot(null, attentionAction.getContext(), MicroLiveBigImageStyleHolder.this.item.getSpider().getUserId(),
                        MicroLiveBigImageStyleHolder.this.item.getSpider().getUserNickName(), null, MicroLiveBigImageStyleHolder.this.item, attentionAction);
                if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("关注", MicroLiveBigImageStyleHolder.this.item);
                }
            });
        } else if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
            // Live-type items without a spider hide the avatar, divider and follow button. The
            // name then drops its margin and shows the app name formatted with a fixed suffix.
            if (authorIcon != null) {
                authorIcon.setVisibility(View.GONE);
            }
            if (splitLine != null) {
                splitLine.setVisibility(View.GONE);
            }
            if (attentionAction != null) {
                attentionAction.setVisibility(View.GONE);
            }
            if (authorName != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) authorName.getLayoutParams();
                params.setMarginStart(0);
                authorName.setLayoutParams(params);
                authorName.setText(String.format("%s客户端", authorName.getContext().getResources().getString(R.string.app_name)));
            }
        } else {
            // All other items without a spider show the launcher icon and the bare app name. Only
            // this branch forces authorName visible.
            if (authorIcon != null) {
                authorIcon.setVisibility(View.VISIBLE);
                FunKt.load(authorIcon, ContextCompat.getDrawable(authorIcon.getContext(), R.drawable.ic_launcher));
            }
            if (splitLine != null) {
                splitLine.setVisibility(View.GONE);
            }
            if (attentionAction != null) {
                attentionAction.setVisibility(View.GONE);
            }
            if (authorName != null) {
                authorName.setVisibility(View.VISIBLE);
                authorName.setText(itemView.getContext().getResources().getString(R.string.app_name));

            }
        }


        // Name and avatar clicks open the author page only when the item has a spider, but the
        // report step runs either way.
        authorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.utils.ClickUtils.delayClickable(v);
                if (MicroLiveBigImageStyleHolder.this.item.getSpider() != null) {
                    MediaAuthorDetailActivity.start(authorName.getContext(), MicroLiveBigImageStyleHolder.this.item.getSpider().getUserId());
                }

                if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击媒体号名称", MicroLiveBigImageStyleHolder.this.item);
                }
            }
        });

        authorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.utils.ClickUtils.delayClickable(v);
                if (MicroLiveBigImageStyleHolder.this.item.getSpider() != null) {
                    MediaAuthorDetailActivity.start(authorIcon.getContext(), MicroLiveBigImageStyleHolder.this.item.getSpider().getUserId());
                }
                if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击头像", MicroLiveBigImageStyleHolder.this.item);
                }
            }
        });

        lbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request uses the same type 1 and item id as initSupportViewState. On
                // success it reports with the inherited catalogItem's name and sets lbImage to the
                // returned state.
                SupportKit.INSTANCE.support(MicroLiveBigImageStyleHolder.this.getContext(),
                        1,
                        item.getId(),
                        new SupportKit.ISupportResult() {
                            @Override
                            public void onSupportResult(boolean success, boolean isSupport) {
                                if (success) {
                                    TXReportManager.getInstance().app_jhapp_explore_service_interact("点赞", item,
                                            item.getPositionInList(), MicroLiveBigImageStyleHolder.this.catalogItem.getName());
                                    MicroLiveBigImageStyleHolder.this.lbImage.setSelected(isSupport);
                                }
                            }
                        }, false, item);
                // A like event with an empty catalog name is reported at once on every tap, before
                // the request result arrives and whether or not it succeeds.
                TXReportManager.getInstance().app_jhapp_explore_service_interact("点赞", item,
                        item.getPositionInList(), "");


                if (HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点赞", "", "", "", "", "", "", "", item);
                } else if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点赞", item);
                }
            }
        });

    }

    /**
     * Null or empty input yields "", so callers can concatenate safely. Each "——" pair becomes
     * "──", so "A——B" turns into "A──B".
     */
    private String replaceDash(String string) {
        if (TextUtils.isEmpty(string)) return "";
        return string.replace("——", "──");
    }

    @Override
    public void destroy() {

    }
}
