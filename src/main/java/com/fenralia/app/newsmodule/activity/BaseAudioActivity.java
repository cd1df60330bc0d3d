/*
 * Base screen for playing one audio article, in either a full-screen style (0) or a half-screen
 * style (1). Half screen is forced when the intent opens a chat room; otherwise the style comes
 * from the server config. onCreate sets the style first, then builds the screen in a fixed order:
 * arguments, views, view content, playback kit, title, network receiver, pay views, controllers
 * and listeners. Each later step reads the articleItem and the views that earlier steps filled.
 * Playback callbacks from APSLifecycleKit update the play button and time labels, and connectivity
 * broadcasts can pause playback and show a notice dialog. Subclasses supply showStreamLine,
 * openProgramList and onPaidAudio, and can add views through getPaidViews.
 */
package com.fenralia.app.newsmodule.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torvarex.audioserver.APSLifecycleKit;
import com.quaroTo.TXReportManager;
import com.jaeger.library.StatusBarUtil;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.BadgeView;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.assembly.views.LikeBadgeView;
import com.fenralia.app.assembly.widget.SeekBarX;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.model.news.TopicDetailDataReciver;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils;
import com.fenralia.app.newsmodule.pay.NormalPayUtil;
import com.fenralia.app.newsmodule.pay.PaidContentListener;
import com.fenralia.app.newsmodule.pay.PaidMetas;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.AudioMngHelper;
import com.fenralia.app.newsmodule.utils.BitmapUtils;
import com.zalsatia.media.player.utils.widget.BlurTransformation;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.TopicListDataInvoker;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;
import com.utils.SystemServiceManager;
import com.utils.ToastUtil;
import com.utils.UriTool;
import com.utils.read.AudioFloatManager;
import com.zly.widget.CollapsedTextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * onClick is the one click handler for the buttons wired in setListener and initHalfScreenView.
 * The CollectStatusListener callbacks re-enable collectionBtn after each collection request, and
 * NewsLikePresenter reports like results back through the ILikesNumUpdate methods.
 */
public abstract class BaseAudioActivity extends HandleDataCollectActivity implements View.OnClickListener, CollectionController.CollectStatusListener, ILikesNumUpdate {
    /**
     * Values of audioStyle. getLayoutResID resets any other server value to full screen, so
     * isFullScreen and the inflated layout agree.
     */
    public final static int AUDIO_STYLE_FULL_SCREEN = 0;
    public final static int AUDIO_STYLE_HALF_SCREEN = 1;
    protected final String REPLAY_MARK_FLAG = "REPLAY_MARK_FLAG";
    public ShowSwitch showSwitch;
    /**
     * Read from the "ChatRoomOpen" intent extra before super.onCreate. When true it forces half
     * screen and the chat layout, and it is copied onto articleItem.chatRoomOpen as 1 or 0.
     */
    public boolean chatRoomOpen;
    protected ViewGroup componentLinear;
    protected TopicListDataInvoker topicListDataInvoker;
    protected View progressLayoutView;
    protected SeekBarX seekbar;
    protected boolean isFirst = true;
    protected String url;
    protected View playBtnContainer;
    protected RelativeLayout letmeSayLayout;
    protected TextView tvVipPayHowmuch;
    protected TextView payAmount;
    protected RelativeLayout playPanelLayout;
    protected String cdnEncrypt;
    protected ImageButtonX collectionBtn;
    protected View letmeSay;

    public LinearLayout broccoliLayout;

    //评论总数
    public BadgeView commentsBadgeView;
    //点赞按钮
    protected LikeBadgeView likeBadgeView;
    protected TextView currentPlayPosition, totoalLength;
    protected View dotContainer, logoDot, desDot;
    /**
     * initAPS first passes this default of true to the kit. onCreate then overwrites it from the
     * MMKV key "AUTO_PLAY", which defaults to false, and passes it to the kit again.
     */
    protected boolean isAutoPlay = true;
    protected ImageButtonX programBtn;
    protected ImageButtonX vodRelevant;
    protected ImageButtonX loopModeBtn;
    protected boolean openLikeBtn;
    protected TextView streamLineBtn;
    protected ImageButtonX togglePauseBtn;
    protected ImageButtonX prev_audioBtn;
    protected ImageButtonX next_audioBtn;
    protected TextView audioDesTitle;
    protected ImageView mBgImage;
    protected RelativeLayout fullRelativeSwitch;
    protected View fullTopMaskView;
    protected RelativeLayout fullRelativeInfo;
    /**
     * Tracks whether the full-screen info panel is visible. Its three click targets each flip it
     * through showFullRelativeInfo.
     */
    private boolean relativeInfoShow;
    protected ImageView fullImageGuide;
    protected TextView fullTvGuideInfo;
    protected ImageView fullImageBottomBg;
    protected TextView tvInfoTitle;
    protected ProgressBar fullVoiceSeekBar;
    protected AudioMngHelper audioMngHelper;
    private ImageView newTitleBgImage;
    private TextView tv_audio_title;
    protected CollapsedTextView collapsedTextView;
    /**
     * Dialog kinds for showNoticeDialog. dialogType starts at -1 so that no kind matches before
     * the first dialog is shown.
     */
    protected final int TYPE_NO_NETWORK = 0;
    protected final int TYPE_NOT_WIFI = 1;
    protected int dialogType = -1;
    protected View mLoadingView;
    protected NormalPayUtil normalPayUtil;
    protected int pageNum = 1;
    protected int pageSize = 15;
    protected APSLifecycleKit apsKit;
    protected CatalogItem catalogItem;
    /**
     * Forwarded as START_LONG and END_LONG when the chat-room program list opens.
     */
    long startLong = 0, endLong = 0;
    ReadStatusInvoker readStatusInvoker;
    private BitmapDrawable newTitleBitmapDrawable;
    NewsLikePresenter newsLikePresenter;
    protected ShareWrap shareWrap;
    /**
     * Starts as red. In chat mode setHalfTitleImage replaces it with the most frequent colour of
     * the blurred logo, and getPaletteColor passes it on as "COLOR".
     */
    public int bgColorFromBitmap = Color.RED;
    View mBottom_shareBtn;
    protected int audioStyle;
    protected Dialog dialog;
    protected NetChangeReceiver receiver;
    /**
     * Set true when the user dismisses a network notice without continuing. While it is true,
     * tapping play reruns checkNetType instead of toggling playback.
     */
    private boolean isCloseNetQuest;
    private ImageView imageToggleBg;
    /**
     * Makes the chat-mode logo load in initHalfScreenView run only once.
     */
    boolean loadedImg;
    private CollectionController collectionController;

