/*
 * Shows a web page for a news article or plain link inside a WebView fragment, and keeps the
 * article's title, share data, bottom bar and reading statistics in step with that page. onCreate
 * reads the page URL, catalog and article either from a data URI or from intent extras. It then
 * either loads the page at once or first fetches article details, and DetialCallBack picks the
 * final URL for initPage. The nested MyWebViewFragment intercepts every in-page navigation and
 * reports title and page events back as local broadcasts; myReceiver handles them, after onCreate
 * registers it and until onDestroy unregisters it. For some articles a once-per-second handler
 * counts reading time, keeps it in MMKV between visits, and calls Addintegral once a configured
 * duration is reached.
 */
package com.fenralia.app.newsmodule.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.model.utils.WebViewUtils;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.model.view.WebBrowserX;
import com.fenralia.app.nav2.utils.DateUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.webview.WebViewFragment;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.WebViewLinkCMSNewsHandle;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomeTab;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.util.OfflineWebUtil;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebView;
import com.utils.UriTool;
import com.lanmelor.details.MediaAuthorDetailActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import okhttp3.HttpUrl;

import org.xutils.common.util.MD5;

public class WebViewPageActivity extends StyleSetActivity {

    /**
     * Request code that every start overload passes to startActivityForResult; onActivityResult
     * here only calls super.
     */
    public static final int REQUEST = 0x11;
    /**
     * Set by initPage, and removed synchronously in finish so the web fragment goes away before
     * the activity finishes.
     */
    WebViewFragment fragment;

    private TextView mStepText;
    /**
     * Defaults to 2 and is overridden by the "tag" query parameter or the "tag" int extra. It goes
     * into the fragment bundle and into the delayed-login checks in shouldOverrideUrlLoading.
     */
    protected int tokenTag = 2;

    /**
     * Static copy of the latest instance's catalogItem, because the static nested fragment has no
     * outer instance and reads it when calling handleCMSNews; a second instance overwrites it.
     */
    static CatalogItem catalogItem2;
    /**
     * Filled only on the extras path, and forwarded to the fragment by initPage when non-empty.
     */
    String newsType;

    /**
     * Read from the "LinkType" extra (0 if absent); setShareTitleUrl applies share title and image
     * only when it equals 100862.
     */
    protected int linkType = 0;

    /**
     * Static, so it outlives one instance; onCreate replaces it with the "fromUserCenter" extra
     * (false if absent), so a value set through setFromUserCenter only matters until the next
     * onCreate.
     */
    private static boolean fromUserCenter;

    public static void setFromUserCenter(boolean fromUserCenter) {
        WebViewPageActivity.fromUserCenter = fromUserCenter;
    }

    /**
     * @param title
     * @param url
     */
    public static void start(String title, String url, Activity context) {

        // Same as the full overload with isTencentAct and share both false.
        start(title, url, context, false, false);
    }

    /**
     * @param title
     * @param url
     */
    public static void start(String title, String url, Activity context, boolean isTencentAct, boolean share) {

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("title", title);
        builder.appendQueryParameter("url", url);

        Intent intent = new Intent();
        //创建新的ArticleItem
        ArticleItem articleItem = new ArticleItem();
        articleItem.setTitle(title);
        articleItem.setUrl(url);
        intent.putExtra("data", articleItem);
        intent.setData(builder.build());
        intent.putExtra("isTencentAct", isTencentAct);
        intent.putExtra("share", share);
        intent.setClass(context, WebViewPageActivity.class);
        context.startActivityForResult(intent, WebViewPageActivity.REQUEST);
    }

