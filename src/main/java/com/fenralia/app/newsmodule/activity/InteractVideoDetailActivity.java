/*
 * Shows one interactive video article: it reads the article and catalog from the launching intent,
 * asks VideoDetailControl for full details tagged with the instance's mark object, and takes the
 * answer from EventBus on the main thread in reciveVideoDetail. success then loads the player by
 * the pid in prop1, attaches the detail fragment once and starts integral timers. A Handler
 * carries read counts and article switches back in, and the fullscreen button, back key and
 * screenshot callback share the same portrait and landscape layout steps. finish does the teardown
 * (bus, receiver, fragment, invokers, view history), while the player itself is released in
 * onDestroy.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.collect.AcquisitionManager;
import com.renvatro.ivplayer2.IVCtrlPlayer;
import com.renvatro.ivplayer2.IVCtrlPlayerError;
import com.renvatro.ivplayer2.IVCtrlPlayerListener;
import com.renvatro.ivplayer2.playerview.ExoPlayerView;
import com.renvatro.ivplayer2.playerview.IVPlayerView;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.control.VideoDetailControl;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.eventbus.event.VideoDetailEvent;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoVodDetailFragment;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.share.OnScreenShotListener;
import com.fenralia.app.newsmodule.utils.share.PosterShareWrap;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交互视频详情
 */
public class InteractVideoDetailActivity extends StyleSetActivity implements DataInvokeCallBack<ArticleItemReciver>, OnScreenShotListener {
    /**
     * Receives two kinds of message: what 100 carries a read count in arg1 for the fragment, and
     * other non-zero messages carry an ArticleItem in obj that switches the page to that article.
     */
    protected Handler handler = new InteractVideoDetailActivity.RecommendClickHandle();
    VideoDetailControl videoDetailControl;
    ImageView fullscreen;
    View vodBottomContent;
    public FrameLayout playerLayout;
    public String mp4Data;
    VideoVodDetailFragment fragment;
    ShowSwitch showSwitch;
    ReadStatusInvoker readStatusInvoker;
    NewsDetailInvoker newsDetailInvoker;
    PowerStateReciver powerStateReciver;

    LinearLayout broccoliLayout;
    ImageView ivMore;
    private ImageView imagNowork;
    private View mErrorView;
    public ShareWrap shareWrap;
    /**
     * Reset to false when the share sheet is dismissed with the back key.
     */
    boolean isOutView = false;
    /**
     * Start time is set in success when the returned article matches the current one, and finish
     * records the end time only when a start was set.
     */
    long mTyReportStartTime = 0;
    long mTyReportEndTime = 0;
    /**
     * Filled by judgeInteval from the server integral config, then read by
     * startAddIntegralCounter.
     */
    boolean openInteval = false;
    boolean openGrow = false;
    int timeInteval = 0;
    int timeGrow = 0;
    IntegralConfig config;
    /**
     * A boxed time value made once per instance, so its object identity, not its number, marks the
     * detail requests this activity sends.
     */
    Object mark = System.currentTimeMillis();
    /**
     * Becomes true after the first fragment attach, after which success hands new articles to the
     * existing fragment instead of attaching again.
     */
    boolean hadAdded = false;
    public IVCtrlPlayer player;

    protected class RecommendClickHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is ignored outright.
            if (msg.what == 0) {
                return;
            } else if (msg.what == 100) {
                fragment.setVideoReades(msg.arg1);
            }

            try {
                ArticleItem article = (ArticleItem) msg.obj;
                if (article == null)
                    return;

                // Selecting the article already shown does not reload anything.
                if (article.getId() == articleItem.getId())
                    return;

                // History is saved for the current article before articleItem is replaced, since
                // saveViewHistory reads the player's current position.
                saveViewHistory();

                articleItem = article;

                // The new request uses the id of the article just assigned.
                getVideoDetail();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The control exists and the bus subscription is active before the base class setup runs,
        // so a detail event cannot arrive without a subscriber.
        videoDetailControl = new VideoDetailControl();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
        catalogItem = getIntent().getParcelableExtra("catalog");
        articleItem = getIntent().getParcelableExtra("data");
        if (articleItem != null) {
            // readStatus needs the article id, so it only runs when the intent supplied an
            // article.
            readStatus();
            showSwitch = articleItem.getmShowSwitch();
        }
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }

        fullscreen = Utility.findViewById(mRootView, R.id.fullscreen);
        ivMore = Utility.findViewById(mRootView, R.id.ivMore);
        vodBottomContent = Utility.findViewById(mRootView, R.id.vodBottomContent);
        broccoliLayout = Utility.findViewById(mRootView, R.id.broccoliLayout);

