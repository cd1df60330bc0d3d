/*
 * Hosts a half-height audio player screen that reads its article from a deep-link Uri or Intent
 * extras, sets up purchase views, reports a read, and drives playback through an APSLifecycleKit.
 * The play/pause CheckBox follows the kit's playback-state callbacks, and the toggle button either
 * toggles the kit or, after the user has dismissed a network notice, rechecks the network first.
 * Network checks may pause playback and show one notice Dialog at a time, which is kept in a field
 * and replaced or reused by type. onCreate must bind views before reading arguments, and must read
 * arguments before the pay, read-report and kit setup, because each of those uses articleItem,
 * catalogItem or the bound views. When the screen closes, sendShowFloaWinMsg can hand a playing
 * article to a floating window before finishing.
 */
package com.fenralia.app.newsmodule.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torvarex.audioserver.APSLifecycleKit;
import com.torvarex.audioserver.MusicEntity;
import com.quaroTo.TXReportManager;
import com.jaeger.library.StatusBarUtil;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.audio.IndicatorSeekBar;
import com.fenralia.app.newsmodule.pay.NormalPayUtil;
import com.fenralia.app.newsmodule.pay.PaidContentListener;
import com.fenralia.app.newsmodule.pay.PaidMetas;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.TopicListDataInvoker;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;
import com.utils.SystemServiceManager;
import com.utils.ToastUtil;
import com.utils.UriTool;
import com.utils.read.AudioFloatManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Subclasses must supply showStreamLine and onPaidAudio, and can override getPaidViews,
 * onToggleClick and netChangePlay; the activity itself is the click listener for the toggle and
 * stream-line buttons.
 */
public abstract class BaseAudioActivityHalf extends StyleSetActivity implements View.OnClickListener {
    /**
     * Dialog kinds passed to showNoticeDialogs and stored in dialogType: 0 for no network, 1 for a
     * mobile (non-Wi-Fi) connection.
     */
    protected final int TYPE_NO_NETWORK = 0;
    protected final int TYPE_NOT_WIFI = 1;
    /**
     * Starts true but is always replaced in onCreate by the stored AUTO_PLAY value (default false)
     * before initAPS reads it.
     */
    protected boolean isAutoPlay = true;
    protected CatalogItem catalogItem;
    protected String cdnEncrypt;
    /**
     * Loaded into apsKit when the service connects, but only if it is non-null at that moment and
     * the kit holds no data yet.
     */
    protected MusicEntity musicEntity;
    /**
     * Kind of the dialog currently held in dialog; -1 until the first notice is shown. It lets
     * showNoticeDialogs ignore a repeat of the notice already on screen.
     */
    protected int dialogType = -1;
    protected Dialog dialog;
    protected ReadStatusInvoker readStatusInvoker;
    protected boolean openLikeBtn;
    protected View mErrorView;
    protected TextView emptyTipsText;
    /**
     * Set true when the user taps "got it" on the no-network notice or "close" on the mobile-data
     * notice, and set false by the other button of either notice. While true, a toggle tap runs
     * checkNetType instead of toggling playback.
     */
    private boolean isCloseNetQuest;
    protected int pageNum = 1;
    protected int pageSize = 15;

    protected LinearLayout broccoliLayout;
    protected TextView tvPlayCount;
    protected TextView tvAuthor;
    protected TextView tvPublishData;
    private TextView titleView;
    protected ImageView logoView;
    protected IndicatorSeekBar seekbar;
    protected ImageButtonX loopModeBtn;
    protected ImageView speedIv;
    protected CheckBox togglePauseBtn;
    protected TextView streamLineBtn;
    protected TextView audioDesTitle;
    protected TextView audioDes;
    protected ImageView summaryOpen;
    private TextView showMoreDes;
    protected TopicListDataInvoker topicListDataInvoker;

    /*支付功能*/
    protected TextView payAmount;
    protected RelativeLayout playPanelLayout;
    protected TextView tvVipPayHowmuch;

    protected NormalPayUtil normalPayUtil;

    protected APSLifecycleKit apsKit;
    /**
     * Becomes true in onServiceConnected and is not reset in this class.
     */
    protected boolean isAPSPrepared = false;

