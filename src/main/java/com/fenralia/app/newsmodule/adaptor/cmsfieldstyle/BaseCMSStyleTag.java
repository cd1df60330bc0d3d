/*
 * Binds one article to a news-list row: it inflates the row's layout from a ViewStub on first use,
 * finds its child views, and fills in the title, tags and source strip from an ArticleItem.
 * inflate() fills the view fields through getView() and initSpiderView(). setBaseInfo() and
 * setSpiderInfo() read those fields, so they only work after inflate() has run. The collection and
 * comment listeners are installed once during view lookup but read the item field when clicked, so
 * they act on the last bound article. setSpiderInfo also builds the like presenter that the
 * collection button needs. The presenter's success callback swaps the button image using icon URLs
 * taken from the server config during view lookup.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quaroTo.CurrentTabInfo;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.TextViewTarget;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;
import com.fenralia.app.newsmodule.view.NewInfoView;
import com.fenralia.app.reslib.config.NewsDetailStyleConfig;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomeTab;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.RxUtils;
import com.utils.read.ReadPlayView2;
import com.lanmelor.details.MediaAuthorDetailActivity;

/**
 * 信息流Style基类 默认是一个比较简单的类型
 * stateLayout
 * 左边一个tagicon 是 直播 或 vr
 * 然后标题
 */
public abstract class BaseCMSStyleTag extends BaseStyleViewHolder implements ICMSStyleView, SpiderObserver {
    protected final String TAG = this.getClass().getSimpleName();
    protected ViewGroup stateLayout;
    protected TextView stateText;
    protected ReadPlayView2 readPlayView;
    protected NewInfoView infoView;
    protected ImageView vrTag;
    protected ImageView bookTag;
    protected CardView cardView;
    /**
     * Guards inflate() so the stub is inflated and the views are looked up only once per holder.
     */
    boolean isInflate = false;
    protected TextView newsTitle;
    protected TextView tvNewsTip;
    protected ImageView iv_play_tag;
    protected TextView tvNewsTipV2;
    protected TextView text_voice;
    protected TextView newsVRTitle;
    protected TextViewTarget textViewTarget;
    //spider相关
    protected View listDivider;
    protected View listSpider;
    protected ImageView spiderAvatar;
    protected TextView spiderName;
    protected TextView spiderTime;
    private View spiderLine;
    private TextView spiderAttention;
    /**
     * Holds the article last bound by setBaseInfo or setSpiderInfo. The collection and comment
     * listeners from initSpiderView read this field at click time, not at setup time.
     */
    protected ArticleItem item;
    protected ImageView iv_collection;
    protected ImageView iv_share;
    protected ImageView iv_comment;
    TextView tv_share_count;
    /**
     * A new presenter is created on each setSpiderInfo call when iv_collection exists, and the
     * collection click handler depends on it.
     */
    private NewsLikePresenter newsLikePresenter;
    /**
     * Icon URLs for the unliked and liked states. They are read from the server config in
     * initSpiderView and used to swap iv_collection's image after a like request.
     */
    private String collection_button_un_icon;
    private String collection_button_on_icon;

    public BaseCMSStyleTag(View itemView) {
        super(itemView);
    }

    public BaseCMSStyleTag(View itemView, CatalogItem listItem) {
        super(itemView, listItem);
    }

