/*
 * Bridges JavaScript in a WebBrowser page to native features: each @JavascriptInterface method can
 * be called by page script to read login, device or location data, or to start sharing, login,
 * logout, navigation and QR scanning. Bridge calls arrive off the UI thread, so view and activity
 * work is posted to webBrowser or run through runOnUiThread. Answers reach the page in one of
 * three ways: as a returned JSON string, by evaluating a JavaScript callback (qrcodeCallBack,
 * locationCallBack), or by passing a built URL to the browser client's shouldOverrideUrlLoading.
 * The activity, browser, share helper and provider are set once in the constructor, and scan
 * results come back through onActivityResult under request code Qrcode.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.GsonUtils;
import com.torvarex.youzan.IYouZanProvider;
import com.fenralia.app.assembly.util.StringSort;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.model.utils.WebUrlContractParam;
import com.fenralia.app.model.utils.WebViewUtils;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.nav2.ToolBarIconUtilsKt;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.newsmodule.utils.bean.MallUrlBean;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.app.sb.live.sdk.AppFacLiveModule;
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;
import com.fenralia.app.user.utils.NetWorkUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the browser's activity-result hook so a scan started from page script can be answered
 * back into the same page.
 */
public class MJavaScriptInterface implements WebBrowser.IActivityOnResult4Js {

    /**
     * Host activity of the page, used both as a Context and as the start point for finding the
     * host activity.
     */
    Activity mContext;
    /**
     * The page's WebView. Posting to it moves work onto the UI thread, and several methods read or
     * change its URL, client and header map.
     */
    WebBrowser webBrowser;

    /**
     * Request code for the scan activity. onActivityResult reacts only to results that carry this
     * same value, 20.
     */
    final int Qrcode = 20;

    /**
     * provider is looked up through ARouter service navigation, and loginOut checks it for null
     * before use. The single ShareWrap is built here with its function row enabled and is reused
     * for every share call.
     */
    public MJavaScriptInterface(Activity context, WebBrowser webBrowser) {
        this.mContext = context;
        this.webBrowser = webBrowser;
        provider = ARouter.getInstance().navigation(IYouZanProvider.class);
        shareWrap = new ShareWrap(context, false);
        shareWrap.setShowFunction(true);
    }

    @JavascriptInterface
    public void refreshHTML(String args) {
        // A null args throws NullPointerException from the String switch. "current" reloads on the
        // UI thread, and every other value, including "", posts a LoginEvent instead.
        switch (args) {
            case "current":
                webBrowser.post(webBrowser::reload);
                break;
            default:
                EventBus.getDefault().post(new LoginEvent());
        }
    }

    @JavascriptInterface
    public void morefunObjcClosePage() {
        // Only a WebViewPageActivity host reacts; with any other host the call does nothing.
        if (mContext instanceof WebViewPageActivity) {
            WebViewPageActivity activity = (WebViewPageActivity) mContext;
            webBrowser.post(new Runnable() {
                @Override
                public void run() {
                    activity.backClicked();
                }
            });
        }
    }

