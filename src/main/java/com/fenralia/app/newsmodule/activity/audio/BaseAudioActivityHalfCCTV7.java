/*
 * Runs a half-screen audio player page. onCreate binds the views and reads the article from a
 * deep-link URI or from intent extras. It then builds an APSLifecycleKit keyed by the album or
 * article id, and the kit's callbacks update the title, progress text, countdown label and play
 * button. Play taps pass through a network check that can pause playback and ask before playing on
 * mobile data, with the "keep going" answer stored in MMKV under VIDEO_TIP_KEY. A sleep-timer
 * bottom list sends the chosen option to the kit, and sendShowFloaWinMsg can hand playing audio to
 * a floating window before finishing. Subclasses supply refreshMusicData, showStreamLine and
 * onPaidAudio, and the steps in onCreate depend on each other, so initView and getArgs must run
 * before initAPS.
 */
package com.fenralia.app.newsmodule.activity.audio;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torvarex.audioserver.APSLifecycleKit;
import com.torvarex.audioserver.MusicEntity;
import com.quaroTo.TXReportManager;
import com.gyf.immersionbar.ImmersionBar;
import com.gardavia.view.ExpandLayout;
import com.jaeger.library.StatusBarUtil;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.LWebView;
import com.fenralia.app.newsmodule.activity.StyleSetActivity;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.TopicListDataInvoker;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.newsmodule.view.AudioBottomPopWin;
import com.fenralia.app.newsmodule.view.BaseSpiderView;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;
import com.utils.ClickUtils;
import com.utils.SystemServiceManager;
import com.utils.UriTool;
import com.utils.read.AudioFloatManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 音频播放页 CCTV7样式
 */
public abstract class BaseAudioActivityHalfCCTV7 extends StyleSetActivity implements View.OnClickListener {
    /**
     * Intent extra key for audioType. Value 2 shows the album tag, forces autoplay, skips the
     * read-statistics request and positions the float window; value 1 pins the seekbar at 100 of
     * 100 and drops the "play current" timer option.
     */
    public static String AUDIO_TYPE = "AUDIO_TYPE";
    /**
     * Overwritten in onCreate from MMKV "AUTO_PLAY" (default false), so the initial true only
     * holds until then.
     */
    protected boolean isAutoPlay = true;

    /**
     * Values of dialogType and arguments of showNoticeDialoge; any other value makes the dialog
     * show with an empty layout.
     */
    protected final int TYPE_NO_NETWORK = 0;
    protected final int TYPE_NOT_WIFI = 1;
    /**
     * Type of the notice dialog built last; -1 means none yet. showNoticeDialoge compares against
     * it so the same visible dialog is not rebuilt.
     */
    protected int dialogType = -1;
    protected APSLifecycleKit apsKit;
    protected int audioType = 0;
    protected View albumLogoTag;
    protected ImageView iv_more;
    protected View tabContainer;
    ViewGroup componentLinear;
    /**
     * Index into timingList of the selected timer option, used by TimingAdaptor to colour that
     * row; reset to 0, the "off" entry, when a countdown finishes.
     */
    protected int timeOffIndex = 0;
    /**
     * Label of the active timer option, copied from the kit when the service connects and from the
     * list on each selection; matched by text because list positions shift when audioType is 1.
     */
    protected String timeOffInfo = null;
    protected AudioAlbumProgramAdapter audioAlbumProgramAdapter;
    protected View soundLine;
    protected View textLine;
    protected TextView soundTv;
    protected TextView textTv;
    protected SeekBar seekbar;
    private Timer timer = new Timer();
    /**
     * Top offset in pixels for the album-style float window; 0 means not yet computed, and
     * startReadNews fills it once.
     */
    public int floatTop = 0;
    protected TextView streamLineBtn;
    /**
     * Set from the "bgColor" extra only on the non-deep-link path, otherwise stays white.
     */
    private int bgColor = Color.WHITE;
    protected String cdnEncrypt;

    /**
     * While false, the scroll listener leaves floatContainer as it is.
     */
    protected boolean isSoundMod = true;
    protected AudioBottomPopWin<String> audioBottomPopWin;
    protected String AudioAlbumArticleId;
    private NestedScrollView scrollView;
    /**
     * Scroll distance in pixels, from dimen40, over which floatContainer fades out before it is
     * hidden.
     */
    private int hideHeight;
    protected View floatContainer;
    /**
     * Wall-clock time in milliseconds when playback last entered the playing state.
     */
    long mTyReportPlayTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees swipe disabled while it sets
        // up.
        setSupportSwipe(false);
        super.onCreate(savedInstanceState);
        hideHeight = getResources().getDimensionPixelSize(R.dimen.dimen40);
        launchTimeLong = System.currentTimeMillis();
        // Views are bound before getArgs because later steps in onCreate, and initAPS, write to
        // titleView and seekbar.
        initView();
        audioBottomPopWin = new AudioBottomPopWin<>(this);
        AudioAlbumArticleId = getIntent().getStringExtra("AudioAlbumArticleId");
        // After getArgs, articleItem is never null: every branch assigns a new or parcelled item.
        getArgs();

        audioType = getIntent().getIntExtra(AUDIO_TYPE, 0);

        // Prefers real_title and falls back to title when it is null or empty.
        if (!TextUtils.isEmpty(articleItem.getReal_title())) {
            titleView.setText(articleItem.getReal_title());
        } else {
            titleView.setText(articleItem.getTitle());
        }

        // The album tag stays visible only for album audio, type 2.
        if (audioType != 2) {
            albumLogoTag.setVisibility(View.GONE);
        }

        logoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the container's normal click and
                // scroll handling still runs.
                return false;
            }
        });
        if (articleItem != null) {
            readStatus();
        }
        // Read before initAPS because initAPS passes it into setAutoPlay.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        initAPS();
        // Guarded so a repeated onCreate path never registers twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppfacBuyEnableUtils.refresh(this,false);

        showPageTransition();

        if (summaryOpen != null) {
            // showMoreDes's selected state tracks whether the summary is expanded: collapsed shows
            // one line, expanded is unlimited, and each tap rotates the arrow 180 degrees the
            // other way.
            summaryOpen.setOnClickListener(v -> {
                if (showMoreDes.isSelected()) {
                    audioDes.setMaxLines(1);
                    summaryOpen.animate().rotationBy(-180).start();
                } else {
                    audioDes.setMaxLines(Integer.MAX_VALUE);
                    summaryOpen.animate().rotationBy(180).start();
                }
                showMoreDes.setSelected(!showMoreDes.isSelected());
            });
        }
        AppfacBuyEnableUtils.refresh(this,true);

        // Created empty here; showTiming fills the list afresh each time the timer list opens.
        timingList = new ArrayList<>();
        timingAdapter = new TimingAdaptor(this, timingList);
    }

    protected CatalogItem catalogItem;
    public ShareWrap shareWrapTopRight;


    protected TextView text_editor, text_source;
    protected boolean openLikeBtn;
    protected LWebView textWeb;
    protected View textWebContainer;

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setDarkMode(this);
    }

    boolean settedLogo = false;

    protected View lastAudio, nextAudio; // 音频专辑模式 上一条 下一条控制
    protected View seekBack15, seekForward15;

    private void initAPS() {
        // The kit is keyed by the album article id when one was passed, otherwise by the article
        // id as a string, so album pages share one playback session key.
        String uid = !TextUtils.isEmpty(AudioAlbumArticleId) ? AudioAlbumArticleId : articleItem.getId() + "";
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Drag state: reset to -1 when a touch starts, so a positive value means the user
            // moved the thumb during this drag.
            int progress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = -1;
                // startPos and stopTouchPos record the player position in milliseconds at the
                // start and end of a drag.
                startPos = apsKit.getCurrentPosition();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stopTouchPos = apsKit.getCurrentPosition();
                if (this.progress > 0) {
                    "倍速".equals(speedIv.getText().toString());
                }
            }
        });
        apsKit = new APSLifecycleKit(this, uid, seekbar, new APSLifecycleKit.APSCallback() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder util) {
                super.onServiceConnected(componentName, util);
                // 如果定时属性不为空
                timeOffInfo = apsKit.getTimeOffInfo();
                if (timeOffInfo != null && timeOffInfo.indexOf("播完当前") >= 0 && !isFinish) {
                    timingTv.setText("定时");
                }
                if ("播完两集".equals(timeOffInfo) && !isFinish) {
                    timingTv.setText(timeOffInfo);
                }
                // Loop mode is turned on on every connection, so it holds even if the service was
                // created elsewhere.
                apsKit.setLoop(true);
                // Redraws the album list so the row of the current track is marked after
                // connecting.
                if (audioAlbumProgramAdapter != null) {
                    audioAlbumProgramAdapter.notifyDataSetChanged();
                }
                MusicEntity currentMusic = apsKit.getCurrentMusic();

                // The service's current track title replaces the article title when it has one,
                // which matters when another item of the album is playing.
                if (apsKit != null && currentMusic != null && !TextUtils.isEmpty(currentMusic.getMusicTitle())) {
                    titleView.setText(currentMusic.getMusicTitle());
                }
                refreshMusicData();
            }

            @Override
            public void onUpdateProgress(IMediaPlayer mp) {
                super.onUpdateProgress(mp);
                if (mp != null) {
                    // Reports completion once per page, latched by isCompleted. The seekbar runs
                    // in seconds while startPosition is in milliseconds, so max 300 and
                    // startPosition 60000 report "240" seconds listened; type 1 is excluded
                    // because its bar is pinned full.
                    if (!isCompleted && audioType != 1 && seekbar.getProgress() >= seekbar.getMax()) {
                        isCompleted = true;
                        TXReportManager.getInstance().app_jhapp_content_detail_interact("播完音频","是",String.valueOf(seekbar.getMax() - (startPosition / 1000)),articleItem);
                    }
                    // Live audio (type 1) has no real length, so the bar is pinned full on every
                    // tick; this runs after the completion check.
                    if (audioType == 1) {
                        seekbar.setMax(100);
                        seekbar.setProgress(100);
                    }
                    tvProgress.setText(PlayerUtils.stringForTime((int) mp.getCurrentPosition()));
                    // Remaining seconds; with max 185 and progress 60, endTime is 125, which
                    // becomes 2 minutes 5 seconds and shows as "02:05".
                    int endTime = seekbar.getMax() - seekbar.getProgress();
                    int minutes = endTime / 60;
                    int seconds = endTime % 60;

                    // Only while the "play current" timer is active: at zero remaining the kit
                    // stops and the label resets, and while progress is still 0 the plain label
                    // shows instead of a full-length countdown.
                    if (checkCurrent) {
                        if (endTime <= 0) {
                            timingTv.setText("定时");
                            apsKit.stop();
                        } else {
                            timingTv.setText((minutes > 9 ? minutes : ("0" + minutes)) + ":" + (seconds > 9 ? seconds : ("0" + seconds)));
                            if (seekbar.getProgress() == 0) {
                                timingTv.setText("定时");
                            }
                        }
                    }
                }
                if (audioAlbumProgramAdapter != null) {
                    TextView tv = audioAlbumProgramAdapter.getPlayingPositionTV();
                    if (tv != null && mp != null) {
                        // Percent heard of the playing album row: position 45000 ms of 180000 ms
                        // gives 25, plus 1 is 26, shown as "已听26%". Duration 0 leaves it at 0, and
                        // values of 100 or more are capped at 99.
                        int p = 0;
                        if (mp.getDuration() != 0) {
                            p = (int) ((mp.getCurrentPosition() * 100) / mp.getDuration());
                            p += 1;
                        }
                        if (p >= 100) {
                            p = 99;
                        }
                        tv.setText("已听" + p + "%");
                    }
                }
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                super.onBufferingUpdate(iMediaPlayer, percent);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                super.onCompletion(mp);
            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                super.onMetadataChanged(metadata);
                // The title comes from the metadata rather than the article, so it follows track
                // changes made by the service.
                if (!isFinish) {
                    titleView.setText(metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
                    // 刷新ui数据
                    refreshMusicData();
                }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                super.onPlaybackStateChanged(state);
                "倍速".equals(speedIv.getText().toString());
                // PLAYING records the start position, reports it, runs check() and calls the
                // subclass hook. PAUSED and STOPPED report the elapsed seconds, so start 30000 and
                // stop 95000 give "65". NONE only unchecks the button.
                switch (state.getState()) {
                    case PlaybackState.STATE_PLAYING:
                        startPosition = apsKit.getCurrentPosition();
                        mTyReportPlayTime = System.currentTimeMillis();
                        TXReportManager.getInstance().app_jhapp_content_detail_interact("开始播放音频",null,null,articleItem,0L,null,PlayerUtils.stringForTime((int)startPosition));

                        togglePauseBtn.setChecked(true);
                        // On mobile data with the prompt flag still true, check() pauses right
                        // after playback starts, without a dialog.
                        check();
                        // 控制播放控制器
                        onToggleClick();
                        break;
                    case PlaybackState.STATE_STOPPED:
                    case PlaybackState.STATE_PAUSED:
                        togglePauseBtn.setChecked(false);
                        stopPosition = apsKit.getCurrentPosition();

                        TXReportManager.getInstance().app_jhapp_content_detail_interact("暂停播放音频", isCompleted?"是":"否", (stopPosition - startPosition) / 1000 + "", articleItem, 0L, null, null,
                                "", "", "", "",PlayerUtils.stringForTime((int)startPosition),
                                "",PlayerUtils.stringForTime((int)stopPosition));
                        break;
                    case PlaybackState.STATE_NONE:
                        togglePauseBtn.setChecked(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                super.onPrepared(iMediaPlayer);
                // The list is redrawn once the player is prepared, so durations and the playing
                // row are current.
                if (audioAlbumProgramAdapter != null) {
                    audioAlbumProgramAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTimeOffCountDown(long tick) {
                super.onTimeOffCountDown(tick);
                if (!isFinish) {
                    // tick is in milliseconds; turnTime receives whole seconds, so 90500 ms
                    // becomes 90.
                    timingTv.setText(APSLifecycleKit.turnTime((int) (tick / 1000)));
                }
            }

            @Override
            public void onTimeOffCountDownFinish() {
                super.onTimeOffCountDownFinish();
                if (!isFinish) {
                    // When the countdown ends, playback stops, the label resets and the selection
                    // returns to index 0, the "off" entry.
                    apsKit.stop();
                    timingTv.setText("定时");
                    timeOffIndex = 0;
                }
            }
        });
        // Album audio always autoplays; other types follow the AUTO_PLAY preference read in
        // onCreate.
        apsKit.setAutoPlay(audioType == 2 || isAutoPlay);
    }

    /**
     * 初始化公共view实例
     */
    protected void initView() {
        text_comment_audio = findViewById(R.id.text_comment_audio);
        text_like_audio = findViewById(R.id.text_like_audio);
        text_share_audio = findViewById(R.id.text_share_audio);
        text_collect_audio = findViewById(R.id.text_collect_audio);
        textWebContainer = findViewById(R.id.textWebContainer);
        textWeb = findViewById(R.id.textWeb);
        floatContainer = findViewById(R.id.floatContainer);
        scrollView = findViewById(R.id.scrollView);
        tabContainer = findViewById(R.id.tabContainer);
        soundTv = findViewById(R.id.soundTv);
        textTv = findViewById(R.id.textTv);
        soundLine = findViewById(R.id.soundLine);
        textLine = findViewById(R.id.textLine);
        componentLinear = findViewById(R.id.linear_layout_relative_component);
        albumLogoTag = Utility.findViewById(mRootView, R.id.albumLogoTag);
        programView = Utility.findViewById(mRootView, R.id.programView);
        timingTv = Utility.findViewById(mRootView, R.id.timing);
        summaryOpen = Utility.findViewById(mRootView, R.id.arrowIco);
        showMoreDes = Utility.findViewById(mRootView, R.id.showMoreDes);
        tvPlayCount = Utility.findViewById(mRootView, R.id.tvPlayCount);
        tvAuthor = Utility.findViewById(mRootView, R.id.tvAuthor);
        tvPublishData = Utility.findViewById(mRootView, R.id.tvPublishData);
        titleView = Utility.findViewById(mRootView, R.id.titleView);
        logoView = Utility.findViewById(mRootView, R.id.image_toggle_bg);
        seekbar = Utility.findViewById(mRootView, R.id.seekbar);
        speedIv = Utility.findViewById(mRootView, R.id.speedIv);
        tvProgress = Utility.findViewById(mRootView, R.id.tvProgress);
        tvMax = Utility.findViewById(mRootView, R.id.tvMax);
        iv_more = Utility.findViewById(mRootView, R.id.iv_more);
        logoContainer = Utility.findViewById(mRootView, R.id.logoContainer);
        togglePauseBtn = Utility.findViewById(mRootView, R.id.togglePauseBtn);
        streamLineBtn = Utility.findViewById(mRootView, R.id.streamLineBtn);
        audioDesTitle = Utility.findViewById(mRootView, R.id.audioDesTitle);
        text_editor = Utility.findViewById(mRootView, R.id.text_editor);
        text_source = Utility.findViewById(mRootView, R.id.text_source);
        webBrowser = Utility.findViewById(mRootView, R.id.webBrowser);
        tvLayout = Utility.findViewById(mRootView, R.id.layout_audio_detail_content);
        tvLayout.setExpandTypeface(null, Typeface.BOLD);
        spiderView = Utility.findViewById(mRootView, R.id.spiderView);
        audioDes = Utility.findViewById(mRootView, R.id.audioDes);
        summaryLayout = Utility.findViewById(mRootView, R.id.cl_product);

        togglePauseBtn.setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        timingTv.setOnClickListener(this);
        if (streamLineBtn != null) {
            streamLineBtn.setOnClickListener(this);
        }
        if (null != iv_more) {
            // The more button appears only when the server's detail config lists the collection or
            // share button.
            LinkedHashSet<String> whitePlate = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
            boolean isCollection = whitePlate.contains("collection_button") || whitePlate.contains("share_button");
            iv_more.setVisibility(isCollection ? View.VISIBLE : View.GONE);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.delayClickable(view);
                    // shareWrapTopRight is created lazily and shared with the share text button,
                    // and it is re-initialised with the article and an empty CatalogItem each time
                    // before showing.
                    if (shareWrapTopRight == null) {
                        shareWrapTopRight = new ShareWrap(BaseAudioActivityHalfCCTV7.this, false);
                    }
                    shareWrapTopRight.setShowFunction(true);
                    shareWrapTopRight.init(articleItem, new CatalogItem());
                    shareWrapTopRight.show(mRootView);
                }
            });
        }
        text_comment_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != articleItem) {
                    XCommentDialogFragment dialogFragment = new XCommentDialogFragment();
                    // The comment dialog gets the article under "data", hides its own comment icon
                    // and receives type 1.
                    Bundle argsBox = new Bundle();
                    argsBox.putParcelable("data", articleItem);
                    argsBox.putBoolean("HIDE_COMMENT_ICO", true);
                    argsBox.putInt("type", 1);
                    dialogFragment.setArguments(argsBox);
                    dialogFragment.show(getSupportFragmentManager(), "bottom");
                }
            }
        });
        text_like_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like icon follows isSupport from the result whether or not success is true.
                SupportKit.INSTANCE.support(BaseAudioActivityHalfCCTV7.this, 1, articleItem.getId(),
                        new SupportKit.ISupportResult() {
                            @Override
                            public void onSupportResult(boolean success, boolean isSupport) {
                                if (isSupport) {
                                    text_like_audio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_liked_audio, 0, 0);
                                } else {
                                    text_like_audio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_like_audio, 0, 0);
                                }
                            }
                        }, false, articleItem);
            }
        });
        text_share_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.delayClickable(view);
                if (shareWrapTopRight == null) {
                    shareWrapTopRight = new ShareWrap(BaseAudioActivityHalfCCTV7.this, false);
                }
                shareWrapTopRight.setShowFunction(true);
                shareWrapTopRight.init(articleItem, new CatalogItem());
                shareWrapTopRight.show(mRootView);
            }
        });
        text_collect_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_collect_audio.setEnabled(false);
                collectionController.collection();
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Logs every scroll offset at error level.
                Log.e("AAXXCASASA", scrollY + "");
                if (!isSoundMod) return;
                // Past hideHeight the container is hidden; inside it, alpha falls linearly, so
                // hideHeight 120 and scrollY 30 give 0.75, and scrollY 0 gives fully opaque.
                if (scrollY > hideHeight) {
                    if (floatContainer.getVisibility() != View.GONE) {
                        floatContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (floatContainer.getVisibility() != View.VISIBLE) {
                        floatContainer.setVisibility(View.VISIBLE);
                    }
                    floatContainer.setAlpha(1f * (hideHeight - scrollY) / hideHeight);
                }
            }
        });
        // Runs last so floatContainer is already bound.
        dealStatusBar();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share panel and only leaves the page when none is showing.
        if (shareWrapTopRight != null && shareWrapTopRight.isShowing()) {
            shareWrapTopRight.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    //对浮动状态栏处理
    private void dealStatusBar() {
        // The window is transparent and does not fit system windows (see the overrides below), so
        // the container's top margin is raised to at least the status bar height to keep it clear
        // of the status bar.
        ViewGroup.LayoutParams layoutParams = floatContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = Math.max(marginLayoutParams.topMargin, StatusBarUtil.getStatusBarHeight(BaseAudioActivityHalfCCTV7.this));
            floatContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Two sources: a deep-link URI supplies articleid, title and cname, otherwise the "data" and
     * "catalog" parcelables and bgColor are used. Plain extras then override the category and
     * navigation id. If still no article exists, one is built from single extras, and a missing or
     * non-numeric "article_id" throws inside the try, leaving the other fields set and the id at
     * its default.
     */
    protected void getArgs() {
        Uri dataVrl = getIntent().getData();
        if (dataVrl != null) {
            // Kept for the base class, which uses it for deep links coming from a web page.
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, dataVrl);
            String articleId = dataVrl.getQueryParameter("articleid");
            String title = dataVrl.getQueryParameter("title");
            String cname = dataVrl.getQueryParameter("cname");
            dataVrl.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(cname);
            articleItem = new ArticleItem();
            try {
                articleItem.setTitle(title);
                // A non-numeric articleid throws inside this try, so the article keeps the title
                // with no id set.
                if (!TextUtils.isEmpty(articleId))
                    articleItem.setId(Long.valueOf(articleId));
            } catch (Exception e) {

            }
        } else {
            // Either parcelable may be absent; the block below replaces a null catalog or article.
            articleItem = (ArticleItem) getIntent().getParcelableExtra("data");
            catalogItem = (CatalogItem) getIntent().getParcelableExtra("catalog");
            bgColor = getIntent().getIntExtra("bgColor", Color.WHITE);
        }
        try {
            if (catalogItem == null) {
                catalogItem = new CatalogItem();
            }
            // Category and navigation id come from the extras when present, overwriting whatever
            // the deep link or parcel gave.
            if (getIntent().getStringExtra("category") != null) {
                catalogItem.setCatalog_type(getIntent().getStringExtra("category"));
            }
            if (getIntent().getStringExtra("navigate_id") != null) {
                catalogItem.setCatid(getIntent().getStringExtra("navigate_id"));
            }
            if (articleItem == null) {
                articleItem = new ArticleItem();
                articleItem.setSummary(getIntent().getStringExtra("summary"));
                articleItem.setTitle(getIntent().getStringExtra("title"));
                articleItem.setUrl(getIntent().getStringExtra("url"));
                articleItem.setIsAdvertisement(getIntent().getIntExtra("isAdvertisement", 0));
                articleItem.setIsBarrage(getIntent().getIntExtra("isBarrage", 0));
                articleItem.setReferSourceID(getIntent().getStringExtra("ReferSourceID"));
                articleItem.setIsComment(getIntent().getStringExtra("isComment"));
                // Long.parseLong throws NumberFormatException on null or non-digits, which the
                // outer catch swallows after the other fields are already set.
                articleItem.setId(Long.parseLong(getIntent().getStringExtra("article_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void intoLogin(Context context) {
        // The source label is set before invoking login so the login flow can see which page
        // asked.
        LoginUtils.request_source = "音频详情";
        LoginUtils.invokeLogin(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_audio_player_half_cctv7;
    }

    boolean loadedImg;
    SimpleDateFormat format = new SimpleDateFormat("mm:ss");
    protected String mImgUrl;
    protected TextView tvPlayCount, tvAuthor, tvPublishData;
    protected TextView titleView;
    protected ImageView logoView;
    protected TextView speedIv;
    protected TextView tvProgress;
    protected TextView tvMax;
    protected TextView timingTv;
    protected View logoContainer;
    protected CheckBox togglePauseBtn;
    protected TextView programView;// 列表 选集
    protected ImageView summaryOpen;// 音频简介 箭头
    private TextView showMoreDes;// 音频简介展开
    protected TextView audioDesTitle;// 音频简介类型的标题
    protected View summaryLayout;
    protected ExpandLayout tvLayout;// 音频描述内容
    protected WebBrowser webBrowser;// 显示音频描述内容
    protected TextView audioDes;// 简介文字
    protected BaseSpiderView spiderView; //雷达渲染视图

    protected TextView text_comment_audio, text_like_audio, text_share_audio, text_collect_audio;


    /**
     * These four overrides make the page draw edge to edge with no title bar and a transparent
     * status bar, which dealStatusBar compensates for.
     */
    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    protected boolean needLoadTopBgSkin() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }

    /**
     * Called when the service connects and on each metadata change, to redraw track-specific UI.
     */
    abstract void refreshMusicData();

    /**
     * Hook called when playback enters the playing state and before each play attempt in
     * checkToPlay.
     */
    public void onToggleClick() {
    }

    /**
     * Hook called from onClick for the programView id, after the tap is reported.
     */
    public void onProgramViewClick() {
    }

    /**
     * Called when streamLineBtn is tapped.
     */
    abstract void showStreamLine();

    protected abstract void onPaidAudio(String paidInfo);

    protected List<View> getPaidViews() {
        return null;
    }

    protected int getPaletteColor() {
        return Color.RED;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.togglePauseBtn) {
            KillMusicUtils.hideReadNewsWin();
            checkToPlay();
        } else if (v.getId() == R.id.streamLineBtn) {
            showStreamLine();
        } else if (v.getId() == R.id.timing) {
            showTiming();
            TXReportManager.getInstance().app_jhapp_content_detail_interact("点击定时关闭",null,null,articleItem);
        } else if (v.getId() == R.id.backIv) {
            finish();
        } else if (v.getId() == R.id.programView) {
            TXReportManager.getInstance().app_jhapp_content_detail_interact("点击列表",null,null,articleItem);
            onProgramViewClick();
        }
    }

    /**
     * Decodes the resource to a bitmap and tints a mutated copy, so other users of the same
     * drawable keep their original colour.
     */
    protected Drawable tintDrawable(int d, int color) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), d);
        return Utility.tintDrawable(color, new BitmapDrawable(getResources(), bitmap).mutate());
    }

    private Long launchTimeLong = 0L;
    public long startPos, stopTouchPos;
    public long startPosition = 0;
    public long stopPosition = 0;
    public boolean isCompleted = false;

    /**
     * Connection type seen by the last extracted() call; -1 makes the first mobile detection
     * prompt, and after that it prompts only on a change to mobile.
     */
    int lastType = -1;

    /**
     * Hands the current audio to the floating window manager and returns early if the kit has no
     * URL. The album id is cleared first and set again only on the album path, so a plain article
     * never inherits an old album id.
     */
    private void startReadNews() {
        if (TextUtils.isEmpty(apsKit.getUrl())) return;

        TXReportManager.getInstance().voice_read(articleItem);
        articleItem.setText_audio_url(apsKit.getUrl());
        AudioFloatManager.Companion.getInstance(this).setAudioAlbumArticleId(null);
        // The article and catalog are given to the float manager only while the kit's task is
        // playing.
        if (apsKit.isTaskPlaying()) {
            AudioFloatManager.Companion.getInstance(this).setArticle(articleItem);
            AudioFloatManager.Companion.getInstance(this).setCatalogItem(catalogItem);
        }
        if (audioType == 2 || AudioAlbumArticleId != null) {
            if (floatTop == 0) {
                // Places the album float above the bottom bars: a screen height of 2400 with
                // dimen71 at 213, status bar 80 and navigation bar 126 gives 2400-213-80-126 =
                // 1981.
                floatTop = Utility.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.dimen71) - StatusBarUtil.getStatusBarHeight(this);
                if (ImmersionBar.hasNavigationBar(this)) {
                    floatTop -= ImmersionBar.getNavigationBarHeight(this);
                }
            }
            AudioFloatManager.Companion.getInstance(this).setOpenArticleId(articleItem.getId());
            AudioFloatManager.Companion.getInstance(this).setAudioAlbumArticleId(AudioAlbumArticleId);
            MusicEntity musicEntity = apsKit.getCurrentMusic();
            if (musicEntity != null) {
                AudioFloatManager.Companion.getInstance(this).show(floatTop, musicEntity.getMusicTitle());
            } else {
                AudioFloatManager.Companion.getInstance(this).show(floatTop);
            }
        } else {
            AudioFloatManager.Companion.getInstance(this).show();
        }
    }

    /**
     * 正在播放时显示浮窗后关闭页面，否则直接关闭
     */
    protected final void sendShowFloaWinMsg() {
        // Counts playback as active when the kit is playing or intends to. With overlay permission
        // the float starts at once; otherwise permission is asked, the float starts only if
        // granted, and the page finishes either way.
        if (apsKit.intentPlaying() || apsKit.isPlaying()) {
            if (PermissionUtils.checkPermission(this)) {
                startReadNews();
                realFinish();
            } else {
                AudioFloatManager.showPermissionAsk(this, new OnPermissionResult() {
                    @Override
                    public void permissionResult(boolean isOpen) {
                        if (isOpen) {
                            startReadNews();
                        }
                        realFinish();
                    }
                });
            }
        } else {
            realFinish();
        }
    }

    /**
     * Calls StyleSetActivity's finish directly, so an override of finish in a subclass is
     * bypassed.
     */
    public void realFinish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed page; the
        // read-statistics invoker is released and nulled for the same reason.
        if (EventBus.getDefault().isRegistered(BaseAudioActivityHalfCCTV7.this)) {
            EventBus.getDefault().unregister(BaseAudioActivityHalfCCTV7.this);
        }
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
            readStatusInvoker = null;
        }
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected ReadStatusInvoker readStatusInvoker;

    /**
     * Success reports the server's virtual increment and failure reports 1. Album audio (type 2)
     * never sends the request, so neither callback runs for it.
     */
    private void readStatus() {
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(),
                        articleItem, readDataReciver.virtualIncrement);
            }

            @Override
            public void fault(Object o) {
                AnalysisUtils.readsAnalysis(getApplicationContext(),
                        articleItem, 1L);
            }
        });
        if (audioType != 2) {
            readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
        }
    }

    protected TopicListDataInvoker topicListDataInvoker;

    @Override
    public void checkNetType() {
        // The network check runs when permission is granted or already held; refusal leaves the
        // state as it is.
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

    /**
     * No network sets the flag, pauses, calls noNetwork and shows the no-network dialog. On mobile
     * it prompts only when the type changed and VIDEO_TIP_KEY is still true, and Wi-Fi resumes
     * play. lastType is updated only while a network is available, so going offline and back to
     * mobile does not prompt again.
     */
    private void extracted() {
        ConnectivityManager manager = SystemServiceManager.getConnectivityManager(getApplicationContext());
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            hasNetWork = false;
            netChangeStopPlay();
            noNetwork();
            showNoticeDialoge(TYPE_NO_NETWORK);
        } else { // 网络可用
            hasNetWork = true;
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                // 当前状态切换到非Wifi状态 用户没有选择不要再提示
                if (type != lastType) {
                    boolean canPlay = MMKV.defaultMMKV().getBoolean("VIDEO_TIP_KEY", true);
                    if (!canPlay) {
                    } else {
                        netChangeStopPlay();
                        showNoticeDialoge(TYPE_NOT_WIFI);
                    }
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                netChangePlay();
            }
            lastType = type;
        }
    }

    /**
     * Silent version of the mobile check used right after playback starts: it pauses on mobile
     * data while the prompt flag is true and shows no dialog.
     */
    public void check() {
        ConnectivityManager manager = SystemServiceManager.getConnectivityManager(getApplicationContext());
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                boolean canPlay = MMKV.defaultMMKV().getBoolean("VIDEO_TIP_KEY", true);
                if (!canPlay) {
                } else {
                    netChangeStopPlay();
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
            }
        }
    }

    /**
     * 判断网络类型 播放暂停
     */
    public void checkToPlay() {
        ConnectivityManager manager = SystemServiceManager.getConnectivityManager(getApplicationContext());
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (apsKit.isPlaying()) {
            apsKit.toggle();
        } else {
            onToggleClick();
            if (networkInfo != null && networkInfo.isAvailable()) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    boolean canPlay = MMKV.defaultMMKV().getBoolean("VIDEO_TIP_KEY", true);
                    if (!canPlay) {
                        netChangePlay();
                    } else {
                        togglePauseBtn.setChecked(false);
                        netChangeStopPlay();
                        showNoticeDialoge(TYPE_NOT_WIFI);
                    }
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    netChangePlay();
                }
            } else {
                showNoticeDialoge(TYPE_NO_NETWORK);
            }
        }
    }

    /**
     * toggle flips the state, so each helper checks the current state first so it can't invert it.
     */
    public void netChangeStopPlay() {
        if (apsKit.isPlaying()) {
            apsKit.toggle();
        }
    }

    public void netChangePlay() {
        if (apsKit != null) {
            if (!apsKit.isPlaying()) {
                apsKit.toggle();
            }
        }
    }

    protected Dialog dialog;

    /**
     * Skips work when the same type is already visible, and dismisses a different visible dialog
     * before building a new one. "Keep going" stores VIDEO_TIP_KEY false, so later mobile plays
     * never prompt, while "close" pauses. isFinish prevents showing on a closing page.
     */
    void showNoticeDialoge(int type) {
        if (dialog != null && dialogType == type && dialog.isShowing()) {
            return;
        }
        dialogType = type;
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_notic, null);
        TextView title = dialogView.findViewById(R.id.audio_notice_title);
        TextView btn1 = dialogView.findViewById(R.id.audio_notice_btn1);
        TextView btn2 = dialogView.findViewById(R.id.audio_notice_btn2);
        dialog = null;
        dialog = new Dialog(BaseAudioActivityHalfCCTV7.this, R.style.loadingDialogStyle);
        dialog.setContentView(dialogView);
        if (type == TYPE_NO_NETWORK) {
            title.setText(R.string.audio_notice_noNetWork);
            btn1.setText(R.string.audio_notice_Got_it);
            btn2.setText(R.string.audio_notice_Go_check);
            btn1.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            btn2.setOnClickListener(v -> {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        } else if (type == TYPE_NOT_WIFI) {
            title.setText(R.string.audio_notice_isNotWifi);
            btn1.setText(R.string.audio_notice_goON);
            btn2.setText(R.string.audio_notice_close);
            btn1.setOnClickListener(v -> {
                MMKV.defaultMMKV().putBoolean("VIDEO_TIP_KEY", false);
                netChangePlay();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            btn2.setOnClickListener(v -> {
                apsKit.pause();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            if (isFinish) {
                return;
            }
            dialog.show();
        }
        if (isFinish) {
            return;
        }
        dialog.show();
    }

    /**
     * Null-safe because summaryLayout may be missing from a layout.
     */
    public void setCl_lyaoutVisiable(int visibility) {
        if (summaryLayout != null) {
            summaryLayout.setVisibility(visibility);
        }
    }

    /**
     * 查询文章是否开启聊天室
     */
    public void isChartRoom(final Context context, String id, ChatRoomListener chatRoomListener) {
        NewsDetailInvoker newsDetailInvoker = new NewsDetailInvoker(new DataInvokeCallBack<ArticleItemReciver>() {
            @Override
            public void success(ArticleItemReciver reciver) {
                if (isFinishing() || isDestroyed()) return;
                if (reciver != null) {
                    if (reciver.chatRoom != null && reciver.chatRoom.isOpen) {
                        String name = "";
                        if (reciver.articleItem != null && reciver.articleItem.Author != null) {
                            name = reciver.articleItem.Author;
                        }
                        chatRoomListener.chartRoom(true, name);
                    } else {
                        chatRoomListener.chartRoom(false, null);
                    }
                } else {
                    chatRoomListener.chartRoom(false, null);
                }
            }

            @Override
            public void fault(Object o) {
                if (isFinishing() || isDestroyed()) return;
                chatRoomListener.chartRoom(false, null);
            }
        });
        newsDetailInvoker.getArticleById("" + id, "");
    }

    public interface ChatRoomListener {
        void chartRoom(boolean isChartRoom, String author);
    }

    private TimePickerBottomDialog customTimeOffSelector;

    protected List<String> timingList;

    private TimingAdaptor timingAdapter;

    /**
     * Timer list rows: the row at timeOffIndex is red and the others are dark, and colours are set
     * on every bind because convertView is reused.
     */
    class TimingAdaptor extends BaseAdaptor<String> {

        int selectedColor = Color.parseColor("#D43D3D");
        int defaultColor = Color.parseColor("#222222");

        public TimingAdaptor(Context context) {
            super(context);
        }

        public TimingAdaptor(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_bottom_pop_item, null);
            }
            TextView titleView = Utility.findViewById(convertView, R.id.title);
            titleView.setText((CharSequence) getItem(position));
            if (position == timeOffIndex) {
                titleView.setTextColor(selectedColor);
            } else {
                titleView.setTextColor(defaultColor);
            }
            return convertView;
        }
    }

    /**
     * Rebuilds the list on every open: off, "play current" with the live remaining time (left out
     * for live type 1), 10, 30 and 60 minutes, and custom. Because the length varies, selection is
     * matched by label, and timeOffIndex stays unchanged when no label equals timeOffInfo.
     */
    private void showTiming() {
        if (timingAdapter != null) {
            timingList.clear();
            timingList.add("不开启");
            if (audioType != 1) {
                int endTime = seekbar.getMax() - seekbar.getProgress();
                int minutes = endTime / 60;
                int seconds = endTime % 60;
                timingList.add("播完当前(倒计时" + (minutes > 9 ? minutes : ("0" + minutes)) + ":" + (seconds > 9 ? seconds : ("0" + seconds)) + ")");
            }
            timingList.add("10分钟");
            timingList.add("30分钟");
            timingList.add("60分钟");
            timingList.add("自定义");
            timingAdapter.setListData(timingList);
            timingAdapter.notifyDataSetChanged();
            for (int i = 0; i < timingList.size(); i++) {
                if (timingList.get(i).equals(timeOffInfo)) {
                    timeOffIndex = i;
                    break;
                }
            }
        }
        // The list data is refreshed even when the window is already open, but the listeners are
        // not attached twice.
        if (audioBottomPopWin.isShowing()) {
            return;
        }
        audioBottomPopWin.setListAdaptor(timingAdapter);
        audioBottomPopWin.setPopTitle("定时关闭");
        audioBottomPopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        audioBottomPopWin.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already-selected entry does nothing, except "custom", which can
                // reopen the picker to choose a new time.
                if (timeOffIndex == position && !timingList.get(position).equals("自定义")) {
                    return;
                }
                timeOffIndex = position;
                timeOffInfo = timingList.get(position);
                if (timerTask != null) {
                    timerTask.cancel();
                }
                // Dispatches on the label: off clears the kit timer, "play current" stops after
                // one item and turns on the countdown display, and the minute options pass 600,
                // 1800 or 3600 seconds. checkCurrent is true only for "play current".
                String info = timingList.get(position);
                if (info.equals("不开启")) {
                    if (apsKit != null) {
                        checkCurrent = false;
                        apsKit.timeOffClear();
                    }
                    timingTv.setText("定时");
                } else if (info.indexOf("播完当前") >= 0) {
                    if (apsKit != null) {
                        checkCurrent = true;
                        apsKit.timeOffBySize(1, info);
                    }
                } else if (info.equals("播完两集")) {
                    if (apsKit != null) {
                        checkCurrent = false;
                        apsKit.timeOffBySize(2, info);
                    }
                    timingTv.setText("播完两集");
                } else if (info.equals("10分钟")) {
                    if (apsKit != null) {
                        checkCurrent = false;
                        apsKit.timedOffBySecond(600, info);
                    }
                } else if (info.equals("30分钟")) {
                    if (apsKit != null) {
                        checkCurrent = false;
                        apsKit.timedOffBySecond(1800, info);
                    }
                } else if (info.equals("60分钟")) {
                    if (apsKit != null) {
                        checkCurrent = false;
                        apsKit.timedOffBySecond(3600, info);
                    }
                } else if (info.equals("自定义")) {
                    checkCurrent = false;
                    audioBottomPopWin.dismiss();
                    showCustomTimeOffWin();
                }
            }
        });
        // Dims the page to 0.3 while the list is open and restores it on dismiss.
        backgroundAlpha(0.3f);//0.0-1.0
        audioBottomPopWin.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * True only while the "play current" timer is selected; it makes onUpdateProgress show the
     * remaining time on timingTv.
     */
    private boolean checkCurrent = false;

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度 0.0-1.0
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha and adds FLAG_DIM_BEHIND; the same attributes are restored
        // with 1f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private TimerTask timerTask;

    public void showCustomTimeOffWin() {
        // The picker is created once and reused. It returns milliseconds, which are converted to
        // seconds, so 5400000 becomes 5400.
        if (customTimeOffSelector == null) {
            customTimeOffSelector = new TimePickerBottomDialog(BaseAudioActivityHalfCCTV7.this, R.style.MBottomSheetDialog, new Function1<Long, Unit>() {
                @Override
                public Unit invoke(Long aLong) {
                    if (apsKit != null) {
                        apsKit.timedOffBySecond((int) (aLong / 1000), "自定义");
                    }
                    return null;
                }
            });
        }

        customTimeOffSelector.showDialog();
    }

    /**
     * 设置详情头背景调
     */
    protected void setLogo(String imgUrl) {
        // An empty URL shows the placeholder and still derives the header colour from it. A repeat
        // of the last URL is skipped, a failed load clears mImgUrl so the same URL can be retried,
        // and a success after the page starts finishing is ignored.
        if (TextUtils.isEmpty(imgUrl)) {
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.cctv7_loading_img);
            logoView.setImageDrawable(drawable);
            setLogoContainer(drawable);
            return;
        }
        if (imgUrl.equals(this.mImgUrl)) return;
        mImgUrl = imgUrl;
        ImageKitKt.loadX(this, ImageKitKt.buildUrl(2, imgUrl), 0, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                BaseAudioActivityHalfCCTV7.this.mImgUrl = null;
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.cctv7_loading_img);
                logoView.setImageDrawable(drawable);
                setLogoContainer(drawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (!isFinishing() && !isDestroyed()) {
                    logoView.setImageDrawable(resource);
                    setLogoContainer(resource);
                }
                return false;
            }
        });
    }

    private void setLogoContainer(Drawable resource) {
        // Renders the drawable at its intrinsic size and runs an asynchronous 16-colour palette.
        // The header background takes the first swatch found in the order dominant, vibrant,
        // muted, light muted, and stays as it was if none exist.
        Palette.from(DrawableKt.toBitmap(resource, resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), null))
                .maximumColorCount(16)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@Nullable Palette palette) {
                        if (null != palette) {
                            Palette.Swatch darkVibrantSwatch = palette.getDominantSwatch();
                            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                            Palette.Swatch darkMutedSwatch = palette.getMutedSwatch();
                            Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
                            Palette.Swatch lightSwatch = palette.getDominantSwatch();
                            if (darkVibrantSwatch != null) {
                                logoContainer.setBackgroundColor(darkVibrantSwatch.getRgb());
                            } else if (vibrantSwatch != null) {
                                logoContainer.setBackgroundColor(vibrantSwatch.getRgb());
                            } else if (darkMutedSwatch != null) {
                                logoContainer.setBackgroundColor(darkMutedSwatch.getRgb());
                            } else if (lightMutedSwatch != null) {
                                logoContainer.setBackgroundColor(lightMutedSwatch.getRgb());
                            } else if (lightSwatch != null) {
                                logoContainer.setBackgroundColor(lightSwatch.getRgb());
                            }
                        }
                    }
                });
    }

}