    /**
     * Passes title, tip and info-view filling to NewsListUtil, then sets the tag icons and the
     * title colour for read state. cardView must exist whenever newsVRTitle does, because it is
     * used without a check.
     */
    public void setBaseInfo(ArticleItem item) {
        this.item = item;
        NewsListUtil.INSTANCE.setNewsTitle(item, newsTitle, stateLayout, readPlayView, stateText);
        NewsListUtil.INSTANCE.setNewsItemTipV2(item, tvNewsTip, this, this.iv_play_tag, this.tvNewsTipV2, this.text_voice);
        NewsListUtil.INSTANCE.setInfoView(view, item, infoView, this);
        // Types 13 and 12 show vrTag tinted with DefaultBgUtil's tint colour: 13 gets vr_tag_ico
        // and 12 gets vr_tag_live. Any other type hides it, so a recycled row does not keep an old
        // tag.
        if (item.getType() == 13 || item.getType() == 12) {
            if (vrTag != null) {
                vrTag.setVisibility(View.VISIBLE);
                // The cast requires vrTag's background to be a GradientDrawable; any other
                // drawable throws ClassCastException here.
                GradientDrawable drawable = (GradientDrawable) vrTag.getBackground();
                drawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                vrTag.setBackground(drawable);
                if (item.getType() == 13) {
                    this.vrTag.setImageResource(R.drawable.vr_tag_ico);
                } else {
                    this.vrTag.setImageResource(R.drawable.vr_tag_live);
                }
            }
        } else {
            if (vrTag != null) {
                vrTag.setVisibility(View.GONE);
            }
        }
        // When a separate VR title view exists, it replaces newsTitle and the card's corner radius
        // is set to dimen0.
        if (newsVRTitle != null) {
            newsTitle.setVisibility(View.GONE);
            newsVRTitle.setVisibility(View.VISIBLE);
            newsVRTitle.setText(item.getTitle());
            MMKV mkv = MMKV.defaultMMKV();
            // Read state lives in the default MMKV store, keyed by the article id as a string. For
            // example, id 1024 is looked up under "1024", and a missing key counts as unread.
            boolean hasRead = mkv.getBoolean(item.getId() + "", false);
            if (hasRead) {
                // Read titles are drawn in #666666 and unread ones in #222222.
                newsVRTitle.setTextColor(Color.parseColor("#666666"));
                newsTitle.setTextColor(Color.parseColor("#666666"));
            } else {
                newsVRTitle.setTextColor(Color.parseColor("#222222"));
                newsTitle.setTextColor(Color.parseColor("#222222"));
            }
            cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen0));
        }
        // Repeats the read-state lookup so newsTitle gets its colour even when the layout has no
        // VR title view.
        if (newsTitle != null) {
            MMKV mkv = MMKV.defaultMMKV();
            boolean hasRead = mkv.getBoolean(item.getId() + "", false);
            if (hasRead) {
                newsTitle.setTextColor(Color.parseColor("#666666"));
            } else {
                newsTitle.setTextColor(Color.parseColor("#222222"));
            }
        }
        if (bookTag != null) {
            // Only type 34 shows bookTag; other types hide it.
            if (item.getType() == 34) {
                bookTag.setVisibility(View.VISIBLE);
            } else {
                bookTag.setVisibility(View.GONE);
            }
        }
    }

    // 关注 信息 for spider
    protected void setSpiderInfo(ArticleItem item) {
        // Chooses one of four source-strip layouts. Type 41 uses prop1 and prop2 as name and
        // avatar with taps disabled. An item with a spider shows that author with follow and
        // profile taps. Types 12, 3, 10 and 15 show only the client label. Every other type shows
        // the launcher icon and app name.
        this.item = item;
        // listSpider is hidden with no null check, so the layout must contain R.id.listSpider.
        listSpider.setVisibility(View.GONE);
        if (spiderName != null) {
            // Restores the dimen8 start margin first, because the types 12/3/10/15 branch sets it
            // to 0 and a recycled holder would keep that zero margin. The cast requires spiderName
            // to sit in a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spiderName.getLayoutParams();
            layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dimen8));
            spiderName.setLayoutParams(layoutParams);
        }
        if (item.getType() == 41) {
            if (spiderAvatar != null) {
                spiderAvatar.setVisibility(View.VISIBLE);
                FunKt.load(spiderAvatar, item.getProp2());
                // Listeners are cleared here because a holder last bound to a spider item still
                // carries its profile-opening listeners.
                spiderAvatar.setOnClickListener(null);
                spiderAvatar.setClickable(false);
            }
            if (spiderName != null) {
                spiderName.setText(item.getProp1());
                spiderName.setOnClickListener(null);
                spiderName.setClickable(false);
            }
            if (spiderTime != null)
                spiderTime.setText(item.getReferName());
            if (spiderLine != null)
                spiderLine.setVisibility(View.GONE);
            if (spiderAttention != null)
                spiderAttention.setVisibility(View.GONE);
        } else if (item.getSpider() != null) {
            if (spiderAvatar != null) {
                spiderAvatar.setVisibility(View.VISIBLE);
                FunKt.load(spiderAvatar, item.getSpider().getUserImage());
            }
            if (spiderName != null)
                spiderName.setText(item.getSpider().getUserName());
            if (spiderTime != null)
                spiderTime.setText(item.getReferName());
            if (spiderLine != null)
                spiderLine.setVisibility(View.VISIBLE);
            if (spiderAttention != null) {
                // Both the selected state and the label follow isFollowed(): 已关注 when followed, 关注
                // otherwise.
                spiderAttention.setSelected(item.isFollowed());

                if (item.isFollowed())
                    spiderAttention.setText("已关注");
                else
                    spiderAttention.setText("关注");
                spiderAttention.setVisibility(View.VISIBLE);
                // The lambda captures the item parameter, so it acts on the article bound here
                // until the next bind replaces the listener.
                spiderAttention.setOnClickListener(view -> {
                    //防快繁点击
                    if (!FunKt.isFastClick()) {
                        return;
                    }
                    //首页-子栏点击
                    if (!HomeTab.isAtHome()) {
                        TXReportManager reportManager = TXReportManager.getInstance();
                        CurrentTabInfo tagButtomCatalogItem = reportManager.getFirstTabInfo();
                        if ("首页".equals(tagButtomCatalogItem.getTabName())) {
                            TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("关注", item);
                        }
                    }
                    //首页-子栏点击
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("关注","","","","","","","",item);
                    // A tap on an author who is already followed opens the author page instead of
                    // unfollowing. Only authors not yet followed go through FollowKit.followOrNot,
                    // which also receives spiderAttention.
                    if (item.isFollowed()) {
                        MediaAuthorDetailActivity.start(getContext(), item.getSpider().getUserId());
                    } else {
                        FollowKit.INSTANCE.followOrNot(null,
                                spiderAttention.getContext(),
                                item.getSpider().getUserId(),
                                item.getSpider().getUserNickName(), null, item, spiderAttention);
                    }
                });
            }
            if (spiderAvatar != null) {
                // Avatar and name taps both open the spider's author page after the same
                // fast-click gate and report; only the reported action label differs.
                spiderAvatar.setOnClickListener(view -> {
                    //防快繁点击
                    if (!FunKt.isFastClick()) {
                        return;
                    }
                    //首页-子栏点击
                    if (!HomeTab.isAtHome()) {
                        TXReportManager reportManager = TXReportManager.getInstance();
                        CurrentTabInfo tagButtomCatalogItem = reportManager.getFirstTabInfo();
                        if ("首页".equals(tagButtomCatalogItem.getTabName())) {
                            TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击头像", item);
                        }
                    }
                    MediaAuthorDetailActivity.start(spiderAvatar.getContext(), item.getSpider().getUserId());
                });
            }
            if (spiderName != null)
                spiderName.setOnClickListener(view -> {
                    //防快繁点击
                    if (!FunKt.isFastClick()) {
                        return;
                    }
                    //首页-子栏点击
                    if (!HomeTab.isAtHome()) {
                        TXReportManager reportManager = TXReportManager.getInstance();
                        CurrentTabInfo tagButtomCatalogItem = reportManager.getFirstTabInfo();
                        if ("首页".equals(tagButtomCatalogItem.getTabName())) {
                            TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击媒体号名称", item);
                        }
                    }
                    MediaAuthorDetailActivity.start(spiderName.getContext(), item.getSpider().getUserId());
                });
        } else {
            // When there is no spider, these four types hide the avatar, divider and follow
            // button, and pull the name flush to the start. The name then reads as the app name
            // followed by 客户端.
            if (item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15) {
                if (spiderAvatar != null)
                    spiderAvatar.setVisibility(View.GONE);
                if (spiderLine != null)
                    spiderLine.setVisibility(View.GONE);
                if (spiderAttention != null)
                    spiderAttention.setVisibility(View.GONE);
                if (spiderName != null) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spiderName.getLayoutParams();
                    layoutParams.setMarginStart(0);
                    spiderName.setLayoutParams(layoutParams);
                    spiderName.setText(String.format("%s客户端", spiderName.getContext().getResources().getString(R.string.app_name)));
                }
            } else {
                // Every other type falls back to the launcher icon and the plain app name as the
                // source.
                if (spiderAvatar != null) {
                    spiderAvatar.setVisibility(View.VISIBLE);
                    FunKt.load(spiderAvatar, ContextCompat.getDrawable(spiderAvatar.getContext(), R.drawable.ic_launcher));
                }
                if (spiderName != null)
                    spiderName.setText(spiderName.getContext().getResources().getString(R.string.app_name));
                if (spiderTime != null)
                    spiderTime.setText(item.getReferName());
                if (spiderAttention != null)
                    spiderAttention.setVisibility(View.GONE);
                if (spiderLine != null)
                    spiderLine.setVisibility(View.GONE);
            }
        }
        // The success callback uses the item parameter captured here. Only when the response state
        // is true does it set iv_collection's image and selected state from getIsSupport(). The
        // next collection click reads that selected state to choose between cancel and add.
        if (iv_collection != null) {
            newsLikePresenter = new NewsLikePresenter(getContext(), new ILikesNumUpdate() {
                @Override
                public void updateLikesNum(int likesNum) {
                }

                @Override
                public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver addLikeDataReciver) {
                    if (addLikeDataReciver.state) {
                        if (item.getIsSupport()) {
                            Glide.with(iv_collection.getContext()).load(collection_button_on_icon).into(iv_collection);
                        } else {
                            Glide.with(iv_collection.getContext()).load(collection_button_un_icon).into(iv_collection);
                        }
                        iv_collection.setSelected(item.getIsSupport());
                    }
                }

                @Override
                public void updateLikesFault(Object o) {

                }
            });
        }
    }

    /**
     * On the first call, replaces a ViewStub placeholder with its inflated layout, updating both
     * view and itemView, then looks up the child views. Every call then makes this row the only
     * visible child of its parent.
     */
    protected void inflate() {
        if (isInflate == false) {
            isInflate = true;

            if (view instanceof ViewStub) {
                // Assigning itemView as well keeps the holder's root on the inflated layout
                // instead of the stub, which ViewStub.inflate removes from the parent.
                this.itemView = view = ((ViewStub) view).inflate();
            }

            getView();
        }
        hideOther();
    }

    /**
     * Walks the parent's children and shows only this holder's view, so when several style layouts
     * share one container only this one is visible. With no parent, the loop does nothing.
     */
    protected final void hideOther() {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        for (int i = 0; viewGroup != null && i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child != view) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Places the publish-date label in a RelativeLayout. With newLine it hugs the parent's end
     * with no end margin. Otherwise it sits at the start of the separatorId view with a dime_tendp
     * end margin.
     */
    protected void updateRightPublishDateLp(TextView tvPublishDate, boolean newLine, int separatorId) {
        RelativeLayout.LayoutParams publishDateLp = (RelativeLayout.LayoutParams) tvPublishDate.getLayoutParams();
        // alignWithParent follows newLine, so the RelativeLayout rules fall back to the parent
        // when their anchor view is gone.
        publishDateLp.alignWithParent = newLine;
        if (newLine) {
            // Each branch removes the other branch's rule first, so flipping newLine on a recycled
            // view leaves no conflicting rule.
            publishDateLp.removeRule(RelativeLayout.START_OF);
            publishDateLp.addRule(RelativeLayout.ALIGN_PARENT_END);
            publishDateLp.setMarginEnd(0);
        } else {
            publishDateLp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            publishDateLp.addRule(RelativeLayout.START_OF, separatorId);
            publishDateLp.setMarginEnd(tvPublishDate.getResources().getDimensionPixelOffset(R.dimen.dime_tendp));
        }
        tvPublishDate.setLayoutParams(publishDateLp);
    }

    @Override
    public void getView() {
        // A lookup returns null when a style's layout lacks that id, which is why the bind methods
        // null-check these views. initSpiderView runs last and also installs the click handlers.
        newsTitle = view.findViewById(R.id.newsTitle);
        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        this.iv_play_tag = view.findViewById(R.id.iv_play_tag);
        tvNewsTipV2 = view.findViewById(R.id.tvNewsTipV2);
        this.text_voice = view.findViewById(R.id.text_voice);
        stateLayout = view.findViewById(R.id.stateLayout);
        readPlayView = view.findViewById(R.id.readPlayView);
        stateText = view.findViewById(R.id.stateText);
        infoView = view.findViewById(R.id.infoView);
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        initSpiderView();
    }


    @Override
    public void destroy() {

    }

    /**
     * Finds the source-strip and action-bar views and loads the share, collection and comment
     * icons from URLs in the server's news-detail config. It then installs the collection and
     * comment click handlers.
     */
    protected void initSpiderView() {
        listSpider = view.findViewById(R.id.listSpider);
        spiderAvatar = view.findViewById(R.id.spiderAvatar);
        spiderName = view.findViewById(R.id.spiderName);
        spiderTime = view.findViewById(R.id.spiderTime);
        spiderLine = view.findViewById(R.id.split_line);
        spiderAttention = view.findViewById(R.id.spiderAttention);
        iv_collection = view.findViewById(R.id.iv_collection);
        iv_share = view.findViewById(R.id.iv_share);
        tv_share_count = view.findViewById(R.id.tv_share_count);
        iv_comment = view.findViewById(R.id.iv_comment);
        // The config chain is not null-checked, so the app server config must already hold
        // news-detail icon settings when the views are looked up.
        NewsDetailStyleConfig.ShowIcon showIcon = AppFactoryGlobalConfig.getAppServerConfigInfo(getContext())
                .getNewsDetailConfig().getShowIcon();

        collection_button_un_icon = showIcon.collection_button_un_icon;
        collection_button_on_icon = showIcon.collection_button_on_icon;
        if (iv_share != null) {
            Glide.with(iv_share.getContext()).load(showIcon.share_button_un_icon).into(iv_share);
        }
        if (iv_collection != null) {
            Glide.with(iv_collection.getContext()).load(collection_button_un_icon).into(iv_collection);
            // The handler reads the item field, so it acts on the most recently bound article.
            iv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // On the home tab with first tab 首页, it reports the catalog name. Off the
                        // home tab it reports a more-content interaction instead.
                        if (HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                            TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点赞", catalogItem.getName(), catalogItem.getName(), "", "", "", "", "", item);
                        } else if (!HomeTab.isAtHome()) {
                            TXReportManager reportManager = TXReportManager.getInstance();
                            CurrentTabInfo tagButtomCatalogItem = reportManager.getFirstTabInfo();
                            if ("首页".equals(tagButtomCatalogItem.getTabName())) {
                                TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点赞", item);
                            }
                        }
                        UserInfo userInfo = UserInfo.getUserInfo(getContext());
                        // 点赞
                        TXReportManager.getInstance().app_jhapp_explore_service_interact("点赞", item, item.getPositionInList(), catalogItem.getName());
                        // Returns without sending a request while isHaveResult() is false.
                        // newsLikePresenter comes from setSpiderInfo, so a tap before that bind
                        // throws, and the catch below prints the stack trace.
                        if (!newsLikePresenter.addLikeDataInvoke.isHaveResult()) {
                            return;
                        }
                        if (userInfo.isLogin()) {
                            // 取消或添加喜欢
                            if (iv_collection.isSelected()) {
                                newsLikePresenter.addLikeDataInvoke.cancelNewsLike(item.getId(), userInfo.getUserid(), 1, item);
                            } else {
                                newsLikePresenter.addLikeDataInvoke.addNewsLike(v.getContext(), item, userInfo.getUserid(), 1);
                            }
                        } else {
                            //判断是否开放游客时，如果是则继续走流程，否则跳转到登录界面
                            if (AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getTouristSupport() == 1) {
                                newsLikePresenter.addLikeDataInvoke.addNewsLike(v.getContext(), item, "", 1);
                            } else {
                                LoginUtils.request_source = "收藏";
                                LoginUtils.invokeLogin(getContext(), 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (iv_comment != null) {
            Glide.with(iv_comment.getContext()).load(showIcon.comment_button_un_icon).into(iv_comment);
            // RxUtils.rxClick wraps the listener, and the body runs only when FunKt.isFastClick()
            // returns true.
            RxUtils.rxClick(iv_comment, new RxUtils.OnClickInterf() {
                @Override
                public void onViewClick(View v) {
                    try {
                        if (FunKt.isFastClick()) {
                            if (HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("评论", catalogItem.getName(), catalogItem.getName(), "", "", "", "", "", item);
                            } else if (!HomeTab.isAtHome()) {
                                TXReportManager reportManager = TXReportManager.getInstance();
                                CurrentTabInfo tagButtomCatalogItem = reportManager.getFirstTabInfo();
                                if ("首页".equals(tagButtomCatalogItem.getTabName())) {
                                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("评论", item);
                                }
                            }
                            //评论
                            TXReportManager.getInstance().app_jhapp_explore_service_interact("评论", item, item.getPositionInList(), catalogItem.getName());
                            // Opens the article through NewsItemClickUtils, passing a new empty
                            // CatalogItem rather than this holder's catalogItem.
                            NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, new CatalogItem());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }
}
