/*
 * Plays the videos of one album: it reads the album catalog from the intent and hosts an
 * AlbumFragment that lists its episodes. When an episode is picked through the AlbumClickCall, the
 * player stops, a read is counted and the article detail is requested. In success(), the detail's
 * video JSON becomes a VideoPlayObj, which is handed to the VideoPlayer and started, resuming from
 * a position kept in the local read record. VideoAdDataCallBack chains ad requests so that an
 * opening-ad reply requests end ads, and an end-ad reply requests the detail. The playback
 * position is written back to the read record on pause and finish, and cleared on stop and
 * completion.
 */
package com.fenralia.app.newsmodule.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.cloud.ijkplayersdk.obj.AdItem;
import com.fenralia.app.cloud.ijkplayersdk.untils.Tools;
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.cloud.ijkplayersdk.video.inter.AdCliclkListenter;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.fragment.album.AlbumFragment;
import com.fenralia.app.newsmodule.interfaces.AlbumClickCall;
import com.fenralia.app.newsmodule.model.VideoPlayHistory;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl;
import com.fenralia.app.newsmodule.utils.AdDataInvoker;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.CollectionUtils;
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
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPlayActivity extends BaseBackActivity implements DataInvokeCallBack<ArticleItemReciver> {
    protected VideoPlayer mBaiduPlayer;
    protected long seekTime = 0;

    protected CatalogItem navigate, catalogItem;
    protected AlbumFragment fragment;

    protected boolean isOutView = false, isAutoPlay;
    protected View bottomCommentLayout;
    protected ArticleItem articleItem;
    protected AdDataInvoker adDataInvoker;

    protected NewsLikePresenter newsLikePresenter;

    ShareWrap shareWrap;
    ReadStatusInvoker readStatusInvoker;
    protected NewsDetailInvoker newsDetailInvoker;
    protected VideoAdDataCallBack videoAdDataCallBack;

    /**
     * One callback instance serves every ad request; type is read when a reply arrives, so it
     * always reflects the slot passed to the most recent getVideoAd4 call (1 opening, 2 pause, 3
     * ending).
     */
    class VideoAdDataCallBack implements DataInvokeCallBack<AdDataInvoker.AdDataReciver> {
        public int type;

        @Override
        public void success(AdDataInvoker.AdDataReciver o) {
            Log.w(TAG, "ad success");
            switch (type) {
                // Full screen is enabled here only when opening ads exist; with none it stays
                // disabled until onPrepared enables it. Success or fault, slot 1 always goes on to
                // request the ending ads.
                case 1: {
                    // 加载片头广告
                    mBaiduPlayer.clearAdStartItem();
                    if (o.adList != null && o.adList.size() > 0) {
                        mBaiduPlayer.addAdstartItem(o.adList);
                        mBaiduPlayer.setAdStartTotalTime();
                        mBaiduPlayer.toggleFullScreenEnable(true);
                    } else {
                        mBaiduPlayer.toggleFullScreenEnable(false);
                    }
                    getVideoAd4(3);
                    break;
                }
                case 2: {
                    //暂停广告
                    if (o.adList != null && o.adList.size() > 0) {
                        // Only the first pause ad is shown, and it is made closable by the user.
                        AdDataInvoker.AdDataReciver.AdvItemX item = o.adList.get(0);
                        item.setCanClose(true);
                        mBaiduPlayer.showAdPausevertiseView(item);
                    }
                    break;
                }
                case 3:
                    // 片尾广告
                    mBaiduPlayer.clearAdEndItem();
                    if (o.adList != null && o.adList.size() > 0) {
                        mBaiduPlayer.addAdEndItem(o.adList);
                        mBaiduPlayer.setAdEndTotalTime();
                    }
                    getVideoDetail();
                    break;
            }
        }

        @Override
        public void fault(Object errmsg) {
            Log.w(TAG, "ad fault");
            switch (type) {
                // Fault handling keeps the same chain as success (1 then 3 then detail), so an ad
                // failure never blocks video loading; a failed pause ad is simply dropped.
                case 1:
                    mBaiduPlayer.toggleFullScreenEnable(false);
                    getVideoAd4(3);
                    break;
                case 2:
                    break;
                case 3:
                    getVideoDetail();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ad and detail invokers are built before super.onCreate. The view setup that follows
        // runs after it, because it uses mRootView and the title bar fields of the base activity.
        videoAdDataCallBack = new VideoAdDataCallBack();
        adDataInvoker = new AdDataInvoker(videoAdDataCallBack);
        newsDetailInvoker = new NewsDetailInvoker(this);
        super.onCreate(savedInstanceState);

        initmBaiduPlayer();
        initBaseViews();
        setNewsTitle();
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        showPageTransition();

        shareWrap = new ShareWrap(this, false);
        shareWrap.setShowFunction(true);
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        shareWrap.show(mRootView);
    }

    protected void initBaseViews() {
        // The "data" extra must be present, since its catid and catname feed the fragment
        // arguments; "catalog" may be missing, and then the title and detail request fall back to
        // empty strings.
        navigate = getIntent().getParcelableExtra("catalog");
        catalogItem = getIntent().getParcelableExtra("data");
        // Each tapped episode stops the current playback first, then counts a read only for a
        // non-null item. getVideoDetail is still called and dereferences articleItem.
        call = new AlbumClickCall() {
            @Override
            public void clickItem(Parcelable parcelable) {
                mBaiduPlayer.stop();
                articleItem = (ArticleItem) parcelable;
                if (articleItem != null) {
                    readStatus();
                }
                getVideoDetail();
            }
        };
        fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", catalogItem.getCatid());
        bundle.putString("title", catalogItem.getCatname());
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.listContentInfo, fragment);
        transaction.show(fragment);
        // Committed synchronously so the fragment is attached before onCreate returns.
        transaction.commitNowAllowingStateLoss();
    }

    protected void setNewsTitle() {
        // Base config values 0 to 3 choose the frame title, the navigate name, the album name or
        // an empty title; any other value leaves the title untouched.
        int title_type = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBase();
        if (title_type == 0) {
            setFrameTypeTitle();
        } else if (title_type == 1) {
            setTitle(navigate != null ? navigate.getCatname() : "");
        } else if (title_type == 2) {
            setTitle(catalogItem != null ? catalogItem.getCatname() : "");
        } else if (title_type == 3) {
            setTitle("");
        }

    }

    protected View backBtn;

    protected void initmBaiduPlayer() {
        // The auto-play preference is read once here and applied to the player on each loaded
        // detail.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        mBaiduPlayer = (VideoPlayer) Utility.findViewById(mRootView, R.id.albumPlayer);
        mBaiduPlayer.hideButtonBack();
        mBaiduPlayer.setNonWifiTipsMainColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor());

        mBaiduPlayer.setDamuEnable(false);
        mBaiduPlayer.setSmallView(0);
        mBaiduPlayer.stop();

        backBtn = Utility.findViewById(mRootView, R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only leaves full screen; it never closes the page.
                if (mBaiduPlayer != null && mBaiduPlayer.isFullScreen()) {
                    mBaiduPlayer.toggleFullScreen();
                }
            }
        });

        // 16:9 player height
        ViewGroup.LayoutParams relWLParams = mBaiduPlayer.getLayoutParams();
        // Height is the screen width divided by 16/9, truncated: a 1080-pixel-wide screen gives
        // 607.5, stored as 607.
        relWLParams.height = (int) ((float) getResources().getDisplayMetrics().widthPixels / 1.7777778f);
        mBaiduPlayer.setLayoutParams(relWLParams);
        mBaiduPlayer.showLoadingView();
        mBaiduPlayer.setAdCliclkListenter(new AdCliclkListenter() {
            @Override
            public void OnAdCliclkListenter(String AdUrl, boolean isPause, AdItem adItem) {
                Log.w(TAG, "adclick:" + AdUrl);
                ArticleItem item = new ArticleItem();
                item.setLinkNews(false);
                item.setUrl(AdUrl);
                item.setTitle(getString(R.string.adtitile));
                NewsItemClickUtils.OpenItemNewsHandle(AlbumPlayActivity.this, 4, item, null, 0, false, false);
            }
        });
        KillMusicUtils.stopAPS(this);
    }

    protected void getVideoDetail() {
        String catId = "";
        if (navigate != null) {
            catId = navigate.getCatid();
        }
        // Requires articleItem to be set; the reply arrives in this activity's success or fault.
        newsDetailInvoker.getArticleById(articleItem.getId() + "", catId);
    }

    protected void getVideoAd4(int type) {
        // The slot type must be stored before the request, because the shared callback switches on
        // it when the reply comes back.
        videoAdDataCallBack.type = type;
        adDataInvoker.getVideoAd("" + articleItem.getCatalogId(),
                AppFactoryGlobalConfig.getAppServerConfigInfo(this).getAd_host(), getString(R.string.tenantid), //根据自己的租户ID进行区分
                type);
    }

    @Override
    public void onBackPressed() {
        boolean finished = false;
        // The first back press only leaves full screen; the activity closes on a later press.
        if (mBaiduPlayer != null && mBaiduPlayer.isFullScreen()) {
            mBaiduPlayer.toggleFullScreen();
            finished = true;
        }
        if(finished){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // isOutView is raised before anything else, so delayed player callbacks see that the page
        // is hidden.
        isOutView = true;
        super.onPause();
        // While finishing, finish() saves the history itself, so pausing here only records the
        // position and pauses for a page that stays alive.
        if (mBaiduPlayer != null && !isFinish) {
            saveViewHistory();
            mBaiduPlayer.pagePause = true;
            mBaiduPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        isOutView = false;
        super.onResume();
        if (mBaiduPlayer != null) {
            // Both the video and any running ad are resumed.
            mBaiduPlayer.resume();
            mBaiduPlayer.adResume();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        if (mBaiduPlayer != null) {
            // The position is saved before stop(), while the player still reports it.
            saveViewHistory();
            mBaiduPlayer.stop();
            mBaiduPlayer.onUnregisterReceiver();
        }
        if (newsDetailInvoker != null) {
            newsDetailInvoker.destory();
        }

        if (adDataInvoker != null) {
            adDataInvoker.destory();
        }
        if (newsLikePresenter != null) {
            // Each network helper is released so its callbacks no longer reach the finished
            // activity.
            newsLikePresenter.addLikeDataInvoke.destory();
        }
    }

    public AlbumClickCall call;

    @Override
    public int getStatusBarColor() {
        // A transparent status bar is returned in full screen so the video is not framed by the
        // app color.
        if (mBaiduPlayer != null && mBaiduPlayer.isFullScreen()) {
            return Color.TRANSPARENT;
        }
        return super.getStatusBarColor();
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_album_play;
    }

    public void setmBaiduPlayerData() {
        // Called on every successful detail load, installing a fresh listener for the new article.
        mBaiduPlayer.setOnPlayerListener(new VideoPlayerListenerImpl() {
            @Override
            public void onPrepared(int type) {
                super.onPrepared(type);
                mBaiduPlayer.toggleFullScreenEnable(true);
                try {
                    // prop4 is read as "H:M:S". For example, "01:02:03" gives 3600 + 120 + 3 =
                    // 3723 seconds. A missing or malformed value throws, which is swallowed and
                    // leaves the player's own duration; a non-positive total is also ignored.
                    String[] time = articleItem.getProp4().split(":");
                    int sec = Integer.valueOf("" + time[0]) * 60 * 60
                            + Integer.valueOf("" + time[1]) * 60
                            + Integer.valueOf("" + time[2]);
                    if (sec > 0) {
                        mBaiduPlayer.setConfigDuration(sec);
                    }
                } catch (Exception e) {
                }
                if (seekTime > 0) {
                    // The resume seek waits one second after prepare. It is skipped when the saved
                    // position is not below the duration, and the hint toast is shown only while
                    // the page is visible.
                    mBaiduPlayer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (seekTime >= mBaiduPlayer.getDuration()) {
                                return;
                            }
                            mBaiduPlayer.seek(seekTime);
                            String string = getResources().getString(R.string.seek_last_position_tips)+ Tools.convertTimeFormat((int) seekTime);
                            // seekTime is cleared before the toast so a later prepare does not
                            // seek again.
                            seekTime = 0L;
                            if (!isOutView) {
                                ToastUtil.showCustomView(AlbumPlayActivity.this, string);
                            }
                        }
                    }, 1000);
                } else {
                    // With no seek pending, a video prepared while the page is hidden is paused
                    // shortly afterward.
                    if (isOutView) {
                        stopShareBgPlayBug();
                    }
                }
            }


            @Override
            public void ontoggleFullScreen(int type, boolean isfullScreen) {
                super.ontoggleFullScreen(type, isfullScreen);
                if (isfullScreen) {
                    // The activity title bar is hidden in full screen and restored otherwise.
                    mTitileBar.setVisibility(View.GONE);
                } else {
                    mTitileBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onstop(int type) {
                super.onstop(type);
                // Stopping or completing resets the saved position to zero, except while
                // finishing, where finish() has already saved it.
                if (!isFinish) {
                    deleteHistoryPosition();
                }
            }

            @Override
            public void onSeekComplete(int type) {
                super.onSeekComplete(type);
                // A seek that completes while the page is hidden is followed by a delayed pause,
                // and any pending seek is cleared.
                if (isOutView) {
                    stopShareBgPlayBug();
                }
                seekTime = 0;
            }

            @Override
            public void onVideoComletionAd() {
                super.onVideoComletionAd();
            }

            @Override
            public void oncomplete(int type) {
                super.oncomplete(type);
                seekTime = 0;
                if (!isFinish) {
                    deleteHistoryPosition();
                }
            }

            @Override
            public void onpause(int type) {
                super.onpause(type);
                // Pause ads are requested only for items flagged as advertisements with value 1.
                if (articleItem.getIsAdvertisement() == 1) {
                    getVideoAd4(2);
                }

            }
        });
    }

    protected final void stopShareBgPlayBug() {
        // After 500 ms isOutView is checked again, so returning to the page within that time
        // leaves playback running.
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
        String obt = articleItem.extendField + "";
        if (!TextUtils.isEmpty(obt)) {
            // The existing history is kept with its time set to zero. If it cannot be parsed, a
            // new entry dated now is used, and the read record is rewritten with it.
            VideoPlayHistory vp = VideoPlayHistory.parse(obt);
            if (vp == null) {
                vp = new VideoPlayHistory();
                vp.date = DateParse.getNowDate(null);
            }
            vp.time = 0;
            articleItem.extendField = vp;
        }
        CollectionUtils.addReadRecord(AlbumPlayActivity.this, articleItem);
    }

    public void saveViewHistory() {
        if (mBaiduPlayer != null) {
            // A finished video clears its position. Otherwise only a position strictly between 0
            // and the duration is saved, so an unstarted video (position 0) writes nothing.
            if (mBaiduPlayer.isComplete()) {
                deleteHistoryPosition();
            } else {
                if (mBaiduPlayer.getcurrentPlayPosition() > 0 && mBaiduPlayer.getcurrentPlayPosition() < mBaiduPlayer.getDuration()) {
                    addViewHistory(mBaiduPlayer.getcurrentPlayPosition());
                }
            }
        }
    }

    protected void addViewHistory(long time) {
        // The previous history is taken from the stored read record, if any, so the entry is
        // updated rather than replaced.
        CollectionUtils.ReadNewsItem obt = CollectionUtils.getReadItem(AlbumPlayActivity.this, articleItem);
        VideoPlayHistory vp;
        if (obt != null) {
            // This local copy only supplies the old history; the record written below is built
            // from the field articleItem.
            ArticleItem articleItem = ArticleItem.parse(obt.newsContent);
            vp = VideoPlayHistory.parse(articleItem.extendField + "");
        } else {
            vp = new VideoPlayHistory();
        }
        vp.date = DateParse.getNowDate(null);
        // A zero time keeps the previously stored position and only refreshes the date, as in the
        // calls from success with 0.
        if (time > 0) {
            vp.time = time;
        }
        articleItem.extendField = vp.toString();
        // The album catid is stored as the parent id before the record is saved.
        articleItem.setParentId(catalogItem.getCatid());
        CollectionUtils.addReadRecord(AlbumPlayActivity.this, articleItem);
    }

    @Override
    public void success(ArticleItemReciver reciver) {
        // A reply counts only when its state is true and it carries an item; otherwise the error
        // view is shown.
        if (reciver.state && reciver.articleItem != null) {
            articleItem = reciver.articleItem;
            shareWrap.init(articleItem, this.catalogItem);
            if (fragment != null) {
                // The fragment receives the loaded item so it can reflect the current episode.
                fragment.item = articleItem;
            }
            mBaiduPlayer.setErrorViewVisible(View.GONE);
            mBaiduPlayer.setAutoPlay(isAutoPlay);
            setmBaiduPlayerData();
            if (articleItem.getTitle() != null) {
                mBaiduPlayer.showVideoTitleInfo(articleItem.getTitle());
            }
            JSONObject json;
            try {
                // The video field must be JSON. Any exception from here until playback starts
                // (parsing, address lookup, history reading) ends in the error view.
                json = new JSONObject(articleItem.getVideo());
                String imgb64 = json.optString("poster", "");
                mBaiduPlayer.setPoster(imgb64, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
                JSONArray urls = VideoAddressGet.getAddress(json);
                VideoPlayObj vo = new VideoPlayObj();
                vo.setTitle(articleItem.getTitle());
                vo.setVID(articleItem.getVid());
                String encypt = json.optString("cdnConfigEncrypt");
                vo.setCdn_iv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                vo.setCdn_key(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
                // Each address becomes a line with its URL and title as quality, and every line
                // shares the detail's CDN encryption value.
                for (int i = 0; urls != null && i < urls.length(); i++) {
                    JSONObject jobj = urls.optJSONObject(i);
                    VideoPlayObj.VideoLineItem vi = new VideoPlayObj.VideoLineItem();
                    vi.setAddress(jobj.optString("url"));
                    vi.setQuality(jobj.optString("title"));
                    vi.setCdnEncypt(encypt);
                    vo.getMediaItem().add(vi);
                }
                // Media from the previous episode is removed before the new object is added, so
                // playVideobj(0) starts this episode.
                mBaiduPlayer.getMediaObjs().clear();
                mBaiduPlayer.addMediaObjs(vo);
                CollectionUtils.ReadNewsItem obt = CollectionUtils.getReadItem(AlbumPlayActivity.this, articleItem);
                if (vo.getMediaItem().size() > 0) {
                    if (obt != null) {
                        VideoPlayHistory vp = VideoPlayHistory.parse(ArticleItem.parse(obt.newsContent).extendField + "");
                        mBaiduPlayer.playVideobj(0);
                        // A positive stored time becomes seekTime, which onPrepared seeks to after
                        // the delayed start; the record is refreshed with the same time.
                        if (vp.time > 0) {
                            seekTime = vp.time;
                            addViewHistory(seekTime);
                        } else {
                            addViewHistory(0);
                            seekTime = 0L;
                        }
                    } else {
                        seekTime = 0L;
                        mBaiduPlayer.playVideobj(0);
                        addViewHistory(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage() + "");
                mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
            }

        } else {
            mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
        }
        // Medal statistics and the integral timer start after every reply, even a failed one. The
        // timer callback checks articleItem for null before awarding.
        AddMedalStatistics.addMedalStatistics(this);
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) {
                    return;
                }
                // The study flag is passed as "1" only when the movie's study content value equals
                // "1"; anything else, including null, gives "0".
                Addintegral.addintegral(AlbumPlayActivity.this, articleItem.getId(), 2, !"1".equals(articleItem.getMovie().getIsStudyContent()) ? "0" : "1", articleItem);
            }
        });


    }

    @Override
    public void fault(Object errmsg) {
        // A failed detail request only shows the player's error view.
        mBaiduPlayer.setErrorViewVisible(View.VISIBLE);
    }

    public void readStatus() {
        /*增阅*/
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver reciver) {
                // Reads are reported with the server's virtual increment on success, or a single
                // read on failure.
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem,reciver.virtualIncrement);
            }

            @Override
            public void fault(Object errmsg) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem,1L);
            }
        });
        // Each call replaces the previous invoker, and only the last one is released in finish().
        readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserInfo userInfo=UserInfo.getUserInfo(this);
        // Enter and exit events are sent only once an article has been loaded, so the first start
        // before any detail reports nothing.
        if(articleItem!=null){
            AcquisitionManager.getInstance().readEnter(userInfo,articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()),articleItem.getUrl(),articleItem.getTitle(),articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserInfo userInfo=UserInfo.getUserInfo(this);
        if(articleItem!=null){
            AcquisitionManager.getInstance().readExit(userInfo,articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()),articleItem.getUrl(),articleItem.getTitle(),articleItem.getContent());
        }

    }
}
