/*
 * Shows one article or magazine page: it reads the article from the fragment arguments, fetches
 * its detail, read statistics and HTML body from the server, and renders the body in a WebBrowser
 * with native players and audio views laid over it. onCreateView runs initArgs and then initView,
 * and initView wires the views, the embedded-media helper, the JavaScript bridges and the scroll
 * handling before it starts the three requests. The article field is shared by nearly every method
 * and is replaced when the detail response arrives. The scroll handler shrinks and floats the
 * inline player, and a long press saves an image and then scans it for a QR code. Font size is
 * kept in MMKV, and onDestroy cancels pending requests, threads, handler messages and coroutine
 * jobs.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.quaroTo.TXReportManager;
import com.google.zxing.DecodeHintType;
import com.king.zxing.util.CodeUtils;
import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.FileFormatUtils;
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
import com.fenralia.app.newsmodule.activity.MagazineDetailActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.adaptor.adv.DetailAdvBaseHolder;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.fragment.military.MilitaryCalendarFragment;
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
import com.fenralia.appcloud.project.gxapp.model.utils.TimeUtils;
import com.tencent.mmkv.MMKV;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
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

/**
 * Besides the article callbacks (success and fault), it receives zoom gestures from the
 * WebBrowser, the reward button click, the reward result and follow results from the spider view,
 * so one instance takes part in all of these flows.
 */
public class MagazineDetailFragment extends Fragment implements DataInvokeCallBack<ArticleItemReciver>, WebBrowser.ZoomTouchListener, View.OnClickListener, GiveMoneyDialog.GivenMoneyStatus, IAttentionCall {

    public static final String APPFACTORY_CLIENT_LOCAL_FONT_SRC = "APPFACTORY_CLIENT_LOCAL_FONT_SRC";
    public static final String PACKAGE_FONT_SRC = "file:///android_asset/font/font.ttf";
    public static final String NATIVE_STORAGE_PREFIX = "file://";
    public static final String Js2GroupImage = "Js2GroupImage";
    public static final String WebImgClick = "webImgClick";
    public static final String ANDROID_IFRAME = "android_iframe";
    public static final String XIN_ZHI_GET = "xin_zhi";
    /**
     * Argument keys read in initArgs; each defaults to false when the bundle lacks it.
     */
    public static final String FROM_MICROLIVE = "FROM_MICROLIVE";
    public static final String FROM_SHANSHIPIN = "FROM_SHANSHIPIN";
    public static final String FROM_VOD = "FROM_VOD";
    public static final String TAG = "111";
    /**
     * Static and shared by every instance, so an entry added by one page is visible to all later
     * pages. It maps an iframe source URL to the DOM id that setIFrameHeight resizes, and only
     * URLs present here are resized.
     */
    public static final Map<String, String> iframe_vote_releationship = new HashMap<>();
    /**
     * Compared with the article's pay type in needPaidReading; a null pay type compares unequal,
     * so such an article is treated as free.
     */
    public static String NEED_TO_PAY = "1";
    /**
     * Static, so it outlives this fragment; setQuickData resets it to null after the content
     * loads.
     */
    public static String summaryStr;
    public boolean isCalendar;
    public boolean fromShanShiPin = false;
    public String magazineAuthor;
    View mRootView;

    public WebViewInsertHandle webViewInsertHandle;
    public WebBrowser mWebView;
    protected RecyclerView giveMoneyPeople;

    protected TextView tvRewardTitle;
    protected TextView tvNewsTitle;
    protected TextView text_short_title;
    protected TextView text_sub_tile;
    protected TextView magazine_author;
    protected TextView tvSource;
    protected TextView ePagerSource;
    protected TextView ePagerAuthor;
    protected TextView tvAuthor;
    protected TextView tvAuthorBottom;
    protected View layoutAuthorName;
    protected TextView tvPublishDate;
    protected TextView tvReadNumber;
    protected TextView tvOriginal;
    protected TextView tvReprint;
    protected TextView originalLabel;
    protected View bottomLine;
    /**
     * Set to the creation time in onCreateView.
     */
    public long time;
    /**
     * When true, success() also fills the origin/reprint labels from the fresh article.
     */
    boolean isLoaded = false;
    protected ArticleItem article;
    protected CatalogItem catalogItem;

    protected ShowSwitch mShowSwitch;

    protected View rewardView;

    protected ViewGroup layoutRootTitleInfo;
    protected ConstraintLayout normalInfoLayout;
    protected BaseSpiderView spiderView;
    protected WeatherSetter weatherSetter;

