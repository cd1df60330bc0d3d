/*
 * Shows a single video article with an embedded player above a detail fragment, loading the item
 * either from a deep-link URI or from intent extras. Each detail request is tagged with the
 * current mark object, and replies arrive over EventBus; only events carrying that same mark are
 * used, so replies to requests made for an earlier video are dropped. A successful reply replaces
 * the item, adds the detail fragment the first time, and gives the player its quality lines,
 * poster, start ads and a resume position. Playback position is saved on pause, on finish and when
 * switching videos, and cleared when playback completes or stops. Switching to another video goes
 * through the handler, which gives the item a fresh mark and requests details again.
 */
package com.fenralia.app.newsmodule.adaptor.movie;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.cloud.ijkplayers.listener.AdPlayListener;
import com.fenralia.app.cloud.ijkplayersdk.untils.Tools;
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.eventbus.control.VideoDetailControl;
import com.fenralia.app.model.eventbus.event.VideoAdEvent;
import com.fenralia.app.model.eventbus.event.VideoDetailEvent;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.VideoSeekKit;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.UriTool;

import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MovieVodDetailActivity extends BaseBackActivity implements DataInvokeCallBack<ArticleItemReciver>, ILikesNumUpdate, CollectionController.CollectStatusListener {
    protected boolean isAutoPlay;
    protected VideoPlayer mBaiduPlayer;
    public ArticleItem item;
    CollectionController collectionController;
    protected ShareWrap shareWrap;
    PowerStateReciver powerStateReciver;
    VideoDetailControl videoDetailControl;
    MovieDetailFragment fragment;
    CatalogItem catalogItem;
    /**
     * Handles share (what 0), like (what 2) and switch-video messages (any other what, with an
     * ArticleItem in obj).
     */
    protected Handler handler = new RecommendClickHandle();
    /**
     * Resume position read from seek history in success(); onPrepared seeks to it and it is reset
     * to 0 after a seek, on completion and on seek complete.
     */
    long seekTime = 0;
    NewsDetailInvoker newsDetailInvoker;
    /**
     * True from onPause until onResume, and also reset when the share panel is dismissed with
     * back; delayed seeks and stopShareBgPlayBug read it to decide whether the page is visible.
     */
    boolean isOutView = false;
    NewsLikePresenter newsLikePresenter;
    ReadStatusInvoker readStatusInvoker;
    /**
     * First pause ad from the latest matching ad event, shown whenever the player pauses; cleared
     * when switching videos.
     */
    AppVideoAdItem pauseAd;
    /**
     * A boxed Long from the current time, compared by reference with the mark on incoming events;
     * replacing it with a new boxed value makes events for older requests fail the check.
     */
    Object mark = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else, because getVideoDetail later sends its request through
        // this control.
        videoDetailControl = new VideoDetailControl();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        // A URI means the page was opened from a link, so the article is rebuilt from query
        // parameters rather than read from the parcelable extras.
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
            String articleid = uri.getQueryParameter("articleid");
            String title = uri.getQueryParameter("title");
            String cname = uri.getQueryParameter("cname");
            uri.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(cname);
            item = new ArticleItem();
            // A missing or non-numeric articleid throws inside Long.valueOf and is swallowed,
            // leaving the title set but the id at its default.
            try {
                item.setTitle(title);
                item.setId(Long.valueOf(articleid));
            } catch (Exception e) {
            }

        } else {
            catalogItem = getIntent().getParcelableExtra("catalog");
            item = getIntent().getParcelableExtra("data");
        }
        // Read statistics are only reported when an item exists; the player setup below still runs
        // when item is null.
        if (item != null) {
            readStatus();
        }

        mBaiduPlayer = (VideoPlayer) Utility.findViewById(mRootView,R.id.mBaiduPlayer);
        mBaiduPlayer.setNonWifiTipsMainColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor());
        mBaiduPlayer.setDamuEnable(false);
        // Stored preference, false when never set; it decides in success() whether the loading
        // view is shown before playback.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        // The player is stopped before auto-play is configured, so nothing plays until the first
        // detail reply arrives.
        mBaiduPlayer.stop();
        mBaiduPlayer.setAutoPlay(isAutoPlay);


        newsDetailInvoker = new NewsDetailInvoker(this);
        initShare();
        ViewGroup.LayoutParams layoutParams = mBaiduPlayer.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Sets a 16:9 height from the screen width: a width of 1080 px gives 1080 / 1.777… =
        // 607.5, cast down to 607.
        int height = (int) (displayMetrics.widthPixels / (16f / 9f));
        layoutParams.height = height;
        mBaiduPlayer.setLayoutParams(layoutParams);

        // Ad clicks with an empty URL are ignored; otherwise click tracking is sent for the ad
        // item and the URL opens as a plain, non-link news page.
        mBaiduPlayer.setAdCliclkListenter((url, isAd, item) -> {
            Log.w(TAG, "adclick:" + url);
            if (!TextUtils.isEmpty(url)) {
                ArticleItem newslistitem = new ArticleItem();
                newslistitem.setLinkNews(false);
                newslistitem.setUrl(url);
                newslistitem.setTitle(getString(R.string.adtitile));
                AppVideoAdItem adItem = (AppVideoAdItem) item;
                if (adItem != null) {
                    DataInvokeUtil.invokeAfpStatics(adItem.clickTracking);
                }
                NewsItemClickUtils.OpenItemNewsHandle(this, 4, newslistitem, null, Integer.valueOf(0), Boolean.valueOf(false), Boolean.valueOf(false));
            }
        });


        // Without an item there is no video to load, so no fragment, request, like presenter,
        // receiver or collection controller is created.
        if (item == null) {
            return;
        }
        fragment = new MovieDetailFragment();
        stopAuidoPlay();
        // Full screen stays disabled until the player reports it is prepared or start ads arrive.
        mBaiduPlayer.toggleFullScreenEnable(false);

        getVideoDetail();
        newsLikePresenter = new NewsLikePresenter(this, this);
        // The receiver records power connect and disconnect events; onPause reads it to decide
        // whether to pause.
        powerStateReciver = new PowerStateReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerStateReciver, intentFilter);
        setNewsTitle();
        mBaiduPlayer.hideButtonBack();
        mBaiduPlayer.setSmallView(0);
        LinkedHashSet<String> set = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
        // If the server config lists a collection or share button, the title bar's more container
        // is hidden; otherwise it is shown.
        if (set.contains("collection_button") || set.contains("share_button")) {
            mTitlebar_MoreContainer.setVisibility(View.GONE);
        } else {
            mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        }
        collectionController = new CollectionController(this, this.catalogItem, this.item, this);
        showPageTransition();
    }

    protected void setNewsTitle() {
        // Server config picks the title: 0 uses the frame-type title, 1 the catalog name, 2 the
        // article title, 3 an empty title; any other value leaves the title unchanged.
        int base = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBase();
        if (base == 0) {
            setFrameTypeTitle();
        } else if (base == 1) {
            setTitle(catalogItem != null ? catalogItem.getCatname() : "");
        } else if (base == 2) {
            setTitle(item != null ? item.getTitle() : "");
        } else if (base == 3) {
            setTitle("");
        }
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        shareWrap.show(mRootView);
    }

    protected void stopAuidoPlay() {
        KillMusicUtils.stopAPS(this);
    }

    protected void getVideoDetail() {
        // The catalog is read again from the extras rather than from the field, so a page opened
        // by link sends an empty catid.
        CatalogItem catalogItem = getIntent().getParcelableExtra("catalog");
        String catid = catalogItem != null ? catalogItem.getCatid() : "";
        UserInfo userInfo = UserInfo.getUserInfo(getBaseContext());
        // The reply carries mark back and is matched in reciveVideoDetail.
        videoDetailControl.getVideoDetail("" + item.getId(), catid, userInfo.getUserid(), mark);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciceVideoAdData(VideoAdEvent<List<AppVideoAdItem>> data) {
        // Ignores events for another mark and empty ad lists, so a stale or empty reply never
        // clears ads already set.
        if (data.mark != mark || data.getData() == null || data.getData().size() == 0) {
            return;
        }
        if (data.getType() == VideoAdEvent.PauseAd) {
            setPauseAd(data.getData());
        } else if (data.getType() == VideoAdEvent.EndAd) {
            setEndAd(data.getData());
        }

    }

    protected void setPauseAd(List<AppVideoAdItem> datas) {
        // Only the first pause ad is kept.
        pauseAd = datas != null && datas.size() > 0 ? datas.get(0) : null;
    }

    protected void setEndAd(List<AppVideoAdItem> datas) {
        // End ads are replaced as a whole, not appended, and the end ad total time is
        // recalculated.
        mBaiduPlayer.clearAdEndItem();
        mBaiduPlayer.addAdEndItem(datas);
        mBaiduPlayer.setAdEndTotalTime();
    }

    protected void initShare() {
        shareWrap = new ShareWrap(this, false);
        shareWrap.setShowFunction(true);
        shareWrap.init(item, new CatalogItem());
    }


    @Override
    public void onBackPressed() {
        // One back press can both leave full screen and close the share panel; the activity only
        // goes back when neither was open.
        boolean handle = false;
        if (null != mBaiduPlayer && mBaiduPlayer.isFullScreen()) {
            mBaiduPlayer.toggleFullScreen();
            handle = true;
        }
        if (shareWrap.isShowing()) {
            shareWrap.dismiss();
            handle = true;
            isOutView = false;
        }
        if (handle) return;
        super.onBackPressed();
    }

    /**
     * 手机充电没必要暂停视频
     */
    @Override
    protected void onPause() {
        // Set before the pause logic so delayed callbacks see the page as hidden.
        isOutView = true;
        super.onPause();
        if (null != mBaiduPlayer && !isFinish) {
            saveViewHistory();
            // A power-connected event since the last pause marks the pause as handled and leaves
            // the video playing; otherwise the video is paused and flagged as a page pause.
            if (powerStateReciver != null && Intent.ACTION_POWER_CONNECTED.equals(powerStateReciver.getState())) {
                mBaiduPlayer.isHandModePause = true;
            } else {
                mBaiduPlayer.isHandModePause = false;
                mBaiduPlayer.pagePause = true;
                mBaiduPlayer.pause();
            }
            if (powerStateReciver != null) {
                // Clearing the state means only a connect event received after this pause counts
                // at the next pause.
                powerStateReciver.setState(null);
            }
        }

    }

    @Override
    protected void onResume() {
        isOutView = false;
        super.onResume();
        if (null != mBaiduPlayer) {
            // Resumes through adResume only when the last pause was not marked as handled.
            if (!mBaiduPlayer.isHandModePause) {
                mBaiduPlayer.adResume();
            }
        }
        if (collectionController != null) {
            // Collection status is checked again on each resume.
            collectionController.checkCollection();
        }
    }

    @Override
    public void finish() {
        // Cleanup runs in finish(), after the superclass call, so listeners and receivers are
        // released before the activity is destroyed.
        super.finish();
        if (this.readStatusInvoker != null) {
            this.readStatusInvoker.destory();
        }
        this.readStatusInvoker = null;
        if (videoDetailControl != null) {
            videoDetailControl.dispose();
            videoDetailControl = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBaiduPlayer != null) {
            // Position is saved before stop, while the player still reports its current position.
            saveViewHistory();
            mBaiduPlayer.stop();
            mBaiduPlayer.onUnregisterReceiver();
        }
        if (newsDetailInvoker != null) {
            newsDetailInvoker.destory();
        }
        if (newsLikePresenter != null) {
            newsLikePresenter.addLikeDataInvoke.destory();
        }
        // When no item was present the receiver was never registered, and the catch absorbs the
        // unregister failure; the fragment is null in that case too.
        try {
            unregisterReceiver(powerStateReciver);
            if (fragment != null) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getStatusBarColor() {
        if (mBaiduPlayer != null) {
            // Full screen makes the status bar transparent; otherwise the base color is used.
            if (mBaiduPlayer.isFullScreen()) return Color.TRANSPARENT;
        }
        return super.getStatusBarColor();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_movievod_detail;
    }

    protected class RecommendClickHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showSharePanel();
                return;
            }
            if (msg.what == 2) {
                newsLikePresenter.addLikeDataInvoke.addNewsLike(MovieVodDetailActivity.this, item, "");
                return;
            }
            try {
                ArticleItem tag = (ArticleItem) msg.obj;
                // Choosing the video already playing does nothing; a bad cast or missing item is
                // caught and logged below.
                if (MovieVodDetailActivity.this.item.getId() == tag.getId()) {
                    return;
                }
                // The old video's position is saved before item is replaced, so it can resume
                // later.
                saveViewHistory();
                mBaiduPlayer.resume_button_playstatus();
                // A chosen video always auto-plays, whatever the stored preference.
                isAutoPlay = true;
                mBaiduPlayer.setAutoPlay(true);
                mBaiduPlayer.showLoadingView();
                MovieVodDetailActivity.this.item = tag;
                // Start, end and pause ads of the old video are dropped so they cannot show on the
                // new one.
                mBaiduPlayer.clearAdEndItem();
                mBaiduPlayer.clearAdStartItem();
                pauseAd = null;
                // A new mark is created before the request, so replies still pending for the old
                // video fail the mark check.
                mark = System.currentTimeMillis();
                getVideoDetail();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    protected void showSharePanel() {
        shareWrap.show(mRootView);
    }

    public void setVideoPlayerData() {
        // The quality title is shown again only once a start ad completes fully.
        mBaiduPlayer.setAdPlayListener(new AdPlayListener() {
            @Override
            public void adComplete(boolean isComplete, ADType adType) {
                if (isComplete && adType == ADType.START_AD) {
                    mBaiduPlayer.setvideoQualityTitleViseble(View.VISIBLE);
                }
            }

        });

        mBaiduPlayer.setOnPlayerListener(new VideoPlayerListenerImpl() {
            @Override
            public void onpause(int paramInt) {
                super.onpause(paramInt);

                // A pause ad, when one has been received, is shown on every pause.
                if (pauseAd != null) {
                    mBaiduPlayer.showAdPausevertiseView(pauseAd);
                }
            }

            @Override
            public void ontoggleFullScreen(int paramInt, boolean isFullScreen) {
                super.ontoggleFullScreen(paramInt, isFullScreen);
                if (!isFullScreen) {
                    if (hadAdded == false) {
                    }
                }
                // Full screen hides the title bar and the bottom content; leaving it shows both
                // again.
                if (isFullScreen) {
                    mTitileBar.setVisibility(View.GONE);
                } else {
                    mTitileBar.setVisibility(View.VISIBLE);
                }
                if (isFullScreen == true) {
                    findViewById(R.id.vodBottomContent).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.vodBottomContent).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void oncomplete(int paramInt) {
                super.oncomplete(paramInt);
                // On completion the resume position is dropped both in memory and in the saved
                // history.
                seekTime = 0;
                if (!isFinish) {
                    deleteHistoryPosition();
                }
            }

            @Override
            public void onstop(int paramInt) {
                super.onstop(paramInt);
                if (!isFinish) {
                    deleteHistoryPosition();
                }
            }

            @Override
            public void onPrepared(int paramInt) {
                super.onPrepared(paramInt);
                // Full screen is enabled once the stream is ready, even when no start ads arrived.
                mBaiduPlayer.toggleFullScreenEnable(true);
                try {
                    // Prop4 holds an h:m:s length: "01:02:03" gives 3600 + 120 + 3 = 3723 seconds;
                    // fewer than three parts or non-numbers throw and leave the duration unset.
                    String[] ss = item.getProp4().split(":");
                    int time = 0;
                    time += Integer.valueOf("" + ss[0]) * 60 * 60;
                    time += Integer.valueOf("" + ss[1]) * 60;
                    time += Integer.valueOf("" + ss[2]);
                    if (time > 0) {
                        mBaiduPlayer.setConfigDuration(time);
                    }
                } catch (Exception e) {
                }

                if (seekTime > 0) {
                    // The seek waits one second after prepare, and is skipped when the saved
                    // position is not before the duration.
                    mBaiduPlayer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (seekTime >= mBaiduPlayer.getDuration()) {
                                return;
                            }
                            mBaiduPlayer.seek(seekTime);
                            String TimeFormatStr = Tools.convertTimeFormat((int) seekTime);
                            //提示上次播放位置
                            String msg = getResources().getString(R.string.seek_last_position_tips) + TimeFormatStr;
                            seekTime = 0;
                            // The last-position toast is shown only while the page is visible.
                            if (!isOutView) {
                                ToastUtil.showCustomView(MovieVodDetailActivity.this, msg);
                            }
                        }
                    }, 1000);

                } else if (isOutView) {
                    stopShareBgPlayBug();
                }

            }

            @Override
            public void onSeekComplete(int paramInt) {
                super.onSeekComplete(paramInt);
                if (isOutView) {
                    stopShareBgPlayBug();
                }
                seekTime = 0;
            }

            @Override
            public void onVideoComletionAd() {
                super.onVideoComletionAd();
            }

        });
    }

    protected final void stopShareBgPlayBug() {
        // After 500 ms the player is paused if the page is still hidden, which stops playback that
        // began after the page went to the background.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOutView && mBaiduPlayer != null) {
                    mBaiduPlayer.pause();
                }
            }
        }, 500);
    }

    protected void deleteHistoryPosition() {
        // History is keyed by the article id as a string.
        VideoSeekKit.clearHisSeek("" + item.getId());
    }


    @Override
    public void updateLikesNum(int likesNum) {
    }

    @Override
    public void updateLikesFault(Object tag) {
    }

    public void saveViewHistory() {
        if (mBaiduPlayer != null) {
            // A finished video clears its history instead of saving a position.
            if (mBaiduPlayer.isComplete()) {
                deleteHistoryPosition();
                return;
            }
            // Only a position strictly between 0 and the duration is saved; 0 or an unknown
            // duration saves nothing.
            if (mBaiduPlayer.getcurrentPlayPosition() > 0) {
                if (mBaiduPlayer.getcurrentPlayPosition() < mBaiduPlayer.getDuration()) {
                    addViewHistory(mBaiduPlayer.getcurrentPlayPosition());
                }
            }
        }
    }

    protected void addViewHistory(long potion) {
        VideoSeekKit.addHisSeek("" + item.getId(), potion);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveVideoDetail(VideoDetailEvent<List<AppVideoAdItem>, ArticleItemReciver> data) {
        // Only events whose otherData is the current mark object pass, including a failed parse.
        if (data.getData().otherData == mark) {
            // Start ads of earlier replies are cleared before the new ones are queued.
            mBaiduPlayer.clearAdStartItem();
            setBufferAd(data.adData);
            success(data.getData());
        }
    }

    protected void setBufferAd(List<AppVideoAdItem> datas) {
        if (datas != null && datas.size() > 0) {
            // Full screen is only allowed during start ads when ads are present; otherwise it
            // waits for onPrepared.
            mBaiduPlayer.addAdstartItem(datas);
            mBaiduPlayer.setAdStartTotalTime();
            mBaiduPlayer.toggleFullScreenEnable(true);
        } else {

            mBaiduPlayer.toggleFullScreenEnable(false);
        }
    }

    @Override
    public void success(ArticleItemReciver object) {
        // A failed state or a missing article shows the error view, but the reading timer below
        // still starts.
        if (!object.state || object.articleItem == null) {
            mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
        } else {
            item = object.articleItem;
            // On the first reply the fragment receives the item through its arguments; later
            // replies set its field directly.
            if (hadAdded) {
                fragment.articleItem = object.articleItem;
            }
            initDetailFragment(object);
            // The player is stopped and its listeners set again before the new lines are loaded.
            mBaiduPlayer.stop();
            mBaiduPlayer.setErrorViewVisible(View.GONE);

            setVideoPlayerData();
            if (item.getTitle() != null) {
                mBaiduPlayer.showVideoTitleInfo(item.getTitle());
            }
            try {
                // The video field is JSON holding cdnConfigEncrypt, poster and a list of
                // addresses; a parse failure shows the error view.
                JSONObject videoObject = new JSONObject(item.getVideo());
                String encrypt = videoObject.optString("cdnConfigEncrypt");
                String poster = videoObject.optString("poster", "");
                mBaiduPlayer.setPoster(poster, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
                JSONArray jsonArray = VideoAddressGet.getAddress(videoObject);
                VideoPlayObj videoTitle = new VideoPlayObj();
                videoTitle.setTitle(item.getTitle());
                videoTitle.setVID(item.getVid());
                videoTitle.setCdn_iv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                videoTitle.setCdn_key(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
                // Each address becomes one quality line, with its url and title plus the shared
                // encrypt value.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    VideoPlayObj.VideoLineItem lineItem = new VideoPlayObj.VideoLineItem();
                    lineItem.setAddress(obj.optString("url"));
                    lineItem.setQuality(obj.optString("title"));
                    lineItem.setCdnEncypt(encrypt);
                    videoTitle.getMediaItem().add(lineItem);
                }
                // The media list is cleared first, so exactly one media object is present after
                // each reply.
                mBaiduPlayer.getMediaObjs().clear();
                mBaiduPlayer.addMediaObjs(videoTitle);
                // The saved position is read into memory here and then cleared from history once
                // playback is set up; it is saved again on pause, finish or switch.
                seekTime = VideoSeekKit.getHisSeek("" + item.getId());
                if (videoTitle.getMediaItem().size() > 0) {
                    // Both branches start playback at the first media object; they differ only in
                    // which views are shown first, the quality title being hidden while start ads
                    // are queued.
                    if (isAutoPlay) {
                        mBaiduPlayer.showLoadingView();
                        mBaiduPlayer.playVideobj(0);
                    } else {
                        if (mBaiduPlayer.adstartList.size() > 0) {
                            mBaiduPlayer.setvideoQualityTitleViseble(View.GONE);
                        } else {
                            mBaiduPlayer.setvideoQualityTitleViseble(View.VISIBLE);
                        }
                        mBaiduPlayer.showControlerView();
                        mBaiduPlayer.refreshLineList();
                        mBaiduPlayer.playVideobj(0);
                    }
                    deleteHistoryPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "" + e.getMessage());
                mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
            }

        }
        startAddIntegralCounter();

    }

    /**
     * 启动阅读计时器
     */
    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (item == null) {
                    return;
                }

            }
        });
    }

    boolean hadAdded = false;

    protected void initDetailFragment(ArticleItemReciver object) {
        // The fragment is added only once; later replies reuse it.
        if (hadAdded) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", item);
        fragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // replace puts the fragment into the bottom content area, and commitAllowingStateLoss lets
        // this run even after state has been saved.
        fragmentTransaction.replace(R.id.vodBottomContent, fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        hadAdded = true;
    }


    @Override
    public void fault(Object object) {
        mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void readStatus() {
        // A successful read reports the server's virtual increment; a failure reports an increment
        // of 1.
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver object) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), item, object.virtualIncrement);
            }

            @Override
            public void fault(Object object) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), item, 1l);
            }
        });
        readStatusInvoker.readStatistics("" + item.getId(), 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Entry is reported with the article id, URL domain, URL, title and content; onStop
        // reports the matching exit.
        if (item != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readEnter(userInfo, "" + item.getId(), DomainUtil.getDomain(item.getUrl()), item.getUrl(), item.getTitle(), item.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (item != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(userInfo, "" + item.getId(), DomainUtil.getDomain(item.getUrl()), item.getUrl(), item.getTitle(), item.getContent());
        }
    }


    @Override
    public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver object) {

    }

    @Override
    public void onCollectionOk(String obj, boolean isCollection, String msg) {
    }

    @Override
    public void onCollectionErr(String msg) {

    }

    @Override
    public void onCollectionStatus(String msg, boolean status) {
    }

}