    /**
     * 传递参数
     *
     * @param title
     * @param url
     * @param articleId
     */
    public static void start(String title, String url, Long articleId, Activity context, boolean isTencentAct, boolean share) {
        // No data URI is set, so onCreate takes the extras branch and uses this ArticleItem with
        // its id; a positive id leads to a detail fetch before the page loads.
        Intent intent = new Intent();
        //创建新的ArticleItem
        ArticleItem articleItem = new ArticleItem();
        articleItem.setTitle(title);
        articleItem.setUrl(url);
        articleItem.setId(articleId);
        intent.putExtra("data", articleItem);
        intent.putExtra("isTencentAct", isTencentAct);
        intent.putExtra("share", share);
        intent.setClass(context, WebViewPageActivity.class);
        context.startActivityForResult(intent, WebViewPageActivity.REQUEST);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_link_webview;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Set by checkNative for linkType=earthMap. Because checkNative runs before initShare in
     * onCreate, initShare copies the flag onto the article.
     */
    boolean isGlobal24 = false;

    /**
     * Fields are filled before super.onCreate so that the base creation already has argUrl,
     * catalogItem and articleItem. Later steps dereference articleItem without a null check, so
     * either branch must leave it non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        broccoli = Utility.findViewById(this.mRootView, com.fenralia.app.newsmodule.R.id.broccoli);
        // A data URI means a deep link or the URI-building start overload; otherwise everything
        // comes from extras.
        Uri link = getIntent().getData();
        fromUserCenter = getIntent().getBooleanExtra("fromUserCenter", false);
        if (link != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, link);
            String articleId = link.getQueryParameter("articleid");
            String title = link.getQueryParameter("title");
            String cname = link.getQueryParameter("cname");
            String tag = link.getQueryParameter("tag");

            String linkUrl = link.getQueryParameter("url");
            try {
                String url = link.toString();
                Log.w("APPTAG", "gettui:" + url);
                String schemeStr = "gwa" + getPackageName().replaceAll("\\.", "") + "://browser?url=";
                if (url.contains(schemeStr)) {
                    url = url.replace(schemeStr, "");
                    linkUrl =  URLDecoder.decode(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            argUrl = linkUrl;

            catalogItem = new CatalogItem();
            catalogItem.setCatname(cname);

            articleItem = new ArticleItem();

            // One try covers all parsing, so a non-numeric articleid throws before "tag" is read:
            // the id stays unset, tokenTag stays 2, and the exception is swallowed.
            try {
                articleItem.setTitle(title);
                if (!TextUtils.isEmpty(articleId)) {
                    articleItem.setId(Long.valueOf(articleId));
                }

                if (!TextUtils.isEmpty(tag)) {
                    tokenTag = Integer.valueOf(tag);
                }
            } catch (Exception e) {

            }
        } else {
            Intent intent = getIntent();
            newsType = intent.getStringExtra("newsType");

            this.argUrl = intent.getStringExtra("url");
            tokenTag = intent.getIntExtra("tag", 2);

            catalogItem = intent.getParcelableExtra("catalog");
            articleItem = intent.getParcelableExtra("data");

            // Without a "data" extra the article is rebuilt from the intent itself.
            if (articleItem == null) {

                articleItem = ArticleItem.praseIntentDataToArticleItem(intent, 4);
            }
        }

        // Published to the static field for MyWebViewFragment's use.
        CatalogItem catalogItem1 = catalogItem;
        catalogItem2 = catalogItem1;

        linkType = getIntent().getIntExtra("LinkType", 0);

        isVrUrl = true;
        super.onCreate(savedInstanceState);
        // Pushes the content below the status bar by its height; getFitSystemWindow returns false
        // below.
        if (mRootView != null)
            mRootView.setPadding(0, getStatusbar_height(), 0, 0);

        // These four types, or an id of 0 or less, load argUrl at once. Any other article is
        // fetched by id first, and DetialCallBack later calls initPage with the server URL or with
        // argUrl.
        if (articleItem.getType() == 8 || articleItem.getType() == 100862 || articleItem.getType() == 100861 || articleItem.getType() == 42 || articleItem.getId() <= 0) {
            initPage(argUrl);
            refreshBottomStyle(articleItem, 1);
        } else {
            try {
                detialCallBack = new DetialCallBack();
                NewsDetailInvoker invoker = new NewsDetailInvoker(detialCallBack);
                // An empty catalog id is sent when no catalog was passed.
                String catId = catalogItem != null ? catalogItem.getCatid() : "";
                invoker.getArticleById(articleItem.getId() + "", catId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after loading has started; for an author link it opens the author page and finishes
        // this activity.
        checkNative(argUrl);

        // initShare needs articleItem and the isGlobal24 flag that checkNative has just set.
        initShare();

        initView();

        // Registers myReceiver for the fragment's ACTION and TITLEACTION broadcasts; onDestroy
        // unregisters it.
        regisBrodCast();

        // Read statistics and share parameters from the URL are taken here only for non-link
        // articles that are not from a component; link articles get their read count in
        // DetialCallBack.
        if (articleItem != null && !articleItem.isLinkNews() && articleItem.getFromComponent() != 1) {
            readStatus();
            getAppLinkUrlCustomParam(articleItem.getUrl());
        }

        showPageTransition();
        // Starts the reading timer only for type 42 when a user is logged in, because the saved
        // time is stored under the user's id.
        if(articleItem.getType() == 42 && UserInfo.isLogin(this)) {
            judgeInteval();
        }
    }
    /**
     * openInteval and timeInteval come from the integral config; time holds the seconds counted
     * today and is shared by judgeInteval, the handler and onDestroy.
     */
    boolean openInteval = false;
    int  timeInteval = 0;
    int time = 0;
    /**
     * Enables the timer only when enableList1 contains 45, taking the required seconds from
     * book_least_duration_1. The saved value has the form "date_seconds" under "Magazine_Time"
     * plus the user id. With a required 60 and a saved "D_40" for today, counting resumes at 40
     * and awards after 20 more ticks. A saved value from another day is deleted and counting
     * restarts from 0.
     */
    private void judgeInteval(){
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        if(config != null && config.enableList1 != null && config.enableList1.size() != 0){
            for (int i = 0; i < config.enableList1.size(); i ++){
                if(config.enableList1.get(i) == 45){
                    openInteval = true;
                    timeInteval = config.book_least_duration_1;
                }
            }
        }
        // An empty default means nothing has been saved for this user.
        String timeInfo = MMKV.defaultMMKV().getString("Magazine_Time" + UserInfo.getUserInfo(this).getUserid(), "");
        if(openInteval && !TextUtils.isEmpty(timeInfo)){
            String[] spt = timeInfo.split("_");
            time = Integer.parseInt(spt[1]);
            if(spt[0].equals(DateUtils.getDate())){
                // Today's saved seconds already reach the target, so no timer starts and no second
                // award is made the same day.
                if(time >= timeInteval){
                    return;
                }
            }else{
                time = 0;
                MMKV.defaultMMKV().remove("Magazine_Time" + UserInfo.getUserInfo(this).getUserid());
            }
        }
        // The first tick is sent one second from now.
        if(openInteval && time < timeInteval) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
    /**
     * A no-argument Handler is bound to the looper of the thread that creates the activity. Each
     * tick adds one second and reschedules until time reaches timeInteval, then awards once and
     * stops. With timeInteval 3 and time 0, the ticks give 1 and 2, then 3 awards.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                time ++;
                if(time < timeInteval){
                    handler.sendEmptyMessageDelayed(0, 1000);
                }else{
                    Addintegral.addintegral(WebViewPageActivity.this, 45, articleItem);
                    return;
                }
            }
        }
    };
    IntegralConfig config;
    /**
     * Uses the article title, or else real_title, as the page title. The more icon is hidden when
     * the news-detail config has neither a collection_button nor a share_button entry.
     */
    private void initView(){

        if (articleItem != null) {

            if (articleItem.getTitle() != null && !articleItem.getTitle().isEmpty()) {
                setTitle(articleItem.getTitle());
            } else if (articleItem.getReal_title() != null && !articleItem.getReal_title().isEmpty()) {
                setTitle(articleItem.getReal_title());
            }

            if (articleItem.getShare_title() != null && !articleItem.getShare_title().isEmpty()) {
                setTitle(articleItem.getTitle());
            }
        }
        LinkedHashSet<String> linkedHashSet = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
        if (!linkedHashSet.contains("collection_button") && !linkedHashSet.contains("share_button")) {
            hideMoreIcon();
        }
    }

    /**
     * Also called from shouldOverrideUrlLoading for each navigation, so a link inside the page can
     * close this activity. An author link needs both dyuserid and appfactory_type=spider. After
     * finish() the method still goes on to the earthMap check. isGlobal24 is only ever set to true
     * here, never cleared.
     */
    public void checkNative(String url) {
        /*处理打开本地自媒体页的跳转*/
        Map<String, String> urlParms = WebViewUtils.getUrlParms(url);
        if (urlParms.containsKey("dyuserid") &&
                urlParms.containsKey("appfactory_type") && urlParms.get("appfactory_type").equals("spider")) {
            MediaAuthorDetailActivity.start(WebViewPageActivity.this, urlParms.get("dyuserid"));

            finish();
        }

        if (urlParms.containsKey("linkType") && "earthMap".equals(urlParms.get("linkType"))) {
            this.isGlobal24 = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        collectionController.isVrUrl = true;
        collectionController.checkCollection();
    }


    /**
     * Gives the id used for the read count. An id of 0 with a URL gives the MD5 of the URL, any
     * other id gives its decimal text (id 57 gives "57"), and a null article gives "0".
     */
    private String convertappfacSourceId(ArticleItem articleItem) {
        if (articleItem != null) {
            if (articleItem.getId() == 0 && !TextUtils.isEmpty(articleItem.getUrl())) {
                return MD5.md5(articleItem.getUrl());
            } else {
                return articleItem.getId() + "";
            }
        }

        return "0";
    }

    /**
     * Sends the read count and only logs success or fault; nothing depends on the result.
     */
    private void addReads(String article_id) {
        ReadStatusInvoker invoker = new ReadStatusInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
            @Override
            public void success(BaseMessageReciver baseMessageReciver) {
                Log.w(TAG, "readStatusInvoker  article_id  " + article_id + "success");
            }

            @Override
            public void fault(Object o) {
                Log.w(TAG, "readStatusInvoker  article_id  " + article_id + "fault");
            }
        });

        invoker.readStatistics(article_id, 1, 0);
    }

    /**
     * Handles the two local broadcasts from the web fragment: ACTION reapplies share settings and
     * the more button, and TITLEACTION takes a new page title.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WebViewFragment.ACTION)) {
                boolean share = getIntent().getBooleanExtra("share", false);
                showShareWithConfig(share);

                setShareTitleUrl();

                LinkedHashSet<String> linkedHashSet = AppFactoryGlobalConfig.getAppServerConfigInfo(WebViewPageActivity.this).getNewsDetailConfig().getLinkedHashSet();

                // Type 4 follows the article's own is_share (1 shows the button), whatever the
                // share extra says. Other types show it only when the share extra is true and the
                // config has a collection or share button.
                if (articleItem.getType() == 4) {

                    if (articleItem.is_share == 1) {
                        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
                    } else {
                        mTitlebar_MoreContainer.setVisibility(View.GONE);
                    }
                } else if (share && (linkedHashSet.contains("collection_button")
                        || linkedHashSet.contains("share_button"))) {

                    mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
                } else {
                    mTitlebar_MoreContainer.setVisibility(View.GONE);
                }

            } else if (intent.getAction().equals(WebViewFragment.TITLEACTION)) {

                // The title goes to the catalog name and the title bar. It replaces the article
                // title unless getAppLinkUrlCustomParam marked that title as custom.
                String title = intent.getStringExtra("title");
                if (catalogItem != null) {
                    catalogItem.setCatname(title);
                }

                if (articleItem != null && !articleItem.isCustomTitileFlag) {
                    articleItem.setTitle(title);
                }
                setTitle(title);
            }
        }
    };
    private View broccoli;
    protected NewsDetailInvoker newsDetailInvoker;
    ReadStatusInvoker readStatusInvoker;

    /**
     * LocalBroadcastManager delivers only within this process.
     */
    private void regisBrodCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WebViewFragment.ACTION);
        filter.addAction(WebViewFragment.TITLEACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);
    }

    protected DetialCallBack detialCallBack;

    /**
     * Stops pending ticks first so the count is final, then saves "date_seconds", for example
     * "D_25" after 25 seconds. Because judgeInteval loaded today's earlier value into time, the
     * saved total includes earlier visits. The receiver is unregistered before super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        handler.removeCallbacksAndMessages(null);
        if(time > 0) {
            MMKV.defaultMMKV().putString("Magazine_Time" + UserInfo.getUserInfo(this).getUserid(),
                    DateUtils.getDate() + "_" + time);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Base 1 uses the catalog name, base 2 the article title (type 115 gets a fixed string
     * instead), and base 3 a blank title; any other base leaves the title unchanged.
     */
    protected void setNewsTitle() {
        int base = serverAppConfigInfo.getBase();

        if (base == 1) {
            setTitle(catalogItem != null ? catalogItem.getCatname() : "");
        } else if (base == 2) {
            setTitle(articleItem != null ? articleItem.getType() == 115 ? "积分商城" : articleItem.getTitle() : "");
        } else if (base == 3) {
            setTitle("");
        }
    }

    /**
     * Starts the reading-award counter only for link articles other than type 100861 whose content
     * is not "95599" and whose movie has a non-null isStudyContent.
     */
    protected void addIntegral() {
        if (articleItem != null && articleItem.isLinkNews() && articleItem.getType() != 100861 && !"95599".equals(articleItem.getContent())) {

            if (articleItem.getMovie() != null && articleItem.getMovie().getIsStudyContent() != null) {
                startAddIntegralCounter();
            }
        }
    }

    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) return;
                // Passes "1" only when isStudyContent is exactly "1"; any other value, such as
                // "2", gives "0".
                Addintegral.addintegral(WebViewPageActivity.this, articleItem.getId(), 2, !"1".equals(articleItem.getMovie().getIsStudyContent()) ? "0" : "1", articleItem);
            }
        });
    }

    /**
     * The start time is set in DetialCallBack only when the fetched id matches the current
     * article; finish checks it for a value above 0.
     */
    long mTyReportStartTime = 0;
    long mTyReportEndTime = 0;

    /**
     * Also reached from checkNative and from the title-bar back handler.
     */
    @Override
    public void finish() {
        if(articleItem != null) {
            if (mTyReportStartTime > 0) {
                mTyReportEndTime = System.currentTimeMillis();
                View infoBar = findViewById(com.fenralia.app.newsmodule.R.id.anchor_view);
                Rect rect = new Rect();
                infoBar.getGlobalVisibleRect(rect);
            }
        }
        // The read invoker is destroyed and the field cleared so no callback touches this activity
        // later.
        if (null != readStatusInvoker) {
            readStatusInvoker.destory();
        }

        readStatusInvoker = null;

        // The fragment is removed synchronously, with state loss allowed because finish may run
        // after state was saved.
        try {
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commitNowAllowingStateLoss();
            }

        } catch (Exception e) {

        } finally {
            // In finally, so the activity finishes even if removing the fragment throws.
            super.finish();
        }
    }

    @Override
    protected boolean needLoadTopSecondBgSkin() {
        return super.subClassgetNeedTopSecondBgSkin();
    }

    /**
     * Type 8 uses the topic bar, and a null article or a link article uses the link bar; null is
     * returned otherwise.
     */
    @Override
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {

        if (articleItem != null && articleItem.getType() == 8) {
            return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getTopicNewsBar();
        } else if (articleItem == null || (articleItem != null && articleItem.isLinkNews())) {
            return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getLinkNewsBar();
        } else {
            return null;
        }
    }


    /**
     * The "share" extra (default false) drives the share setup; articleItem must be non-null here.
     */
    protected void initShare() {

        boolean share = getIntent().getBooleanExtra("share", false);
        showShareWithConfig(share);

        setShareTitleUrl();

        articleItem.isGlobal24 = isGlobal24;
        shareWrap.setShowFunction(true);
        shareWrap.init(articleItem, catalogItem);
    }

    /**
     * Page URL from the data URI or the "url" extra; DetialCallBack falls back to it whenever the
     * fetch gives no usable URL.
     */
    String argUrl;

    /**
     * Static, so it keeps the activity only through setActivity and clears it in onDestroy;
     * callbacks check it for null before use.
     */
    public static class MyWebViewFragment extends WebViewFragment {

        WebViewPageActivity activity;

        public String getUrl() {
            return mWebBrowser.getUrl();
        }

        boolean firstPage = true;

        /**
         * Any other Activity type leaves the reference null; returns this so it can be chained
         * after construction.
         */
        public MyWebViewFragment setActivity(Activity activity) {
            if (activity instanceof WebViewPageActivity) {
                this.activity = (WebViewPageActivity) activity;
            }
            return this;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            activity = null;
        }

        /**
         * Set when this fragment loads a navigated URL itself. The next onSetTitle uses it to send
         * at most one TITLEACTION broadcast, then clears it.
         */
        boolean isLoadUrlRecive = false;

        /**
         * A non-blank "title" extra wins over the page title for the activity bar. Once in-app
         * loads have started, page titles go to the bar directly. From the second load on, a title
         * that is neither a URL nor contains ".htm" is saved into the article, then possibly
         * broadcast. "index.html" is rejected, "News" is accepted.
         */
        @Override
        protected void onSetTitle(String title) {
            super.onSetTitle(title);
            if (articleItem != null) {

                if (activity.getIntent().getStringExtra("title") != null
                        && !TextUtils.isEmpty(activity.getIntent().getStringExtra("title").trim())) {
                    activity.setTitle(activity.getIntent().getStringExtra("title"));
                } else {
                    articleItem.setTitle(title);
                    activity.setTitle(title);
                }

            }

            if (invokeShouldLoaderUrlTimes > 0) {
                if (!TextUtils.isEmpty(title)) {
                    activity.setTitle(title);
                }
            }

            // Fewer than two fragment-driven loads stop here, so titles from the first page or the
            // first navigation are never broadcast.
            if (invokeShouldLoaderUrlTimes <  2) {

                return;
            }


            if (articleItem != null) {

                if (!TextUtils.isEmpty(title) && !URLUtil.isNetworkUrl(title)) {

                    if (title.toLowerCase().indexOf(".htm") == -1) {

                        if (articleItem != null && (TextUtils.isEmpty(activity.getIntent().getStringExtra("title")))) {
                            articleItem.setTitle(title);
                        }
                    }
                }
            }

            if (!isLoadUrlRecive) {
                return;
            }

            Log.w("APPTAG", "recive title:" + title);
            // Type 8 articles never take a broadcast title unless their content is "APPTAG".
            boolean setFromRealTitle = isLoadUrlRecive && getActivity() != null && articleItem.getType() != 8 &&
                    !TextUtils.isEmpty(title) &&
                    !URLUtil.isNetworkUrl(title) &&
                    title.toLowerCase().indexOf(".htm") == -1;


            if ("APPTAG".equals(articleItem.getContent()) || setFromRealTitle) {
                Intent intent = new Intent(TITLEACTION);
                try {
                    // The title is URL-decoded as UTF-8; a malformed escape throws, and nothing is
                    // sent.
                    intent.putExtra("title", URLDecoder.decode(title, "UTF-8"));
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            isLoadUrlRecive = false;
        }

        int count = 0;

        @Override
        protected void initWebViewClient() {
            super.initWebViewClient();
            if (activity != null) {
                //topbar返回按钮，点击执行此处代码
                activity.topbackHandle = new TopbackHandle() {
                    @Override
                    public void handleBack() {
                        // canGoBackOrForward(-2) needs at least two earlier history entries. With
                        // history A, B, C at C it goes back to B; with only A, B it finishes the
                        // activity instead.
                        if (mWebBrowser != null && mWebBrowser.canGoBackOrForward(-2)) {
                            mWebBrowser.goBack();
                        } else {
                            if (activity != null)
                                activity.finish();
                        }
                    }
                };

                // An int extra of 1 under EXTRA_REFERRER marks the browser as opened from an
                // image-text fragment.
                if (activity.getIntent().getIntExtra(Intent.EXTRA_REFERRER, 0) == 1) {
                    this.mWebBrowser.isFromImgTxtFrg = true;
                }
            }

            mWebBrowser.setWebViewClient(new WebBrowserX.WebClient(getActivity(), mWebBrowser) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    setLoadImageGone();

                    firstPage = false;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                    // Offline resources from OfflineWebUtil take priority; the default loader is
                    // used when none exists or the activity is detached.
                    if (activity != null) {
                        OfflineWebUtil offlineWebUtil = OfflineWebUtil.INSTANCE;
                        WebResourceResponse response = offlineWebUtil.shouldInterceptRequest(activity, request);
                        if (response != null) {

                            return response;
                        }
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                // Always returns true, so the WebView never navigates on its own; every load goes
                // through loadUrl, matchDefaultUrl or another handler. The steps run in this
                // order: save the cookie, return early on checkWeiMeng, check for native targets,
                // normalize the URL, update share data, then dispatch.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    Log.w(TAG, "shouldOverrideUrlLoading  :::::::: " + url);
                    WebBrowser.saveCookie(url, webView.getContext());

                    if(checkWeiMeng(url, webView)){
                        return true;
                    }

                    if (activity != null) {
                        activity.checkNative(url);
                    }
                    // Normalized before share parameters and routing use the URL.
                    url = WebViewUtils.replaceDoubleQuesMark(url);


                    if (activity != null && articleItem != null && articleItem.getFromComponent() != 1) {
                        String trueUrl = afterMgSignUrlOrgin;
                        String trueUrlDecde = "";
                        try {
                            trueUrlDecde = URLDecoder.decode(trueUrl, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();

                            try {
                                trueUrlDecde = URLDecoder.decode(trueUrlDecde.replaceAll("%", "%25"), "utf-8");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        try {
                            URLDecoder.decode(trueUrl, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();

                            try {
                                URLDecoder.decode(trueUrlDecde.replaceAll("%", "%25"), "utf-8");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Re-reads the custom share title, summary and logo from each new URL
                        // while the article is not from a component.
                        activity.getAppLinkUrlCustomParam(url);
                    }

                    // The first call keeps fromComponent as it is. From the next call on, a value
                    // of 1 is reset to 0, so share data updates on the navigation after that.
                    if (!componentFirst && articleItem.getFromComponent() == 1) {
                        articleItem.setFromComponent(0);
                    }
                    componentFirst = false;


                    isComplete = false;


                    Map<String, String> urlParmsString = WebViewUtils.getUrlParms(url);

                    // The query key comes from a string resource; a non-empty value becomes both
                    // the article logo and the share logo.
                    String logoUrl = MyWebViewFragment.this.getResources().getString(R.string.logoUrl);

                    if (urlParmsString != null && urlParmsString.containsKey(logoUrl) && !TextUtils.isEmpty(urlParmsString.get(logoUrl)) && activity != null && activity.articleItem != null) {
                        activity.articleItem.setLogo(urlParmsString.get(logoUrl));

                        if (activity.articleItem.getCustomColumns() != null) {

                            activity.articleItem.getCustomColumns().setShare_logo(urlParmsString.get(logoUrl));
                        }
                    }

                    // URLs not taken by the CMS handler or the SDK check are either loaded here
                    // (network URLs) or passed to matchDefaultUrl.
                    if (!WebViewLinkCMSNewsHandle.handleCMSNews(url, activity, articleItem, catalogItem2)
                            && !SDKNewsItemJump.isMoreFunSDK(activity, url)) {
                        Log.w(TAG, "shouldOverrideUrlLoading not handle jump ");
                        if (URLUtil.isNetworkUrl(url)) {
                            firstPage = false;
                            HashMap<String, String> paramsString = WebViewUtils.getUrlParms(url);
                            // A URL that needs a delayed login is not loaded. The current page URL
                            // is kept for reload when a refresh is also required, login info is
                            // requested, and true is returned early.
                            if (WebViewUtils.judgeDelayLoginParam(getActivity(), activity.tokenTag, paramsString)) {
                                if (WebViewUtils.judgeDelayLoginParamAndRefresh(getActivity(), activity.tokenTag, paramsString)) {
                                    locationUrl = webBrowser.getUrl();
                                }

                                delayLoginTag = true;
                                getLoginInfo();
                                return true;

                            } else {

                                // These feed onSetTitle: the counter lifts its early returns, and
                                // the flag allows the broadcast.
                                invokeShouldLoaderUrlTimes++;
                                isLoadUrlRecive = true;

                                loadUrl(webView, url);
                            }
                        } else {


                            matchDefaultUrl(url);
                        }
                    } else {
                        // 已被处理的跳转，按链接参数上报点击
                        try {
                            // For jumps already handled, a throwaway ArticleItem is built from the
                            // query parameters only for the click report. HttpUrl.parse returns
                            // null for a non-http(s) URL; the exception that follows is swallowed,
                            // and no report is sent.
                            ArticleItem item = new ArticleItem();
                            HttpUrl httpUrl = HttpUrl.parse(url);
                            for (String name : httpUrl.queryParameterNames()) {
                                String value = httpUrl.queryParameter(name);
                                if ("preview".equals(name)) {
                                    item.setPreview(value);
                                } else if ("articleid".equals(name)) {
                                    item.setId(Long.valueOf(value));
                                } else if ("linkType".equals(name)) {
                                    item.isEPaper = "epaper".equals(value);
                                    item.isMagazine = "magazine".equals(value);
                                } else if ("title".equals(name)) {
                                    item.setTitle(value);
                                } else if ("type".equals(name)) {
                                    item.setType(Integer.parseInt(value));
                                } else if ("logo".equals(name)) {
                                    item.setLogo(value);
                                }
                            }
                            // Removes the literal text "tag=1" and "isNative=true", so
                            // "…?a=1&tag=1" becomes "…?a=1&".
                            item.setUrl(url.replace("tag=1", "").replace("isNative=true", ""));
                            item.setLinkNews(articleItem != null && articleItem.isLinkNews());

                            // Reported only when not on the home tab and the first tab's name
                            // equals the literal checked here.
                            if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                                TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击查看详情", item, false);
                            }
                        } catch (Exception e) {
                        }
                    }
                    Log.w(TAG, "shouldOverrideUrlLoading deal by application ");
                    return true;
                }
            });
        }
    }


    /**
     * Set by MyWebViewFragment when its client is created; backHandle does nothing until then.
     */
    interface TopbackHandle {
        void handleBack();
    }

    public TopbackHandle topbackHandle;

    @Override
    protected void backHandle() {

        if (topbackHandle != null) {
            topbackHandle.handleBack();
        }
    }

    /**
     * May run twice, from onCreate and from DetialCallBack, and each call replaces the fragment in
     * R.id.webFragment. The article URL is overwritten with the URL being loaded.
     */
    protected void initPage(String url) {

        fragment = new MyWebViewFragment().setActivity(this);
        // The "isShowBroccoli" extra defaults to true.
        fragment.isShowBroccoli = getIntent().getBooleanExtra("isShowBroccoli", true);
        final Bundle bundle = new Bundle();
        articleItem.setUrl(url);
        bundle.putParcelable("data", articleItem);
        bundle.putString("url", url);
        bundle.putParcelable("catalog", catalogItem);
        bundle.putInt("tag", tokenTag);

        if (!TextUtils.isEmpty(newsType)) {
            bundle.putString("newsType", newsType);
        }

        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.webFragment, fragment);

        transaction.show(fragment);

        // Committed now so the fragment exists when this method returns.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Decodes the URL once. On an invalid escape every "%" becomes "%25" and it is decoded again,
     * so "a%zz" becomes "a%25zz" and then "a%zz". Title and summary fall back to " \t" when their
     * marker is present but empty, so they are never blank strings. Without the title marker, the
     * custom-title flag is cleared; without the summary marker, the summary is emptied.
     */
    protected void getAppLinkUrlCustomParam(String url) {
        if (!TextUtils.isEmpty(url) && articleItem != null) {
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    url = URLDecoder.decode(url.replaceAll("%", "%25"), "utf-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            String shareTitle = WebViewUtils.getAppShareTitle(url);
            if (WebViewUtils.conatinARG4(url)) {
                articleItem.isCustomTitileFlag = true;
                articleItem.setTitle(TextUtils.isEmpty(shareTitle) ? " \t" : shareTitle);
            } else {
                articleItem.isCustomTitileFlag = false;
            }

            String shareSummary = WebViewUtils.getAppShareSummary(url);
            if (WebViewUtils.conatinARG5(url)) {
                articleItem.setSummary(TextUtils.isEmpty(shareSummary) ? " \t" : shareSummary);
            } else {
                articleItem.setSummary("");
            }

            String shareLogo = WebViewUtils.getAppShareLogo(url);
            if (WebViewUtils.conatinARG6(url)) {
                articleItem.setLogo(shareLogo);
                if (articleItem.getCustomColumns() != null) {
                    articleItem.getCustomColumns().setShare_logo(shareLogo);
                }

                // 非网络地址的分享图不可用
                if (!URLUtil.isNetworkUrl(shareLogo)) {
                    // A share logo that is not a network URL is cleared from both the article and
                    // its custom columns.
                    articleItem.setLogo("");
                    if (articleItem.getCustomColumns() != null) {
                        articleItem.getCustomColumns().setShare_logo("");
                    }
                }
            }
        }
    }

    /**
     * Resets the article URL to argUrl each time it runs, including on every ACTION broadcast,
     * replacing any URL set by initPage.
     */
    protected void setShareTitleUrl() {
        try {
            String url = this.argUrl;
            articleItem.setUrl(url);
        } catch (Exception e) {
        }

        if (linkType == 100862) {

            if (!TextUtils.isEmpty(articleItem.getShareTitle())) {
                articleItem.setTitle(articleItem.getShareTitle());
            }

            if (!TextUtils.isEmpty(articleItem.getShareImage())) {
                articleItem.setLogo(articleItem.getShareImage());

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * canInvoke is fixed when the call is made. Success reports the server's virtualIncrement,
     * fault reports 1, and neither reports unless canInvoke is true. The invoker is kept so finish
     * can destroy it.
     */
    public void readStatus() {
        boolean canInvoke = articleItem.getType() != 100862 && articleItem.isLinkNews() && !"95599".equals(articleItem.getContent());
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {

                if (canInvoke) {


                    AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, readDataReciver.virtualIncrement);
                }
            }

            @Override
            public void fault(Object o) {
                if (canInvoke) {


                    AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
                }
            }
        });

        readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
    }

    /**
     * On success, loads the server URL if it is a network URL, otherwise argUrl. For types other
     * than 100862 and 42 it copies title and summary, shows the bottom back bar, hides the more
     * button and refreshes the bottom style. It then sends the read count, the medal statistics
     * and the integral check. A false state or a fault still loads argUrl, so a page always
     * appears.
     */
    class DetialCallBack implements DataInvokeCallBack<ArticleItemReciver> {
        @Override
        public void success(ArticleItemReciver reciver) {
            // The start and end times are set only when the fetched id matches the current
            // article.
            if (reciver.state) {
                if (reciver != null && reciver.articleItem != null && articleItem != null && articleItem.getId() == reciver.articleItem.getId()) {
                    mTyReportEndTime = mTyReportStartTime = System.currentTimeMillis();
                }

                UserRecommend.addItemKeyWord(reciver.articleItem, WebViewPageActivity.this);
                // Type 42 loads the pdf_url instead of the article URL.
                if (reciver.articleItem != null && URLUtil.isNetworkUrl(reciver.articleItem.getUrl())) {
                    if (articleItem.getType() == 42) {
                        initPage(reciver.articleItem.getPdf_url());
                    } else {
                        initPage(reciver.articleItem.getUrl());
                    }
                } else {
                    initPage(argUrl);
                }

                if (reciver.articleItem != null && articleItem.getType() != 100862 && articleItem.getType() != 42) {
                    if (reciver.articleItem.getTitle() != null) {
                        articleItem.setTitle(reciver.articleItem.getTitle());
                    }
                    if (reciver.articleItem.getSummary() != null) {
                        articleItem.setSummary(reciver.articleItem.getSummary());
                    }


                    if (articleItem.isLinkNews() && articleItem.getFromComponent() != 1) {
                        setNewsTitle();
                    }

                    findViewById(com.fenralia.app.newsmodule.R.id.linear_news_bottom_back_bar).setVisibility(View.VISIBLE);

                    mTitlebar_MoreContainer.setVisibility(View.GONE);

                    WebViewPageActivity.this.refreshBottomStyle(reciver.articleItem, 1);
                }

                // The read count uses convertappfacSourceId, which gives the MD5 of the URL when
                // the id is 0.
                addReads(convertappfacSourceId(articleItem));

                AddMedalStatistics.addMedalStatistics(WebViewPageActivity.this);

                addIntegral();
            } else {
                initPage(argUrl);
            }

        }

        @Override
        public void fault(Object o) {
            initPage(argUrl);
        }
    }

    /**
     * readEnter here pairs with readExit in onStop and sends the same fields; an id of 0 is sent
     * as an empty string.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            String articleId = (articleItem.getId() == 0) ? "" : (articleItem.getId() + "");
            AcquisitionManager.getInstance().readEnter(userInfo, articleId,
                    DomainUtil.getDomain(WebViewPageActivity.this.articleItem.getUrl()),
                    WebViewPageActivity.this.articleItem.getUrl(),
                    WebViewPageActivity.this.articleItem.getTitle(),
                    WebViewPageActivity.this.articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            String articleId = (articleItem.getId() == 0) ? "" : (articleItem.getId() + "");
            AcquisitionManager.getInstance().readExit(userInfo, articleId,
                    DomainUtil.getDomain(WebViewPageActivity.this.articleItem.getUrl()),
                    WebViewPageActivity.this.articleItem.getUrl(),
                    WebViewPageActivity.this.articleItem.getTitle(),
                    WebViewPageActivity.this.articleItem.getContent());
        }
    }

    /**
     * From the user center the title bar turns white and the text color returned is "#333333".
     */
    @Override
    protected String getContent_show_top_color() {
        if (fromUserCenter) {
            mTitileBar.setBackgroundColor(Color.WHITE);

            return "#333333";
        }
        return super.getContent_show_top_color();
    }


    /**
     * White status bar from the user center, matching the title bar set above.
     */
    @Override
    public int getStatusBarColor() {
        if (fromUserCenter) {
            return Color.WHITE;
        }
        return super.getStatusBarColor();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns false; onCreate pads mRootView by the status bar height on its own.
     */
    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }
}