    protected AppFactoryGlobalConfig.ServerAppConfigInfo serverInfo;
    /**
     * Measured size of the inline player before any scaling. Zero means not yet captured, and the
     * scroll handler fills both values the first time it sees a player.
     */
    protected int playNormalWidth, playNormalHeight;
    protected NestedScrollView mScrollView;
    protected boolean isFromeVod;
    boolean fromMicroLive = false;
    /**
     * Set only when reciveReadsCount gets a successful read-count response.
     */
    protected boolean readResponsed = false;
    /**
     * False from onCreateView until onDestroy sets it; givenMoneyStatus checks it so that no toast
     * is shown for a torn-down page.
     */
    boolean isDispose = false;
    /**
     * Threads started through asyncThread are kept here so onDestroy can interrupt the ones still
     * running; onDestroy also sets the list to null.
     */
    public ArrayList<Thread> threadList = new ArrayList<>();
    /**
     * Every exposure path checks this for null first, so nothing is reported while it is unset.
     */
    LinearLayout container = null;
    // 上报容器中可见组件的曝光文章
    public Runnable exposureTask = () -> {
        if (container != null && container.getGlobalVisibleRect(new Rect())) {
            int ITEM_COUNT = container.getChildCount();
            for (int i = 0; i < ITEM_COUNT; i++) {
                View item = container.getChildAt(i);
                if (item.getGlobalVisibleRect(new Rect())) {
                    if (item instanceof IExposure) {
                        List<ArticleItem> data = ((IExposure) item).getExposureArticles();
                        if (data != null && !data.isEmpty()) {
                            for (ArticleItem articleItem : data) {
                                TXReportManager.getInstance().app_jhapp_content_detail_rec_imp(articleItem);
                            }
                        }
                    }
                }
            }
        }
    };
    View summaryLayout;
    TextView summaryTv;
    private boolean isVoteMode = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addHistory();
        }
    };
    private AdDataInvoker adDataInvoker;
    private PowerStateReciver powerStateReciver;
    private HistoryInvoker HistoryInvoker;
    private View videoLayout;
    private GiveMoneyDialog giveMoneyDialog;
    private AbsoluteLayout floatPlayerContainer;
    private ShowSwitch showSwitch;
    private CollectionController collectionController;
    protected GivenMoneyPeopleListAdapter givenMoneyPeopleListAdapter;
    private VideoAdDataCallBack videoAdDataCallBack;
    private DetailAdvBaseHolder detailAdTopHolder;
    private DetailAdvBaseHolder detailAdBottomHolder;
    private FragmentManager manager;
    private FragmentTransaction transaction;

    public boolean isDispose() {
        return isDispose;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Creation time, kept in the public time field.
        time = System.currentTimeMillis();

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        isDispose = false;

        // initArgs must come first: initView and the requests it starts read article and
        // catalogItem.
        initArgs();

        initView();

        return mRootView;
    }

    /**
     * Builds one history record from the current article and sends it for the logged-in user id.
     * The source id comes from the article id when it is positive, and otherwise from referTarget
     * parsed as a long. For example, id 0 with referTarget "12345" gives source_id 12345, while a
     * non-numeric referTarget only prints a stack trace and leaves source_id at its default. The
     * HistoryInvoker it uses is created in initView, and the call is only reached through the
     * delayed handler message.
     */
    private void addHistory() {

        AddHistoryParamsData addHistoryParamsData = new AddHistoryParamsData();
        addHistoryParamsData.source = CollectionController.convertToSource(catalogItem);
        if (article.getId() > 0) {
            addHistoryParamsData.source_id = article.getId();
        } else if (!TextUtils.isEmpty(article.getReferTarget())) {
            try {
                addHistoryParamsData.source_id = Long.parseLong(article.getReferTarget());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addHistoryParamsData.summary = article.getSummary();
        addHistoryParamsData.title = article.getTitle();
        // Concatenating with an empty string turns the numeric type into text, so type 4 becomes
        // "4".
        addHistoryParamsData.type = "" + article.getType();
        addHistoryParamsData.url = article.getUrl();
        addHistoryParamsData.logo = article.getLogo();
        addHistoryParamsData.publishdate_format = article.getPublishdate_format();
        addHistoryParamsData.isFromEpaper = article.isEPaper ? "1" : "0";
        addHistoryParamsData.logoImgSize = article.getLogoImgSize();
        // A null callback: the result of the history call is not handled here.
        HistoryInvoker.addHistory(UserInfo.getUserInfo(getContext()).getUserid(), addHistoryParamsData, null);
    }


    /**
     * Pauses the inline video only if it is playing, and resets each inserted audio view to its
     * idle state. Other kinds of native controls are left alone.
     */
    public void stopInsertVideoAudio() {
        if (webViewInsertHandle.videoPlayer != null && webViewInsertHandle.videoPlayer.isPlaying()) {
            webViewInsertHandle.videoPlayer.pause();
        }

        for (View item : webViewInsertHandle.nativeControls) {
            if (item instanceof WebInsertAudioView) {
                ((WebInsertAudioView) item).reset();
            }
        }
    }

    /**
     * The EventBus guard matters because EventBus throws when the same subscriber registers twice,
     * which would happen if the view is created again for this instance. getArguments is used
     * without a null check, so the fragment must be created with a bundle.
     */
    protected void initArgs() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = this.getArguments();

        // True when the fragment is hosted in the calendar; calendar pages skip the integral
        // timer, the quick data setup and the extra components.
        isCalendar = bundle.getBoolean("IS_CALENDAR");

        catalogItem = bundle.getParcelable("catalog");
        article = bundle.getParcelable("data");

        // The article can be absent from the bundle; initInstance later puts an empty ArticleItem
        // in its place.
        if (article != null) {
            // Kept because success() replaces the article with the server copy and puts this
            // switch back on it.
            showSwitch = article.mShowSwitch;
            magazineAuthor = article.Author;
        }

        isFromeVod = bundle.getBoolean(FROM_VOD, false);

        fromMicroLive = bundle.getBoolean(FROM_MICROLIVE, false);
        fromShanShiPin = bundle.getBoolean(FROM_SHANSHIPIN, false);
    }

    /**
     * Subclasses can override this to inflate a different layout with the same view ids.
     */
    public int getLayoutResID() {
        return R.layout.fragment_magazine_detail_layout;
    }

    /**
     * The order matters. findViewById must run first because initInstance hands mWebView and
     * floatPlayerContainer to WebViewInsertHandle. initInstance must run before initOther, because
     * resizeFont uses that handle, and before registerReceiver, which needs the receiver it
     * creates. getDetail and setContentData start independent requests whose results arrive on the
     * main thread in either order.
     */
    public void initView() {

        findViewById();
        initInstance();
        initOther();

        registerReceiver();
        setScrollListener();
        addJavaScript();

        setMicroLiveWebBackGround();
        getDetail();
        setContentData();
        HistoryInvoker = new HistoryInvoker();
        // Only image hits are handled. The listener returns false, so the WebView's own long-press
        // handling still runs afterwards.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (WebView.HitTestResult.IMAGE_TYPE == result.getType()) {
                    String imgurl = result.getExtra();
                    // Both the just-granted and the already-granted paths start the same download;
                    // a refusal does nothing.
                    PermissionUtil.INSTANCE.invokeStoragePermission(MagazineDetailFragment.this.getActivity(), new IPermissionsAgree() {
                        @Override
                        public void onAgree() {
                            new SaveImage().execute(imgurl);
                        }

                        @Override
                        public void hasPermissions() {
                            new SaveImage().execute(imgurl);
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
                return false;
            }
        });
        // The scanner set-up method is empty, so this call has no effect.
        initMPScanner();

        // 勋章数据统计
        AddMedalStatistics.addMedalStatistics(requireContext());
        // The reading-points timer runs only outside calendar pages.
        if (!isCalendar) {
            addintegral();
        }
    }

    /**
     * Scans the image at realPath for a QR code. An empty path, which SaveImage returns on
     * failure, is skipped.
     */
    private void scanFromUri(String realPath) {
        if (!TextUtils.isEmpty(realPath)) {
            Log.w(TAG, "location choose pic path:" + realPath);
            try {
                Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
                // 先获取原大小
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image bounds, so no pixels are allocated before
                // the sample size is chosen.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(realPath, options);
                options.inJustDecodeBounds = false;
                // This sample size brings the height down to about 200 pixels. A 1000-pixel-tall
                // image gives 5, which BitmapFactory rounds down to the power of two 4, giving a
                // height of 250. An image under 200 pixels gives 0, which is raised to 1 so it
                // decodes at full size.
                int sampleSize = (int) (options.outHeight / (float) 200);
                if (sampleSize <= 0) {
                    sampleSize = 1;
                }
                options.inSampleSize = sampleSize;
                Bitmap scanBitmap = BitmapFactory.decodeFile(realPath, options);
                File file = new File(realPath);

                // The decode runs on a tracked worker thread, and the result goes back to the UI
                // thread. A result that looks like a network URL when lowercased goes to
                // getServerMathChar, any other text is shown in a toast, and an empty result,
                // meaning no code was found, does nothing.
                asyncThread(() -> {
                    String resultErcode = CodeUtils.parseCode(scanBitmap);
                    getActivity().runOnUiThread(() -> {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(Intent.ACTION_ATTACH_DATA, resultErcode);
                        if (!TextUtils.isEmpty(resultErcode)) {
                            if (URLUtil.isNetworkUrl(resultErcode.toLowerCase())) {
                                getServerMathChar(resultErcode);
                            } else {
                                ToastUtil.showCustomView(getContext(), getResources().getString(R.string.qrcode_scanresult) + resultErcode);
                            }
                        }
                    });
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Starts the runnable on a new thread and records it in threadList so onDestroy can interrupt
     * it.
     */
    private void asyncThread(Runnable run) {
        Thread thread = new Thread(run);
        threadList.add(thread);
        thread.start();
    }

    /**
     * WebViewLinkCMSNewsHandle gets the first chance to open the URL as an in-app article; if it
     * returns true, nothing else happens. Otherwise the URL is wrapped in a new type-4 item with
     * comments off and opened through NewsItemClickUtils.
     */
    public void getServerMathChar(String url) {
        if (WebViewLinkCMSNewsHandle.handleCMSNews(url, getContext(), new ArticleItem(), new CatalogItem())) {
            return;
        }
        ArticleItem articleItem = new ArticleItem();
        articleItem.setLinkNews(false);
        articleItem.setUrl(url);
        articleItem.setType(4);
        articleItem.setIsComment("0");
        articleItem.setLinkNews(false);
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), 4, articleItem, new CatalogItem(), 2, false);
    }

    /**
     * 扫描二维码结果
     */
    public void onScanResult(Intent data) {

        // On success it opens the returned data URI in a web page and deletes the file that
        // SaveImage last wrote, whose path is kept in renamedFile.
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
     * Assigned by SaveImage after the downloaded file is renamed, and read by onScanResult to
     * delete that file.
     */
    private File renamedFile;

    /**
     * The publish date is parsed through TimeUtils.toDate and shown as "yyyy-MM-dd HH:mm". If
     * parsing throws, the raw publish date string is shown as it is. The method then replaces the
     * article, queues the history write and refreshes the spider view for the new article.
     */
    public void setUpdateTheData(ArticleItem item) {

        try {
            tvPublishDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(TimeUtils.toDate(item.getPublishdate())));
        } catch (Exception exception) {
            tvPublishDate.setText(item.getPublishdate());
        }

        this.article = item;

        // 延迟记录浏览历史
        handler.sendEmptyMessageDelayed(0, 1000);
        MagazineDetailKitKt.updateSpiderViewUI(this);
    }

    protected void initOther() {
        // Purchase state is refreshed only for paid articles, and only when the host is
        // MagazineDetailActivity.
        if (needPaidReading()&&getActivity()instanceof MagazineDetailActivity) {
            AppfacBuyEnableUtils.refresh(getActivity(), false);
        }

        // The stored font index defaults to 1. The same MMKV key is read by zoomLarge and
        // zoomSmall and written by resizeFont, and the index selects a percentage factor from
        // AppConfig.zoomSize.
        int index = MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1);
        resizeFont(index, AppConfig.zoomSize.get(index));
    }

    /**
     * Replaces a missing catalog or article with empty objects, so later code can dereference them
     * without null checks. The receiver is created only once per instance. The collection
     * controller and the embedded-media handle are bound to the current article, so they keep that
     * object after success() swaps the article field.
     */
    private void initInstance() {
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }
        if (article == null) {
            article = new ArticleItem();
        }

        mShowSwitch = article.getmShowSwitch();
        serverInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity());
        if (powerStateReciver == null) {
            powerStateReciver = new PowerStateReciver();
        }
        collectionController = new CollectionController(getActivity(), catalogItem, article, null);

        webViewInsertHandle = new WebViewInsertHandle(getActivity(), article, catalogItem, mWebView);
        webViewInsertHandle.floatPlayerContainer = floatPlayerContainer;
        // Sends pinch zoom gestures from the WebBrowser to zoomLarge and zoomSmall.
        mWebView.zoomTouchListener = this;
    }



    ///////////////////////////////////////////////////////////////////////////
    // findViewById
    ///////////////////////////////////////////////////////////////////////////

    /**
     * findView
     */
    private void findViewById() {
        // Plain id lookups on the inflated root; every later method relies on these fields being
        // set here.
        summaryLayout = mRootView.findViewById(R.id.summaryLayout);
        summaryTv = mRootView.findViewById(R.id.summaryTv);
        floatPlayerContainer = mRootView.findViewById(R.id.floatPlayerContainer);
        mScrollView = (NestedScrollView) mRootView.findViewById(R.id.mNewsdetailContent);
        mWebView = mRootView.findViewById(R.id.mNewsContentView);
        tvAuthor = mRootView.findViewById(R.id.authorName);
        tvAuthorBottom = mRootView.findViewById(R.id.authorNameBottom);
        layoutAuthorName = mRootView.findViewById(R.id.layout_author_name);
        // At this point this is still a ViewStub; initVideoInfo inflates it and replaces the field
        // with the inflated view.
        videoLayout = mRootView.findViewById(R.id.videoLayout);
        layoutRootTitleInfo = mRootView.findViewById(R.id.mNewsTitleContainer);
        tvNewsTitle = mRootView.findViewById(R.id.mNewsTitle);
        text_short_title = mRootView.findViewById(R.id.text_short_title);
        text_sub_tile = mRootView.findViewById(R.id.text_sub_tile);
        magazine_author = mRootView.findViewById(R.id.magazine_author);
        tvSource = (TextView) mRootView.findViewById(R.id.mNewsSource);
        ePagerSource = (TextView) mRootView.findViewById(R.id.ePagerSource);
        ePagerAuthor = (TextView) mRootView.findViewById(R.id.ePagerAuthor);
        tvPublishDate = mRootView.findViewById(R.id.mNewsPublishDate);
        tvReadNumber = mRootView.findViewById(R.id.newsHitCountLabel);
        tvOriginal = mRootView.findViewById(R.id.tvOriginal);
        tvReprint = mRootView.findViewById(R.id.tvReprint);
        normalInfoLayout = mRootView.findViewById(R.id.normalInfoLayout);
        originalLabel = mRootView.findViewById(R.id.originalLabel);
        bottomLine = mRootView.findViewById(R.id.view_line);
    }

    /**
     * Does nothing unless the server config enables text audio (show_text_audio equals 1) and the
     * article has an audio URL. The URL is then handed to the host activity, if it is a
     * MagazineDetailActivity.
     */
    public void initReadNews() {
        if (serverInfo.show_text_audio != 1 || TextUtils.isEmpty(article.getText_audio_url()))
            return;

        MagazineDetailActivity detailActivity = MagazineDetailKitKt.detailActivity(this);
        if (detailActivity != null) {
            detailActivity.initReadView(article.getText_audio_url());
        }
    }

    /**
     * The receiver records power connect and disconnect events, and onPause reads that record.
     * onDestroy unregisters it.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        getActivity().registerReceiver(powerStateReciver, filter);
    }

    public boolean needPaidReading() {

        return NEED_TO_PAY.equals(article.getPayType());
    }

    /**
     * Runs once the HTML body has loaded, for non-calendar pages only. It hides the summary, sets
     * the news info and top video, and clears the static summary text.
     */
    private void setQuickData() {
        summaryLayout.setVisibility(View.GONE);
        setNewsInfo();
        setMediaContent();
        MagazineDetailActivity detailActivity = MagazineDetailKitKt.detailActivity(this);
        summaryStr = null;
    }

    /*
     * 关注切换
     * */
    public void changeAttentionStatus() {
        // When logged in, the spider view toggles its follow state. Otherwise the login page opens
        // with the request source set, and the LoginEvent that follows makes userLoginEvent check
        // the follow state again.
        if (UserInfo.isLogin(getContext())) {
            if (spiderView != null) {
                spiderView.attention();
            }
        } else {
            LoginUtils.request_source = "关注";
            LoginUtils.invokeLogin(getContext());
        }
    }

    private void setScrollListener() {
        // Touch events are posted on EventBus unless the isFullScreen field is set. This listener
        // reads the field, not the isFullScreen() method. It returns false, so the scroll view
        // still handles every touch.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFullScreen) {
                    return false;
                }
                EventBus.getDefault().post(event);
                return false;
            }
        });
        // Each scroll first restarts the one-second exposure timer. The host activity shows the
        // compact title once scrollY passes the title's bottom, plus the spider view's bottom when
        // one exists. For example, a spider bottom of 120 and a title bottom of 300 give a
        // threshold of 420.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            runTask();
            MagazineDetailActivity activity = MagazineDetailKitKt.detailActivity(this);
            if (activity != null) {
                if (scrollY > (spiderView != null ? spiderView.getBottom() + tvNewsTitle.getBottom() : tvNewsTitle.getBottom())) {
                    activity.onShowTitle(true);

                } else {
                    activity.onShowTitle(false);
                }
            }

            // Reading progress is the visible bottom edge divided by the content height. With
            // scrollY 500, a 1500-pixel viewport and 4000 pixels of content this gives 0.5, and
            // the value reaches 1 at the end.
            int scrollHeight = mScrollView.getChildAt(0).getMeasuredHeight();
            float prop = (scrollY + mScrollView.getMeasuredHeight()) * 1.0f / scrollHeight;

            if (getActivity() instanceof HandleDataCollectActivity) {
                ((HandleDataCollectActivity) getActivity()).setScrollProp(prop);
            }
            // The handle needs the current scroll offset to place its native controls over the web
            // content.
            webViewInsertHandle.scrollY = scrollY;
            if (webViewInsertHandle.videoPlayer != null) {
                // Captures the unscaled player size once; later scrolls reuse it because the
                // player may already be scaled down.
                if (playNormalWidth == 0 && webViewInsertHandle.videoPlayer != null) {
                    playNormalWidth = webViewInsertHandle.videoPlayer.getMeasuredWidth();
                    playNormalHeight = webViewInsertHandle.videoPlayer.getMeasuredHeight();
                }
                Log.e("APPTAG-black_image", "setOnScrollChangeListener-scrollY: " + scrollY + ",playNormalWidth:" + playNormalWidth + ",playNormalHeight:" + playNormalHeight);
                // The black backdrop is hidden once the view has scrolled past the player's bottom
                // (playerTop plus playerHeight) and shown again above it. Visibility is only
                // changed when it differs from the target.
                if (scrollY >= webViewInsertHandle.playerTop + webViewInsertHandle.playerHeight) {
                    if (null != webViewInsertHandle.iv_video_black_bg && webViewInsertHandle.iv_video_black_bg.getVisibility() == View.VISIBLE) {
                        webViewInsertHandle.iv_video_black_bg.setVisibility(View.GONE);
                    }
                } else {
                    if (null != webViewInsertHandle.iv_video_black_bg && webViewInsertHandle.iv_video_black_bg.getVisibility() == View.GONE) {
                        webViewInsertHandle.iv_video_black_bg.setVisibility(View.VISIBLE);
                    }
                }
                // In float mode, once the view scrolls past playerTop the container stays scrolled
                // to playerTop while the page moves on. gap is the distance scrolled beyond the
                // player's top, and the backdrop shrinks by that gap, never below zero.
                if (webViewInsertHandle.needFloatPlay && scrollY > webViewInsertHandle.playerTop) {
                    int playerTop = webViewInsertHandle.playerTop;
                    int y = playerTop;
                    floatPlayerContainer.scrollTo(0, y);
                    int gap = scrollY - playerTop;
                    if (null != webViewInsertHandle.iv_video_black_bg) {
                        ViewGroup.LayoutParams param = webViewInsertHandle.iv_video_black_bg.getLayoutParams();
                        if (playNormalHeight - gap <= 0) {
                            param.height = 0;
                        } else {
                            param.height = playNormalHeight - gap;
                        }
                        webViewInsertHandle.iv_video_black_bg.setLayoutParams(param);
                        Log.e("APPTAG-black_image", "setOnScrollChangeListener-scrollY:true " + scrollY + ",offset:" + gap + ",playNormalWidth:" + playNormalWidth + ",playNormalHeight:" + param.height);
                    }
                    // Until half the player height has scrolled past, the scale is (height minus
                    // gap) divided by height. With a height of 400 and a gap of 100 this gives
                    // 0.75. The pivot sits at the left edge, one pixel from the top. The close
                    // control appears as soon as the scale drops below 1.
                    if (gap < playNormalHeight * 1f / 2f) {

                        float d = (playNormalHeight - gap) * 1f / playNormalHeight;
                        if (d < 1f) {
                            webViewInsertHandle.iWindCloseComponent.setShow(true);
                        } else {
                            webViewInsertHandle.iWindCloseComponent.setShow(false);
                        }
                        webViewInsertHandle.videoPlayer.setPivotX(0);
                        webViewInsertHandle.videoPlayer.setPivotY(1);
                        webViewInsertHandle.videoPlayer.setScaleX(d);
                        webViewInsertHandle.videoPlayer.setScaleY(d);


                    } else {
                        // Beyond half the height the scale is fixed at the truncated half height
                        // divided by the height. A height of 401 gives 200/401, about 0.499. The
                        // scale is only set again when it differs from the current one.
                        float d = (int) (playNormalHeight * 1f / 2f) * 1f / playNormalHeight;
                        if (d != webViewInsertHandle.videoPlayer.getScaleX()) {
                            if (d < 1f) {
                                webViewInsertHandle.iWindCloseComponent.setShow(true);
                            } else {
                                webViewInsertHandle.iWindCloseComponent.setShow(false);
                            }
                            webViewInsertHandle.videoPlayer.setPivotX(0);
                            webViewInsertHandle.videoPlayer.setPivotY(1);
                            webViewInsertHandle.videoPlayer.setScaleX(d);
                            webViewInsertHandle.videoPlayer.setScaleY(d);
                        }
                    }

                } else {
                    // Above the player, or when float mode is off, the container follows the page
                    // scroll. The player returns to full scale with the close control hidden, and
                    // the backdrop height is set back to the player's layout height.
                    floatPlayerContainer.scrollTo(0, scrollY);
                    ViewGroup.LayoutParams params = webViewInsertHandle.videoPlayer.getLayoutParams();
                    float scaleX = webViewInsertHandle.videoPlayer.getScaleX();
                    if (scaleX != 1f) {
                        webViewInsertHandle.iWindCloseComponent.setShow(false);
                        webViewInsertHandle.videoPlayer.setPivotX(0);
                        webViewInsertHandle.videoPlayer.setPivotY(1);
                        webViewInsertHandle.videoPlayer.setScaleX(1f);
                        webViewInsertHandle.videoPlayer.setScaleY(1f);
                    }
                    if (null != webViewInsertHandle.iv_video_black_bg) {
                        ViewGroup.LayoutParams param = webViewInsertHandle.iv_video_black_bg.getLayoutParams();
                        param.height = params.height;
                        webViewInsertHandle.iv_video_black_bg.setLayoutParams(param);
                        Log.e("APPTAG-black_image", "setOnScrollChangeListener-scrollY:" + scrollY + ",playNormalWidth:" + playNormalWidth + ",playNormalHeight:" + params.height);
                    }
                }
            }
        });
    }

    /**
     * The same MJavaScriptInterface object is exposed under two names, and the fragment itself
     * under three. Page scripts can therefore reach openImgAlbum, setIFrameHeight and
     * getXinZhiToken under any of the fragment's names. clearWebView removes only two of them.
     */
    private void addJavaScript() {
        MJavaScriptInterface interface_ = new MJavaScriptInterface(getActivity(), mWebView);
        mWebView.addJavascriptInterface(interface_, "mfsign");
        mWebView.addJavascriptInterface(interface_, "android");
        H5PayJavaScriptInterface topbuzzJavaScriptInterface = new H5PayJavaScriptInterface(getActivity());
        mWebView.addJavascriptInterface(topbuzzJavaScriptInterface, "H5APP");
        mWebView.addJavascriptInterface(this, Js2GroupImage);
        mWebView.addJavascriptInterface(this, ANDROID_IFRAME);
        mWebView.addJavascriptInterface(this, XIN_ZHI_GET);
    }

    /**
     * Covers only the top XPlayer created by initVideoInfo. The inline player is checked through
     * webViewInsertHandle in onBackPressed.
     */
    public boolean isFullScreen() {
        return mVideoPlayer != null && mVideoPlayer.isFullScreen();
    }

    boolean isFullScreen = false;

    /**
     * Returns true when it consumed the back press. It leaves full screen on the top player and on
     * the inline handle; both can happen in one call.
     */
    public boolean onBackPressed() {
        boolean flag = false;
        if (mVideoPlayer != null && mVideoPlayer.isFullScreen()) {
            flag = true;
            mVideoPlayer.onBackPressed();
        }
        if (webViewInsertHandle != null && webViewInsertHandle.isFullScreen()) {
            flag = true;
            webViewInsertHandle.toggleFullScreen();
        }
        return flag;
    }

    /**
     * The last detail response, stored even when it reports failure.
     */
    protected ArticleItemReciver mArticleItemReciver;


    private XPlayer mVideoPlayer;


    /**
     * The type is stored on the callback first, so its fault handler knows which request failed. A
     * failed type 1 request falls back to type 3. The request uses the article's catalog id, the
     * ad host from the server config and the tenant id resource.
     */
    protected void getVideoAd4(int type) {
        Log.e("ACVCC", "getVideoAd4 " + type + "  " + serverInfo.getAd_host());
        videoAdDataCallBack.type = type;
        adDataInvoker.getVideoAd("" + article.getCatalogId(), serverInfo.getAd_host(), getResources().getString(R.string.tenantid), type);
    }

    /**
     * The index is read again from MMKV, so each gesture moves one step from the stored value and
     * stops at the last entry of zoomSize. runOnUiThread runs the resize at once on the UI thread
     * and queues it otherwise, while resizeNativeControl is called directly here and again inside
     * resizeFont.
     */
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
        // Mirror of zoomLarge: it steps the index down by one and stops at 0.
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

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the reward button is handled. The dialog is created on the first click, with this
        // fragment as its status listener, and reused afterwards.
        if (viewId == R.id.giveMoney) {


            if (giveMoneyDialog == null) {
                giveMoneyDialog = new GiveMoneyDialog(getActivity(), article);
                giveMoneyDialog.setGivenMoneyStatus(this);
            }

            giveMoneyDialog.show();
        }
    }

    @Override
    public void givenMoneyStatus(boolean success) {
        // Results arriving after the fragment is detached, disposed or being removed are ignored.
        // Otherwise the giver list is refreshed whether the reward succeeded or failed.
        if (isDetached() || isDispose() || isRemoving()) {
        } else {
            MagazineDetailKitKt.refreshGivenMoneyHead(this);

            if (success) {
                ToastUtil.showCustomView(getActivity(), "打赏成功");
            } else {
                ToastUtil.showCustomView(getActivity(), "打赏失败");
            }
        }
    }

    /**
     * Saves the index first, so the next zoom gesture steps from it. The title and short title are
     * scaled by factor percent of their base dimensions; factor 120 on a 54-pixel title gives 64.8
     * pixels. The WebView gets the same percentage as its text zoom, and the native overlays are
     * then resized to follow the new layout.
     */
    public void resizeFont(int index, int factor) {
        MMKV.defaultMMKV().putInt("NEWS_FONT_SIZE", index);
        Log.e(TAG, "resizeFont: " + index);
        float mTxtTitleSize = getActivity().getResources().getDimension(R.dimen.textsize_news_title);
        tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor / 100.0f * mTxtTitleSize);
        float shortTitleSize = getActivity().getResources().getDimension(R.dimen.dimen15);
        text_short_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor / 100.0f * shortTitleSize);

        mWebView.getSettings().setTextZoom(factor);
        webViewInsertHandle.resizeNativeControl();
    }

    @Override
    public void onAttentionResult(boolean isAttention) {
        // Mirrors the follow state onto the host activity's follow button, both its selected state
        // and its label.
        MagazineDetailActivity dt = MagazineDetailKitKt.detailActivity(this);
        if (dt != null) {
            dt.spiderFollow.setSelected(isAttention);
            if (isAttention) {
                dt.spiderFollow.setText("+ 已关注");
            } else {
                dt.spiderFollow.setText("关注");
            }
        }
    }

    @Override
    public void onAttentionFail() {

    }

    /**
     * When playback completes while the top player is in full screen, it leaves full screen
     * through onBackPressed. Any exception in this listener is only printed.
     */
    public void setVideoPlayerData() {
        mVideoPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                try {
                    if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) {
                        boolean isFullScreen = mVideoPlayer.isFullScreen();
                        if (isFullScreen) {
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
     * Gives the player a 16:9 height based on the screen width minus both side margins. A
     * 1080-pixel screen with 30-pixel margins gives 1020 / 1.7777778, about 573 pixels.
     */
    protected void setVideoLayout() {
        int margin = getResources().getDimensionPixelSize(R.dimen.appfactory_liststyle_marginlr);
        ViewGroup.LayoutParams videoPlayerParams = mVideoPlayer.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        videoPlayerParams.height = (int) ((widthPixels - 2 * margin) / 1.7777778f);
        mVideoPlayer.setLayoutParams(videoPlayerParams);
    }

    /**
     * Inflates the ViewStub, so it may run only once per view. A second call would find the field
     * already holding the inflated view and fail the cast. The poster, the bit rates and the
     * visibility are all set up here.
     */
    protected void initVideoInfo() {
        videoAdDataCallBack = new VideoAdDataCallBack();
        adDataInvoker = new AdDataInvoker(videoAdDataCallBack);
        videoLayout = ((ViewStub) videoLayout).inflate();
        mVideoPlayer = Utility.findViewById(videoLayout, R.id.mBaiduPlayer);
        mVideoPlayer.setClickable(false);
        mVideoPlayer.hideTitleLayoutWhenInNormalState();
        setVideoLayout();
        // 设置视频截图不可点击
        mVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setVideoPlayerData();
        // The poster URL is built by ImageKitKt.buildUrl with mode 3, and a loading drawable is
        // shown until it is ready.
        mVideoPlayer.setPoster(ImageKitKt.buildUrl(3, article.getVideo_logo()),
                ContextCompat.getDrawable(requireContext(), R.drawable.cctv7_loading_img));
        try {
            // Each address entry from VideoAddressGet becomes one bit rate with its url and title,
            // and all of them share the item's cdnConfigEncrypt value. The CDN iv and key come
            // from the global config. The player is shown only if at least one bit rate was added,
            // and any parsing exception hides it.
            JSONObject videojson = new JSONObject(article.getVideo());
            JSONArray arrays = VideoAddressGet.getAddress(videojson);

            final String cdnEncyptValue = videojson.optString("cdnConfigEncrypt");
            XVideoItem videoItem = new XVideoItem(article.getTitle());
            videoItem.setCdnIv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
            videoItem.setCdnKey(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
            for (int i = 0; arrays != null && i < arrays.length(); i++) {
                JSONObject object = arrays.optJSONObject(i);
                XVideoBitRate bitRate = new XVideoBitRate();
                bitRate.setPath(object.optString("url"));
                bitRate.setTitle(object.optString("title"));
                bitRate.setCdnEncypt(cdnEncyptValue);
                videoItem.getBitRates().add(bitRate);
            }

            mVideoPlayer.addVideoItem(videoItem, true);

            if (videoItem.getBitRates() != null && videoItem.getBitRates().size() > 0) {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setVisibility(View.VISIBLE);
                }
            } else {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "" + ex.getMessage());
            if (mVideoPlayer != null) {
                mVideoPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询服务端，获取文章详情并上报阅读数
     */
    protected void getDetail() {

        // no_content is always sent as 1, because the HTML body is fetched separately by
        // setContentData. navigate_id is added only when the catalog has a non-empty id.
        Map<String, String> param = new HashMap();
        param.put("no_content", "1");
        String navigate_id = catalogItem != null ? catalogItem.getCatid() : "";
        if (!TextUtils.isEmpty(navigate_id)) {
            param.put("navigate_id", navigate_id);
        }

        // Parsing runs on the io thread, and a parse failure leaves an empty receiver.
        // onErrorReturn turns upstream errors into a receiver that carries the error message, so
        // those errors reach onNext rather than onError. On the main thread the host activity gets
        // the result first, and then this fragment's success().
        DataInvokeUtil.lanmeLorApi.getArticleById(article.getId() + "", param).map(new Function<Response<JSONObject>, ArticleItemReciver>() {
            @Override
            public ArticleItemReciver apply(Response<JSONObject> jsonObjectResponse) throws Exception {

                ArticleItemReciver articleItemReciver = new ArticleItemReciver();
                try {

                    articleItemReciver.readFromJson(jsonObjectResponse.body());
                } catch (Exception ex) {
                    ex.printStackTrace();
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
                // Each subscription is collected so onDestroy can cancel requests that are still
                // in flight.
                addDisposable(d);
            }

            @Override
            public void onNext(ArticleItemReciver articleItem) {
                if (getActivity() instanceof MagazineDetailActivity) {
                    MagazineDetailActivity activity2 = (MagazineDetailActivity) getActivity();
                    activity2.success(articleItem);
                }
                success(articleItem);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });


        // Reports one read for the article. The receiver is built and the subscription is tracked
        // for cancellation, but onNext ignores the result.
        Map<String, String> params = new HashMap<>();
        params.put("article_id", article.getId() + "");
        params.put("reads", "1");

        DataInvokeUtil.lanmeLorApi.readStatisticsCMS(params).map(new Function<Response<JSONObject>, ReadDataReciver>() {
            @Override
            public ReadDataReciver apply(Response<JSONObject> jsonObjectResponse) throws Exception {
                ReadDataReciver readDataReciver = new ReadDataReciver();
                try {

                    readDataReciver.readFromJson(jsonObjectResponse.body());
                } catch (Exception ex) {
                    ex.printStackTrace();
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
            public void onNext(ReadDataReciver readDataReceiver) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Gate for adding the extra components after a successful detail response.
     */
    protected boolean onDetailNext = false;

    @Override
    public void success(ArticleItemReciver data) {
        // Results are dropped once the activity is finishing or destroyed, because everything
        // below touches its views.
        if (getActivity() != null && (!getActivity().isFinishing()) && (!getActivity().isDestroyed())) {

        } else {
            return;
        }
        mArticleItemReciver = data;
        // On success the server article replaces the argument article. Its inline video and audio
        // arrays are scanned again, and the show switch from the arguments is put back on it. The
        // host activity then gets the e-paper flag, the article and its bottom bar style. Any
        // other result goes to fault.
        if (data.state && data.articleItem != null) {
            article = data.articleItem;
            webViewInsertHandle.haveVideoArray(article);
            webViewInsertHandle.haveAudioArray(article);
            article.setmShowSwitch(showSwitch);
            MagazineDetailActivity detailActivity = MagazineDetailKitKt.detailActivity(this);
            if (detailActivity != null) {
                article.isEPaper = detailActivity.isEpaper;
                detailActivity.articleItem = article;
                detailActivity.refreshBottomStyle(article, 1);
            }
            if (isLoaded) {
                MagazineDetailKitKt.setOriginAndReprint(this);
            }
            UserRecommend.addItemKeyWord(article, getActivity());
            // Extra components are added only when onDetailNext is set and the page is neither an
            // e-paper nor a calendar page.
            if (onDetailNext && !detailActivity.isEpaper && !isCalendar) {
                MagazineDetailKitKt.addComponent(this);
            }

            MagazineDetailKitKt.setNewsTitle(this);
        } else {
            fault(data);
        }

    }

    protected void setContentData() {

        // preview is sent only when the article carries a preview value.
        Map<String, String> params = new HashMap<>();
        params.put("article_id", String.valueOf(article.getId()));
        if (!TextUtils.isEmpty(article.getPreview())) {
            params.put("preview", article.getPreview());
        }

        DataInvokeUtil.lanmeLorApi.getArticleContent(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A response whose state is false is silently ignored. A true state without a data
                // object shows the load-failure toast. Otherwise the content HTML is rendered, and
                // non-calendar pages also get setQuickData.
                if (jsonObject.optBoolean("state")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        FunKt.toast(getContext(), "内容加载失败");
                        return;
                    }
                    String html = data.optString("content");
                    showHTMLData(html);
                    if (!isCalendar) {
                        setQuickData();
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                FunKt.toast(getContext(), "内容加载失败");
            }
        });
    }

    protected void setNewsInfo() {
        // Sets up the weather view, copies the server's cancelSupport flag onto the article, and
        // falls back to the app name when the article has no refer name.
        MagazineDetailKitKt.initWeatherView(this);
        article.setIsSupport(serverInfo.cancelSupport);
        if (TextUtils.isEmpty(article.getReferName())) {
            article.setReferName(getResources().getString(R.string.app_name));
        }
    }

    private boolean needSupport() {
        // True only when the article's tagsflag is 1 and the server enables support with a
        // positive value.
        return article.getTagsflag() == 1 && serverInfo.getOtherFunction() != null
                && serverInfo.getOtherFunction().getSupport() > 0;
    }

    /**
     * 是否青海样式
     */

    private boolean isQingHaiStyle() {
        // True only when the custom columns mark the style with "1" and the article has no spider.
        CustomColumns columns = article.getCustomColumns();
        return columns != null &&
                "1".equals(columns.getIsQinghaiStyle()) &&
                article.getSpider() == null;
    }

    protected void setMediaContent() {
        Log.e("ACVCC", "setMediaContent " + isFromeVod + "   " + webViewInsertHandle.haveVideoArray(article) + "   " + TextUtils.isEmpty(article.getVideo()));
        // The top player is set up only when the page was not opened from VOD, the handle found no
        // inline video array and the article has video JSON. The ad request with type 1 follows.
        if (!isFromeVod && !webViewInsertHandle.haveVideoArray(article) && !TextUtils.isEmpty(article.getVideo())) {
            initVideoInfo();
            getVideoAd4(1);
        }
    }

    protected boolean isOtherAdded = false;

    private void addintegral() {
        startAddIntegralCounter();
    }


    private void startAddIntegralCounter() {
        // The counter is tied to this fragment. When it times out, points are awarded for the
        // article with code 2 and a study flag of "1" or "0" taken from its movie data.
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (article == null) {
                    return;
                }
                Addintegral.addintegral(getActivity().getApplicationContext(), article.getId(), 2, "1".equals(article.getMovie().getIsStudyContent()) ? "1" : "0", article);
            }
        });
    }


    private void initMPScanner() {


    }


    /**
     * 分享条目点击
     */
    @ShareComponent.AdapterViewItemClicked
    public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId, ShareGridItem pItem) {
        Log.i("111", "@ShareComponent.AdapterViewItemClicked onItemClick" + pParent + "view " + pView + "position " + pPosition + "id " + pId);
        // The tapped item's label picks the share action, which is carried out for the current
        // article and catalog.
        ShareGridClickUtil.ShareGridClickHandle(pItem.label, article, catalogItem, getActivity());
    }

    @Override
    public void fault(Object data) {

        if (getActivity() != null && (!requireActivity().isFinishing()) && (!requireActivity().isDestroyed())) {

        } else {
            return;
        }

        // After the activity check, the loading state view is always closed, even when data is
        // null.
        Log.w(TAG, "fault" + data);

        closeActivityStateView();
        if (data != null) {
            ArticleItemReciver articleData = (ArticleItemReciver) data;
            // For code "3002" a toast is shown and the activity finishes one second later. The
            // finish is posted on the WebView and checks again that the activity still exists. For
            // any other code the server message is shown as a toast. The cast assumes an
            // ArticleItemReciver.
            if ("3002".equals(articleData.code)) {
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
                FunKt.toast(getContext(), articleData.message);
            }
        }

    }

    // 返回的HTML数据
    private String orginHTMLData;
    /**
     * Parsing job started by showHTMLData; onDestroy cancels it if it is still active.
     */
    private Job job;

    /**
     * 显示HTML文章
     *
     * @param pHTMLData
     */
    public void showHTMLData(String pHTMLData) {
        // 保存html数据
        orginHTMLData = pHTMLData;
        // JavaScript and DOM storage are enabled here, before parsing starts, so the bridges from
        // addJavaScript can be called from the rendered page. These settings are applied again
        // each time the page is shown.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();

        // The HTML is rendered by MagazineDetailKitKt.parseHtml, and the returned job replaces the
        // stored reference.
        job = MagazineDetailKitKt.parseHtml(this, pHTMLData);
    }

    /**
     * Read by openImgAlbum to build the gallery, and cleared in onDestroy.
     */
    protected ArrayList<JSImgItem> webImages = new ArrayList<>();

    /**
     * Called by page scripts through the fragment's bridges, and not on the UI thread, which is
     * why it opens the gallery through runOnUiThread. Every collected image becomes one entry of a
     * type-2 gallery article that copies the title, spider, hit count, date and author. width,
     * height and length are not used. A non-numeric imgIndex throws NumberFormatException, and an
     * index past the array throws JSONException back to the caller.
     */
    @JavascriptInterface
    public void openImgAlbum(int width, int height, int length, int index, String imgIndex) throws JSONException {

        if (webImages.size() > 0 && getActivity() != null) {
            JSONArray imgArray = new JSONArray();
            int i = 0;
            for (JSImgItem imgItem : webImages) {
                imgArray.put(i, imgItem.toJsonObject());
                i++;
            }

            final ArticleItem imgArticle = new ArticleItem();
            imgArticle.setTitle(article.getTitle());
            imgArticle.setImage(imgArray.toString());
            imgArticle.setType(2);
            imgArticle.setSpider(article.getSpider());
            imgArticle.setHitCount_format(article.getHitCount_format());
            imgArticle.setPublishdate_format(article.getPublishdate_format());
            imgArticle.setAuthor(article.getAuthor());
            imgArticle.setLocalShareType(-1);
            imgArticle.setLocalSpinder(false);

            // When the tapped image has the hasATag flag, the gallery is not opened.
            boolean hasaTag = imgArray.getJSONObject(Integer.parseInt(imgIndex)).optBoolean("hasATag");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || hasaTag) {
                        return;
                    }
                    NewsItemClickUtils.OpenItemNewsHandle(getActivity(), 2, imgArticle, catalogItem, imgIndex);
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WebBrowser gets every activity result this fragment receives.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook that subclasses can override to change the web background.
     */
    public void setMicroLiveWebBackGround() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the receiver last saw power connected and the top player exists, the handle is only
        // marked as a hand-mode pause, so onResume will not resume it. Otherwise the flag is
        // cleared and the handle is paused. Resetting the receiver state afterwards means the next
        // pause depends only on power events received after this point.
        if (Intent.ACTION_POWER_CONNECTED.equals(powerStateReciver.getState())) {
            if (mVideoPlayer != null) {
                if (webViewInsertHandle != null) {
                    webViewInsertHandle.setIsHandModePause(true);
                }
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
        // The location refresh flag is cleared before the request is made, so it triggers at most
        // one request. When a location arrives and the activity is still alive, the weather is
        // fetched again.
        boolean refreshMap = MMKV.defaultMMKV().getBoolean("REFRESH_LOCATION", false);
        if (refreshMap) {
            MMKV.defaultMMKV().putBoolean("REFRESH_LOCATION", false);
            PermissionUtil.INSTANCE.getLocation(requireContext(), new ILocation() {
                @Override
                public void onLocation(@Nullable BDLocation location) {
                    if (getActivity() != null && !getActivity().isFinishing() && (!getActivity().isDestroyed())) {

                    } else {
                        return;
                    }
                    if (weatherSetter != null) {
                        weatherSetter.getWeather();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

        collectionController.checkCollection();

        // A reload is needed only in vote mode, with HTML already loaded and a logged-in user. The
        // page is then rebuilt with a fresh handle, blanked and rendered from the saved HTML,
        // instead of resuming the old handle.
        boolean reflesh = isVoteMode && !TextUtils.isEmpty(orginHTMLData) && UserInfo.isLogin(getActivity());
        if (!reflesh) {
            if (webViewInsertHandle != null) {
                if (!webViewInsertHandle.isHandModePause()) {
                    webViewInsertHandle.onResume();
                }
            }
        }

        if (reflesh) {
            if (webViewInsertHandle != null) {
                webViewInsertHandle.destory();
                webViewInsertHandle = null;
                webViewInsertHandle = new WebViewInsertHandle(getActivity(), article, catalogItem, mWebView);
            }

            mWebView.loadUrl("about:blank");
            showHTMLData(orginHTMLData);
        }
    }

    /**
     * Removes only the group-image and iframe bridges, and ignores any exception. The other bridge
     * names stay registered.
     */
    public void clearWebView() {
        if (mWebView != null) {
            try {
                mWebView.removeJavascriptInterface(Js2GroupImage);
                mWebView.removeJavascriptInterface(ANDROID_IFRAME);
            } catch (Exception exception) {

            }
        }
    }

    private CancelUtils cancelUtils;

    /**
     * The canceller is created on demand. After onDestroy sets it to null, a late subscription
     * would create a new one that nothing cancels.
     */
    private void addDisposable(Disposable d) {
        if (cancelUtils == null) {
            cancelUtils = new CancelUtils();
        }
        cancelUtils.addDisposable(d);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup order: the exposure task, the running threads, the spider view, network
        // subscriptions and pending history messages go first, so none of them touch views after
        // this point. interrupt only sets a flag on each live thread, and a thread that does not
        // check it runs to the end.
        if (container != null) {
            container.removeCallbacks(exposureTask);
        }

        isDispose = true;
        if (!threadList.isEmpty()) {
            for (Thread item : threadList) {
                if (item.isAlive()) {
                    item.interrupt();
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

        // Everything in this block shares one empty catch, so an exception in one step skips the
        // remaining steps of the block.
        try {
            if (handler != null) {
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
            webImages.clear();
            if (article != null) {
                article.setContent(null);
            }
        } catch (Exception e) {
        }

        // Unregistering is wrapped on its own because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        try {
            getActivity().unregisterReceiver(powerStateReciver);
        } catch (Exception e) {

        }
        if (mVideoPlayer != null) {
            mVideoPlayer.release();

        }
        // The handle is normally null by now. This second destroy runs only when the earlier block
        // threw before it reached its own destroy.
        if (webViewInsertHandle != null) {
            webViewInsertHandle.destory();
            webViewInsertHandle = null;
        }
    }

    protected void intoLogin(final Activity pActivity) {
        // Posted to the activity's UI thread and checked again there, because the activity may
        // have finished before the runnable runs. The request source is set before the login page
        // opens.
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && (!getActivity().isFinishing()) && (!getActivity().isDestroyed())) {

                } else {
                    return;
                }
                LoginUtils.request_source = "杂志详情";
                LoginUtils.invokeLogin(pActivity);
            }
        });
    }

    public void reciveReadsCount(ReadDataReciver data) {

        if (getActivity() != null && (!getActivity().isFinishing()) && (!getActivity().isDestroyed())) {

        } else {
            return;
        }

        // Read analytics are reported with the virtual increment whether or not the response
        // succeeded. Only a successful one sets readResponsed and shows the read count.
        if (data.state) {

            readResponsed = true;
            AnalysisUtils.readsAnalysis(getActivity(), article, data.virtualIncrement);
            MagazineDetailKitKt.setNormalReadNumber(this, data.reads);
        } else {
            AnalysisUtils.readsAnalysis(getActivity(), article, data.virtualIncrement);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(LoginEvent sEvent) {
        if (getActivity() != null && (!getActivity().isFinishing()) && (!getActivity().isDestroyed())) {

        } else {
            return;
        }
        if (UserInfo.getUserInfo(requireActivity()).isLogin()) {
            if (spiderView != null) {
                spiderView.checkIsAttention();
            }
        }
    }

    @JavascriptInterface
    public void setIFrameHeight(final int height, String sourceUrl) {
        final String jsCode;
        if (iframe_vote_releationship.containsKey(sourceUrl)) {
            if (getActivity() == null) {
                return;
            }
            jsCode = "javascript:document.getElementById('" + iframe_vote_releationship.get(sourceUrl) + "').height=" + height + ";";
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

    @JavascriptInterface
    public String getXinZhiToken() {
        return AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.xinzhi_token;
    }

    /**
     * Shows the host activity's state view with the given message, passing false as the second
     * flag, and only when the host is a MagazineDetailActivity.
     */
    private void showActivityStateView(String message) {
        MagazineDetailActivity activity = MagazineDetailKitKt.detailActivity(this);
        if (activity != null) {
            activity.showStateView(message, false);
        }
    }

    /**
     * Closes the state view on the host activity, or else on a parent calendar fragment. With
     * neither present, nothing happens.
     */
    protected void closeActivityStateView() {
        MagazineDetailActivity activity = MagazineDetailKitKt.detailActivity(this);
        if (activity != null) {
            activity.closeStateView();
        } else if (getParentFragment() != null && getParentFragment() instanceof MilitaryCalendarFragment) {
            ((MilitaryCalendarFragment) getParentFragment()).closeStateView();
        }
    }

    /**
     * After a purchase, the paid audio and video arrays are written into the article's original
     * JSON and then scanned again by the handle. JSON errors are only printed.
     */
    public void updateBuyContent(PaidMetas paidMetas) {
        try {
            if (article != null) {
                article.orginDataObject.put("audio_arr", new JSONArray(paidMetas.getAudio()));
                article.orginDataObject.put("video_arr", new JSONArray(paidMetas.getVideo()));
                webViewInsertHandle.haveAudioArray(article);
                webViewInsertHandle.haveVideoArray(article);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 延迟一秒执行曝光上报
     */
    public void runTask() {
        // Removing the pending task before posting it again makes this a debounce: during
        // continuous scrolling the report keeps moving back and fires only one second after the
        // last scroll event.
        if (container != null) {
            container.removeCallbacks(exposureTask);
            container.postDelayed(exposureTask, 1000);
        }
    }


    /**
     * Empty hook that subclasses can override.
     */
    public void refreshSupport() {
    }

    /**
     * The type field says which ad request is in flight. A successful response is only logged. A
     * failed type 1 request retries as type 3, a failed type 3 request closes the state view, and
     * any other type does nothing.
     */
    class VideoAdDataCallBack implements DataInvokeCallBack<AdDataInvoker.AdDataReciver> {
        public int type;

        @Override
        public void success(AdDataInvoker.AdDataReciver mData) {
            if (getActivity() != null && (!requireActivity().isFinishing()) && (!requireActivity().isDestroyed())) {
                Log.w(TAG, "ad success");
            }
        }

        @Override
        public void fault(Object errorData) {
            if (getActivity() != null && (!requireActivity().isFinishing()) && (!requireActivity().isDestroyed())) {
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

    /**
     * Downloads the long-pressed image to the external Download folder and returns its path, or an
     * empty string on any failure. The file is named from the tenant id, the current time in
     * milliseconds and a temporary .imgtype extension. onPostExecute passes the path to
     * scanFromUri, so every saved image is also scanned for a QR code.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (getActivity() != null && (!requireActivity().isFinishing()) && (!requireActivity().isDestroyed())) {

            } else {
                // If the activity is gone, an empty path is returned, which scanFromUri ignores.
                return "";
            }
            FileOutputStream fos = null;
            InputStream is = null;
            String savedPath = "";
            try {
                String rootPath = Environment.getExternalStorageDirectory().toString();
                File directory = new File(rootPath + "/Download");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(rootPath + "/Download/" + getResources().getString(R.string.tenantid) + "_" + new Date().getTime() + ".imgtype");
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The connect timeout is 20 seconds, and only an HTTP 200 response is written to
                // disk.
                conn.setConnectTimeout(20000);
                conn.setDoInput(true);
                conn.connect();
                Log.e("", "==dow== " + conn.getResponseCode());
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024 * 4];
                    int len = -1;

                    fos = new FileOutputStream(file);
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                    fos.close();
                    String filePath = file.getAbsolutePath();
                    // The extension is chosen from the file's detected content. GIF, JPEG, PNG and
                    // BMP get .gif, .jpg, .png or .bmp; any other type keeps the .imgtype name.
                    FileFormatUtils.FileType ft = FileFormatUtils.getType(filePath);
                    if (ft == FileFormatUtils.FileType.GIF) {
                        filePath = filePath.replace(".imgtype", ".gif");
                    } else if (ft == FileFormatUtils.FileType.JPEG) {
                        filePath = filePath.replace(".imgtype", ".jpg");
                    } else if (ft == FileFormatUtils.FileType.PNG) {
                        filePath = filePath.replace(".imgtype", ".png");
                    } else if (ft == FileFormatUtils.FileType.BMP) {
                        filePath = filePath.replace(".imgtype", ".bmp");
                    }
                    // renamedFile is set here so onScanResult can delete this file later. The file
                    // is then added to the media store.
                    renamedFile = new File(filePath);
                    file.renameTo(renamedFile);
                    String result = getResources().getString(R.string.image_besaved);

                    Utility.insertIntoMediaStore(getContext(), false, renamedFile, renamedFile.lastModified());
                    savedPath = renamedFile.getAbsolutePath();
                } else {
                    String result = getResources().getString(R.string.image_save_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures show a toast on the UI thread, and the empty savedPath is returned.
                String result = getResources().getString(R.string.image_save_failed);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> ToastUtil.show(activity, result));
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return savedPath;
        }

        @Override
        protected void onPostExecute(String result) {
            // The scan is skipped when the activity has gone away while the download ran.
            if (getActivity() != null && (!requireActivity().isFinishing()) && (!requireActivity().isDestroyed())) {

            } else {
                return;
            }

            scanFromUri(result);
        }
    }

}