    @Override
    public int getStatusBarColor() {
        // Same color that initView gives the title bar, so the status bar and title bar match.
        return Color.parseColor("#FAFAFA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: the placeholder loop below, getArgs' callers and intPayViews all use the
        // views bound here.
        initView();

        // The server config's content_list value picks the placeholder layout: "1" selects
        // layout_broccoli21, and any other value, including null, selects layout_broccoli22.
        // Either way three copies are added.
        boolean content_list = "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list());
        if (broccoliLayout != null) {
            if (content_list) {
                for (int i = 0; i < 3; i++) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View inflate = inflater.inflate(R.layout.layout_broccoli21, null);
                    broccoliLayout.addView(inflate);
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View inflate = inflater.inflate(R.layout.layout_broccoli22, null);
                    broccoliLayout.addView(inflate);
                }
            }
        }

        StatusBarUtil.setLightMode(this);

        // Fills articleItem and catalogItem, which the title, intPayViews, readStatus and initAPS
        // all read next.
        getArgs();
        setTitle("");
        titleView.setText(articleItem.getTitle());
        intPayViews();


        if (articleItem != null) {
            readStatus();
        }

        // Read before initAPS so the kit receives the stored choice rather than the field's
        // initial true.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        initAPS();

        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered. onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 刷新
        AppfacBuyEnableUtils.refresh(this, false);

        showPageTransition();

        if (summaryOpen != null) {
            // The selected state of showMoreDes records whether the description is expanded.
            // Collapsing limits it to one line, expanding removes the limit, and the arrow turns
            // 180 degrees in opposite directions so it returns to its start after two taps.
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

    }

    private void initAPS() {
        // The kit is keyed by the article id as a string, so getArgs must already have produced a
        // non-null articleItem. The seekbar is handed to the kit along with the callback.
        apsKit = new APSLifecycleKit(this, articleItem.getId() + "", seekbar, new APSLifecycleKit.APSCallback() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                super.onServiceConnected(componentName, iBinder);
                isAPSPrepared = true;
                // Seeds the kit with musicEntity only when its data list exists and is empty, so a
                // list already held by the kit is left as it is.
                if (musicEntity != null && apsKit.getData() != null) {
                    if (apsKit.getData().size() == 0) {
                        apsKit.setData(musicEntity);
                    }
                }
            }

            public void onPlaybackStateChanged(PlaybackState s) {
                super.onPlaybackStateChanged(s);
                // Stopped, paused and none uncheck the button and playing checks it. An error only
                // shows a centered short toast and leaves the button as it was, and any other
                // state, such as buffering, changes nothing.
                int status = s.getState();
                switch (status) {
                    case PlaybackState.STATE_STOPPED:
                    case PlaybackState.STATE_PAUSED:
                    case PlaybackState.STATE_NONE:
                        togglePauseBtn.setChecked(false);
                        break;
                    case PlaybackState.STATE_PLAYING:
                        togglePauseBtn.setChecked(true);
                        break;
                    case PlaybackState.STATE_ERROR:
                        ToastUtil.showToastCenter(BaseAudioActivityHalf.this, "出错了", Toast.LENGTH_SHORT);
                        break;
                }// onPlaybackStateChanged
            }

            public void onPrepared(IMediaPlayer player) {
                super.onPrepared(player);
            }

            public void onMetadataChanged(MediaMetadata metadata) {
                super.onMetadataChanged(metadata);
            }

            public void onCompletion(IMediaPlayer player) {
                super.onCompletion(player);
            }

            public void onBufferingUpdate(IMediaPlayer player, int percent) {
                super.onBufferingUpdate(player, percent);
            }

        });

