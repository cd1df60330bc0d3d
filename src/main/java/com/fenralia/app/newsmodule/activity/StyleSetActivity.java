/*
 * Builds and maintains a configurable bottom action bar for an article screen, with back, avatar,
 * comment box, comment, like, collect and share controls. onCreate loads the news detail style
 * config, whose ordered key set decides which controls show and in what order. initBottomView
 * binds each control and wires its click handler, and orderView then re-adds them to
 * bottomBarLayout in that order. onResume creates the CollectionController once; its callbacks
 * re-enable the collect button and swap its icon. onResume then refreshes like state and the
 * comment badge, and refreshBottomStyle does the same when a new article arrives. A network
 * broadcast receiver and an EventBus subscription are both released in onDestroy.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.BadgeView;
import com.fenralia.app.assembly.views.LikeBadgeView;
import com.fenralia.app.collection.CollectEvent;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.TypeToolKt;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.reslib.config.NewsDetailStyleConfig;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.RxUtils;
import com.utils.SystemServiceManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * articleItem is read by initLikeButton during onCreate without a null check, so it must already
 * be set by then. The three CollectStatusListener callbacks are how the CollectionController
 * created in onResume reports results back.
 */
public abstract class StyleSetActivity extends HandleDataCollectActivity implements CollectionController.CollectStatusListener {
    /**
     * Bound in initLetmeSay, which runs before orderView sets its gravity.
     */
    protected LinearLayout linearCollectLayout;
    //分享
    protected LinearLayout linearShareLayout;
    //标题栏
    protected boolean titleBarIsOpen = true;
    /**
     * Passed to the CollectionController in onResume and to shareWrap.init in refreshBottomStyle;
     * it stays null unless assigned before those calls.
     */
    public CatalogItem catalogItem;
    /**
     * Only forwarded to NewsLikePresenter.initLikes in setLikeButtonNumb.
     */
    public boolean isLive;
    /**
     * Created in onCreate; onBackPressed, moreClicked and the share handler dereference it, so
     * they rely on onCreate having run.
     */
    public ShareWrap shareWrap;
    //底部容器
    protected ViewGroup bottomBarLayout;
    protected BadgeView commentBadgeView;
    protected LikeBadgeView likeBadgeView;
    /**
     * Created lazily by showLikeButtonWithConfig or setLikeButtonNumb, whichever first finds likes
     * enabled. The null check in both keeps a single instance, and onDestroy releases its
     * addLikeDataInvoke.
     */
    public NewsLikePresenter newsLikePresenter;
    /**
     * Passed unchanged to initLikes in setLikeButtonNumb and may still be null then.
     */
    public View.OnClickListener likeClickListener;
    //底部返回
    protected View bottomBack;
    public ImageView ivBottomHead;
    protected View linear_comment_layout;
    //收藏
    protected ImageView bottomCollectionBtn;
    //分享
    protected ImageView bottomShareView;
    /**
     * Created once, on the first onResume, and reused on later resumes and by onCollectChange.
     */
    protected CollectionController collectionController;
    protected AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;
    public NewsDetailStyleConfig newsDetailStyleConfig;
    /**
     * Read from the launching intent in onCreate and copied into shareWrap and
     * collectionController.
     */
    private boolean isTencentAct = false;
    /**
     * Copied into shareWrap in onCreate and into collectionController in onResume. A subclass that
     * changes it after onCreate therefore reaches only the controller, and only before the first
     * onResume.
     */
    public boolean isVrUrl = false;
    private Utility utility;
    // 连入评论
    protected TextView tvLetmeSay;
    protected ImageView ivFace;
    protected View tv_letme_say_gp;
    /**
     * When it equals "1", the comment, share, collect, comment box, face and more handlers show a
     * toast and return without acting. It is also passed to initLikes for the like button.
     */
    public String isPreview = "";
    public String isComment = "1";
    // 是否使用评论弹窗
    protected boolean isCommentDialog = false;
    // 点击了发表评论
    protected boolean commentIsOpen = false;
    // 底部按钮是否显示是白色
    public boolean isWhiteColor = false;
    /**
     * Written by extracted() after each network broadcast; it stays false until the first check
     * completes.
     */
    protected boolean hasNetWork = false;
    /**
     * Registered in initNetStatusBroad; onDestroy unregisters it and clears it.
     */
    private NetChangeReceiver receiver;