    /**
     * Needs articleItem from getArgs and the seekbar and time labels from initView, so onCreate
     * calls it after both. The kit is keyed by the article id as a string.
     */
    private void initAPS() {
        apsKit = new APSLifecycleKit(this, "" + articleItem.getId(), seekbar, new APSLifecycleKit.APSCallback() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                super.onServiceConnected(name, service);
                // If the service reports a task already playing when it connects, the separate
                // read-news floating player is hidden so that two audio sources do not play at
                // once.
                if (apsKit.isTaskPlaying()) {
                    KillMusicUtils.hideReadNewsWin();//停止其他音频播放
                }
            }

            @Override
            public void onUpdateProgress(IMediaPlayer mp) {
                super.onUpdateProgress(mp);

                // The player position is in milliseconds and is cut to whole seconds before
                // formatting. For example, 75500 ms becomes 75.
                currentPlayPosition.setText(APSLifecycleKit.turnTime((int) (mp.getCurrentPosition() / 1000)));
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                super.onBufferingUpdate(mp, percent);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                super.onCompletion(mp);

            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                super.onMetadataChanged(metadata);

            }


            @Override
            public void onPlaybackStateChanged(PlaybackState playbackState) {
                super.onPlaybackStateChanged(playbackState);

                // None, stopped and paused show the play icon, and playing shows the pause icon.
                // An error only shows a toast and leaves the icon alone, and any other state, such
                // as buffering, changes nothing.
                int state = playbackState.getState();
                switch (state) {
                    case PlaybackState.STATE_NONE:
                    case PlaybackState.STATE_STOPPED:
                    case PlaybackState.STATE_PAUSED:
                        updateToggleDrawable(false);
                        break;

                    case PlaybackState.STATE_PLAYING:
                        updateToggleDrawable(true);
                        break;

                    case PlaybackState.STATE_ERROR:
                        ToastUtil.showToastCenter(BaseAudioActivity.this, "出错了", Toast.LENGTH_SHORT);
                        break;
                }
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                super.onPrepared(mp);
                // The duration is also converted from milliseconds to whole seconds before it
                // fills the total-length label.
                totoalLength.setText(APSLifecycleKit.turnTime((int) (mp.getDuration() / 1000)));
            }
        });
        // Uses the field's value at this point; onCreate sets the stored preference on the kit
        // afterwards.
        apsKit.setAutoPlay(isAutoPlay);
    }

    /**
     * audioStyle and chatRoomOpen are set before super.onCreate, so the overrides that branch on
     * them (layout, fit-system-window, status bar colour) already see the final values if the
     * parent calls them during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //基础音频列表/引导页/全屏  audioStyle=0  半屏模式 audioStyle=1
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;

        chatRoomOpen = getIntent().getBooleanExtra("ChatRoomOpen", false);
        if (chatRoomOpen) {
            audioStyle = AUDIO_STYLE_HALF_SCREEN;
        } else {
            // The server value may lie outside 0 and 1. getLayoutResID then falls back to full
            // screen.
            audioStyle = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getAudio_style();
        }

        Log.w(TAG, "onCreate  onCreate  density: " + density + "  widthPixels :" + widthPixels + "  heightPixels :" + heightPixels + "   " + audioStyle);

        super.onCreate(savedInstanceState);
        // Placeholder rows are added only in half screen without a chat room: three copies of one
        // of two skeleton layouts, picked by whether the server's content_list setting equals "1".
        if (audioStyle == AUDIO_STYLE_HALF_SCREEN && !chatRoomOpen) {
            broccoliLayout = (LinearLayout) Utility.findViewById(mRootView, R.id.broccoliLayout);
            if ("1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list())) {
                for (int i = 0; i < 3; i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null);
                    broccoliLayout.addView(view);
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null);
                    broccoliLayout.addView(view);
                }
            }
        }

        /**
         * 点赞逻辑
         */
        newsLikePresenter = new NewsLikePresenter(this, this);


        // The order matters. setArgs fills views found by initView with data from getArgs, initAPS
        // needs the seekbar, and intPayViews needs catalogItem.
        getArgs();
        initView();
        setArgs();
        initAPS();
        setNewsTitle();
        initNetStatusBroad();
        intPayViews();
        // Replaces the controller that setArgs built, with the same catalog and article.
        collectionController = new CollectionController(this, catalogItem, articleItem, this);

        if (articleItem != null) {
            readStatus();
        }
        initShare();
        setListener();
        // The stored preference wins over the field's initial true. The default is false when
        // nothing was saved.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
        apsKit.setAutoPlay(isAutoPlay);

        // The guard avoids a second register call for this subscriber, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        AppfacBuyEnableUtils.refresh(this, false);

        likeBadgeView.setArticleItem(articleItem);
        likeBadgeView.setLikeNum(articleItem);

        showPageTransition();

        if (chatRoomOpen) {
            // Only the chat layout has this button. It opens the live program list with the
            // article, the palette colour, the current play state and the time range.
            TextView programListBtn = (TextView) mRootView.findViewById(R.id.programListButton);
            programListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseAudioActivity.this, ChatLiveProgressListActivity.class);

                    Bundle b = new Bundle();
                    b.putParcelable("data", articleItem);
                    b.putInt("COLOR", getPaletteColor());
                    b.putBoolean("fullScreen", true);
                    b.putBoolean("isPlay", apsKit.isPlaying());
                    b.putLong("START_LONG", startLong);
                    b.putLong("END_LONG", endLong);
                    intent.putExtras(b);

                    startActivity(intent);
                }
            });
        }
    }

    //点赞成功
    @Override
    public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver data) {
        // The current count is taken from the badge text, and getIsSupport tells which way the
        // change went: true means a like was just sent, false means an unlike. For example, a
        // badge of "5" with isSupport true and a successful state becomes 6. After the new count
        // is shown, the badge text hides when the count is 0 or less, and the count is stored back
        // on the article.
        try {
            // The count is parsed from the badge text. If that text is not a plain integer, the
            // item's stored count is used.
            int count;
            try {
                count = Integer.parseInt(likeBadgeView.getBadgeTextView().getText().toString());
            } catch (NumberFormatException e) {
                count = (int) articleItem.getSupportCount();
            }
            // Runs before the selection changes below, so collectLike receives the opposite of the
            // button's current selected state.
            if (data.state)
                collectLike(!likeBadgeView.isSelected(), "" + articleItem.getCatalogId(), "" + articleItem.getId());
            if (articleItem.getIsSupport() == true) {
                if (!data.state) {    //点赞失败
                    updateLikesFault(null);
                    return;
                } else {  //点赞成功
                    count++;
                    likeBadgeView.setBadgeText(StringUtils.toTenThousand(String.valueOf(count)));
                    // When the server's cancelSupport setting is 0, the button is left unselected
                    // even after a like succeeds.
                    if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).cancelSupport == 0) {
                        likeBadgeView.setSelected(false);
                    } else {
                        likeBadgeView.setSelected(true);
                    }
                }
            } else {
                if (!data.state) { //取消点赞失败
                    updateLikesFault(null);
                    return;
                } else {  //取消点赞成功
                    count--;
                    likeBadgeView.setBadgeText(StringUtils.toTenThousand(String.valueOf(count)));
                    likeBadgeView.setSelected(false);
                }
            }

            if (count <= 0) {
                likeBadgeView.showBadgeText(false);
            } else {
                likeBadgeView.showBadgeText(true);
            }
            articleItem.setSupportCount(count);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //点赞失败
    @Override
    public void updateLikesFault(Object data) {
        //点赞失败
        if (likeBadgeView.isSelected()) {
            // The message depends on the current selection: a selected button means the failed
            // request was an unlike.
            com.fenralia.app.newsmodule.utils.ToastUtil.show(BaseAudioActivity.this, R.string.cancel_dianzan_fase);
        } else {
            com.fenralia.app.newsmodule.utils.ToastUtil.show(BaseAudioActivity.this, R.string.dianzan_fail);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Collection state and like state are queried again on every resume.
        if (articleItem != null) {
            collectionController.checkCollection();
            SupportKit.INSTANCE.initSupportViewState(this, 1, "" + articleItem.getId(), likeBadgeView);
        }
    }

    protected void initShare() {
        shareWrap = new ShareWrap(this, false);
        shareWrap.setShowFunction(true);
        // The share sheet gets a fresh, empty CatalogItem rather than the activity's catalogItem.
        shareWrap.init(articleItem, new CatalogItem());
    }

    protected void initView() {
        progressLayoutView = Utility.findViewById(mRootView, R.id.progress_layout);

        mBgImage = Utility.findViewById(mRootView, R.id.bgImage);
        seekbar = Utility.findViewById(mRootView, R.id.seekbar);
        playBtnContainer = Utility.findViewById(mRootView, R.id.playBtnContainer);
        letmeSayLayout = Utility.findViewById(mRootView, R.id.letmeSayLayout);
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);

        currentPlayPosition = Utility.findViewById(mRootView, R.id.currentPlayPosition);
        totoalLength = Utility.findViewById(mRootView, R.id.totoalLength);
        dotContainer = Utility.findViewById(mRootView, R.id.dotContainer);
        logoDot = Utility.findViewById(mRootView, R.id.logoDot);
        desDot = Utility.findViewById(mRootView, R.id.desDot);
        audioDesTitle = Utility.findViewById(mRootView, R.id.audioDesTitle);

        programBtn = Utility.findViewById(mRootView, R.id.programBtn);
        vodRelevant = Utility.findViewById(mRootView, R.id.vodRelevant);
        loopModeBtn = Utility.findViewById(mRootView, R.id.loopModeBtn);

        streamLineBtn = Utility.findViewById(mRootView, R.id.streamLineBtn);
        likeBadgeView = Utility.findViewById(mRootView, R.id.like_badge_view);
        likeBadgeView.setNeedNewIcon(true);
        AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
        mTitlebar_More.updateEffDrawable();
        collectionBtn = Utility.findViewById(mRootView, R.id.collectionBtn);
        letmeSay = Utility.findViewById(mRootView, R.id.letmeSay);
        // Only the half-screen layout gets the grey hint colour. Full screen keeps the layout's
        // own colour.
        if (!isFullScreen())
            ((TextView) letmeSay).setHintTextColor(0xFF999999);
        commentsBadgeView = findViewById(R.id.badgeView_comments);
        // Gives the comment count a red background, with the dimen8 value passed as the first
        // argument.
        commentsBadgeView.setBadgeTextBgColor(getResources().getDimensionPixelOffset(R.dimen.dimen8), 0xffff0000);

        commentsBadgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAudioActivity.this.intoComment();
            }
        });
        commentsBadgeView.setVisibility(View.VISIBLE);
        commentsBadgeView.showBadgeText(true);
        togglePauseBtn = Utility.findViewById(mRootView, R.id.togglePauseBtn);
        prev_audioBtn = Utility.findViewById(mRootView, R.id.prev_audioBtn);
        next_audioBtn = Utility.findViewById(mRootView, R.id.next_audioBtn);
        if (isFullScreen()) {
            mTitileBar.setBackgroundColor(Color.TRANSPARENT);
        }
        // The like button shows only when the article's tagsflag is 1 and the server's
        // other-function support value is above 0. In every other case the view and its count are
        // hidden.
        if (articleItem != null && (articleItem.getTagsflag() == 1
                && AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction() != null
                && AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().getSupport() > 0)) {
            openLikeBtn = true;
        } else {
            openLikeBtn = false;
        }
        if (openLikeBtn) {
            likeBadgeView.setVisibility(View.VISIBLE);
        } else {
            likeBadgeView.showBadgeText(false);
            likeBadgeView.setVisibility(View.GONE);
        }
        // Both mode-specific initialisers are always called; each one returns at once when the
        // style is not its own.
        setBackgroundImage();
        initHalfScreenView();
        initFullScreenView();
    }

    protected boolean isFullScreen() {
        return audioStyle == AUDIO_STYLE_FULL_SCREEN;//全屏
    }

    /**
     * Turns the title bar icons and text white for the dark full-screen design. All three info
     * views toggle the same panel, and the volume bar is kept on a 0 to 100 scale that moves in
     * steps of 1.
     */
    protected void initFullScreenView() {
        if (!isFullScreen())
            return;
        mTop_back.setImageResource(R.drawable.video_back);
        mTop_back.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dimen10);
        mTop_back.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dime_18);
        mTop_back.requestLayout();
        mTitlebar_More.setTint(Color.WHITE, Color.WHITE);
        mTitlebar_name.setTextColor(Color.WHITE);
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        fullImageBottomBg = (ImageView) Utility.findViewById(mRootView, R.id.bottom_bg_image);
        fullRelativeSwitch = (RelativeLayout) Utility.findViewById(mRootView, R.id.relative_switch);

        fullImageGuide = (ImageView) Utility.findViewById(mRootView, R.id.image_guide);
        fullTvGuideInfo = (TextView) Utility.findViewById(mRootView, R.id.tv_guide_info);

        fullRelativeInfo = (RelativeLayout) Utility.findViewById(mRootView, R.id.relative_info);
        fullTopMaskView = Utility.findViewById(mRootView, R.id.view_top_mask);
        fullRelativeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullRelativeInfo(!relativeInfoShow, true);
            }
        });
        fullTvGuideInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullRelativeInfo(!relativeInfoShow, true);
            }
        });
        fullRelativeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullRelativeInfo(!relativeInfoShow, true);
            }
        });
        likeBadgeView.setNormalColor(0xffffffff);
        fullVoiceSeekBar = (ProgressBar) Utility.findViewById(mRootView, R.id.audio_voice_seekbar);
        audioMngHelper = new AudioMngHelper(this);
        audioMngHelper.setVoiceStep100(1);
        fullVoiceSeekBar.setProgress(audioMngHelper.get100CurrentVolume());

    }

    /**
     * Only full screen takes over the volume keys. It changes the volume through the helper and
     * mirrors the result on the on-screen bar, and it returns true so that super.onKeyDown is not
     * called for these keys. Mute is consumed without any change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFullScreen()) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                int sub = audioMngHelper.subVoice100();
                fullVoiceSeekBar.setProgress(sub);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                int add = audioMngHelper.addVoice100();
                fullVoiceSeekBar.setProgress(add);
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The top mask fades only on API 23 and later. withAnim picks 300 ms against a near-instant 10
     * ms, and setFillAfter keeps the final alpha. When hiding with animation, the panel becomes
     * GONE only in onAnimationEnd, so the fade stays visible; without animation it hides at once.
     */
    protected void showFullRelativeInfo(boolean isShow, boolean withAnim) {
        relativeInfoShow = isShow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (relativeInfoShow) {
                AlphaAnimation anim1 = new AlphaAnimation(0f, 1f);
                if (!withAnim) {
                    anim1.setDuration(10);
                } else {
                    anim1.setDuration(300);
                }
                anim1.setFillAfter(true);
                fullTopMaskView.startAnimation(anim1);
                fullTopMaskView.setVisibility(View.VISIBLE);
            } else {

                AlphaAnimation anim1 = new AlphaAnimation(1f, 0f);
                if (!withAnim) {
                    anim1.setDuration(10);
                } else {
                    anim1.setDuration(300);
                }
                anim1.setFillAfter(true);
                fullTopMaskView.startAnimation(anim1);
                fullTopMaskView.setVisibility(View.GONE);
            }
        }
        if (relativeInfoShow) {
            fullRelativeInfo.setVisibility(View.VISIBLE);
            if (withAnim) {
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setDuration(300);
                fullRelativeInfo.startAnimation(anim);
            }

        } else {
            if (withAnim) {
                AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(300);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fullRelativeInfo.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fullRelativeInfo.startAnimation(anim);
            } else {
                fullRelativeInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only in half screen. Outside a chat room it loads topic components through the invoker
     * and shows a blurred default image behind the title. In a chat room it loads the article logo
     * once instead.
     */
    protected void initHalfScreenView() {

        if (isFullScreen())
            return;
        mBottom_shareBtn = Utility.findViewById(mRootView, R.id.mBottom_shareBtn);
        mBottom_shareBtn.setOnClickListener(this);
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        mTitlebar_More.normalImg = mTitlebar_More.pressImg = ContextCompat.getDrawable(this, R.drawable.appfactory_top_more_img);
        mTitlebar_More.updateEffDrawable();
        renderTitleBarIconColor();

        tv_audio_title = Utility.findViewById(mRootView, R.id.tv_audio_title);
        collapsedTextView = Utility.findViewById(mRootView, R.id.collapsed_text);
        tvInfoTitle = Utility.findViewById(mRootView, R.id.tv_audio_title);
        componentLinear = (ViewGroup) Utility.findViewById(mRootView, R.id.linear_layout_relative_component);
        if (!chatRoomOpen) {
            topicListDataInvoker = new TopicListDataInvoker(new DataInvokeCallBack<TopicDetailDataReciver>() {

                @Override
                public void success(TopicDetailDataReciver data) {
                    Log.w(TAG, "success");
                    // Existing children are cleared before the returned components are added, so a
                    // repeated successful load does not stack duplicates.
                    componentLinear.removeAllViews();
                    NewsDetailComponentUtils.addComponentList(componentLinear, data.componentItems, articleItem, BaseAudioActivity.this, getSupportFragmentManager(), 1);
                }

                @Override
                public void fault(Object data) {
                    Log.e(TAG, "fault");
                }
            });
        }

        newTitleBgImage = Utility.findViewById(mRootView, R.id.image_title_bg);
        if (!chatRoomOpen) {
            // This blurred resource image is replaced further down, in the same non-chat case, by
            // the blurred default load image.
            Bitmap bitmapBg = BitmapUtil.zoomImage(getResources(), R.drawable.audio_play_small_btn_bg
                    , (int) getResources().getDimension(R.dimen.dimen_360dp)
                    , (int) getResources().getDimension(R.dimen.dime_150dp));
            Bitmap blurBitmap = BitmapUtils.blurBitmap(this, bitmapBg, 25.0f);
            newTitleBitmapDrawable = new BitmapDrawable(getResources(), blurBitmap);
            newTitleBgImage.setImageDrawable(newTitleBitmapDrawable);
        }
        imageToggleBg = Utility.findViewById(mRootView, R.id.image_toggle_bg);
        FunKt.load(imageToggleBg, AppFactoryGlobalConfig.getDefaultImageLoadDrawable());

        if (!chatRoomOpen) {
            // The default load drawable is cast to BitmapDrawable, so any other drawable type
            // would throw a ClassCastException here.
            Bitmap bitmap = ((BitmapDrawable) AppFactoryGlobalConfig.getDefaultImageLoadDrawable()).getBitmap();
            Bitmap src = Bitmap.createBitmap(bitmap);
            Bitmap blurBitmap = BitmapUtils.blurBitmap(this, src, 25.0f);
            newTitleBgImage.setImageBitmap(blurBitmap);
        } else {
            if (!loadedImg) {
                // The logo is downloaded and blurred off the main thread. In chat mode
                // setHalfTitleImage turns it into a background colour, and the same logo also
                // fills the round toggle image.
                setHalfTitleImage(articleItem.getLogo());
                FunKt.loadRound(imageToggleBg, articleItem.getLogo(), AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), null);
                loadedImg = true;
            }
        }
    }

    /**
     * Runs only when the server config has an audio background URL and the layout has the view. If
     * loading fails, the same URL is requested once more from inside onLoadFailed. Returning false
     * from either callback leaves Glide's normal handling in place.
     */
    protected void setBackgroundImage() {
        String bgImg = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getAudioBgImage();
        if (!TextUtils.isEmpty(bgImg)) {
            if (mBgImage != null) {
                FunKt.load(mBgImage, bgImg, 0, null, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        FunKt.load(mBgImage, AppFactoryGlobalConfig.getAppServerConfigInfo(BaseAudioActivity.this).getAudioBgImage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @Nullable Object model, @Nullable Target<Drawable> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void moreClicked() {
        openShare();
    }

    private void setListener() {
        if (audioStyle != AUDIO_STYLE_HALF_SCREEN) {
            // Outside half screen, the title bar is pushed down by the top of the visible window
            // frame so that it clears the status bar. The listener removes itself first, so this
            // runs on the first draw only, and returning true lets that draw go ahead.
            mTitileBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mTitileBar.getViewTreeObserver().removeOnPreDrawListener(this);
                    Rect rect = new Rect();
                    //取得整个视图部分
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitileBar.getLayoutParams();
                    layoutParams.topMargin = rect.top;
                    mTitileBar.setLayoutParams(layoutParams);
                    return true;
                }
            });
        }

        // Also a one-shot listener: once the seekbar is about to draw, its layout is applied again
        // through setAboutSeekBarLayout.
        seekbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                seekbar.getViewTreeObserver().removeOnPreDrawListener(this);
                BaseAudioActivity.this.setAboutSeekBarLayout();
                return true;
            }
        });
        collectionBtn.setOnClickListener(this);
        togglePauseBtn.setOnClickListener(this);
        streamLineBtn.setOnClickListener(this);

        letmeSay.setOnClickListener(this);
        programBtn.setOnClickListener(this);
        vodRelevant.setOnClickListener(this);
    }

    protected void showInputComment() {
        CommentDialog.Companion.startActivity(this, articleItem, false, false);
    }

    private void setAboutSeekBarLayout() {
        // The same layout params are set again only when the seekbar has a thumb drawable.
        if (seekbar.getSeekBarThumb() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) seekbar.getLayoutParams();
            seekbar.setLayoutParams(params);
        } else {
            return;
        }
    }

    /**
     * Reads either a deep-link Uri (query parameters articleid, title and cname) or the parcelable
     * extras "data" and "catalog". Missing objects are then built from plain extras. On each path
     * shown, articleItem ends up non-null, and setArgs, initAPS and the like badge use it without
     * a null check.
     */
    protected void getArgs() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
            String articleID = uri.getQueryParameter("articleid");
            String articleTitle = uri.getQueryParameter("title");
            String catalogName = uri.getQueryParameter("cname");
            uri.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(catalogName);
            articleItem = new ArticleItem();
            try {
                articleItem.setTitle(articleTitle);
                // An empty articleid leaves the id unset, and a non-numeric one is swallowed by
                // the empty catch, leaving only the title.
                if (!TextUtils.isEmpty(articleID)) {
                    articleItem.setId(Long.valueOf(articleID));
                }
            } catch (Exception e) {
            }
        } else {
            articleItem = getIntent().getParcelableExtra("data");
            catalogItem = getIntent().getParcelableExtra("catalog");
        }
        //如果catalogItem是null这里手动创建一个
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
            // The new article is assigned before the id is parsed. If "article_id" is missing or
            // not a number, parseLong throws, the catch prints the error, and the remaining fields
            // stay unset on an article with no id.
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


        articleItem.chatRoomOpen = chatRoomOpen ? 1 : 0;
        showSwitch = articleItem.getmShowSwitch();
    }

    protected void setNewsTitle() {
        String title = "";
        // The server's base setting picks the title source: 0 uses the parent's frame title, 1 the
        // catalog name, 2 the article title and 3 an empty title. Any other value leaves the title
        // unchanged.
        switch (AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBase()) {
            case 0:
                setFrameTypeTitle();
                break;
            case 1:
                title = catalogItem != null ? catalogItem.getCatname() : "";
                setTitle(title);
                break;
            case 2:
                title = articleItem != null ? articleItem.getTitle() : "";
                setTitle(title);
                break;
            case 3:
                title = "";
                setTitle(title);
                break;
        }
    }

    protected void setArgs() {
        // The badge gets the count as text in every case, but its text only shows when the count
        // is above 0.
        commentsBadgeView.setBadgeText("" + articleItem.getCommentCount());
        if (articleItem.getCommentCount() > 0) {
            commentsBadgeView.showBadgeText(true);
        } else {
            commentsBadgeView.showBadgeText(false);
            commentsBadgeView.setBadgeTextViewGone();
        }
        if (TextUtils.isEmpty(articleItem.getSummary())) {

            if (isFullScreen()) {
                fullTvGuideInfo.setText(getString(R.string.audio_no_summary));
            } else {
                audioDesTitle.setVisibility(View.GONE);
                if (!chatRoomOpen) {
                    collapsedTextView.setText(getString(R.string.audio_no_summary));
                }
            }
        } else {
            if (isFullScreen()) {
                fullTvGuideInfo = Utility.findViewById(mRootView, R.id.tv_guide_info);
                fullTvGuideInfo.setText(articleItem.getSummary());
            } else {
                if (!chatRoomOpen) {
                    collapsedTextView.setText(articleItem.getSummary());
                }
            }
        }
        if (isFullScreen()) {
            String audioplayerImagePath;
            // The cover comes from the article's movie data. When that is absent or empty, the
            // server's base audio background is used instead.
            if (articleItem.getMovie() != null && !TextUtils.isEmpty(articleItem.getMovie().getAudioplayerImagePath())) {
                audioplayerImagePath = articleItem.getMovie().getAudioplayerImagePath();
            } else {
                Log.e(TAG, "server error  articleItem.getMovie() is null ");
                audioplayerImagePath = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getAudioBgImage();//兼容部分错误数据 兜底使用基础设置图片
            }
            if (mBgImage != null) {
                FunKt.load(mBgImage, audioplayerImagePath);
            }
            FunKt.otherLoad(this, audioplayerImagePath, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable resource, @Nullable Object model, @Nullable Target<Drawable> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    try {
                        // A resource that is not a BitmapDrawable throws here and lands in the
                        // catch, which skips both the tint colour and the like-state refresh.
                        BitmapDrawable bd = (BitmapDrawable) resource;

                        likeBadgeView.setSelectedColor(DefaultBgUtil.getTintColor(BaseAudioActivity.this));
                        SupportKit.INSTANCE.initSupportViewState(BaseAudioActivity.this, 1, "" + articleItem.getId(), likeBadgeView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // The same cover is loaded blurred into the bottom background, with BlurTransformation
            // given 25 and 15.
            RequestOptions blurOpt = new RequestOptions().transform(new BlurTransformation(this, 25, 15));
            FunKt.load(fullImageBottomBg, audioplayerImagePath, blurOpt);

            // The info panel starts hidden, without animation.
            showFullRelativeInfo(false, false);
        }
        // The comment entry is hidden when the article's isComment is "0" or the server's
        // is_member value is 0 or less.
        if ("0".equals(articleItem.getIsComment()) || AppFactoryGlobalConfig.getAppServerConfigInfo(this).getIs_member() <= 0) {
            letmeSayLayout.setVisibility(View.GONE);
        } else {
            letmeSayLayout.setVisibility(View.VISIBLE);
        }
        // Builds a controller from the current catalog and article so that updateCollectionStatus
        // can query the collected state right away.
        collectionController = new CollectionController(this, catalogItem, articleItem, this);
        updateCollectionStatus();

        /**
         * 初始化点赞状态
         */
        SupportKit.INSTANCE.initSupportViewState(this, 1, "" + articleItem.getId(), likeBadgeView);

        articleItem.chatRoomOpen = chatRoomOpen ? 1 : 0;
    }

    /**
     * Downloads and decodes the image on a new thread, blurs it with radius 15, and posts the
     * result back to the UI thread. In chat mode only the dominant colour is used, as a background
     * colour; otherwise the blurred bitmap itself is shown. Any failure is printed and nothing is
     * applied.
     */
    protected void setHalfTitleImage(String imgPath) {
        final String url = imgPath;
        new Thread(new Runnable() {
            // Kept as a field of the Runnable rather than a local, because it is reassigned after
            // decoding and the inner UI Runnable can only read locals that are effectively final.
            Bitmap bitmap = null;

            @Override
            public void run() {
                try {
                    URL picurl = new URL(url);
                    // 获得图片的数据流
                    try (InputStream is = picurl.openConnection().getInputStream();
                         //使用编码工厂把取到的数据流生成图片
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        bitmap = BitmapFactory.decodeStream(bis);
                        //高斯模糊
                        bitmap = BitmapUtils.blurBitmap(BaseAudioActivity.this, bitmap, 15);
                        //在主线程中完成UI刷新
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chatRoomOpen) {
                                    bgColorFromBitmap = getBigColor(bitmap);
                                    newTitleBgImage.setBackgroundColor(bgColorFromBitmap);
                                } else {
                                    newTitleBgImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void updateCollectionStatus() {
        if (collectionController != null) {
            collectionController.checkCollection();
        }
    }

    protected void collectionAction() {
        collectionController.collection();
    }

    protected void intoLogin(Context context) {
        // The login request is tagged with the audio source before the login screen is invoked.
        LoginUtils.request_source = "音频";
        LoginUtils.invokeLogin(context);
    }

    @Override
    public int getLayoutResID() {
        switch (audioStyle) {
            case AUDIO_STYLE_FULL_SCREEN://全屏//引导页
                return R.layout.aappfactory_activity_audio_basepage;
            case AUDIO_STYLE_HALF_SCREEN://半屏
                if (chatRoomOpen)
                    return R.layout.app_factory_activity_audio_player_chat;
                return R.layout.app_factory_activity_audio_player;
            default://默认全屏暂时
                // Rewriting audioStyle here keeps isFullScreen and the other style checks in line
                // with the full-screen layout that is returned.
                audioStyle = AUDIO_STYLE_FULL_SCREEN;
                return R.layout.aappfactory_activity_audio_basepage;
        }
    }

    @Override
    protected final boolean getFitSystemWindow() {
        // Only half screen keeps the parent's fit-system-window choice. Full screen returns false
        // so that its content can sit under the status bar, which setListener then allows for by
        // moving the title bar down.
        if (audioStyle == AUDIO_STYLE_HALF_SCREEN)
            return super.getFitSystemWindow();
        return false;
    }

    @Override
    public void refreshStatusBarColor() {
        // Half screen keeps the parent's status bar colouring, while full screen makes the status
        // bar transparent.
        if (audioStyle == AUDIO_STYLE_HALF_SCREEN)
            super.refreshStatusBarColor();
        else//只有半屏模式需要修改标题栏
            StatusBarUtil.setTransparentForWindow(this);
    }

    @Override
    public final int getStatusBarColor() {
        if (audioStyle == AUDIO_STYLE_HALF_SCREEN)
            return super.getStatusBarColor();
        return Color.TRANSPARENT;
    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the view that was clicked.
        if (v.getId() == R.id.letmeSaybtn) {
            intoComment();
        } else if (v.getId() == R.id.letmeSay) {
            // The same entry opens the full comment list in full screen, but only the input dialog
            // in half screen.
            if (isFullScreen()) {
                intoComment();
            } else {
                showInputComment();
            }
        } else if (v.getId() == R.id.collectionBtn) {
            // The button stays disabled until one of the collection callbacks enables it again,
            // which blocks repeat requests while one is pending.
            collectionBtn.setEnabled(false);
            collectionAction();
        } else if (v.getId() == R.id.programBtn || v.getId() == R.id.vodRelevant) {
            openProgramList();
        } else if (v.getId() == R.id.togglePauseBtn) {
            // Any read-news floating audio is stopped first. If the user earlier turned down the
            // network notice, the network is checked again instead of toggling playback. Otherwise
            // the onToggleClick hook runs before the kit toggles.
            KillMusicUtils.hideReadNewsWin();//停止其他音频播放
            if (isCloseNetQuest) {
                checkNetType();
                return;
            }
            onToggleClick();
            apsKit.toggle();

        } else if (v.getId() == R.id.streamLineBtn) {
            showStreamLine();

        } else if (v.getId() == R.id.mBottom_shareBtn) {
            openShare();
        }
    }

    protected void showCollectionBtnStatus(boolean collected) {
        Drawable drawable;

        // Full screen swaps in tinted icons: the collected icon takes the theme tint colour, and
        // the uncollected icon takes -1, which as an ARGB int is opaque white.
        if (collected) {
            Bitmap yeahNormal = BitmapFactory.decodeResource(getResources(), R.drawable.common_collected);
            drawable = new BitmapDrawable(getResources(), yeahNormal);
            if (isFullScreen()) {
                drawable = tintDrawable(R.drawable.common_collected, DefaultBgUtil.getTintColor(this));
            }
        } else {
            Bitmap yeahNormal = BitmapFactory.decodeResource(getResources(), R.drawable.common_un_collect);
            drawable = new BitmapDrawable(getResources(), yeahNormal);
            if (isFullScreen()) {
                drawable = tintDrawable(R.drawable.common_un_collect, -1);
            }

        }
        collectionBtn.normalImg = drawable;
        collectionBtn.pressImg = drawable;
        // Normal and pressed states use the same drawable, so pressing the button shows no change.
        collectionBtn.updateEffDrawable();
    }

    protected Drawable tintDrawable(int resId, int color) {
        Bitmap yeahNormal = BitmapFactory.decodeResource(getResources(), resId);
        // mutate keeps the tint from reaching other drawables that share this bitmap's state.
        Drawable drawable = new BitmapDrawable(getResources(), yeahNormal).mutate();
        drawable = Utility.tintDrawable(color, drawable);
        return drawable;
    }

    protected int getPaletteColor() {
        return bgColorFromBitmap;
    }

    /**
     * Shrinks the bitmap to a quarter in each dimension, counts how often each opaque colour
     * appears, and returns the most frequent one. For example, pixels A, A, B give A. Ties go to
     * whichever colour the HashMap iterates first. If every pixel is pure white or black, the map
     * stays empty and 0 is returned.
     */
    public static int getBigColor(Bitmap bitmap) {
        Bitmap bitmap_new = small(bitmap);
        ArrayList list = getPicturePixel(bitmap_new);
        HashMap<Integer, Integer> map = new HashMap<>();
        for (Object i : list) {
            // Removing and putting again simply replaces the count, so a key seen three times ends
            // with the value 3.
            if (map.containsKey(i)) {
                Integer count = map.get(i);
                count = count + 1;
                map.remove(i);
                map.put((Integer) i, count);
            } else {
                map.put((Integer) i, 1);
            }
        }
        int maxValue = 0;
        int maxKey = 0;
        Iterator<Map.Entry<Integer, Integer>> entries = map.entrySet().iterator();//使用iterator遍历
        Map.Entry<Integer, Integer> entry;
        while (entries.hasNext()) {
            entry = entries.next();
            int key = entry.getKey();
            int value = entry.getValue();
            if (maxValue < value) {
                maxKey = key;
                maxValue = value;
            }
        }

        return maxKey;
    }

    private static Bitmap small(Bitmap map) {
        Matrix matrix = new Matrix();
        // Scaling to 0.25 on each axis keeps about one sixteenth of the pixels; a 400 by 200 image
        // becomes 100 by 50. The filter flag smooths the scaled result.
        matrix.postScale(0.25f, 0.25f);
        return Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix, true);
    }

    public static ArrayList<Integer> getPicturePixel(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int wh = width * height;
        final int[] piexl = new int[wh];

        bitmap.getPixels(piexl, 0, width, 0, 0, width, height);
        ArrayList<Integer> picturePixels = new ArrayList<Integer>();

        // Each pixel is rebuilt with Color.rgb, which forces alpha to 255, so colours differing
        // only in transparency count as one. For example, 0x80FF0000 becomes 0xFFFF0000. Pure
        // white and pure black are then left out.
        for (int i = 0; i < wh; i++) {
            int pixel = piexl[i];
            int red = (pixel & 0x00ff0000) >> 16;
            int green = (pixel & 0x0000ff00) >> 8;
            int blue = pixel & 0x000000ff;
            int rgb = Color.rgb(red, green, blue);
            if (rgb != Color.WHITE && rgb != Color.BLACK) {//忽略黑白色
                picturePixels.add(rgb);
            }
        }
        return picturePixels;
    }


    /**
     * Called with the audio URL from PaidMetas once the pay flow reports paid content.
     */
    protected abstract void onPaidAudio(String audioUrl);

    /**
     * Hook that runs just before apsKit.toggle on every play tap that gets past the network check.
     */
    public void onToggleClick() {

    }

    abstract void showStreamLine();

    abstract void openProgramList();

    private void openShare() {

        shareWrap.show(mRootView);

    }

    /**
     * Hook called when the network turns out to be Wi-Fi, and when the user chooses to continue on
     * mobile data.
     */
    public void netChangePlay() {
    }

    public void netChangeStopPlay() {
        // The toggle runs only while audio is playing, so this call can pause playback but never
        // start it.
        if (apsKit.isPlaying()) {
            apsKit.toggle();
        }

    }

    @Override
    public void updateLikesNum(int likesNum) {

    }

    protected class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered Wi-Fi or connectivity broadcast runs the full check, so repeated
            // broadcasts can each pause playback. Showing the dialog again is avoided only by the
            // same-type check in showNoticeDialog.
            checkNetType();
        }
    }

    protected void intoComment() {
        // The comment screen gets the article under the extra "data".
        Intent intent = new Intent();
        intent.putExtra("data", articleItem);
        intent.setClass(this, XCommentActivity.class);
        startActivity(intent);
    }

    protected void updateToggleDrawable(boolean isPlay) {
        Drawable drawable;
        if (isPlay) {
            // Four icons are possible, from the two display styles times the two play states. Full
            // screen uses audio_pausbtn and audio_playbtn, half screen audio_play_pause_btn and
            // audio_play_btn.
            drawable = isFullScreen() ? getResources().getDrawable(R.drawable.audio_pausbtn) : getResources().getDrawable(R.drawable.audio_play_pause_btn);
        } else {
            drawable = isFullScreen() ? getResources().getDrawable(R.drawable.audio_playbtn) : getResources().getDrawable(R.drawable.audio_play_btn);
        }
        togglePauseBtn.normalImg = togglePauseBtn.pressImg = drawable;
        togglePauseBtn.updateEffDrawable();
    }

    /**
     * 发送展示悬浮窗的消息
     */
    protected final void sendShowFloaWinMsg() {
        //检测系统权限
        boolean permission = PermissionUtils.checkPermission(this);
        // Goes ahead only when the floating-window permission check of the easyfloat library
        // passes; no permission is requested here.
        if (permission) {
            startReadNews();
        }
    }


    /**
     * 发送播放音频url 开启悬浮窗
     */
    private void startReadNews() {
        // Nothing happens without a playback URL. Otherwise the URL is stored on the article as
        // its text audio URL, so the floating player can play it.
        if (TextUtils.isEmpty(apsKit.getUrl())) {
            return;
        }
        TXReportManager.getInstance().voice_read(articleItem);
        articleItem.setText_audio_url(apsKit.getUrl());//传播放路径

        // The article and catalog are handed to the floating manager only while a task is playing,
        // but the floating window is shown either way.
        if (apsKit.isTaskPlaying()) {
            AudioFloatManager.Companion.getInstance(this).setArticle(articleItem);
            AudioFloatManager.Companion.getInstance(this).setCatalogItem(catalogItem);
        }
        AudioFloatManager.Companion.getInstance(this).show();
    }

    @Override
    public void finish() {
        // Cleanup starts in finish, before the activity is destroyed. onDestroy repeats the
        // EventBus and receiver steps, and both are guarded so they are not done twice. Setting
        // receiver to null after unregistering matters because unregisterReceiver throws for a
        // receiver that is not registered.
        super.finish();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        if (newsLikePresenter != null && newsLikePresenter.addLikeDataInvoke != null)
            newsLikePresenter.addLikeDataInvoke.destory();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity is destroyed without finish having run its cleanup.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 12135 carries buyVip as true, the pay view is evaluated
        // again for the current article.
        if (requestCode == 12135) {
            if (data != null) {
                boolean result = data.getBooleanExtra("buyVip", false);
                if (result)
                    normalPayUtil.judgeShowPayView(articleItem);
            }
        }
    }

    public void readStatus() {
        // A successful read report passes the server's virtualIncrement to analytics, while a
        // failed one counts a single read.
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver data) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, data.virtualIncrement);
            }

            @Override
            public void fault(Object data) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1);
            }
        });
        readStatusInvoker.readStatistics("" + articleItem.getId(), 1);
    }

    /**
     * The receiver is registered in onCreate and unregistered in finish or onDestroy. Each Wi-Fi or
     * connectivity broadcast reruns checkNetType.
     */
    protected void initNetStatusBroad() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetChangeReceiver();
        registerReceiver(receiver, filter);

    }

    //检测网络
    public void checkNetType() {
        // The network check runs both when the permission has just been granted and when it was
        // already held. A refusal does nothing, so playback and dialogs stay as they are.
        PermissionUtil.INSTANCE.invokeNetWorkPermission(this, new IPermissionsAgree() {
            @Override
            public void onAgree() {
                extracted();
            }

            @Override
            public void hasPermissions() {
                extracted();
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    /**
     * Only the active network counts. Mobile data pauses playback and offers to continue, and
     * Wi-Fi calls netChangePlay. Other available types, such as ethernet, do nothing. With no
     * usable network, playback is paused and the no-network notice is shown.
     */
    private void extracted() {
//      得到ConnectivityManager对象
        ConnectivityManager mConnectivityManager = SystemServiceManager.getConnectivityManager(this);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netChangeStopPlay();
                showNoticeDialog(TYPE_NOT_WIFI);
            } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netChangePlay();
            }
        } else {
            netChangeStopPlay();
            showNoticeDialog(TYPE_NO_NETWORK);
        }
    }

    void showNoticeDialog(int type) {
        // A notice of the same kind that is already showing is left alone. A showing notice of the
        // other kind is dismissed and replaced.
        if (dialog != null && dialogType == type && dialog.isShowing())
            return;
        dialogType = type;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.audio_notic, null);//定义Dialog布局和参数

        TextView title = view.findViewById(R.id.audio_notice_title);
        TextView button1 = view.findViewById(R.id.audio_notice_btn1);
        TextView button2 = view.findViewById(R.id.audio_notice_btn2);

        // The button lambdas read the dialog field when clicked, so they dismiss whichever dialog
        // is current at that moment.
        dialog = null;
        dialog = new Dialog(this, R.style.loadingDialogStyle);
        dialog.setContentView(view);

        if (type == TYPE_NO_NETWORK) {
            title.setText(R.string.audio_notice_noNetWork);
            button1.setText(R.string.audio_notice_Got_it);
            button2.setText(R.string.audio_notice_Go_check);
            // "Got it" records that the user declined, so the next play tap runs the network check
            // again. "Go check" clears that flag and opens the system wireless settings.
            button1.setOnClickListener(v -> {
                isCloseNetQuest = true;
                if (dialog.isShowing())
                    dialog.dismiss();
            });
            button2.setOnClickListener(v -> {
                isCloseNetQuest = false;
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                if (dialog.isShowing())
                    dialog.dismiss();
            });

        } else if (type == TYPE_NOT_WIFI) {
            title.setText(R.string.audio_notice_isNotWifi);
            button1.setText(R.string.audio_notice_goON);
            button2.setText(R.string.audio_notice_close);
            // "Continue" clears the flag and calls netChangePlay. "Close" sets the flag, so later
            // play taps check the network again instead of playing.
            button1.setOnClickListener(v -> {
                isCloseNetQuest = false;
                netChangePlay();
                if (dialog.isShowing())
                    dialog.dismiss();
            });
            button2.setOnClickListener(v -> {
                isCloseNetQuest = true;
                if (dialog.isShowing())
                    dialog.dismiss();
            });
        }
        dialog.show();
    }

    protected boolean needLoadTopSkin() {
        return false;
    }

    @Override
    protected boolean needLoadTopBgSkin() {
        return false;
    }

    @Override
    protected void renderTitleBarIconColor() {
        // Full screen keeps the white title icons set in initFullScreenView, so the parent's
        // recolouring is skipped.
        if (isFullScreen()) {
            return;
        }
        super.renderTitleBarIconColor();
    }

    @Override
    public void onCollectionStatus(String id, boolean collected) {
        // Each of the three collection callbacks re-enables the button that onClick disabled.
        // Status and success also redraw the icon, while an error leaves the old icon in place.
        collectionBtn.setEnabled(true);
        showCollectionBtnStatus(collected);
    }

    @Override
    public void onCollectionOk(String id, boolean collected, String msg) {
        collectionBtn.setEnabled(true);
        showCollectionBtnStatus(collected);
    }

    @Override
    public void onCollectionErr(String errMsg) {

        collectionBtn.setEnabled(true);
    }

    private void intPayViews() {
        payAmount = (TextView) Utility.findViewById(mRootView, R.id.pay_how_much);

        tvVipPayHowmuch = Utility.findViewById(mRootView, R.id.tv_vip_pay_how_much);

        // One GradientDrawable instance becomes the background of both pay labels, so any later
        // change to it shows on both. Full screen gives it its own fill and a white stroke.
        GradientDrawable bgDrawable = (GradientDrawable) tvVipPayHowmuch.getBackground();
        bgDrawable.setCornerRadius(90f);
        bgDrawable.setGradientRadius(90f);
        if (isFullScreen()) {
            bgDrawable.setColor(0x0086715F);
            bgDrawable.setStroke((int) getResources().getDimension(R.dimen.dimen1), 0xffffffff);
        }
        payAmount.setBackground(bgDrawable);
        tvVipPayHowmuch.setBackground(bgDrawable);

        playPanelLayout = Utility.findViewById(mRootView, R.id.playPanelLayout);


        // NormalPayUtil gets the views it shows and hides. payAmount is the pay button, and the
        // paid views are the play panel plus any views a subclass returns from getPaidViews. When
        // content turns out to be paid, its audio URL goes to onPaidAudio.
        normalPayUtil = new NormalPayUtil(this, catalogItem, new NormalPayUtil.Others() {
            @Override
            public TextView getVipPayView() {
                return tvVipPayHowmuch;
            }

            @Override
            public String operation() {
                return getString(R.string.pay_buy_audio);
            }

            @Override
            public List<View> payView() {
                List<View> vs = new ArrayList<>();
                //支付按钮
                vs.add(payAmount);
                return vs;
            }

            @Override
            public List<View> paidView() {

                List<View> paidViewConcuss = new ArrayList<>();
                //播放音频的层
                paidViewConcuss.add(playPanelLayout);

                //如果子类 重写了这个方法  则再次添加子类的隐藏或显示视图
                List<View> paidViewConcuss2 = BaseAudioActivity.this.getPaidViews();
                // A null or empty list from getPaidViews adds nothing, so only the play panel is
                // passed.
                if (paidViewConcuss2 != null && paidViewConcuss2.size() != 0) {
                    paidViewConcuss.addAll(paidViewConcuss2);
                }
                return paidViewConcuss;
            }

            @Override
            public TextView openView() {
                return payAmount;
            }
        }, new PaidContentListener() {
            @Override
            public void onPaidContent(PaidMetas paidMetas) {
                //音频播放链接
                onPaidAudio(paidMetas.getAudio());
            }
        }, true);
    }

    /**
     * Returns null by default, which the pay setup treats as no extra views.
     */
    protected List<View> getPaidViews() {
        return null;
    }
}