        // When autoplay is on, the floating read-news window is hidden as the kit is created.
        apsKit.setAutoPlay(isAutoPlay);
        if (isAutoPlay) {
            KillMusicUtils.hideReadNewsWin();
        }
    }

    private void intPayViews() {
        payAmount = (TextView) Utility.findViewById(mRootView, R.id.pay_how_much);

        tvVipPayHowmuch = (TextView) Utility.findViewById(mRootView, R.id.tv_vip_pay_how_much);


        // The background of tvVipPayHowmuch must be a GradientDrawable or this cast throws. The
        // same drawable object is then set on both price views, so any later change to it shows on
        // both.
        GradientDrawable background = (GradientDrawable) tvVipPayHowmuch.getBackground();
        background.setCornerRadius(90);
        background.setGradientRadius(90);

        payAmount.setBackground(background);

        tvVipPayHowmuch.setBackground(background);

        playPanelLayout = (RelativeLayout) Utility.findViewById(mRootView, R.id.playPanelLayout);


        // Builds the purchase helper from catalogItem. It receives the buy label, payAmount as the
        // only pre-purchase view, playPanelLayout plus any subclass views as post-purchase views,
        // and a listener that passes the paid audio URL to onPaidAudio.
        normalPayUtil = new NormalPayUtil(this, catalogItem,
                new NormalPayUtil.Others() {
                    @Override
                    public String operation() {
                        return getString(R.string.pay_buy_audio);
                    }

                    @Override
                    public List<View> payView() {
                        List<View> list = new ArrayList<>();
                        list.add(payAmount);
                        return list;
                    }

                    @Override
                    public List<View> paidView() {
                        List<View> list = new ArrayList<>();
                        list.add(playPanelLayout);
                        List<View> paidViews = getPaidViews();
                        // A null or empty result from getPaidViews leaves playPanelLayout as the
                        // only post-purchase view.
                        if (paidViews != null && paidViews.size() != 0) {
                            list.addAll(paidViews);
                        }
                        return list;
                    }

                    @Override
                    public TextView openView() {
                        return payAmount;
                    }

                    @Override
                    public TextView getVipPayView() {
                        return tvVipPayHowmuch;
                    }
                },
                new PaidContentListener() {
                    @Override
                    public void onPaidContent(PaidMetas paidMetas) {
                        onPaidAudio(paidMetas.getAudio());
                    }
                },
                true);
    }

    /**
     * @return 返回需要，再购买后显示的view
     */
    protected List<View> getPaidViews() {
        // Default hook returning null, which adds no extra post-purchase views; subclasses return
        // their own list.
        return null;
    }

    /**
     * Receives the value of PaidMetas.getAudio() whenever the purchase helper reports paid
     * content.
     */
    protected abstract void onPaidAudio(String audioUrl);

    protected void initView() {
        // Binds every view this class touches from mRootView. speedIv, togglePauseBtn and
        // mErrorView are dereferenced directly, so the layout must contain them, while
        // streamLineBtn is checked for null.
        showMoreDes = (TextView) Utility.findViewById(mRootView, R.id.showMoreDes);

        summaryOpen = (ImageView) Utility.findViewById(mRootView, R.id.arrowIco);

        tvPlayCount = (TextView) Utility.findViewById(mRootView, R.id.tvPlayCount);

        tvAuthor = (TextView) Utility.findViewById(mRootView, R.id.tvAuthor);

        tvPublishData = (TextView) Utility.findViewById(mRootView, R.id.tvPublishData);


        broccoliLayout = (LinearLayout) Utility.findViewById(mRootView, R.id.broccoliLayout);

        titleView = (TextView) Utility.findViewById(mRootView, R.id.titleView);

        logoView = (ImageView) Utility.findViewById(mRootView, R.id.image_toggle_bg);

        seekbar = (IndicatorSeekBar) Utility.findViewById(mRootView, R.id.seekbar);
        loopModeBtn = (ImageButtonX) Utility.findViewById(mRootView, R.id.loopModeBtn);
        speedIv = (ImageView) Utility.findViewById(mRootView, R.id.speedIv);
        // 倍速按钮不响应点击
        speedIv.setOnClickListener(null);
        togglePauseBtn = (CheckBox) Utility.findViewById(mRootView, R.id.togglePauseBtn);
        streamLineBtn = (TextView) Utility.findViewById(mRootView, R.id.streamLineBtn);
        audioDesTitle = (TextView) Utility.findViewById(mRootView, R.id.audioDesTitle);
        audioDes = (TextView) Utility.findViewById(mRootView, R.id.audioDes);
        summaryLayout = Utility.findViewById(mRootView, R.id.cl_product);
        mErrorView = Utility.findViewById(mRootView, R.id.error_view);
        emptyTipsText = (TextView) Utility.findViewById(mRootView, R.id.emptyTipsText);


        // The error view's image is loaded from the server config's network value, with the
        // bundled drawable passed in to the same load call.
        ImageView netImage = (ImageView) mErrorView.findViewById(R.id.image_loading);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.net_not_give_force);
        FunKt.load(netImage, AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNetwork(), drawable);

        mTitileBar.setBackgroundColor(Color.parseColor("#FAFAFA"));

        mTitlebar_MoreContainer.setVisibility(View.GONE);

        // The toggle always gets this activity as its listener; the stream-line button is optional
        // and is wired only if present.
        togglePauseBtn.setOnClickListener(this);

        if (streamLineBtn != null)
            streamLineBtn.setOnClickListener(this);
    }

    protected void getArgs() {
        // Two sources are used. A deep-link Uri supplies the articleid, title and cname query
        // parameters, and when there is no Uri the Parcelable extras data and catalog are read
        // instead.
        Uri uri = getIntent().getData();
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
            String articleId = uri.getQueryParameter("articleid");
            String title = uri.getQueryParameter("title");
            String cname = uri.getQueryParameter("cname");
            uri.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(cname);
            articleItem = new ArticleItem();
            try {
                // The title is set before the id is parsed, so an id such as "abc" makes
                // Long.valueOf throw after the title is kept. In that case the id stays at its
                // default, while "42" gives id 42.
                articleItem.setTitle(title);
                if (!TextUtils.isEmpty(articleId)) {
                    articleItem.setId(Long.valueOf(articleId));
                }
            } catch (Exception e) {
                // 无效的id时保留默认值
            }
        } else {
            articleItem = (ArticleItem) getIntent().getParcelableExtra("data");
            catalogItem = (CatalogItem) getIntent().getParcelableExtra("catalog");
        }
        // Runs on both paths. The category and navigate_id extras overwrite catalog_type and
        // catid only when present. If article_id is missing or not a number,
        // articleItem keeps its default id and the later fields are still set.
        try {
            if (catalogItem == null) {
                catalogItem = new CatalogItem();
            }
            if (getIntent().getStringExtra("category") != null) {
                catalogItem.setCatalog_type(getIntent().getStringExtra("category"));
            }
            if (getIntent().getStringExtra("navigate_id") != null) {
                catalogItem.setCatid(getIntent().getStringExtra("navigate_id"));
            }
            // Runs only on the extras path when the data extra was absent. On the Uri path
            // articleItem has already been created, so these plain extras are skipped there.
            if (articleItem == null) {
                articleItem = new ArticleItem();
                try {
                    articleItem.setId(Long.parseLong(getIntent().getStringExtra("article_id")));
                } catch (NumberFormatException e) {
                    // 无效的id时保留默认值
                }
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
    }

    /**
     * 去登陆
     */
    protected void intoLogin(Context context) {
        // The static request source is set before the login call so that call can read it.
        LoginUtils.request_source = "音频";
        LoginUtils.invokeLogin(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_audio_player_half;
    }

    @Override
    public void onClick(View v) {
        // Each toggle tap first hides the floating read-news window. With isCloseNetQuest set, the
        // tap only rechecks the network; otherwise the onToggleClick hook runs before the kit
        // toggles.
        if (v.getId() == R.id.togglePauseBtn) {
            KillMusicUtils.hideReadNewsWin();
            if (isCloseNetQuest) {
                checkNetType();
            } else {
                onToggleClick();
                apsKit.toggle();
            }
        } else if (v.getId() == R.id.streamLineBtn) {
            showStreamLine();
        }
    }

    /**
     * Empty hook that subclasses can override to act just before each kit toggle.
     */
    public void onToggleClick() {
    }

    abstract void showStreamLine();

    protected Drawable tintDrawable(int resId, int color) {
        // The resource is decoded to a bitmap, and mutate gives the wrapping drawable its own
        // state, so tinting it does not change other drawables built from the same resource.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        return Utility.tintDrawable(color, new BitmapDrawable(getResources(), bitmap).mutate());
    }

    /**
     * 显示悬浮播放窗口
     */
    private void startReadNews() {
        // Does nothing when the kit has no URL. Otherwise the read is reported and the URL is
        // copied onto the article. Article and catalog are handed to the floating window only
        // while a task is playing, but the window is shown in both cases.
        if (TextUtils.isEmpty(apsKit.getUrl())) return;
        TXReportManager.getInstance().voice_read(articleItem);
        articleItem.setText_audio_url(apsKit.getUrl());
        if (apsKit.isTaskPlaying()) {
            AudioFloatManager.Companion.getInstance(BaseAudioActivityHalf.this).setArticle(articleItem);
            AudioFloatManager.Companion.getInstance(BaseAudioActivityHalf.this).setCatalogItem(catalogItem);
        }
        AudioFloatManager.Companion.getInstance(BaseAudioActivityHalf.this).show();
    }

    /**
     * 判断是否需要显示悬浮播放窗口
     */
    protected final void sendShowFloaWinMsg() {
        // Each path ends in realFinish exactly once. With nothing playing, it finishes at once. If
        // the overlay permission is already held, it shows the window and then finishes. Otherwise
        // it asks for permission and, in the callback, shows the window only if permission was
        // granted, then finishes.
        if (!apsKit.isTaskPlaying()) {
            realFinish();
            return;
        }
        if (PermissionUtils.checkPermission(this)) {
            // 有权限
            startReadNews();
            realFinish();
        } else {
            // 无权限
            AudioFloatManager.showPermissionAsk(BaseAudioActivityHalf.this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean b) {
                    if (b) startReadNews();
                    realFinish();
                }
            });
        }
    }

    public void realFinish() {
        // Calls the parent's finish directly, so any finish override in subclasses of this
        // activity is skipped.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The notice dialog is dismissed before the window goes away, since Android reports a
        // leaked window for a dialog still showing at destroy. The event subscription and
        // read-status invoker are released before super.onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
            readStatusInvoker = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request code, a returned buyVip extra of true makes the purchase helper
        // re-evaluate the pay views for the current article; a null Intent or a false value does
        // nothing.
        if (requestCode == 0x2F67) {
            if (data != null) {
                boolean login = data.getBooleanExtra("buyVip", false);
                if (login) {
                    normalPayUtil.judgeShowPayView(articleItem);
                }
            }
        }
    }

    private void readStatus() {
        // A read is reported either way: success uses the server's virtualIncrement, and a fault
        // uses 1.
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver data) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, data.virtualIncrement);
            }

            @Override
            public void fault(Object errmsg) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
            }
        });

        readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
    }

    @Override
    public void checkNetType() {
        // extracted runs whether permission is granted now or was already held. A refusal does
        // nothing, so the toggle tap that led here has no effect.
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

    private void extracted() {
        // With a mobile connection, playback pauses and the non-Wi-Fi notice appears. With Wi-Fi,
        // the netChangePlay hook runs. Any other available type only sets hasNetWork to true. With
        // no active or available network, hasNetWork becomes false, playback pauses, noNetwork
        // runs and the no-network notice appears.
        ConnectivityManager connectivityManager = SystemServiceManager.getConnectivityManager(BaseAudioActivityHalf.this);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            hasNetWork = true;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netChangeStopPlay();
                showNoticeDialogs(TYPE_NOT_WIFI);
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netChangePlay();
            }
        } else {//没有网络
            hasNetWork = false;
            netChangeStopPlay();
            noNetwork();
            showNoticeDialogs(TYPE_NO_NETWORK);
        }
    }

    public void netChangePlay() {
    }

    public void netChangeStopPlay() {
        // The kit only offers toggle, so it is called only while playing; calling it while paused
        // would start playback instead.
        if (apsKit.isPlaying()) {
            apsKit.toggle();
        }
    }

    void showNoticeDialogs(final int type) {
        // If a dialog of the same kind is already showing, the call returns at once. A different
        // kind, for example a no-network notice arriving while the mobile-data notice is up,
        // dismisses the old dialog and builds a new one.
        if (dialog != null && dialogType == type && dialog.isShowing()) {
            return;
        }
        dialogType = type;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View noticeDialogView = inflater.inflate(R.layout.audio_notic, null);
        TextView audio_notice_title = (TextView) noticeDialogView.findViewById(R.id.audio_notice_title);
        TextView audio_notice_btn1 = (TextView) noticeDialogView.findViewById(R.id.audio_notice_btn1);
        TextView audio_notice_btn2 = (TextView) noticeDialogView.findViewById(R.id.audio_notice_btn2);
        dialog = null;
        // The button lambdas read the dialog field when tapped, so they always act on the dialog
        // that is currently stored.
        dialog = new Dialog(this, R.style.loadingDialogStyle);
        dialog.setContentView(noticeDialogView);
        if (type == TYPE_NO_NETWORK) {
            audio_notice_title.setText(R.string.audio_notice_noNetWork);
            audio_notice_btn1.setText(R.string.audio_notice_Got_it);
            audio_notice_btn2.setText(R.string.audio_notice_Go_check);
            // "Got it" sets isCloseNetQuest so the next toggle tap rechecks the network. "Go
            // check" clears it and opens the system wireless settings.
            audio_notice_btn1.setOnClickListener(v -> {
                isCloseNetQuest = true;
                if (dialog.isShowing()) dialog.dismiss();
            });
            audio_notice_btn2.setOnClickListener(v -> {
                isCloseNetQuest = false;
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                if (dialog.isShowing()) dialog.dismiss();
            });
        } else if (type == TYPE_NOT_WIFI) {
            audio_notice_title.setText(R.string.audio_notice_isNotWifi);
            audio_notice_btn1.setText(R.string.audio_notice_goON);
            audio_notice_btn2.setText(R.string.audio_notice_close);
            // "Continue" clears isCloseNetQuest and calls netChangePlay, which is empty here
            // unless overridden. "Close" sets isCloseNetQuest so the next tap rechecks first.
            audio_notice_btn1.setOnClickListener(v -> {
                isCloseNetQuest = false;
                netChangePlay();
                if (dialog.isShowing()) dialog.dismiss();
            });
            audio_notice_btn2.setOnClickListener(v -> {
                isCloseNetQuest = true;
                if (dialog.isShowing()) dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * 设置主view显隐藏
     *
     * @param type visiable,invisiable,gone
     */
    public void setCl_lyaoutVisiable(int type) {
        // The argument is a View visibility constant. Nothing happens when the layout lacks
        // cl_product.
        if (summaryLayout != null)
            summaryLayout.setVisibility(type);
    }

    protected int getPaletteColor() {
        // Default palette color for subclasses, which may override it.
        return Color.RED;
    }

    @Override
    protected boolean needLoadTopBgSkin() {
        return false;
    }

    /**
     * Bound to cl_product in initView, and shown or hidden through setCl_lyaoutVisiable.
     */
    private View summaryLayout;

    boolean loadedImg;

    /**
     * Receives the chat-room check result: whether an open chat room exists, and the author name
     * when it does.
     */
    public interface ChatRoomListener {
        void chartRoom(boolean pass, String anchor);
    }

    /**
     * 是否存在聊天室 并且开启
     *
     * @param context   ：
     * @param articleId :
     * @param listener  :
     */
    public static void isChartRoom(Context context, String articleId, ChatRoomListener listener) {
        // Fetches the article by id. The listener gets true and the author only when the response
        // and its chat room are non-null and the room is open, with the author set to an empty
        // string when it is missing. A null response, a closed or absent room, or a fault each
        // give false and null.
        new NewsDetailInvoker(new DataInvokeCallBack<ArticleItemReciver>() {
            @Override
            public void success(ArticleItemReciver reciver) {
                if (reciver != null) {
                    if (reciver.chatRoom != null && reciver.chatRoom.isOpen) {
                        String author = "";
                        if (reciver.articleItem != null && reciver.articleItem.Author != null) {
                            author = reciver.articleItem.Author;
                        }
                        listener.chartRoom(true, author);
                    } else {
                        listener.chartRoom(false, null);
                    }
                } else {
                    listener.chartRoom(false, null);
                }
            }

            @Override
            public void fault(Object errmsg) {
                listener.chartRoom(false, null);
            }
        }).getArticleById(articleId + "", "");
    }
}
