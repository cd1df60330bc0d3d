/*
 * Bridges page scripts in a WebViewX to native app features: each JavascriptInterface method is
 * called from JavaScript on a non-UI thread and either returns a JSON string at once or posts work
 * onto the view with webBrowser.post. Results that arrive later (QR scan, location) go back by
 * running page functions such as qrcodeCallBack and locationCallBack. The methods share the host
 * activity, the browser, one ShareWrap and the browser's header map. Login-dependent calls read
 * UserInfo each time, and when the user is logged out they either start login or rewrite the page
 * URL with a noLogin flag.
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
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.model.view.WebBrowserX;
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
 * Implements IActivityOnResult4Js so that results of activities started here (the QR scanner) can
 * be delivered back into onActivityResult.
 */
public class MJavaScriptInterfaceX implements WebBrowserX.IActivityOnResult4Js{

    /**
     * Request code passed to startActivityForResult in qrcode and matched again in
     * onActivityResult.
     */
    final  int Qrcode = 20;

    /**
     * Target of every posted UI task and JS callback; its public header map is also changed by
     * addRequestHeader and clearHeader.
     */
    WebBrowserX webBrowser;
    /**
     * Host activity used for resources, login checks and for finding the activity that starts new
     * screens; set to null by onDestory.
     */
    Activity mContext;
    /**
     * Built once in the constructor and reused by every share call, which re-initialises it with a
     * new item.
     */
    ShareWrap shareWrap;
    /**
     * Empty marker event: stopAppMediaPlay posts it on EventBus, so subscribers react to the type
     * alone.
     */
    public static class H5CallStopNativeMedia{}

    /**
     * Looks the provider up through ARouter once; loginOut checks it for null before use.
     */
    public MJavaScriptInterfaceX(Activity mContext, WebBrowserX webBrowser) {
        this.mContext = mContext;
        this.webBrowser = webBrowser;

        provider = ARouter.getInstance().navigation(IYouZanProvider.class);
        shareWrap = new ShareWrap(mContext,false);
        shareWrap.setShowFunction(true);
    }
    //定义js调用的方法
    @JavascriptInterface
    public void refreshHTML(String param){
        //刷新HTML页面
        switch (param){
            // WebView methods must run on the UI thread, so the reload is posted; any other value
            // instead broadcasts a LoginEvent. A null param throws NullPointerException from the
            // string switch.
            case "current":
                webBrowser.post(webBrowser::reload);
                break;
            default:
                EventBus.getDefault().post(new LoginEvent());
                break;
        }
    }


    /**
     * Does nothing unless the context is a WebViewPageActivity; the back action is posted because
     * bridge calls arrive off the UI thread.
     */
    @JavascriptInterface
    public void morefunObjcClosePage() {
        //关闭原生页面,H5或webView嵌套的HTML页面调的方法
        if (mContext instanceof WebViewPageActivity) {
            WebViewPageActivity act = (WebViewPageActivity) mContext;
            webBrowser.post(new Runnable() {
                @Override
                public void run() {
                    act.backClicked();
                }
            });
        }
    }