        // A content_list value of "1" picks the layout_broccoli21 placeholder rows, anything else
        // picks layout_broccoli22; three rows are added either way and hidden later by
        // hiddBroccoliLayout.
        if ("1".equals(serverAppConfigInfo.getContent_list())) {
            for (int i = 0; i < 3; i++) {
                broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null));
            }
        }
        playerLayout = Utility.findViewById(mRootView, R.id.playerLayout);
        player = Utility.findViewById(mRootView, R.id.player);
        player.setAutoPlay(true);
        mErrorView = Utility.findViewById(mRootView, R.id.error_view);
        imagNowork = mErrorView.findViewById(R.id.image_loading);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.net_not_give_force);
        String noNetUrl = serverAppConfigInfo.getNetwork();
        FunKt.load(imagNowork, noNetUrl, drawable);

        newsDetailInvoker = new NewsDetailInvoker(this);
        // With no article, the rest of setup is skipped: no fragment, no detail request, no power
        // receiver and no click handlers.
        if (articleItem == null)
            return;

        fragment = new VideoVodDetailFragment();

        LinkedHashSet<String> linkedHashSet = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
                .getNewsDetailConfig().getLinkedHashSet();

        // The more button is shown when either the collection or the share feature is configured.
        if (linkedHashSet.contains("collection_button") || linkedHashSet.contains("share_button")) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }

        KillMusicUtils.stopAPS(this);

        // First detail request; its answer comes back through reciveVideoDetail.
        getVideoDetail();

        powerStateReciver = new PowerStateReciver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        // Paired with unregisterReceiver in finish.
        registerReceiver(powerStateReciver, filter);

        setTitle("");

        onPageStart();

        showPageTransition();

        new DisplayCutoutManager(this).set(1);
        swipeBackLayout.setSupportSwipe(false);

        // The selected state of the button is the record of fullscreen mode; onBackPressed and
        // onScreenShot read and reset it.
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setSelected(!v.isSelected());

                if (v.isSelected()) {
                    // Landscape stretches the player to the full screen width and height and hides
                    // the bottom content and bar; portrait restores the dimen220 height.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
                    params.height = Utility.getScreenHeight(InteractVideoDetailActivity.this);
                    params.width = Utility.getScreenWidth(InteractVideoDetailActivity.this);
                    vodBottomContent.setVisibility(View.GONE);
                    bottomBarLayout.setVisibility(View.GONE);
                    playerLayout.setLayoutParams(params);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
                    params.height = InteractVideoDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen220);
                    params.width = Utility.getScreenWidth(InteractVideoDetailActivity.this);
                    vodBottomContent.setVisibility(View.VISIBLE);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    playerLayout.setLayoutParams(params);
                }
            }
        });

        shareWrap = new ShareWrap(this, false);

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareWrap.setShowFunction(true);

                // The share sheet is set up with a fresh CatalogItem, not the catalogItem field.
                shareWrap.init(articleItem, new CatalogItem());

                // Registers this activity so onScreenShot is called from the share sheet.
                shareWrap.getShare().setOnScreenShotListener(InteractVideoDetailActivity.this);

                shareWrap.show(mRootView);
            }
        });

        // Read once here; startAddIntegralCounter relies on the flags it sets.
        judgeInteval();

        AddMedalStatistics.addMedalStatistics(this);
    }

    private void judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        if (config == null)
            return;

        // Code 8 in enableList1 turns on the interval timer with videoLeastDuration1, for example
        // enableList1 = [2, 8] sets openInteval and timeInteval. The loop does not break, so a
        // repeated 8 just assigns the same value again.
        if (config.enableList1 != null && config.enableList1.size() != 0) {
            for (int i = 0; i < config.enableList1.size(); i++) {
                if (config.enableList1.get(i) == 8) {
                    openInteval = true;
                    timeInteval = config.videoLeastDuration1;
                }
            }

        }
        // The same check on enableList4 turns on the grow timer with videoLeastDuration4.
        if (config.enableList4 != null && config.enableList4.size() != 0) {
            for (int i = 0; i < config.enableList4.size(); i++) {
                if (config.enableList4.get(i) == 8) {
                    openGrow = true;
                    timeGrow = config.videoLeastDuration4;
                }
            }

        }

    }

    public ArticleItem getArticleItem() {
        return articleItem;
    }


    protected void getVideoDetail() {

        // This local shadows the field and is read from the intent again on every call, so a
        // catalog set later elsewhere is not used here.
        CatalogItem catalogItem = getIntent().getParcelableExtra("catalog");

        if (catalogItem == null) {
            catalogItem = new CatalogItem();
            // Without a catalog, the navigate_id extra becomes the catid, with a null extra turned
            // into an empty string.
            String navigateId = getIntent().getStringExtra("navigate_id");
            catalogItem.setCatid(navigateId == null ? "" : navigateId);
        }
        // catalogItem cannot be null at this point, so cid is always its catid.
        String cid = catalogItem != null ? catalogItem.getCatid() : "";

        UserInfo userInfo = UserInfo.getUserInfo(getBaseContext());
        // The mark object goes with the request and comes back as otherData, which
        // reciveVideoDetail compares by reference.
        videoDetailControl.getVideoDetail("" + articleItem.getId(), cid, userInfo.getUserid(), mark);
    }


    @Override
    public void onBackPressed() {
        // Closing the share sheet does not consume the key: the press still leaves fullscreen or
        // finishes.
        if (shareWrap != null) {
            if (shareWrap.isShowing()) {
                shareWrap.dismiss();
                isOutView = false;
            }
        }

        // In fullscreen, back restores the portrait layout instead of closing the page.
        if (fullscreen.isSelected()) {
            fullscreen.setSelected(!fullscreen.isSelected());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
            params.height = InteractVideoDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen220);
            params.width = Utility.getScreenWidth(InteractVideoDetailActivity.this);
            vodBottomContent.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            playerLayout.setLayoutParams(params);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish within the same call.
        super.finish();
        if (articleItem != null) {
            if (mTyReportStartTime > 0) {
                mTyReportEndTime = System.currentTimeMillis();
            }
        }
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        if (videoDetailControl != null) {
            videoDetailControl.dispose();
            videoDetailControl = null;
        }
        // Unregistered here so no detail or login events reach a finishing activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Runs before onDestroy releases the player, so the position can still be read.
        saveViewHistory();
        if (newsDetailInvoker != null) {
            newsDetailInvoker.destory();
        }
        try {
            // Removing the receiver and the fragment share one try block that ignores exceptions.
            // If onCreate returned before registering, unregisterReceiver throws and the fragment
            // removal below is skipped.
            unregisterReceiver(powerStateReciver);
            if (fragment != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                beginTransaction.remove(fragment);
                beginTransaction.commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_interact_detail;
    }

    @Override
    public void onScreenShot() {
        // Leaves fullscreen first with the same steps as the back key, so the grab is taken from
        // the portrait player.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
        params.height = InteractVideoDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen220);
        params.width = Utility.getScreenWidth(InteractVideoDetailActivity.this);
        vodBottomContent.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        playerLayout.setLayoutParams(params);
        fullscreen.setSelected(false);
        // The frame grab is delayed by 400 ms, so the layout change is requested before the frame
        // is read.
        playerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    IVPlayerView ivPlayerView = player.ivPlayerView;
                    // Only an ExoPlayerView is handled; its surface is cast to TextureView, whose
                    // getBitmap returns the current frame, and any cast or null failure is printed
                    // and dropped.
                    if (ivPlayerView instanceof ExoPlayerView) {

                        ExoPlayerView playerView = (ExoPlayerView) ivPlayerView;

                        TextureView videoSurfaceView = (TextureView) playerView.playerView.getVideoSurfaceView();

                        Bitmap bitmap = videoSurfaceView.getBitmap();

                        PosterShareWrap share = shareWrap.getShare();
                        shareWrap.show(mRootView);
                        PosterShareWrap posterShareWrap = null;

                        // The share sheet is shown either way, but the frame is passed on only
                        // when the share object is a PosterShareWrap.
                        if (share instanceof PosterShareWrap) {
                            posterShareWrap = share;
                            posterShareWrap.sharScreenShot(bitmap);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 400);
    }

    public void saveViewHistory() {
        // When the player is paused or stopped, deleteHistoryPosition is called, which has an
        // empty body in this class.
        if (!player.isPlaying()) {
            deleteHistoryPosition();
        } else {
            // A position is saved only strictly inside the video; for example position 0, or
            // position equal to duration, saves nothing.
            if (player.getCurrentPosition() > 0 && player.getCurrentPosition() < player.getDuration()) {
                addViewHistory(player.getCurrentPosition());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveVideoDetail(VideoDetailEvent<List<AppVideoAdItem>, ArticleItemReciver> s) {
        // An event is accepted only if its payload carries this activity's own mark object.
        if (s.getData().otherData == mark) {
            success(s.getData());
        }
    }

    @Override
    public void success(ArticleItemReciver articleItemReciver) {
        // A failed state or a missing article skips the page update, but medal statistics and the
        // integral timers below still run.
        if (articleItemReciver.state && articleItemReciver.articleItem != null) {
            // The reading timer starts only when the server returns the same id as the article
            // being shown.
            if (this.articleItem != null && this.articleItem.getId() == articleItemReciver.articleItem.getId()) {
                mTyReportEndTime = mTyReportStartTime = System.currentTimeMillis();
            }
            // The server copy replaces the intent copy, so the show switch taken in onCreate is
            // put back on it below.
            this.articleItem = articleItemReciver.articleItem;

            sendExposureEvent();

            refreshBottomStyle(articleItemReciver.articleItem, 1);

            UserRecommend.addItemKeyWord(articleItem, this);
            articleItem.mShowSwitch = showSwitch;

            // On later loads, for example after login or after a handler switch, the attached
            // fragment receives the new article; initDetailFragment then returns at once.
            if (hadAdded) {
                fragment.setArticleItem(articleItem);
            }

            initDetailFragment(articleItemReciver, true);

            // prop1 holds the pid that the interactive player loads.
            setVideoContent(articleItem.getProp1());
        }

        AddMedalStatistics.addMedalStatistics(this);

        startAddIntegralCounter();

    }

    private void startAddIntegralCounter() {

        // Base timer, reporting type 2 with the study flag "1" only when the movie's
        // isStudyContent is "1", otherwise "0".
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) {
                    return;
                }
                Addintegral.addintegral(InteractVideoDetailActivity.this, articleItem.getId(), 2, "1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0", articleItem);
            }
        });

        // Second timer named VideoTask reports type 8, the code judgeInteval looked for. With grow
        // on it fires at the shorter duration, for example timeInteval 60 and timeGrow 30 gives
        // 30.
        if (openInteval) {
            AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
                @Override
                public void timeoutCallback() {
                    if (articleItem == null) {
                        return;
                    }
                    Addintegral.addintegral(InteractVideoDetailActivity.this, articleItem.getId(), 8, "1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0", openGrow, articleItem);
                }
            }, openGrow ? Math.min(timeInteval, timeGrow) : timeInteval, "VideoTask");
        }

    }

    /**
     * Failures cause no UI change here.
     */
    @Override
    public void fault(Object reason) {

    }

    private void setVideoContent(String pid) {
        // Errors are passed to the listener's default handling only.
        player.loadIVideoPid(pid, new IVCtrlPlayerListener() {
            @Override
            public void onError(IVCtrlPlayerError e) {
                IVCtrlPlayerListener.super.onError(e);
            }
        });
    }

    public void hiddBroccoliLayout() {
        broccoliLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    protected void initDetailFragment(ArticleItemReciver articleItemReciver, boolean appfacBuy) {

        // Guards against attaching the fragment twice.
        if (hadAdded)
            return;

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", articleItemReciver.articleItem);
        bundle.putParcelable("catalog", this.catalogItem);
        bundle.putBoolean("appfacBuy", appfacBuy);
        bundle.putParcelableArrayList("components", articleItemReciver.components);
        fragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // The fragment fills vodBottomContent; commitAllowingStateLoss lets the commit proceed
        // even after the activity state is saved.
        beginTransaction.replace(R.id.vodBottomContent, fragment);
        beginTransaction.show(fragment);
        beginTransaction.commitAllowingStateLoss();

        hadAdded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void readStatus() {
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver Richtext) {


                // The virtual increment from the server goes to analytics, and the read count
                // reaches the fragment 2000 ms later through the handler as what 100, cast from
                // its stored type to int.
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, Richtext.virtualIncrement);
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = (int) Richtext.reads;
                handler.sendMessageDelayed(msg, 2000);
            }

            @Override
            public void fault(Object msg) {
                // On failure, analytics still counts one read.
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1);

            }
        });
        readStatusInvoker.readStatistics("" + articleItem.getId(), 1);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (articleItem != null) {
            UserInfo userinfo = UserInfo.getUserInfo(this);
            // readEnter here and readExit in onStop bracket each visible period with the same
            // article id, domain, url, title and content.
            AcquisitionManager.getInstance().readEnter(userinfo, "" + articleItem.getId(),
                    DomainUtil.getDomain(articleItem.getUrl())
                    , articleItem.getUrl()
                    , articleItem.getTitle()
                    , articleItem.getContent());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem != null) {
            UserInfo userinfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(userinfo, "" + articleItem.getId(),
                    DomainUtil.getDomain(articleItem.getUrl()),
                    articleItem.getUrl()
                    , articleItem.getTitle()
                    , articleItem.getContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {

        // Details are fetched again only when the event leaves the user logged in, so the request
        // carries the new user id.
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (userInfo.isLogin()) {
            getVideoDetail();
        }

    }

    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return true;
    }

    /**
     * Empty in this class; saveViewHistory calls it when playback is not running.
     */
    protected void deleteHistoryPosition() {

    }

    @Override
    public void noNetwork() {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setOnClickListener(view -> {
            // Tapping the error view retries the detail request when the inherited hasNetWork flag
            // is set, otherwise it shows the network dialog.
            if (hasNetWork) {
                getVideoDetail();
            } else showNetWorDialog();
        });
    }

    /**
     * Empty in this class; saveViewHistory passes it a position strictly between 0 and the
     * duration.
     */
    protected void addViewHistory(long playingPosition) {
    }
}
