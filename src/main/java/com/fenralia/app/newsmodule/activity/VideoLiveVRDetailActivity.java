/*
 * Shows one video article in a full-width XPlayer, with a detail fragment below it, and is opened
 * either from a deep-link URI or from intent extras. onCreate builds the article and catalog,
 * fills three placeholder rows, sets up the player and the error view, then calls getVideoDetail.
 * The reply comes back over EventBus to reciveVideoDetail, which passes it to success only when it
 * carries this activity's mark. success then swaps in the returned article, attaches the fragment
 * once and loads the bit rates into the player. finish tears down the invokers, EventBus, the
 * power receiver, the fragment and the player.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.control.VideoDetailControl;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.eventbus.event.VideoDetailEvent;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoVodDetailFragment;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;

import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * success and fault are called by reciveVideoDetail and by the detail request path; fault does
 * nothing here.
 */
public class VideoLiveVRDetailActivity extends StyleSetActivity implements DataInvokeCallBack<ArticleItemReciver> {
    //点播播放地址
    public String mp4Data;

    private ImageView imagNowork;

    /**
     * Read from MMKV key AUTO_PLAY in onCreate, defaulting to false when the key is absent.
     */
    protected boolean isAutoPlay;
    NewsDetailInvoker newsDetailInvoker;
    ReadStatusInvoker readStatusInvoker;
    /**
     * Taken from the launching article in onCreate and copied onto every article that success
     * swaps in, so the starting switch survives each replacement.
     */
    ShowSwitch showSwitch;
    View vodBottomContent;

    @Override
    public boolean showTitleBar() {
        return false;
    }

    /**
     * 点播播放器
     */
    public XPlayer vrPlayer;
    LinearLayout broccoliLayout;