    /**
     * 参数按key排序拼接密钥后MD5签名(去掉mfSign字段)
     * */
    @JavascriptInterface
    public String mfsign(String json) {
        // Copies each top-level key with optString, so nested objects and numbers are signed as
        // their text form; any parse or hashing failure falls through to the empty string.
        try {
            JSONObject js = new JSONObject(json);
            Iterator<String> iterator = js.keys();
            Map<String, String> map = new LinkedHashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = js.optString(key);
                map.put(key, value);
            }
            // Drops any signature already in the payload so the signature is not computed over
            // itself.
            if (map.containsKey("mfSign")) {
                map.remove("mfSign");
            }
            // The sorted key/value string built by StringSort, then "&" and the configured secret,
            // are MD5-hashed and upper-cased for the caller.
            String str = StringSort.MD5Convert(StringSort.getMapSortKeyAndValue(map) + "&" + AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.morefun_secret);
            return str.toUpperCase();

        } catch (Exception e) {
        }
        return "";
    }


    /***
     * 设备信息
     * */
    @JavascriptInterface
    public String getDeviceInfo() {

        // Returns {"deviceInfo":{...}}; deviceModel is always "android", while the actual model
        // goes in deviceType.
        JSONObject jsonObject = new JSONObject();
        try {
            DeviceInfo.Device4SeverInfo device4SeverInfo = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
            JSONObject deviceInfoJo = new JSONObject();
            deviceInfoJo.put("deviceModel", "android");
            deviceInfoJo.put("deviceType", device4SeverInfo.device_model);
            deviceInfoJo.put("deviceVersion", device4SeverInfo.system_version);
            deviceInfoJo.put("deviceId", device4SeverInfo.device_flag);
            deviceInfoJo.put("ipAddress", DataInvokeUtil.NetIPforWeb);
            deviceInfoJo.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
            deviceInfoJo.put("networkType", NetWorkUtil.getProvider(mContext));
            jsonObject.put("deviceInfo", deviceInfoJo);
        } catch (Exception e) {
            // A failure part-way leaves whatever was already put, so the page may receive "{}"
            // rather than an error.
            e.printStackTrace();
        }
        return jsonObject + "";
    }


    /***
     * 获取用户信息，不包含OriginData字段
     * */
    @JavascriptInterface
    public String morefunObjcGetUserInfoFilterOriginData(boolean showLogin) {
        // Builds the same deviceInfo block as getDeviceInfo plus userLocation and tenantID; for a
        // logged-in user it adds the serialized UserInfo without its originData key.
        boolean isLogin = UserInfo.isLogin(mContext);
        DeviceInfo.Device4SeverInfo device4SeverInfo = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject deviceInfoJo = new JSONObject();
            deviceInfoJo.put("deviceModel", "android");
            deviceInfoJo.put("deviceType", device4SeverInfo.device_model);
            deviceInfoJo.put("deviceVersion", device4SeverInfo.system_version);
            deviceInfoJo.put("deviceId", device4SeverInfo.device_flag);
            deviceInfoJo.put("ipAddress", DataInvokeUtil.NetIPforWeb);
            deviceInfoJo.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
            deviceInfoJo.put("networkType", NetWorkUtil.getProvider(mContext));
            jsonObject.put("deviceInfo", deviceInfoJo);
            //userLocation
            JSONObject userLocationJo = new JSONObject();
            userLocationJo.put("latitude", AppFactoryGlobalConfig.getLatitude());
            userLocationJo.put("longtitude", AppFactoryGlobalConfig.getLongitude());
            // An empty address is replaced by the localized location notice string, so
            // locationName is never empty.
            if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
                userLocationJo.put("locationName", AppFactoryGlobalConfig.getAddressStr());
            } else {
                userLocationJo.put("locationName", mContext.getString(R.string.web_location_notice));
            }
            jsonObject.put("userLocation", userLocationJo);
            jsonObject.put("tenantID", mContext.getString(R.string.tenantid));
            if (isLogin) {
                UserInfo userInfo = UserInfo.getUserInfo(mContext);
                String jsonStr = JSON.toJSONString(userInfo);
                // fastjson serializes the bean and org.json re-parses it, so the key can be
                // removed before embedding.
                JSONObject userInfoJo = new JSONObject(jsonStr);
                userInfoJo.remove("originData");
                jsonObject.put("userInfo", userInfoJo);
            } else {
                if (showLogin == true) {
                    // The JSON is returned at once without userInfo; the URL rewrite runs later on
                    // the UI thread and is handed to the client's shouldOverrideUrlLoading to be
                    // handled like a navigation.
                    webBrowser.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = webBrowser.getUrl();
                            String noLogin = mContext.getResources().getString(R.string.noLogin);
                            String refreshCurrentPage = mContext.getResources().getString(R.string.refreshCurrentPage);
                            String baseUrl = url;
                            if(!TextUtils.isEmpty(url) && url.contains("?")){
                               baseUrl = url.substring(0, url.indexOf("?"));
                            }else if ( TextUtils.isEmpty(url) ) {
                                baseUrl = "";
                            }

                            // Existing query parameters are kept and the noLogin key from
                            // resources is set to "true" before the query is rebuilt.
                            Map<String,Object> parms = WebViewUtils.getUrlParms(url, 0);
                            parms.put(noLogin, "true");
                            String newUrl = baseUrl + "?" + WebUrlContractParam.parseMap2HTTPParam(parms);
                            webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, newUrl);
                        }
                    });
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
        }

        // Any exception while building the JSON yields an empty string to the page.
        return "";
    }

    /***
     * 获取用户信息
     * */
    @JavascriptInterface
    public String morefunObjcGetUserInfo(boolean showLogin) {
        // One-argument form: same result, without the refresh flag on the login redirect.
        return morefunObjcGetUserInfo(showLogin, false);
    }

    /**
     * 获取用户信息
     * */
    @JavascriptInterface
    public String morefunObjcGetUserInfo(boolean showLogin, boolean refreshCurrentPage) {
        // Like the OriginData-filtering variant, but also adds client and app config keys, and
        // userInfo keeps every field, originData included.
        boolean isLogin = UserInfo.isLogin(mContext);
        webBrowser.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        DeviceInfo.Device4SeverInfo device4SeverInfo = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject deviceInfoJo = new JSONObject();
            deviceInfoJo.put("deviceModel", "android");
            deviceInfoJo.put("deviceType", device4SeverInfo.device_model);
            deviceInfoJo.put("deviceVersion", device4SeverInfo.system_version);
            deviceInfoJo.put("deviceId", device4SeverInfo.device_flag);
            deviceInfoJo.put("ipAddress", DataInvokeUtil.NetIPforWeb);
            deviceInfoJo.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
            deviceInfoJo.put("networkType", NetWorkUtil.getProvider(mContext));
            jsonObject.put("deviceInfo", deviceInfoJo);
            //userLocation
            JSONObject userLocationJo = new JSONObject();
            userLocationJo.put("latitude", AppFactoryGlobalConfig.getLatitude());
            userLocationJo.put("longtitude", AppFactoryGlobalConfig.getLongitude());
            if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
                userLocationJo.put("locationName", AppFactoryGlobalConfig.getAddressStr());
            } else {
                userLocationJo.put("locationName", mContext.getString(R.string.web_location_notice));
            }
            jsonObject.put("userLocation", userLocationJo);
            jsonObject.put("tenantID", mContext.getString(R.string.tenantid));
            //有赞SDKKEY
            jsonObject.put("weimob_client_id", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.weimob_client_id);
            //appid 赋值给sdk用
            jsonObject.put("app_id", mContext.getString(R.string.app_id));
            jsonObject.put("app_api", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.app_api);
            // Uses the unfiltered helper below, so originData is included here.
            if (isLogin) {
                JSONObject jsonObject1 = getUserInfo(mContext);
                jsonObject.put("userInfo", jsonObject1);
            } else {
                if (showLogin == true) {
                    webBrowser.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = webBrowser.getUrl();
                            String noLogin = mContext.getResources().getString(R.string.noLogin);
                            String refreshKey = mContext.getResources().getString(R.string.refreshCurrentPage);
                            String baseUrl = url;
                            if(!TextUtils.isEmpty(url) && url.contains("?")){
                                baseUrl = url.substring(0, url.indexOf("?"));
                            }else if ( TextUtils.isEmpty(url) ) {
                                baseUrl = "";
                            }
                            Map<String, Object> parms = WebViewUtils.getUrlParms(url, 0);
                            parms.put(noLogin, "true");
                            // When requested, a second resource-named flag set to "true" is added
                            // next to noLogin in the rebuilt query.
                            if (refreshCurrentPage) {
                                parms.put(refreshKey, "true");
                            }
                            String newUrl = baseUrl + "?" + WebUrlContractParam.parseMap2HTTPParam(parms);
                            webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, newUrl);

                        }
                    });

                }
            }

            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Last redirect value passed by getUserInfobyJs; each call overwrites it.
     */
    private String redirect;
    @JavascriptInterface
    public void getUserInfobyJs(boolean showLogin, String redirect) {
        this.redirect = redirect;
        // Returns nothing to the page; when logged in it loads the mall URL, otherwise it may
        // start login with request code 119 and a source label.
        boolean isLogin = UserInfo.isLogin(mContext);
        if (isLogin) {
            setUserInfoByJS();
        } else {
            if (showLogin) {
                LoginUtils.request_source = "网页-获取用户信息";
                LoginUtils.invokeLogin(mContext, new Intent(), 119);
            }
        }
    }

    /**
     * 已登录时获取微商城地址并在当前页加载
     */
    public void setUserInfoByJS() {
        // Re-checks login because it is public and may run apart from getUserInfobyJs; when logged
        // out it does nothing.
        boolean isLogin = UserInfo.isLogin(mContext);
        UserInfo userInfo = null;
        if (isLogin) {
            userInfo = UserInfo.getUserInfo(mContext);
            String token = userInfo.getToken();
            String userid = userInfo.getUserid();
            String client = StringUtils.getClient();
            //微商城url
            MemberApi.getMemberApi().gMallUrl(token, mContext.getResources().getString(R.string.tenantid), userid, client).compose(RxUtils.schedulersTransformer())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(JSONObject value) {
                            MallUrlBean mallUrlBean = GsonUtils.fromJson(value.toString(), MallUrlBean.class);
                            // Loads only a successful response with non-empty data; otherwise the
                            // page stays as it is.
                            if (mallUrlBean != null && mallUrlBean.getData() != null && mallUrlBean.getSuccess() && !TextUtils.isEmpty(mallUrlBean.getData())) {
                                // Skips loading when the browser is no longer shown, since the
                                // response can arrive after the user has left.
                                if(webBrowser.isShown() == false){
                                    return;
                                }
                                webBrowser.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, mallUrlBean.getData());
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

    /***
     * 获取用户信息，未登录时不跳转登录
     * */
    @JavascriptInterface
    public String morefunObjcGetUserInfo() {
        // No-argument form never starts login, as it passes showLogin false.
        return morefunObjcGetUserInfo(false);
    }

    /***
     * 获取用户信息
     * */
    @JavascriptInterface
    public String getUserInfo() throws JSONException {
        // Unlike the morefunObjc variants it does not check login state first; a JSONException
        // reaches the JavaScript caller.
        JSONObject userInfoJo = getUserInfo(mContext);
        return userInfoJo + "";
    }

    /**
     * Serializes UserInfo with fastjson and re-parses it into an org.json object, so callers can
     * embed or edit it; every bean field is kept.
     */
    protected JSONObject getUserInfo(Context mContext) throws JSONException {
            UserInfo userInfo = UserInfo.getUserInfo(mContext);
            String jsonStr = JSON.toJSONString(userInfo);
            return new JSONObject(jsonStr);
    }

    /**
     * Runs on the UI thread because ShareWrap shows a view anchored to the browser.
     */
    @JavascriptInterface
    public void share(String title, String desc, String imageUrl, String url) {
        //分享
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                ArticleItem item = new ArticleItem();
                item.setTitle(title);
                item.setSummary(desc);
                item.setLogo(imageUrl);
                item.setUrl(url);
                // Share type is fixed at 41 for every web share.
                item.setType(41);

                // A URL such as "...?linkType=earthMap" marks the item as isGlobal24; any other
                // linkType leaves the flag unset.
                Map<String, String> urlParms = WebViewUtils.getUrlParms(url);
                if (urlParms.containsKey("linkType") && "earthMap".equals(urlParms.get("linkType"))) {
                    item.isGlobal24 = true;
                }
                shareWrap.init(item, new CatalogItem());
                shareWrap.show(webBrowser);
            }
        });
    }

    /**
     * Hands the URL to DownUrlImage straight from the bridge thread; nothing is returned to the
     * page.
     */
    @JavascriptInterface
    public void saveImage(String imgUrl) {
        //保存图片
        new DownUrlImage(mContext).execute(imgUrl);
    }

    @JavascriptInterface
    public void qrcode() {

        // The scanner is started by class name from the host activity with request code Qrcode, so
        // its result comes back to that activity, not to this object directly.
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(mContext, "com.fenralia.app.cloud.qrcodescan.ScanForQRActivity");
                Activity searchTintContextHostActivity = ViewUtils.searchTintContextHostActivity(mContext);
                searchTintContextHostActivity.startActivityForResult(intent, Qrcode);
            }
        });
    }
    /**
     * Handles only RESULT_OK for request code Qrcode with non-null data; other results are ignored
     * and the page gets no callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.Qrcode) {
                if (data != null) {
                    // The scanner returns its text under the ACTION_ATTACH_DATA extra key.
                    String url = data.getStringExtra("android.intent.action.ATTACH_DATA");//调用返回的数据
                    //扫码内容作为JS字符串字面量转义后传入
                    webBrowser.evaluateJavascript("qrcodeCallBack(" + JSONObject.quote(String.valueOf(url)) + ")", null);
                }
            }
        }
    }
    /**
     * 打开栏目窗口
     */
    @JavascriptInterface
    public void openNavigate(String title, String cataid, boolean secondNav) {
        // The Uri carries only query parameters, with no scheme or path, as a carrier for id,
        // showSecond ("true"/"false"), title and navname.
        Intent cataIntent = new Intent();
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("id", cataid);
        builder.appendQueryParameter("showSecond", secondNav + "");
        builder.appendQueryParameter("title", title);
        builder.appendQueryParameter("navname", title);//标题
        cataIntent.setData(builder.build());
        cataIntent.setClass(mContext, NavigateActivity.class);
        Activity searchTintContextHostActivity = ViewUtils.searchTintContextHostActivity(mContext);
        // Started straight from the bridge thread, without posting to the view.
        searchTintContextHostActivity.startActivity(cataIntent);
    }


    /**
     * Cached coordinates and a non-null address answer at once; otherwise location is requested
     * and the answer comes later through locationCallBack.
     */
    @JavascriptInterface
    public void getLocation() {
        //已有定位信息直接返回，否则先请求定位
        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getLatitude()) &&
                !TextUtils.isEmpty(AppFactoryGlobalConfig.getLongitude()) &&
                AppFactoryGlobalConfig.getAddress() != null) {
            callResultLocation();
        } else {
            // The success callback ignores bdLocation; callResultLocation reads the values again
            // from AppFactoryGlobalConfig.
            PermissionUtil.INSTANCE.getLocation(mContext, new ILocation() {
                @Override
                public void onLocation(BDLocation bdLocation) {
                    // Callbacks for a page that is no longer shown are dropped, and the page then
                    // gets no callback at all.
                    if(webBrowser.isShown() == false){
                        return ;
                    }
                    callResultLocation();
                }
                @Override
                public void onFail() {
                    if(webBrowser.isShown() == false){
                        return ;
                    }
                    webBrowser.post(new Runnable() {
                        @Override
                        public void run() {
                            // Failure is reported as an empty string, so the page must tell ''
                            // apart from a JSON string.
                            webBrowser.loadUrl("javascript:locationCallBack('')");
                        }
                    });

                }
            });
        }
    }

    /**
     * Builds {"userLocation":{...}} and passes it quoted, so locationCallBack receives a JSON
     * string that the page has to parse, not an object.
     */
    protected void callResultLocation() {
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    //userLocation
                    JSONObject userLocationJo = new JSONObject();
                    userLocationJo.put("latitude", AppFactoryGlobalConfig.getLatitude());
                    userLocationJo.put("longtitude", AppFactoryGlobalConfig.getLongitude());
                    if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
                        userLocationJo.put("locationName", AppFactoryGlobalConfig.getAddressStr());
                    } else {
                        userLocationJo.put("locationName", mContext.getString(R.string.web_location_notice));
                    }
                    jsonObject.put("userLocation", userLocationJo);

                    webBrowser.evaluateJavascript("locationCallBack(" + JSONObject.quote(jsonObject.toString()) + ")", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cleanup runs in order on the UI thread; the live module is given the current UserInfo before
     * UserInfo.loginOut clears it.
     */
    @JavascriptInterface
    public void loginOut(){
        //退出登录
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                AppFacLiveModule.loginOutReLogin(mContext,UserInfo.getUserInfo(mContext),false);
                //清理ucenter参数
                UserAdditional.loginOut(mContext);
                //清理基础用户信息
                UserInfo.loginOut(mContext);
                //清理缓存cookie
                WebBrowserCookie.clearCookie(mContext);
                //恢复UI
                ToolBarIconUtilsKt.noLoginUI();


                //退出之后发送广播
                SDKUserTransfer.mofunLoginOut();
                if(provider != null){
                    provider.userLogout(mContext);
                }
                // Broadcasts logged-out state with an empty UserInfo, then notifies EventBus
                // listeners.
                LoginBroadcast.sendLoginStatusBorad(new UserInfo(), mContext, true);
                EventBus.getDefault().post(new LoginEvent());
                Intent intent1 = HomePageEntrance.getHomeActivity(mContext);
                // CLEAR_TOP finishes any activities above an existing home activity in the task,
                // so the user lands on home.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Activity searchTintContextHostActivity = ViewUtils.searchTintContextHostActivity(mContext);
                searchTintContextHostActivity.startActivity(intent1);
            }
        });
    }

    /**
     * Looked up in the constructor; null when no provider is registered, which loginOut allows
     * for.
     */
    private IYouZanProvider provider;

    /**
     * 根据H5调用原生授权
     */
    @JavascriptInterface
    public void h5AuthAppfactory(String userInfo) {
        // Returns the page's string to whoever started the host activity for a result, under the
        // ACTION_ATTACH_DATA key, then finishes it; a null argument is sent as "null".
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                //string使用android.intent.action.ATTACH_DATA key 获取
                intent.putExtra(Intent.ACTION_ATTACH_DATA, userInfo + "");
                Activity navActivity = null;
                try {
                    // Uses the browser's context rather than mContext; a failure to find or finish
                    // the host is only printed.
                    navActivity = ViewUtils.searchTintContextHostActivity(webBrowser.getContext());
                    navActivity.setResult(Activity.RESULT_OK, intent);
                    navActivity.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void addRequestHeader(String jsonStr) {
        //h5 动态添加请求头
        try {
            // Each top-level key becomes a header, overwriting an existing one with the same name;
            // invalid JSON leaves the map unchanged.
            JSONObject jo = new JSONObject(jsonStr);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jo.optString(key);
                webBrowser.header.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every header in the map, including any set outside addRequestHeader.
     */
    @JavascriptInterface
    public void clearHeader() {
        //h5 清除动态添加的请求头
        webBrowser.header.clear();
    }

    /**
     * Posts the marker event from the bridge thread; any subscriber to the type may stop native
     * playback.
     */
    @JavascriptInterface
    public void stopAppMediaPlay(){
        EventBus.getDefault().post(new H5CallStopNativeMedia());
    }

    /**
     * Acts only when the host is a WebViewPageActivity; UI changes are run with runOnUiThread.
     */
    @JavascriptInterface
    public void showMoreIcon(){
        Activity searchTintContextHostActivity = ViewUtils.searchTintContextHostActivity(mContext);
        //兼容可能会带有更多tab标签的
        if(searchTintContextHostActivity !=null && searchTintContextHostActivity instanceof WebViewPageActivity){
            searchTintContextHostActivity.runOnUiThread(()->{
                ((WebViewPageActivity)searchTintContextHostActivity).showMoreIcon();
            });
        }
    }

    /**
     * Same host check as showMoreIcon, hiding the icon instead.
     */
    @JavascriptInterface
    public void hideMoreIcon(){
        Activity searchTintContextHostActivity = ViewUtils.searchTintContextHostActivity(mContext);
        //兼容可能会带有更多tab标签的
        if(searchTintContextHostActivity !=null && searchTintContextHostActivity instanceof WebViewPageActivity){
            searchTintContextHostActivity.runOnUiThread(()->{
                ((WebViewPageActivity)searchTintContextHostActivity).hideMoreIcon();
            });
        }
    }

    /**
     * A logged-out user is sent to login with request code 119 and a source label; otherwise the
     * profile screen opens by class name, so this module needs no compile-time reference to it.
     */
    @JavascriptInterface
    public void openEditActivity(){
        //打开完善资料界面
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                if(UserInfo.isLogin(mContext) == false ){
                    LoginUtils.request_source = "网页-打开编辑资料";
                    LoginUtils.invokeLogin(mContext,new Intent(),119);
                }else{
                    Intent intent = new Intent();
                    intent.setClassName(mContext,"com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity");
                    Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
                    activity.startActivity(intent);
                }
            }
        });

    }

    /**
     * Drops only the activity reference; webBrowser, shareWrap and provider are kept.
     */
    public void onDestory(){
        mContext = null;
    }

}
