/*
 * Shows a live-channel detail page with an embedded player, program guide, comments and
 * paid-content handling. The article comes from a deep-link URI or intent extras. Its full detail
 * is then requested, and success() parses the article's video JSON in setVideoContent into lineMap
 * and videoPlayObj. Program picks from the live list fragment, look-back timestamps from the
 * player, and updateHandle's timer all go through handleItem. handleItem either replays
 * videoPlayObj live or sends a replay request, and LivePlayBackUrlReciver starts playback when the
 * replay URL arrives. Lifecycle methods pause and resume the player, track reading time and
 * statistics, and release invokers and receivers in onDestroy.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.zalsatia.media.player.utils.auth.AuthMode;
import com.zalsatia.media.player.utils.auth.URLAuth;
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.controller.live.IProgram;
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener;
import com.fenralia.app.controller.live.ProgramMod;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.newsmodule.broadcast.LiveReplayBroadcast;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveListFragment;
import com.fenralia.app.newsmodule.model.ProgramListItemX;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl;
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils;
import com.fenralia.app.newsmodule.pay.PaidContentListener;
import com.fenralia.app.newsmodule.pay.PaidMetas;
import com.fenralia.app.newsmodule.pay.VideoPayUtil;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.UriTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the callback for the detail request (success/fault), the local replay broadcast, the
 * live list fragment's program data and the player's look-back timestamp changes.
 */
public class VideoLiveDetailActivity extends StyleSetActivity implements LiveReplayBroadcast.LiveReplayHandle, DataInvokeCallBack<ArticleItemReciver>, ComponentLiveListFragment.GetProgramData, OnLookBackTimeStampChangedListener {

    /**
     * Read from MMKV key "AUTO_PLAY", false when absent. It decides whether the player autoplays,
     * whether the loading view shows at once, and whether other audio is stopped during creation.
     */
    protected boolean isAutoPlay;

    protected TextView liveChannelName;

    protected TextView channelDes;

    protected VideoPlayer mBaiduPlayer;

    protected LiveReplayBroadcast liveReplayBroadcast;
    LinearLayout broccoliLayout;

    NewsDetailInvoker newsDetailInvoker;
    LiveMediaPlayBackInvoker liveMediaPlayBackInvoker;

    LinearLayout mRelateRootView;
    protected TextView showMoreDes;
    protected ImageView arrowIco;

    /**
     * The "cdnConfigEncrypt" string from the most recent video JSON. It is copied into every live
     * line item and given to URLAuth.EncrptMode when a replay URL is requested.
     */
    String cdnEncypt;

    private View mErrorView;

    VideoPayUtil videoPayUtil;

    ShowSwitch mShowSwitch;

    /**
     * Maps each line title to its reviewUrl. Insertion order is kept, so the first entry
     * handleItem reads for a replay belongs to the first line in the JSON array.
     */
    Map<String, String> lineMap = new LinkedHashMap<>();

    /**
     * Holds the live lines parsed by setVideoContent. The LIVE branch of handleItem puts this
     * object back into the player after a replay, which used its own separate VideoPlayObj.
     */
    VideoPlayObj videoPlayObj = new VideoPlayObj();

    /**
     * Stays empty until success() stores the server's chat room id. Danmaku is enabled in full
     * screen only when this is non-empty.
     */
    String chatroomId = "";


    private TextView emptyTipsText;

    /**
     * Both values are set to the current time in success() when the reloaded article keeps the
     * same id. finish() updates the end time only when a start time was recorded.
     */
    long mTyReportStartTime = 0;
    long mTyReportEndTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // creation runs.
        isCommentDialog = true;
        super.onCreate(savedInstanceState);
        // A deep link supplies articleid, title and cname as query parameters. The title is set
        // before the id, so a missing or non-numeric articleid throws in Long.valueOf, which is
        // swallowed, and leaves only the title filled in.
        Uri data = getIntent().getData();
        if (data != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this,data);
            String articleid = data.getQueryParameter("articleid");
            String title = data.getQueryParameter("title");
            String cname = data.getQueryParameter("cname");
            data.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(cname);

