/*
 * Shows one image-and-text article, taking its article and catalog either from a deep-link URI or
 * from intent extras, and hosting an ImageTextDetailFragment2 that holds the page body. The detail
 * result comes back through success or fault. success updates the share menus, title, bottom bar
 * and spider-author header once, and starts the e-paper reading-points timer. A separate
 * read-aloud path binds an APSLifecycleKit, shows a floating audio window and keeps the read
 * button and the play animation in step with playback state. EventBus events drive login reloads,
 * full-screen toggling, touch handling and finishing. The timer count is saved per user in MMKV on
 * destroy.
 */
package com.fenralia.app.newsmodule.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.quaroTo.TXReportManager;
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
import com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2;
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
import com.utils.NetUtils;
import com.utils.UriTool;
import com.utils.read.AudioFloatManager;
import com.utils.read.ReadPlayView;
import com.zalsatia.media.player.XPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Also receives pay results through refreshNewPayResultContent and font-level changes through
 * onFontChange, and passes both on to the current fragment.
 */
public class ImageTextDetailActivity2 extends StyleSetActivity implements PayContentResultRefreshListener, FontResizeView.OnFontChangeListener {

    /**
     * Filled from intent extras only when the intent has no data URI. If no Parcelable article was
     * passed, it becomes the fallback article's id.
     */
    String article_id;
    /**
     * When it is not empty, it overrides the catalog's catid in onCreate.
     */
    String navigate_id;
    public ImageTextDetailFragment2 imageTextDetailFragment;
    public boolean isEpaper;//是否是电子报
    /**
     * Set once success finds spider info on the article. From then on onShowTitle toggles the
     * author header instead of the title text.
     */
    private boolean isSpider = false;
    public TextView tvVipPayHowMuch,tvPayTips;
    public TextView playHowMuch;
    public ShareWrap fontShare;
    /**
     * Created in initReadView and set to null in finish. playAudioText and startReadNews treat
     * null as "not ready" and only set isAutoPlay.
     */
    protected APSLifecycleKit apsKit;
    public ImageView readNews;
    public ReadPlayView readPlayView;
    /**
     * Boxed value read by the delayed runnable in initReadView. onCreate always sets it from the
     * "isAutoPlay" extra, defaulting to false.
     */
    Boolean isAutoPlay;
    /**
     * Placeholder view inflated in initViewStub. closeStateView fades it out only if it exists.
     */
    View broccoliView;
    long mTyReportStartTime = 0, mTyReportEndTime = 0;

    private ImageView spiderImage;
    private TextView spiderAuthor;
    private View spiderAuthorLayout;
    public TextView spiderFollow;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentCommitPush(CommentCommitPushEvent event){
    }

    public boolean isMember() {
        return false;
    }

    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /*是否打开了全屏*/
    boolean isFullScreen = false;
    /**
     * True once a MusicEntity for this article has been handed to apsKit. It stops playAudioText
     * from setting the data again, and StopReadNewsEvent clears it.
     */
    protected boolean activate = false;

