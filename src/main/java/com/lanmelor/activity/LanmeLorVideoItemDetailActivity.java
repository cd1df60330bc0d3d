/*
 * Plays the video of one dynamic passed in the intent and shows its author, like count, comment
 * count and follow state. onCreate wires the views and configures the player, then updateData asks
 * LanmeLorDetailController for the detail; results come back through the ILanmeLorDetail callbacks
 * such as getVideoContent. Likes go through the controller and follows through FollowKit. Comments
 * open an XCommentFragment in a container that slides in and is removed when its hide animation
 * ends. A LoginEvent refreshes access_token and reloads the detail with isRefresh set, so the
 * video already playing is not restarted.
 */
package com.lanmelor.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaroTo.DataCollectRequestButtonClickExpansion;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CircularImageViewX;
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentFragment;
import com.fenralia.app.newsmodule.datacollect.IButtonClickAttention;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.controler.LanmeLorDetailController;
import com.lanmelor.interfaces.ILanmeLorDetail;
import com.lanmelor.model.itemdetail.DynamicVideoDtoList;
import com.lanmelor.model.itemdetail.LanmeLorItemDetail;
import com.lanmelor.model.listitem.LanmeLorListItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays one video dynamic and offers like, follow and comment actions; LanmeLorDetailController
 * reports back through the ILanmeLorDetail methods.
 */
public class LanmeLorVideoItemDetailActivity extends BaseBackActivity implements ILanmeLorDetail, View.OnClickListener, Animation.AnimationListener, IButtonClickAttention {

    VideoPlayer player;
    CircularImageViewX userIcon;

    /**
     * 评论图标
     */
    ImageView commentIcon;
    /**
     * 关注图标
     */
    ImageView attentionIcon;
    /**
     * 点赞图标
     */
    ImageView likeIcon;

    /**
     * 评论文字
     */
    TextView commentText;
    TextView likeText;
    TextView attentionText;
    TextView videoIntroduce;
    TextView userName;

    LanmeLorDetailController lanmeLorDetailController;
    LanmeLorListItem lanmeLorListItem;
    /**
     * Starts false for the first load. loginEvent sets it true so getVideoContent updates counts
     * and states without rebuilding the player's media. Nothing resets it.
     */
    boolean isRefresh = false;

    /**
     * Works as a tappable backdrop: a click on it starts hideAnimation, which closes the comment
     * panel.
     */
    View commentFragmentContainer;
    /**
     * Non-null from a comment-icon click until onAnimationEnd removes the fragment.
     */
    XCommentFragment commentFragment;
    Animation showAnimation;
    /**
     * Only hideAnimation gets this activity as its listener, so onAnimationEnd handles the close
     * of the comment panel.
     */
    Animation hideAnimation;
    /**
     * Captured in onCreate and refreshed by loginEvent; used for like, unlike and comments.
     */
    String access_token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitileBar.setBackgroundColor(Color.TRANSPARENT);
        player = mRootView.findViewById(R.id.player);
        commentFragmentContainer = mRootView.findViewById(R.id.commentFragmentContainer);
        commentFragmentContainer.setOnClickListener(this);


        commentText = mRootView.findViewById(R.id.commentText);
        likeText = mRootView.findViewById(R.id.likeText);
        attentionText = mRootView.findViewById(R.id.attentionText);
        videoIntroduce = mRootView.findViewById(R.id.videoIntroduce);
        userName = mRootView.findViewById(R.id.userName);
        attentionIcon = mRootView.findViewById(R.id.attentionIcon);
        likeIcon = mRootView.findViewById(R.id.likeIcon);
        commentIcon = mRootView.findViewById(R.id.commentIcon);
        commentIcon.setOnClickListener(this);
        userIcon = mRootView.findViewById(R.id.userIcon);

