/*
 * Shows one video-on-demand article, with a player sized to 16:9 above a detail fragment. onCreate
 * builds the article from a deep-link URI or from intent extras, then restores the saved seek
 * position for that article. getVideoDetail fetches the full article on an IO thread and passes it
 * to success on the main thread, which adds the fragment once and loads the video's addresses into
 * the player. The playback position is stored per article id through VideoSeekKit when the page
 * finishes, and cleared when playback completes or stops. A Handler takes delayed read counts and
 * recommended-item clicks; a click swaps articleItem and runs the fetch again.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoVodDetailFragment;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.ClickUtils;
import com.utils.NetUtils;
import com.utils.UriTool;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.OnPlayerActionListener;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;
import com.zalsatia.media.player.utils.XVideoSpeed;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * 视频点播详情页
 */
public class VideoVodVRDetailActivity extends StyleSetActivity {
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity. A message with what 100 carries a read count in arg1. Any other nonzero
     * message whose obj is a different ArticleItem switches the page to that article.
     */
    protected Handler handler = new RecommendClickHandle();
    private View rlayout_back;
    public ShareWrap shareWrap;
    boolean isOutView = false;
    /**
     * JSON text of the address array from the last setVideoContent call; stays null when
     * VideoAddressGet finds no addresses.
     */
    public String mp4Data;
    View vodBottomContent;
    LinearLayout broccoliLayout;
    public XPlayer vrPlayer;
    /**
     * Read from the MMKV key AUTO_PLAY, defaulting to false; a recommended-item switch later
     * forces autoplay on regardless.
     */
    protected boolean isAutoPlay;
    PowerStateReciver powerStateReciver;
    VideoVodDetailFragment fragment;
    ReadStatusInvoker readStatusInvoker;
    /**
     * Taken from the intent's article before the fetch, and copied back onto the fetched article
     * in success, because the fetched item replaces articleItem and would otherwise lose it.
     */
    ShowSwitch showSwitch;
    long mTyReportStartTime = 0;
    long mTyReportEndTime = 0;
    Object mark = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already set while the base class's
        // onCreate runs.
        isCommentDialog = true;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A deep link yields only a category name and an article id; everything else about the
        // article comes later from getVideoDetail.
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
            String id = uri.getQueryParameter("articleid");
            String title = uri.getQueryParameter("title");
            String catefoty = uri.getQueryParameter("cname");
            String type = uri.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(catefoty);
            articleItem = new ArticleItem();
            // A missing or non-numeric articleid makes Long.valueOf throw; the exception is
            // swallowed and the id stays unset.
            try {
                articleItem.setId(Long.valueOf(id));
            } catch (Exception ignore) {

            }
        } else {
            catalogItem = getIntent().getParcelableExtra("catalog");
            articleItem = getIntent().getParcelableExtra("data");
            // Falls back to building the article from loose intent extras when no parcelable
            // "data" was passed.
            if (articleItem == null) {
                articleItem = ArticleItem.praseIntentDataToArticleItem(getIntent(), 5);
            }
        }
        // readStatus needs the article id, so it runs only once an article exists.
        if (articleItem != null) {
            readStatus();
            showSwitch = articleItem.getmShowSwitch();
        }

        // Keeps catalogItem non-null, because setNewsTitle and the fragment arguments read it.
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }
        rlayout_back = findViewById(R.id.rlayout_back);
        loadingView = findViewById(R.id.mLoadingView);
        initStateView();
        // Retry refetches only when the network is up and no load is in progress. Offline, it
        // shows the network dialog instead.
        if (retryTips != null)
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.delayClickable(v);
                    if (hasNetWork) {
                        if (currentState != "loading") {
                            showStateView("loading", false);
                            getVideoDetail();
                        }
                    } else {
                        showNetWorDialog();
                    }
                }
            });
        if (rlayout_back != null)
            rlayout_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.delayClickable(v);
                    finish();
                }
            });
        if (loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.delayClickable(v);
                    if (hasNetWork) {
                        if (currentState != "loading") {
                            showStateView("loading", false);
                            getVideoDetail();
                        }
                    } else {
                        showNetWorDialog();
                    }
                }
            });
        }
        // Fills the placeholder layout with three skeleton rows. The row layout depends on whether
        // the server content_list setting is "1".
        vodBottomContent = Utility.findViewById(mRootView, R.id.vodBottomContent);
        broccoliLayout = Utility.findViewById(mRootView, R.id.broccoliLayout);
        if ("1".equals(serverAppConfigInfo.getContent_list())) {
            for (int i = 0; i < 3; i++) {
                broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null));
            }
        }
        vrPlayer = Utility.findViewById(mRootView, R.id.vrPlayer);
        vrPlayer.setRelease(false);

        vrPlayer.getPrepareView().setVisibleThumb(false);
        vrPlayer.getCompleteView().setVisibleThumb(false);

        vrPlayer.setPoster(ImageKitKt.buildUrl(3, articleItem.getLogo()), ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img));
        // Restores the position that addViewHistory stored for this article id when the page last
        // finished while playing.
        vrPlayer.setPendingSeek(VideoSeekKit.getHisSeek(articleItem.getId() + ""));

        // Height is derived from screen width. For example, a width of 1080 gives 1080 * 9 / 16 =
        // 607.5, which the int cast truncates to 607.
        ViewGroup.LayoutParams layoutParams = vrPlayer.getLayoutParams();
        //自定义界面与视频内容的宽高比设置，不依赖于视频内容的宽高时设置
        layoutParams.height = (int) (Utility.getScreenWidth(this) * 9f / 16f);
        vrPlayer.setLayoutParams(layoutParams);
        // Lets the player follow the activity's lifecycle; onPause later reads the play state the
        // player recorded at that pause.
        getLifecycle().addObserver(vrPlayer);
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        vrPlayer.setAutoPlay(isAutoPlay);
        if (articleItem == null) return;
        fragment = new VideoVodDetailFragment();
        tvLetmeSay.setText("我来说几句");
        vrPlayer.getController().getControllerInstance().setEnableOrientation(true);
        KillMusicUtils.stopAPS(this);
        // The title-bar "more" button only opens the share sheet. It is hidden on both the title
        // and error views when the server news-detail config enables neither collection nor
        // sharing.
        LinkedHashSet<String> featureList = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
        if (!featureList.contains("collection_button") && !featureList.contains("share_button")) {
            vrPlayer.getTitleView().hideTitleMoreView();
            vrPlayer.getErrorView().hideTitleMoreView();
        }
        // In full screen the controller is hidden first so the share sheet is visible. A new
        // ShareWrap is built on every click and kept in shareWrap for onBackPressed.
        vrPlayer.setOnTitleMoreClickListener(v -> {
            ClickUtils.delayClickable(v);
            try {
                if (vrPlayer.isFullScreen())
                    vrPlayer.getController().getControllerInstance().hide();
            } catch (Exception e) {
                e.printStackTrace();
            }

            shareWrap = new ShareWrap(this, false);
            shareWrap.setShowFunction(true);
            shareWrap.init(articleItem, new CatalogItem());
            shareWrap.show(mRootView);
        });
        // The request is asynchronous; its result reaches success later, after the rest of
        // onCreate has run.
        getVideoDetail();
        powerStateReciver = new PowerStateReciver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        stateFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Registered here and unregistered in finish.
        registerReceiver(powerStateReciver, stateFilter);
        setNewsTitle();
        onPageStart();
        showPageTransition();

        new DisplayCutoutManager(this).set(1);
        swipeBackLayout.setSupportSwipe(false);

        // Reads the points config before the first success call, which starts the counters based
        // on these flags.
        judgeInteval();

        // Offline, the page is filled at once from the article passed in the intent, instead of
        // from the fetch result.
        if (!NetUtils.isNetConnection(this)) {
            ArticleItemReciver reciver = new ArticleItemReciver();
            reciver.articleItem = articleItem;
            if (hadAdded) {
                fragment.setArticleItem(articleItem);
            }
            initDetailFragment(reciver,true);
            hiddBroccoliLayout();
            setVideoContent(articleItem.getVideo());
        }
    }
    IntegralConfig config;
    boolean openInteval = false;
    boolean openGrow = false;
    int timeInteval = 0;
    int timeGrow = 0;

    /**
     * Scans enableList1 and enableList4 for task type 8 and takes the matching least-duration
     * values. For example, enableList1 = [3, 8] sets openInteval and copies videoLeastDuration1
     * into timeInteval. With a null config both flags stay false and both times stay 0.
     */
    private void judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        if (config != null) {
            if (config.enableList1 != null && config.enableList1.size() != 0) {
                for (int i = 0; i < config.enableList1.size(); i++) {
                    if (config.enableList1.get(i) == 8) {
                        openInteval = true;
                        timeInteval = config.videoLeastDuration1;
                    }
                }
            }
            if (config.enableList4 != null && config.enableList4.size() != 0) {
                for (int i = 0; i < config.enableList4.size(); i++) {
                    if (config.enableList4.get(i) == 8) {
                        openGrow = true;
                        timeGrow = config.videoLeastDuration4;
                    }
                }
            }
        }
    }


    public ArticleItem getArticleItem() {
        return articleItem;
    }

    /**
     * Picks the title from the server's base setting: 0 uses the frame title, 1 the category name,
     * 2 the article title, and 3 an empty title. Any other value leaves the title unchanged.
     */
    protected void setNewsTitle() {
        switch (serverAppConfigInfo.getBase()) {
            case 0:
                setFrameTypeTitle();
                break;
            case 1:
                setTitle(catalogItem != null ? catalogItem.getCatname() : "");
                break;
            case 2:
                setTitle(articleItem != null ? articleItem.getTitle() : "");
                break;
            case 3:
                setTitle("");
                break;
        }
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }

    /**
     * An open share sheet is dismissed without returning, so the same back press goes on to leave
     * full screen or finish. In full screen, only the player handles it and the page stays.
     */
    @Override
    public void onBackPressed() {
        if (shareWrap != null && shareWrap.isShowing()) {
            shareWrap.dismiss();
            isOutView = false;
        }
        if (vrPlayer != null && vrPlayer.isFullScreen()) {
            vrPlayer.onBackPressed();
            return;
        }
        finish();
    }

    /**
     * Order matters here. saveViewHistory reads the player's position, so it must run before
     * vrPlayer.release. Stopping the read-status invoker first means no late callback posts to the
     * handler for a page that is closing.
     */
    @Override
    public void finish() {
        super.finish();
        if (articleItem != null && mTyReportStartTime > 0) {
            mTyReportEndTime = System.currentTimeMillis();
        }
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        saveViewHistory();
        try {
            // unregisterReceiver throws if the receiver is not registered. The catch swallows
            // that, but the fragment removal in the same try block is then skipped as well.
            unregisterReceiver(powerStateReciver);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                // Committed synchronously and with state loss allowed, so the fragment is gone
                // before the player is released below.
                transaction.commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
        }
        if (vrPlayer != null) {
            vrPlayer.release();
        }
    }

    @Override
    public int getStatusBarColor() {
        // Transparent in full screen so the video can draw behind the status bar; black otherwise.
        if (vrPlayer != null && vrPlayer.isFullScreen())
            return Color.TRANSPARENT;
        return Color.BLACK;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_videovod_vr_detail;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return true;
    }

    protected void deleteHistoryPosition() {
        VideoSeekKit.clearHisSeek(articleItem.getId() + "");
    }

    /**
     * When the player is not playing, the stored position is deleted. When it is playing, the
     * position is stored only if it lies strictly between 0 and the duration. For example, 30000
     * out of 120000 is stored, but at 0 nothing is written and any older entry stays.
     */
    public void saveViewHistory() {
        if (!vrPlayer.isPlaying()) {
            deleteHistoryPosition();
        } else {
            if (vrPlayer.getCurrentPosition() > 0 && vrPlayer.getCurrentPosition() < vrPlayer.getDuration()) {
                addViewHistory(vrPlayer.getCurrentPosition());
            }
        }
    }

    protected void addViewHistory(long seek) {
        VideoSeekKit.addHisSeek(articleItem.getId() + "", seek);
    }
    @Override
    public boolean isShowNetWorDialog() {
        return false;
    }
    @Override
    public void noNetwork() {

    }

    /**
     * Ignored once the activity is finishing or destroyed. The article is replaced only when the
     * response state is true and contains an article, yet medal statistics and the points counters
     * run after every response.
     */
    public void success(ArticleItemReciver datas) {
        if (isFinishing() || isDestroyed()) return;
        if (datas.state) {
            if (datas.articleItem != null) {
                articleItem = datas.articleItem;
                sendExposureEvent();
                refreshBottomStyle(datas.articleItem,1);
                UserRecommend.addItemKeyWord(articleItem, this);
                articleItem.mShowSwitch = showSwitch;
                // After a recommended-item switch the fragment already exists, so it gets the new
                // article directly. initDetailFragment then returns at once because hadAdded is
                // true.
                if (hadAdded) {
                    fragment.setArticleItem(articleItem);
                }
                initDetailFragment(datas,true);
                setVideoContent(articleItem.getVideo());
            }
        }
        AddMedalStatistics.addMedalStatistics(this);
        startAddIntegralCounter();
    }

    /**
     * Restarted after each successful load. The task-8 counter runs only when openInteval is set.
     * When growth points are also on, it uses the shorter of the two durations; for example,
     * timeInteval 30 and timeGrow 20 give 20.
     */
    private void startAddIntegralCounter(){
        /**
         * 增加积分
         */
        AddIntegralCounter.start(VideoVodVRDetailActivity.this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) return;

            }
        });
        if(openInteval){
            AddIntegralCounter.start(VideoVodVRDetailActivity.this, new AddIntegralCounter.TimeoutCallback() {
                @Override
                public void timeoutCallback() {
                    if (articleItem == null) return;
                    int accountMode = 0;
                    // Study content is reported with account mode 1 and everything else with 0;
                    // the growth flag and the article are passed along with it.
                    if ("1".equals(articleItem.getMovie().getIsStudyContent()))
                        accountMode = 1;
                    Addintegral.addintegral(VideoVodVRDetailActivity.this, articleItem.getId(), 8, accountMode + "", openGrow,articleItem);
                }
            }, openGrow ? Math.min(timeInteval,timeGrow) : timeInteval,"VideoTask");
        }

    }
    /**
     * Removes the back button and the skeleton rows that cover the page while loading, and closes
     * any loading or error state view.
     */
    public void hiddBroccoliLayout() {
        if (rlayout_back != null) {
            rlayout_back.setVisibility(View.GONE);
        }
        broccoliLayout.setVisibility(View.GONE);
        closeStateView();
    }

    /**
     * Builds one player item from the video JSON. Each address entry with a non-empty url becomes
     * a bitrate labelled by its title, and entries without a url are skipped. Parse errors are
     * logged and leave the player untouched.
     */
    private void setVideoContent(String movie) {
        try {
            JSONObject jsObj = new JSONObject(movie);
            String cdnConfig = jsObj.optString("cdnConfigEncrypt");
            String vrLogo = jsObj.optString("poster", "");
            JSONArray jsArr = VideoAddressGet.getAddress(jsObj);
            if (jsArr != null) {
                mp4Data = jsArr.toString();
            }
            XVideoItem item = new XVideoItem(articleItem.getTitle());
            for (int i = 0; jsArr != null && i < jsArr.length(); i++) {
                JSONObject bitRateJson = jsArr.optJSONObject(i);
                String url = bitRateJson.optString("url");
                String title = bitRateJson.optString("title");

                if (!TextUtils.isEmpty(url)) {
                    item.getBitRates().add(new XVideoBitRate(title, url, null));
                }
            }
            // The item is added even when it has no bitrates, but the listeners are attached only
            // when at least one playable url exists.
            vrPlayer.addVideoItemReverse(item, "源码", true);
            if (item.getBitRates().size() > 0) {
                setVideoPlayerData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Of all the callbacks registered here, only playback completion acts. It clears the stored
     * position so the next visit starts from the beginning.
     */
    public void setVideoPlayerData() {

        vrPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case BaseVideoView.STATE_IDLE:
                        break;
                    case BaseVideoView.STATE_PREPARING:
                        break;
                    case BaseVideoView.STATE_PREPARED:
                        break;
                    case BaseVideoView.STATE_PLAYING:
                        break;
                    case BaseVideoView.STATE_PAUSED:
                        break;
                    case BaseVideoView.STATE_BUFFERING:
                        break;
                    case BaseVideoView.STATE_ERROR:

                        break;
                    case BaseVideoView.STATE_PLAYBACK_COMPLETED:
                        // Skipped while finishing, because finish has just decided whether to
                        // store or clear the position itself.
                        if (!isFinish) deleteHistoryPosition();
                        break;
                }
            }
        });

        vrPlayer.setOnPlayerActionListener(new OnPlayerActionListener() {
            @Override
            public void onProjectionScreen() {
            }

            @Override
            public void onSeekTo(boolean isFromUser) {
            }

            @Override
            public void onBitRateChange(XVideoBitRate oldBitRate, XVideoBitRate newBitRate) {
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onSpeedChange(XVideoSpeed oldSpeed, XVideoSpeed newSpeed) {

            }

            @Override
            public void onDamuSwitch(boolean isOpen) {

            }
        });
    }


    protected class RecommendClickHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message with what 0 is ignored entirely.
            if (msg.what == 0) return;
            if (msg.what == 100) {//阅读量
                // The read count comes from readStatus, posted 2000 ms after the read-statistics
                // call succeeds.
                fragment.setVideoReades(msg.arg1);
            }
            try {
                // A read-count message has no obj, so it returns here. For an article click, the
                // same id is ignored; otherwise the current article's position is saved before
                // articleItem is swapped and the detail is fetched again with autoplay on.
                ArticleItem item = (ArticleItem) msg.obj;
                if (item == null) return;
                if (articleItem.getId() == item.getId()) return;
                vrPlayer.setAutoPlay(true);
                saveViewHistory();
                articleItem = item;
                getVideoDetail();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * Runs only once per activity. It passes the article, the catalog, the purchase flag and the
     * components list as arguments, then replaces the vodBottomContent container. Allowing state
     * loss lets it commit from an asynchronous callback that arrives after state has been saved.
     */
    protected void initDetailFragment(ArticleItemReciver datas, boolean isShow) {
        if (hadAdded) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", datas.articleItem);
        bundle.putParcelable("catalog", catalogItem);
        bundle.putBoolean("appfacBuy",isShow);
        bundle.putParcelableArrayList("components", datas.components);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.vodBottomContent, fragment);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        hadAdded = true;
    }

    /**
     * Set true once the fragment is added; later loads update the fragment through setArticleItem
     * instead.
     */
    boolean hadAdded = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports one read of type 1 for the article. On success, virtualIncrement goes to analytics
     * and the real read count is posted to the handler after 2000 ms. On failure, an increment of
     * 1 is reported.
     */
    public void readStatus() {
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, readDataReciver.virtualIncrement);
                Message message = new Message();
                message.what = 100;
                message.arg1 = (int) readDataReciver.reads;
                handler.sendMessageDelayed(message, 2000);
            }

            @Override
            public void fault(Object msg) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1);
            }
        });
        readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
    }

    /**
     * Paired with readExit in onStop, so the collection SDK sees each visible stretch of the page,
     * with the domain taken from the article URL.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(articleItem!=null){
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readEnter(userInfo,articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()),articleItem.getUrl(),articleItem.getTitle(),articleItem.getContent());
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(articleItem!=null){
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(userInfo,articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()),articleItem.getUrl(),articleItem.getTitle(),articleItem.getContent());
        }
    }

    /**
     * Always sends client=android. navigate_id comes from the intent's catalog, or from a
     * "navigate_id" extra when no catalog was passed, and it is left out when empty. For example,
     * with no catalog and no extra, only client is sent.
     */
    public void getVideoDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("client", "android");
        CatalogItem tempCat = (CatalogItem) getIntent().getParcelableExtra("catalog");
        if (tempCat == null) {
            tempCat = new CatalogItem();
            String catId = getIntent().getStringExtra("navigate_id");
            if (catId == null) {
                catId = "";
            }
            tempCat.setCatid(catId);
        }
        String catId = tempCat != null ? tempCat.getCatid() : "";
        if (!TextUtils.isEmpty(catId)) {
            map.put("navigate_id", catId);
        }
        // The response body is parsed into an ArticleItemReciver on the IO thread, and success
        // runs on the main thread.
        DataInvokeUtil.lanmeLorApi.getArticleById(articleItem.getId() + "", map)
                .map(new Function<Response<JSONObject>, ArticleItemReciver>() {
                    @Override
                    public ArticleItemReciver apply(Response<JSONObject> response) throws Exception {
                        ArticleItemReciver articleItemReciver = new ArticleItemReciver();
                        articleItemReciver.readFromJson(response.body());
                        return articleItemReciver;
                    }
                })
                .subscribeOn(Schedulers.io())      //切换到IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //切回到主线程 处理请求结果
                .subscribe(new Observer<ArticleItemReciver>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose it and stop a late result from arriving
                        // after the activity is gone.
                        detailDisposable = d;
                    }

                    @Override
                    public void onNext(ArticleItemReciver data) {
                        success(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request or parse error shows the network state view; its retry
                        // button runs this fetch again.
                        showStateView("network", false);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    private Disposable detailDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailDisposable != null) detailDisposable.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When a comment screen was opened and the page is not finishing, the flag is cleared so
        // this happens only once. Playback is then restarted if the player was playing, preparing
        // or prepared when this pause began, which keeps the video running behind the comment
        // screen.
        if (vrPlayer != null && !isFinish && commentIsOpen) {
            commentIsOpen = false;
            if (vrPlayer.getPlayStateAtLifecycleOwnerPause() == BaseVideoView.STATE_PLAYING ||
                    vrPlayer.getPlayStateAtLifecycleOwnerPause() == BaseVideoView.STATE_PREPARING ||
                    vrPlayer.getPlayStateAtLifecycleOwnerPause() == BaseVideoView.STATE_PREPARED) {
                vrPlayer.start();
            }
        }
    }

    /**
     * Delivered on the main thread: an event with play true resumes the player, and any other
     * event pauses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restorePause(NotifyMicroEvent event) {
        if (vrPlayer != null) {
            if (event.getPlay()) {
                vrPlayer.resume();
            } else {
                vrPlayer.pause();
            }
        }
    }

}
