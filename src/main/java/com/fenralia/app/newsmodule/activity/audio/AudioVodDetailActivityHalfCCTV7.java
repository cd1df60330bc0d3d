/*
 * Runs a half-screen audio detail page on top of BaseAudioActivityHalfCCTV7. It fetches the
 * article detail through a NewsDetailInvoker, parses the article's audio JSON into quality choices
 * and passes the chosen URL to the player handle apsKit. When audioType is 2 the page works as an
 * album: it loads the program list, recommendations and anchors, and per-track details come
 * through a second invoker keyed by the current music id. Loop, speed index and quality index are
 * restored from a saved task config at start and written back in finish while a task is still
 * playing. The speed and quality pop-ups share audioBottomPopWin, and the selected index fields
 * are read by both the adapters and the player code.
 */
package com.fenralia.app.newsmodule.activity.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.MusicEntity;
import com.torvarex.audioserver.TaskAudioConfig;
import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.lzf.easyfloat.EasyFloat;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.widget.EmbedRecyclerView;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.Spider;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.model.AudioDetailAnchorListBean;
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.AddPlayDurationUtils;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.quanzi.model.BaseDataBean;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.liteav.demo.superplayer.model.entity.AlbumDetail;
import com.tencent.liteav.demo.superplayer.model.entity.AlbumRecommend;
import com.tencent.liteav.demo.superplayer.model.entity.PublishArticlePage;
import com.utils.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class AudioVodDetailActivityHalfCCTV7 extends BaseAudioActivityHalfCCTV7 {
    /**
     * Created only in album mode when an articleId extra is present; getRecommendListData fills it
     * with at most six items.
     */
    private GridAudioAlbumRecommendAdapter audioAlbumRecommendAdapter;
    /**
     * Set by showMusicData whenever the shown article carries a Spider, and copied back onto
     * articleItem there.
     */
    private Spider mSpider;
    private String mContent;
    private EmbedRecyclerView rvAnchor;
    private AudioAnchorListAdapter audioAnchorListAdapter;
    /**
     * Created on the first showStreamLine call and reused after that.
     */
    private AudioStreamLineAdaptor bitRateAdapter;
    /**
     * Result goes to AudioDetailCallBack(false), which hands a successful response to
     * setDataFromNet.
     */
    private NewsDetailInvoker newsDetailInvoker;
    /**
     * Result goes to AudioDetailCallBack(true), which hands the response to setItemData; used for
     * album tracks keyed by the current music id.
     */
    private NewsDetailInvoker itemDetailInvoker;
    /**
     * 音质地址集合
     */
    private List<String> bitRateUrls = new ArrayList<>();
    /**
     * Parallel to bitRateUrls: optPlayUrl adds a title and its URL together, so index i of one
     * list matches index i of the other.
     */
    private List<String> bitRateTitles = new ArrayList<>();
    /**
     * Labels in the same order as the cases of setSpeed, so a row position in the speed pop-up is
     * used directly as speedIndex.
     */
    private List<String> speedList = new ArrayList<>();
    /**
     * Label read from speedIv on every click; it is the speed before a change and goes into the
     * speed report as the old value.
     */
    private String speed = "1.0X";
    private boolean isLoop = false;
    /**
     * Default 3 is the 1.0 case in setSpeed; a saved task config can overwrite it in
     * setAudioPlayInfo.
     */
    private int speedIndex = 3;
    /**
     * Index into bitRateUrls and bitRateTitles; optPlayUrl resets it to 0 when it does not fit the
     * parsed list.
     */
    private int bitRateIndex = 0;
    /**
     * Created on the first program-view click and kept, so its item listener is attached once.
     */
    private AudioAlbumProgramWinX audioAlbumProgramWin;
    private RecyclerView recommendRecyclerView;
    protected List<ArticleItem> audioList = new ArrayList<>();
    /**
     * Set to the current time in setDataFromNet when a reload returns the same article id as the
     * one already shown.
     */
    long mTyReportStartTime = 0;
    /**
     * Written in realFinish, and only when a start time was recorded.
     */
    long mTyReportEndTime = 0;
    private Long launchTimeLong = 0L;
    /**
     * Built from the launching intent; finish passes it the current article so play duration is
     * recorded before the page closes.
     */
    private AddPlayDurationUtils addPlayDuration;
    //手动退出
    boolean closeFlag = false;

    /**
     * Depends on super.onCreate having set up the shared views, articleItem, audioType and apsKit,
     * because everything below reads them. Settings are restored first, then album widgets are
     * wired, then the detail request is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before finish can run, since finish calls it whenever it is non-null.
        addPlayDuration = new AddPlayDurationUtils(getApplicationContext(), getIntent());
        speedIv.setVisibility(View.VISIBLE);
        speedIv.setOnClickListener(this);
        launchTimeLong = System.currentTimeMillis();
        // Reads articleItem's id to look up the saved config and applies the speed at once, so
        // articleItem must already be set.
        setAudioPlayInfo();
        // false routes the response to setDataFromNet (main article); true routes it to
        // setItemData (album track).
        newsDetailInvoker = new NewsDetailInvoker(new AudioDetailCallBack(false));
        itemDetailInvoker = new NewsDetailInvoker(new AudioDetailCallBack(true));
        seekBack15 = findViewById(R.id.seekBack15);
        seekForward15 = findViewById(R.id.seekForward15);
        seekBack15.setEnabled(true);
        seekForward15.setEnabled(true);
        lastAudio = findViewById(R.id.lastAudio);
        nextAudio = findViewById(R.id.nextAudio);
        //是否是音频专辑模式
        audioAlbumProgramAdapter = new AudioAlbumProgramAdapter();
        if (audioType == 2) {
            programView.setVisibility(View.VISIBLE);
            lastAudio.setVisibility(View.VISIBLE);
            nextAudio.setVisibility(View.VISIBLE);
            nextAudio.setOnClickListener(this);
            lastAudio.setOnClickListener(this);
            // Album mode needs these extras: albumId and orderDir drive the program list,
            // articleId drives recommendations and anchors.
            String articleId = getIntent().getStringExtra("articleId");
            String albumId = getIntent().getStringExtra("albumId");
            String orderDir = getIntent().getStringExtra("orderDir");
            getDirectoryList(albumId, orderDir);
            programView.setOnClickListener(this);
            // The summary area is not used in album mode; track details are shown through
            // setItemData instead.
            summaryLayout.setVisibility(View.GONE);
            // Without an articleId no recommendation grid or anchor list is set up, and
            // recommendRecyclerView and rvAnchor stay null.
            if (articleId != null){
                getRecommendListData(articleId);
                recommendRecyclerView = findViewById(R.id.recommendRecyclerView);
                // Kept hidden until getRecommendListData returns at least one item.
                recommendRecyclerView.setVisibility(View.GONE);
                recommendRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                // Three columns with dimen12 spacing; the third argument also applies spacing at
                // the outer edges.
                GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.dimen12), true);
                recommendRecyclerView.addItemDecoration(gridSpacingItemDecoration);
                audioAlbumRecommendAdapter = new GridAudioAlbumRecommendAdapter();
                recommendRecyclerView.setAdapter(audioAlbumRecommendAdapter);
                audioAlbumRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Marks the exit as user-triggered, so finish stops playback and closes
                        // instead of leaving the floating window.
                        closeFlag = true;
                        AlbumRecommend albumRecommend = audioAlbumRecommendAdapter.getData().get(position);
                        ArticleItem articleItemRecommend = new ArticleItem();
                        // The recommended album is opened as a type 35 item, using the article id
                        // linked to the recommendation.
                        articleItemRecommend.setType(35);
                        articleItemRecommend.setId(albumRecommend.getRelaArticleId());
                        NewsItemClickUtils.OpenItemNewsHandle(AudioVodDetailActivityHalfCCTV7.this, 35, articleItemRecommend, catalogItem);
                        AudioVodDetailActivityHalfCCTV7.this.finish();
                    }
                });

                rvAnchor = findViewById(R.id.rv_audio_detail_anchor);
                rvAnchor.setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(this,
                        true));
                audioAnchorListAdapter = new AudioAnchorListAdapter();
                rvAnchor.setAdapter(audioAnchorListAdapter);
                initAnchorData(articleId);
                audioAnchorListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        AudioDetailAnchorListBean item = (AudioDetailAnchorListBean) adapter.getItem(position);
                        Intent anchorIntent = new Intent();
                        // The anchor works page is started by class name string, not by class
                        // reference.
                        anchorIntent.setClassName(AudioVodDetailActivityHalfCCTV7.this, "com.fenralia.app" + ".newsmodule.activity.audio.AudioAnchorWorksActivity");
                        // Each value is concatenated with "" so a null field is sent as the text
                        // "null" rather than a missing extra.
                        anchorIntent.putExtra("anchorId", item.getId() + "");
                        anchorIntent.putExtra("anchorName", item.getNickname() + "");
                        anchorIntent.putExtra("anchorAvatar", item.getAvatar() + "");
                        anchorIntent.putExtra("anchorPlayCount", item.getArticleHitCount() + "");
                        startActivity(anchorIntent);
                    }
                });
            }
        } else {
            programView.setVisibility(View.GONE);
        }
        // Type 1 hides the speed control, shows 00:00 as the length and fills the seek bar; other
        // types get the 15-second seek buttons.
        if (audioType == 1) {
            speedIv.setVisibility(View.GONE);
            tvMax.setText("00:00");
            seekbar.setProgress(100);
        } else {
            seekBack15.setOnClickListener(this);
            seekForward15.setOnClickListener(this);
        }
        // Starts the main detail request; its callback fills the page and, outside album mode,
        // sets the play URL.
        getAudioDetail();
        onPageStart();
        AddMedalStatistics.addMedalStatistics(this);
        // Only touch start and stop are handled: the positions taken there decide the reported
        // direction.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startPos = apsKit.getCurrentPosition();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Equal or later position is reported as forward, earlier as backward; for example
                // start 30000 ms and stop 12000 ms is backward, both formatted by stringForTime.
                stopTouchPos = apsKit.getCurrentPosition();
                String playType = stopTouchPos >= startPos ? "拖动音频进度条（快进）" : "拖动音频进度条（快退）";
                TXReportManager.getInstance().app_jhapp_content_detail_interact(playType, null, null,
                        articleItem, 0L, null, null, null, null, null, null, PlayerUtils.stringForTime((int) startPos), PlayerUtils.stringForTime((int) stopTouchPos));
            }
        });
    }

    /**
     * Called only from the album block after rvAnchor is assigned. The title and list are shown
     * only for a non-empty "data" array; a missing array, an empty list, a parse exception or a
     * request error all hide both.
     */
    private void initAnchorData(String articleId) {
        // Runs the request off the main thread and delivers results on the main thread, where the
        // views are changed.
        DataInvokeUtil.getLanmeLorApi().getAnchorList(articleId).
                subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()). //主线程处理
                subscribe(new Observer<JSONObject>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            //onNext不一定会被调用，有可能是onComplete或onError
            @Override
            public void onNext(JSONObject response) {
                try {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        String jsonObject = data.toString();
                        // Converts the JSON array text into beans; any failure here lands in the
                        // catch below and hides the anchor section.
                        List<AudioDetailAnchorListBean> articleItems = FunKt.jsonToArrayList(jsonObject, AudioDetailAnchorListBean.class);
                        if (articleItems.size() > 0) {
                            findViewById(R.id.tv_audio_detail_anchor).setVisibility(View.VISIBLE);
                            rvAnchor.setVisibility(View.VISIBLE);
                            audioAnchorListAdapter.setNewData(articleItems);
                        } else {
                            findViewById(R.id.tv_audio_detail_anchor).setVisibility(View.GONE);
                            rvAnchor.setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.tv_audio_detail_anchor).setVisibility(View.GONE);
                        rvAnchor.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.tv_audio_detail_anchor).setVisibility(View.GONE);
                    rvAnchor.setVisibility(View.GONE);
                }
            }

            //告诉观察者，我任务发射完了。也就是说，不会调用onNext()发射数据了
            @Override
            public void onComplete() {

            }

            //请求异常，请求结果异常都会走此方法。异常信息在Throwable 中
            @Override
            public void onError(Throwable e) {
                findViewById(R.id.tv_audio_detail_anchor).setVisibility(View.GONE);
                rvAnchor.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The floating read-news window is hidden while this page is visible and shown again in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //隐藏悬浮窗
        EasyFloat.hideAppFloat("AUDIO_READ_NEWS");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //显示悬浮窗
        EasyFloat.showAppFloat("AUDIO_READ_NEWS");
    }

    /**
     * 获取专辑节目列表
     */
    private void getDirectoryList(String albumId, String orderDir) {
        // Asks for page 1 with up to 1000 entries, ordered by publishDate in orderDir. Only a
        // non-empty list replaces the adapter data; an empty list or a failed call leaves it
        // unchanged.
        SpiderCmsApi.getSpiderCmsApi(this).findPublishArticlePage(albumId, 1, 1000, orderDir, "publishDate").enqueue(new Callback<PublishArticlePage>() {
            @Override
            public void onResponse(Call<PublishArticlePage> call, Response<PublishArticlePage> response) {
                // The callback can arrive after the page is closing; views are not touched then.
                if (!isFinishing() && !isDestroyed()) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().data != null) {
                                List<AlbumDetail> pageRecords = response.body().data.pageRecords;
                                if (pageRecords != null && pageRecords.size() > 0) {
                                    audioAlbumProgramAdapter.setNewData(pageRecords);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PublishArticlePage> call, Throwable t) {
            }
        });
    }

    /**
     * 获取相关推荐数据
     */
    private void getRecommendListData(String articleId) {
        // Runs only in album mode with an articleId; a failed call leaves the recommendation
        // section hidden.
        SpiderCmsApi.getSpiderCmsApi(this).getSeriesRecommendByArticleId(articleId).enqueue(new Callback<BaseDataBean<List<AlbumRecommend>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<AlbumRecommend>>> call, Response<BaseDataBean<List<AlbumRecommend>>> response) {
                // Skips view updates when the response comes back after the page started closing.
                if (!isFinishing() && !isDestroyed()) {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            List<AlbumRecommend> albumRecommends = response.body().getData();
                            if (albumRecommends != null && albumRecommends.size() > 0) {
                                // At most 6 recommendations are shown, two rows of the
                                // three-column grid. The title and the grid are shown only when
                                // there is at least one.
                                if (albumRecommends.size() > 6) {
                                    albumRecommends = albumRecommends.subList(0, 6);
                                }
                                findViewById(R.id.recommendTitle).setVisibility(View.VISIBLE);
                                recommendRecyclerView.setVisibility(View.VISIBLE);
                                audioAlbumRecommendAdapter.setNewData(albumRecommends);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<AlbumRecommend>>> call, Throwable t) {
            }
        });
    }

    /**
     * Builds the speed labels and restores loop, speed and quality for this article id from the
     * saved task config. If reading throws partway, values read before the exception are kept and
     * the rest keep their defaults.
     */
    private void setAudioPlayInfo() {
        speedList.add("2.0 X");
        speedList.add("1.5 X");
        speedList.add("1.25 X");
        speedList.add("1.0 X(正常)");
        speedList.add("0.75 X");
        speedList.add("0.5 X");
        TaskAudioConfig tc = APSHelper.getTaskConfig("" + articleItem.getId());
        if (tc != null) {
            try {
                isLoop = tc.getLoop();
                speedIndex = tc.getSpeedIndex();
                bitRateIndex = tc.getBitRateIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The speed label is made visible and the restored speed is applied to the player right
        // away.
        speedIv.setVisibility(View.VISIBLE);
        setSpeed();
    }

    /**
     * Maps speedIndex 0 to 5 to a label and a rate; for example 2 gives "1.25 X" and 1.25f. Index
     * 3 shows the plain speed label instead of a number, and any other index changes nothing.
     */
    private void setSpeed() {
        switch (speedIndex) {
            case 0:
                speedIv.setText("2.0 X");
                changeSpeed(2.0f);
                break;
            case 1:
                speedIv.setText("1.5 X");
                changeSpeed(1.5f);
                break;
            case 2:
                speedIv.setText("1.25 X");
                changeSpeed(1.25f);
                break;
            case 3:
                speedIv.setText("倍速");
                changeSpeed(1.0f);
                break;
            case 4:
                speedIv.setText("0.75 X");
                changeSpeed(0.75f);
                break;
            case 5:
                speedIv.setText("0.5 X");
                changeSpeed(0.5f);
                break;
        }
    }

    /**
     * The paid URL is stored as the article's audio field and parsed again by optPlayUrl, so it
     * must have the same JSON form as the free audio field.
     */
    @Override
    protected void onPaidAudio(String url) {
        articleItem.setAudio(url);
        optPlayUrl();
    }

    /**
     * Loop and speed are applied again after the base toggle, so the player uses the page's
     * current settings when playback resumes.
     */
    @Override
    public void onToggleClick() {
        super.onToggleClick();
        apsKit.setLoop(isLoop);
        setSpeed();
    }

    /**
     * The window and its item listener are created once. A tap switches to that position and
     * refreshes the list only when the current music id changed, then closes the window.
     */
    @Override
    public void onProgramViewClick() {
        super.onProgramViewClick();
        if (audioAlbumProgramWin == null) {
            audioAlbumProgramWin = new AudioAlbumProgramWinX(this);
            audioAlbumProgramAdapter.setApsKit(apsKit);
            audioAlbumProgramWin.setAdaptor(audioAlbumProgramAdapter);
            audioAlbumProgramAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A null current music gives "" as the previous id, so a switch to any track
                    // with an id counts as a change.
                    MusicEntity me = apsKit.getCurrentMusic();
                    String lastId = "";
                    if (me != null) {
                        lastId = me.getId();
                    }
                    try {
                        if (apsKit != null) {
                            apsKit.switchTo(position, false);
                        }
                        me = apsKit.getCurrentMusic();
                        String currentId = "";
                        if (me != null) {
                            currentId = me.getId();
                        }
                        if (!lastId.equals(currentId)) {
                            audioAlbumProgramAdapter.notifyDataSetChanged();
                        }
                        audioAlbumProgramWin.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // A second click while the window is open does nothing.
        if (audioAlbumProgramWin.isShowing()) {
            return;
        }
        audioAlbumProgramWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        // Dims the page to 0.6 while the window is open; the dismiss listener restores full
        // opacity.
        backgroundAlpha(0.6f);
        audioAlbumProgramWin.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // The base handles shared buttons first; this override adds loop, speed, 15-second seeks
        // and previous/next track.
        super.onClick(v);
        int i = v.getId();
        // Captured before any handling, so it holds the label shown before a speed change.
        speed = speedIv.getText().toString();
        PlayerUtils.stringForTime((int) apsKit.getCurrentPosition());
        // The index-3 label is not a number, so it is reported as 1.0X.
        if ("倍速".equals(speed)) {
            speed = "1.0X";
        }
        if (i == R.id.loopModeBtn) {
            isLoop = !isLoop;
            updatePlayModeDrawable();
            apsKit.setLoop(isLoop);
        } else if (i == R.id.speedIv) {
            showSpeedView();
        } else if (i == R.id.seekBack15) {
            //音频快退点击上报
            TXReportManager.getInstance().app_jhapp_content_detail_interact("快退按钮",
                    null, null, articleItem, 0L, null,
                    null,
                    null, null, null, null, PlayerUtils.stringForTime((int) apsKit.getCurrentPosition()));
            // Steps back 15000 ms and clamps at the start; for example 9000 ms gives -6000, which
            // becomes 0.
            long seekTo = apsKit.getCurrentPosition() - 15000;
            if (seekTo < 0) {
                seekTo = 0;
            }
            apsKit.seek(seekTo);
        } else if (i == R.id.seekForward15) {
            //音频快进点击上报
            TXReportManager.getInstance().app_jhapp_content_detail_interact("快进按钮",
                    null, null, articleItem, 0L, null,
                    null,
                    null, null, null, null, PlayerUtils.stringForTime((int) apsKit.getCurrentPosition()));
            // Steps forward 15000 ms from the current position, for example 40000 ms to 55000 ms.
            long seekTo = apsKit.getCurrentPosition() + 15000;
            apsKit.seek(seekTo);
        } else if (i == R.id.nextAudio) {
            //音频切换下一条点击上报
            TXReportManager.getInstance().app_jhapp_content_detail_interact("切换下一条音频",
                    isCompleted ? "是" : "否",
                    String.valueOf((stopPosition - startPosition) / 1000), articleItem, 0L, null,
                    null,
                    null, null, null, null, PlayerUtils.stringForTime((int) stopPosition));
            // The current track is stopped before the player moves to the next entry in its queue.
            apsKit.stop();
            apsKit.skipToNext();
        } else if (i == R.id.lastAudio) {
            //音频切换上一条点击上报
            TXReportManager.getInstance().app_jhapp_content_detail_interact("切换上一条音频",
                    isCompleted ? "是" : "否",
                    String.valueOf((stopPosition - startPosition) / 1000), articleItem, 0L, null,
                    null,
                    null, null, null, null, PlayerUtils.stringForTime((int) stopPosition));
            apsKit.stop();
            apsKit.skipToPrevious();
        }
    }


    /**
     * Created on the first speed pop-up and reused; it highlights the row matching speedIndex.
     */
    private AudioSpeedAdaptor speedAdaptor;

    /**
     * 展示倍速底部弹框
     */
    private void showSpeedView() {
        // Returns when the shared pop-up is already open. A picked row becomes speedIndex, is
        // applied through setSpeed and is reported with the old label held in speed and the new
        // label from speedIv.
        if (audioBottomPopWin.isShowing()) {
            return;
        }
        if (speedAdaptor == null) {
            speedAdaptor = new AudioSpeedAdaptor(this, speedList);
        }
        audioBottomPopWin.setListAdaptor(speedAdaptor);
        audioBottomPopWin.setPopTitle("倍速播放");
        audioBottomPopWin.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                speedIndex = position;
                setSpeed();
                TXReportManager.getInstance().app_jhapp_content_detail_interact("点击倍速", null,
                        null, articleItem, 0L,
                        null,
                        PlayerUtils.stringForTime((int) startPosition),
                        null, null,
                        speed, speedIv.getText().toString());
            }
        });
        audioBottomPopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        // Dims more than the quality and program pop-ups, which use 0.6.
        backgroundAlpha(0.3f);
        audioBottomPopWin.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    private void changeSpeed(float speed) {
        apsKit.setSpeed(speed);
    }

    /**
     * Callback path for album tracks. A null receiver or item leaves the page unchanged; otherwise
     * the track replaces articleItem, an exposure event is sent, and prop1 is preferred over the
     * logo as the cover image.
     */
    private void setItemData(ArticleItemReciver reciver) {
        if (reciver == null) return;
        ArticleItem articleItem = reciver.articleItem;
        if (articleItem == null) return;
        this.articleItem = reciver.articleItem;
        //上传曝光信息
        sendExposureEvent();
        String logo = null;
        try {
            if (!TextUtils.isEmpty(articleItem.getProp1())) {
                logo = articleItem.getProp1();
            } else {
                logo = articleItem.getLogo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showMusicData(logo, articleItem.getTitle(), articleItem.getContent(), articleItem.getAuthor(), articleItem.getReferName(), getSpiderFromArticle(articleItem));
    }

    /**
     * 计时结束后为当前稿件增加积分
     */
    private void startAddIntegralCounter() {
        // When the counter times out while the page is still alive and an article is set, points
        // are added with type 2 and a study flag of "1" or "0" taken from the article's movie
        // data.
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (!isFinishing() && !isDestroyed()) {
                    if (articleItem == null) return;
                    Addintegral.addintegral(AudioVodDetailActivityHalfCCTV7.this, articleItem.getId(), 2,
                            "1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0", articleItem);
                }
            }
        });
    }

    /**
     * 解析音频地址列表并设置当前音质的播放地址
     */
    protected void optPlayUrl() {
        // Expects articleItem's audio field to be a JSON object with a "PC" array of title and url
        // entries. A parse error, or a missing "PC" array whose length call then throws, shows the
        // news-error toast.
        try {
            JSONObject json = new JSONObject(articleItem.getAudio());
            JSONArray jsonArray = json.optJSONArray("PC");
            // Stored in the inherited cdnEncrypt field alongside the parsed URLs.
            cdnEncrypt = json.optString("cdnConfigEncrypt");
            // Both lists are cleared together so titles and URLs stay aligned after a reload.
            bitRateTitles.clear();
            bitRateUrls.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                String title = jo.optString("title");
                String url = jo.optString("url");
                if (url.endsWith(".wav")) continue; //过滤掉wav格式音频
                bitRateUrls.add(url);
                bitRateTitles.add(title);
            }
            // Resets an out-of-range saved index; for example URLs a.mp3, b.wav and c.m4a give two
            // entries after the .wav skip, so a saved index 2 becomes 0 and a.mp3 plays.
            if (bitRateIndex >= bitRateUrls.size()) bitRateIndex = 0;
            // False only when no URL survived filtering: the index is then 0 and the list size 0,
            // so the player and button are left as they were.
            if (bitRateIndex < bitRateUrls.size()) {
                MusicEntity musicEntity = new MusicEntity(articleItem.getTitle(), bitRateUrls.get(bitRateIndex));
                musicEntity.setAlbum("");
                musicEntity.setSinger("");
                apsKit.setData(musicEntity);
                String bitRateTitle = bitRateTitles.get(bitRateIndex);
                streamLineBtn.setText(bitRateTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, R.string.noraml_newserror);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected List<View> getPaidViews() {
        List<View> paidViews = new ArrayList<>();
        paidViews.add(seekbar);
        return paidViews;
    }

    @Override
    public void finish() {
        // Play duration is reported first, while articleItem still refers to the article being
        // played.
        if (addPlayDuration != null) {
            addPlayDuration.finish(articleItem);
        }
        if (apsKit.intentPlaying() || apsKit.isPlaying()) {
            if (apsKit.isTaskPlaying()) {
                TaskAudioConfig tc = new TaskAudioConfig(isLoop, speedIndex, bitRateIndex);
                APSHelper.saveTaskConfig("" + articleItem.getId(), tc);
            }
            //closeFlag为true时页面的退出是用户手动触发
            if (closeFlag){
                KillMusicUtils.hideReadNewsWin();
                realFinish();
            }else {
                sendShowFloaWinMsg();
            }
        } else {
            KillMusicUtils.hideReadNewsWin();
            realFinish();
        }
    }

    @Override
    public void realFinish() {
        if (articleItem != null) {
            if (mTyReportStartTime > 0) {
                mTyReportEndTime = System.currentTimeMillis();
            }
        }
        super.realFinish();
    }

    /**
     * 设置接口返回的详情数据，展示正文内容和组件
     */
    private void setDataFromNet(boolean success, ArticleItem item, ArrayList<ComponentItem> components) {
        if (success) {
            if (articleItem != null) {
                // Both report times are reset to now when a reload returns the same article id,
                // for example after the login event fetches it again.
                if (articleItem.getId() == item.getId()) {
                    mTyReportStartTime = mTyReportEndTime = System.currentTimeMillis();
                }
            }
            articleItem = item;
            // In album mode the displayed data comes from the current track through
            // refreshMusicData and setItemData instead.
            if (audioType != 2) //如果不是音频专辑模式，直接设置显示数据
                refreshMusicData();
            //针对cus进行显示和隐藏操作
            if (DeviceUtils.isCus(this) && !TextUtils.isEmpty(articleItem.getContent())) {
                tabContainer.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textWeb.getLayoutParams();
                layoutParams.topMargin = floatContainer.getBottom();
                textWeb.setLayoutParams(layoutParams);
                textWeb.loadDataWithBaseURL("about:blank", articleItem.getContent().replace("#appfactoryContentJS#", "").replace("#appfactoryContentJSHead#", ""), "text/html", "UTF-8", null);
                soundTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sound tab: hides the text area and moves the highlight and underline to
                        // the sound tab.
                        isSoundMod = true;
                        textWebContainer.setVisibility(View.GONE);
                        soundTv.setTextColor(Color.WHITE);
                        textTv.setTextColor(getResources().getColor(R.color.b3ffffff));
                        soundLine.setVisibility(View.VISIBLE);
                        textLine.setVisibility(View.GONE);
                    }
                });

                textTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text tab: shows the text area and moves the highlight and underline to
                        // the text tab.
                        isSoundMod = false;
                        textWebContainer.setVisibility(View.VISIBLE);
                        soundTv.setTextColor(getResources().getColor(R.color.b3000000));
                        textTv.setTextColor(Color.BLACK);
                        soundLine.setVisibility(View.GONE);
                        textLine.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                tabContainer.setVisibility(View.GONE);
            }
            // Cleared so the base class loads the cover image again for the new article.
            loadedImg = false;
            refreshBottomStyle(item, 1);
            if (audioType != 2) {//如果不是音频专辑模式，直接设置播放地址
                optPlayUrl();
                startAddIntegralCounter();
            }
            // Old components are removed first so a repeated detail load, such as after login,
            // does not stack duplicates.
            componentLinear.removeAllViews();
            NewsDetailComponentUtils.addComponentList(componentLinear, components, articleItem, this, getSupportFragmentManager(), 1);
        } else {
            ToastUtil.show(this, R.string.noraml_newserror);
        }
    }

    /**
     * Enables the collect button and shows the filled or outline icon for the given state.
     */
    private void checkActionStatus(boolean isCollected) {
        text_collect_audio.setEnabled(true);
        if (isCollected) {
            text_collect_audio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_collected_audio, 0, 0);
        } else {
            text_collect_audio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_collect_audio, 0, 0);
        }
    }

    @Override
    public void onCollectionOk(String cid, boolean isAdd, String errMsg) {
        // The result of an add or remove is used as the new collected state.
        checkActionStatus(isAdd);
    }

    @Override
    public void onCollectionStatus(String cid, boolean isCollected) {
        checkActionStatus(isCollected);
    }

    /**
     * 点赞
     */
    @Override
    public void getLikeStatus() {
        // Initialises the like view for type 1 and this article id; exceptions, such as a null
        // articleItem, are printed and ignored.
        try {
            SupportKit.INSTANCE.initSupportViewState(AudioVodDetailActivityHalfCCTV7.this, 1, articleItem.getId(), text_like_audio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getAudioDetail() {
        // A page that has already started finishing does not start a new request.
        if (isFinish) return;
        // An empty catid is sent when no catalog item is set.
        String catid = catalogItem == null ? "" : catalogItem.getCatid();
        newsDetailInvoker.getArticleById(String.valueOf("" + articleItem.getId()), catid, false);
    }

    /**
     * Returns the article's Spider, or null when the article or its Spider is missing.
     */
    private Spider getSpiderFromArticle(ArticleItem item) {
        if (item == null) return null;
        if (item.getSpider() != null) return item.getSpider();
        return null;
    }

    /**
     * Title and summary are applied only when non-empty; an empty summary hides the web view.
     * Author and source treat the literal text "null" like empty.
     */
    void showMusicData(String logo, String title, String googleSummay, String authorName, String referer, Spider spiderTag) {
        setLogo(logo);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(googleSummay)) {
            webBrowser.setVisibility(View.VISIBLE);
            webBrowser.setIs2NewPage(true);
            webBrowser.loadData(googleSummay, "text/html", "UTF-8");
        } else {
            webBrowser.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(authorName) && !"null".equals(authorName)) {
            text_editor.setText("责编：" + authorName);
            text_editor.setVisibility(View.GONE);
        } else {
            text_editor.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(referer) && !"null".equals(referer)) {
            text_source.setText("来源：" + referer);
            text_source.setVisibility(View.GONE);
        } else {
            text_source.setVisibility(View.GONE);
        }
        if (spiderTag != null) {
            mSpider = spiderTag;
            articleItem.setSpider(mSpider);
            spiderView.setDate(articleItem);
            spiderView.setVisibility(View.GONE);
        } else {
            spiderView.setVisibility(View.GONE);
        }
    }

    @Override
    void refreshMusicData() {
        if (audioType != 2) {
            String logo = null;
            String title = articleItem.getTitle();
            String summary = title;
            if (!TextUtils.isEmpty(articleItem.getReal_title())) {
                summary = articleItem.getReal_title();
            }
            if (!TextUtils.isEmpty(articleItem.getProp1())) {
                logo = articleItem.getProp1();
            } else {
                logo = articleItem.getLogo();
            }

            if (articleItem.getType() != 35) {
                if (articleItem.getType() == 11) {
                    if (!TextUtils.isEmpty(articleItem.getReal_title()))
                        summary = articleItem.getReal_title();
                }
            }
            showMusicData(logo, summary, articleItem.getContent(), articleItem.getAuthor(), articleItem.getReferName(), getSpiderFromArticle(articleItem));
        } else {
            String id = null;
            if (apsKit != null && apsKit.getCurrentMusic() != null) {
                id = apsKit.getCurrentMusic().getId();
            }
            if (id == null) {
                id = "" + articleItem.getId();
            }
            if (id != null) itemDetailInvoker.getArticleById(id, null, false);
        }
    }

    protected void updatePlayModeDrawable() {

    }

    /**
     * Rows come from speedList; the row whose position equals the page's current speedIndex is
     * drawn in the highlight color.
     */
    class AudioSpeedAdaptor extends BaseAdaptor<String> {
        /**
         * Highlight color for the selected speed row; defColor is used for every other row.
         */
        int selColor = Color.parseColor("#D43D3D");
        int defColor = Color.parseColor("#222222");

        public AudioSpeedAdaptor(Context mContext) {
            super(mContext);
        }

        public AudioSpeedAdaptor(Context mContext, List<String> list) {
            super(mContext, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the passed row view when one is given and inflates a new row only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_bottom_pop_item, null);
            }
            TextView titleTv = (TextView) Utility.findViewById(convertView, R.id.title);
            String title = getItem(position);
            titleTv.setText(title);
            // speedIndex is read on every bind, so a redraw after a change moves the highlight.
            if (position == speedIndex) {
                titleTv.setTextColor(selColor);
            } else {
                titleTv.setTextColor(defColor);
            }
            return convertView;
        }

    }

    @Override
    protected void showStreamLine() {
        if (audioBottomPopWin.isShowing()) {
            return;
        }
        if (bitRateAdapter == null) {
            bitRateAdapter = new AudioStreamLineAdaptor(this, bitRateTitles);
        }
        audioBottomPopWin.setListAdaptor(bitRateAdapter);
        audioBottomPopWin.setPopTitle("选择在线播放音质");
        audioBottomPopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        audioBottomPopWin.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bitRateIndex = position;
                String title = bitRateTitles.get(position);
                streamLineBtn.setText(title);
                // Uses the same position in bitRateUrls as in bitRateTitles, which relies on
                // optPlayUrl filling both lists in step.
                MusicEntity musicEntity = new MusicEntity(articleItem.getTitle(), bitRateUrls.get(position));
                musicEntity.setAlbum("");
                musicEntity.setSinger("");
                apsKit.setData(musicEntity);
                apsKit.resetSourceAndPlayer();
                setSpeed();
                apsKit.toggle();
            }
        });

        backgroundAlpha(0.6f);
        audioBottomPopWin.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * Reports entering the article with user info, id, URL domain, URL, title and content; skipped
     * when no article is set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        UserInfo info = UserInfo.getUserInfo(this);
        if (articleItem != null) {
            AcquisitionManager.getInstance().readEnter(info, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    /**
     * Counterpart of onStart: reports leaving the article with the same fields.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UserInfo info = UserInfo.getUserInfo(this);
        if (articleItem != null) {
            AcquisitionManager.getInstance().readExit(info, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    /**
     * After a login the detail is fetched again so login-dependent state is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (UserInfo.getUserInfo(this).isLogin()) {
            getAudioDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            TXReportManager.getInstance().app_jhapp_content_detail_interact("退出播放",
                    isCompleted ? "是" : "否",
                    String.valueOf((stopPosition - startPosition) / 1000), articleItem);
            itemDetailInvoker.destory();
            newsDetailInvoker.destory();
            togglePauseBtn.setChecked(false);
        } catch (Exception e) {

        }
    }

    public void fault(Object content) {
    }

    @Override
    public void noNetwork() {

    }

    /**
     * One instance per invoker: isItem true sends results to setItemData, false to setDataFromNet.
     * Results arriving while the page is closing are dropped.
     */
    class AudioDetailCallBack implements DataInvokeCallBack<ArticleItemReciver> {
        private boolean isItem;

        public AudioDetailCallBack(boolean isItem) {
            this.isItem = isItem;
        }


        @Override
        public void success(ArticleItemReciver reciver) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (reciver == null) {
                return;
            }
            if (isItem) {
                setItemData(reciver);
            } else {
                if (reciver != null) {
                    setDataFromNet(reciver.state, reciver.articleItem, reciver.components);
                }
            }
            // The collection controller is given the received item even when setDataFromNet did
            // not replace articleItem.
            collectionController.articleItem = reciver.articleItem;
            // Shows prop4 of the current article in the length label once the detail has been
            // applied.
            tvMax.setText(articleItem.getProp4());
        }

        @Override
        public void fault(Object content) {
            // A failure after the page started closing shows no toast.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ToastUtil.show(AudioVodDetailActivityHalfCCTV7.this, R.string.noraml_newserror);
        }
    }

    /**
     * Rows show the quality titles; the row at bitRateIndex gets the check mark.
     */
    class AudioStreamLineAdaptor extends BaseAdaptor<String> {
        public AudioStreamLineAdaptor(Context mContext, List<String> list) {
            super(mContext, list);
        }

        public AudioStreamLineAdaptor(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.aappfactory_vod_audiosource_change_item, null);
            }
            TextView audioLineItem = (TextView) Utility.findViewById(convertView, R.id.audioLineItem);
            audioLineItem.setText((CharSequence) getItem(position));
            ImageView isCheckedIV = (ImageView) Utility.findViewById(convertView, R.id.image_checked);
            if (position == bitRateIndex) {
                isCheckedIV.setImageResource(R.drawable.mous_checked);
                isCheckedIV.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, so every row keeps the same layout width whether or not it
                // is checked.
                isCheckedIV.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