    @Override
    protected boolean getFitSystemWindow() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        // vrPlayer stays null until onCreate finds it, so the status bar is black until then and
        // is transparent only while the player is fullscreen.
        if (vrPlayer != null && vrPlayer.isFullScreen()) {
            return Color.TRANSPARENT;
        }
        return Color.BLACK;
    }

    VideoVodDetailFragment fragment;

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_videovod_vr_detail;
    }

    /**
     * Gets the delayed read-count message (what 100) from readStatus and messages whose obj is an
     * ArticleItem to switch to.
     */
    protected Handler handler = new RecommendClickHandle();


    private View mErrorView;

    /**
     * 直播收视率统计时长
     */
    long mTyReportStartTime = 0;
    long mTyReportEndTime = 0;

    VideoDetailControl videoDetailControl;
    /**
     * Boxed once into a single Long object that lives as long as the activity; getVideoDetail
     * sends it with each request and reciveVideoDetail matches replies against it by reference.
     */
    Object mark = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, and the isRegistered check stops EventBus
        // from throwing on a second registration.
        isCommentDialog = true;
        videoDetailControl = new VideoDetailControl();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);

        // A deep link carries articleid, title and cname as query parameters and builds new items;
        // otherwise the parcelable extras "catalog" and "data" are used.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String articleid = uri.getQueryParameter("articleid");
            String title = uri.getQueryParameter("title");
            String cname = uri.getQueryParameter("cname");
            uri.getQueryParameter("tag");

            catalogItem = new CatalogItem();
            catalogItem.setCatname(cname);

            articleItem = new ArticleItem();
            try {
                articleItem.setTitle(title);
                // A non-numeric or missing articleid makes Long.valueOf throw, and the screen
                // closes instead of requesting a default id.
                articleItem.setId(Long.valueOf(articleid));
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                finish();
                return;
            }

        } else {

            catalogItem = getIntent().getParcelableExtra("catalog");
            articleItem = getIntent().getParcelableExtra("data");
        }

        // Last fallback when neither the URI nor the "data" extra gave an article; the parser may
        // still return null.
        if (articleItem == null) {
            articleItem = ArticleItem.praseIntentDataToArticleItem(getIntent(), 5);
        }

        if (articleItem != null) {
            readStatus();
            showSwitch = articleItem.getmShowSwitch();
        }

        // From here on catalogItem is never null, so setNewsTitle and initDetailFragment can use
        // it directly.
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }

        vodBottomContent = Utility.findViewById(mRootView, R.id.vodBottomContent);
        broccoliLayout = (LinearLayout) Utility.findViewById(mRootView, R.id.broccoliLayout);
        // Server config content_list "1" picks layout_broccoli21 and any other value picks
        // layout_broccoli22, three rows each; hiddBroccoliLayout hides them.
        if ("1".equals(serverAppConfigInfo.getContent_list())) {
            for (int i = 0; i < 3; i++) {
                broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null));
            }
        }

        vrPlayer = (XPlayer) Utility.findViewById(mRootView, R.id.vrPlayer);
        vrPlayer.setRelease(false);
        vrPlayer.getPrepareView().setVisibleThumb(false);
        vrPlayer.getCompleteView().setVisibleThumb(false);

        vrPlayer.setPosterAndBackGround(ImageKitKt.buildUrl(3, articleItem.getLogo()),
                ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img));

        // As a lifecycle observer the player follows activity pause and resume, which is what
        // fills getPlayStateAtLifecycleOwnerPause for onPause.
        getLifecycle().addObserver(vrPlayer);

        mErrorView = Utility.findViewById(mRootView, R.id.error_view);



        imagNowork = mErrorView.findViewById(R.id.image_loading);

        // The error image comes from the server's network URL, with net_not_give_force as the
        // fallback drawable.
        Drawable errorPic = ContextCompat.getDrawable(this, R.drawable.net_not_give_force);
        String url = serverAppConfigInfo.getNetwork();
        FunKt.load(imagNowork, url, errorPic);
        newsDetailInvoker = new NewsDetailInvoker(this);


        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        vrPlayer.setAutoPlay(isAutoPlay);


        // Without an article, the fragment, the detail request, the power receiver and the page
        // setup below are never set up.
        if (articleItem == null) {
            return;
        }

        // Created here but attached only when the first successful reply reaches
        // initDetailFragment.
        fragment = new VideoVodDetailFragment();

        //点播详情
        LinkedHashSet<String> newsDetailItems = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
        // The title "more" button is hidden only when neither the collection button nor the share
        // button is set in the news detail config.
        if (!newsDetailItems.contains("collection_button") && !newsDetailItems.contains("share_button")) {
            vrPlayer.getTitleView().hideTitleMoreView();
            vrPlayer.getErrorView().hideTitleMoreView();

        }

        KillMusicUtils.stopAPS(this);

        // Any exception while hiding the fullscreen controller is caught, so moreClicked still
        // runs.
        vrPlayer.setOnTitleMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (vrPlayer.isFullScreen()) {
                        //全屏时先隐藏控制栏
                        vrPlayer.getController().getControllerInstance().hide();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                moreClicked();
            }
        });


        getVideoDetail();
        // Listens for charger connect and disconnect; finish unregisters it.
        powerStateReciver = new PowerStateReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);//开始充电
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);//结束充电
        registerReceiver(powerStateReciver, intentFilter);

        setNewsTitle();
        onPageStart();
        showPageTransition();
        new DisplayCutoutManager(this).set(1);
        swipeBackLayout.setSupportSwipe(false);
    }


    public ArticleItem getArticleItem() {
        return articleItem;
    }

    /**
     * base 0 uses the frame-type title, 1 the catalog name, 2 the article title and 3 an empty
     * title; any other value leaves the title unchanged.
     */
    protected void setNewsTitle() {

        int nvaigateBase = serverAppConfigInfo.getBase();
        if (nvaigateBase == 0) {
            setFrameTypeTitle();
        } else if (nvaigateBase == 1) {
            setTitle(this.catalogItem != null ? this.catalogItem.getCatname() : "");
        } else if (nvaigateBase == 2) {
            setTitle(articleItem != null ? articleItem.getTitle() : "");
        } else if (nvaigateBase == 3) {
            setTitle("");
        }
    }

    /**
     * navId comes from the "catalog" extra's catid, else from the "navigate_id" extra, else "".
     * For example, with no catalog extra and navigate_id "12", navId is "12". ca is never null by
     * the time navId is read.
     */
    protected void getVideoDetail() {

        CatalogItem ca = getIntent().getParcelableExtra("catalog");
        if (ca == null) {
            ca = new CatalogItem();
            String navigation = getIntent().getStringExtra("navigate_id");
            if (navigation == null) {
                navigation = "";
            }
            ca.setCatid(navigation);
        }
        String navId = "";
        if (ca != null) {
            navId = ca.getCatid();
        }
        UserInfo user = UserInfo.getUserInfo(getBaseContext());
        // The article id is sent as a string together with mark; the reply arrives asynchronously
        // through reciveVideoDetail, not as a return value.
        videoDetailControl.getVideoDetail("" + articleItem.getId(), navId, user.getUserid(), mark);


    }

    /**
     * The share panel is closed first and back then still goes on. If the share panel is open
     * while in fullscreen, one press both closes the panel and leaves fullscreen.
     */
    @Override
    public void onBackPressed() {
        if (shareWrap.isShowing()) {
            shareWrap.dismiss();
            isOutView = false;
        }

        if (vrPlayer.isFullScreen()) {
            vrPlayer.onBackPressed();
        } else {
            finish();
        }

    }

    boolean isOutView = false;


    /**
     * super.finish runs first and the teardown follows. Each step checks for null because finish
     * can run after onCreate returned early.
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


        if (videoDetailControl != null) {
            videoDetailControl.dispose();
            videoDetailControl = null;
        }

        // After unregistering, late detail replies and login or playback events no longer reach
        // this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (newsDetailInvoker != null) {
            newsDetailInvoker.destory();
        }

        // One catch covers both steps, so if unregisterReceiver throws, the fragment removal in
        // the same block is skipped.
        try {
            unregisterReceiver(powerStateReciver);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        } catch (Exception e) {

        }

       // The player is released last, after the fragment that works with it has been removed.
       if (vrPlayer!=null){
           vrPlayer.release();
       }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveVideoDetail(VideoDetailEvent<List<AppVideoAdItem>, ArticleItemReciver> event) {
        // Accepts only events whose otherData is this activity's own mark object, including a
        // failed parse. The == compares references, so only the exact object passed in
        // getVideoDetail matches.
        if (event.getData().otherData == mark) {

            success(event.getData());
        }

    }

    /**
     * A failed state or a null article skips the update, but the integral counter is started on
     * every call, failures included.
     */
    @Override
    public void success(ArticleItemReciver articleItemReciver) {
        if (articleItemReciver.state) {
            if (articleItemReciver.articleItem != null) {
                articleItem = articleItemReciver.articleItem;
                sendExposureEvent();
                refreshBottomStyle(articleItemReciver.articleItem, 1);
                UserRecommend.addItemKeyWord(articleItem, this);

                articleItem.mShowSwitch=showSwitch;

                // On later replies, such as after login or an article switch, the fragment already
                // attached is given the new article, since initDetailFragment returns early once
                // hadAdded is true.
                if (hadAdded){
                    fragment.setArticleItem(articleItem);
                }

                initDetailFragment(articleItemReciver, true);
                // Replaces the player's item with the bit rates parsed from the new article's
                // video JSON.
                setVideoContent(articleItem.getVideo());
            }
        }
        startAddIntegralCounter();
    }

    /**
     * 开始计算累计增加积分计数器
     */
    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) {

                }
            }
        });
    }


    /**
     * Hides the placeholder rows and the error view together.
     */
    public void hiddBroccoliLayout() {
        broccoliLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);

    }


    /**
     * Each entry of the address list becomes one bit rate, and entries with an empty url are
     * skipped. For example, [{"title":"HD","url":"a"},{"title":"SD","url":""}] gives only "HD". A
     * null or malformed video string throws before addVideoItem, so the player keeps its previous
     * item and the error is only logged.
     */
    private void setVideoContent(String video) {

        try {
            JSONObject videoObject = new JSONObject(video);
            String eccode = videoObject.optString("cdnConfigEncrypt");
            //视频封面
            String bigImg = videoObject.optString("poster", "");

            //视频地址相关封装类
            JSONArray addressList = VideoAddressGet.getAddress(videoObject);


            // mp4Data keeps the JSON text of the address list and stays unchanged when the list is
            // null.
            if (addressList != null) {
                mp4Data = addressList.toString();
            }

            XVideoItem mXVideoItem = new XVideoItem(articleItem.getTitle());

            //码率列表
            for (int i = 0; addressList != null && i < addressList.length(); i++) {
                JSONObject address = addressList.optJSONObject(i);
                String videoUrl = address.optString("url");
                String title = address.optString("title");
                if (!TextUtils.isEmpty(videoUrl)) {
                    mXVideoItem.getBitRates().add(new XVideoBitRate(title, videoUrl, null));
                }
            }
            vrPlayer.addVideoItem(mXVideoItem, true);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Makes sure the detail fragment is attached only once per activity.
     */
    boolean hadAdded = false;

    /**
     * commitAllowingStateLoss keeps a reply that arrives after the activity state was saved from
     * throwing; the fragment replaces whatever is already in vodBottomContent.
     */
    protected void initDetailFragment(ArticleItemReciver articleItemReciver, boolean appfacBuy) {
        if (hadAdded){
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", articleItemReciver.articleItem);
        bundle.putParcelable("catalog", catalogItem);
        bundle.putBoolean("appfacBuy", appfacBuy);
        bundle.putParcelableArrayList("components", articleItemReciver.components);

        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vodBottomContent, fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        hadAdded = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reports a read of this article with type 1. On success it logs the virtual increment and
     * posts the read count; on failure it logs an increment of 1.
     */
    public void readStatus() {
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, readDataReciver.virtualIncrement);
                Message msg = new Message();
                msg.what = 100;
                // The long read count is cast to int, so values beyond the int range wrap.
                msg.arg1 = (int) readDataReciver.reads;
                // By the time the 2-second delay ends, onCreate has created the fragment that
                // handleMessage updates.
                handler.sendMessageDelayed(msg, 2000);
            }

            @Override
            public void fault(Object msg) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
            }
        });
        readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
    }

    /**
     * what 0 is ignored. what 100 updates the fragment's read count and then reaches the obj
     * check, where a null obj returns. Any message whose obj is an ArticleItem with a different id
     * turns on autoplay and loads that article; a same-id item, or an obj that fails the cast,
     * changes nothing.
     */
    protected class RecommendClickHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                return;
            } else if (msg.what == 100) {
                //更新阅读
                fragment.setVideoReades(msg.arg1);
            }

            try {
                ArticleItem item = (ArticleItem) msg.obj;
                if (item == null) {
                    return;
                }
                if (articleItem.getId() == item.getId()) {
                    return;
                }
                vrPlayer.setAutoPlay(true);
                articleItem = item;
                getVideoDetail();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * onStart and onStop report read enter and read exit with the article's id, domain, URL, title
     * and content, so a screen that goes to the background records an exit and later a new enter.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (articleItem != null) {
            UserInfo user = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readEnter(user, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()),
                    articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (articleItem != null) {
            UserInfo user = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(user, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()),
                    articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }


    /**
     * The detail request includes the user id, so it is fetched again after a login that left the
     * user logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        if (UserInfo.getUserInfo(this).isLogin()) {
            getVideoDetail();
        }
    }



    /**
     * Each call replaces the click listener. A tap retries the request when hasNetWork is true and
     * shows the network dialog otherwise.
     */
    @Override
    public void noNetwork() {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setOnClickListener(v -> {
            if (hasNetWork) {
                getVideoDetail();
            } else {
                this.showNetWorDialog();
            }
        });
    }


    /**
     * Runs once per opened comment, since commentIsOpen is cleared here. Playback is restarted
     * only when the state recorded at lifecycle pause is 1, 2 or 3 and the activity is not
     * finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (vrPlayer != null && !isFinish && commentIsOpen) {
            commentIsOpen = false;
            if (vrPlayer.getPlayStateAtLifecycleOwnerPause() == 3
                    || vrPlayer.getPlayStateAtLifecycleOwnerPause() == 1
                    || vrPlayer.getPlayStateAtLifecycleOwnerPause() == 2
            ) {
                vrPlayer.start();
            }
        }
    }

    /**
     * A NotifyMicroEvent with play true resumes the player and any other value pauses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restorePause(NotifyMicroEvent notifyMicroEvent) {
        if (vrPlayer != null) {
            if (notifyMicroEvent.getPlay()) {
                vrPlayer.resume();
            } else {
                vrPlayer.pause();
            }
        }
    }

    /**
     * A failed request makes no change to the screen here.
     */
    @Override
    public void fault(Object msgObj) {

    }

    PowerStateReciver powerStateReciver;
}
