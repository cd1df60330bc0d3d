/*
 * Wraps the platform WebView in a nested-scrolling view that sets up its settings, cookies, page
 * callbacks and download handling when it is built, and routes pages, picked files and full-screen
 * video back to the host app. Each constructor runs setBaseConfig, which installs a WebClient, a
 * WebChrome and a download listener through the typed overloads; those overloads release the
 * previous instance before storing the new one, and destroy releases both. WebChrome turns page
 * file inputs into camera, gallery or system-picker intents, and the host Activity's results must
 * reach it through onActivityResult, where the stored ValueCallback is answered and then cleared.
 * WebClient saves cookies as requests and pages pass through it, partly on a background
 * HandlerThread, and hands non-network URLs to a matching installed app. The dialog texts are
 * static fields shared by every instance.
 */
package com.fenralia.app.model.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.fragment.app.Fragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.assembly.util.AppPermissionUtils;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.Reflect;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.reslib.R;
import com.tencent.mmkv.MMKV;
import com.ty.sdk.Ty;
import com.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import permissions.dispatcher.PermissionUtils;

/**
 * Watches touch events to detect pinch direction for ZoomTouchListener and leaves the scrolling
 * itself to the superclass. jsRefrence mirrors every registered JavaScript interface, so destroy
 * can remove them and onActivityResult can forward results to them.
 */
public class WebBrowser extends NestedWebView implements NestedScrollingChild {
    /**
     * These texts are static, so setBaseConfig in any instance replaces them for all instances
     * with the localized resource strings; the literals are only the values before the first
     * construction.
     */
    public static String chooseFilePrompt = "请选择文件";
    public static String TAG = WebBrowser.class.getSimpleName();
    public static String Msg_Title = "来自网页的消息 ";
    public static String OKAY = "确定";
    public static String CANCEL = "取消";
    /**
     * Request codes used with startActivityForResult. The host must pass results carrying these
     * codes to WebBrowser.onActivityResult so that WebChrome can match them.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public final static int CAMERA_IMAGE = 3;
    public final static int CAMERA_VIDEO = 4;
    /**
     * The chooser dialogs treat index 0 as the camera and any other index as the gallery, so the
     * camera entry must stay first.
     */
    public static String[] modes = {"相机", "相册"};
    public static String chooseTitle = "请选择上传方式";
    /**
     * When true, the start of a download finishes the host Activity before the URL is handed to a
     * viewer app.
     */
    public boolean isFromImgTxtFrg = false;
    /**
     * Called once per two-finger gesture, when the gesture ends, with the direction of the last
     * change in finger distance.
     */
    public ZoomTouchListener zoomTouchListener;
    /**
     * Scripts are read from MMKV on the first loadDataWithBaseURL and then kept in statics for the
     * life of the process, so later changes in MMKV are not picked up.
     */
    static String appfactoryContentJS = null;
    static String appfactoryContentJSHead = null;
    /**
     * Distance between the two pointers at the previous sample; compared with afterLenght to find
     * the pinch direction.
     */
    float beforeLenght;
    float downY;
    float downx;
    /**
     * Maps each name passed to addJavascriptInterface to its object. It is set to null in destroy.
     */
    Map<String, Object> jsRefrence = new HashMap<String, Object>();
    /**
     * Extra headers sent with every loadUrl(String) call. This is an empty anonymous subclass of
     * HashMap, and destroy clears it.
     */
    public Map<String, String> header = new HashMap<String, String>() {
    };
    /**
     * Pinch state. isDoubleTouch records that a two-pointer event was seen. isScaleBig and
     * isScaleSmall hold the last non-zero direction and are reset when a new second pointer goes
     * down.
     */
    boolean isDoubleTouch = false;
    float afterLenght = 0;
    boolean isScaleBig = false;
    boolean isScaleSmall = false;
    private int mLastY;
    /**
     * Created in setBaseConfig while the view is being constructed.
     */
    private NestedScrollingChildHelper mChildHelper;
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private int mNestedOffsetY;
    /**
     * Each constructor assigns this before calling setBaseConfig, which reads resources through
     * it. destroy sets it to null, so no method that uses it may run afterwards.
     */
    protected Context mContext;
    /**
     * Kept so the clients can be released when they are replaced or when the view is destroyed;
     * only the typed overloads set these fields.
     */
    protected WebClient webClient;
    protected WebChrome webChrome;
    /**
     * Read by WebClient.shouldOverrideUrlLoading. When true, network links open in a new Activity
     * instead of loading in this view.
     */
    private boolean is2NewPage = false;

    public void setIs2NewPage(boolean is2NewPage) {
        this.is2NewPage = is2NewPage;
    }

    public boolean isIs2NewPage() {
        return is2NewPage;
    }

    /**
     * mContext must be assigned before setBaseConfig, because setBaseConfig reads string resources
     * through it.
     */
    public WebBrowser(Context context) {
        super(context);
        mContext = context;
        setBaseConfig();
        Ty.setUpWebView(this);
    }