    /**
     * Order matters: the config must be loaded before initBottomView, and setWhiteBottomButton
     * must run before it, because the init methods read both. A null server config is replaced
     * with defaults, because initBottomView needs a
     * non-null config.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this);
        newsDetailStyleConfig = serverAppConfigInfo.getNewsDetailConfig();
        if (newsDetailStyleConfig == null) {
            newsDetailStyleConfig = new NewsDetailStyleConfig();
            newsDetailStyleConfig.initDefault();
        }

        // toggleTitleBar returns early when the requested state already matches titleBarIsOpen,
        // which starts as true.
        if (openTitleBarSetting()) {
            toggleTitleBar(newsDetailStyleConfig.isShowTopBar());
        }
        if (getIntent() != null) {
            // The extra defaults to false when the intent does not carry it.
            isTencentAct = getIntent().getBooleanExtra("isTencentAct", false);
        }

        // ShareWrap gets its article data only later, through shareWrap.init in
        // refreshBottomStyle.
        shareWrap = new ShareWrap(this, false);
        shareWrap.setShowFunction(false);
        shareWrap.setTencentAct(isTencentAct);
        shareWrap.setVrUrl(isVrUrl);

        setWhiteBottomButton();
        initBottomView();
        initNetStatusBroad();
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Hides textSizeCtl whenever the bar state actually changes, then shows or hides mTitileBar.
     * titleBarIsOpen is later read by initBottomView and initBottomBack to choose between the top
     * and bottom back controls.
     */
    protected void toggleTitleBar(boolean isShow) {
        if (isShow == titleBarIsOpen) {
            return;
        }
        titleBarIsOpen = isShow;
        if (textSizeCtl != null) {
            textSizeCtl.setVisibility(View.GONE);
        }
        showView(isShow, mTitileBar);
    }

    /**
     * Every init method must run before orderView, which re-parents the views they bound.
     * initLetmeSay binds linearCollectLayout and linearShareLayout, which orderView then adjusts.
     */
    protected void initBottomView() {
        // The bar is looked up only when a subclass has not already assigned one.
        if (bottomBarLayout == null) {
            bottomBarLayout = findViewById(R.id.linear_news_bottom_back_bar);
        }
        // With no configured keys and the top title bar showing, the whole bar is hidden. With an
        // empty set and no title bar, it stays visible so that the bottom back button remains
        // reachable.
        if (newsDetailStyleConfig.getLinkedHashSet().size() == 0 && titleBarIsOpen) {
            bottomBarLayout.setVisibility(View.GONE);
            Log.w(TAG, "initBottomView bottom content is empty and back show on the top");
        }
        initBottomBack();
        initBottomHead();
        initCollect();
        initShare();
        initCommentButton();
        initLikeButton();
        initLetmeSay();
        orderView();
    }