            articleItem = new ArticleItem();
            try {
                articleItem.setTitle(title);
                articleItem.setId(Long.valueOf(articleid));
            } catch (Exception e) {
            }
        } else {
            // Without a URI, both objects come as parcelable extras and either can be null.
            catalogItem = getIntent().getParcelableExtra("catalog");
            articleItem = getIntent().getParcelableExtra("data");
        }
        try {
            if (catalogItem == null) {
                catalogItem = new CatalogItem();
            }
            // These extras, when present, overwrite the catalog type and id whatever the catalog
            // source.
            if (getIntent().getStringExtra("category") != null) {
                catalogItem.setCatalog_type(getIntent().getStringExtra("category"));
            }
            if (getIntent().getStringExtra("navigate_id") != null) {
                catalogItem.setCatid(getIntent().getStringExtra("navigate_id"));
            }
            // Fallback when neither source gave an article. A missing or non-numeric "article_id"
            // makes parseLong throw NumberFormatException, caught below. articleItem then stays a
            // fresh item with none of the other extras copied.
            if (articleItem == null) {
                articleItem = new ArticleItem();
                articleItem.setId(Long.parseLong(getIntent().getStringExtra("article_id")));
                articleItem.setSummary(getIntent().getStringExtra("summary"));
                articleItem.setTitle(getIntent().getStringExtra("title"));
                articleItem.setUrl(getIntent().getStringExtra("url"));
                articleItem.setIsAdvertisement(getIntent().getIntExtra("isAdvertisement", 0));
                articleItem.setIsBarrage(getIntent().getIntExtra("isBarrage", 0));
                articleItem.setReferSourceID(getIntent().getStringExtra("ReferSourceID"));
                articleItem.setIsComment(getIntent().getStringExtra("isComment"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The read-statistics request starts here, before any view is looked up.
        if (articleItem != null) {
            readStatus();
            mShowSwitch = articleItem.getmShowSwitch();
        }

        showMoreDes = Utility.findViewById(mRootView, R.id.showMoreDes);
        arrowIco = Utility.findViewById(mRootView, R.id.arrowIco);
        mRelateRootView = Utility.findViewById(mRootView, R.id.relateLayout);
        mBaiduPlayer = Utility.findViewById(mRootView, R.id.mBaiduPlayer);
        mBaiduPlayer.setPlayControllerType(2);
        mBaiduPlayer.setLiveProgressBarTimeLimit(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().getLive_progress_bar_time_limit());
        // Makes the player report look-back timestamp changes to onLookBackTimeStampChanged.
        mBaiduPlayer.iPlayerProgramLookBack = this;
        mErrorView = Utility.findViewById(mRootView, R.id.error_view);
        emptyTipsText = Utility.findViewById(mRootView, R.id.emptyTipsText);

        ImageView image_loading = mErrorView.findViewById(R.id.image_loading);
        Drawable placeholderDrawable = ContextCompat.getDrawable(this, R.drawable.net_not_give_force);
        // The no-network illustration is loaded from the server config, with a local drawable as
        // placeholder.
        FunKt.load(image_loading, AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNetwork(), placeholderDrawable);

        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        setPlayerView();
        broccoliLayout = Utility.findViewById(mRootView, R.id.broccoliLayout);

        // Three skeleton rows are shown while the detail loads. A content_list of "1" picks one
        // layout, anything else picks the other. success() hides the container.
        if ("1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list())){
            for (int i = 0; i < 3; i++) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null);
                broccoliLayout.addView(inflate);
            }
        }else {
            for (int i = 0; i < 3; i++) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null);
                broccoliLayout.addView(inflate);
            }
        }

        liveChannelName = Utility.findViewById(mRootView, R.id.liveChannelName);
        channelDes = Utility.findViewById(mRootView, R.id.channelDes);
        newsDetailInvoker = new NewsDetailInvoker(this);

        // articleItem is dereferenced without a check, so the branches above must have produced
        // one.
        liveChannelName.setText(articleItem.getTitle());
        liveChannelName.getPaint().setFakeBoldText(true);
        channelDes.setText(articleItem.getSummary());

        if (isAutoPlay) {
            KillMusicUtils.stopAPS(this);
        }

        // The text and the arrow both toggle the same expanded state.
        showMoreDes.setOnClickListener(v -> {
            switchSummary();
        });
        arrowIco.setOnClickListener(v -> {
            switchSummary();
        });

        getVideoDetail();
        initBroad();
        livePlayBackUrlReciver = new LivePlayBackUrlReciver();
        liveMediaPlayBackInvoker = new LiveMediaPlayBackInvoker(livePlayBackUrlReciver);
        setNewsTitle();

        // When the pay flow reports paid content, its video JSON goes through setVideoContent,
        // which clears and rebuilds the lines and restarts playback.
        videoPayUtil = new VideoPayUtil(this, catalogItem, mBaiduPlayer, new PaidContentListener() {
            @Override
            public void onPaidContent(PaidMetas paidMetas) {
                setVideoContent(paidMetas.getVideo());
            }
        });

        onPageStart();
        showPageTransition();
        new DisplayCutoutManager(this).set(1);

    }

    /**
     * The selected state of showMoreDes means the description is expanded. Collapsing hides it and
     * turns the arrow back by 180 degrees. The flag is flipped only after the views change, so
     * each tap alternates.
     */
    private void switchSummary() {
        if (showMoreDes.isSelected()) {
            channelDes.setVisibility(View.GONE);
            arrowIco.animate().rotationBy(-180).start();
        } else {
            channelDes.setVisibility(View.VISIBLE);
            arrowIco.animate().rotationBy(180).start();
        }
        showMoreDes.setSelected(!showMoreDes.isSelected());
    }


    private void setPlayerView() {
        mBaiduPlayer.hideButtonBack();
        mBaiduPlayer.setAutoPlay(isAutoPlay);
        ViewGroup.LayoutParams layoutParams = mBaiduPlayer.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Gives the player a 16:9 height from the screen width, truncated to whole pixels. For
        // example, 1080 px wide gives 1080 / 1.7777… = 607 px.
        int i = (int) (width / 1.77777777778f);
        layoutParams.height = i;
        mBaiduPlayer.setLayoutParams(layoutParams);
        if (isAutoPlay) {
            mBaiduPlayer.showLoadingView();
        }
        // Full screen stays disabled until the player listener's onPrepared turns it on.
        mBaiduPlayer.toggleFullScreenEnable(false);
        mBaiduPlayer.setSmallView(0);

        mBaiduPlayer.setSmallBacBtnActivity(this);
        mBaiduPlayer.setOnShareClickListener(v -> shareWrap.show(mRootView));


    }

    /**
     * The server config "base" chooses the title. 0 uses the frame title, 1 the catalog name, 2
     * the article title and 3 an empty title. Any other value leaves the title unchanged.
     */
    protected void setNewsTitle() {
        int base = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBase();
        if (base == 0) {
            setFrameTypeTitle();
        } else {
            if (base == 1) {
                String title = "";
                if (catalogItem != null)
                    title = catalogItem.getCatname();
                setTitle(title);
            } else if (base == 2) {
                String title = "";
                if (articleItem != null)
                    title = articleItem.getTitle();
                setTitle(title);
            } else if (base == 3) {
                setTitle("");
            }
        }
    }

    /**
     * The "PlayAction" receiver is registered through LocalBroadcastManager and reports back
     * through liveReplayHandle. The power receiver listens to system charging broadcasts. Both are
     * unregistered in onDestroy.
     */
    protected void initBroad() {

        liveReplayBroadcast = new LiveReplayBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlayAction");
        LocalBroadcastManager.getInstance(this).registerReceiver(liveReplayBroadcast, filter);
        liveReplayBroadcast.liveReplayHandle = this;

        powerStateReciver = new PowerStateReciver();
        IntentFilter itemFilter = new IntentFilter();
        itemFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        itemFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerStateReciver, itemFilter);
    }


    @Override
    public void onBackPressed() {
        // In full screen, back only leaves full screen and does not close the page.
        if (mBaiduPlayer != null && mBaiduPlayer.isFullScreen()) {
            mBaiduPlayer.toggleFullScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mBaiduPlayer != null) {
            // If a power-connected broadcast arrived since the last pause, playback is left
            // running and isHandModePause makes onResume skip resume(). Otherwise the player
            // pauses, unless the comment dialog is open.
            if (Intent.ACTION_POWER_CONNECTED.equals(powerStateReciver.getState())) {
                mBaiduPlayer.isHandModePause = true;
            } else {
                mBaiduPlayer.isHandModePause = false;
                mBaiduPlayer.pagePause = true;
                if (!commentIsOpen) {
                    mBaiduPlayer.pause();
                }
            }
            // The state is cleared after every pause, so only a broadcast received between two
            // pauses counts.
            powerStateReciver.setState(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaiduPlayer != null) {
            // Resumes only when the previous onPause took the normal path and not the charging
            // path.
            if (!mBaiduPlayer.isHandModePause)
                mBaiduPlayer.resume();
        }
        connectRongYun();
    }

    @Override
    public int getStatusBarColor() {
        if (mBaiduPlayer != null && mBaiduPlayer.isFullScreen())
            return Color.TRANSPARENT;
        return Color.BLACK;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_videolive_detail;
    }

    /**
     * The id is sent as a string, and catid is empty without a catalog. newsDetailInvoker was
     * built with this activity as its argument.
     */
    protected void getVideoDetail() {
        String catid = "";
        if (catalogItem != null)
            catid = catalogItem.getCatid();
        newsDetailInvoker.getArticleById(articleItem.getId() + "", catid);
    }

    /**
     * Installs a new listener object each time it is called. Both success() and every handleItem()
     * that reaches the end call it.
     */
    protected void setVideoPlayerData() {

        mBaiduPlayer.setOnPlayerListener(new VideoPlayerListenerImpl() {

            @Override
            public void onPrepared(int screen) {
                super.onPrepared(screen);
                // Once the stream is prepared, the list fragment marks its item as playing, other
                // audio is stopped (failures ignored), and full screen is allowed.
                if (programsFragment != null) {
                    programsFragment.setPlay();
                }
                try {
                    KillMusicUtils.stopAPS(VideoLiveDetailActivity.this);
                } catch (Exception e) {
                }
                mBaiduPlayer.toggleFullScreenEnable(true);
            }

            @Override
            public void onError(int screen, int error_type, int error_code) {
                super.onError(screen, error_type, error_code);
            }

            @Override
            public void onpause(int typeNum) {
                super.onpause(typeNum);
            }

            @Override
            public void ontoggleFullScreen(int screen, boolean ifFullScreen) {
                super.ontoggleFullScreen(screen, ifFullScreen);
                DisplayCutoutManager displayCutoutManager = new DisplayCutoutManager(VideoLiveDetailActivity.this);
                // Leaving full screen hides and disables danmaku, restores the system UI on cutout
                // screens and scrolls the program list back to its item.
                if (!ifFullScreen) {
                    mBaiduPlayer.hideDamuViewSend();
                    mBaiduPlayer.setDamuEnable(false);
                    if (displayCutoutManager.isCutoutScreen()) {
                        mBaiduPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    if (programsFragment != null) {
                        programsFragment.scrollToPosition();
                    }
                } else {
                    if (displayCutoutManager.isCutoutScreen()) {
                        mBaiduPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    UserInfo info = UserInfo.getUserInfo(VideoLiveDetailActivity.this);
                    // Danmaku is enabled only when all four checks hold: the article allows
                    // barrage (1), the user is logged in, a Rongyun token exists, and chatroomId
                    // is set.
                    if (articleItem.getIsBarrage() == 1 && info.isLogin() &&
                            !TextUtils.isEmpty(info.getRongyunToken()) && !TextUtils.isEmpty(chatroomId)) {
                        mBaiduPlayer.setDamuEnable(true);
                    } else {
                        mBaiduPlayer.setDamuEnable(false);
                    }
                }
            }
        });

    }


    @Override
    public void success(ArticleItemReciver reciver) {
        if (reciver.state && reciver.articleItem != null) {

            // The original item usually carries the same id as the reply, so the first successful
            // load starts the report timer.
            if (articleItem != null && articleItem.getId() == reciver.articleItem.getId()){
                mTyReportEndTime = mTyReportStartTime = System.currentTimeMillis();
            }

            articleItem = reciver.articleItem;
            UserRecommend.addItemKeyWord(articleItem, VideoLiveDetailActivity.this);
            refreshBottomStyle(articleItem, 1);
            liveChannelName.setText(articleItem.getTitle());
            UserInfo info = UserInfo.getUserInfo(this);
            // chatroomId changes only when barrage is allowed and the user has a token. Otherwise
            // it keeps its earlier value.
            if (articleItem.getIsBarrage() == 1 && info.isLogin() && !TextUtils.isEmpty(info.getRongyunToken())) {
                chatroomId = reciver.chatRoomId;
                info.getRongyunToken();
            }
            // Without a goods id the page calls showPaidView. With one, judgeShowPayView decides
            // from the article.
            if (TextUtils.isEmpty(articleItem.getGoodsID())) {
                videoPayUtil.showPaidView();
            } else {
                videoPayUtil.judgeShowPayView(articleItem);
            }
            setVideoPlayerData();
            mBaiduPlayer.showVideoTitleInfo(articleItem.getTitle());
            setVideoContent(articleItem.getVideo());

        } else {
            // A failed state or a null item only shows the player's error view. The steps below
            // still run with the previous articleItem.
            mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
        }
        Log.i(TAG, "addComponentList addComponentList");
        // The show switch captured in onCreate is copied onto the item, because the server item
        // has replaced the original.
        articleItem.mShowSwitch = mShowSwitch;
        NewsDetailComponentUtils.addComponentList(mRelateRootView, reciver.components, articleItem, this, this.getSupportFragmentManager(), 1, this);
        // Looked up by tag only after the components are added. It stays null when no live list
        // component was created, and later calls check for that.
        programsFragment = (ComponentLiveListFragment) this.getSupportFragmentManager().findFragmentByTag("ComponentLiveListFragment");
        AddMedalStatistics.addMedalStatistics(this);
        startAddIntegralCounter();
        broccoliLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) {
                    return;
                }
                // Awards integral for this article with type 2. The study flag is "1" only when
                // the movie's isStudyContent equals "1", otherwise "0".
                Addintegral.addintegral(VideoLiveDetailActivity.this, articleItem.getId(), 2, !"1".equals(articleItem.getMovie().getIsStudyContent())?"0":"1", articleItem);
            }
        });
    }

    private void setVideoContent(String videos) {
        try {
            // Set before parsing, so the flag stays true even when the JSON below fails to parse.
            mBaiduPlayer.isLive = true;

            // Malformed JSON throws JSONException, handled at the end by showing the error view.
            JSONObject object = new JSONObject(videos);

            // Only the media lines and cached review URLs are cleared here; title and VID are overwritten just below.
            videoPlayObj.getMediaItem().clear();
            lineMap.clear();
            videoPlayObj.setTitle(articleItem.getTitle());
            videoPlayObj.setVID(articleItem.getVid());
            String poster = object.optString("poster", "");
            if (TextUtils.isEmpty(poster)) {
                mBaiduPlayer.setPoster(articleItem.getLogo(), AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
            } else {
                mBaiduPlayer.setPoster(poster, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
            }
            String tenantid = getResources().getString(R.string.tenantid);
            JSONArray array = null;
            // For the tenant_jiangxi tenant, lines come from lowercase "android" and their stream
            // from "liveStream". Other tenants read "ANDROID", falling back to "PC", with the
            // stream in "url".
            if (tenantid.equals(getResources().getString(R.string.tenant_jiangxi))) {
                array = object.optJSONArray("android");
            } else {
                array = object.optJSONArray("ANDROID");
                if (array == null) {
                    array = object.optJSONArray("PC");
                }
            }

            cdnEncypt = object.optString("cdnConfigEncrypt");
            videoPlayObj.setCdn_iv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
            videoPlayObj.setCdn_key(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject lineObj = array.optJSONObject(i);
                    String quility = lineObj.optString("title");
                    String url;
                    if (tenantid.equals(getResources().getString(R.string.tenant_jiangxi))) {
                        url = lineObj.optString("liveStream");
                    } else {
                        url = lineObj.optString("url");
                    }
                    // The review URL is cached by line title even when the live URL is empty and
                    // the line is skipped. A repeated title overwrites the earlier entry, and
                    // lineMap is cleared at the start of each call.
                    lineMap.put(quility, lineObj.optString("reviewUrl"));//缓存回看地址，回看时使用
                    VideoPlayObj.VideoLineItem videoLineItem = new VideoPlayObj.VideoLineItem();
                    videoLineItem.setAddress(url);
                    videoLineItem.setQuality(quility);
                    videoLineItem.setCdnEncypt(cdnEncypt);
                    if (!TextUtils.isEmpty(videoLineItem.getAddress())) {
                        videoPlayObj.getMediaItem().add(videoLineItem);
                    }
                }
            }

            // The player's media list is replaced, not appended. Playback starts only if at least
            // one line had a non-empty address.
            mBaiduPlayer.getMediaObjs().clear();
            mBaiduPlayer.addMediaObjs(videoPlayObj);
            if (videoPlayObj.getMediaItem().size() > 0) {
                mBaiduPlayer.playVideobj(0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(TAG, "" + e1.getMessage());
            mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending switch messages keeps updateHandle from calling handleItem on a
        // destroyed activity.
        updateHandle.removeMessages(1);
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        if (mBaiduPlayer != null) {
            mBaiduPlayer.stop();
            mBaiduPlayer.onUnregisterReceiver();
        }
        if (newsDetailInvoker != null)
            newsDetailInvoker.destory();
        newsDetailInvoker = null;
        if (liveReplayBroadcast != null) {
            liveReplayBroadcast.liveReplayHandle = null;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(liveReplayBroadcast);
        }
        liveReplayBroadcast = null;
        liveMediaPlayBackInvoker.destory();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is ignored here.
        try {
            unregisterReceiver(powerStateReciver);
        } catch (Exception e) {
        }
    }


    @Override
    public void fault(Object reciver) {
        // Only the error view is shown; the skeleton and the other state are left as they are.
        mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
    }

    /**
     * Receives the reply to the replay URL request sent from handleItem. A non-empty data.url is
     * played as a single standard-quality line. Each outcome reports onLookBackResult to the
     * player.
     */
    class LivePlayBackUrlReciver implements DataInvokeCallBack<BaseMessageReciver> {

        @Override
        public void success(BaseMessageReciver data) {
            Log.w(TAG, "LivePlayBackUrlReciver success");
            if (data.state) {
                JSONObject dataObi = data.orginData.optJSONObject("data");
                if (dataObi != null && !TextUtils.isEmpty(dataObi.optString("url"))) {
                    String url = dataObi.optString("url");
                    mBaiduPlayer.setErrorViewVisible(View.GONE);
                    mBaiduPlayer.stop();
                    // This local object shadows the field, so the live lines in the field survive
                    // and the LIVE branch can bring them back later.
                    VideoPlayObj videoPlayObj = new VideoPlayObj();
                    VideoPlayObj.VideoLineItem item = new VideoPlayObj.VideoLineItem();
                    // No cdnEncypt string is set for the replay line, though the CDN key and iv
                    // are still set on the object.
                    item.setCdnEncypt(null);
                    videoPlayObj.setCdn_iv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                    videoPlayObj.setCdn_key(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
                    item.setAddress(url);

                    item.setQuality(getString(R.string.standard_quility));
                    videoPlayObj.getMediaItem().add(item);
                    mBaiduPlayer.getMediaObjs().clear();
                    mBaiduPlayer.addMediaObjs(videoPlayObj);
                    mBaiduPlayer.setAutoPlay(true);
                    if (videoPlayObj.getMediaItem().size() > 0) {
                        mBaiduPlayer.isLiveReplay = true;
                        mBaiduPlayer.setBegin(true);
                        mBaiduPlayer.setLoadingViewBgTransparent();
                        mBaiduPlayer.playVideobj(0);
                    }
                    mBaiduPlayer.onLookBackResult(true);
                } else {
                    mBaiduPlayer.onLookBackResult(false);
                    ToastUtil.show(VideoLiveDetailActivity.this, R.string.getplaybackurlerror);
                }
            } else {
                mBaiduPlayer.onLookBackResult(false);
            }
        }

        @Override
        public void fault(Object reciver) {
            Log.w(TAG, "LivePlayBackUrlReciver fault");
            ToastUtil.show(VideoLiveDetailActivity.this, R.string.getplaybackurlerror);
            mBaiduPlayer.onLookBackResult(false);
        }

    }


    protected void connectRongYun() {
        UserInfo info = UserInfo.getUserInfo(this);
        if (info.isLogin()) {
            info.getRongyunToken();
        }
    }

    protected void selectLiveTableChild(int position, int child) {
        fragment.selectLiveTableChild(position, child);
    }

    /**
     * Filled by setPrograms. handleItem looks up the current program here by id, and updateHandle
     * finds the next one here.
     */
    private List<ProgramListItem> programList;
    @Override
    public void handleItem(ProgramListItem t) {
        try {
            // Any pending switch to the next program is cancelled before a new one is scheduled.
            updateHandle.removeMessages(1);
            if (programList != null) {
                for (int i = 0; i < programList.size(); i++) {
                    if (programList.get(i).getId() == t.getId()) {
                        // When the id is not found, index keeps its previous value.
                        index = i;
                        break;
                    }
                }
            }
            // schedule switching to the next program when the current one ends
            updateHandle.postDelayed(() -> {
                long diff = System.currentTimeMillis();
                if (t.getStarttime() != null && t.getEndtime() != null) {
                    Date date = DateParse.parseDate(t.getStarttime(), null);
                    Date end = DateParse.parseDate(t.getEndtime(), null);
                    long tDiff = 0;
                    if (diff > end.getTime()) {
                        tDiff = end.getTime() - date.getTime();
                    } else if (diff > date.getTime()) {
                        tDiff = end.getTime() - diff;
                    } else {
                        tDiff = end.getTime() - date.getTime();
                    }
                    if (tDiff > 0) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = index;
                        updateHandle.sendMessageDelayed(message, tDiff);
                    }
                }
            }, 0);
            mBaiduPlayer.setErrorViewVisible(View.GONE);
            ProgramListItem.GuideItemState state;
            // A positive playerStart (a look-back time in ms) means REPLAY once it is in the past
            // and LIVE otherwise. -1 means LIVE. Any other value, 0 included, takes the state from
            // the program times.
            if (t.getPlayerStart() > 0) {
                if (System.currentTimeMillis() > t.getPlayerStart()) {
                    state = ProgramListItem.GuideItemState.REPLAY;
                }else{
                    state = ProgramListItem.GuideItemState.LIVE;
                }
            }else if (t.getPlayerStart() == -1) {
                state = ProgramListItem.GuideItemState.LIVE;
            }else{
                state = ProgramListItem.getItemState(t);
            }

            // A program marked as not playing stops the player, shows its placeholder or the
            // article logo, and returns before any listener is installed. A guide replay still
            // records its start time for look-back.
            if (t.getIsPlaying() == 0) {
                mBaiduPlayer.stop();
                if (!TextUtils.isEmpty(t.placeholder)) {
                    mBaiduPlayer.setLiveIvPoser(t.placeholder, View.VISIBLE);
                } else {
                    mBaiduPlayer.setLiveIvPoser(articleItem.getLogo(), View.VISIBLE);
                }
                if (ProgramListItem.GuideItemState.REPLAY == state && t.getPlayerStart() == 0) {
                    mBaiduPlayer.setProgramComponentLookBack(t.getStarttime());
                }
                return;
            }
            mBaiduPlayer.setAutoPlay(true);
            mBaiduPlayer.setLiveIvPoser(t.placeholder, View.GONE);
            // Only the first lineMap entry's review URL is used for a replay. An empty lineMap
            // means no request is sent.
            Iterator<Map.Entry<String, String>> iterator = lineMap.entrySet().iterator();
            Date begin;
            Date end = null;
            if (ProgramListItem.GuideItemState.REPLAY == state) {
                if (iterator.hasNext()) {
                    String url = iterator.next().getValue();
                    // A look-back time gives begin and leaves endTs at 0. A guide pick uses the
                    // program's own start and end times.
                    if(t.getPlayerStart() != 0)
                        begin = new Date(t.getPlayerStart());
                    else {
                        begin = DateParse.parseDate(t.getStarttime(), null);
                        end = DateParse.parseDate(t.getEndtime(), null);
                    }
                    long endTs = 0;
                    if (end != null) {
                        endTs = end.getTime();
                    }
                    long beginTs = begin.getTime();
                    // The auth code comes from the encryption string and the configured key and
                    // iv. It stays empty when EncrptMode returns null.
                    AuthMode auth_mode = URLAuth.EncrptMode(cdnEncypt, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                    String code = "";
                    if (auth_mode != null) {
                        code = auth_mode.getCode();
                    }
                    liveMediaPlayBackInvoker.getLiveUrlPlayBackUrl(url, code, beginTs, endTs);
                    if(t.getPlayerStart() == 0) {
                        mBaiduPlayer.setProgramComponentLookBack(t.getStarttime());
                    }
                }
            } else if (ProgramListItem.GuideItemState.LIVE == state) {
                // Returning to live puts the parsed live lines back, clears the replay flag and
                // the program look-back mark, and reports success to the player.
                mBaiduPlayer.getMediaObjs().clear();
                mBaiduPlayer.isLiveReplay = false;
                mBaiduPlayer.addMediaObjs(videoPlayObj);
                if (videoPlayObj.getMediaItem().size() > 0) {
                    mBaiduPlayer.setBegin(true);
                    mBaiduPlayer.playVideobj(0);
                }
                if(t.getPlayerStart() == 0) {
                    mBaiduPlayer.setProgramComponentLookBack(null);
                }
                mBaiduPlayer.onLookBackResult(true);
            }
            setVideoPlayerData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getProgram(List<Map<String, List<ProgramListItem>>> programs) {
        if (videoPlayObj.getMediaItem().size() > 0) {
            VideoPlayObj.VideoLineItem videoLineItem = videoPlayObj.getMediaItem().get(0);
            videoLineItem.getAddress();
        }
        for (int i = 0; i < programs.size(); i++) {
            Map<String, List<ProgramListItem>> mapItem = programs.get(i);
            Set<String> strings = mapItem.keySet();
            Iterator<String> iterator = strings.iterator();
            // Only the first key of each map is read. An empty map makes next() throw
            // NoSuchElementException.
            String item = iterator.next();
            List<ProgramListItem> programListItems = mapItem.get(item);
            List<ProgramListItemX> programListItemXES = new ArrayList<>();
            for (int index = 0; programListItems != null && index < programListItems.size(); index++) {
                ProgramListItem obj = programListItems.get(index);
                ProgramListItemX x = new ProgramListItemX();
                x.parse(obj);
                programListItemXES.add(x);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for request code 12135 with "buyVip" set to true makes the pay view
        // check the article again.
        if (requestCode == 12135 && data != null) {
            boolean buyVip = data.getBooleanExtra("buyVip", false);
            if (buyVip) {
                videoPayUtil.judgeShowPayView(articleItem);
            }
        }
    }

    /**
     * Position in programList of the program handled last. It is sent as arg1 of the switch
     * message.
     */
    int index = 0;
    /**
     * Created with the no-argument Handler constructor on the thread that builds the activity.
     * Message 1 plays programList[arg1 + 1] and refreshes the fragment, and since handleItem
     * schedules the next switch, the switches follow one another. Example: with three programs,
     * arg1 = 1 plays item 2, while arg1 = 2 only removes pending messages.
     */
    private Handler updateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (programList != null && programList.size() > 0) {
                    if (msg.arg1 < programList.size() - 1){
                        ProgramListItem t = programList.get(msg.arg1 + 1);
                        handleItem(t);
                        if (programsFragment != null) {
                            programsFragment.freshAdapter(t);
                        }
                    }else{
                        updateHandle.removeMessages(1);
                    }
                }
            }
        }
    };


    public void gotoCommentActivity() {
        Intent intent = new Intent();
        // The current article is passed to the comment screen under "data".
        intent.putExtra("data", articleItem);
        intent.setClass(this, XCommentActivity.class);
        startActivity(intent);
    }

    ReadStatusInvoker readStatusInvoker;

    /**
     * Reports a read with the server's virtualIncrement. When the request fails it falls back to
     * an increment of 1.
     */
    public void readStatus() {

        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver reciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, reciver.virtualIncrement);
            }

            @Override
            public void fault(Object reciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
            }
        });
        readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
    }

    PowerStateReciver powerStateReciver;

    @Override
    protected void onStart() {
        super.onStart();
        if (articleItem != null) {
            UserInfo info = UserInfo.getUserInfo(this);
            // readEnter here and readExit in onStop send the same article id, domain, URL, title
            // and content, so visits are counted per start/stop pair.
            AcquisitionManager.getInstance().readEnter(info, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem != null) {
            UserInfo info = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(info, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }

    }

    @Override
    public void noNetwork() {
        // Tapping the error view retries the detail request when the network is back, otherwise it
        // opens the network dialog.
        mErrorView.setOnClickListener(v -> {
            if (hasNetWork) {
                getVideoDetail();
            } else {
                showNetWorDialog();
            }
        });
    }

    /**
     * The fragment maps the timestamp to a program. Without a fragment, a blank item is used. The
     * timestamp becomes playerStart, which lets handleItem choose LIVE for -1 and REPLAY for a
     * past time. A null result from the fragment does nothing.
     */
    @Override
    public void onLookBackTimeStampChanged(long timeTamp) {
        mBaiduPlayer.getLoadingViewControl().hidePoster();
        ProgramListItem programListItem ;
        if (programsFragment != null) {
            programListItem = programsFragment.setPlayingStartTime(timeTamp);
        }else{
            programListItem = new ProgramListItem();
        }

        if (programListItem != null) {
            programListItem.setPlayerStart(timeTamp);
            handleItem(programListItem);
            if (timeTamp == -1) {
                if (programsFragment != null) {
                    programsFragment.freshAdapter(programListItem);
                }
            }
        }
    }

    /**
     * Keeps the list for program switching and gives the player each program's name and start
     * time. items must not be null.
     */
    public void setPrograms(List<ProgramListItem> items) {
        this.programList = items;
        List<IProgram> programMods = new ArrayList<>();
        for (ProgramListItem item : items) {
            ProgramMod mod = new ProgramMod(item.getName(), item.getStarttime());
            programMods.add(mod);
        }
        mBaiduPlayer.setProgramList(programMods);
    }

    ComponentLiveListFragment fragment;

    private ComponentLiveListFragment programsFragment;

    public void freshShiled(ProgramListItem item) {
        handleItem(item);
    }


    @Override
    public void finish() {
        super.finish();
        // The end time is recorded only when success() started the report timer.
        if (articleItem != null && mTyReportStartTime > 0){
            mTyReportEndTime = System.currentTimeMillis();
        }
    }

    /**
     * EventBus delivers this on the main thread. getPlay() true resumes the player and false
     * pauses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restorePause(NotifyMicroEvent microPlayEvent) {
        if (mBaiduPlayer != null) {
            if (microPlayEvent.getPlay()) {
                mBaiduPlayer.resume();
            } else {
                mBaiduPlayer.pause();
            }
        }
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }

    /**
     * Created in onCreate and given to liveMediaPlayBackInvoker, which sends replay URL results to
     * it.
     */
    LivePlayBackUrlReciver livePlayBackUrlReciver;
}
