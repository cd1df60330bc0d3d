/*
 * Shows one article's detail page: it reads the article and column from the fragment arguments,
 * wires views and helper objects, then fetches the article's metadata and its HTML body and
 * renders the body in a WebView. When there is no network it takes the body from a local Room
 * cache or from a JSON list held in MMKV instead. While the page is open it scales an inline video
 * into a floating window as the user scrolls, reports browsing and exposure events, applies the
 * saved font zoom, and exposes itself to page script. Long-pressing an image saves it and scans it
 * for a QR code. onDestroy cancels the requests, threads, handler messages and players started
 * along the way.
 */
package com.fenralia.app.newsmodule.fragment.imagetext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.baidu.location.BDLocation;
import com.quaroTo.TXReportManager;
import com.king.zxing.util.CodeUtils;
import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.CustomColumns;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.model.utils.CancelUtils;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.adaptor.adv.DetailAdvBaseHolder;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.fragment.imagetext.room.CacheDao;
import com.fenralia.app.newsmodule.fragment.imagetext.room.CacheData;
import com.fenralia.app.newsmodule.fragment.imagetext.room.CacheDatabase;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.newsmodule.fragment.military.MilitaryCalendarFragment;
import com.fenralia.app.newsmodule.fragment.military.MilitaryCalendarFragment2;
import com.fenralia.app.newsmodule.javascript.H5PayJavaScriptInterface;
import com.fenralia.app.newsmodule.model.AddHistoryParamsData;
import com.fenralia.app.newsmodule.model.JSImgItem;
import com.fenralia.app.newsmodule.pay.GiveMoneyDialog;
import com.fenralia.app.newsmodule.pay.GivenMoneyPeopleListAdapter;
import com.fenralia.app.newsmodule.pay.PaidMetas;
import com.fenralia.app.newsmodule.utils.AdDataInvoker;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.HistoryInvoker;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.newsmodule.utils.WebViewInsertHandle;
import com.fenralia.app.newsmodule.utils.WebViewLinkCMSNewsHandle;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.newsmodule.view.BaseSpiderView;
import com.fenralia.app.newsmodule.view.ShareComponent;
import com.fenralia.app.newsmodule.view.WeatherSetter;
import com.fenralia.app.newsmodule.view.WebInsertAudioView;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.NetUtils;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Article fetch results arrive through success and fault, pinch zoom through zoomLarge and
 * zoomSmall, and the reward button click through onClick. The reward dialog reports back through
 * givenMoneyStatus and the follow component through onAttentionResult.
 */
