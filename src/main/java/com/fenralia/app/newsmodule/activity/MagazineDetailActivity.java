/*
 * Shows one magazine article inside a MagazineDetailFragment and adds read-aloud audio, a
 * reading-time points counter, sharing and font resizing around it. onCreate builds the
 * ArticleItem and CatalogItem from a deep-link Uri's query parameters or from Intent extras.
 * getNewsData then places a new fragment with those objects as arguments, and success or fault
 * handle the loaded result. EventBus subscribers handle finishing, login reloads, full-screen
 * toggling, touch and stopping audio, so the activity registers in onCreate and unregisters in
 * onDestroy. A Handler ticks once per second to count reading time, which is kept per user in MMKV
 * between visits.
 */
package com.fenralia.app.newsmodule.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.audioserver.APSLifecycleKit;
import com.torvarex.audioserver.MusicEntity;
import com.torvarex.collect.AcquisitionManager;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.FontResizeView;
import com.fenralia.app.model.CommentCommitPushEvent;
import com.fenralia.app.model.PaperFinishActivity;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.imagetext.MagazineDetailFragment;
import com.fenralia.app.newsmodule.model.AddHistoryParamsData;
import com.fenralia.app.newsmodule.pay.NormalPayUtil;
import com.fenralia.app.newsmodule.pay.PaidMetas;
import com.fenralia.app.newsmodule.pay.PayContentResultRefreshListener;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.share.OnShareClickListener;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.view.FontResizeDialog;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.UriTool;
import com.utils.read.AudioFloatManager;
import com.utils.read.ReadPlayView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MagazineDetailActivity extends StyleSetActivity implements PayContentResultRefreshListener, FontResizeView.OnFontChangeListener {

    /**
     * The fragment currently in detailContentContainer; getNewsData replaces it with a new
     * instance, and most callers null-check it first.
     */
    public MagazineDetailFragment imageTextDetailFragment;

    public ImageView readNews;
    public ReadPlayView readPlayView;

    FragmentManager manager;

    View broccoliView;
    FragmentTransaction transaction;
    public NormalPayUtil normalPayUtil;
    public ViewGroup paySeeMoreLayout;
    public TextView tvVipPayHowMuch;
    public TextView playHowMuch;
    public TextView tvPayTips;
    public ShareWrap fontShare;
    String article_id;
    String navigate_id;
    /**
     * Null until initReadView creates it and null again after finish; playAudioText and
     * startReadNews treat null as "not ready" and set isAutoPlay instead of playing.
     */
    protected APSLifecycleKit apsKit;

    /**
     * Set in onCreate from the isAutoPlay extra (false by default), and set true when playback is
     * requested before apsKit exists, so the delayed check in initReadView starts playback later.
     */
    Boolean isAutoPlay;

    private View spiderAuthorLayout;
    private ImageView spiderImage;
    private TextView spiderAuthor;
    public TextView spiderFollow;
    /**
     * Becomes true in success when the article carries spider author data; onShowTitle then
     * toggles the author bar instead of the title text.
     */
    private boolean isSpider = false;

    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }

    /**
     * Called once from onCreate; broccoliView is looked up under mRootView after inflation, and
     * closeStateView later fades it out.
     */
    private void initViewStub() {
        ViewStub viewStub = findViewById(R.id.vsBroccoli);
        viewStub.inflate();
        broccoliView = Utility.findViewById(mRootView, R.id.broccoli);
    }

    /**
     * Wires the read-aloud button and play animation, creates the audio kit keyed by the article
     * id, and swaps readNews and readPlayView by playback state. The getParent check lets it run
     * more than once: an inflated ViewStub is detached from its parent, so a repeat call skips
     * inflation and reuses the views found by id.
     */
    public void initReadView(String url) {
        ViewStub viewStub = findViewById(R.id.vsReadLayout);
        if (viewStub != null) {
            if (viewStub.getParent() != null) {
                viewStub.inflate();
            }
        }
        readNews = findViewById(R.id.readNews);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.read_news_ico);
        // Color.parseColor throws IllegalArgumentException if getContent_show_top_color returns an
        // unparsable string.
        Drawable tintDrawable = Utility.tintDrawable(Color.parseColor(getContent_show_top_color()), drawable);
        readNews.setImageDrawable(tintDrawable);
        readPlayView = findViewById(R.id.readView);
        readPlayView.setVisibility(View.GONE);
        readPlayView.setPaintColor(Color.parseColor(getContent_show_top_color()));

        // Stays disabled until onServiceConnected enables it, so taps before the audio service
        // binds are ignored.
        readNews.setEnabled(false);
        apsKit = new APSLifecycleKit(this, articleItem.getId() + "", null, new APSLifecycleKit.APSCallback() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                super.onBufferingUpdate(iMediaPlayer, i);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                super.onCompletion(mp);
                // Audio callbacks can arrive after the screen starts closing; each UI callback
                // returns early then so it does not touch views of a finishing activity.
                if (isFinishing() || isDestroyed()) return;
                readPlayView.pause();
                readPlayView.setVisibility(View.GONE);
                readNews.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                super.onMetadataChanged(metadata);

            }


            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                super.onPlaybackStateChanged(state);
                if (isFinishing() || isDestroyed()) return;

                // STATE_NONE brings back the read button; stopped and paused only freeze the
                // animation and leave readPlayView visible, so tapping it can toggle playback
                // again; other states such as buffering change nothing.
                switch (state.getState()) {
                    case PlaybackState.STATE_NONE:
                        readPlayView.setVisibility(View.GONE);
                        readNews.setVisibility(View.VISIBLE);
                        break;

                    case PlaybackState.STATE_STOPPED:
                    case PlaybackState.STATE_PAUSED:
                        readPlayView.pause();
                        break;

                    case PlaybackState.STATE_PLAYING:
                        readPlayView.start();
                        break;

                    case PlaybackState.STATE_ERROR:
                        ToastUtil.show(MagazineDetailActivity.this, "出错了");
                        break;
                }
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                super.onPrepared(mp);
                if (isFinishing() || isDestroyed()) return;
                readPlayView.start();
                readNews.setVisibility(View.GONE);
                readPlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                super.onServiceConnected(name, service);

                if (isFinishing() || isDestroyed()) return;
                readNews.setEnabled(true);
                // When isTaskPlaying reports true at connection, the data is set here and activate
                // is marked, so a later playAudioText does not set the same data a second time.
                if (apsKit.isTaskPlaying()) {
                    activate = true;
                    MusicEntity data = new MusicEntity(articleItem.getTitle() + "", url);
                    apsKit.setData(data);
                }
            }

            @Override
            public void onUpdateProgress(IMediaPlayer mp) {
                super.onUpdateProgress(mp);
            }
        });

        // Tapping the animation only toggles playback, while the read button goes through
        // playAudioText, which also sets data and checks the float permission.
        readPlayView.setOnClickListener(v -> {
            apsKit.toggle();
        });

        readNews.setOnClickListener(v -> {
            playAudioText(url);
        });

        // Runs 500 ms after apsKit is assigned, so a play request made earlier, while apsKit was
        // still null, is carried out here once the kit exists.
        readNews.postDelayed(() -> {
            runOnUiThread(() -> {
                if (isAutoPlay) {
                    playAudioText(url);
                }
            });
        }, 500);
    }

    /**
     * Hands the MusicEntity to apsKit once per activation, tracked by activate, then starts
     * reading. If PermissionUtils.checkPermission fails, the user is asked and startReadNews gets
     * the answer: on denial playback still toggles, but the floating window is not shown.
     */
    private void playAudioText(String url) {
        if (apsKit == null) {
            isAutoPlay = true;
            return;
        }
        if (!activate) {
            activate = true;
            MusicEntity data = new MusicEntity(articleItem.getTitle() + "", url);
            apsKit.setData(data);
        }
        if (PermissionUtils.checkPermission(this))
        {
            startReadNews(true);
        }else
            AudioFloatManager.showPermissionAsk(this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean b) {
                    startReadNews(b);
                }
            });
    }



    /**
     * On StopReadNewsEvent the kit's callbacks are detached and activate is cleared, so the next
     * play request sets the data again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insertAudioPlay(StopReadNewsEvent event) {
        if (isFinishing() || isDestroyed()) return;
        if (apsKit != null) apsKit.unbindCallBacks();
        activate = false;
    }

    /**
     * With save true the shared AudioFloatManager receives the article and catalog and shows its
     * window. After toggling, any video player in the fragment's web view is paused, so it does
     * not play over the speech.
     */
    private void startReadNews(boolean save) {
        if (apsKit == null) {
            isAutoPlay = true;
            return;
        }

        if (save) {
            AudioFloatManager.Companion.getInstance(this).setArticle(articleItem);
            AudioFloatManager.Companion.getInstance(this).setCatalogItem(catalogItem);
            AudioFloatManager.Companion.getInstance(this).show();
        }
        apsKit.toggle();
        if (imageTextDetailFragment != null && imageTextDetailFragment.webViewInsertHandle != null) {
            if (imageTextDetailFragment.webViewInsertHandle.videoPlayer != null)
                imageTextDetailFragment.webViewInsertHandle.videoPlayer.pause();
        }
    }

    /**
     * True once MusicEntity data for this article has been given to apsKit; cleared by
     * StopReadNewsEvent.
     */
    protected boolean activate = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(PaperFinishActivity paperFinishActivity) {
        finish();
    }

    /**
     * The read-news window is hidden only when audio is not playing, so it stays open while speech
     * continues; apsKit is nulled so later play requests take the not-ready path.
     */
    @Override
    public void finish() {
        super.finish();
        if (apsKit != null) {
            if (!apsKit.isPlaying()) KillMusicUtils.hideReadNewsWin();
            apsKit = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewStub();
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        spiderAuthorLayout = findViewById(R.id.spiderAuthorLayout);
        spiderImage = findViewById(R.id.spiderImage);
        spiderAuthor = findViewById(R.id.spiderAuthor);
        spiderFollow = findViewById(R.id.spiderFollow);
        spiderAuthor.setTextColor(Color.parseColor(getContent_show_top_color()));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Uri uri = getIntent().getData();


        // Deep-link path. A non-numeric articleid makes Long.valueOf throw, and the catch leaves
        // the id unset while keeping the title already applied.
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
            String articleid = uri.getQueryParameter("articleid");
            String title = uri.getQueryParameter("title");
            String cname = uri.getQueryParameter("cname");
            String tag = uri.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(cname);
            articleItem = new ArticleItem();
            try {
                articleItem.setTitle(title);
                if(!TextUtils.isEmpty(articleid)){
                    articleItem.setId(Long.valueOf(articleid));
                }

            } catch (Exception ignored) {
            }
        } else {
            // Extras path; article_id and navigate_id are only assigned here, so they stay null
            // after a deep link.
            article_id = getIntent().getStringExtra("article_id");
            navigate_id = getIntent().getStringExtra("navigate_id");
            catalogItem = getIntent().getParcelableExtra("catalog");
            articleItem = getIntent().getParcelableExtra("data");
        }
        isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
        // In both paths the category extra becomes catalog_type, and navigate_id, when present,
        // becomes catid.
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }
        catalogItem.setCatalog_type(getIntent().getStringExtra("category"));
        if (!TextUtils.isEmpty(navigate_id)) {
            catalogItem.setCatid(navigate_id);
        }

        // Reached only in the extras path when the data parcelable is missing; the article is
        // rebuilt field by field from individual extras, with the id parsed from article_id.
        if (articleItem == null) {
            articleItem = new ArticleItem();
            articleItem.setId(Long.valueOf(article_id + ""));
            articleItem.setSummary(getIntent().getStringExtra("summary"));

            articleItem.setTitle(getIntent().getStringExtra("title"));
            articleItem.setUrl(getIntent().getStringExtra("url"));
            articleItem.setIsAdvertisement(getIntent().getIntExtra("isAdvertisement", 0));
            articleItem.setIsBarrage(getIntent().getIntExtra("isBarrage", 0));
            articleItem.setReferSourceID(getIntent().getStringExtra("ReferSourceID"));
            articleItem.setIsComment(getIntent().getStringExtra("isComment"));
        }
        isEpaper = getIntent().getBooleanExtra("IS_EPAPER", false);
        // initViewChildren prepares the state and loading views before getNewsData adds the
        // fragment; both share wrappers get the initial article here and are updated again in
        // success.
        initViewChildren();
        onPageStart();
        getNewsData();
        fontShare.setArticleItem(articleItem);
        shareWrap.setArticleItem(articleItem);
        showPageTransition();
        new DisplayCutoutManager(this).set(1);
        setCustomIcom();
        // Tells the shared AudioFloatManager which article is open.
        AudioFloatManager.Companion.getInstance(this).setOpenArticleId(articleItem.getId());
        showBottomBack(false);
        // The counter runs only for logged-in users, because the stored count is keyed by the user
        // id.
        if (UserInfo.isLogin(this)) {
            judgeInteval();
        }
    }



    /**
     * Filled from the server config by judgeInteval; openInteval turns true only when enableList1
     * contains 45, and timeInteval is then book_least_duration_1, counted in the handler's
     * one-second ticks.
     */
    IntegralConfig config;
    boolean openInteval = false;
    int timeInteval = 0;

    /**
     * Restores the saved count and starts ticking. A saved count that already reached the interval
     * restarts at 0: with an interval of 60, a stored 75 becomes 0, while a stored 40 resumes and
     * earns points after 20 more ticks. When the feature is off, timeInteval stays 0, so time
     * resets to 0 and no tick is scheduled.
     */
    private void judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        if (config != null && config.enableList1 != null && config.enableList1.size() != 0) {
            for (int i = 0; i < config.enableList1.size(); i++) {
                if (config.enableList1.get(i) == 45) {
                    openInteval = true;
                    timeInteval = config.book_least_duration_1;
                }
            }
        }

        time = MMKV.defaultMMKV().getInt("Magazine_Time" + UserInfo.getUserInfo(this).getUserid(), 0);
        if (time >= timeInteval) time = 0;

        if (openInteval && time < timeInteval) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    /**
     * Only for base style 2. The author bar uses GONE when hidden, while the title uses INVISIBLE,
     * which keeps its layout space.
     */
    public void onShowTitle(boolean isOut) {
        if (serverAppConfigInfo.getBase() == 2) {
            if (isSpider) {
                if (isOut) {
                    spiderAuthorLayout.setVisibility(View.VISIBLE);
                } else {
                    spiderAuthorLayout.setVisibility(View.GONE);
                }
            } else {
                if (isOut) {
                    mTitlebar_name.setVisibility(View.VISIBLE);
                } else {
                    mTitlebar_name.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    long mTyReportStartTime = 0;
    long mTyReportEndTime = 0;

    /**
     * Base 0 uses the frame title, 1 the catalog name, 2 the article title with the name view
     * hidden until onShowTitle reveals it, 3 an empty title; other values leave the title as is.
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
                mTitlebar_name.setVisibility(View.INVISIBLE);
                setTitle(articleItem != null ? articleItem.getTitle() : "");
                break;
            case 3:
                setTitle("");
                break;
        }
    }

    @Override
    protected boolean needLoadTopSecondBgSkin() {
        return super.subClassgetNeedTopSecondBgSkin();
    }

    @Override
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getImgtxtNewsBar();
    }

    /**
     * Returns 0, the fully transparent color, while the fragment is full screen.
     */
    @Override
    public int getStatusBarColor() {
        if (imageTextDetailFragment != null && imageTextDetailFragment.isFullScreen()) {
            return 0;
        } else {
            return super.getStatusBarColor();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_magazine_detail;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    /**
     * Each call builds a new fragment from the current articleItem and catalogItem; it is called
     * from onCreate, after login and on the retry tap. commitAllowingStateLoss lets the swap go
     * through even after state saving, such as when a login event arrives while the screen is in
     * the background.
     */
    protected void getNewsData() {
        MagazineDetailFragment oldFragment = imageTextDetailFragment;
        imageTextDetailFragment = new MagazineDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", articleItem);
        bundle.putParcelable("catalog", catalogItem);
        imageTextDetailFragment.setArguments(bundle);
        try {
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.detailContentContainer, imageTextDetailFragment);
            if (oldFragment != null) {
                transaction.remove(oldFragment);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }


    /**
     * Receives MotionEvent objects posted on the bus. Ignored in full screen; otherwise, when
     * isComment is "0" the comment bar is hidden before hideInputComment decides its final
     * visibility through isShowComment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public boolean onTouch(MotionEvent ev) {
        if (isFullScreen) {
            return false;
        }
        if ("0".equals(articleItem.getIsComment())) {
            showCommentRelativeView(false);
        }
        hideInputComment();
        return false;
    }

    boolean isFullScreen = false;

    /**
     * Any Boolean posted on the bus arrives here. The title bar is hidden only when content_show
     * is "1" and is not restored by this method; the bottom bar is hidden in full screen and shown
     * again on exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ontoggleFullScreen(Boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            if ("1".equals(serverAppConfigInfo.getContent_show())) {
                mTitileBar.setVisibility(View.GONE);
                hideInputComment();
            }

            bottomBarLayout.setVisibility(View.GONE);
        } else {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * After a successful login the article is reloaded by building a new fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (isFinishing() || isDestroyed()) return;
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (userInfo.isLogin()) {
            getNewsData();
        }
    }

    /**
     * The id is used as source_id when it is positive; otherwise referTarget is parsed as a long,
     * and a parse failure leaves source_id at its default.
     */
    private void addHistory() {
        AddHistoryParamsData historyParamsData = new AddHistoryParamsData();
        historyParamsData.source = CollectionController.convertToSource(catalogItem);
        if (articleItem.getId() > 0) {
            historyParamsData.source_id = articleItem.getId();
        } else {
            if (!TextUtils.isEmpty(articleItem.getReferTarget())) {
                try {
                    historyParamsData.source_id = Long.parseLong(articleItem.getReferTarget());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        historyParamsData.summary = articleItem.getSummary();
        historyParamsData.title = articleItem.getTitle();
        historyParamsData.type = "" + articleItem.getType();
        historyParamsData.url = articleItem.getUrl();
        historyParamsData.logo = articleItem.getLogo();
        historyParamsData.publishdate_format = articleItem.getPublishdate_format();
    }

    int time = 0;
    // 每秒计时，达到阅读时长后增加积分并重新计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                time++;
                if (time < timeInteval) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    Addintegral.addintegral(MagazineDetailActivity.this, 45, articleItem);
                    time = 0;
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Takes the loaded result. A failed state or missing article goes to fault(null), which shows
     * the network state. Each success marks the article as a magazine and updates both share
     * wrappers. The fragment update, bottom style, font menu and author bar run only on the first
     * success, while flag is true, or whenever getFromComponent is 1.
     */
    public void success(ArticleItemReciver item) {
        if (isFinishing() || isDestroyed()) return;
        if (item.state && item.articleItem != null) {
            articleItem = item.articleItem;

            sendExposureEvent();
            articleItem.isMagazine = true;
            fontShare.setArticleItem(articleItem);
            shareWrap.setArticleItem(articleItem);
            if (!(articleItem.getFromComponent() == 1 || flag)) {
                return;
            }

            flag = false;
            articleItem = item.articleItem;
            if (imageTextDetailFragment != null) {
                imageTextDetailFragment.setUpdateTheData(articleItem);
            }

            refreshBottomStyle(articleItem, 1);
            item.articleItem.isEPaper = isEpaper;
            // Only the font action does anything: it opens FontResizeDialog with this activity as
            // listener, so the chosen level reaches onFontChange.
            fontShare.init(item.articleItem, catalogItem, new OnShareClickListener() {
                @Override
                public void onTextFontClick() {
                    new FontResizeDialog(MagazineDetailActivity.this, MagazineDetailActivity.this).show();
                }

                @Override
                public void onShareCommentClick() {

                }

                @Override
                public void onShareCollectionClick() {

                }

                @Override
                public void onSharePraiseClick() {

                }
            });
            if (articleItem.getSpider() != null) {
                FunKt.load(spiderImage, articleItem.getSpider().getUserImage());
                spiderAuthor.setText(articleItem.getSpider().getUserName());
                // The fragment's attention toggle runs only when FunKt.isFastClick returns true.
                spiderFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FunKt.isFastClick()) {
                            imageTextDetailFragment.changeAttentionStatus();
                        }
                    }
                });
                isSpider = true;
            }
        } else {
            fault(null);
        }
    }

    /**
     * A null argument shows the "network" state; any other object shows "noContent".
     */
    public void fault(Object object) {
        if (isFinishing() || isDestroyed()) return;
        if (object == null) {
            showStateView("network", false);
        } else {
            showStateView("noContent", false);
        }
    }

    protected void initViewChildren() {
        initStateView();
        // Ignored while currentState is "loading", so repeated taps do not start several reloads;
        // otherwise it shows loading and rebuilds the fragment.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"loading".equals(currentState)) {
                    showStateView("loading", false);
                    getNewsData();
                }
            }
        });
        mTitlebar_name = findViewById(R.id.mTitlebar_name);
    }

    /**
     * After a 10 ms delay broccoliView fades to alpha 0 and is set GONE when the animation ends,
     * so it no longer covers the content; the delayed code checks the activity first because it
     * can run after finishing.
     */
    @Override
    public void closeStateView() {
        super.closeStateView();

        if (broccoliView != null) {
            broccoliView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) return;
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(broccoliView, "alpha", 0f);
                    objectAnimator.setStartDelay(10);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            broccoliView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    objectAnimator.start();
                }
            }, 10);
        }
    }

    /**
     * Each call creates a new ShareWrap, replacing the earlier fontShare; the control is hidden in
     * both branches, and its click listener is only set when is is true.
     */
    @Override
    protected void toggleTitleBar(boolean is) {
        super.toggleTitleBar(is);
        fontShare = new ShareWrap(MagazineDetailActivity.this, false);
        fontShare.setShowFunction(true);

        if (is) {
            textSizeCtl.setImageResource(R.drawable.imagetext_more);
            textSizeCtl.setVisibility(View.GONE);
            textSizeCtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontShare.show(v);
                }
            });
        } else {
            textSizeCtl.setVisibility(View.GONE);

        }
    }

    /**
     * Read from the IS_EPAPER extra and copied onto the article in success.
     */
    public boolean isEpaper;
    /**
     * True until the first successful load has been applied to the fragment and bottom bar.
     */
    boolean flag = true;

    /**
     * 根据文章设置显示或隐藏评论栏
     */
    protected void hideInputComment() {
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true);
        } else {
            showCommentRelativeView(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 12135 that carry buyVip true re-run the pay-view check for
        // the current article.
        if (requestCode == 12135 && data != null) {
            if (data.getBooleanExtra("buyVip", false)) {
                if (normalPayUtil != null) {
                    normalPayUtil.judgeShowPayView(articleItem);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment and the share panel both get the press, and both can act on the same one;
        // if either consumed it, the activity does not go back.
        boolean show = false;
        if (imageTextDetailFragment != null && imageTextDetailFragment.onBackPressed())
        {
            show = true;
        }
        if (shareWrap.isShowing()) {
            shareWrap.dismiss();
            show = true;
        }
        if (show) return;
        super.onBackPressed();
    }

    public boolean isMember() {
        // Always false here.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before time is saved, so no later tick can change the saved
        // count. A count of 0 is written only while the counter is enabled, so a reset replaces the
        // earlier stored value.
        handler.removeCallbacksAndMessages(null);
        if (time > 0 || openInteval) {
            MMKV.defaultMMKV().putInt("Magazine_Time" + UserInfo.getUserInfo(this).getUserid(), time);
        }
        // The web view is cleared before the fragment is removed.
        if (imageTextDetailFragment != null) {
            imageTextDetailFragment.clearWebView();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        // The fragment is removed explicitly; commitAllowingStateLoss is used because this runs
        // after state may have been saved.
        if (articleItem != null && imageTextDetailFragment != null) {
            try {
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.remove(imageTextDetailFragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        manager = null;
        transaction = null;
    }


    protected void intoLogin(Context context) {
        // The static request source is set before the login screen is invoked.
        LoginUtils.request_source = "杂志详情";
        LoginUtils.invokeLogin(context);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with readExit in onStop using the same fields; each time the screen becomes
        // visible and hidden again, one more enter/exit pair is reported.
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readEnter(userInfo, articleItem.getId() + "",
                    DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(),
                    articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(userInfo, articleItem.getId() + "",
                    DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(),
                    articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    public void refreshNewPayResultContent(PaidMetas paidMetas) {
        imageTextDetailFragment.updateBuyContent(paidMetas);
        imageTextDetailFragment.showHTMLData(paidMetas.getContent());
        imageTextDetailFragment.initReadNews();
    }

    /**
     * Starts at -1 so the first level always applies.
     */
    int lastLevel = -1;

    @Override
    public void onFontChange(int level) {
        // A repeated level is ignored; otherwise the fragment gets the level and its size from
        // AppConfig.zoomSize.
        if (level == lastLevel) return;
        lastLevel = level;
        if (imageTextDetailFragment != null) {
            Integer integer = AppConfig.zoomSize.get(level);
            imageTextDetailFragment.resizeFont(level, integer);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentCommitPush(CommentCommitPushEvent event) {
    }


}