    /**
     * Switches the four action groups between two weighted layouts. With true, each group gets
     * WRAP_CONTENT width plus weight 1, so it gets its content width plus a share of the spare
     * space, and collect and share are centred. With false, each gets width 0 and weight 1, so
     * they split the remaining space equally: with 400px left over, each group gets 100px.
     */
    protected void layoutBottomView(boolean show) {
        if (show) {
            LinearLayout comment = findViewById(R.id.linear_comment_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) comment.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 1;
            comment.setLayoutParams(params);

            LinearLayout like = findViewById(R.id.linear_like_layout);
            LinearLayout.LayoutParams likeParams = (LinearLayout.LayoutParams) like.getLayoutParams();
            likeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            likeParams.weight = 1;
            like.setLayoutParams(likeParams);

            LinearLayout collect = findViewById(R.id.linear_collect_layout);
            LinearLayout.LayoutParams collectParams = (LinearLayout.LayoutParams) collect.getLayoutParams();
            collectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            collectParams.weight = 1;
            collectParams.gravity = Gravity.CENTER;
            collect.setLayoutParams(collectParams);

            LinearLayout share = findViewById(R.id.linear_share_layout);
            LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) share.getLayoutParams();
            shareParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            shareParams.weight = 1;
            shareParams.gravity = Gravity.CENTER;
            share.setLayoutParams(shareParams);
        } else {
            LinearLayout comment = findViewById(R.id.linear_comment_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) comment.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            comment.setLayoutParams(params);

            LinearLayout like = findViewById(R.id.linear_like_layout);
            LinearLayout.LayoutParams likeParams = (LinearLayout.LayoutParams) like.getLayoutParams();
            likeParams.width = 0;
            likeParams.weight = 1;
            like.setLayoutParams(likeParams);

            LinearLayout collect = findViewById(R.id.linear_collect_layout);
            LinearLayout.LayoutParams collectParams = (LinearLayout.LayoutParams) collect.getLayoutParams();
            collectParams.width = 0;
            collectParams.weight = 1;
            collect.setLayoutParams(collectParams);

            LinearLayout share = findViewById(R.id.linear_share_layout);
            LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) share.getLayoutParams();
            shareParams.width = 0;
            shareParams.weight = 1;
            share.setLayoutParams(shareParams);
        }
    }

    /**
     * Rebuilds the bar's children in this order: back button, avatar, each configured key's view
     * in the set's iteration order, then any remaining mapped views in HashMap order. For example,
     * the set [share_button, comment_box] gives back, avatar, share, comment box, then comment,
     * like and collect in an unspecified order. Visibility set earlier by the show methods decides
     * which of these actually appear.
     */
    protected void orderView() {
        HashMap<String, View> viewHashMap = prepareOriginalViewMap();
        LinkedHashSet<String> linkedStyleSet = newsDetailStyleConfig.getLinkedHashSet();
        // Both branches centre the collect and share groups; they differ only in whether the like
        // and comment badges are drawn on the left.
        if (viewHashMap.containsKey("comment_button")) {
            if (linearCollectLayout != null) {
                linearCollectLayout.setGravity(Gravity.CENTER);
            }
            if (linearShareLayout != null) {
                linearShareLayout.setGravity(Gravity.CENTER);
            }
            if (likeBadgeView != null) {
                likeBadgeView.showBadgeLeft(true);
            }
            if (commentBadgeView != null) {
                commentBadgeView.showBadgeLeft(true);
            }
        } else {
            if (linearCollectLayout != null) {
                linearCollectLayout.setGravity(Gravity.CENTER);
            }
            if (linearShareLayout != null) {
                linearShareLayout.setGravity(Gravity.CENTER);
            }
            if (likeBadgeView != null) {
                likeBadgeView.showBadgeLeft(false);
            }
            if (commentBadgeView != null) {
                commentBadgeView.showBadgeLeft(false);
            }
        }
        // removeAllViews detaches only direct children, and addView throws for a view that still
        // has a parent. Every mapped view must therefore be a direct child of bottomBarLayout, and
        // bottomBack and ivBottomHead must be non-null.
        bottomBarLayout.removeAllViews();
        bottomBarLayout.addView(bottomBack);
        bottomBarLayout.addView(ivBottomHead);
        for (String key : linkedStyleSet) {
            // Removing the entry as it is placed leaves only unconfigured views in the map for the
            // loop below; keys with no matching view are skipped.
            View view = viewHashMap.remove(key);
            if (view != null) {
                bottomBarLayout.addView(view);
            }
        }
        if (!viewHashMap.isEmpty()) {
            for (Map.Entry<String, View> entry : viewHashMap.entrySet()) {
                bottomBarLayout.addView(entry.getValue());
            }
        }
        // Padding is cleared when the configured set is empty or when it consumed every mapped
        // view.
        if (linkedStyleSet.isEmpty() || viewHashMap.isEmpty()) {
            bottomBarLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The keys must match those in the style config's set for orderView and the show methods to
     * line up. Lookups run on the whole activity rather than on the bar, so an id missing from the
     * layout gives a null value.
     */
    protected HashMap<String, View> prepareOriginalViewMap() {
        HashMap<String, View> viewHashMap = new HashMap<>();
        viewHashMap.put("collection_button", findViewById(R.id.linear_collect_layout));
        viewHashMap.put("share_button", findViewById(R.id.linear_share_layout));
        viewHashMap.put("good_button", findViewById(R.id.linear_like_layout));
        viewHashMap.put("comment_button", findViewById(R.id.linear_comment_layout));
        viewHashMap.put("comment_box", findViewById(R.id.tv_letme_say_gp));
        return viewHashMap;
    }

    protected void initLikeButton() {
        // Dereferenced right away, so the bar layout must contain R.id.likeBadgeView.
        likeBadgeView = bottomBarLayout.findViewById(R.id.likeBadgeView);
        likeBadgeView.setTintIcon(isWhiteColor);
        likeBadgeView.setResDiss();
        likeBadgeView.setmButtonClickLike(this);

        // Likes are enabled only when the article's tags flag is 1 and the server's other-function
        // support value is positive. showLikeButtonWithConfig additionally requires the
        // good_button key.
        boolean showLikeView = articleItem.getTagsflag() == 1 && (serverAppConfigInfo.getOtherFunction() != null &&
                serverAppConfigInfo.getOtherFunction().getSupport() > 0);
        showLikeButtonWithConfig(showLikeView);
    }

    protected void initCommentButton() {
        commentBadgeView = bottomBarLayout.findViewById(R.id.commentBadgeView);
        RxUtils.rxClick(commentBadgeView, new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View view) {
                // The interaction is reported before the preview check, so taps on a preview are
                // still reported.
                TXReportManager.getInstance().app_jhapp_content_detail_interact("评论", null, null, articleItem);
                if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")) {
                    ToastUtil.show(StyleSetActivity.this, "预览稿件不支持当前操作");
                    return;
                }
                // isCommentDialog chooses between showing XCommentDialogFragment with the article
                // in its arguments and launching XCommentActivity.
                if (isCommentDialog) {
                    XCommentDialogFragment dialog = new XCommentDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", articleItem);
                    bundle.putBoolean("HIDE_COMMENT_ICO", true);
                    bundle.putInt("type", 1);
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "bottom");
                } else {
                    Intent comment = new Intent();
                    // This clears the content on the article this activity holds, not on a copy,
                    // so the content stays null after the first tap.
                    articleItem.setContent(null);
                    comment.putExtra("data", articleItem);
                    // BaoLiaoDetailActivity adds type 5; other screens send no type extra.
                    if (StyleSetActivity.this instanceof BaoLiaoDetailActivity) {
                        comment.putExtra("type", 5);
                    }
                    comment.setClass(StyleSetActivity.this, XCommentActivity.class);
                    startActivity(comment);
                }
            }
        });
        // The button's visibility then depends on the comment_button key.
        showCommentButtonWithConfig(true);
    }

    private void initShare() {
        bottomShareView = bottomBarLayout.findViewById(R.id.image_bottom_share);
        bottomShareView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")) {
                ToastUtil.show(StyleSetActivity.this, "预览稿件不支持当前操作");
                return;
            }
            // Opens the share panel anchored to mRootView; onBackPressed closes it.
            shareWrap.show(mRootView);
        });
        showShareWithConfig(true);
    }

    private void initCollect() {
        bottomCollectionBtn = bottomBarLayout.findViewById(R.id.image_bottom_collect);
        bottomCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")) {
                    ToastUtil.show(StyleSetActivity.this, "预览稿件不支持当前操作");
                    return;
                }
                // A logged-out user is sent to login and gets no callback, so the button stays enabled.
                if (UserInfo.isLogin(StyleSetActivity.this)) {
                    // Disabling the button blocks repeat taps until one of the three
                    // CollectionController callbacks re-enables it.
                    bottomCollectionBtn.setEnabled(false);
                }
                collectionController.collection();
            }
        });
        showCollectWithConfig(true);
    }

    private void initBottomBack() {
        bottomBack = bottomBarLayout.findViewById(R.id.view_bottom_back);
        // The bottom back button shows only when the top title bar is hidden, so exactly one of
        // the two back controls is visible.
        bottomBack.setOnClickListener(v -> finish());
        showBottomBack(!titleBarIsOpen);
    }

    private void initBottomHead() {
        ivBottomHead = bottomBarLayout.findViewById(R.id.ivBottomHead);
        // The avatar view starts hidden but still receives an image, and orderView still adds it
        // to the bar. A logged-in user gets their avatar, with default_head passed as the third
        // argument; a logged-out user gets the launcher icon.
        ivBottomHead.setVisibility(View.GONE);
        if (UserInfo.isLogin(this)) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            FunKt.load(ivBottomHead, userInfo.getAvatar(), ContextCompat.getDrawable(this, R.drawable.default_head));
        } else {
            ivBottomHead.setImageResource(R.drawable.ic_launcher);
        }
    }

    protected void initLetmeSay() {
        // These lookups also bind the collect and share groups that orderView later centres.
        tv_letme_say_gp = bottomBarLayout.findViewById(R.id.tv_letme_say_gp);
        linear_comment_layout = bottomBarLayout.findViewById(R.id.linear_comment_layout);
        tvLetmeSay = bottomBarLayout.findViewById(R.id.tv_letme_say);
        linearCollectLayout = bottomBarLayout.findViewById(R.id.linear_collect_layout);
        linearShareLayout = bottomBarLayout.findViewById(R.id.linear_share_layout);
        ivFace = bottomBarLayout.findViewById(R.id.ivFace);
        // The text and the face icon run the same checks in the same order: preview toast, then
        // login, then CommentDialog. They differ only in the third argument, false here and true
        // for the face icon.
        tvLetmeSay.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")) {
                ToastUtil.show(StyleSetActivity.this, "预览稿件不支持当前操作");
                return;
            }
            if (!UserInfo.isLogin(this)) {
                // A logged-out tap goes to login and returns without opening the dialog.
                LoginUtils.invokeLogin(this, 2);
                return;
            }
            // BaoLiaoDetailActivity always uses comment type 5; other screens derive the type from
            // the article's type through getCommentTool. commentIsOpen is set on both paths.
            if (this instanceof BaoLiaoDetailActivity) {
                commentIsOpen = true;
                CommentDialog.Companion.startActivity(this, articleItem, false, 5);
            } else {
                commentIsOpen = true;
                CommentDialog.Companion.startActivity(this, articleItem, false, TypeToolKt.getCommentTool(articleItem.getType()));
            }
        });

        ivFace.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")) {
                ToastUtil.show(StyleSetActivity.this, "预览稿件不支持当前操作");
                return;
            }
            if (!UserInfo.isLogin(this)) {
                LoginUtils.invokeLogin(this, 2);
                return;
            }
            if (this instanceof BaoLiaoDetailActivity) {
                commentIsOpen = true;
                CommentDialog.Companion.startActivity(this, articleItem, true, 5);
            } else {
                commentIsOpen = true;
                CommentDialog.Companion.startActivity(this, articleItem, true, TypeToolKt.getCommentTool(articleItem.getType()));
            }
        });

        showLetMeSayWithConfig(true);
    }

    //返回按钮控制
    protected void showBottomBack(boolean isShow) {
        showView(isShow, bottomBack);
    }

    //我来说几句控制
    protected void showLetMeSayWithConfig(boolean isShow) {
        // Visibility follows only the comment_box key, while isShow decides whether the box
        // accepts taps and which text it shows. For example, with comments closed and comment_box
        // configured, the box stays visible but unclickable and shows the closed-comments text.
        boolean isHas = newsDetailStyleConfig.getLinkedHashSet().contains("comment_box");
        showView(isHas, tv_letme_say_gp);
        showView(isHas, tvLetmeSay);

        if (isShow) {
            if (tvLetmeSay != null) {
                tvLetmeSay.setClickable(true);
                tvLetmeSay.setText("我来说几句");
            }
            if (ivFace != null) {
                ivFace.setClickable(true);
            }
        } else {
            if (tvLetmeSay != null) {
                tvLetmeSay.setClickable(false);
                tvLetmeSay.setText("发布者已关闭评论");
            }
            if (ivFace != null) {
                ivFace.setClickable(false);
            }
        }
    }

    protected void showCollectWithConfig(boolean isShow) {
        // Shown only when the collection_button key is configured and isShow is true.
        boolean show = newsDetailStyleConfig.getLinkedHashSet().contains("collection_button") && isShow;
        showView(show, bottomBarLayout.findViewById(R.id.linear_collect_layout));
    }

    protected void showShareWithConfig(boolean isShow) {
        // Visibility needs both the share_button key and isShow.
        boolean show = newsDetailStyleConfig.getLinkedHashSet().contains("share_button") && isShow;
        showView(show, bottomBarLayout.findViewById(R.id.linear_share_layout));
        Drawable defaultDrawable;
        if (isWhiteColor) {
            defaultDrawable = ContextCompat.getDrawable(this, R.drawable.icon_sc);
        } else {
            defaultDrawable = ContextCompat.getDrawable(this, R.drawable.common_share);
        }

        // getShowIcon() is dereferenced without a check. Without a configured icon URL, the
        // bundled default is used; otherwise the icon loads asynchronously.
        if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().share_button_un_icon)) {
            bottomShareView.setImageDrawable(defaultDrawable);
        } else {
            FunKt.otherLoad(StyleSetActivity.this, newsDetailStyleConfig.getShowIcon().share_button_un_icon, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    bottomShareView.setImageDrawable(defaultDrawable);
                    if (!isFinishing() && isDestroyed()) {
                    }
                    // Returning false lets Glide continue its own failure handling for the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Results that arrive after the activity has begun finishing or was destroyed
                    // are dropped. In white mode, the loaded image is discarded in favour of the
                    // bundled icon.
                    if (!isFinishing() && !isDestroyed()) {
                        if (isWhiteColor) {
                            bottomShareView.setImageDrawable(defaultDrawable);
                        } else {
                            bottomShareView.setImageDrawable(resource);
                        }
                    }
                    return false;
                }
            });
        }
    }

    protected void showCommentButtonWithConfig(boolean isShow) {
        // Visibility comes from the comment_button key alone.
        boolean show = newsDetailStyleConfig.getLinkedHashSet().contains("comment_button");
        showView(show, bottomBarLayout.findViewById(R.id.linear_comment_layout));
        Drawable defaultDrawable;
        if (isWhiteColor) {
            defaultDrawable = ContextCompat.getDrawable(this, R.drawable.common_comments_white);
        } else {
            defaultDrawable = ContextCompat.getDrawable(this, R.drawable.common_comments_white);
        }

        if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().comment_button_un_icon)) {
            commentBadgeView.setsetBadgeImageDrawable(defaultDrawable);
        } else {
            FunKt.otherLoad(StyleSetActivity.this, newsDetailStyleConfig.getShowIcon().comment_button_un_icon, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The lifecycle check keeps a late failure from touching the badge of a
                    // finishing or destroyed activity.
                    if (!isFinishing() && !isDestroyed()) {
                        commentBadgeView.setsetBadgeImageDrawable(defaultDrawable);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    if (!isFinishing() && !isDestroyed()) {
                        if (isWhiteColor) {
                            commentBadgeView.setsetBadgeImageDrawable(defaultDrawable);
                        } else {
                            commentBadgeView.setsetBadgeImageDrawable(resource);
                        }
                    }
                    return false;
                }
            });
        }
    }

    protected void showLikeButtonWithConfig(boolean isShow) {
        // The presenter is created the first time likes are both configured and enabled, after the
        // current article is bound to likeBadgeView.
        boolean show = newsDetailStyleConfig.getLinkedHashSet().contains("good_button") && isShow;
        if (show && newsLikePresenter == null) {
            likeBadgeView.setArticleItem(articleItem);
            newsLikePresenter = new NewsLikePresenter(this, likeBadgeView);
        }
        showView(show, bottomBarLayout.findViewById(R.id.linear_like_layout));
    }

    /**
     * GONE removes the view from layout, so weighted space in the bar is shared only among the
     * shown groups. A null view is ignored, which lets callers pass findViewById results directly.
     */
    protected void showView(boolean isShow, View view) {
        if (view != null) {
            if (isShow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share panel; the default back handling runs only when no panel
        // is showing.
        if (shareWrap.isShowing()) {
            shareWrap.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    protected void showCommentRelativeView(boolean isOpenComment) {
        // Comment openness drives two things: the comment box text and clickability, and the
        // comment button's icon.
        showLetMeSayWithConfig(isOpenComment);
        showCommentButtonWithConfig(isOpenComment);
    }

    protected boolean isShowComment(ArticleItem articleItem) {
        // Comments count as open only when isComment is exactly "1"; null or any other value means
        // closed. A null article throws here.
        if ("1".equals(articleItem.getIsComment())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so like state and the comment badge are refreshed after returning
        // from other screens. The collection controller is built only once and checks status as
        // soon as it is created.
        super.onResume();
        if (collectionController == null) {
            collectionController = new CollectionController(this, catalogItem, articleItem, this);
            collectionController.isTencentAct = isTencentAct;
            collectionController.isVrUrl = isVrUrl;
            collectionController.checkCollection();
        }
        getLikeStatus();
        setCommentData();
    }

    public void getLikeStatus() {
        try {
            // The id is turned into a string by concatenation. Any exception, including one from a
            // null articleItem, is printed and swallowed so that onResume continues.
            SupportKit.INSTANCE.initSupportViewState(this, 1, articleItem.getId() + "", likeBadgeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases pending like requests and unregisters the network receiver. Clearing receiver
        // makes a repeated call skip unregistering, and EventBus is unsubscribed only when still
        // registered.
        super.onDestroy();
        if (newsLikePresenter != null) {
            newsLikePresenter.addLikeDataInvoke.destory();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean showLikeViews() {
        // Same rule as initLikeButton, but safe against a null article, and it reads a fresh
        // server config on each call instead of serverAppConfigInfo.
        return (articleItem != null && articleItem.getTagsflag() == 1 &&
                (AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction() != null &&
                        AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().getSupport() > 0));
    }

    protected void setLikeButtonNumb(int votenum) {
        // This ignores the good_button key, so the presenter can be created here even when the
        // like group is hidden. votenum goes to initLikes together with the live and preview
        // flags.
        if (showLikeViews()) {
            if (newsLikePresenter == null) {
                likeBadgeView.setArticleItem(articleItem);
                newsLikePresenter = new NewsLikePresenter(this, likeBadgeView);
            }
            likeBadgeView.setLikeNum(articleItem);
            NewsLikePresenter.initLikes(newsLikePresenter.addLikeDataInvoke, likeBadgeView, likeBadgeView.getBadgeTextView(), articleItem, this, votenum, isLive, isPreview, likeClickListener);
        }
    }

    private void showCollectionBtnStatus(boolean status) {
        // True selects the collected icon set, false the uncollected one. A configured remote icon
        // replaces the bundled one unless white mode is on, and a failed load falls back to the
        // bundled resource.
        if (status) {
            Drawable defaultDrawable;
            if (isWhiteColor) {
                defaultDrawable = ContextCompat.getDrawable(this, R.drawable.icon_micro_collected);
            } else {
                defaultDrawable = ContextCompat.getDrawable(this, R.drawable.icon_micro_collected);
            }
            if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().collection_button_on_icon)) {
                bottomCollectionBtn.setImageDrawable(defaultDrawable);
            } else {
                FunKt.otherLoad(StyleSetActivity.this, newsDetailStyleConfig.getShowIcon().collection_button_on_icon, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (!isFinishing() && !isDestroyed()) {
                            bottomCollectionBtn.setImageResource(R.drawable.icon_micro_collected);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (!isFinishing() && !isDestroyed()) {
                            if (isWhiteColor) {
                                bottomCollectionBtn.setImageDrawable(defaultDrawable);
                            } else {
                                bottomCollectionBtn.setImageDrawable(resource);
                            }
                        }
                        return false;
                    }
                });
            }
        } else {
            Drawable defaultDrawable;
            if (isWhiteColor) {
                defaultDrawable = ContextCompat.getDrawable(this, R.drawable.icon_micro_uncollect);
            } else {
                defaultDrawable = ContextCompat.getDrawable(this, R.drawable.icon_micro_uncollect);
            }
            if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().collection_button_un_icon)) {
                bottomCollectionBtn.setImageDrawable(defaultDrawable);
            } else {
                FunKt.otherLoad(StyleSetActivity.this, newsDetailStyleConfig.getShowIcon().collection_button_un_icon, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (!isFinishing() && !isDestroyed()) {
                            bottomCollectionBtn.setImageResource(R.drawable.icon_micro_uncollect);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if (!isFinishing() && !isDestroyed()) {
                            if (isWhiteColor) {
                                bottomCollectionBtn.setImageDrawable(defaultDrawable);
                            } else {
                                bottomCollectionBtn.setImageDrawable(resource);
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onCollectionStatus(String articleId, boolean collected) {
        // Each of the three callbacks re-enables the button that the click handler disabled; this
        // one and onCollectionOk also redraw the icon from the reported state.
        bottomCollectionBtn.setEnabled(true);
        showCollectionBtnStatus(collected);
    }

    @Override
    public void onCollectionOk(String articleId, boolean collected, String message) {
        bottomCollectionBtn.setEnabled(true);
        showCollectionBtnStatus(collected);
    }

    @Override
    public void onCollectionErr(String articleId) {
        // On error the button is re-enabled and the current icon is left as it was.
        bottomCollectionBtn.setEnabled(true);
    }


    public void refreshBottomStyle(ArticleItem articleItem1, int votenum) {
        // Replaces the article first, because the share data, like count and comment badge set
        // below all read the new one.
        articleItem = articleItem1;
        shareWrap.init(articleItem1, catalogItem);
        setLikeButtonNumb(votenum);
        setCommentData();
    }

    @Override
    protected void moreClicked() {
        if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")) {
            ToastUtil.show(StyleSetActivity.this, "预览稿件不支持当前操作");
            return;
        }
        // An article with this exact title opens the share panel with three extra flags; every
        // other title uses the plain show.
        if ("军号环球".equals(articleItem.getTitle())) {
            shareWrap.show(mRootView, true, false, false);
        } else {
            shareWrap.show(mRootView);
        }
    }

    public void setCustomIcom() {

    }

    public void setCommentPhotoColor() {
        // Switches both badges to a red background shape with white text; initBottomView must have
        // bound both views first.
        Drawable drawableRed = ContextCompat.getDrawable(this, R.drawable.badge_view_text_red_shape);
        commentBadgeView.setBadgeTextBgDrawable(drawableRed);
        commentBadgeView.setBadgeTextColor(Color.WHITE);
        Drawable drawablelikeRed = ContextCompat.getDrawable(this, R.drawable.badge_view_text_red_shape);
        likeBadgeView.setBadgeTextBgDrawable(drawablelikeRed);
        likeBadgeView.setBadgeTextColor(Color.WHITE);
    }

    protected void setCommentData() {
        // When comments are open, the badge gets a red background and the count formatted by
        // toCommentTenThousand. The text shows only for a positive count; a count of 0 keeps it
        // hidden while the button stays visible.
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true);
            commentBadgeView.setBadgeTextBgColor(getResources().getDimensionPixelOffset(R.dimen.dimen8), Color.RED);
            commentBadgeView.setBadgeText(StringUtils.toCommentTenThousand(String.valueOf(articleItem.getCommentCount())));
            if (articleItem.getCommentCount() > 0) {
                commentBadgeView.showBadgeText(true);
            } else {
                commentBadgeView.showBadgeText(false);
            }
        } else {
            showCommentRelativeView(false);
        }
    }

    /**
     * Runs in onCreate before the bar is built. isWhiteColor set here chooses the default icons
     * and makes the icon loaders ignore remote images.
     */
    public void setWhiteBottomButton() {
        isWhiteColor = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChange(CollectEvent event) {
        // Any CollectEvent makes the controller re-query collection status on the main thread.
        collectionController.checkCollection();
    }

    // 判断网络状态
    protected void initNetStatusBroad() {
        // Registers for Wi-Fi state, Wi-Fi network state and connectivity changes; each delivery
        // runs checkNetType through the receiver below.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//网络状态
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 连接情况
        receiver = new NetChangeReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * An inner class, so each broadcast can call the activity's checkNetType directly.
     */
    protected class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetType();
        }
    }

    protected void checkNetType() {
        // Work stops once the activity is finishing or destroyed. Otherwise PermissionUtil is
        // asked for network permission, and the state is read only when permission is granted or
        // already held. A refusal leaves hasNetWork unchanged.
        if (!isFinishing() && !isDestroyed())
            PermissionUtil.INSTANCE.invokeNetWorkPermission(this, new IPermissionsAgree() {
                @Override
                public void onAgree() {
                    extracted();
                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void hasPermissions() {
                    extracted();
                }
            });
    }

    private void extracted() {
        NetworkInfo networkInfo = SystemServiceManager.getConnectivityManager(this).getActiveNetworkInfo();
        // A null active network, or one reported as unavailable, counts as offline. In that case
        // the dialog hook runs when isShowNetWorDialog allows it, followed by noNetwork.
        if (networkInfo != null && networkInfo.isAvailable()) {
            // 有网络
            hasNetWork = true;
        } else {
            // 没有网络
            hasNetWork = false;
            if (isShowNetWorDialog())
                showNetWorDialog();
            noNetwork();
        }
    }

    public void showNetWorDialog() {

    }

    public boolean isShowNetWorDialog() {
        // Returning true means showNetWorDialog runs on every offline check.
        return true;
    }

    public void noNetwork() {

    }

    /**
     * 决定标题栏的显示与否
     */
    protected boolean openTitleBarSetting() {

        // Returning false keeps onCreate from applying the config's isShowTopBar to the title bar.
        return false;
    }
}