public class ImageTextDetailFragment2 extends Fragment implements DataInvokeCallBack<ArticleItemReciver>, WebBrowser.ZoomTouchListener,
        View.OnClickListener, GiveMoneyDialog.GivenMoneyStatus, IAttentionCall {


    /**
     * Root inflated in onCreateView; findViewById looks up every other view inside it.
     */
    View mRootView;
    /**
     * Scrolling container for the whole page; its scroll listener drives title display, exposure
     * reporting, the read-progress ratio and the floating video player.
     */
    protected NestedScrollView mScrollView;

    public static final String WebImgClick = "webImgClick";

    public static final String NATIVE_STORAGE_PREFIX = "file://";
    public static final String APPFACTORY_CLIENT_LOCAL_FONT_SRC = "APPFACTORY_CLIENT_LOCAL_FONT_SRC";
    public static final String PACKAGE_FONT_SRC = "file:///android_asset/font/font.ttf";
    public static final String Js2GroupImage = "Js2GroupImage";
    public static final String XIN_ZHI_GET = "xin_zhi";
    public static final String ANDROID_IFRAME = "android_iframe";
    /**
     * Mutable static shared by every instance: needPaidReading compares the article's pay type
     * against it, so changing it changes the test for all detail pages.
     */
    public static String NEED_TO_PAY = "1";
    /**
     * Boolean argument keys read in initArgs; each defaults to false when absent.
     */
    public static final String FROM_VOD = "FROM_VOD";
    public static final String FROM_MICROLIVE = "FROM_MICROLIVE";
    public static final String FROM_SHANSHIPIN = "FROM_SHANSHIPIN";
    public static final String TAG = "111";
    /**
     * Static map shared across instances that links an iframe id sent from page script to the DOM
     * element id whose height setIFrameHeight sets; ids that are not keys are ignored.
     */
    public static final Map<String, String> iframe_vote_releationship = new HashMap<>();
    /**
     * False while the view is alive and set true in onDestroy; givenMoneyStatus checks it to drop
     * late dialog callbacks.
     */
    boolean isDispose = false;


    public boolean isDispose() {
        return isDispose;
    }

    public long time;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initArgs has to run before initView, because initView and the helpers it builds read
        // article and catalogItem from the arguments.
        time = System.currentTimeMillis();
        mRootView = inflater.inflate(getLayoutResID(),container,false);
        isDispose = false;
        initArgs();
        // Start of the browsing clock: the scroll-to-bottom report and the exit report in
        // onDestroy send (now - startTime) / 1000 as whole seconds.
        startTime = System.currentTimeMillis();
        initView();
        return mRootView;
    }

    /**
     * Pauses the inline player only if one exists and is playing, then resets every native control
     * that is an audio view; other native controls are left as they are.
     */
    public void stopInsertVideoAudio() {
        if (webViewInsertHandle.videoPlayer != null && webViewInsertHandle.videoPlayer.isPlaying()) {
            webViewInsertHandle.videoPlayer.pause();
        }
        for (View view : webViewInsertHandle.nativeControls) {
            if (view instanceof WebInsertAudioView) {
                ((WebInsertAudioView) view).reset();
            }
        }
    }

    /**
     * Set true only after the read-statistics request returns a successful state.
     */
    protected boolean readResponsed = false;
    protected ArticleItem article;

    /**
     * Threads started through asyncThread; onDestroy interrupts any still alive and then drops the
     * list.
     */
    public ArrayList<Thread> threadList = new ArrayList<>();

    /**
     * 获取到传过来的值
     */
    protected void initArgs() {
        // initArgs runs on every onCreateView, and EventBus throws when an already registered
        // subscriber registers again, so registration is guarded here; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Arguments are required: the fragment must be created with a bundle, because its boolean
        // and parcelable values are read without a null check.
        Bundle bundle = getArguments();
        isCalendar = bundle.getBoolean("IS_CALENDAR");
        this.catalogItem = bundle.getParcelable("catalog");
        this.article = bundle.getParcelable("data");
        // The show-switch settings come from the article passed in. The fetched article later
        // replaces this.article, and loadContent copies this value back onto it.
        if (this.article != null) {
            this.showSwitch = this.article.mShowSwitch;
        }
        this.isFromeVod = bundle.getBoolean(FROM_VOD, false);
        this.fromMicroLive = bundle.getBoolean(FROM_MICROLIVE, false);
        this.fromShanShiPin = bundle.getBoolean(FROM_SHANSHIPIN, false);

    }

    public int getLayoutResID() {
        return R.layout.imagetext_detailfragment2;
    }

    protected CatalogItem catalogItem;
    /**
     * Binds view fields from mRootView. It must run before initInstance, which hands mWebView and
     * floatPlayerContainer to the insert handler.
     */
    private void findViewById() {

        summaryLayout = mRootView.findViewById(R.id.summaryLayout);
        summaryTv = mRootView.findViewById(R.id.summaryTv);
        floatPlayerContainer = mRootView.findViewById(R.id.floatPlayerContainer);
        mScrollView = mRootView.findViewById(R.id.mNewsdetailContent);
        mWebView = mRootView.findViewById(R.id.mNewsContentView);
        tvAuthor = mRootView.findViewById(R.id.authorName);
        tvAuthorBottom = mRootView.findViewById(R.id.authorNameBottom);
        layoutAuthorName = mRootView.findViewById(R.id.layout_author_name);
        videoLayout = mRootView.findViewById(R.id.videoLayout);
        layoutRootTitleInfo = mRootView.findViewById(R.id.mNewsTitleContainer);
        tvNewsTitle = mRootView.findViewById(R.id.mNewsTitle);
        text_short_title = mRootView.findViewById(R.id.text_short_title);
        text_sub_tile = mRootView.findViewById(R.id.text_sub_tile);
        tvSource = mRootView.findViewById(R.id.mNewsSource);

        ePagerSource = mRootView.findViewById(R.id.ePagerSource);
        ePagerAuthor = mRootView.findViewById(R.id.ePagerAuthor);
        tvPublishDate = mRootView.findViewById(R.id.mNewsPublishDate);
        tvReadNumber = mRootView.findViewById(R.id.newsHitCountLabel);
        tvOriginal = mRootView.findViewById(R.id.tvOriginal);
        tvReprint = mRootView.findViewById(R.id.tvReprint);

        normalInfoLayout = mRootView.findViewById(R.id.normalInfoLayout);
        originalLabel = mRootView.findViewById(R.id.originalLabel);
        bottomLine = mRootView.findViewById(R.id.view_line);

    }

    protected AppFactoryGlobalConfig.ServerAppConfigInfo serverInfo;
    private void initInstance() {
        // Substitutes empty objects so the helpers built below and later code can dereference
        // catalogItem and article without null checks.
        if (this.catalogItem == null){
            this.catalogItem = new CatalogItem();
        }
        if (this.article == null) {
            this.article = new ArticleItem();
        }
        this.mShowSwitch = this.article.getmShowSwitch();
        this.serverInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity());
        // Kept across view re-creation so the same receiver object is registered, read in onPause
        // and unregistered in onDestroy.
        if (this.powerStateReciver == null) {
            this.powerStateReciver = new PowerStateReciver();
        }
        // Both helpers are built from the article as it stands now; when success later replaces
        // this.article, loadContent passes the new one to the insert handler through
        // haveVideoArray and haveAudioArray.
        this.collectionController = new CollectionController(getActivity(), this.catalogItem, this.article, null);
        this.webViewInsertHandle = new WebViewInsertHandle(getActivity(), this.article, this.catalogItem, mWebView);
        webViewInsertHandle.floatPlayerContainer = floatPlayerContainer;
        this.mWebView.zoomTouchListener = this;
        Room room = new Room();
        // allowMainThreadQueries lets the DAO run synchronously on the UI thread, which the
        // offline path in initView and cache() both do.
        dao = Room.databaseBuilder(getContext().getApplicationContext(), CacheDatabase.class, "cache_database")
                .allowMainThreadQueries().build().channelDao();
    }

    protected ViewGroup layoutRootTitleInfo;
    protected TextView tvAuthor;
    protected TextView tvAuthorBottom;
    protected View layoutAuthorName;
    protected TextView tvNewsTitle;
    protected TextView text_short_title;
    protected TextView text_sub_tile;
    protected TextView tvSource;
    protected TextView ePagerAuthor;
    protected TextView ePagerSource;
    protected TextView tvPublishDate;
    protected TextView tvReadNumber;
    protected TextView tvOriginal;
    protected TextView tvReprint;
    protected ConstraintLayout normalInfoLayout;
    protected TextView originalLabel;
    protected View bottomLine;
    protected View rewardView;
    protected TextView tvRewardTitle;
    protected RecyclerView giveMoneyPeople;
    protected WeatherSetter weatherSetter;
    protected BaseSpiderView spiderView;

    /**
     * Order matters: views are bound, then the helpers that need them are built, then font,
     * receiver, scroll handling and JavaScript bridges are set up. Only after that is content
     * loaded from cache or network.
     */
    public void initView() {
        findViewById();
        initInstance();
        initOther();
        registerReceiver();
        setScrollListener();
        this.addJavaScript();
        setMicroLiveWebBackGround();
        // Offline, the Room row for this article id wins. Otherwise a JSON array stored under
        // DETAIL_CACHE in the MMKV instance named by CACHE_HOME_TAB_ID is scanned. Each element
        // must look like {"nameValuePairs":{"id":42,"content":"..."}}; the content of every
        // element whose id equals the article id is set, so the last match wins.
        boolean isNetConnect = NetUtils.isNetConnection(getContext());
        if (!isNetConnect) {
            try {
                CacheData cacheData = dao.getCacheData(article.getId());
                if (cacheData != null) {
                    article.setContent(cacheData.getData());
                } else {
                    String homeTabId = MMKV.defaultMMKV().getString("CACHE_HOME_TAB_ID", "");
                    // With no tab id stored and no Room row, the article keeps whatever content it
                    // was passed with, which may be null.
                    if (!TextUtils.isEmpty(homeTabId)) {
                        String cacheJson = MMKV.mmkvWithID(homeTabId).getString("DETAIL_CACHE", "");
                        JSONArray list = new JSONArray(cacheJson);
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = new JSONObject(list.get(i).toString());
                            JSONObject nameValuePairs = object.getJSONObject("nameValuePairs");
                            if (nameValuePairs.optLong("id") == article.getId()) {
                                article.setContent(nameValuePairs.getString("content"));
                            }
                        }
                    }
                }
                // The offline path renders at once from local data. A JSONException from the MMKV
                // list skips both calls, so nothing is rendered.
                loadContent();
                showHTMLData(this.article.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Online, getDetail fetches metadata and then the body asynchronously; it also starts
            // the read-count request.
            getDetail();
        }

        // Created here but used only when the handler message sent by setUpdateTheData fires, one
        // second after that call.
        HistoryInvoker = new HistoryInvoker();
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();

                // Only a long press on an image acts; the saved file then goes through SaveImage
                // and on to scanFromUri for QR decoding. Returning false lets the WebView's own
                // long-press handling run as well.
                if (WebView.HitTestResult.IMAGE_TYPE ==
                        result.getType()) {
                    // 获取图片的路径
                    @SuppressLint({"StaticFieldLeak", "NewApi"}) String imgurl = result.getExtra();
                    // The download starts when permission is granted now or was already held; a
                    // refusal does nothing.
                    PermissionUtil.INSTANCE.invokeStoragePermission(getActivity(), new IPermissionsAgree() {
                        @Override
                        public void onAgree() {
                            new SaveImage().execute(imgurl);

                        }

                        @Override
                        public void onRefuse() {

                        }

                        @Override
                        public void hasPermissions() {
                            new SaveImage().execute(imgurl);
                        }
                    });
                }
                return false;
            }
        });

        AddMedalStatistics.addMedalStatistics(requireContext());

        // Calendar pages skip the reading-integral timer.
        if (!isCalendar) addintegral();

    }

    /**
     * Builds a history record from the current article and sends it under the logged-in user id.
     * The source id is the article id when it is positive; otherwise the refer target is parsed as
     * a number, so id 0 with refer target "12345" gives 12345. A refer target that does not parse
     * leaves the field at its default.
     */
    private void addHistory() {
        AddHistoryParamsData paramsData = new AddHistoryParamsData();
        paramsData.source = CollectionController.convertToSource(this.catalogItem);
        if (article.getId() > 0) {
            paramsData.source_id = article.getId();
        } else if (!TextUtils.isEmpty(article.getReferTarget())) {
            try {
                paramsData.source_id = Long.parseLong(article.getReferTarget());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        paramsData.summary = this.article.getSummary();
        paramsData.title = this.article.getTitle();
        // Type and the e-paper flag are sent as strings: type 1 becomes "1", and isEPaper true
        // becomes "1", false "0".
        paramsData.type = this.article.getType() + "";
        paramsData.url = this.article.getUrl();
        paramsData.logo = this.article.getLogo();
        paramsData.publishdate_format = this.article.getPublishdate_format();
        paramsData.isFromEpaper = this.article.isEPaper ? "1" : "0";
        paramsData.logoImgSize = this.article.getLogoImgSize();
        HistoryInvoker.addHistory(UserInfo.getUserInfo(getContext()).getUserid(), paramsData, null);
    }

    /**
     * Every thread started here is tracked so onDestroy can interrupt it.
     */
    private void asyncThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        threadList.add(thread);
        thread.start();
    }

    /**
     * Decoded QR text goes first to the CMS link handler. Only if that returns false is the text
     * opened as a new link article of type 4 with comments set to "0".
     */
    public void getServerMathChar(String charSequence) {
        boolean handleResult = WebViewLinkCMSNewsHandle.handleCMSNews(charSequence, getContext(), new ArticleItem(), new CatalogItem());
        if (handleResult) return;
        ArticleItem articleItem = new ArticleItem();
        articleItem.setLinkNews(false);
        articleItem.setUrl(charSequence);
        articleItem.setType(4);
        articleItem.setIsComment("0");
        articleItem.setLinkNews(false);

        NewsItemClickUtils.OpenItemNewsHandle(getContext(), 4, articleItem,
                new CatalogItem(), 2, false);
    }

    private File renamedFile;

    /**
     * 如果解析出来的数据不为null那么说明识别成功
     *
     * @param data
     */
    public void onScanResult(Intent data) {
        if (data != null && data.getData() != null) {
            WebViewPageActivity.start("", data.getData().toString(), getActivity());
            if (renamedFile.exists()) {
                renamedFile.delete();
            }
        } else {
            ToastUtil.show(getContext(), "识别失败");
        }
    }

    /**
     * Replaces the article and asks the handler to record history one second later (message 0),
     * then refreshes the spider view for the new article.
     */
    public void setUpdateTheData(ArticleItem item) {
        this.article = item;
        handler.sendEmptyMessageDelayed(0, 1000);
        DetailKitKt.updateSpiderViewUI(this);
    }

    /**
     * Decodes the file on the calling thread, then runs QR parsing on a tracked background thread
     * and returns to the UI thread for the result. A result that is a network URL (checked
     * case-insensitively, but passed on as decoded) goes to getServerMathChar; other text is shown
     * in a toast after the scan-result prefix; an empty result does nothing.
     */
    private void scanFromUri(String path) {
        if (!TextUtils.isEmpty(path)) {
            Log.w(TAG, "location choose pic path:" + path);
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                asyncThread(() -> {
                    String result = CodeUtils.parseCode(bitmap);
                    getActivity().runOnUiThread(() -> {
                        new Intent().putExtra(Intent.ACTION_ATTACH_DATA, result);
                        if (!TextUtils.isEmpty(result)) {
                            if (URLUtil.isNetworkUrl(result.toLowerCase())) {
                                getServerMathChar(result);
                            } else {
                                ToastUtil.showCustomView(getContext(), getResources().getString(R.string.qrcode_scanresult) + result);
                            }
                        }
                    });
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private HistoryInvoker HistoryInvoker;

    protected boolean isFromeVod;

    /**
     * Paid articles refresh purchase state only when hosted by ImageTextDetailActivity2. The
     * stored font index (default 1) selects the zoom percent from AppConfig.zoomSize and is
     * applied at once.
     */
    protected void initOther() {
        if (this.needPaidReading() && getActivity() instanceof ImageTextDetailActivity2) {
            AppfacBuyEnableUtils.refresh(getActivity(), false);
        }
        int IDX = MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1);
        resizeFont(IDX, AppConfig.zoomSize.get(IDX));
    }

    /**
     * 初始化智能阅读功能
     */
    public void initReadNews() {
        // Reading aloud is offered only when the server config has show_text_audio set to 1 and
        // the article has a text-audio URL; the detail activity then builds the reader view.
        if (this.serverInfo.show_text_audio == 1 && !TextUtils.isEmpty(this.article.getText_audio_url())) {
            ImageTextDetailActivity2 newsDetail = DetailKitKt.detailActivity(this);
            if (newsDetail != null) newsDetail.initReadView(this.article.getText_audio_url());
        }
    }

    private PowerStateReciver powerStateReciver;

    /**
     * 注册充电器插拔的广播监听
     */
    private void registerReceiver() {
        // Watches charger plug and unplug so onPause can tell whether the pause came with a power
        // change; the receiver is registered on the activity and unregistered there in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        getActivity().registerReceiver(powerStateReciver, intentFilter);
    }

    private CancelUtils cancelUtils;

    /**
     * 判断是否需要付费
     */
    public boolean needPaidReading() {
        // Calling equals on the constant means a null pay type simply yields false.
        return NEED_TO_PAY.equals(this.article.getPayType());
    }

    /**
     * Two copies of the show-switch settings: mShowSwitch is read from the defaulted article in
     * initInstance, while showSwitch is taken from the arguments and restored onto fetched
     * articles in loadContent.
     */
    protected ShowSwitch mShowSwitch;
    private ShowSwitch showSwitch;

    private long startTime;
    boolean isLoaded = false;

    /**
     * 设置之前存起来的数据
     */
    private void setQuickData() {
        // Runs after the body has loaded: it hides the summary, fills the info area and the top
        // video, then clears the static summaryStr so another page does not reuse it.
        summaryLayout.setVisibility(View.GONE);
        setNewsInfo();
        setMediaContent();
        ImageTextDetailActivity2 newsDetail = DetailKitKt.detailActivity(this);
        summaryStr = null;
    }

    /**
     * 更新关注状态
     */
    public void changeAttentionStatus() {
        // Logged-in users toggle follow through the spider view when one exists; others are sent
        // to login with the follow source tag.
        if (UserInfo.isLogin(getContext())) {
            if (spiderView != null) {
                spiderView.attention();
            }
        } else {
            LoginUtils.request_source = "关注";
            LoginUtils.invokeLogin(getContext());
        }

    }

    protected int playNormalWidth;
    protected int playNormalHeight;
    private AbsoluteLayout floatPlayerContainer;

    private void setScrollListener() {
        // Forwards raw touch events through EventBus unless the isFullScreen flag is set. It
        // returns false so the scroll view still handles the touch.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFullScreen) return false;
                EventBus.getDefault().post(event);
                return false;
            }
        });
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            try {
                // Debounces exposure reporting: every scroll event cancels the pending task and
                // reposts it 1000 ms later, so it runs once scrolling has paused for a second.
                if (container != null) {
                    container.removeCallbacks(exposureTask);
                    container.postDelayed(exposureTask, 1000);
                }

                // Bottom is reached when scrollY plus viewport height reaches the scroll range,
                // for example 1200 + 800 >= 2000. The completion report is sent on every scroll
                // event that lands there, and isLookFinish is marked for the exit report.
                int Hight = mScrollView.getScrollY() + mScrollView.getHeight();
                if (Hight >= mScrollView.computeVerticalScrollRange()) {
                    //NestedScrollView 向下滚动到底
                    isLookFinish = "是";
                    TXReportManager.getInstance().app_jhapp_content_detail_interact("浏览完成", null, null, article, (System.currentTimeMillis() - startTime) / 1000, "是");
                }
            } catch (Exception e) {
            }

            //显示标题
            ImageTextDetailActivity2 newsDetail = DetailKitKt.detailActivity(this);
            // The activity's title bar appears once scrollY passes the bottom of the news title,
            // measured below the spider view when one is present.
            if (newsDetail != null) {
                int top = 0;
                if (spiderView != null) {
                    top = spiderView.getBottom() + tvNewsTitle.getBottom();
                } else {
                    top = tvNewsTitle.getBottom();
                }

                if (scrollY > top) {
                    newsDetail.onShowTitle(true);
                } else {
                    newsDetail.onShowTitle(false);
                }
            }

            // Read progress is the share of content seen: with a viewport of 800, scrollY 400 and
            // content 2400, per is (800 + 400) / 2400 = 0.5. It is only passed on when the host is
            // a HandleDataCollectActivity.
            int ContentHeight = mScrollView.getChildAt(0).getMeasuredHeight();
            float per = (mScrollView.getMeasuredHeight() + scrollY) * 1.0f / ContentHeight;
            if (getActivity() instanceof HandleDataCollectActivity) {
                ((HandleDataCollectActivity) getActivity()).setScrollProp(per);
            }

            // The insert handler reads this scroll position when placing its native controls.
            webViewInsertHandle.scrollY = scrollY;
            if (webViewInsertHandle.videoPlayer != null) {

                // The player's normal size is captured the first time it measures non-zero, and is
                // used later to shrink the black background and the scale.
                if (playNormalWidth == 0 && webViewInsertHandle.videoPlayer != null) {
                    playNormalWidth = webViewInsertHandle.videoPlayer.getMeasuredWidth();
                    playNormalHeight = webViewInsertHandle.videoPlayer.getMeasuredHeight();
                }
                Log.e("APPTAG-black_image", "setOnScrollChangeListener-scrollY: " + scrollY + ",playNormalWidth:" + playNormalWidth + ",playNormalHeight:" + playNormalHeight);

                // Once scrollY is at or past playerTop + playerHeight, the black placeholder is
                // hidden; scrolling back above that point shows it again.
                if (scrollY >= webViewInsertHandle.playerTop + webViewInsertHandle.playerHeight) {
                    if (webViewInsertHandle.iv_video_black_bg != null && webViewInsertHandle.iv_video_black_bg.getVisibility() == View.VISIBLE) {
                        webViewInsertHandle.iv_video_black_bg.setVisibility(View.GONE);
                    }
                } else {
                    if (webViewInsertHandle.iv_video_black_bg != null && webViewInsertHandle.iv_video_black_bg.getVisibility() == View.GONE) {
                        webViewInsertHandle.iv_video_black_bg.setVisibility(View.VISIBLE);
                    }
                }
                // Float mode: past playerTop the container is held at playerTop and offset
                // measures how far the page has moved beyond it. With playNormalHeight 600,
                // playerTop 300 and scrollY 500, offset is 200 and the placeholder height is 400,
                // clamped at 0 once offset reaches 600.
                if (webViewInsertHandle.needFloatPlay && scrollY > webViewInsertHandle.playerTop) {
                    int newScrollY = webViewInsertHandle.playerTop;
                    floatPlayerContainer.scrollTo(0, newScrollY);
                    int offset = scrollY - newScrollY;
                    if (webViewInsertHandle.iv_video_black_bg != null) {
                        ViewGroup.LayoutParams layoutParams = webViewInsertHandle.iv_video_black_bg.getLayoutParams();
                        if (playNormalHeight - offset <= 0) {
                            layoutParams.height = 0;
                        } else {
                            layoutParams.height = playNormalHeight - offset;
                        }
                        webViewInsertHandle.iv_video_black_bg.setLayoutParams(layoutParams);
                        Log.e("APPTAG-black_image", "setOnScrollChangeListener-scrollY:true " + scrollY + ",offset:" + offset + ",playNormalWidth:" + playNormalWidth + ",playNormalHeight:" + layoutParams.height);
                    }
                    // For the first half-height of offset the card shrinks linearly: offset 200 of
                    // 600 gives a scale of 400 / 600 ≈ 0.67, and the close button shows whenever
                    // scale < 1.
                    if (offset < playNormalHeight * 1.0f / 2) {
                        float scale = ((playNormalHeight - offset) * 1.0f / playNormalHeight);
                        if (scale < 1) {
                            webViewInsertHandle.iWindCloseComponent.setShow(true);
                        } else {
                            webViewInsertHandle.iWindCloseComponent.setShow(false);
                        }
                        // Pivot at (0, 1) keeps the scaled card anchored at its top-left corner.
                        webViewInsertHandle.cardView.setPivotX(0);
                        webViewInsertHandle.cardView.setPivotY(1);
                        webViewInsertHandle.cardView.setScaleX(scale);
                        webViewInsertHandle.cardView.setScaleY(scale);
                        webViewInsertHandle.cardView.setRadius(12);
                    } else {
                        // Beyond half-height the scale is fixed at half, truncated to int first:
                        // height 601 gives tempY 300 and scale ≈ 0.499. The early return skips
                        // re-applying it once the card already has that scale.
                        int tempY = (int) (playNormalHeight * 1.0f / 2);
                        float scale = tempY * 1.0f / playNormalHeight;
                        if (scale == webViewInsertHandle.cardView.getScaleX()) {
                            return;
                        }
                        if (scale < 1) {
                            webViewInsertHandle.iWindCloseComponent.setShow(true);
                        } else {
                            webViewInsertHandle.iWindCloseComponent.setShow(false);
                        }
                        webViewInsertHandle.cardView.setPivotX(0);
                        webViewInsertHandle.cardView.setPivotY(1);
                        webViewInsertHandle.cardView.setScaleX(scale);
                        webViewInsertHandle.cardView.setScaleY(scale);
                        webViewInsertHandle.cardView.setRadius(24);
                    }
                } else {
                    // Normal mode: the container tracks the page scroll. The card is reset to full
                    // size only if it was scaled, and the placeholder takes the player's layout
                    // height.
                    floatPlayerContainer.scrollTo(0, scrollY);
                    ViewGroup.LayoutParams layoutParams = webViewInsertHandle.videoPlayer.getLayoutParams();
                    if (webViewInsertHandle.cardView.getScaleX() != 1) {
                        webViewInsertHandle.iWindCloseComponent.setShow(false);
                        webViewInsertHandle.cardView.setPivotX(0);
                        webViewInsertHandle.cardView.setPivotY(1);
                        webViewInsertHandle.cardView.setScaleX(1);
                        webViewInsertHandle.cardView.setScaleY(1);
                        webViewInsertHandle.cardView.setRadius(0);
                    }

                    if (webViewInsertHandle.iv_video_black_bg != null) {
                        ViewGroup.LayoutParams layoutParams1 = webViewInsertHandle.iv_video_black_bg.getLayoutParams();
                        layoutParams1.height = layoutParams.height;
                        webViewInsertHandle.iv_video_black_bg.setLayoutParams(layoutParams1);
                        Log.e("APPTAG-black_image", "setOnScrollChangeListener-scrollY:" + scrollY + ",playNormalWidth:" + playNormalWidth + ",playNormalHeight:" + layoutParams.height);
                    }
                }
            }
        });
    }

    protected boolean isOtherAdded = false;

    /**
     * Gate for adding the extra component in loadContent, which also requires a non-e-paper,
     * non-calendar page.
     */
    protected boolean onDetailNext = false;

    /**
     * Static, so shared by every instance; setQuickData sets it to null.
     */
    public static String summaryStr;

    /**
     * 注册供网页调用的JavaScript接口
     */
    private void addJavaScript() {
        // One MJavaScriptInterface object is reachable under two names, and this fragment under
        // three more. Page script can call openImgAlbum, setIFrameHeight and getXinZhiToken
        // through any of them.
        MJavaScriptInterface mjsi = new MJavaScriptInterface(getActivity(), mWebView);
        mWebView.addJavascriptInterface(mjsi, "mfsign");
        mWebView.addJavascriptInterface(mjsi, "android");

        H5PayJavaScriptInterface hpjsi = new H5PayJavaScriptInterface(getActivity());
        mWebView.addJavascriptInterface(hpjsi, "H5APP");

        mWebView.addJavascriptInterface(this, Js2GroupImage);

        mWebView.addJavascriptInterface(this, ANDROID_IFRAME);

        mWebView.addJavascriptInterface(this, XIN_ZHI_GET);
    }

    private CollectionController collectionController;

    /**
     * 视频播放器是否处于全屏状态
     */
    public boolean isFullScreen() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.isFullScreen();
        }
        return false;
    }

    /**
     * The top player and the inline player are both checked, and true is returned when either one
     * left full screen, so the host skips its own back handling.
     */
    public boolean onBackPressed() {
        boolean hasHandle = false;
        if (mVideoPlayer != null && mVideoPlayer.isFullScreen()) {
            mVideoPlayer.onBackPressed();
            hasHandle = true;
        }

        if (webViewInsertHandle != null && webViewInsertHandle.isFullScreen()) {
            webViewInsertHandle.toggleFullScreen();
            hasHandle = true;
        }
        return hasHandle;
    }

    /**
     * 获取视频广告
     *
     * @param type
     */
    protected void getVideoAd4(int type) {
        Log.e("ACVCC", "getVideoAd4 " + type + "  " + serverInfo.getAd_host());
        videoAdDataCallBack.type = type;
        adDataInvoker.getVideoAd("" + article.getCatalogId(), serverInfo.getAd_host(), getResources().getString(R.string.tenantid), type);
    }

    @Override
    public void zoomLarge() {
        int index = MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1);
        if (index < AppConfig.zoomSize.size() - 1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resizeFont(index + 1, AppConfig.zoomSize.get(index + 1));
                }
            });
            webViewInsertHandle.resizeNativeControl();
        }
    }

    @Override
    public void zoomSmall() {
        int index = MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1);
        if (index > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resizeFont(index - 1, AppConfig.zoomSize.get(index - 1));
                }
            });
            webViewInsertHandle.resizeNativeControl();
        }
    }

    /**
     * 点击打赏按钮弹出打赏对话框
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.giveMoney) {
            if (giveMoneyDialog == null) {
                giveMoneyDialog = new GiveMoneyDialog(getActivity(), article);
                giveMoneyDialog.setGivenMoneyStatus(this);
            }
            giveMoneyDialog.show();

        }
    }

    private GiveMoneyDialog giveMoneyDialog;
    protected GivenMoneyPeopleListAdapter givenMoneyPeopleListAdapter;

    /**
     * 打赏结果
     *
     * @param paid
     */
    @Override
    public void givenMoneyStatus(boolean paid) {
        if (isDetached() || isDispose() || isRemoving()) {
            return;
        }
        DetailKitKt.refreshGivenMoneyHead(this);
        if (paid) {
            ToastUtil.showCustomView(getActivity(), "打赏成功");
        } else {
            ToastUtil.showCustomView(getActivity(), "打赏失败");
        }
    }

    /**
     * Stores the index and scales the title, short title and WebView text by zoom percent. With
     * zoom 120 the factor is 1.2, so a 54 px title becomes 64.8 px, and setTextZoom(120) enlarges
     * the body.
     */
    public void resizeFont(int fontIndex, int zoom) {
        MMKV.defaultMMKV().putInt("NEWS_FONT_SIZE", fontIndex);
        Log.e("111", "resizeFont: " + fontIndex);
        float oralTextSize = getActivity().getResources().getDimension(R.dimen.textsize_news_title);

        float percent = zoom / 100.0f;
        tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, oralTextSize * percent);
        text_short_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.dimen15) * percent);
        mWebView.getSettings().setTextZoom(zoom);
        webViewInsertHandle.resizeNativeControl();
    }

    @Override
    public void onAttentionResult(boolean attention) {
        ImageTextDetailActivity2 newsDetail = DetailKitKt.detailActivity(this);
        if (newsDetail != null) {
            newsDetail.spiderFollow.setSelected(attention);
            if (attention) {
                newsDetail.spiderFollow.setText("+ 已关注");
            } else {
                newsDetail.spiderFollow.setText("关注");
            }
        }
    }

    @Override
    public void onAttentionFail() {

    }

    /**
     * 监听播放状态，播放结束时退出全屏
     */
    public void setVideoPlayerData() {
        mVideoPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                try {
                    if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                        if (mVideoPlayer.isFullScreen()) {
                            mVideoPlayer.onBackPressed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置播放器宽高
     */
    protected void setVideoLayout() {
        int marginLR = getResources().getDimensionPixelSize(R.dimen.appfactory_liststyle_marginlr);
        ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width2 = dm.widthPixels - (marginLR * 2);
        params.height = (int) (width2 / 1.77777777778f);
        mVideoPlayer.setLayoutParams(params);
    }

    /**
     * The ad callback and invoker are created here because getVideoAd4, called right after,
     * depends on them. videoLayout is replaced by the view inflated from the ViewStub, so the cast
     * only holds on the first call.
     */
    protected void initVideoInfo() {
        videoAdDataCallBack = new VideoAdDataCallBack();
        adDataInvoker = new AdDataInvoker(videoAdDataCallBack);
        videoLayout = ((ViewStub) videoLayout).inflate();
        mVideoPlayer = (XPlayer) Utility.findViewById(videoLayout, R.id.mBaiduPlayer);
        this.mVideoPlayer.setClickable(false);
        this.mVideoPlayer.hideTitleLayoutWhenInNormalState();
        setVideoLayout();
        this.mVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setVideoPlayerData();

        this.mVideoPlayer.setPoster(ImageKitKt.buildUrl(3, article.getVideo_logo()), ContextCompat.getDrawable(requireContext(), R.drawable.cctv7_loading_img));
        try {
            // Each address entry becomes one bitrate with its url and title, all sharing the
            // encrypted CDN config. The player is shown only if at least one bitrate was added; a
            // parse error or missing video JSON hides it.
            JSONObject jsonObject = new JSONObject(article.getVideo());
            JSONArray video_arr = VideoAddressGet.getAddress(jsonObject);
            String cdnConfig = jsonObject.optString("cdnConfigEncrypt");
            XVideoItem item = new XVideoItem(article.getTitle());

            item.setCdnIv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
            item.setCdnKey(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
            for (int i = 0; video_arr != null && i < video_arr.length(); i++) {
                JSONObject jo_tmp = video_arr.optJSONObject(i);
                XVideoBitRate xVideoBitRate = new XVideoBitRate();
                xVideoBitRate.setPath(jo_tmp.optString("url"));
                xVideoBitRate.setTitle(jo_tmp.optString("title"));
                xVideoBitRate.setCdnEncypt(cdnConfig);
                item.getBitRates().add(xVideoBitRate);
            }
            mVideoPlayer.addVideoItem(item, true);
            if (item.getBitRates() != null && item.getBitRates().size() > 0) {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setVisibility(View.VISIBLE);
                }
            } else {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage() + "");
            if (mVideoPlayer != null) {
                mVideoPlayer.setVisibility(View.GONE);
            }
        }
    }

    private Job job;

    /**
     * Starts two independent requests: article metadata without the body (no_content=1, plus
     * preview and navigate_id when set), and the read-count update. Both are disposed in onDestroy
     * through addDisposable.
     */
    protected void getDetail() {
        Map<String, String> params1 = new HashMap();
        params1.put("no_content", "1");
        if (!TextUtils.isEmpty(this.article.getPreview())) {
            params1.put("preview", this.article.getPreview());
        }
        params1.put("no_content", "1");
        String navigateId = "";
        if (catalogItem != null) {
            navigateId = catalogItem.getCatid();
        }
        if (!TextUtils.isEmpty(navigateId)) {
            params1.put("navigate_id", navigateId);
        }
        DataInvokeUtil.lanmeLorApi.getArticleById(article.getId() + "", params1).map(new Function<Response<JSONObject>, ArticleItemReciver>() {
            @Override
            public ArticleItemReciver apply(Response<JSONObject> jsonObjectResponse) throws Exception {
                ArticleItemReciver articleItemReciver = new ArticleItemReciver();
                try {
                    articleItemReciver.readFromJson(jsonObjectResponse.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return articleItemReciver;
            }
        }).subscribeOn(Schedulers.io()).onErrorReturn(new Function<Throwable, ArticleItemReciver>() {
            @Override
            public ArticleItemReciver apply(Throwable throwable) throws Exception {
                ArticleItemReciver errorReciver = new ArticleItemReciver();
                errorReciver.message = throwable.getMessage();
                return errorReciver;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArticleItemReciver>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ArticleItemReciver articleItemReciver) {
                // The host activity sees the result first, then this fragment. The body request in
                // setContentData starts after success returns, whatever its outcome.
                if (getActivity() instanceof ImageTextDetailActivity2) {
                    ((ImageTextDetailActivity2) getActivity()).success(articleItemReciver);
                }
                success(articleItemReciver);
                setContentData();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("article_id", article.getId() + "");
        params.put("reads", "1");
        DataInvokeUtil.lanmeLorApi.readStatisticsCMS(params).map(new Function<Response<JSONObject>, ReadDataReciver>() {
            @Override
            public ReadDataReciver apply(Response<JSONObject> jsonObjectResponse) throws Exception {
                ReadDataReciver readDataReciver = new ReadDataReciver();
                try {
                    readDataReciver.readFromJson(jsonObjectResponse.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return readDataReciver;
            }
        }).subscribeOn(Schedulers.io()).onErrorReturn(new Function<Throwable, ReadDataReciver>() {
            @Override
            public ReadDataReciver apply(Throwable throwable) throws Exception {
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReadDataReciver>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ReadDataReciver readDataReciver) {
                reciveReadsCount(readDataReciver);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Read analysis is recorded whether or not the state succeeded; the on-screen read count is
     * set only on success.
     */
    public void reciveReadsCount(ReadDataReciver readDataReciver) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (readDataReciver.state) {
                readResponsed = true;
                AnalysisUtils.readsAnalysis(getActivity(), this.article, readDataReciver.virtualIncrement);
                DetailKitKt.setNormalReadNumber(this, readDataReciver.reads);
            } else {
                AnalysisUtils.readsAnalysis(getActivity(), this.article, readDataReciver.virtualIncrement);
            }
        }
    }

    /**
     * Latest metadata result, kept even when it leads to fault.
     */
    protected ArticleItemReciver mArticleItemReciver;

    /**
     * Receives the video ad result and chains retries by the type set in getVideoAd4. Both
     * branches do nothing once the activity is gone.
     */
    class VideoAdDataCallBack implements DataInvokeCallBack<AdDataInvoker.AdDataReciver> {
        public int type;

        @Override
        public void success(AdDataInvoker.AdDataReciver result) {
            if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                Log.w(TAG, "ad success");
            }
        }

        @Override
        public void fault(Object result) {
            if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                Log.w(TAG, "ad fault");
                switch (type) {
                    case 1:
                        getVideoAd4(3);
                        break;
                    case 3:
                        closeActivityStateView();
                        break;
                }
            }
        }
    }

    @Override
    public void success(ArticleItemReciver articleItemReciver) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            mArticleItemReciver = articleItemReciver;
            if (!articleItemReciver.state || articleItemReciver.articleItem == null) {
                fault(articleItemReciver);
            } else {
                this.article = articleItemReciver.articleItem;
                this.loadContent();
            }
        }

    }


    private DetailAdvBaseHolder detailAdBottomHolder;

    private DetailAdvBaseHolder detailAdTopHolder;

    private VideoAdDataCallBack videoAdDataCallBack;
    private AdDataInvoker adDataInvoker;

    /**
     * Refreshes the insert handler's video and audio lists from the article, restores the argument
     * show-switch and copies the e-paper flag from the activity. It also hands the article to the
     * activity so the bottom bar can restyle, then sets the title.
     */
    private void loadContent() {
        webViewInsertHandle.haveVideoArray(article);
        webViewInsertHandle.haveAudioArray(article);
        this.article.setmShowSwitch(showSwitch);
        ImageTextDetailActivity2 newsDetail = DetailKitKt.detailActivity(this);
        if (newsDetail != null) {
            this.article.isEPaper = newsDetail.isEpaper;
            newsDetail.articleItem = this.article;

            newsDetail.refreshBottomStyle(article,1);

        }
        // Origin and reprint labels are filled only when isLoaded is true.
        if (isLoaded) {
            DetailKitKt.setOriginAndReprint(this);
        }

        UserRecommend.addItemKeyWord(this.article, this.getActivity());
        if (this.onDetailNext && !newsDetail.isEpaper && !isCalendar) {
            DetailKitKt.addComponent(this);
        }
        DetailKitKt.setNewsTitle(this);
        if (isCalendar) closeActivityStateView(); // a calendar's day: its article is shown, the calendar's cover closes
    }


    /**
     * Fetches the body for the current article id. On a true state it renders the HTML, caches it
     * and, except on calendar pages, fills the media and info sections; a false state or an error
     * leaves the page without a body.
     */
    protected void setContentData() {
        Map<String, String> params = new HashMap<>();
        params.put("article_id", String.valueOf(this.article.getId()));
        if (!TextUtils.isEmpty(this.article.getPreview())) {
            params.put("preview", this.article.getPreview());
        }
        DataInvokeUtil.lanmeLorApi.getArticleContent(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject.optBoolean("state")) {
                            String content1 = jsonObject.optJSONObject("data").optString("content");
                            showHTMLData(content1);
                            cache(content1);
                            if (!isCalendar)
                                setQuickData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    protected CacheDao dao;

    View summaryLayout;
    TextView summaryTv;

    /**
     * Keeps at most 100 rows: when 100 or more exist, the last row returned by the list query is
     * deleted before inserting. A row is inserted only when none exists for this article id, so an
     * existing cached body is not updated.
     */
    private void cache(String content1) {
        List<CacheData> cacheDataList = dao.getCacheDataList();
        if (cacheDataList.size() >= 100) {
            CacheData temp = cacheDataList.get(cacheDataList.size() - 1);
            dao.deleteData(temp);
        }
        try {
            CacheData deDao = dao.getCacheData(article.getId());
            if (deDao == null) {
                CacheData cacheData = new CacheData(article.getId(), content1);
                dao.insertData(cacheData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies the server's support setting to the article and falls back to the app name when the
     * article has no refer name.
     */
    protected void setNewsInfo() {
        DetailKitKt.initWeatherView(this);
        this.article.setIsSupport(this.serverInfo.cancelSupport);
        if (TextUtils.isEmpty(this.article.getReferName())) {
            this.article.setReferName(getResources().getString(R.string.app_name));
        }
    }

    private boolean needSupport() {
        return this.article.getTagsflag() == 1 && this.serverInfo.getOtherFunction() != null && this.serverInfo.getOtherFunction().getSupport() > 0;
    }

    private boolean isQingHaiStyle() {
        CustomColumns customColumn = this.article.getCustomColumns();
        return customColumn != null && "1".equals(customColumn.getIsQinghaiStyle()) && this.article.getSpider() == null;
    }

    /**
     * The top player is used only for pages not opened from VOD, whose video is not already
     * carried by the inline video array, and which have video JSON; it then requests an ad of type
     * 1.
     */
    protected void setMediaContent() {
        Log.e("ACVCC", "setMediaContent " + this.isFromeVod + "   " + webViewInsertHandle.haveVideoArray(article) + "   " + TextUtils.isEmpty(this.article.getVideo()));
        if (!this.isFromeVod) {
            if (!webViewInsertHandle.haveVideoArray(article)
                    && !TextUtils.isEmpty(this.article.getVideo())) {
                initVideoInfo();
                getVideoAd4(1);
            }
        }

    }

    private void addintegral() {
        startAddIntegralCounter();
    }

    /**
     * When the counter times out, the reading integral is sent for the current article, with
     * isFromMedia "1" only when its movie part marks it as study content.
     */
    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (article == null) return;
                String isFromMedia = "1".equals(article.getMovie().getIsStudyContent()) ? "1" : "0";
                Addintegral.addintegral(getActivity().getApplicationContext(), article.getId(), 2, isFromMedia, article);
            }
        });
    }


    /**
     * The more-share and poster entries open the activity's share panel; any other entry is
     * handled by ShareGridClickUtil with this article and column.
     */
    @ShareComponent.AdapterViewItemClicked
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ShareGridItem item) {
        Log.i("111", "@ShareComponent.AdapterViewItemClicked onItemClick" + parent + "view " + view + "position " + position + "id " + id);
        if (SBShareUtils.MoreShare.equals(item.label)) {
            ImageTextDetailActivity2 detailActivity = DetailKitKt.detailActivity(this);
            detailActivity.shareWrap.show(view);
            return;
        }

        if (SBShareUtils.SharePoster.equals(item.label)) {
            ImageTextDetailActivity2 detailActivity = DetailKitKt.detailActivity(this);
            detailActivity.shareWrap.showWithPoster(view);
            return;
        }

        //本地处理
        ShareGridClickUtil.ShareGridClickHandle(item.label, this.article, this.catalogItem, getActivity());

    }

    @Override
    public void fault(Object result) {
        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
            Log.w(TAG, "fault" + result);
            closeActivityStateView();
            if (result != null) {
                ArticleItemReciver reciver = (ArticleItemReciver) result;
                if ("3002".equals(reciver.code)) {
                    FunKt.toast(getContext(), "您访问的内容不存在");
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }, 1000);
                } else {
                    FunKt.toast(getContext(), reciver.message);
                }

            }
        }
    }

    /**
     * Empty here; subclasses can override it to change the WebView background.
     */
    public void setMicroLiveWebBackGround() {

    }

    public WebBrowser mWebView;

    /**
     * Last rendered HTML, kept so onResume can reload it and cleared in onDestroy.
     */
    private String orginHTMLData;
    /**
     * Image entries read by openImgAlbum to build the gallery; cleared in onDestroy.
     */
    protected ArrayList<JSImgItem> webImages = new ArrayList<>();

    /**
     * 加载正文内容
     *
     * @param htmlData
     */
    public void showHTMLData(final String htmlData) {
        this.orginHTMLData = htmlData;
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.requestFocus();
        this.job = DetailKitKt.parseHtml(ImageTextDetailFragment2.this, htmlData);
    }

    @JavascriptInterface
    public void openImgAlbum(final int x, final int y, final int width, final int height, final String imgIndex) throws JSONException {
        if (webImages.size() > 0 && getActivity() != null) {
            JSONArray imagesInfo = new JSONArray();
            int index = 0;
            for (JSImgItem item : webImages) {
                imagesInfo.put(index++, item.toJsonObject());
            }
            ArticleItem imageArticleItem = new ArticleItem();
            imageArticleItem.setTitle(this.article.getTitle());
            imageArticleItem.setImage(imagesInfo.toString());
            imageArticleItem.setType(2);
            imageArticleItem.setSpider(this.article.getSpider());
            imageArticleItem.setHitCount_format(this.article.getHitCount_format());
            imageArticleItem.setPublishdate_format(this.article.getPublishdate_format());
            imageArticleItem.setAuthor(this.article.getAuthor());
            imageArticleItem.setLocalShareType(-1);
            imageArticleItem.setLocalSpinder(false);
            boolean haveLink = imagesInfo.getJSONObject(Integer.parseInt(imgIndex)).optBoolean("hasATag");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !haveLink) {
                        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), 2, imageArticleItem, catalogItem, imgIndex);
                    }
                }
            });
        }
    }

    public WebViewInsertHandle webViewInsertHandle;

    boolean isFullScreen = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Intent.ACTION_POWER_CONNECTED.equals(powerStateReciver.getState())) {
            if (mVideoPlayer != null && webViewInsertHandle != null) {
                webViewInsertHandle.setIsHandModePause(true);
            }
        } else {
            if (webViewInsertHandle != null) {
                webViewInsertHandle.setIsHandModePause(false);
                webViewInsertHandle.onPause();
            }
        }
        powerStateReciver.setState(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // One-shot flag: it is cleared before asking for location, and a fix refreshes the weather
        // only while the activity is alive.
        if (MMKV.defaultMMKV().getBoolean("REFRESH_LOCATION", false)) {
            MMKV.defaultMMKV().putBoolean("REFRESH_LOCATION", false);
            PermissionUtil.INSTANCE.getLocation(requireContext(), new ILocation() {
                @Override
                public void onLocation(BDLocation location) {
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        if (weatherSetter != null) {
                            weatherSetter.getWeather();
                        }
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

        /*
         * 检查稿件是否收藏
         */
        collectionController.checkCollection();


        // In vote mode with stored HTML and a logged-in user, the insert handler is rebuilt and
        // the page reloaded from a blank page. Otherwise the handler resumes unless it was paused
        // by hand mode.
        boolean needRefresh = isVoteMode && !TextUtils.isEmpty(this.orginHTMLData) && UserInfo.isLogin(getActivity());
        if (!needRefresh && webViewInsertHandle != null && !webViewInsertHandle.isHandModePause()) {
            webViewInsertHandle.onResume();
        }
        if (needRefresh) {
            if (webViewInsertHandle != null) {
                webViewInsertHandle.destory();
                webViewInsertHandle = null;
                webViewInsertHandle = new WebViewInsertHandle(getActivity(), this.article, this.catalogItem, mWebView);
            }
            mWebView.loadUrl("about:blank");
            showHTMLData(this.orginHTMLData);
        }
    }

    /**
     * Removes only two of the names added in addJavaScript; a removal failure is ignored.
     */
    public void clearWebView() {
        if (this.mWebView != null) {
            try {
                this.mWebView.removeJavascriptInterface(Js2GroupImage);
                this.mWebView.removeJavascriptInterface("android_iframe");
            } catch (Exception e) {
            }

        }
    }

    /**
     * CancelUtils is created on first use; onDestroy cancels every disposable added here.
     */
    private void addDisposable(Disposable disposable) {
        if (cancelUtils == null) {
            cancelUtils = new CancelUtils();
        }
        cancelUtils.addDisposable(disposable);
    }

    /**
     * Downloads an image URL to Download/_qrcache on external storage, writing over the same file
     * each time, then adds it to the media store. It returns the saved path, or "" when the
     * activity is gone.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    String url = strings[0];
                    String ENV_BASE = Environment.getExternalStorageDirectory().toString();
                    File dirPath = new File(ENV_BASE + "/Download");
                    if (!dirPath.exists()) {
                        dirPath.mkdirs();
                    }

                    File preList = new File(ENV_BASE + "/Download" + "/" + "_qrcache");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(20000);
                    connection.setDoInput(true);
                    connection.connect();
                    Log.e("", "==dow== " + connection.getResponseCode());

                    // On a non-200 response or any exception, the path of the previous save is
                    // returned if there was one, else "".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        String text = getResources().getString(R.string.image_save_failed);
                        return renamedFile != null ? renamedFile.getAbsolutePath() : "";
                    }

                    in = connection.getInputStream();

                    int sizes = 0;
                    byte[] buf = new byte[1024 * 4];
                    out = (new FileOutputStream(preList));
                    while ((sizes = in.read(buf)) != -1) {
                        out.write(buf, 0, sizes);
                    }
                    out.close();
                    out = null;

                    String path = preList.getAbsolutePath();
                    renamedFile = new File(path);
                    preList.renameTo(renamedFile);

                    String text = getResources().getString(R.string.image_besaved);
                    Utility.insertIntoMediaStore(getContext(), false, renamedFile, renamedFile.lastModified());
                } catch (Exception e) {
                    String text = getResources().getString(R.string.image_save_failed);
                    return renamedFile != null ? renamedFile.getAbsolutePath() : "";
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }

                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                return renamedFile != null ? renamedFile.getAbsolutePath() : "";
            }else{
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                scanFromUri(result);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit report sends the elapsed seconds and whether the bottom was reached ("否" until
        // the scroll listener changes it).
        TXReportManager.getInstance().app_jhapp_content_detail_interact("退出浏览", null, null, article, (System.currentTimeMillis() - startTime) / 1000, isLookFinish);
        if (container != null) {
            container.removeCallbacks(exposureTask);
        }
        isDispose = true;
        // Threads still alive are interrupted; the list is then cleared and dropped.
        if (!threadList.isEmpty()) {
            for (Thread th : threadList) {
                if (th.isAlive()) {
                    th.interrupt();
                }
            }
            threadList.clear();
            threadList = null;
        }
        if (spiderView != null) {
            spiderView.destroy();
        }
        if (cancelUtils != null) {
            cancelUtils.cancelDisposable();
            cancelUtils = null;
        }
        try {
            if (handler != null) {
                // Removing queued messages stops a pending delayed addHistory from running after
                // destroy.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (HistoryInvoker != null && HistoryInvoker.disposable != null && !HistoryInvoker.disposable.isDisposed()) {
                HistoryInvoker.disposable.dispose();
            }
            orginHTMLData = null;
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (webViewInsertHandle != null) {
                webViewInsertHandle.destory();
                webViewInsertHandle = null;
            }
            if (job != null) {
                if (job.isActive()) {
                    job.cancel(null);
                }
                job = null;
            }
            if (adDataInvoker != null) {
                adDataInvoker.destory();
            }
            if (webImages != null) {
                webImages.clear();
            }
            if (article != null) {
                article.setContent(null);
            }
        } catch (Exception e) {
        }
        // The receiver was registered on the activity in registerReceiver; an unregister failure
        // is ignored.
        try{getActivity().unregisterReceiver(powerStateReciver);}catch (Exception e){}

        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }

        if (webViewInsertHandle != null) {
            webViewInsertHandle.destory();
            webViewInsertHandle = null;
        }
    }

    /**
     * Posts the login request to the UI thread and runs it only while the activity is alive,
     * tagged with the article-detail source.
     */
    protected void intoLogin(Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    LoginUtils.request_source = "稿件详情";
                    LoginUtils.invokeLogin(context);
                }

            }
        });
    }


    /**
     * Any message runs addHistory; the only sender is setUpdateTheData, with a one-second delay.
     */
    private Handler handler = new Handler() {

        /*
         * 延迟添加历史记录
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addHistory();
        }

    };

    public void refreshSupport(){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(LoginEvent loginEvent) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (UserInfo.getUserInfo(requireActivity()).isLogin()) {
                if (spiderView != null) {
                    spiderView.checkIsAttention();
                }
            }
        }
    }

    /**
     * 接收H5的投票组id 与webview iframe对应
     *
     * @param height
     * @param iFrameId
     */
    @JavascriptInterface
    public void setIFrameHeight(final int height, String iFrameId) {
        if (iframe_vote_releationship.containsKey(iFrameId)) {
            if (getActivity() == null) return;
            final String jsCode = "javascript:document.getElementById('" + iframe_vote_releationship.get(iFrameId) + "').height=" + height + ";";
            Log.w("iframe", jsCode);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl(jsCode);
                    }
                    if (webViewInsertHandle != null) {
                        webViewInsertHandle.resizeNativeControl();
                    }
                }
            });

        }
    }

    /**
     * 心知气象
     *
     * @return
     */
    @JavascriptInterface
    public String getXinZhiToken() {
        return AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.xinzhi_token;
    }


    private void showActivityStateView(String message) {
        ImageTextDetailActivity2 newsDetail = DetailKitKt.detailActivity(this);
        if (newsDetail != null) newsDetail.showStateView(message, false);
    }

    /**
     * Closes the activity's state view when hosted by the detail activity, or else the parent's
     * when the parent is either military calendar fragment.
     */
    protected void closeActivityStateView() {
        ImageTextDetailActivity2 newsDetail = DetailKitKt.detailActivity(this);
        if (newsDetail != null) {
            newsDetail.closeStateView();
        } else if (getParentFragment() instanceof MilitaryCalendarFragment || getParentFragment() instanceof MilitaryCalendarFragment2) {
            ((BaseFragment) getParentFragment()).closeStateView();
        }
    }

    /**
     * Changed only by the scroll listener on reaching the bottom, and sent with the exit report.
     */
    private String isLookFinish = "否";

    public boolean isCalendar;
    /**
     * Holds the recommendation rows scanned for exposure; while it is null, neither the scroll
     * listener nor exposureTask does anything.
     */
    LinearLayout container = null;


    /**
     * Runs only when the container is on screen. Each visible child that implements IExposure
     * reports every article it lists; it runs again after each scroll pause, so the same articles
     * can be reported more than once.
     */
    public Runnable exposureTask = new Runnable() {
        @Override
        public void run() {
            if (container == null) {
                return;
            }
            if (!container.getGlobalVisibleRect(new Rect())) {
                return;
            }
            for (int j = 0; j < container.getChildCount(); j++) {
                View child = container.getChildAt(j);
                if (!child.getGlobalVisibleRect(new Rect())) {
                    continue;
                }
                if (child instanceof IExposure) {
                    IExposure exposure = (IExposure) child;
                    List<ArticleItem> articles = exposure.getExposureArticles();
                    if (articles == null || articles.isEmpty()) {
                        continue;
                    }
                    for (ArticleItem article : articles) {
                        TXReportManager.getInstance().app_jhapp_content_detail_rec_imp(article);
                    }

                }
            }
        }
    };

    boolean fromMicroLive=false;
    public boolean fromShanShiPin =false;

    private View videoLayout;

    private XPlayer mVideoPlayer;

    private boolean isVoteMode = false;

    /**
     * Writes the purchased audio and video arrays into the article's source JSON, then has the
     * insert handler read them again; any error is printed and skipped.
     */
    public void updateBuyContent(PaidMetas paidMetas) {
        //更新内容
        try{
            if (article != null) {
                article.orginDataObject.put("audio_arr",new JSONArray(paidMetas.getAudio()));
                article.orginDataObject.put("video_arr",new JSONArray(paidMetas.getVideo()));
                webViewInsertHandle.haveAudioArray(article);
                webViewInsertHandle.haveVideoArray(article);
            }}catch (Exception e){e.printStackTrace();}
    }

    private FragmentManager manager;

    private FragmentTransaction transaction;
}