    /**
     * Signs the page's parameters and returns the signature. The keys of a flat JSON object are
     * copied with their string values, mfSign is dropped so the signature is never computed over
     * itself, and the sorted key/value string plus "&" and the configured secret is MD5-converted
     * and upper-cased. Example: {"b":"2","a":"1","mfSign":"x"} is signed over only a and b.
     * Unparseable input returns "".
     */
    @JavascriptInterface
    public String mfsign(String params) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> kes = jsonObject.keys();
            Map<String, String> data = new LinkedHashMap<>();
            while (kes.hasNext()) {
                String key = kes.next();
                data.put(key, jsonObject.optString(key));
            }
            if (data.containsKey("mfSign")) {
                data.remove("mfSign");
            }
            // getMapSortKeyAndValue does the sorting, so the LinkedHashMap's insertion order does
            // not decide the signed string.
            String md5 = StringSort.MD5Convert(StringSort.getMapSortKeyAndValue(data) + "&" + AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.morefun_secret);
            result = md5.toUpperCase();
        } catch (Exception e) {
        }

        return result;
    }


    @JavascriptInterface
    public String getDeviceInfo() {
        // Returns {"deviceInfo":{...}}. A failure before the final put returns "{}" and a stack
        // trace.
        JSONObject jsonObject = new JSONObject();
        try {
            DeviceInfo.Device4SeverInfo deviceInfo4Server = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
            JSONObject deviceInfo = new JSONObject();
            // deviceModel is always the literal "android", and the actual model name goes under
            // deviceType.
            deviceInfo.put("deviceModel", "android");
            deviceInfo.put("deviceType", deviceInfo4Server.device_model);
            deviceInfo.put("deviceVersion", deviceInfo4Server.system_version);
            deviceInfo.put("deviceId", deviceInfo4Server.device_flag);
            deviceInfo.put("ipAddress", DataInvokeUtil.NetIPforWeb);
            deviceInfo.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
            deviceInfo.put("networkType", NetWorkUtil.getProvider(mContext));
            jsonObject.put("deviceInfo", deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject + "";
    }


    @JavascriptInterface
    public String morefunObjcGetUserInfoFilterOriginData(boolean isLoginNoNotice) {
        // Builds the same device, location and tenant payload as morefunObjcGetUserInfo, minus the
        // weimob, app_id and app_api keys. For a logged-in user the originData field is removed.
        // The JSON string is returned even when a login redirect is also scheduled, and any
        // exception returns "".
        boolean login_state = UserInfo.isLogin(mContext);
        DeviceInfo deviceInfo = DeviceInfo.getDeviceInfo(mContext);
        DeviceInfo.Device4SeverInfo deviceInfo4Server = deviceInfo.getDeviceInfo4Server();
        try {
            JSONObject mUserInfo = new JSONObject();
            JSONObject deviceInfos = new JSONObject();
            deviceInfos.put("deviceModel", "android");

            deviceInfos.put("deviceType", deviceInfo4Server.device_model);
            deviceInfos.put("deviceVersion", deviceInfo4Server.system_version);
            deviceInfos.put("deviceId", deviceInfo4Server.device_flag);
            deviceInfos.put("ipAddress", DataInvokeUtil.NetIPforWeb);
            deviceInfos.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
            deviceInfos.put("networkType", NetWorkUtil.getProvider(mContext));
            mUserInfo.put("deviceInfo", deviceInfos);

            JSONObject userLocation = new JSONObject();
            userLocation.put("latitude", AppFactoryGlobalConfig.getLatitude());
            // The key is spelled "longtitude" here and in the other two location payloads, so a
            // rename must change all three to stay consistent for the page.
            userLocation.put("longtitude", AppFactoryGlobalConfig.getLongitude());
            // When no address text is cached, a localized notice string takes its place and the
            // key is never left out.
            if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
                userLocation.put("locationName", AppFactoryGlobalConfig.getAddressStr());
            } else {
                userLocation.put("locationName", mContext.getString(R.string.web_location_notice));
            }
            mUserInfo.put("userLocation", userLocation);

            mUserInfo.put("tenantID", mContext.getString(R.string.tenantid));

            if (login_state) {
                UserInfo uif = UserInfo.getUserInfo(mContext);
                // fastjson serializes the user bean and org.json parses it back so that a single
                // field can be removed before nesting.
                String json = JSON.toJSONString(uif);
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.remove("originData");
                mUserInfo.put("userInfo", jsonObject);
            } else if (isLoginNoNotice){
                // Posted because the current URL must be read from the WebView on the UI thread.
                // This runs after the method has already returned its JSON.
                webBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        String noLogin = mContext.getResources().getString(R.string.noLogin);
                        String refreshCurrent = mContext.getResources().getString(R.string.refreshCurrentPage);

                        String url = webBrowser.getUrl();
                        String protocol = "";
                        Map<String, String> urlParms = WebViewUtils.getUrlParms(url, 0);
                        protocol = !TextUtils.isEmpty(url) && url.contains("?") ? url.substring(0, url.indexOf("?")) : TextUtils.isEmpty(url) ? "" : url;
                        urlParms.put(noLogin, "true");

                        String param = WebUrlContractParam.parseMap2HTTPParam(urlParms);
                        protocol += "?" + param;

                        // The URL is routed through the client's override hook rather than loaded
                        // directly, so the client's own URL handling decides what happens with the
                        // noLogin flag.
                        webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, protocol);
                    }
                });
            }
            return mUserInfo.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    @JavascriptInterface
    public String morefunObjcGetUserInfo(boolean isLoginNoNotice) {
        // Single-flag overload: the login redirect never asks for the current page to be
        // refreshed.
        return morefunObjcGetUserInfo(isLoginNoNotice, false);
    }

    @JavascriptInterface
    public String morefunObjcGetUserInfo(boolean isLoginNoNotice, boolean isRefreshCurrentPage) {
        // Login state is read once up front, so a login completing during the build does not
        // change which branch runs.
        boolean login_state = UserInfo.isLogin(mContext);
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        DeviceInfo deviceInfo = DeviceInfo.getDeviceInfo(mContext);
        DeviceInfo.Device4SeverInfo deviceInfo4Server = deviceInfo.getDeviceInfo4Server();
        try {
            JSONObject mUserInfo = new JSONObject();
            JSONObject deviceInfos = new JSONObject();
            deviceInfos.put("deviceModel", "android");

            deviceInfos.put("deviceType", deviceInfo4Server.device_model);
            deviceInfos.put("deviceVersion", deviceInfo4Server.system_version);
            deviceInfos.put("deviceId", deviceInfo4Server.device_flag);
            deviceInfos.put("ipAddress", DataInvokeUtil.NetIPforWeb);
            deviceInfos.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
            deviceInfos.put("networkType", NetWorkUtil.getProvider(mContext));
            mUserInfo.put("deviceInfo", deviceInfos);

            JSONObject userLocation = new JSONObject();
            userLocation.put("latitude", AppFactoryGlobalConfig.getLatitude());
            userLocation.put("longtitude", AppFactoryGlobalConfig.getLongitude());
            if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
                userLocation.put("locationName", AppFactoryGlobalConfig.getAddressStr());
            } else {
                userLocation.put("locationName", mContext.getString(R.string.web_location_notice));
            }
            mUserInfo.put("userLocation", userLocation);

            mUserInfo.put("tenantID", mContext.getString(R.string.tenantid));
            // Unlike the filtered variant, this payload also carries the weimob client id, app id
            // and app api taken from config and resources.
            mUserInfo.put("weimob_client_id", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.weimob_client_id);
            mUserInfo.put("app_id", mContext.getString(R.string.app_id));
            mUserInfo.put("app_api", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.app_api);

            if (login_state) {
                // The full serialized user is sent here, originData included.
                mUserInfo.put("userInfo", getUserInfo(mContext));

            } else if (isLoginNoNotice) {
                webBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        String noLogin = mContext.getResources().getString(R.string.noLogin);
                        String refreshCurrent = mContext.getResources().getString(R.string.refreshCurrentPage);

                        String url = webBrowser.getUrl();
                        String protocol = "";
                        Map<String, String> urlParms = WebViewUtils.getUrlParms(url, 0);
                        protocol = !TextUtils.isEmpty(url) && url.contains("?") ? url.substring(0, url.indexOf("?")) : TextUtils.isEmpty(url) ? "" : url;
                        urlParms.put(noLogin, "true");
                        // The refresh flag is added only on request, so the rebuilt URL carries
                        // either one extra key or two.
                        if (isRefreshCurrentPage)
                            urlParms.put(refreshCurrent, "true");

                        String param = WebUrlContractParam.parseMap2HTTPParam(urlParms);
                        protocol += "?" + param;

                        webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, protocol);
                    }
                });
            }
            return mUserInfo.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Holds the callback name last passed to getUserInfobyJs, and each call overwrites it.
     */
    private String redirect;

    /**
     * @param isLoginNoNotice 是否去调用登录页
     * @param redirect        登录成功后回调js的函数
     */
    @JavascriptInterface
    public void getUserInfobyJs(boolean isLoginNoNotice, String redirect) {
        this.redirect = redirect;
        // Logged in means the mall URL is fetched at once. Logged out without isLoginNoNotice does
        // nothing apart from storing redirect.
        if (UserInfo.isLogin(mContext)) {
            setUserInfoByJS();
        } else if (isLoginNoNotice) {
            // The source label is a static field on LoginUtils, so it stays set for whatever login
            // comes next. 119 is the request code passed to invokeLogin.
            LoginUtils.request_source = "网页-获取用户信息";
            LoginUtils.invokeLogin( mContext,new Intent(), 119 );
        }
    }

    /**
     * Asks MemberApi for a mall URL using the user's token, tenant id, member id and client, then
     * loads it through the browser client. Nothing happens when logged out, and errors and
     * completion are ignored.
     */
    public void setUserInfoByJS() {
        boolean login_state = UserInfo.isLogin(mContext);
        if (login_state) {
            UserInfo uif = UserInfo.getUserInfo(mContext);
            String memberId = uif.getUserid();
            String tenantID = mContext.getResources().getString(R.string.tenantid);
            String client = StringUtils.getClient();
            String token = uif.getToken();
            MemberApi.getMemberApi().gMallUrl(token, tenantID, memberId, client)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // Gson re-parses the org.json response into MallUrlBean. Only a
                            // response with success true and a non-empty data string goes on.
                            MallUrlBean data = GsonUtils.fromJson(jsonObject.toString(), MallUrlBean.class);
                            if (data != null && data.getData() != null && data.getSuccess()
                                    && !TextUtils.isEmpty(data.getData())) {
                                // A result that arrives after the browser is hidden or detached is
                                // dropped instead of loaded.
                                if (!webBrowser.isShown()) return;
                                webBrowser.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, data.getData());
                                    }
                                });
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
    }


    @JavascriptInterface
    public String morefunObjcGetUserInfo() {
        // No-argument overload: never triggers the login redirect.
        return morefunObjcGetUserInfo(false);
    }

    @JavascriptInterface
    public String getUserInfo() throws JSONException {
        // Text form of the serialized user, originData included.
        return getUserInfo(mContext) + "";
    }

    //获取用户信息
    protected JSONObject getUserInfo(Context mContext) throws JSONException {
        // The user bean is serialized with fastjson and parsed into org.json so callers can nest
        // or edit it.
        UserInfo uif = UserInfo.getUserInfo(mContext);
        String json = JSON.toJSONString(uif);
        return new JSONObject(json);
    }

    /**
     * One instance, created in the constructor. init replaces its article on each share.
     */
    ShareWrap shareWrap;

    @JavascriptInterface
    public void share(String title, String desc, String logo, String url) {
        // Built on the UI thread because shareWrap.show attaches UI to the browser view. An empty
        // CatalogItem goes with the article.
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                ArticleItem articleItem = new ArticleItem();
                articleItem.setTitle(title);
                articleItem.setSummary(desc);
                articleItem.setLogo(logo);
                articleItem.setUrl(url);
                shareWrap.init(articleItem, new CatalogItem());
                shareWrap.show(webBrowser);
            }
        });
    }

    @JavascriptInterface
    public void saveImage(String url) {
        // The URL is handed to DownUrlImage's execute, and no result or callback goes back to the
        // page from here.
        new DownUrlImage(mContext).execute(url);
    }


    @JavascriptInterface
    public void qrcode() {
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Started by a class-name string, so there is no compile-time link. A renamed
                // scanner activity fails only at runtime.
                intent.setClassName(mContext, "com.fenralia.app.cloud.qrcodescan.ScanForQRActivity");
                Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
                // Using Qrcode as the request code lets onActivityResult pick this result out from
                // others.
                activity.startActivityForResult(intent, Qrcode);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan, another request code or missing data means no callback is evaluated at
        // all.
        if (resultCode == Activity.RESULT_OK && requestCode == Qrcode && data != null) {
            String value = data.getStringExtra(Intent.ACTION_ATTACH_DATA);
            // escape the scanned text so it stays inside the quoted JS string
            if (value != null) {
                // Example: scanned text a'b becomes a\'b, so the page runs qrcodeCallBack('a\'b').
                // A null value falls through and is concatenated as the text null.
                value = value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
            }
            webBrowser.evaluateJavascript("qrcodeCallBack('" + value + "')", null);
        }
    }

    @JavascriptInterface
    public void openNavigate(String title, String navigateId, boolean showSecond) {
        // The Uri has only a query, for example ?id=12&showSecond=true&title=News&navname=News.
        // The title is sent under both title and navname.
        Intent intent = new Intent();
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("id", navigateId);
        builder.appendQueryParameter("showSecond", showSecond + "");
        builder.appendQueryParameter("title", title);
        builder.appendQueryParameter("navname", title);
        intent.setData(builder.build());
        intent.setClass(mContext, NavigateActivity.class);
        Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void getLocation() {
        // The cached location is used only when latitude and longitude are non-empty and the
        // address object exists. Otherwise a fresh fix is requested through PermissionUtil.
        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getLatitude()) &&
                !TextUtils.isEmpty(AppFactoryGlobalConfig.getLongitude()) && AppFactoryGlobalConfig.getAddress() != null) {
            callResultLocation();
        } else {
            PermissionUtil.INSTANCE.getLocation(mContext, new ILocation() {
                @Override
                public void onLocation(BDLocation bdLocation) {
                    if (!webBrowser.isShown()) return;
                    callResultLocation();
                }

                @Override
                public void onFail() {
                    if (!webBrowser.isShown()) return;
                    webBrowser.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the page receives an empty string instead of location
                            // JSON.
                            webBrowser.loadUrl("javascript:locationCallBack('')");
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts to the UI thread because evaluateJavascript must run there. The payload has the same
     * userLocation shape as the user-info methods.
     */
    protected void callResultLocation() {
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    JSONObject userLocation = new JSONObject();
                    userLocation.put("latitude", AppFactoryGlobalConfig.getLatitude());
                    userLocation.put("longtitude", AppFactoryGlobalConfig.getLongitude());
                    if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
                        userLocation.put("locationName", AppFactoryGlobalConfig.getAddressStr());
                    } else {
                        userLocation.put("locationName", mContext.getString(R.string.web_location_notice));
                    }
                    json.put("userLocation", userLocation);
                    // JSONObject.quote turns the JSON text into a JavaScript string literal, so
                    // locationCallBack gets text it must parse, not an object.
                    webBrowser.evaluateJavascript("locationCallBack(" + JSONObject.quote(json.toString()) + ")", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void loginOut() {
        // Logout is a fixed sequence on the UI thread. The live module receives the current user
        // first, because UserInfo.getUserInfo is read before UserInfo.loginOut clears local state.
        // Cookies, toolbar, SDK and the optional provider follow, then a broadcast with an empty
        // UserInfo and a LoginEvent, and finally the home screen.
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                AppFacLiveModule.loginOutReLogin(mContext, UserInfo.getUserInfo(mContext), false);
                UserAdditional.loginOut(mContext);
                UserInfo.loginOut(mContext);
                //清除cookie
                WebBrowserCookie.clearCookie(mContext);
                ToolBarIconUtilsKt.noLoginUI();
                SDKUserTransfer.mofunLoginOut();
                if (null != provider) {
                    provider.userLogout(mContext);
                }

                LoginBroadcast.sendLoginStatusBorad(new UserInfo(), mContext, true);
                EventBus.getDefault().post(new LoginEvent());

                Intent mainIntent = HomePageEntrance.getHomeActivity(mContext);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing home instance
                // in the task, so the web page does not stay on the back stack.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
                activity.startActivity(mainIntent);
            }
        });

    }

    @JavascriptInterface
    public void h5AuthAppfactory(String code) {
        // Returns the code to whatever started the host activity, under the ACTION_ATTACH_DATA
        // extra, then finishes the host. A null code is sent as the text "null".
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(Intent.ACTION_ATTACH_DATA, code + "");
                try {
                    // The host is found from the browser's own context, not mContext. A lookup or
                    // finish failure is only printed.
                    Activity activity = ViewUtils.searchTintContextHostActivity(webBrowser.getContext());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void addRequestHeader(String map) {
        try {
            JSONObject json = new JSONObject(map);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                webBrowser.header.put(key, value);
            }
        } catch (Exception e) {
            // Invalid JSON only prints a stack trace. Keys copied before the failure remain in the
            // header map.
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void clearHeader() {
        // Removes every header added through addRequestHeader or otherwise placed in the shared
        // map.
        webBrowser.header.clear();
    }


    @JavascriptInterface
    public void stopAppMediaPlay() {
        // Posts a marker event that EventBus subscribers can use to stop native media playback.
        EventBus.getDefault().post(new H5CallStopNativeMedia());
    }

    /**
     * Field-less marker type, because EventBus routes events by class.
     */
    public static class H5CallStopNativeMedia {

    }

    // 显示更多按钮
    @JavascriptInterface
    public void showMoreIcon() {

        // A null or non-WebViewPageActivity host makes this a no-op. runOnUiThread is needed
        // because the bridge thread cannot touch views.
        Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
        if(activity == null) return;
        if(activity instanceof WebViewPageActivity){
            activity.runOnUiThread(() -> {
                ((WebViewPageActivity)activity).showMoreIcon();
            });
        }
    }

    // 隐藏更多按钮
    @JavascriptInterface
    public void hideMoreIcon() {
        // Same host checks as showMoreIcon, with hideMoreIcon run on the UI thread.
        Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
        if(activity == null) return;
        if(activity instanceof WebViewPageActivity){
            activity.runOnUiThread(() -> {
                ((WebViewPageActivity)activity).hideMoreIcon();
            });
        }
    }


    @JavascriptInterface
    public void openEditActivity(){
        // The login check runs on the UI thread. A logged-out user gets the login flow with its
        // own source label and request code 119, and the profile screen opens only when logged in.
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                boolean login_state = UserInfo.isLogin(mContext);
                if (!login_state) {
                    LoginUtils.request_source = "网页-打开编辑资料";
                    LoginUtils.invokeLogin( mContext,new Intent(), 119 );
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(mContext, "com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity");
                Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Set once in the constructor through ARouter, and read only in loginOut.
     */
    private IYouZanProvider provider;

}