        lanmeLorDetailController = new LanmeLorDetailController(this);
        // A missing extra is replaced with an empty item so later getters do not fail on the item
        // itself, though its dynamic id may then be null.
        lanmeLorListItem = getIntent().getParcelableExtra("data");
        if (lanmeLorListItem == null) {
            lanmeLorListItem = new LanmeLorListItem();
        }
        // Configures the player as an embedded view: no back button, no full screen, no top
        // controls, and autoplay once media is added.
        player.hideButtonBack();
        player.toggleFullScreenEnable(false);
        player.setFullScreenBtnVisible(View.GONE);
        player.setTopControlViewVisible(View.GONE);
        player.setSmallView(View.VISIBLE);
        player.setSmallBacBtnActivity(this);
        player.setAutoPlay(true);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_share_show);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_share_hide);
        hideAnimation.setAnimationListener(this);
        userName.setText(lanmeLorListItem.getUserNickName());
        final View topContainer = mRootView.findViewById(R.id.topContainer);
        // Runs once before the first draw and removes itself first, so the status bar height is
        // added to the top padding only once and not on every frame.
        topContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                topContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                topContainer.setPaddingRelative(topContainer.getPaddingStart(), topContainer.getPaddingTop() + getStatusbar_height(), topContainer.getPaddingEnd(), topContainer.getPaddingBottom());
                return true;
            }
        });


        attentionIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateData();
        access_token = UserInfo.getUserInfo(this).getAccess_token();
    }

    /**
     * Runs on the main thread. The token is refreshed even while finishing, but the detail reloads
     * only while the activity is alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent loginEvent) {
        access_token = UserInfo.getUserInfo(this).getAccess_token();
        if (!isFinishing() && !isDestroyed()) {
            isRefresh = true;
            updateData();
        }
    }

    /**
     * Returns false to the base activity; onCreate instead adds the status bar height to
     * topContainer's padding.
     */
    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    protected void updateData() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        lanmeLorDetailController.getLanmeLorDetail(userInfo, lanmeLorListItem.getDynamicId());
    }

    /**
     * pagePause is set and the player paused only if it was playing. onResume does not restart
     * playback here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            if (player.isPlaying()) {
                player.pagePause = true;
                player.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The check covers the case where finish has already unregistered this subscriber.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.actvity_lanmelor_detail;
    }

    /**
     * Cleanup runs after super.finish. After this, lanmeLorDetailController is null, and player
     * teardown errors are ignored so finish always completes.
     */
    @Override
    public void finish() {
        super.finish();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        lanmeLorDetailController.destory();
        lanmeLorDetailController = null;
        try {
            player.onUnregisterReceiver();
            player.stop();
        } catch (Exception er) {

        }
    }

    @Override
    public void getVideoContent(LanmeLorItemDetail lanmeLorItemDetail) {
        Drawable defaultDrawable = ContextCompat.getDrawable(this, R.drawable.new_user_logo_login);
        FunKt.loadRound(userIcon,lanmeLorItemDetail.getData().getMeta().getUserImage(), defaultDrawable, null);
        // Concatenating with "" turns the count into text; an int passed straight to setText would
        // be read as a string resource id.
        commentText.setText("" + lanmeLorItemDetail.getData().getMeta().getCommentNumber());
        likeText.setText("" + lanmeLorItemDetail.getData().getMeta().getPressNumber());
        player.setProgressSeekBarStyle(R.drawable.lanmelor_seekbarstyle);
        player.setProgressSeekBarThumb(R.drawable.lanmelor_seekthumb);
        updateAttention(lanmeLorItemDetail.getData().getMeta().getHasAttention());
        // Passing false sets the icon state without changing the count just set from the server.
        updateLike(lanmeLorItemDetail.getData().getMeta().getHasPress(), false);
        videoIntroduce.setText(lanmeLorItemDetail.getData().getMeta().getDynamicContentDto().getContent());

        // Playback is set up only on the first load and only when the detail has at least one
        // video entry.
        if (!isRefresh && lanmeLorItemDetail.getData() != null && lanmeLorItemDetail.getData().getMeta() != null && lanmeLorItemDetail.getData().getMeta().getDynamicContentDto() != null
                && lanmeLorItemDetail.getData().getMeta().getDynamicContentDto() != null && lanmeLorItemDetail.getData().getMeta().getDynamicContentDto().getDynamicVideoDtoList() != null
                && lanmeLorItemDetail.getData().getMeta().getDynamicContentDto().getDynamicVideoDtoList().size() > 0) {
            VideoPlayObj videoPlayObj = new VideoPlayObj();
            videoPlayObj.setTitle("");
            videoPlayObj.setVID(lanmeLorItemDetail.getData().getMeta().getDynamicId());

            // Each video entry adds one line item. setPoster runs for every entry, so with two
            // entries the second entry's poster is the one left.
            for (int i = 0; i < lanmeLorItemDetail.getData().getMeta().getDynamicContentDto().getDynamicVideoDtoList().size(); i++) {
                DynamicVideoDtoList dynamicVideoDtoList = lanmeLorItemDetail.getData().getMeta().getDynamicContentDto().getDynamicVideoDtoList().get(i);
                //封面图
                player.setPoster(dynamicVideoDtoList.getPoster(), AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);

                VideoPlayObj.VideoLineItem videoLineItem = new VideoPlayObj.VideoLineItem();
                videoLineItem.setAddress(dynamicVideoDtoList.getVideoUrl());

                videoPlayObj.getMediaItem().add(videoLineItem);
            }

            // Clearing first leaves the player with only this dynamic's single VideoPlayObj.
            player.getMediaObjs().clear();
            player.addMediaObjs(videoPlayObj);


            if (videoPlayObj.getMediaItem().size() > 0) {
                player.showLoadingView();
                // Starts playback at index 0, which is the object just added.
                player.playVideobj(0);
            }
        }
    }

    /**
     * Re-enables the icon that onClick disabled. The selected state mirrors the followed state and
     * is read again by the next click through collectAttention.
     */
    @Override
    public void updateAttention(boolean attention) {
        attentionIcon.setSelected(attention);
        attentionIcon.setEnabled(true);
        int mColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
        if (attention) {
            attentionText.setTextColor(mColor);
            attentionText.setText(R.string.hadAttention);
            Drawable drawable = Utility.tintDrawable(mColor, this.getResources().getDrawable(R.drawable.publish_lanmelor));
            attentionIcon.setImageDrawable(drawable);
        } else {
            attentionText.setText(R.string.guanzhu);
            attentionText.setTextColor(Color.WHITE);
            Drawable drawable = this.getResources().getDrawable(R.drawable.lanmelor_attention);
            attentionIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void noData() {
        ToastUtil.show(this, R.string.no_lanmelor_data);
    }

    @Override
    public void updateAttentionError() {
        ToastUtil.show(this, R.string.updateAttentionError);
        attentionIcon.setEnabled(true);
    }

    /**
     * Controller callback after a like or unlike succeeds; it also moves the shown count by one.
     */
    @Override
    public void updateLike(boolean like) {
        updateLike(like, true);
    }

    /**
     * With update true the count text is parsed and adjusted: "5" becomes "6" on like, and "0" on
     * unlike gives -1, clamped to "0". Text that does not parse is only logged and stays
     * unchanged.
     */
    public void updateLike(boolean like, boolean update) {
        int mColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
        this.likeIcon.setSelected(like);
        likeIcon.setEnabled(true);
        if (like) {
            likeText.setTextColor(mColor);
            Drawable drawable = Utility.tintDrawable(mColor, ContextCompat.getDrawable(this, R.drawable.lanmelor_like));
            likeIcon.setImageDrawable(drawable);
            if (update) {
                try {
                    long likeNumber = Long.valueOf(likeText.getText().toString());
                    // A negative count is clamped before the increment, so "-3" becomes "1".
                    if (likeNumber < 0) {
                        likeNumber = 0L;
                    }
                    likeNumber++;
                    likeText.setText(likeNumber + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            likeText.setTextColor(Color.WHITE);
            likeIcon.setImageResource(R.drawable.lanmelor_unlike);
            if (update) {
                try {
                    long likeNumber = Long.valueOf(likeText.getText().toString());
                    likeNumber--;
                    if (likeNumber < 0) {
                        likeNumber = 0L;
                    }
                    likeText.setText(likeNumber + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateLikeError() {
        ToastUtil.show(this, R.string.updateAttentionError);
        likeIcon.setEnabled(true);
    }

    @Override
    public void updateAttentionError(String error) {
        ToastUtil.show(this, error);
        attentionIcon.setEnabled(true);
    }

    /**
     * Each action re-reads the login state. Logged-out users go to the login flow, with
     * request_source set to a label for the action.
     */
    @Override
    public void onClick(View view) {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (view == likeIcon) {
            if (userInfo.isLogin()) {
                // The icon stays disabled until updateLike or updateLikeError re-enables it, which
                // blocks repeat requests. The selected state chooses unlike or like.
                likeIcon.setEnabled(false);
                if (likeIcon.isSelected()) {
                    lanmeLorDetailController.unlike(access_token, lanmeLorListItem.getDynamicId(), this);
                } else {
                    lanmeLorDetailController.like(access_token, lanmeLorListItem.getDynamicId(), this);
                }
            } else {
                LoginUtils.request_source = "内容点赞";
                LoginUtils.invokeLogin(this);
            }
        } else if (view == attentionIcon) {
            // Disabled only for logged-in users; updateAttention or updateAttentionError enables
            // it again.
            if (userInfo.isLogin()) {
                attentionIcon.setEnabled(false);
            }
            if (!userInfo.isLogin()) {
                LoginUtils.request_source = "关注";
                LoginUtils.invokeLogin(this);
            } else {
                // FollowKit chooses follow or unfollow. The callback's boolean is used directly as
                // the new followed state.
                FollowKit.INSTANCE.followOrNot(null, this, lanmeLorListItem.getUserId(), lanmeLorListItem.getUserNickName(),
                        new IAttentionCall() {
                            @Override
                            public void onAttentionResult(boolean success) {
                                updateAttention(success);
                            }

                            @Override
                            public void onAttentionFail() {
                                updateAttentionError();
                            }
                        }, null);
                // This runs right after the request starts, before the callback, so the icon still
                // shows the old state and its negation is the intended one: not followed (false)
                // reports operate 1.
                collectAttention(!attentionIcon.isSelected(), lanmeLorListItem.getUserId(), lanmeLorListItem.getUserNickName());
            }
        } else if (view == commentIcon) {
            // The icon stays disabled until onAnimationEnd, so a second tap cannot stack another
            // comment fragment.
            commentIcon.setEnabled(false);
            showAnimation.reset();
            commentFragment = new XCommentFragment();
            Bundle bundle = new Bundle();
            String lcontentId = lanmeLorListItem.getDynamicId();
            ArticleItem item = new ArticleItem();
            // Same id parsing as in LanmeLorAttentionDetail: a non-numeric or null dynamic id
            // throws here.
            item.setId(Long.parseLong(lcontentId));
            item.setUrl("");
            item.setTitle("");
            bundle.putParcelable("data", item);
            bundle.putBoolean("HIDE_COMMENT_ICO", true);
            bundle.putBoolean("isSpider", true);
            bundle.putString("access_token", access_token);
            commentFragment.setArguments(bundle);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.commentFragment, commentFragment);
            transaction.show(commentFragment);
            // The fragment is committed synchronously so it is attached before the container
            // becomes visible and slides in.
            transaction.commitNowAllowingStateLoss();
            commentFragmentContainer.setVisibility(View.VISIBLE);
            commentFragmentContainer.startAnimation(showAnimation);
        } else if (view == commentFragmentContainer) {
            showAnimation.cancel();
            showAnimation.reset();
            hideAnimation.reset();
            commentFragmentContainer.startAnimation(hideAnimation);
        }
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Hides the container, re-enables the comment icon and removes the fragment. A failed removal
     * is printed and leaves commentFragment set.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        commentIcon.setEnabled(true);
        commentFragmentContainer.setVisibility(View.GONE);
        if (commentFragment != null) {
            try {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(commentFragment);
                transaction.commitNowAllowingStateLoss();
                commentFragment = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Reports follow as operate 1 and unfollow as -1 for the current user. A logged-out user only
     * causes a log line and an early return.
     */
    @Override
    public void collectAttention(boolean isAttention, String showId, String showName) {
        UserInfo user = UserInfo.getUserInfo(this);
        if (!user.isLogin()) {
            Log.e(TAG, "user is not login why collect attention !");
            return;
        }

        int operate = isAttention ? 1 : -1;

        DataCollectRequestButtonClickExpansion.operateMeidaAttention(this.getClass().getName(), showId, showName, operate, user.getUserid(), user.getNickname());
    }
}
