/*
 * Shows a web page inside a Tencent X5 WebView whose URL, type and login mode come from the
 * fragment arguments. initView looks up the views, registers with EventBus and exposes three
 * JavaScript bridges. It then loads the URL plain, with contract parameters, or with user info,
 * depending on the "tag" argument. LoginEvent broadcasts re-run getLoginInfo, and checkWeiMeng and
 * onResume work together to send payment pages out to another app and load the stored redirect on
 * return. Page progress travels from the chrome client through the fragment handler to
 * handleMessage, and the view is torn down in onDestroyView and onDestroy.
 */
package com.fenralia.app.newsmodule.fragment.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.InnerDialogView;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.WebUrlContractParam;
import com.fenralia.app.model.view.WebBrowserX;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.javascript.H5PayJavaScriptInterface;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.MJavaScriptInterfaceX;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

public class WebViewFragment extends HqyNavFragment {

    protected final String ViewId = UUID.randomUUID().toString();
    protected InnerDialogView dialogView;
    /**
     * Read from the "tag" argument with a default of 2, so a missing argument takes the
     * delayed-login path; a value of 0 makes onResultOrResumeHandle ignore login events.
     */
    protected int needToken; /** 1需要登录 2延后登录 其他不加login参数*/
    protected String locationUrl = null; /** 传的连接 */
    /**
     * Set true only for needToken 1, which makes getLoginInfo show the login dialog instead of
     * loading the page when the user is logged out.
     */
    protected boolean flag = false; /** 开关： 未登录时弹出登录提示*/
    protected boolean componentFirst = true; /** 组件 第一加载标识*/
    protected boolean delayLoginTag = false; /** 延后登录标识*/
    protected WebBrowserX mWebBrowser;
    protected ArticleItem articleItem;
    protected final int LOGIN_CODE = 999;
    protected ProgressBar webPageLoadProgress;
    protected int invokeShouldLoaderUrlTimes = 0;
    public static final String GETMFSIGN = "mfsign";
    public static final String ANDROID = "android";
    public static final String H5PAY = "H5APP";
    View broccoli;
    public WebViewPageActivity webViewPageActivity;
    public boolean isShowBroccoli = true;
    protected boolean isComplete = false;
    private boolean isNeedPay = true;
    protected int lastProgress = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_link_webview;
    }

    @Override
    public void initView() {

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        webPageLoadProgress = ((ProgressBar) findViewById(R.id.webPageLoadProgress));
        mWebBrowser = (WebBrowserX) findViewById(R.id.mWebBrowser);
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        broccoli= Utility.findViewById(mRootView,R.id.broccoli);
        initStateView();
        // Tapping the loading view retries the load of locationUrl, but not while the state is
        // already "loading", so taps during a load never start a second one.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"loading".equals(currentState)) {
                    showStateView("loading",false);
                    mWebBrowser.loadUrl(locationUrl);
                }
            }
        });
        // A single bridge instance is exposed under both "mfsign" and "android", so page scripts
        // can reach the same methods under either name.
        mInterface = new MJavaScriptInterfaceX(getActivity(), mWebBrowser);
        mWebBrowser.addJavascriptInterface(mInterface, GETMFSIGN);
        mWebBrowser.addJavascriptInterface(mInterface, ANDROID);
        H5PayJavaScriptInterface h5PayJavaScriptInterface = new H5PayJavaScriptInterface(getActivity());
        mWebBrowser.addJavascriptInterface(h5PayJavaScriptInterface, H5PAY);
        setWebViewParam();
        setLoadImage();

        // locationUrl may be null or empty here; every load path below checks TextUtils.isEmpty
        // before using it.
        locationUrl = getFragmentArguments().getString("url");
        newsType = getFragmentArguments().getString("newsType", "");
        articleItem = getFragmentArguments().getParcelable("data");

        // Must run after locationUrl is assigned, because initWebViewClient checks it for "720yun"
        // when choosing the layer type and cache quota.
        initWebViewClient();

        needToken = getFragmentArguments().getInt("tag", 2);

        //不显示骨架屏时直接关闭
        if(!isShowBroccoli){
            closeStateView();
        }

        // Example: tag=1 sets flag, so a logged-out user sees the dialog; tag=2 loads with
        // contract parameters when logged out; any other value loads at once without user info.
        if (needToken == 1) {

            flag = true;
            /** 登录*/
            getLoginInfo();

        } else if (needToken == 2) {

            /** 延后登录*/
            getLoginInfo();
        } else {

            if (!TextUtils.isEmpty(locationUrl)) {

                /** 不加login参数*/
                if (!newsType.equals("100861")) {
                    locationUrl = WebUrlContractParam.getContract(locationUrl, getActivity());
                }
                // Records the URL actually loaded; userLoginEvent tests it for "credits" later.
                afterMgSignUrlOrgin = locationUrl;
                mWebBrowser.loadUrl(locationUrl);
            }
        }

    }

    protected void setWebViewParam() {
        // Starts at a 25 percent scale with a wide viewport; pinch zoom is enabled but the
        // on-screen zoom buttons are hidden.
        mWebBrowser.setInitialScale(25);
        mWebBrowser.getSettings().setSupportZoom(true);
        mWebBrowser.getSettings().setBuiltInZoomControls(true);
        mWebBrowser.getSettings().setDisplayZoomControls(false);
        mWebBrowser.getSettings().setUseWideViewPort(true);
    }

    private String lastRedirectUrl = "";

    /**
     * 判断是否微盟页面并做处理;
     *
     * @param url
     */

    public boolean checkWeiMeng(String url, WebView view) {
        // Returns true when the URL was handled here and false for empty or unrelated URLs, or
        // when rebuilding the pay URL throws.
        if (TextUtils.isEmpty(url)) return false;
        boolean flag = true;
        String tenpayPrefix = "https://wx.tenpay.com/";
        // A tenpay URL already tagged wmReqModify=1 is not rebuilt again; the view only steps back
        // when it has history.
        if (url.startsWith(tenpayPrefix) && url.contains("wmReqModify=1")) {
            if (view.canGoBack()) view.goBack();
        } else if (url.startsWith(tenpayPrefix) && !url.contains("wmReqModify=1")) {
            String urlParts[] = url.split("\\?");
            String baseUrl = urlParts != null && urlParts.length > 0 ? urlParts[0] : "";
            Map paramsMap = AnalysisURLUti.getUrlParam(url, false);
            String redirect_url = (String) paramsMap.get("redirect_url");
            if (paramsMap != null) {
                try {
                    paramsMap.put("redirect_url", URLEncoder.encode("wmsdk.n.weimob.com://" + redirect_url, "utf-8"));
                    paramsMap.put("wmReqModify", "1");
                    String params = AnalysisURLUti.insertParam(paramsMap);
                    if (!TextUtils.isEmpty(params)) url = baseUrl + "?" + params;
                    HashMap<String, String> httpHeader = new HashMap<String, String>();
                    httpHeader.put("Referer", URLDecoder.decode(redirect_url, "utf-8"));
                    view.loadUrl(url, httpHeader);
                    isNeedPay = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }
            }
        } else if (url.startsWith("weixin://")) {
            if (!isNeedPay) {
                view.goBack();
                isNeedPay = true;
                return true;
            }
            // Re-arms onResume so it loads lastRedirectUrl once the user comes back from the
            // payment app.
            isLoadPayRedirectUrl = false;
            isNeedPay = false;
            try {
                Intent intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory("android.intent.category.BROWSABLE");
                // Clearing the component and selector makes the system resolve the parsed intent
                // from its URI and BROWSABLE category only, not from an explicit target.
                intent.setComponent(null);
                intent.setSelector(null);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(url.startsWith("wmsdk.n.weimob.com://")){

            try {
                String redirect_url = URLDecoder.decode(url, "utf-8");
                lastRedirectUrl = redirect_url.substring(21);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            flag = false;
        }
        // Returns flag, which is true for every matched scheme unless the tenpay rebuild threw.
        if (flag) return true;
        return false;
    }

    private boolean isLoadPayRedirectUrl = false;

    protected void initWebViewClient() {

        mWebBrowser.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key moves through page history on key-up while there is history;
                // otherwise it falls through to the host.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mWebBrowser.canGoBack()) {
                    mWebBrowser.goBack();
                    return true;
                }
                return false;
            }
        });

        if (!TextUtils.isEmpty(locationUrl) && locationUrl.contains("720yun") && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Software rendering is used for "720yun" pages on Android versions below O.
            mWebBrowser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mWebBrowser.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReachedMaxAppCacheSize(long spaceNeeded, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                    super.onReachedMaxAppCacheSize(spaceNeeded, quota, quotaUpdater);
                    // Example: a request of 1 MB of app cache is granted 4 MB.
                    quotaUpdater.updateQuota(spaceNeeded * 4);
                }
            });
        }
        mWebBrowser.setWebChromeClient(new WebBrowserX.WebChrome(getActivity(), mWebBrowser, this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 0 marks a new load. Values below 100 are posted as message 1 with
                // the percent in arg1, and 100 posts message 0, so handleMessage updates the bar
                // on the handler thread.
                if (newProgress == 0) {
                    isComplete = false;
                }
                if (isComplete) {

                } else {
                    if (newProgress < 100) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = newProgress;
                        getHandler().sendMessage(msg);
                    } else {
                        getHandler().sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                super.onReachedMaxAppCacheSize(spaceNeeded, quota, quotaUpdater);
                // The replacement chrome client repeats the same "720yun" and version check before
                // granting the larger quota.
                if (!TextUtils.isEmpty(locationUrl) && locationUrl.contains("720yun") && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    quotaUpdater.updateQuota(spaceNeeded * 4);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                Log.i("test", "onReceivedTitle:" + title);
                super.onReceivedTitle(webView, title);
                if ((!URLUtil.isNetworkUrl(title)) && (!TextUtils.isEmpty(title))) {
                    if(!title.startsWith("http")) {
                        onSetTitle(title);
                    }
                }
            }
        });

        mWebBrowser.setWebViewClient(new WebBrowserX.WebClient(getActivity(), mWebBrowser) {

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page hides the loading overlay and posts message 0 to hide the
                // progress bar as well.
                super.onPageFinished(view, url);
                setLoadImageGone();
                getHandler().sendEmptyMessage(0);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isComplete = false;
            }

            @Override
            protected void pageError() {
                // On a page error only the loading overlay is hidden; the progress bar is left as
                // it was.
                super.pageError();
                setLoadImageGone();
            }
        });
    }

    protected String afterMgSignUrlOrgin;
    protected boolean isInvokedLogin;
    public String newsType = "";

    /**
     * Empty hook; subclasses override it to show the page title.
     */
    protected void onSetTitle(String title) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the browser view so it can handle the results of
        // activities it started.
        if (mWebBrowser != null) mWebBrowser.onActivityResult(requestCode, resultCode, data);
    }

    /** 标识在暂停之前是否有登录*/
    protected boolean beforePauseIsLogin = false;

    @Override
    public void onPause() {
        super.onPause();
        if (mWebBrowser != null) mWebBrowser.onPause();
        // Snapshot of the login state that onResultOrResumeHandle compares against; it stays false
        // until the first pause.
        beforePauseIsLogin = UserInfo.getUserInfo(getActivity()).isLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWebBrowser != null)  mWebBrowser.onResume();

        // After the user returns from the payment app, the stored redirect is loaded once and then
        // cleared.
        if(isLoadPayRedirectUrl == false && !TextUtils.isEmpty(lastRedirectUrl) && mWebBrowser != null) {
            mWebBrowser.loadUrl(lastRedirectUrl);
            lastRedirectUrl = "";
            isLoadPayRedirectUrl = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultOrResumeHandle(LoginEvent event) {
        // Clearing this lets goTologin launch the login screen again after any login event.
        isInvokedLogin = false;
        UserInfo user = UserInfo.getUserInfo(getActivity());
        // Acts only when login handling is on and the user was logged out at the last pause. For
        // needToken 2 the page reloads only if the user is now logged in; for needToken 1 the
        // dialog is dropped and getLoginInfo decides again.
        if (needToken != 0 && !beforePauseIsLogin) {

            if (needToken == 2) {
                if (!beforePauseIsLogin && user.isLogin()) {
                    if (dialogView != null) {
                        dialogView.dismiss();
                        dialogView = null;
                    }
                    delayLoginTag = false;
                    getLoginInfo();
                }
            } else {
                if (dialogView != null) {
                    dialogView.dismiss();
                    dialogView = null;
                }
                if (needToken == 1) {
                    flag = true;
                    getLoginInfo();
                }
            }
        }
    }

    /**  js javabridge*/

    private MJavaScriptInterfaceX mInterface;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mInterface != null) {
            // Releases the bridge before the view goes away; the WebView itself is destroyed later
            // in onDestroy.
            mInterface.onDestory();
        }
        // Pairs with the registration in initView, so no events reach the fragment once its view
        // is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping queued progress messages keeps handleMessage from touching the progress bar
        // after teardown.
        if (getHandler() != null) {
            getHandler().removeMessages(0);
            getHandler().removeMessages(1);
        }

        if (mWebBrowser != null) {
            mWebBrowser.removeJavascriptInterface(GETMFSIGN);
            mWebBrowser.removeJavascriptInterface(ANDROID);
            mWebBrowser.removeJavascriptInterface(H5PAY);
            // Interfaces are removed and a blank page is loaded before stopping and destroying, so
            // no page script keeps running on the destroyed view.
            mWebBrowser.loadUrl("about:blank");
            mWebBrowser.stopLoading();
            mWebBrowser.destroy();
        }
        if (dialogView != null) {
            dialogView.dismiss();
            // Clearing the listener stops the dialog callbacks from running against this fragment
            // after it is destroyed.
            dialogView.dialogListener = null;
            dialogView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 shows the bar at the percent in arg1, and message 0 hides both the bar and the
        // loading overlay; every message is reported as handled.
        if (msg.what == 1) {
            final int newProgress = msg.arg1;
            webPageLoadProgress.setProgress(newProgress);
            webPageLoadProgress.setVisibility(View.VISIBLE);
        } else if (msg.what == 0) {
            webPageLoadProgress.setVisibility(View.GONE);
            setLoadImageGone();
        }
        return true;
    }

    protected void getLoginInfo() {
        // Logged in: loads the URL with user info. Logged out: flag shows the dialog,
        // delayLoginTag opens login at once, and needToken 2 loads with contract parameters only.
        UserInfo user = UserInfo.getUserInfo(getActivity());

        if (user.isLogin()) {

            if (!TextUtils.isEmpty(locationUrl)) {
                String contractUserInfoUrl;
                //newsType为100861时不加用户参数；
                if (!newsType.equals("100861")) {
                    /** 加login参数*/
                    contractUserInfoUrl = WebUrlContractParam.getContractUserInfoUrl(user, locationUrl, getActivity());
                } else {
                    contractUserInfoUrl = locationUrl;
                }
                // Only the logged-in path updates afterMgSignUrlOrgin; the logged-out load below
                // leaves it unchanged.
                afterMgSignUrlOrgin = contractUserInfoUrl;
                mWebBrowser.loadUrl(contractUserInfoUrl);
            }

        } else  {

            if (flag) {

                /** 弹出登录提示*/
                showLoginDialog();

            } else if (delayLoginTag) {

                /** 直接跳转登录*/
                goTologin();
            } else {
                /** 不加login参数*/
                if (needToken == 2 && !TextUtils.isEmpty(locationUrl)) {
                    String locationUrl1;
                    if (!newsType.equals("100861")) {
                        locationUrl1 = WebUrlContractParam.getContract(locationUrl, getActivity());
                    } else {
                        locationUrl1 = locationUrl;
                    }
                    mWebBrowser.loadUrl(locationUrl1);
                }
            }
        }

    }

    /* dialog 显示 dismiss*/

    protected void showLoginDialog() {

        // The loading overlay is hidden first, and any earlier dialog is dismissed and detached,
        // so only one dialog is ever attached.
        setLoadImageGone();
        if (dialogView != null) {
            dialogView.dismiss();
            dialogView.dialogListener = null;
            dialogView = null;
        }

        if (getActivity() != null) {
            dialogView = new InnerDialogView(getActivity());
        } else {
            dialogView = new InnerDialogView(getContext());
        }

        // The dialog is drawn over the fragment's own content view rather than in a separate
        // window.
        dialogView.attachView(getRealyContentView());
        dialogView.setTitle(getContext().getResources().getString(R.string.mediacloudapp_no_login_msg));
        dialogView.setOkayLabel(R.string.go_to_login);
        dialogView.setCancelLabel(R.string.cancel);
        dialogView.setDialogContent(R.string.mediacloudapp_no_login_msg);
        dialogView.dialogListener = new InnerDialogView.InnerDialogListener() {
            @Override
            public void innerDialogOkAction() {
                // The reference is cleared before login opens, so a later LoginEvent finds no
                // dialog to dismiss.
                dialogView.dismiss();
                dialogView = null;
                goTologin();
            }

            @Override
            public void innerDialogCancelAction() {
                // Inside NavigateLinkFragment the dialog closes and getLoginInfo runs again; flag
                // is still true, so a user still logged out gets a new dialog. In any other
                // fragment the host activity is finished.
                FragmentActivity activity = getActivity();
                if (WebViewFragment.this instanceof NavigateLinkFragment) {
                    dialogView.dismiss();
                    dialogView = null;
                    getLoginInfo();
                } else {
                    activity.finish();
                }
            }

        };
    }

    protected synchronized void goTologin() {

        // Blocks repeated login launches until a LoginEvent resets isInvokedLogin.
        if (isInvokedLogin) return;
        isInvokedLogin = true;
        Intent intent = new Intent();
        intent.putExtra("id", FGTag.TagID);
        LoginUtils.request_source = "网页";
        // Uses request code 999, and the result comes back through onActivityResult.
        LoginUtils.invokeLogin(getActivity(), intent, LOGIN_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current login mode and URL under the same keys the arguments use.
        outState.putInt("tag", needToken);
        outState.putString("url", locationUrl);
        super.onSaveInstanceState(outState);
    }

    public static String ACTION = "com.fenralia.app.thiscontainerisvisible";
    public static String TITLEACTION = "com.fenralia.app.resetnametitle";

    public void setLoadImage() {
        showStateView("loading",false);
    }

    public void setLoadImageGone() {
        closeStateView();
        // Each time the overlay closes, ACTION is broadcast locally to whatever listens in the
        // same app.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(ACTION));
    }

    public void setLoadImageVisible() {
        // Posting to the root view defers showing the overlay to the UI thread, so this may be
        // called from any thread.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                setLoadImage();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Returns early when called before initView has created the browser; exceptions from pause
        // and resume are ignored.
        if (mWebBrowser == null) return;
        try {
            if (hidden) mWebBrowser.onPause();
            else mWebBrowser.onResume();
        } catch (Exception e) {
        }
    }

    @Override
    public void choosed() {
        super.choosed();
        // Tab selection is treated as becoming visible, so the browser resumes.
        onHiddenChanged(false);
    }

    @Override
    public void unChosoed() {
        super.unChosoed();
        // Leaving the tab is treated as becoming hidden, so the browser pauses.
        onHiddenChanged(true);
    }

    /**=========================相册*/

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If all requested permissions are granted the browser is told so. Otherwise they are
        // asked for again when a rationale is due, or refused with a settings dialog when the user
        // chose not to be asked again.
        if (getActivity() == null) {
            return;
        }

        if (PermissionUtils.hasSelfPermissions(getActivity(), permissions)) {
            if (mWebBrowser != null) mWebBrowser.alllowedCameraPermissons();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permissions)) {
                // The request code is the number of permissions asked for.
                requestPermissions(permissions, permissions.length);
            } else {// 用户选择了不再询问
                if (mWebBrowser != null) {
                    mWebBrowser.rejectCameraPermissons();
                    showRationaleDialog(R.string.note_give_permission);
                }
            }
        }
    }

    /**
     * Showing Alert Dialog with Settings option
     * Permissions dialog      *
     */
    final void showRationaleDialog(int note_give_permission) {
        // Not cancelable: the allow button opens the app's settings page through Utility, and deny
        // just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.getAppDetailSettingIntent(getActivity());
                    }
                })
                .setNegativeButton(R.string.button_deny, null)
                .setCancelable(false)
                .setTitle(R.string.help)
                .setMessage(note_give_permission)
                .show();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SecondFloorHandlerKt.navPaddingTopMatch(this);
    }


    //登陆之后的结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(LoginEvent bean){
        //用户信息
        UserInfo user = UserInfo.getUserInfo(requireActivity());
        // Once logged in, a page whose last loaded URL contains "credits" gets the user info
        // pushed to it through the JavaScript bridge.
        if (user.isLogin()) {
            if (mInterface != null && afterMgSignUrlOrgin != null && afterMgSignUrlOrgin.contains("credits")){
                mInterface.setUserInfoByJS();
            }else if(afterMgSignUrlOrgin != null && afterMgSignUrlOrgin.contains("credits")){
                mInterface.setUserInfoByJS();
            }
        }
    }

    @Override
    public void closeStateView() {
        // Also hides the skeleton view, which the base class does not know about.
        super.closeStateView();
        if(broccoli!=null) broccoli.setVisibility(View.GONE);
    }
}
