/*
 * Drives a live audio detail screen in a half layout: onCreate registers a local receiver for
 * "PlayAction" and "ToggleAction", then asks NewsDetailInvoker for the article.
 * AudioDetailCallBack fills the views, then either plays the stream from optUrl at once or leaves
 * playback to the pay flow, which later calls onPaidAudio. The program list overlay is built
 * lazily: showStreamLine goes through initProgramList and showOrHide, which fetches the list, and
 * ProgramListCallBack calls showStreamLine again to reveal it. Picking a replay item requests a
 * time-ranged playback URL, while a live item restarts the base url. finish and onDestroy share
 * the receiver's registed flag so it is unregistered once.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.MusicEntity;
import com.torvarex.audioserver.TaskAudioConfig;
import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.zalsatia.media.player.utils.auth.AuthMode;
import com.zalsatia.media.player.utils.auth.URLAuth;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.broadcast.LiveReplayBroadcast;
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveProgramTable;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker;
import com.fenralia.app.newsmodule.view.BaseSpiderView;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own broadcast handler: handleItem serves LiveReplayHandle, and toggle and
 * onToggleClick serve ToggleHandle.
 */
public class AudioLiveDetailActivityHalf extends BaseAudioActivityHalf implements LiveReplayBroadcast.LiveReplayHandle,
        LiveReplayBroadcast.ToggleHandle{

    /**
     * Three states matter to showStreamLine: null means the list has not been fetched yet, empty
     * means it was fetched with no items or the fetch failed, and non-empty means the overlay can
     * be shown.
     */
    protected List<LiveProgramListReciver.ProgramWeekItem> programListItems;
    protected VideoLiveProgramListInvoker liveProgramListInvoker;
    protected ProgramListCallBack programListCallBack;
    protected AudioLiveProgramTable audioLiveProgramTable;
    protected NewsDetailInvoker newsDetailInvoker;
    protected AudioDetailCallBack audioDetailCallBack;
    protected View programView;
    /**
     * Loaded once by initAnimation; showOrHide and the close listeners use it, so initAnimation
     * has to run before them, as showStreamLine ensures.
     */
    private Animation showAnimation;
    /**
     * The first showOrHide attaches the overlay hidden, commits the fragment and starts the fetch;
     * later calls only re-show it with the animation.
     */
    private boolean firstOpen = true;
    /**
     * First stream URL from the audio JSON; it stays the base for both restarting live play and
     * requesting replay URLs.
     */
    protected String url;
    protected LiveReplayBroadcast liveReplayBroadcast;
    /**
     * Epoch milliseconds of the program being replayed; both are reset to 0 when play returns to
     * live.
     */
    protected long startLong = 0, endLong = 0;
    protected LivePlayBackUrlReciver livePlayBackUrlReciver;
    protected LiveMediaPlayBackInvoker liveMediaPlayBackInvoker;
    /**
     * Shared by every place that adds programView to the decor view, so the overlay fills the
     * window.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a chat room, the stream line button becomes a 27 by 31 dp program-list icon with
        // no text, and the loop mode button is hidden.
        if(!hasChatRoom()){
            ViewGroup.LayoutParams liveProgramListLayoutParam = streamLineBtn.getLayoutParams();
            // With density 2.0, dp2px gives 27 * 2 + 0.5 = 54.5 and intValue yields 54.
            liveProgramListLayoutParam.width = dp2px(this,27).intValue();
            liveProgramListLayoutParam.height = dp2px(this,31).intValue();
            streamLineBtn.setLayoutParams(liveProgramListLayoutParam);
            streamLineBtn.setText("");
            streamLineBtn.setBackgroundResource(R.drawable.icon_program);
            loopModeBtn.setVisibility(View.GONE);
        }
        // The receiver is registered before the detail request, so play and toggle broadcasts are
        // handled from creation on.
        initBroad();
        audioDetailCallBack = new AudioDetailCallBack();
        newsDetailInvoker = new NewsDetailInvoker(audioDetailCallBack);
        livePlayBackUrlReciver = new LivePlayBackUrlReciver();
        liveMediaPlayBackInvoker = new LiveMediaPlayBackInvoker(livePlayBackUrlReciver);
        getAudioDetail();
        onPageStart();
    }

    @Override
    public void finish() {
        super.finish();
        // If audio is still playing, a task config of false, 0, 0 is saved under this article id
        // when a task is playing, and the floating window is shown; otherwise the read-news window
        // is hidden.
        if (apsKit.isPlaying()) {
            if (apsKit.isTaskPlaying()) {
                TaskAudioConfig taskAudioConfig = new TaskAudioConfig(false, 0, 0);
                APSHelper.saveTaskConfig(articleItem.getId() + "", taskAudioConfig);
            }
            sendShowFloaWinMsg();
        } else KillMusicUtils.hideReadNewsWin();

        if (liveProgramListInvoker != null){
            liveProgramListInvoker.destory();
        }
        liveProgramListInvoker = null;

        if (newsDetailInvoker != null){
            newsDetailInvoker.destory();
        }
        newsDetailInvoker = null;
        // Clearing registed first stops onDestroy from unregistering the same receiver a second
        // time.
        if (liveReplayBroadcast != null && liveReplayBroadcast.registed) {
            liveReplayBroadcast.registed = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(liveReplayBroadcast);
        }
    }

    @Override
    public void toggle() {
        apsKit.toggle();
    }

    private void startAddIntegralCounter(){
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) return;
                // The study flag maps to "1" only when it equals "1"; any other value, null
                // included, sends "0".
                Addintegral.addintegral(AudioLiveDetailActivityHalf.this, articleItem.getId(), 2, !"1".equals(articleItem.getMovie().getIsStudyContent()) ? "0":"1", articleItem);
            }
        });
    }
    @Override
    protected void onPaidAudio(String url) {
        // After payment the returned URL replaces the audio field and is parsed like the free
        // case.
        articleItem.setAudio(url);
        optUrl();
    }
    protected void optUrl() {
        // The audio field is JSON with the ANDROID array preferred over PC. For
        // {"ANDROID":[{"url":"a"}]} url becomes "a" and play starts. With neither key, or on a
        // parse error, an error toast appears; an empty array plays nothing and shows no toast.
        try {
            JSONObject json = new JSONObject(articleItem.getAudio());
            // Kept for handleItem, which builds the replay auth mode from it.
            cdnEncrypt = json.optString("cdnConfigEncrypt");
            JSONArray array = null;
            if (json.has("ANDROID")) {
                array = json.optJSONArray("ANDROID");
            } else if (json.has("PC")) {
                array = json.optJSONArray("PC");
            }
            if (array == null) {
                ToastUtil.show(this, R.string.noraml_newserror);
                return;
            }
            if (array.length() > 0) {
                url = array.optJSONObject(0).optString("url");
                startPlay(url, articleItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage() + "");
            ToastUtil.show(this, R.string.noraml_newserror);
        }
    }

    void initAnimation() {
        if (showAnimation != null) return;
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_audio_program_animation);
    }
    void showOrHide() {
        // The first open attaches the overlay GONE so nothing shows until the list arrives. Trace:
        // showStreamLine with a null list calls initProgramList, then this branch calls
        // getProgramList; on success showStreamLine runs again, finds items, and the else branch
        // makes the overlay visible.
        if (firstOpen) {
            ViewGroup root = (ViewGroup) getWindow().getDecorView();
            if (programView.getParent() == null) {
                programView.setVisibility(View.GONE);
                root.addView(programView, layoutParams);
            }
            firstOpen = false;
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", articleItem);
            audioLiveProgramTable.setArguments(bundle);
            audioLiveProgramTable.setOnCloseBtnClickListenser(v -> {
                showAnimation.cancel();
                ((ViewGroup) programView.getParent()).removeView(programView);
            });

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.audioLiveProgram, audioLiveProgramTable);
            transaction.show(audioLiveProgramTable);
            // Runs the transaction at once instead of queuing it, and the state-loss variant does
            // not throw if the instance state was already saved.
            transaction.commitNowAllowingStateLoss();
            // Tapping the overlay outside the table closes it by detaching it.
            programView.setOnClickListener(v -> {
                showAnimation.cancel();
                ((ViewGroup) programView.getParent()).removeView(programView);
            });
            getProgramList();
        } else {
            // Detaching and re-adding puts the overlay on top of the decor view's other children
            // before it becomes visible and the animation restarts.
            ViewGroup parent = (ViewGroup) programView.getParent();
            if (parent != null) {
                parent.removeView(programView);
            }
            programView.setVisibility(View.VISIBLE);
            ViewGroup viewById = (ViewGroup) getWindow().getDecorView();
            if (programView.getParent() == null) {
                viewById.addView(programView, layoutParams);
            }
            showAnimation.reset();
            programView.startAnimation(showAnimation);
        }
    }
    protected void initProgramList() {
        // The fragment and overlay are created once; programListItems is reset to null only here,
        // together with them.
        if (programView == null) {
            programListItems = null;
            audioLiveProgramTable = new AudioLiveProgramTable();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fullScreen",false);
            audioLiveProgramTable.setArguments(bundle);
            programView = LayoutInflater.from(this).inflate(R.layout.aappfactory_audioliveprogram_popwin_half, null);
        }
    }

    protected void initBroad() {
        liveReplayBroadcast = new LiveReplayBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlayAction");
        filter.addAction("ToggleAction");
        liveReplayBroadcast.registed = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(liveReplayBroadcast, filter);
        // Handlers are set right after registration, on the same call path.
        liveReplayBroadcast.liveReplayHandle = this;
        liveReplayBroadcast.setToggleHandle(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an attached overlay and only leaves the screen when none is shown.
        if (programView != null && programView.getParent() != null) {
            showAnimation.cancel();
            ((ViewGroup) programView.getParent()).removeView(programView);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected List<View> getPaidViews() {
        // The seekbar is the only view returned as gated by payment.
        List<View> views = new ArrayList<>();
        views.add(seekbar);
        return views;
    }

    protected void getAudioDetail() {
        // Skipped once finishing; the category id stays empty when there is no catalog item.
        if (isFinish) return;
        String categoryId = "";
        if (catalogItem != null) {
            categoryId = catalogItem.getCatid();
        }
        newsDetailInvoker.getArticleById(articleItem.getId() + "", categoryId);
    }

    protected void getProgramList() {
        // The callback and invoker are created on the first fetch and reused; finish destroys the
        // invoker and nulls it.
        if (programListCallBack == null) {
            programListCallBack = new ProgramListCallBack();
            liveProgramListInvoker = new VideoLiveProgramListInvoker(programListCallBack);
        }
        liveProgramListInvoker.getLiveVideoProgramList(articleItem);
    }


    @Override
    public void handleItem(ProgramListItem item) {
        try {
            // Only REPLAY and LIVE items act; items in other states are ignored. Any exception,
            // for example from date parsing, is only printed, and playback is left unchanged.
            if (ProgramListItem.GuideItemState.REPLAY == ProgramListItem.getItemState(item)) {
                Date startDate = DateParse.parseDate(item.getStarttime(),null);
                Date endDate = DateParse.parseDate(item.getEndtime(),null);
                AuthMode authMode = URLAuth.EncrptMode(cdnEncrypt,
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                startLong = startDate.getTime();
                endLong = endDate.getTime();
                // An empty auth code is sent when EncrptMode returns null; the result arrives in
                // LivePlayBackUrlReciver.
                liveMediaPlayBackInvoker.getLiveUrlPlayBackUrl(url, authMode != null ? authMode.getCode() : "", startLong, endLong);
            } else if (ProgramListItem.GuideItemState.LIVE == ProgramListItem.getItemState(item)) {
                startLong = 0;
                endLong = 0;
                apsKit.resetSourceAndPlayer();
                startPlay(url, articleItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPlay(String url, ArticleItem item) {
        // Album and singer are set empty; the title comes from the article.
        MusicEntity musicEntity = new MusicEntity(item.getTitle(), url);
        musicEntity.setAlbum("");
        musicEntity.setSinger("");
        apsKit.setData(musicEntity);
    }

    class LivePlayBackUrlReciver implements DataInvokeCallBack<BaseMessageReciver> {
        @Override
        public void success(BaseMessageReciver reciver) {
            Log.w(TAG, "LivePlayBackUrlReciver success");
            // A false state is ignored silently. The replay URL is local and does not overwrite
            // the url field, so a later LIVE item can still go back to the live stream.
            if (reciver.state) {
                JSONObject data = reciver.orginData.optJSONObject("data");
                if (data != null && !TextUtils.isEmpty(data.optString("url"))) {
                    String url = data.optString("url");
                    apsKit.resetSourceAndPlayer();
                    startPlay(url, articleItem);
                } else {
                    ToastUtil.show(AudioLiveDetailActivityHalf.this, R.string.getplaybackurlerror);
                }

            }
        }

        @Override
        public void fault(Object errormsg) {
            Log.w(TAG, "LivePlayBackUrlReciver fault");
            ToastUtil.show(AudioLiveDetailActivityHalf.this, R.string.getplaybackurlerror);
        }
    }

    class ProgramListCallBack implements DataInvokeCallBack<LiveProgramListReciver> {
        @Override
        public void success(LiveProgramListReciver reciver) {
            // A null list becomes empty, so the empty check below covers both cases; items go to
            // the fragment before showStreamLine reveals the overlay.
            programListItems = reciver.programListItems;
            if (programListItems == null) {
                programListItems = new ArrayList<>();
            }
            if (programListItems.size() == 0) {
                ToastUtil.showCustomView(AudioLiveDetailActivityHalf.this, R.string.no_audioprogramlist);
                // Returns before showStreamLine, so the hidden overlay is detached first.
                if (programView != null && programView.getParent() != null) {
                    ((ViewGroup) programView.getParent()).removeView(programView);
                }
                return;
            }
            if (audioLiveProgramTable != null) {
                audioLiveProgramTable.success(reciver);
            }
            showStreamLine();
        }

        @Override
        public void fault(Object errormsg) {
            // A failure leaves an empty list, so the hidden overlay is detached and showStreamLine
            // only shows the no-list toast. Later calls also only toast and never fetch again.
            if (programListItems == null) {
                programListItems = new ArrayList<>();
            }
            Log.w(TAG, "get audio live programlist failed:" + errormsg);
            if (programListItems.size() == 0 && programView != null && programView.getParent() != null) {
                ((ViewGroup) programView.getParent()).removeView(programView);
            }
            showStreamLine();
        }
    }
    /**
     * Hook called before articleItem is replaced, so overrides still see the old item next to the
     * new reciver.
     */
    protected void onAudioDetailCallBack(ArticleItemReciver reciver){
    }
    class AudioDetailCallBack implements DataInvokeCallBack<ArticleItemReciver> {
        @Override
        public void success(ArticleItemReciver reciver) {
            // Free items (empty goods id) show the paid view and play right away through optUrl;
            // paid items leave playback to the pay util and onPaidAudio. The integral counter and
            // medal statistics start in both cases.
            if (reciver.state) {
                onAudioDetailCallBack(reciver);
                articleItem = reciver.articleItem;
                if (TextUtils.isEmpty(articleItem.getSummary())) {
                    setCl_lyaoutVisiable(View.GONE);
                } else {
                    setCl_lyaoutVisiable(View.VISIBLE);
                    audioDes.setText(articleItem.getSummary());
                }

                // The hit count is formatted by toTenThousand and the play-count suffix is
                // appended.
                tvPlayCount.setText(StringUtils.toTenThousand(articleItem.getHitCount_format()) + "播放");
                if (TextUtils.isEmpty(articleItem.getAuthor())) {
                    tvAuthor.setVisibility(View.GONE);
                } else {
                    tvAuthor.setVisibility(View.VISIBLE);
                    tvAuthor.setText(articleItem.getAuthor());
                }
                tvPublishData.setText(articleItem.getPublishdate_format());

                if (articleItem.getSpider() != null) {
                    ((BaseSpiderView) (findViewById(R.id.spiderView))).setDate(articleItem);
                }
                FunKt.load(logoView, articleItem.getLogo(), 10, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), null);
                refreshBottomStyle(reciver.articleItem,1);
                UserRecommend.addItemKeyWord(articleItem, AudioLiveDetailActivityHalf.this);

                if (TextUtils.isEmpty(articleItem.getGoodsID())) {
                    normalPayUtil.showPaidView();
                    optUrl();
                } else {
                    normalPayUtil.judgeShowPayView(articleItem);
                }
                startAddIntegralCounter();
                AddMedalStatistics.addMedalStatistics(AudioLiveDetailActivityHalf.this);
            } else {
                ToastUtil.show(AudioLiveDetailActivityHalf.this, R.string.noraml_newserror);
            }

            // The skeleton and error views are hidden whether or not the state was true.
            broccoliLayout.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
        }

        @Override
        public void fault(Object errormsg) {
            // Only toasts; the skeleton and error views keep their current visibility.
            ToastUtil.show(AudioLiveDetailActivityHalf.this, R.string.noraml_newserror);
        }
    }
    @Override
    public void onToggleClick() {

    }
    @Override
    protected void showStreamLine(){
        initAnimation();
        if(programListItems == null){
            ToastUtil.showCustomView(this,R.string.isinvoke_audioprogramlist);
            initProgramList();
            showOrHide();
        } else {
            if(programListItems.size()==0){
                ToastUtil.showCustomView(this,R.string.no_audioprogramlist);
            } else  {
                showOrHide();
            }
        }
    }

    /**
     * 阅读时长统计
     */
    @Override
    protected void onStart() {
        // Read entry is reported only when an article is present; onStop reports the matching exit
        // with the same fields.
        super.onStart();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if(articleItem!=null){
            AcquisitionManager.getInstance().readEnter(
                    userInfo,
                    articleItem.getId()+"",
                    DomainUtil.getDomain(articleItem.getUrl()),
                    articleItem.getUrl(),
                    articleItem.getTitle(),
                    articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if(articleItem!=null)
            AcquisitionManager.getInstance().readExit(
                    userInfo,
                    articleItem.getId()+"",DomainUtil.getDomain(articleItem.getUrl()),
                    articleItem.getUrl(),
                    articleItem.getTitle(),
                    articleItem.getContent());
    }

    private Float dp2px(Context context, int value) {
        // Adding 0.5 makes the later intValue round to the nearest pixel instead of truncating.
        final float scale = context.getResources().getDisplayMetrics().density;
        return value * scale + 0.5f;
    }

    @Override
    public void noNetwork() {
        mErrorView.setVisibility(View.VISIBLE);
        emptyTipsText.setText("网络请求失败，请点击重试");
        // Retry fetches the detail again when the network is available; otherwise the network
        // dialog is shown.
        mErrorView.setOnClickListener(v -> {
            if (hasNetWork) {
                getAudioDetail();
            } else {
                showNetWorDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if finish has not already done so, as the registed flag shows.
        if (liveReplayBroadcast != null && liveReplayBroadcast.registed) {
            liveReplayBroadcast.registed = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(liveReplayBroadcast);
        }
        super.onDestroy();
    }

    public boolean hasChatRoom(){
        // Returns false here, so onCreate always takes the program-icon branch for this class; the
        // method is public and can be overridden.
        return false;
    }
}