    /**
     * Used by onActivityResult to recheck the pay view after a purchase.
     */
    public NormalPayUtil normalPayUtil;
    public ViewGroup paySeeMoreLayout;
    FragmentManager manager;
    FragmentTransaction transaction;
    //打开该页面的时间
    long launchTimeLong ;
    /**
     * Lets success run its one-time setup (fragment update, bottom bar, share init, spider header,
     * timer) only on the first good result. Later results only refresh the article, share items
     * and title.
     */
    boolean flag =true;
    IntegralConfig config;
    /**
     * True only when integral config enableList1 contains 48; judgeInteval sets it.
     */
    boolean openInteval =false;
    /**
     * Seconds of reading needed per award, taken from paper_least_duration_1. It stays 0 while the
     * counter is disabled.
     */
    int timeInteval =0;
    int time=0;//已经阅读的时间
    /**
     * Ticks once a second while the e-paper reading timer runs. "time" counts up until it reaches
     * timeInteval, then points are awarded, "time" resets and counting starts again, so awards
     * repeat for as long as the page stays open. Example: with timeInteval 30 and time starting at
     * 0, the award fires on the 30th tick, about 30 s in.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){//给阅读某篇e刊增加积分
                time++;
                if (time<timeInteval){
                    handler.sendEmptyMessageDelayed(0,1000);
                }else {
                    // Uses the same code 48 that judgeInteval looks for in enableList1.
                    Addintegral.addintegral(ImageTextDetailActivity2.this,48,articleItem);
                    time=0;
                    handler.sendEmptyMessageDelayed(0,1000);
                }
            }
        }
    };
    /**
     * Inflates the placeholder stub. With no network it shows the "network" state view and turns
     * the back layout into a finish button, so the user can still leave the page.
     */
    private void initViewStub() {
        ViewStub viewStub = findViewById(R.id.vsBroccoli);
        viewStub.inflate();
        broccoliView = Utility.findViewById(mRootView, R.id.broccoli);

        if (!NetUtils.isNetConnection(this)) {
            rlayout_back.setVisibility(View.VISIBLE);
            showStateView("network", false);
            rlayout_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Needs articleItem to be set, since its id keys the APSLifecycleKit and its title names the
     * MusicEntity. A ViewStub leaves the hierarchy once inflated, so the null and parent checks
     * let this method run again without inflating twice.
     */
    public void initReadView(String url) {
        ViewStub viewStubReadLayout = findViewById(R.id.vsReadLayout);
        if (viewStubReadLayout != null && viewStubReadLayout.getParent() != null) {
            viewStubReadLayout.inflate();
        }
        readNews = findViewById(R.id.readNews);
        Drawable tintDrawable = Utility.tintDrawable(Color.parseColor(getContent_show_top_color()), ContextCompat.getDrawable(ImageTextDetailActivity2.this, R.drawable.read_news_ico));
        readNews.setImageDrawable(tintDrawable);
        readPlayView = findViewById(R.id.readView);
        readPlayView.setVisibility(View.GONE);
        readPlayView.setPaintColor(Color.parseColor(getContent_show_top_color()));

        // Stays disabled until the audio service connects, so a tap can't reach an unbound kit.
        readNews.setEnabled(false);
        // Every callback returns early once the activity is finishing or destroyed, because
        // service events can arrive after teardown and would touch dead views.
        apsKit = new APSLifecycleKit(this, articleItem.getId() + "", null, new APSLifecycleKit.APSCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                super.onServiceConnected(name, service);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                readNews.setEnabled(true);
                //初始进入时，判断是否正在播放
                if (apsKit.isTaskPlaying()) {
                    activate = true;
                    MusicEntity musicEntity = new MusicEntity(articleItem.getTitle() + "", url);
                    apsKit.setData(musicEntity);
                }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                super.onPlaybackStateChanged(state);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // PLAYING animates the play view. NONE swaps back to the read button. PAUSED and
                // STOPPED only freeze the animation, so the play view stays on screen. Other
                // states are ignored.
                switch (state.getState()) {
                    case PlaybackState.STATE_PLAYING: //播放中
                        readPlayView.start();
                        break;
                    case PlaybackState.STATE_NONE: //停止状态
                        readPlayView.setVisibility(View.GONE);
                        readNews.setVisibility(View.VISIBLE);
                        break;
                    case PlaybackState.STATE_ERROR: //发生错误
                        ToastUtil.show(ImageTextDetailActivity2.this, "出错了");
                        break;
                    case PlaybackState.STATE_PAUSED://暂停播放
                    case PlaybackState.STATE_STOPPED://停止播放
                        readPlayView.pause();
                        break;
                }
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                super.onPrepared(mp);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                readPlayView.start();
                readNews.setVisibility(View.GONE);
                readPlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                super.onCompletion(mp);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                readPlayView.pause();
                readPlayView.setVisibility(View.GONE);
                readNews.setVisibility(View.VISIBLE);
            }
        });

        readPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the play view toggles play and pause and reports a voice-read event for
                // the article.
                apsKit.toggle();
                TXReportManager.getInstance().voice_read(articleItem);
            }
        });
        readNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudioText(url);
            }
        });
        // After 500 ms, starts reading only if the auto-play flag is set. The inner runOnUiThread
        // runs straight away, because the posted runnable already runs on the main thread.
        readNews.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAutoPlay) {
                            playAudioText(url);
                        }
                    }
                });
            }
        }, 500);
    }

    /**
     * When the kit is null it only records the wish to auto-play. Otherwise it sets the article
     * data once per activation, then starts reading. With permission granted the floating window
     * shows; otherwise it asks first and passes the user's answer on.
     */
    private void playAudioText(String url) {
        if (apsKit == null) {
            isAutoPlay = true;
            return;
        }
        if (!activate) {
            activate = true;
            MusicEntity musicEntity = new MusicEntity(articleItem.getTitle() + "", url);
            apsKit.setData(musicEntity);
        }
        // The permission check comes from EasyFloat's PermissionUtils and is used here before the
        // floating audio window is shown.
        if (PermissionUtils.checkPermission(ImageTextDetailActivity2.this)) {
            startReadNews(true);
        } else {
            AudioFloatManager.showPermissionAsk(ImageTextDetailActivity2.this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean isOpen) {
                    startReadNews(isOpen);
                }
            });
        }
    }

    //收到停止朗读通知时，解绑播放回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insertAudioPlay(StopReadNewsEvent event) {
        // After the activity starts finishing, the event is ignored. Otherwise the kit stops
        // getting callbacks, and activate is cleared so the next play sets the data again.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (apsKit != null) {
            apsKit.unbindCallBacks();
        }
        activate = false;
    }

    /**
     * isOpen decides only whether the floating window is set up with this article and catalog and
     * then shown. Playback is toggled either way, so reading still starts when the permission is
     * refused.
     */
    private void startReadNews(boolean isOpen) {
        if (apsKit == null) {
            isAutoPlay = true;
            return;
        }
        if (isOpen) {
            AudioFloatManager.Companion.getInstance(ImageTextDetailActivity2.this).
                    setArticle(articleItem);
            AudioFloatManager.Companion.getInstance(ImageTextDetailActivity2.this).
                    setCatalogItem(catalogItem);
            AudioFloatManager.Companion.getInstance(ImageTextDetailActivity2.this).show();
        }
        apsKit.toggle();

        //如果有播放的视频暂停视频
        if (imageTextDetailFragment != null && imageTextDetailFragment.webViewInsertHandle != null) {
            XPlayer videoPlayer = imageTextDetailFragment.webViewInsertHandle.videoPlayer;
            if (videoPlayer != null)
                videoPlayer.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(PaperFinishActivity event){
        finish();
    }

    /**
     * The read-news window is hidden only when nothing is playing, so audio that keeps going after
     * the page closes keeps its window. Nulling apsKit makes later play requests fall into the
     * not-ready branch.
     */
    @Override
    public void finish() {
        super.finish();
        if (apsKit != null) {
            if (!apsKit.isPlaying()) {
                KillMusicUtils.hideReadNewsWin();
            }
            apsKit = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The article and catalog are resolved first, then the fragment is
        // built from them in getNewsData. Only after that are the share wrappers and title filled
        // in. Within this class fontShare is assigned only in toggleTitleBar, so that must already
        // have run.
        super.onCreate(savedInstanceState);
        launchTimeLong = System.currentTimeMillis();
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        rlayout_back = Utility.findViewById(mRootView, R.id.rlayout_back);
        mMoreText.setVisibility(View.GONE);
        mTitlebar_MoreContainer.setVisibility(View.GONE);
        spiderAuthorLayout = findViewById(R.id.spiderAuthorLayout);
        spiderImage = findViewById(R.id.spiderImage);
        spiderAuthor = findViewById(R.id.spiderAuthor);
        spiderFollow = findViewById(R.id.spiderFollow);
        spiderAuthor.setTextColor(Color.parseColor(getContent_show_top_color()));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Deep-link path: the article gets its title and its id from the "articleid" query
        // parameter. If the id is not numeric, the exception is swallowed and the article keeps
        // its default id.
        Uri uri = getIntent().getData();
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
            String articleId = uri.getQueryParameter("articleid");
            String title = uri.getQueryParameter("title");
            String cName = uri.getQueryParameter("cname");
            uri.getQueryParameter("tag");
            catalogItem = new CatalogItem();
            catalogItem.setCatname(cName);
            articleItem = new ArticleItem();
            try {
                articleItem.setTitle(title);
                if (!TextUtils.isEmpty(articleId))
                    articleItem.setId(Long.valueOf(articleId));
            } catch (Exception e) {
            }
        } else {
            article_id = getIntent().getStringExtra("article_id");
            navigate_id = getIntent().getStringExtra("navigate_id");
            catalogItem = getIntent().getParcelableExtra("catalog");
            articleItem = getIntent().getParcelableExtra("data");
        }
        // A missing catalog is replaced with an empty one, so the category and navigate id can
        // always be set on it.
        isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
        if (catalogItem == null) catalogItem = new CatalogItem();
        catalogItem.setCatalog_type(getIntent().getStringExtra("category"));
        if (!TextUtils.isEmpty(navigate_id)) catalogItem.setCatid(navigate_id);
        // No Parcelable article was passed, so one is built from flat extras. Its id comes from
        // the article_id string.
        if (articleItem == null) {
            this.articleItem = new ArticleItem();
            articleItem.setId(Long.valueOf(article_id + ""));
            articleItem.setSummary(getIntent().getStringExtra("summary"));
            articleItem.setTitle(getIntent().getStringExtra("title"));
            articleItem.setUrl(getIntent().getStringExtra("url"));
            articleItem.setIsAdvertisement(getIntent().getIntExtra("isAdvertisement", 0));
            articleItem.setIsBarrage(getIntent().getIntExtra("isBarrage", 0));
            articleItem.setReferSourceID(getIntent().getStringExtra("ReferSourceID"));
            articleItem.setIsComment(getIntent().getStringExtra("isComment"));
        }
        isPreview = articleItem.getPreview();
        isEpaper = getIntent().getBooleanExtra("IS_EPAPER", false);
        initViewChildren();

        // The fragment is created here before success can run, and success needs it for
        // setUpdateTheData.
        onPageStart();
        getNewsData();
        fontShare.setArticleItem(articleItem);
        shareWrap.setArticleItem(articleItem);
        setNewsTitle();
        showPageTransition();
        new DisplayCutoutManager(this).set(1);
        setCustomIcom();
        // Records which article is open, keyed by its id, in the floating audio manager.
        AudioFloatManager.Companion.getInstance(this).setOpenArticleId(articleItem.getId());

        MMKV.defaultMMKV().getString("CACHE_HOME_TAB_ID", "");
    }

    /**
     * Acts only when the base layout is 2. Spider articles show or hide the author header. Other
     * articles make the title text visible or INVISIBLE, so the layout keeps its space.
     */
    public void onShowTitle(boolean is) {
        int base = serverAppConfigInfo.getBase();
        if (base == 2) {
            if (isSpider) {
                if (is) spiderAuthorLayout.setVisibility(View.VISIBLE);
                else spiderAuthorLayout.setVisibility(View.GONE);
            } else {
                if (is) mTitlebar_name.setVisibility(View.VISIBLE);
                else mTitlebar_name.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 标题更新*/
    protected void setNewsTitle() {
        // Base 0 uses the frame-type title, 1 the catalog name, 2 the article title with the title
        // view hidden until onShowTitle shows it, and 3 an empty title. Other values leave the
        // title unchanged.
        int base = serverAppConfigInfo.getBase();
        if (base == 0) {
            setFrameTypeTitle();
        } else if (base == 1) {
            setTitle(catalogItem != null ? catalogItem.getCatname() : "");
        } else if (base == 2) {
            mTitlebar_name.setVisibility(View.INVISIBLE);
            setTitle(articleItem != null ? articleItem.getTitle() : "");
        } else if (base == 3) {
            setTitle("");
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

    @Override
    public int getStatusBarColor() {
        // Goes transparent while the fragment is full screen, so content can draw under the status
        // bar.
        if (imageTextDetailFragment != null && imageTextDetailFragment.isFullScreen()) {
            return Color.TRANSPARENT;
        }
        return super.getStatusBarColor();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_normalnews_content2;
    }

    /**
     * Each call builds a new fragment from the current article and catalog, so content reloads
     * from scratch. That is how the retry button and the login event refresh the page.
     * commitAllowingStateLoss lets this run after state is saved, and any exception is dropped.
     */
    protected void getNewsData() {
        ImageTextDetailFragment2 oldFragment = this.imageTextDetailFragment;
        this.imageTextDetailFragment = new ImageTextDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", articleItem);
        bundle.putParcelable("catalog", catalogItem);

        imageTextDetailFragment.setArguments(bundle);
        try {
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.detailContentContainer, imageTextDetailFragment);
            if (oldFragment != null)
                transaction.remove(oldFragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public boolean onTouch(MotionEvent event) {
        if (isFullScreen) {
            return false;
        }
        String isComment = articleItem.getIsComment();
        if ("0".equals(isComment)) {
            showCommentRelativeView(false);
        }
        hideInputComment();
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ontoggleFullScreen(Boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (this.isFullScreen) {
            String content_show = serverAppConfigInfo.getContent_show();
            if ("1".equals(content_show)) {
                mTitileBar.setVisibility(View.GONE);
                hideInputComment();
            }
            bottomBarLayout.setVisibility(View.GONE);
        } else {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        boolean isLogin = UserInfo.getUserInfo(this).isLogin();
        if (isLogin) {
            getNewsData();
        }
    }


    /**
     * The source id is the article id when it is positive. Otherwise it is referTarget parsed as a
     * long: "0" or empty leaves it unset, and text that isn't a number is logged and skipped.
     */
    private void addHistory() {
        AddHistoryParamsData paramsData = new AddHistoryParamsData();
        paramsData.source = CollectionController.convertToSource(catalogItem);
        if (articleItem.getId() > 0) paramsData.source_id = articleItem.getId();
        else {
            String id = articleItem.getReferTarget();
            if (!TextUtils.isEmpty(id)) {
                try {
                    paramsData.source_id = Long.parseLong(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        paramsData.summary = articleItem.getSummary();
        paramsData.title = articleItem.getTitle();
        paramsData.type = articleItem.getType() + "";
        paramsData.url = articleItem.getUrl();
        paramsData.logo = articleItem.getLogo();
        paramsData.publishdate_format = articleItem.getPublishdate_format();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //购买会员成功后，重新判断是否显示支付查看更多
        if (requestCode == 12135 && data != null) {
            boolean buyVip = data.getBooleanExtra("buyVip", false);
            if (buyVip) {
                if (normalPayUtil != null) {
                    normalPayUtil.judgeShowPayView(articleItem);
                }
            }
        }
    }

    /**
     * Ignored once the activity is finishing. A result counts as good only when state is true and
     * an article is present; anything else goes to fault(null), which shows the "network" state.
     */
    public void success(ArticleItemReciver receiver) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (receiver.state && receiver.articleItem != null) {
            articleItem = receiver.articleItem;
            sendExposureEvent();
            fontShare.setArticleItem(articleItem);
            shareWrap.setArticleItem(this.articleItem);

            // Articles with fromComponent 1 keep the title they already have.
            if (articleItem.getFromComponent() != 1)
                setNewsTitle();

            if (!flag)
                return;
            flag = false;
            if (imageTextDetailFragment != null)
                imageTextDetailFragment.setUpdateTheData(articleItem);
            //底部按钮栏
            refreshBottomStyle(articleItem, 1);
            // Only tagsflag 1 shows the like/collect layout in the bottom bar; any other value
            // hides it.
            int i = articleItem.getTagsflag();
            boolean showCollect = i == 1;
            View viewById = bottomBarLayout.findViewById(R.id.linear_like_layout);
            showView(showCollect, viewById);

            // The e-paper flag is copied onto the article before fontShare.init, so the share menu
            // is built with it.
            receiver.articleItem.isEPaper = isEpaper;
            fontShare.init(receiver.articleItem, catalogItem, new OnShareClickListener() {
                @Override
                public void onTextFontClick() {//调整文章字体
                    FontResizeDialog fontResizeDialog = new FontResizeDialog(ImageTextDetailActivity2.this, ImageTextDetailActivity2.this);
                    fontResizeDialog.show();
                }

                @Override
                public void onShareCollectionClick() {

                }

                @Override
                public void onSharePraiseClick() {

                }

                @Override
                public void onShareCommentClick() {

                }
            });
            // With spider info present, the author header gets its avatar and name. Its follow
            // button calls the fragment only when FunKt.isFastClick() returns true.
            if (articleItem.getSpider() != null) {
                FunKt.load(spiderImage, articleItem.getSpider().getUserImage());
                spiderAuthor.setText(articleItem.getSpider().getUserName());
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
            if (articleItem.isEPaper){
                judgeInteval();
            }
        } else {
            fault(null);
        }
    }
//判断是否要记录阅读时间
    private void judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        if (config !=null&&config.enableList1!=null&&config.enableList1.size()!=0){
            for (int i=0;i<config.enableList1.size();i++){
                if (config.enableList1.get(i)==48){
                    openInteval =true;
                    timeInteval = config.paper_least_duration_1;
                }
            }
        }
        time = MMKV.defaultMMKV().getInt("ImageText2_Time"+UserInfo.getUserInfo(this).getUserid(),0);
        if (time>=timeInteval){
            time =0;
        }
        if (openInteval&&time<timeInteval){
            handler.sendEmptyMessageDelayed(0,1000);
        }
    }

    /**
     * A null argument means the "network" state and anything else means "noContent". Calls after
     * finishing are ignored.
     */
    public void fault(final Object obj) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (obj == null) showStateView("network", false);
        else showStateView("noContent", false);
    }

    protected void initViewChildren() {

        // Retry reloads only when the network is up and the view is not already in "loading", so
        // repeated taps don't stack reloads.
        initStateView();
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetConnection(ImageTextDetailActivity2.this) && !"loading".equals(currentState)) {
                    showStateView("loading", false);
                    getNewsData();
                }
            }
        });
        mTitlebar_name = (TextView) findViewById(R.id.mTitlebar_name);
    }

    @Override
    public void closeStateView() {
        // After 10 ms the placeholder fades to alpha 0 and is set to GONE when the fade ends. The
        // finishing check stops the animation starting on a closing page.
        super.closeStateView();
        rlayout_back.setVisibility(View.GONE);
        if (broccoliView == null) {
            return;
        }
        broccoliView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(broccoliView, "alpha", 0);
                objectAnimator.setStartDelay(10);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        broccoliView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();
            }
        }, 10);
    }

    @Override
    protected void toggleTitleBar(boolean show) {
        super.toggleTitleBar(show);
        // A new ShareWrap replaces the previous one on every call, whether the bar is shown or
        // hidden. The more button opens it unless the article is a preview ("1"), which gets a
        // toast instead.
        fontShare = new ShareWrap(this, false);
        fontShare.setShowFunction(true);
        if (show) {
            textSizeCtl.setImageResource(R.drawable.imagetext_more);
            textSizeCtl.setVisibility(View.VISIBLE);
            textSizeCtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")){
                        ToastUtil.show(ImageTextDetailActivity2.this,"预览稿件不支持当前操作");
                    }else {
                        fontShare.show(v);
                    }

                }
            });
        } else {
            textSizeCtl.setVisibility(View.GONE);
        }
    }

    protected void hideInputComment() {
        // Shows or hides the comment area based only on isShowComment for the current article.
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true);
        } else {
            showCommentRelativeView(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's handler always runs, even when the share popup is open. If either the
        // fragment or the popup consumes the press, the activity stays open.
        boolean consumed = false;
        if (imageTextDetailFragment != null)
            consumed = imageTextDetailFragment.onBackPressed();
        if (shareWrap.isShowing()) {
            shareWrap.dismiss();
            consumed = true;
        }
        if (consumed) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick loop before the count is saved, so no tick can change "time" after it is
        // written. The count is stored under the same per-user key that judgeInteval reads; 0 is
        // stored only while the counter is enabled, so a reset replaces the older stored value.
        handler.removeCallbacksAndMessages(null);
        if (time>0 || openInteval)  MMKV.defaultMMKV().putInt("ImageText2_Time"+UserInfo.getUserInfo(this).getUserid(),time);
        // Audio is stopped, the web view cleared and the bus unregistered before the fragment is
        // removed. The fragment references are then dropped.
        KillMusicUtils.stopAPS(this);
        if (imageTextDetailFragment != null)
            imageTextDetailFragment.clearWebView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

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
        // Sets the login request source before starting login.
        LoginUtils.request_source = "稿件详情";
        LoginUtils.invokeLogin(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            // Paired with readExit in onStop, so each visible stretch of the page is reported as
            // one read session with the article's id, domain, url, title and content.
            AcquisitionManager.getInstance().readEnter(userInfo, "" + articleItem.getId(),
                    DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(),
                    articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(userInfo, "" + articleItem.getId(),
                    DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(),
                    articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    public void refreshNewPayResultContent(PaidMetas metas) {
        // Expects the fragment to exist. It applies the paid metadata, renders the paid HTML and
        // resets read-aloud for the new content.
        imageTextDetailFragment.updateBuyContent(metas);
        imageTextDetailFragment.showHTMLData(metas.getContent());
        imageTextDetailFragment.initReadNews();
    }

    /**
     * Starts at -1, so the first level always applies. Setting the same level again is skipped.
     */
    int lastLevel = -1;
    @Override
    public void onFontChange(int level) {
        if (level == lastLevel) return;
        lastLevel = level;
        if (imageTextDetailFragment != null) {
            // The level is an index into AppConfig.zoomSize. The fragment gets both the level and
            // the size found there.
            int currentSize = AppConfig.zoomSize.get(level);
            imageTextDetailFragment.resizeFont(level, currentSize);
        }
    }
}