    public WebBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBaseConfig();
        Ty.setUpWebView(this);
    }

    public WebBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setBaseConfig();
        Ty.setUpWebView(this);
    }

    /**
     * Teardown runs in a fixed order. Cookies are saved first, while mContext and getUrl can still
     * be used. The view is then detached, its interfaces are removed, loading stops, and both
     * clients are released before the platform destroy. A failing cookie save, for example when no
     * URL was loaded, is ignored so that teardown continues.
     */
    public void destroy() {
        zoomTouchListener = null;
        try {
            saveCookie();
        } catch (Exception e) {
        }
        mContext = null;
        header.clear();
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        // Removes each interface recorded by addJavascriptInterface, so no page stays bound to
        // those Java objects.
        if (jsRefrence != null && !jsRefrence.isEmpty()) {
            Iterator<String> it = this.jsRefrence.keySet().iterator();
            while (it != null && it.hasNext()) {
                removeJavascriptInterface(it.next());
            }
            jsRefrence.clear();
        }
        jsRefrence = null;
        this.stopLoading();
        this.removeAllViews();
        clearWebClient();
        clearWebChrome();
        super.destroy();
    }

    /**
     * Stores the cookie string for the current page's host under one fixed key, so only the most
     * recent page's cookies are kept. A null getUrl() makes getDomain throw.
     */
    void saveCookie() {
        String cookie = CookieManager.getInstance().getCookie(getDomain(getUrl()));
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("cookies", cookie);
        // commit writes synchronously, so the value is stored before destroy goes on.
        edit.commit();
    }

    /**
     * Cuts the old client's references to the context and the view, and quits its cookie
     * HandlerThread looper; any messages still queued there are dropped.
     */
    protected void clearWebClient() {
        if (webClient != null) {
            webClient.context = null;
            webClient.webBrowser = null;
            webClient.handlder.getLooper().quit();
        }
        // The platform client is cleared even when no WebClient was tracked.
        super.setWebViewClient(null);
    }

    /**
     * Lets the old chrome drop its callbacks, context and view before the platform client is
     * cleared.
     */
    protected void clearWebChrome() {
        if (webChrome != null) {
            webChrome.destory();
        }
        super.setWebChromeClient(null);
    }

    /**
     * Runs once for each constructor. It refreshes the shared static texts from resources, applies
     * setWebSetting, and enables cookies, including file-scheme and third-party cookies. It then
     * installs a new WebClient and WebChrome through the typed overloads, so both are tracked for
     * cleanup.
     */
    public void setBaseConfig() {
        mChildHelper = new NestedScrollingChildHelper(this);
        chooseFilePrompt = mContext.getResources().getString(R.string.please_choose_file);
        Msg_Title = mContext.getResources().getString(R.string.frome_web_msg);
        OKAY = mContext.getResources().getString(R.string.sure);
        CANCEL = mContext.getResources().getString(R.string.cancel);
        chooseTitle = mContext.getResources().getString(R.string.please_choose_upload_mode);
        // The order matters because the chooser dialogs treat index 0 as the camera.
        modes = new String[]{mContext.getResources().getString(R.string.camera), mContext.getResources().getString(R.string.album)};
        WebBrowser.setWebSetting(this, mContext.getApplicationContext());
        // CookieManager is a process-wide singleton, so these acceptance settings apply to every
        // WebView in the app.
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                CookieManager.getInstance().acceptThirdPartyCookies(this);
                CookieManager.getInstance().flush();
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            CookieSyncManager.createInstance(mContext).sync();
        }
        // The arguments are WebClient and WebChrome, so the typed overloads are chosen. They also
        // release any previous instance.
        setWebViewClient(new WebClient(mContext, this));
        setWebChromeClient(new WebChrome(mContext, this));
        setDownloadListener(new WebViewDownLoadListener());
        chooseFilePrompt = mContext.getString(R.string.please_choose_file);
        Msg_Title = mContext.getString(R.string.frome_web_msg);
        OKAY = mContext.getString(R.string.sure);
    }

    /**
     * Records each interface as well as registering it, so destroy can remove it and
     * onActivityResult can forward results to objects that implement IActivityOnResult4Js. If the
     * same name is added twice, jsRefrence keeps only the later object.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        jsRefrence.put(name, object);
    }

    /**
     * These plain-client overloads pass the client straight through without tracking it.
     * clearWebChrome and clearWebClient do not release a client set this way.
     */
    @SuppressLint("JavascriptInterface")
    @Deprecated
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    @SuppressLint("JavascriptInterface")
    @Deprecated
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * Releases the current chrome before storing the new one; passing null simply clears it.
     */
    public void setWebChromeClient(WebChrome client) {
        clearWebChrome();
        this.webChrome = client;
        super.setWebChromeClient(client);
    }

    /**
     * Returns the tracked WebClient, or null if one was never set through the typed overload.
     */
    public WebClient getWebBrowserClient() {
        return webClient;
    }

    /**
     * Releases the current client, which also quits its cookie thread, before storing the new one.
     */
    public void setWebViewClient(WebClient client) {
        clearWebClient();
        this.webClient = client;
        super.setWebViewClient(client);
    }

    /**
     * Static so any WebView can share this configuration. It enables JavaScript, DOM storage,
     * database storage and geolocation, points the geolocation and app-cache paths at the app's
     * private "database" directory, and lets media play without a user gesture. Content-debugging
     * is a process-wide switch, so turning it off affects every WebView.
     */
    public static void setWebSetting(WebView webview, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webview.getSettings().setSafeBrowsingEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webview.getSettings().setDatabaseEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // getDir creates the directory if it does not already exist, so the paths below always
        // refer to an existing folder.
        String dir = webview.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setGeolocationDatabasePath(dir);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setAppCachePath(dir);
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        WebSettings webSettings = webview.getSettings();
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // setPluginsEnabled is reached through Reflect instead of a direct call because
        // WebSettings no longer declares it publicly.
        Reflect reflect = Reflect.on(webSettings);
        reflect.call("setPluginsEnabled", true);
        // With LOAD_NO_CACHE, every load goes to the network and cached responses are ignored.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setBlockNetworkImage(false);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public void enablecrossdomain() {
        // registers http and https as local URL schemes through the hidden WebViewCore
        Field mProviderField;
        try {
            mProviderField = WebView.class.getDeclaredField("mProvider");
            mProviderField.setAccessible(true);
            Object mProvider = mProviderField.get(this);

            Field wvcField = mProvider.getClass().getDeclaredField("mWebViewCore");
            wvcField.setAccessible(true);
            Object mWebViewCore = wvcField.get(mProvider);

            Field nfield = mProvider.getClass().getDeclaredField("mNativeClass");
            nfield.setAccessible(true);
            Object mNative = nfield.get(mProvider);

            Method uac = mWebViewCore.getClass().getDeclaredMethod(
                    "nativeRegisterURLSchemeAsLocal", int.class, String.class);
            uac.setAccessible(true);

            uac.invoke(mWebViewCore, mNative, "http");
            uac.invoke(mWebViewCore, mNative, "https");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every plain loadUrl call sends the shared header map, so any header put there applies to all
     * later loads from this view.
     */
    @Override
    public void loadUrl(String url) {
        loadUrl(url, this.header);
    }

    /**
     * Restores the cookie string saved by saveCookie onto the host of url, one name=value pair for
     * each ';' segment. For example, "a=1; b=2" is set as "a=1" and " b=2" on getDomain(url). A
     * segment without '=' makes indexOf return -1 and substring throw, so the stored string must
     * be in CookieManager's own format.
     */
    public void setCookies(String url) {
        SharedPreferences read = mContext.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        String cookie = read.getString("cookies", "");
        if (!TextUtils.isEmpty(cookie)) {
            String[] strses = cookie.split(";");
            for (int i = 0; i < strses.length; i++) {
                int posi = strses[i].indexOf("=");
                String cook = strses[i].substring(0, posi) + "=" + strses[i].substring(posi + 1);
                CookieManager.getInstance().setCookie(getDomain(url), cook);
            } //指定要修改的cookies
        }
    }

    /**
     * Parses CookieManager's cookie header for url into a map from name to value. Segments keep
     * their leading space, so for "a=1; b=2" the keys are "a" and " b". A value that contains '='
     * splits into more than two parts and that cookie is skipped. An empty value such as "c="
     * splits to one part and is skipped too.
     */
    public Map<String, String> getWebViewCookie(String url) {
        Map<String, String> cookieMap = new HashMap<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //版本5.0之前要同步一次
            CookieSyncManager.createInstance(mContext);
        }

        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null) {
            return cookieMap;
        }
        String[] cookieArray = cookies.split(";");
        for (String cookie : cookieArray) {
            String[] param = cookie.split("=");
            if (param.length == 2)
                cookieMap.put(param[0], param[1]);
        }
        return cookieMap;
    }

    public static String getDomain(String url) {
        // strips the scheme and everything from the first '/' on
        String url2 = url;
        url2 = url2.replace("http://", "");
        url2 = url2.replace("https://", "");
        if (url2.contains("/")) {
            url2 = url2.substring(0, url2.indexOf('/'));
        }
        return url2;
    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {
        // Goes straight to the platform. The one-argument loadUrl comes here with the shared
        // header map.
        super.loadUrl(url, header);
    }

    /**
     * This method has a side effect. While WebChrome shows a full-screen custom view, asking
     * canGoBack leaves full screen and returns true. A back-press handler that checks this first
     * therefore closes the video instead of navigating back.
     */
    @Override
    public boolean canGoBack() {
        if (webChrome != null && webChrome.isFullScreen) {
            webChrome.onHideCustomView();
            return true;
        }
        return super.canGoBack();
    }

    /**
     * Delegates to WebBrowserCookie for the given URL. WebClient calls this for intercepted
     * requests, finished pages and overridden links.
     */
    public static void saveCookie(String url, Context context) {
        WebBrowserCookie.saveCookie(context, url);
    }

    static public class WebViewCameraChooseProvider extends FileProvider {

    }

    /**
     * The host Activity or Fragment must call this with every result. WebChrome handles the
     * file-chooser and camera codes. After destroy, jsRefrence is null, so nothing is forwarded to
     * interfaces.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webChrome != null) {
            webChrome.onActivityResult(requestCode, resultCode, data);
        }
        // Every registered interface that implements IActivityOnResult4Js receives each result,
        // whatever the request code.
        if (jsRefrence != null && !jsRefrence.isEmpty()) {
            Iterator<Map.Entry<String, Object>> it = jsRefrence.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> cen = it.next();
                Object obj = cen.getValue();
                if (obj != null && obj instanceof IActivityOnResult4Js) {
                    ((IActivityOnResult4Js) obj).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    /**
     * Watches gestures without consuming them; the event always goes on to the superclass
     * afterwards. With two pointers it tracks the distance between them; with one pointer it only
     * records where the finger went down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 2)//双手触摸
        {
            isDoubleTouch = true;
            // Vector between the two pointers; its length is the pinch distance.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    isScaleSmall = false;
                    isScaleBig = false;
                    // A second pointer going down starts a new pinch: the baseline distance is
                    // taken and both direction flags are reset.
                    beforeLenght = (float) Math.sqrt((x * x + y * y));
                    break;
                case MotionEvent.ACTION_MOVE:
                    afterLenght = (float) Math.sqrt((x * x + y * y));
                    // Each move is compared with the previous sample, not with the start, so the
                    // flags show the latest non-zero change. Example: distances of 100 then 120
                    // set isScaleBig, and a following 110 switches to isScaleSmall.
                    float gapLenght = afterLenght - beforeLenght;
                    if (gapLenght == 0) {
                        break;
                    } else if (gapLenght > 0) {
                        isScaleBig = true;
                        isScaleSmall = false;
                    } else {
                        isScaleBig = false;
                        isScaleSmall = true;
                    }
                    beforeLenght = afterLenght;
                    break;
            }
        } else {//单手触摸
            // With a single pointer, getAction is the same as the masked action, so ACTION_DOWN
            // and ACTION_UP match directly.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downx = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upx = event.getX();
                    float upy = event.getY();
                    if (upx == downx) {
                        if (upy == downY) {
                            //click
                        } else if (upy < downY) {
                            //up

                        } else {
                            //down

                        }
                    }
                    break;
            }
        }
        // The pinch is reported once, when the final ACTION_UP or ACTION_CANCEL arrives. Lifting
        // the first finger is a pointer-up action, so isDoubleTouch stays set until that final
        // event. If the distance never changed, neither callback runs.
        if (isDoubleTouch) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (isScaleBig) {
                    //放大
                    if (zoomTouchListener != null) {
                        zoomTouchListener.zoomLarge();
                    }
                } else if (isScaleSmall) {
                    //缩小
                    if (zoomTouchListener != null) {
                        zoomTouchListener.zoomSmall();
                    }
                }
                isDoubleTouch = false;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // When the content is pinned at the top edge, ancestors may intercept touches again, so an
        // enclosing scrolling parent can take over the gesture.
        if (scrollY == 0 && clampedY) {
            this.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Called by the host after the runtime camera permission is granted; it continues the capture
     * stored in WebChrome.cameraTask.
     */
    public final void alllowedCameraPermissons() {
        if (webChrome != null && webChrome.cameraTask != null) {
            webChrome.alllowedCameraPermissons();
        } else {
            webChrome.rejectCameraPermissons();
        }
    }

    /**
     * Called by the host when the camera permission is refused. Answering the pending upload
     * callbacks with nothing releases the page's file input.
     */
    public final void rejectCameraPermissons() {
        if (webChrome != null) {
            webChrome.rejectCameraPermissons();
        }
    }

    // fills the content placeholders with the scripts kept in MMKV
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // The cache is only checked for null, so an empty value read once stays for the life of
        // the process. Missing MMKV entries become empty strings, which removes the placeholders
        // from the page instead of leaving them in place. data must not be null, or replace
        // throws.
        if (appfactoryContentJS == null) {
            appfactoryContentJS = MMKV.defaultMMKV().getString("BASE_JS_STRING", "");
        }
        if (appfactoryContentJSHead == null) {
            appfactoryContentJSHead = MMKV.defaultMMKV().getString("BASE_JS_STRING_HEAD", "");
        }
        super.loadDataWithBaseURL(baseUrl,
                data.replace("#appfactoryContentJS#", appfactoryContentJS)
                        .replace("#appfactoryContentJSHead#", appfactoryContentJSHead), mimeType, encoding, historyUrl);
    }

    /**
     * Implemented by objects passed to addJavascriptInterface that need the host's activity
     * results. WebBrowser.onActivityResult forwards every result to them.
     */
    public interface IActivityOnResult4Js {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Remembers which capture to resume after a runtime permission request: the accept type, and
     * which chooser flow (isBelowAndroid5) should be passed on.
     */
    public static class CameraTask {
        public boolean isBelowAndroid5;
        public String acceptType;
    }

    /**
     * Handles one pending upload at a time. The chooser entry points store the page's callback and
     * start an intent, and onActivityResult then delivers one Uri, or none, and clears the
     * callbacks. This class also shows full-screen video by adding the custom view to the host
     * window's decor view, and answers geolocation, confirm and prompt requests with dialogs.
     */
    public static class WebChrome extends WebChromeClient {
        public static final String PicActivity = "com.multi.choosepic.PicActivity";
        public static final String VideoActivity = "com.multi.choosevideo.VideoActivity";
        public static final String MIME_IMG = "image/*";
        public static final String MIME_VIDEO = "video/*";
        /**
         * Callback from the legacy openFileChooser entry points; it is answered with a single Uri
         * or with null.
         */
        public ValueCallback<Uri> mUploadMessage;
        /**
         * Callback from onShowFileChooser; it is answered with an array, which is empty when
         * nothing was picked.
         */
        public ValueCallback<Uri[]> mUploadMessageForAndroid5;
        /**
         * Held while a custom view is shown, so onHideCustomView can tell the platform the view
         * was removed.
         */
        CustomViewCallback customViewCallback;
        View loadingView;
        View videoView;
        /**
         * Makes the custom video view fill the decor view when it is added.
         */
        FrameLayout.LayoutParams fullScreenLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        /**
         * Stops onShowCustomView and onHideCustomView from running twice. onShowCustomView sets it
         * to true at once; toggleFullScreen(false) sets it back on the UI thread.
         */
        boolean isFullScreen = false;
        /**
         * Target file of the current camera capture. It is set before the camera intent starts and
         * read back when the CAMERA_IMAGE result arrives.
         */
        String imgPath;
        /**
         * true:UI控件
         * false:系统原生
         */
        public boolean isCustomChooseUIMode = false;
        /**
         * When set, system chooser intents start from this Fragment, so the Fragment's
         * onActivityResult receives the result.
         */
        protected Fragment fragment;
        protected Context context;
        protected WebView webBrowser;
        /**
         * Non-null only between requestCameraPermissons and the outcome of the permission request.
         */
        CameraTask cameraTask;

        public WebChrome(Context context, WebView webBrowser) {
            this.context = context;
            this.webBrowser = webBrowser;
        }

        public WebChrome(Context context, WebView webBrowser, Fragment fragment) {
            this(context, webBrowser);
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        //定位权限设置
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Asks the user in a dialog that cannot be cancelled and that shows the requesting
            // origin. retain is false, so the answer is not remembered and the page will ask again
            // next time.
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setCancelable(false);
            b.setTitle(Msg_Title);
            b.setMessage(origin);
            b.setPositiveButton(OKAY, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            });
            b.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            });
            b.create().show();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            //console.log 捕捉
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Alerts are confirmed at once without being shown. Returning true stops the platform
            // from showing its own dialog.
            try {
                result.confirm();
            } catch (Exception e) {

            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so one of the two buttons always answers the
            // JsResult. Returning true tells WebView the dialog is handled here, and the page's
            // script waits for the answer.
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setCancelable(false);
            b.setTitle(Msg_Title);
            b.setMessage(message);
            b.setPositiveButton(OKAY, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // The page's message becomes the title and defaultValue fills the field. OK returns
            // the edited text to the script; cancel makes the prompt return null.
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setCancelable(false);
            b.setTitle(message);
            // The EditText is placed in a FrameLayout so it can take the full width inside the
            // dialog.
            FrameLayout fl = new FrameLayout(context);
            final EditText ed = new EditText(context);
            ed.setText(defaultValue);
            fl.addView(ed);
            ed.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            b.setView(fl);
            b.setPositiveButton(OKAY, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String s = ed.getText().toString();
                    result.confirm(s);
                }
            });
            b.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();

                }
            });
            b.create().show();
            return true;
        }

        /**
         * Legacy entry points for page file inputs. All three forward to openFileChooserImpl and
         * ignore the capture hint.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Only the first accept type is used. An input with no accept types gets null, which
            // isAnyFileChooseMode sends to the system picker. Returning true promises that the
            // callback will be answered later.
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType = (acceptTypes.length > 0 ? acceptTypes[0] : null);
            openFileChooserImplForAndroid5(filePathCallback, acceptType);
            return true;

        }

        /**
         * Chooses between the system picker and a camera-or-gallery dialog. Types that are neither
         * image nor video go straight to the picker. Otherwise, when a camera exists, the user
         * picks camera or gallery; choosing the camera without permission on API 23 and above
         * requests the permission first. Cancelling the dialog answers the pending callback with
         * nothing.
         */
        private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, final String acceptType) {
            setUploadMessage(uploadMsg);
            if (isAnyFileChooseMode(acceptType, true)) {
                return;
            }
            if (haveCamera()) {
                new AlertDialog.Builder(context).setTitle(chooseTitle).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (getUploadMessageForAndroid5() != null) {
                                    getUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                                }
                                if (getUploadMessage() != null) {
                                    getUploadMessage().onReceiveValue(null);
                                }
                                setUploadMessage(null);
                                setUploadMessage(null);
                            }
                        }).setItems(modes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which == 0 is the camera entry in modes.
                        if (which == 0) {
                            if (PermissionUtils
                                    .hasSelfPermissions(context, AppPermissionUtils.getCameraPermissions(context))) {
                                handleCameraChoose(acceptType, true);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestCameraPermissons(acceptType, true);
                                } else {
                                    handleCameraChoose(acceptType, true);
                                }
                            }
                        } else {
                            handleNoCameraChoose(acceptType, true);
                        }
                    }
                }).show();
            } else {
                handleNoCameraChoose(acceptType, true);
            }
        }

        void handleCameraChoose(final String acceptType, boolean isBelowAndroid5) {
            this.setCustomChooseUIMode(false);
            if (MIME_IMG.equals(acceptType)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    setImgPath(FileUtil.BUFFER + System.currentTimeMillis() + ".jpg");
                    File file = FileUtil.createFile(getImgPath());
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file) : Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    Activity hostAty = ViewUtils.searchTintContextHostActivity(context);
                    hostAty.startActivityForResult(intent, CAMERA_IMAGE);
                } catch (Exception e) {
                    ToastUtil.showToastCenter(context, R.string.nopermiss_camera, Toast.LENGTH_SHORT);
                    rejectCameraPermissons();
                }
            } else if (MIME_VIDEO.equals(acceptType)) {
                try {
                    // No output file is given, so the camera app returns the video's Uri in the
                    // result data.
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    Activity hostAty = ViewUtils.searchTintContextHostActivity(context);
                    hostAty.startActivityForResult(intent, CAMERA_VIDEO);
                } catch (Exception e) {
                    ToastUtil.showToastCenter(context, R.string.nopermiss_camera, Toast.LENGTH_SHORT);
                    rejectCameraPermissons();
                }
            } else {
                //默认到系统相册
                createSystemNativeChooser(acceptType, isBelowAndroid5);
            }
        }

        /**
         * Every branch opens the system picker with the given type.
         */
        void handleNoCameraChoose(String acceptType, boolean isBelowAndroid5) {
            if (MIME_IMG.equals(acceptType)) {
                createSystemNativeChooser(acceptType, isBelowAndroid5);
            } else if (MIME_VIDEO.equals(acceptType)) {
                createSystemNativeChooser(acceptType, isBelowAndroid5);
            } else {
                //默认到系统相册
                createSystemNativeChooser(acceptType, isBelowAndroid5);
            }
        }

        /**
         * Counts cameras through the legacy Camera API. With zero cameras the dialog is skipped
         * and the picker opens directly.
         */
        boolean haveCamera() {
            return Camera.getNumberOfCameras() > 0;
        }

        // android 5.x
        private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg, final String acceptType) {
            // Follows the same flow as openFileChooserImpl, but stores the array callback and
            // passes isBelowAndroid5 as false to the camera and gallery paths.
            setUploadMessageForAndroid5(uploadMsg);
            if (isAnyFileChooseMode(acceptType, true)) {
                return;
            }
            if (haveCamera()) {
                new AlertDialog.Builder(context).setTitle(chooseTitle).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (getUploadMessageForAndroid5() != null) {
                                    getUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                                }
                                if (getUploadMessage() != null) {
                                    getUploadMessage().onReceiveValue(null);
                                }
                                setUploadMessage(null);
                                setUploadMessageForAndroid5(null);
                            }
                        }).setItems(modes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (PermissionUtils
                                    .hasSelfPermissions(context, AppPermissionUtils.getCameraPermissions(context))) {
                                handleCameraChoose(acceptType, false);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestCameraPermissons(acceptType, false);
                                } else {
                                    handleCameraChoose(acceptType, false);
                                }
                            }
                        } else {
                            handleNoCameraChoose(acceptType, false);
                        }
                    }
                }).show();

            } else {
                handleNoCameraChoose(acceptType, false);
            }
        }

        boolean isAnyFileChooseMode(final String acceptType, boolean isBelowAndroid5) {
            if (TextUtils
                    .isEmpty(acceptType) || "*/*".equals(acceptType) || !(acceptType.toLowerCase(Locale.getDefault()).startsWith("video/") || acceptType.toLowerCase(Locale.getDefault()).startsWith("image/"))) {
                createSystemNativeChooser(acceptType, isBelowAndroid5);
                return true;
            }

            return false;
        }

        protected void createSystemNativeChooser(final String acceptType, boolean isBelowAndroid5) {
            setCustomChooseUIMode(false);
            int code = (isBelowAndroid5 ? FILECHOOSER_RESULTCODE : FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType(TextUtils.isEmpty(acceptType) || acceptType.indexOf("/") == -1 ? "*/*" : acceptType);
            if (fragment != null) {
                fragment.startActivityForResult(i, code);
            } else {
                if (context instanceof Activity) {
                    Activity hostAty = ViewUtils.searchTintContextHostActivity(context);
                    hostAty.startActivityForResult(i, code);
                }
            }
        }

        @Override
        public final View getVideoLoadingProgressView() {
            // A plain empty View, created once and reused each time a video is loading.
            if (loadingView == null) {
                loadingView = new View(context);
            }
            return loadingView;
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            // A second call while already full screen is ignored. Otherwise the content (the decor
            // view's first child) is hidden and the video view is added over it at full size on a
            // black window background. Errors are only logged, and isFullScreen is already true
            // when they occur.
            if (isFullScreen) {
                return;
            }

            this.customViewCallback = callback;
            isFullScreen = true;
            FrameLayout wnd = (FrameLayout) ViewUtils.searchTintContextHostActivity(context).getWindow().getDecorView();
            try {
                wnd.getChildAt(0).setVisibility(View.GONE);
                wnd.addView(view, fullScreenLp);
                ViewUtils.searchTintContextHostActivity(context).getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
                // toggleFullScreen(true) only sets the flag; the orientation and window flags
                // change only when full screen ends.
                toggleFullScreen(true);
                view.setBackgroundColor(android.graphics.Color.BLACK);
                videoView = view;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread. Leaving full screen restores user-portrait orientation and clears
         * FLAG_FULLSCREEN. After 1.5 s, once layout has settled, it widens the content's first
         * child, and that child's single child, to the content's shorter side if they measured
         * narrower than the content. Example: content of 1080x1920 gives w = 1080.
         */
        final void toggleFullScreen(final boolean isFS) {
            ViewUtils.searchTintContextHostActivity(context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isFullScreen = isFS;
                    if (!isFS) {
                        ViewUtils.searchTintContextHostActivity(context)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        ViewUtils.searchTintContextHostActivity(context).getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        ViewUtils.searchTintContextHostActivity(context).getWindow().getDecorView()
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        // The Activity may be gone after the delay, so it is
                                        // looked up again and the work is skipped if none is
                                        // found.
                                        if (ViewUtils.searchTintContextHostActivity(context) == null) return;
                                        ViewGroup contentView = (ViewGroup) ViewUtils.searchTintContextHostActivity(context)
                                                .getWindow().findViewById(android.R.id.content);
                                        ViewGroup videoViewG = (ViewGroup) contentView.getChildAt(0);
                                        int w = contentView.getMeasuredWidth();
                                        int h = contentView.getMeasuredHeight();
                                        if (h < w) {
                                            w = h;
                                        }
                                        if (videoViewG.getMeasuredWidth() < contentView.getMeasuredWidth()) {
                                            videoViewG.setMinimumWidth(w);
                                            videoViewG.getLayoutParams().width = w;
                                            videoViewG.requestLayout();
                                        }
                                        if (videoViewG.getChildCount() == 1) {
                                            View videoViewI = videoViewG.getChildAt(0);
                                            if (videoViewI.getMeasuredWidth() < contentView.getMeasuredWidth()) {
                                                videoViewI.layout(0, 0, w, videoViewI.getMeasuredHeight());
                                                videoViewI.setMinimumWidth(w);
                                                videoViewI.getLayoutParams().width = w;
                                                videoViewI.requestLayout();
                                            }
                                        }
                                    }
                                }, 1500);

                    }
                }
            });
        }

        /**
         * Builds flags that hide the status and navigation bars. On API 19 and above
         * IMMERSIVE_STICKY is added, so a swipe shows the bars only for a moment.
         */
        final void setFullSysUiV() {
            final int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags =
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags =
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            ViewUtils.searchTintContextHostActivity(context).getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        @Override
        public final void onHideCustomView() {
            // Reverses onShowCustomView. It shows the content again, removes the video view and
            // leaves full screen, then tells the platform through the stored callback so the
            // page's video also leaves full screen. Focus goes back to the web view. Calls made
            // while not full screen are ignored.
            if (!isFullScreen) {
                return;
            }
            FrameLayout wnd = (FrameLayout) ViewUtils.searchTintContextHostActivity(context).getWindow().getDecorView();
            try {
                wnd.getChildAt(0).setVisibility(View.VISIBLE);
                wnd.removeView(videoView);
                toggleFullScreen(false);

                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                customViewCallback = null;
                videoView = null;
                webBrowser.requestFocus();
                ViewUtils.searchTintContextHostActivity(context).getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean getIsCustomChooseUIMode() {
            return isCustomChooseUIMode;
        }

        /**
         * When true, onActivityResult reads the picked paths from the "addrs" string-list extra
         * instead of getData. Every chooser path started in this class sets it to false.
         */
        public void setCustomChooseUIMode(boolean isCustomChooseUIMode) {
            this.isCustomChooseUIMode = isCustomChooseUIMode;
        }

        public ValueCallback<Uri> getUploadMessage() {
            return mUploadMessage;
        }

        public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
            this.mUploadMessage = mUploadMessage;
        }

        public ValueCallback<Uri[]> getUploadMessageForAndroid5() {
            return mUploadMessageForAndroid5;
        }

        public void setUploadMessageForAndroid5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
            this.mUploadMessageForAndroid5 = mUploadMessageForAndroid5;
        }

        /**
         * Answers whichever callback is pending with nothing (an empty array or null), then clears
         * both callbacks and cameraTask so the page can open its file input again.
         */
        public final void rejectCameraPermissons() {
            if (this.mUploadMessageForAndroid5 != null) {
                this.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            if (this.mUploadMessage != null) {
                this.mUploadMessage.onReceiveValue(null);
            }
            this.mUploadMessage = null;
            this.mUploadMessageForAndroid5 = null;
            cameraTask = null;
        }

        /**
         * Resumes the capture stored by requestCameraPermissons with its original type and flow.
         * If there is none, the upload is answered with nothing.
         */
        public final void alllowedCameraPermissons() {
            if (cameraTask != null) {
                handleCameraChoose(cameraTask.acceptType, cameraTask.isBelowAndroid5);
            } else {
                rejectCameraPermissons();
            }
        }

        /**
         * Delivers to whichever callback is set, preferring the legacy one, so the request code
         * does not have to match the callback type. The array callback receives an empty array for
         * null, because it expects an array.
         */
        protected void reciveUri(Uri result) {
            if (this.mUploadMessage != null) {
                this.mUploadMessage.onReceiveValue(result);
            } else if (this.mUploadMessageForAndroid5 != null) {
                if (result != null) {
                    this.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    this.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
            }
        }

        /**
         * Handles the four request codes of this class. Each path delivers at most once, and
         * afterwards both callbacks and the custom-UI mode are cleared.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri result = null;
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // In custom-UI mode the first path in the "addrs" extra is delivered as a file
                // Uri. In this branch an empty list delivers nothing; the Android 5 branch below
                // answers with no file instead.
                if (isCustomChooseUIMode && data != null) {
                    ArrayList<String> addrsTmp = data.getStringArrayListExtra("addrs");
                    if (addrsTmp != null && addrsTmp.size() > 0) {
                        String path = addrsTmp.get(0);
                        File file = new File(path);
                        result = Uri.fromFile(file);
                        reciveUri(result);
                    }
                } else {
                    // A cancelled pick (resultCode other than RESULT_OK) or missing data delivers
                    // null, which reciveUri turns into an empty array for the Android 5 callback.
                    result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    reciveUri(result);
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (isCustomChooseUIMode && data != null) {
                    ArrayList<String> addrsTmp = data.getStringArrayListExtra("addrs");
                    if (addrsTmp != null && addrsTmp.size() > 0) {
                        String path = addrsTmp.get(0);
                        File file = new File(path);
                        result = Uri.fromFile(file);
                        reciveUri(result);

                    } else {
                        reciveUri(result);
                    }
                } else {
                    result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    reciveUri(result);
                }
            } else if (requestCode == CAMERA_IMAGE) {
                // The result code is not checked here. The captured file is recompressed and
                // delivered. If the capture was cancelled, the empty file cannot be decoded, the
                // exception is logged and null is delivered.
                try {
                    File file = new File(getImgPath());
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file) : Uri.fromFile(file);
                    result = compressImage(context, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reciveUri(result);
                // imgPath is cleared after delivery so the old path is not used again.
                setImgPath(null);
            } else if (requestCode == CAMERA_VIDEO) {
                result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                reciveUri(result);
            }
            // These are cleared for every request code, so a result for any other request also
            // drops a pending upload without answering it.
            mUploadMessage = null;
            mUploadMessageForAndroid5 = null;
            isCustomChooseUIMode = false;
        }

        public void requestCameraPermissons(String acceptType, boolean isBelowAndroid5) {
            // Stores the pending capture and asks for the camera permissions. The host must send
            // the outcome to WebBrowser.alllowedCameraPermissons or rejectCameraPermissons.
            cameraTask = new CameraTask();
            cameraTask.acceptType = acceptType;
            cameraTask.isBelowAndroid5 = isBelowAndroid5;
            String[] manifest = AppPermissionUtils.getCameraPermissions(context);
            // manifest.length is used as the request code. context must be an Activity, or the
            // cast throws.
            ActivityCompat.requestPermissions((Activity) context, manifest, manifest.length);
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        /**
         * Drops references without answering pending callbacks; WebBrowser.clearWebChrome calls
         * it.
         */
        public void destory() {
            customViewCallback = null;
            mUploadMessage = null;
            mUploadMessageForAndroid5 = null;
            context = null;
            webBrowser = null;
            cameraTask = null;
        }

    }

    /**
     * Decodes the whole image at full size and re-encodes it as JPEG at quality 60 into a new file
     * named by the current time, using FileUtil.saveData. It returns a content Uri from the app's
     * fileProvider on API 24 and above, and a file Uri below that. If the source cannot be
     * decoded, decodeStream returns null and compress throws.
     */
    public static Uri compressImage(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] bytes = baos.toByteArray();
        bitmap.recycle();
        baos.close();
        File file = FileUtil.saveData(bytes, "img_" + System.currentTimeMillis() + ".jpg");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file) : Uri.fromFile(file);
    }

    /**
     * Saves cookies as pages and requests pass through it and decides where clicked links go:
     * network URLs load in this view or in a new page, and other URLs are offered to an installed
     * app. Each instance starts its own HandlerThread named "Cookie"; WebBrowser.clearWebClient
     * quits its looper.
     */
    public static class WebClient extends WebViewClient {
        public Context context;
        public WebView webBrowser;
        OkHttpUtils okHttpUtils = null;
        String lastUrl;
        Handler handlder;

        public WebClient(Context context, WebView webBrowser) {
            this.context = context;
            this.webBrowser = webBrowser;
            okHttpUtils = new OkHttpUtils(new OkHttpClient());
            HandlerThread thread = new HandlerThread("Cookie");
            thread.start();
            // Runs on the background thread. Each message carries a URL in obj, and only http or
            // https URLs are saved. A null obj becomes the text "null", which isNetworkUrl
            // rejects.
            handlder = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String url = msg.obj + "";
                    if (URLUtil.isNetworkUrl(url)) {
                        saveCookie(url, context);
                    }
                }
            };
        }

        /**
         * Empty hook for subclasses, called after load errors, HTTP errors and SSL errors.
         */
        protected void pageError() {

        }

        /**
         * Runs off the UI thread for each resource request. If a URL's extension maps to a video
         * type and the request came from a user gesture, a WebViewVideoPlay event is posted.
         * Cookies are then saved for the request URL and, on the UI thread, for the page URL.
         * Returning super's result leaves the actual loading to WebView.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                // The extension is taken from the URL path, so "/a/clip.mp4" gives "mp4", which
                // maps to a video type. A URL without a known extension has no type and never
                // posts the event.
                String ext = MimeTypeMap.getFileExtensionFromUrl(request.getUrl().toString());
                String Type = map.getMimeTypeFromExtension(ext);
                if (!TextUtils.isEmpty(Type) && Type.contains("video") && request.hasGesture()) {
                        LiveEventBus.get("WebViewVideoPlay", WebViewVideoPlay.class).post(new WebViewVideoPlay());
                }
                if (request.getUrl() != null && URLUtil.isNetworkUrl(request.getUrl().toString())) {

                }
                // WebView.getUrl must be read on the UI thread, hence the post; the request URL
                // can be used directly here.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        saveCookie(view.getUrl(), view.getContext());
                        Message message = Message.obtain();
                        message.obj = view.getUrl();
                        handlder.sendMessageDelayed(message, 30);
                    }
                });
                saveCookie(request.getUrl().toString(), view.getContext());

                // Each save is repeated 30 ms later on the Cookie thread, which then stores
                // cookies a second time for the same URL.
                Message message = Message.obtain();
                message.obj = request.getUrl().toString();
                handlder.sendMessageDelayed(message, 30);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Saves cookies for the finished page's URL on the UI thread.
            saveCookie(url, view.getContext());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Cookies for the target are saved before any routing decision is made.
            saveCookie(url, webView.getContext());

            // Returns true for every URL except network URLs ending in "php", which get the
            // default answer so WebView loads them itself. Other network URLs are loaded here
            // through loadUrl, so a WebBrowser adds its header map, or open in a new page when
            // is2NewPage is set. Non-network schemes go to matchDefaultUrl and are consumed even
            // when no app matches.
            boolean networkF = URLUtil.isNetworkUrl(url);
            if (networkF) {
                if (url.endsWith("php")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                if (webBrowser instanceof WebBrowser) {
                    if (((WebBrowser) webBrowser).isIs2NewPage()) {
                        toNewPage(url);
                    } else {
                        webView.loadUrl(url);
                    }
                } else {
                    webView.loadUrl(url);
                }
            } else {
                matchDefaultUrl(url);
            }
            return true;

        }

        /**
         * Starts WebViewPageActivity by class name. The URL is passed both as an ArticleItem extra
         * and as the "url" query parameter of the intent data.
         */
        private void toNewPage(String url) {
            ArticleItem item = new ArticleItem();
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("url", url);
            Intent intent = new Intent();
            item.setUrl(url);
            intent.putExtra("data", item);
            intent.setData(builder.build());
            intent.setClassName(context, "com.fenralia.app.newsmodule.activity.WebViewPageActivity");
            context.startActivity(intent);
        }


        /**
         * For a URL that some installed app can open, shows a confirmation naming the first
         * matching app before launching it. Returns false, without a dialog, when nothing can
         * handle the URL.
         */
        public boolean matchDefaultUrl(String l) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(l));
            if (queryIntentActivities(context, intent)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String app_name = context.getResources().getString(R.string.app_name);
                String activity_name = queryIntentActivityName(context, intent);
                String msg =
                        context.getResources().getString(R.string.webview_opennative, app_name, activity_name);
                builder.setTitle(Msg_Title);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        context.startActivity(intent);
                    }
                });
                builder.show();
                return true;
            }
            return false;
        }

        /**
         * MATCH_DEFAULT_ONLY limits the check to activities that accept CATEGORY_DEFAULT, which
         * are the ones an implicit startActivity can reach.
         */
        public static boolean queryIntentActivities(Context context, Intent intent) {
            List<ResolveInfo> list =
                    context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return (list != null && list.size() > 0);
        }

        /**
         * Returns the label of the first match, or null when there is none.
         */
        public static String queryIntentActivityName(Context context, Intent intent) {
            List<ResolveInfo> list =
                    context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                return list.get(0).loadLabel(context.getPackageManager()).toString();
            }
            return null;
        }

        public void loadUrl(WebView webView, String l) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            String ref = getHost(l);
            if (l.startsWith("https://")) {
                ref = "https://" + ref;
            } else if (l.startsWith("http://")) {
                ref = "http://" + ref;
            }
            extraHeaders.put("Referer", ref);
            webView.loadUrl(l, extraHeaders);
        }

        public static String getHost(String url) {
            String strHost = "";
            if (url != null && !url.trim().equals("")) {
                String realHost = "(?<=//|)((\\w)+\\.)+\\w+(:\\d*)?"; // 匹配//wwww.***.com或//***.com
                Pattern pat = Pattern.compile(realHost);
                Matcher mc = pat.matcher(url);
                if (mc.find()) {
                    strHost = mc.group();
                }
            }
            return strHost;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback runs for failed subresources as well as the main page.
            super.onReceivedError(view, request, error);

            pageError();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            pageError();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            pageError();
            // When Utility.netstatusOk reports no network, shows a dialog whose button opens the
            // wireless settings screen. API 10 and below reach that screen by component name
            // instead.
            if (!Utility.netstatusOk(context)) {
                Utility.showMessage(context,
                        context.getResources().getString(R.string.wenxintishi),
                        context.getResources().getString(R.string.network_checktips),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent;
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                } else {
                                    intent = new Intent();
                                    ComponentName component = new ComponentName("com.android.settings",
                                            "com.android.settings.WirelessSettings");
                                    intent.setComponent(component);
                                    intent.setAction("android.intent.action.VIEW");
                                }
                                context.startActivity(intent);
                            }
                        }, true);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels every load that has a certificate error, so such pages stop loading, then
            // reports through pageError.
            handler.cancel();
            pageError();
        }


    }

    /**
     * Receives one call per finished pinch: zoomLarge if the fingers last moved apart, zoomSmall
     * if they last moved together.
     */
    public interface ZoomTouchListener {
        void zoomLarge();

        void zoomSmall();
    }

    /**
     * An inner class so it can read isFromImgTxtFrg. Each download URL is handed to whatever app
     * handles ACTION_VIEW for it; nothing is downloaded inside the app. When isFromImgTxtFrg is
     * set, the host Activity is finished first.
     */
    public class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength) {
            if (WebBrowser.this.isFromImgTxtFrg) {
                //关闭当前窗口
                Activity activity = ViewUtils.searchTintContextHostActivity(getContext());
                activity.finish();
            }
            if (contentDisposition.endsWith("pdf")) {
            } else if (contentDisposition.endsWith("xls") || contentDisposition.endsWith("xlsx")) {
            } else if (contentDisposition.endsWith("doc") || contentDisposition.endsWith("docx")) {
            } else if (contentDisposition.endsWith("ppt") || contentDisposition.endsWith("pptx")) {
            }

            try {
                Uri uri = Uri.parse(url);
                Intent vuewIntent = new Intent("android.intent.action.VIEW", uri);
                // Uses the view's context. Launch errors, such as no app matching the URL, are
                // caught and logged.
                getContext().startActivity(vuewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
