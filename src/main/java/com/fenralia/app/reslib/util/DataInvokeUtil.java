/*
 * Sends the app's HTTP requests and delivers each JSON reply to caller-supplied objects. The work
 * starts with initVariable or initSDKVariable. These fill static fields from string resources or
 * from arguments, copy several of those values into the maps of the user and network SDKs, and
 * build two Retrofit services. Most request methods build a string map, pass it to a lanmeLorApi
 * call, and hand the Observable to wrapperLoadNetworkBack. That method fills an IJsonParsable
 * receiver from the reply and then calls Success or Failure on a LoadNetworkBack. Methods that
 * build raw OkHttp requests go through wrapperLoadCallback, which reports back on the main thread.
 * Some methods return Observables or run synchronously with Gson instead of using either wrapper.
 */
package com.fenralia.app.reslib.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.talberio.common.util.crms.WriteCommonCrmsApi;
import com.google.gson.Gson;
import com.fenralia.app.assembly.interfaces.IJsonParsable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Reflect;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.interactsdk.http.InteractDataInvoker;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.reslib.BuildConfig;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.model.TaoBaoIP;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.fenralia.app.user.net.JSONObjectConvertFactory;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.user.utils.DeviceInfo;
import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.alveto.appfactnet.basic.OkHttpFactory;
import com.alveto.appfactnet.utils.AppExecutors;
import com.alveto.appfactnet.utils.GETBadInterceptor;
import com.alveto.appfactnet.utils.RxTransformerUtils;
import com.utils.DeviceUtils;
import com.zhy.http.okhttp.intercepter.HttpLoggingInterceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Static facade over the app's HTTP APIs. All state lives in static fields, so one set of settings
 * applies to the whole process. Run initVariable (or initSDKVariable) before any request method:
 * the Retrofit services are built from ServerURL and mCurrentDeviceId at that moment, and most
 * methods here use lanmeLorApi without checking it for null.
 */
public class DataInvokeUtil {

    /**
     * Form-field names. uploadUserHead uses them as keys when it adds the common fields to its
     * multipart map by hand. Many list and detail queries also send ClientFlag under CLIENT.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String CMS_APP_ID = "cms_app_id";
    public static final String TENANTID = "tenantid";
    public static final String CLIENT = "client";
    public static final String SIGN = "sign";

    /**
     * uploadUserHead sends LANGUAGE only when IsBirdLanguage is true; otherwise the key is left
     * out.
     */
    public static final String LANGUAGE = "language";
    public static final String API_VERSION = "api_version";
    public static final String APP_VERSION = "app_version";
    /**
     * Sent as the CLIENT value by the content-list and article-detail methods. getServerAppConfig
     * and getSpecialEffect pass the same literal directly.
     */
    public static final String ClientFlag = "android";

    /**
     * Each init path overwrites these fields. Requests read them at call time, except the Retrofit
     * services, which capture ServerURL when they are built.
     */
    public static String Cms_App_Id;
    public static String VALUE_App_Id;
    /**
     * Retrofit rejects this empty default as a base URL, so no service can be built before init
     * assigns a real host. The host must end with "/" for two reasons: Retrofit requires it, and
     * getMobileCaptcha, getAuthsms and modifyUserInfo join relative paths such as
     * "api/mobile-verify" directly onto it.
     */
    public static String ServerURL = "";
    public static String TenantId;
    public static String HTTPInterfaceVersion = "";
    /**
     * initVariable overwrites this placeholder with the httprequest_encrypt_key resource, and
     * initSDKVariable overwrites it with the caller's sign argument.
     */
    public static String Sign = "test1";
    public static String API_LANGUAGE;
    /**
     * Passed to every OkHttpFactory client getter. lanmeLorApi keeps the client it was built with,
     * so a new value reaches it only after initLanmeLorApi runs again. Raw-call methods fetch a
     * client on each request and see the new value at once.
     */
    public static String mCurrentDeviceId;

    public static String BMS_ADHOPST;

    // 阿里妈妈的地址。
    public static String ADAPI = "http://afpapi.alimama.com/";
    // 公网 IP 查询服务的地址（字符串资源 ip_api）。
    static String IpApi;

    /**
     * Set from a resource: true only when that resource is exactly "1". When true, uploadUserHead
     * adds the language field.
     */
    public static boolean IsBirdLanguage = false;
    /**
     * Holds the version name returned by deviceInfo, not a numeric code. Both init paths also copy
     * it into AppfacUserSDK.OtherMfsignArgs under "app_version".
     */
    public static String APP_VERSION_CODE;

    static String PackageName;

    /**
     * Written by getNetIP on every call and by getNetIPforWeb when its lookup succeeds. Whichever
     * runs last wins.
     */
    static String NetIp;
    /**
     * Stays null until the first asynchronous lookup finishes. After that it holds either the
     * parsed address or, on any failure, Utility.getRandomIp().
     */
    public static String NetIPforWeb;
    //是否开启阿里2.0的广告
    public static boolean OpenAfpAdv = false;

    /**
     * Synchronized on the class. The first Utility.getRandomIp() result is returned if it is
     * non-empty. An empty result or an exception leads to one more call, whose result is stored
     * and returned whatever it is, empty included.
     */
    public static synchronized String getNetIP() {
        try {
            if (!TextUtils.isEmpty(NetIp = Utility.getRandomIp())) return NetIp;
        } catch (Exception e) {

        }
        return NetIp = Utility.getRandomIp();
    }

    /**
     * Fires one asynchronous lookup and returns at once. Both callbacks run on an OkHttp thread
     * and write the static fields without locking.
     */
    public static void getNetIPforWeb() {
        // Appending the current milliseconds as the time parameter gives each request a distinct
        // URL. For example, two calls a millisecond apart differ only in that value.
        Request request = new Request.Builder().url(IpApi + "service/getIpInfo.php?ip=myip" + "&time=" + System.currentTimeMillis()).get().build();
        OkHttpFactory.getClient(mCurrentDeviceId).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure fallback. The exception argument is never read, which is why onResponse
                // can pass null when it reuses this method.
                NetIPforWeb = Utility.getRandomIp();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    // Reads the body as a string and parses it with fastjson into the TaoBaoIP
                    // model, then takes data.ip. A malformed body, a missing data object or a null
                    // body throws, and the catch below routes that to the fallback.
                    NetIPforWeb = com.alibaba.fastjson.JSONObject.parseObject(response.body().string(), TaoBaoIP.class).getData().getIp();
                    NetIp=NetIPforWeb;
                } catch (Exception e) {
                    // Sends parse failures down the same path as network failures, so NetIPforWeb
                    // is always assigned once a response or failure arrives.
                    onFailure(call, null);
                }
            }
        });
    }

    /**
     * Guards initVariable only. It is a plain, unsynchronized static, so two threads entering
     * initVariable together can both pass the check. initSDKVariable neither reads nor sets it.
     */
    public static boolean init = false;

    /**
     * One-time setup from string resources. The flag is set before any work, so if a later step
     * throws, every later call still returns at once and the remaining fields stay unset. Order
     * matters: mCurrentDeviceId and ServerURL must be assigned before initLanmeLorApi and
     * initYunFuTongApi, which read them when they build their clients.
     */
    public static void initVariable(Context context) {
        if (init == true) {
            return;
        }
        init = true;
        // Read before any client is created. Both Retrofit services built at the end of this
        // method capture the value through OkHttpFactory.
        mCurrentDeviceId = DeviceUtils.getUuid(context, false);
        ServerURL = context.getResources().getString(R.string.apihost);
        Cms_App_Id = context.getResources().getString(R.string.cms_app_id);
        // The same cms_app_id value goes into both SDK maps. app_id is copied into both below, but
        // app_version only into AppfacUserSDK's map.
        AppfacUserSDK.OtherMfsignArgs.put("cms_app_id", Cms_App_Id);
        AppfacNetSDK.OtherMfsignArgs.put("cms_app_id", Cms_App_Id);
        VALUE_App_Id = context.getResources().getString(R.string.app_id);
        AppfacUserSDK.OtherMfsignArgs.put("app_id", VALUE_App_Id);
        AppfacNetSDK.OtherMfsignArgs.put("app_id", VALUE_App_Id);
        Sign = context.getResources().getString(R.string.httprequest_encrypt_key);
        HTTPInterfaceVersion = context.getResources().getString(R.string.http_api_version);
        TenantId = context.getResources().getString(R.string.tenantid);
        API_LANGUAGE = context.getResources().getString(R.string.api_language);
        IpApi = context.getResources().getString(R.string.ip_api);
        PackageName = context.getPackageName();
        // The cast needs the application context to be an Application instance, which holds for a
        // normal Android app context. This runs before DeviceInfo is queried.
        AppfacNetSDK.init((Application) context.getApplicationContext());
        deviceInfo = DeviceInfo.getDeviceInfo(context);
        // Comparing from the literal side means a missing or empty resource value gives false
        // rather than an exception. Any value other than "1", such as "true", also gives false.
        OpenAfpAdv = "1".equals(context.getResources().getString(R.string.open_afp_adv));
        IsBirdLanguage = "1".equals(context.getResources().getString(R.string.is_bird_language));
        // deviceInfo must be assigned on the line above, since its version name is read here and
        // then shared with AppfacUserSDK.
        APP_VERSION_CODE = deviceInfo.getAppVersionName();
        AppfacUserSDK.OtherMfsignArgs.put("app_version", APP_VERSION_CODE);
        // InteractDataInvoker gets its host from a fixed constant, not from ServerURL. The host is
        // assigned before its init, which comes right after.
        InteractDataInvoker.HOST = "http://interact-dev.example:8618/";
        InteractDataInvoker.init();
        // The server config is looked up three times: once for the crms host, and once each for
        // the crms and cdn_crms hosts that the GETBadInterceptor receives.
        WriteCommonCrmsApi.init(AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms, TenantId, new SignInterceptor(), new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_crms));
        // Both services are built last, after ServerURL, mCurrentDeviceId and the SDK setup are in
        // place. A service built earlier would keep the earlier values.
        initLanmeLorApi();
        initYunFuTongApi();
        // Asynchronous, so initVariable returns before NetIPforWeb is known.
        getNetIPforWeb();

    }

    /**
     * A second setup path that takes host, tenant, app id and sign from the caller. Since it has
     * no init flag, each call rebuilds every service with the new values. It never assigns
     * mCurrentDeviceId, so the clients use whatever value is current, which is null if
     * initVariable never ran.
     */
    public static void initSDKVariable(Context context, String serverURL, String tenantId, String APPID, String sign) {
        ServerURL = serverURL;
        Cms_App_Id = context.getResources().getString(R.string.cms_app_id);
        AppfacUserSDK.OtherMfsignArgs.put("cms_app_id", Cms_App_Id);
        AppfacNetSDK.OtherMfsignArgs.put("cms_app_id", Cms_App_Id);
        VALUE_App_Id = APPID;
        AppfacUserSDK.OtherMfsignArgs.put("app_id", VALUE_App_Id);
        AppfacNetSDK.OtherMfsignArgs.put("app_id", VALUE_App_Id);
        Sign = sign;
        HTTPInterfaceVersion = context.getResources().getString(R.string.http_api_version);
        TenantId = tenantId;
        API_LANGUAGE = context.getResources().getString(R.string.api_language);
        IpApi = context.getResources().getString(R.string.ip_api);
        PackageName = context.getPackageName();
        try {
            // Sets DeviceInfo's static mDeviceInfo to null by reflection before
            // DeviceInfo.getDeviceInfo runs below. A reflection failure is caught, and the method
            // continues with whatever that field holds.
            Reflect.on(DeviceInfo.class).set("mDeviceInfo", null);
        } catch (Exception e) {
            e.getMessage();
        }
        deviceInfo = DeviceInfo.getDeviceInfo(context);
        OpenAfpAdv = "1".equals(context.getResources().getString(R.string.open_afp_adv));
        IsBirdLanguage = "1".equals(context.getResources().getString(R.string.is_bird_language));
        APP_VERSION_CODE = deviceInfo.getAppVersionName();
        AppfacUserSDK.OtherMfsignArgs.put("app_version", APP_VERSION_CODE);

        // The services are built before AppfacUserSDK.init, from the ServerURL and Sign values
        // assigned above.
        initLanmeLorApi();
        initYunFuTongApi();
        getNetIPforWeb();
        // Both timeout fields are assigned before AppfacUserSDK.init is called on the next line.
        AppfacUserSDK.ReadTimeOut = 15;
        AppfacUserSDK.ConnectTimeOut = 15;
        AppfacUserSDK.init((Application) context.getApplicationContext(), true);

        try {
            // Pushes this class's values into AppfacUserSDK's own static fields. Any exception in
            // the block skips the remaining writes and the two rebuild calls without notice.
            Reflect.on(AppfacUserSDK.class).set("ServerURL", ServerURL);

            Reflect.on(AppfacUserSDK.class).set("Sign", Sign);
            Reflect.on(AppfacUserSDK.class).set("HTTPInterfaceVersion", HTTPInterfaceVersion);
            Reflect.on(AppfacUserSDK.class).set("TenantId", TenantId);

            // Runs only after all four fields are written, so the rebuilt user and spider Retrofit
            // instances see the new host, sign, version and tenant.
            Reflect.on(AppfacUserSDK.class).call("initUserRetrofit");
            Reflect.on(AppfacUserSDK.class).call("initSpiderRetrofit");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Both branches request the configuration with the "android" client flag. The result reaches
     * responseReceve and dataRecevier through wrapperLoadNetworkBack; the context argument is not
     * read.
     */
    public static void getServerAppConfig(final Context context, final LoadNetworkBack<? extends IJsonParsable> dataRecevier, final IJsonParsable responseReceve) {

        Observable<Response<JSONObject>> observable = null;
        if (OpenAfpAdv) {
            observable = lanmeLorApi.getConfiguration("android");
        } else {
            observable = lanmeLorApi.getConfiguration("android");
        }

        wrapperLoadNetworkBack(dataRecevier, responseReceve, observable);
    }

    /**
     * Shared delivery path for Observable-based requests. onSubscribe passes the Disposable on, so
     * callers can cancel. onNext fills reciverObj from the body and headers and then calls
     * Success. Failure gets "onFailure" for a null body or a JSONException, and "onFailure " plus
     * the message for a stream error. Only onSubscribe checks dataReciver for null, so a receiver
     * must be supplied to get results; reciverObj is dereferenced before any null test.
     */
    private static void wrapperLoadNetworkBack(final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj, Observable<Response<JSONObject>> observable) {

        // RxTransformerUtils.schedulersTransformer decides which threads the request and the
        // callbacks run on. The call starts when subscribe is reached.
        observable.compose(RxTransformerUtils.<Response<JSONObject>>schedulersTransformer()).subscribe(new Observer<Response<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (dataReciver != null)
                    dataReciver.onSubscribe(d);
            }

            @Override
            public void onNext(Response<JSONObject> mJSONObjectResponse) {
                // Only the body is examined; the HTTP status is not. A non-2xx reply that still
                // yields a JSON body is passed to readFromJson like any other.
                JSONObject res = mJSONObjectResponse.body();
                try {
                    if (res != null) {
                        // The body is parsed first, then headers are stored, and only then does
                        // Success run, so the receiver is complete when the callback sees it.
                        reciverObj.readFromJson(res);
                        reciverObj.responseHeader(mJSONObjectResponse.headers());
                        // The raw LoadNetworkBack cast is needed because Success takes the
                        // wildcard-captured type, and an IJsonParsable argument cannot be passed
                        // to it without dropping the generic type.
                        if (reciverObj != null) {
                            ((LoadNetworkBack) dataReciver).Success(reciverObj);
                        }
                    } else {
                        // A null body is turned into a JSONException so it shares the catch below
                        // and reaches Failure with the same "onFailure" text.
                        throw new JSONException("content is null");
                    }
                } catch (JSONException e) {
                    dataReciver.Failure("onFailure");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors, and errors raised by the scheduler transformer, arrive here
                // with the throwable's message appended. A null message appears as "onFailure
                // null".
                dataReciver.Failure("onFailure " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Delivery path for raw OkHttp calls. Reading the body, parsing and readFromJson all run on
     * OkHttp's callback thread; only Success and Failure are posted to the main thread. A new
     * AppExecutors is created for every post. The call passed in is enqueued and returned, so the
     * caller can cancel it.
     */
    private static Call wrapperLoadCallback(Call call, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new AppExecutors().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        dataReciver.Failure("onFailure");
                    }
                });

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {

                try {
                    // Reading the body as a string consumes and closes it. Any HTTP status counts
                    // as success here as long as the body parses as a JSON object; an empty or
                    // non-JSON body throws and falls into the catch.
                    JSONObject object = new JSONObject(response.body().string());
                    reciverObj.readFromJson(object);
                    reciverObj.responseHeader(response.headers());
                } catch (Exception e) {
                    // Parse and receiver errors reuse the failure path, which posts
                    // Failure("onFailure") to the main thread. The return keeps Success from also
                    // being posted.
                    onFailure(call, null);
                    e.printStackTrace();
                    return;
                }

                new AppExecutors().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        ((LoadNetworkBack) dataReciver).Success(reciverObj);
                    }
                });
            }
        });
        return call;
    }

    /**
     * @param catalogId 目录ID
     * @param page
     * @param perPage
     */
    public static void getContentList(String catalogId, int page, int perPage, Map<String, String> maps, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        // A null map is replaced, but a non-null caller map is changed in place and keeps the
        // added keys after the call. page and perPage are sent as decimal strings; page 2 with
        // perPage 20 sends "2" and "20", replacing any same-named keys the caller set.
        if (maps == null) maps = new HashMap<String, String>();
        // no_content is always forced to "1" on this list request.
        maps.put("no_content", "1");
        maps.put(CLIENT, ClientFlag);
        maps.put("page", page + "");
        maps.put("perPage", perPage + "");
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getContentList(catalogId, maps));

    }

    /**
     * Same parameters as the callback overload, but returns the Observable without a scheduler.
     * Nothing is sent until the caller subscribes, on the thread the caller chooses.
     */
    public static Observable<Response<JSONObject>> getContentList(String catalogId, int page, int perPage, Map<String, String> maps) {
        if (maps == null) maps = new HashMap<String, String>();
        maps.put(CLIENT, ClientFlag);
        maps.put("no_content", "1");
        maps.put("page", page + "");
        maps.put("perPage", perPage + "");
        return lanmeLorApi.getContentList(catalogId, maps);
    }

    /*
     * 关注接口
     */
    public static Observable<Response<JSONObject>> getAttentionList(int page, int perPage, Map<String, String> maps) {
        // Same in-place map handling as getContentList. The caller's map gets client, no_content,
        // page and perPage, and the raw Observable is returned without a scheduler.
        if (maps == null) maps = new HashMap<String, String>();
        maps.put(CLIENT, ClientFlag);
        maps.put("no_content", "1");
        maps.put("page", page + "");
        maps.put("perPage", perPage + "");
        return lanmeLorApi.getAttentionList(maps);
    }

    /**
     * The only content-list variant that applies schedulers itself. The request is subscribed on
     * the io scheduler and results are observed on the Android main thread.
     */
    public static Observable<Response<JSONObject>> getContentListResult(String catalogId, int page, int perPage, Map<String, String> maps) {
        if (maps == null) maps = new HashMap<String, String>();
        maps.put("no_content", "1");
        maps.put(CLIENT, ClientFlag);
        maps.put("page", page + "");
        maps.put("perPage", perPage + "");
        return lanmeLorApi.getContentList(catalogId, maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取地理位置列表
     *
     * @param maps
     * @return
     */
    public static Observable<Response<JSONObject>> getLocationList(Map<String, String> maps) {
        // A null map becomes an empty one, so the call goes out with no extra query values. Work
        // runs on io and results are delivered on the main thread.
        if (maps == null) maps = new HashMap<String, String>();
        return lanmeLorApi.getLocationList(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 设置地理位置
     *
     * @param maps
     * @return
     */
    public static Observable<Response<JSONObject>> setLocation(HashMap<String, String> maps) {
        // Same null handling and scheduler pairing as getLocationList, for the setLocation
        // endpoint.
        if (maps == null) maps = new HashMap<String, String>();
        return lanmeLorApi.setLocation(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * page and perPage are passed to the API method unchanged; nothing is added to the request
     * here.
     */
    public static void getRankList(int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getRankList(page, perPage));
    }


    /**
     * The overload is chosen by average_id. For a null or empty value the four-argument API call
     * is used; for example "7" selects the five-argument call that also carries average_id.
     */
    public static void getCMSArticleListById(String catalogId, String vidstr, String dataId, int page, String average_id, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {

        Observable<Response<JSONObject>> observable;
        if (TextUtils.isEmpty(average_id)) {
            observable = lanmeLorApi.getCMSArticleListById(catalogId, vidstr, dataId, page);
        } else {
            observable = lanmeLorApi.getCMSArticleListById(catalogId, vidstr, dataId, average_id, page);
        }
        wrapperLoadNetworkBack(dataReciver, reciverObj, observable);
    }

    /**
     * average_id, page and perPage go straight to the API method; delivery is through
     * wrapperLoadNetworkBack.
     */
    public static void getShanShiPinVideos(String average_id, int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getShanShiPinVideos(average_id, page, perPage));
    }


    /**
     * Sends client always and navigate_id only when authorId is non-empty. Unlike the boolean
     * overload, it never adds no_content.
     */
    public static void getArticleDetail(String Gid, String authorId, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(CLIENT, ClientFlag);
        if (!TextUtils.isEmpty(authorId))
            hashMap.put("navigate_id", authorId);
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getArticleById(Gid, hashMap));
    }

    /**
     * With no_content true, "1" is sent under no_content; with false, the key is left out rather
     * than sent as "0".
     */
    public static void getArticleDetail(String articleId, String authorId, boolean no_content, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(CLIENT, ClientFlag);
        if (!TextUtils.isEmpty(authorId))
            hashMap.put("navigate_id", authorId);
        if (no_content)
            hashMap.put("no_content", "1");
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getArticleById(articleId, hashMap));
    }

    /**
     * Delegates with mforcePraiseContinue 0.
     */
    public static String getArticleSupport(String id, String uid, int type, retrofit2.Callback<JSONObject> callback) {

        return getArticleSupport(id, uid, type, 0, callback);
    }

    /**
     * Two modes, chosen by callback. With a callback, the call is enqueued and the method returns
     * null at once. With a null callback, the request runs synchronously on the calling thread, so
     * it must not be the Android main thread, and the body's toString is returned. Only
     * IOException is caught, which also yields null.
     */
    public static String getArticleSupport(String id, String uid, int type, int mforcePraiseContinue, retrofit2.Callback<JSONObject> callback) {
        try {
            if (callback == null)
                return lanmeLorApi.getArticleSupport(id, uid, type, mforcePraiseContinue).execute().body().toString();
            else
                lanmeLorApi.getArticleSupport(id, uid, type, mforcePraiseContinue).enqueue(callback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The flag argument is 1 when either coordinate is null or empty and 0 when both are present.
     * For example, latitude "" with longitude "120.1" sends 1.
     */
    public static void getWeather(String latitude, String longitude, String cityId, String city, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {

        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getWeather(latitude, longitude, TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) ? 1 : 0, cityId, city));
    }

    /**
     * Synchronous, so it must run off the main thread. It uses getArticleById2, always sends
     * no_content "1", and returns the body text. Any exception, including a null body, is
     * swallowed and null is returned.
     */
    public static String sysGetArticleByIdWithUid(String articleId, String authorId) {

        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(CLIENT, ClientFlag);
            hashMap.put("no_content", "1");
            if (!TextUtils.isEmpty(authorId))
                hashMap.put("navigate_id", authorId);
            return lanmeLorApi.getArticleById2(articleId, hashMap).execute().body().toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * topic_id, page and perPage are passed unchanged to the API method.
     */
    public static void getTopicDetailById(String topic_id, int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getTopicDetailById(topic_id, page, perPage));
    }


    /**
     * The API method takes the arguments in a different order from this method: token, uid, then
     * invitation_code.
     */
    public static void invitationCode(String invitation_code, String uid, String token, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.invitationCode(token, uid, invitation_code));
    }

    /**
     * uid, token, page and perPage are passed in their own order to the API method.
     */
    public static void getInviteLog(String uid, String token, int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getInviteLog(uid, token, page, perPage));
    }


    /**
     * 解除绑定
     *
     * @param uid
     * @param token
     * @param openid
     * @param reciverObj
     */
    public static void deleteOutward(String uid, String token, String openid, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        // uid, token and openid are passed straight to the API method.
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.deleteOutward(uid, token, openid));

    }

    /**
     * 微信第三方绑定
     *
     * @param token
     * @param uid
     * @param openid
     * @param nickname
     * @param reciverObj
     */
    public static void bindOutward(String token, String uid, String openid, String unionid, String nickname, String platform, String face_url, String city, String country, String language, String province, String sex, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        // nickname, openid, platform, token and user_id are always sent, even when null. Each
        // remaining field is added only when non-empty, and face_url is sent under the key avatar.
        Map<String, String> maps = new HashMap<>();
        maps.put("nickname", nickname);
        maps.put("openid", openid);
        maps.put("platform", platform);
        maps.put("token", token);
        maps.put("user_id", uid);
        if (!TextUtils.isEmpty(unionid))
            maps.put("unionid", unionid);
        if (!TextUtils.isEmpty(face_url))
            maps.put("avatar", face_url);
        if (!TextUtils.isEmpty(city))
            maps.put("city", city);
        if (!TextUtils.isEmpty(country))
            maps.put("country", country);
        if (!TextUtils.isEmpty(language))
            maps.put("language", language);
        if (!TextUtils.isEmpty(province))
            maps.put("province", province);
        if (!TextUtils.isEmpty(sex))
            maps.put("sex", sex);
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.bindOutward(maps));

    }

    /**
     * 微信第三方绑定列表
     *
     * @param uid
     * @param token
     * @param reciverObj
     */
    public static void getOutwardList(String uid, String token, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        // uid and token go straight to the API method.
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.getOutwardList(uid, token));

    }


    /**
     * Values for the type argument of the captcha methods. Constants exist for 1, 2, 3, 5, 6 and
     * 9.
     */
    public static final String MobileCaptchaType_Regist = "1";
    public static final String MobileCaptchaType_ForgetPsw = "2";
    public static final String MobileCaptchaType_ModifyPhoneNo = "3";
    public static final String MobileCaptchaType_Login_BySms = "5";
    public static final String MobileCaptchaType_ModifyPhoneBind = "6";
    public static final String MobileCaptchaType_LOGOUT_ACCOUNT = "9";

    /*
    1注册 2忘记密码 3手机号码
    修改/安全认证 4密码修改 5快捷登录
     */
    public static void checkMobileCaptcha(String mobile, String type, String verityCode, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        // The API method gets a fixed "yes" as its fourth argument, after mobile, type and
        // verityCode.
        wrapperLoadNetworkBack(dataReciver, reciverObj, lanmeLorApi.checkMobileCaptcha(mobile, type, verityCode, "yes"));
    }

    /**
     * The URL is built by plain concatenation, so mobile and type are not URL-encoded. A value
     * containing "&" or a space changes the query. ServerURL must end with "/". A fresh client
     * comes from OkHttpFactory on each call, built with the same arguments as lanmeLorApi's client
     * and reading the current mCurrentDeviceId.
     */
    public static void getMobileCaptcha(String mobile, String type, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        Request request = new Request.Builder().url(ServerURL + "api/mobile-verify" + "?mobile=" + mobile + "&type=" + type).get().build();
        wrapperLoadCallback(OkHttpFactory.getClientWithGetBad(mCurrentDeviceId, ServerURL, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_app_api, true).newCall(request), dataReciver, reciverObj);
    }


    /**
     * Same construction as getMobileCaptcha, against the use-app-send-sms path.
     */
    public static void getAuthsms(String mobile, String type, final LoadNetworkBack<? extends IJsonParsable> dataReciver, final IJsonParsable reciverObj) {
        Request request = new Request.Builder().url(ServerURL + "api/use-app-send-sms" + "?mobile=" + mobile + "&type=" + type).get().build();
        wrapperLoadCallback(OkHttpFactory.getClientWithGetBad(mCurrentDeviceId, ServerURL, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_app_api, true).newCall(request), dataReciver, reciverObj);
    }

    /*
      /api/picture-captcha 获取图形验证吗
     */
    public static void getPictureCaptcha(DeviceInfo.Device4SeverInfo d4sInfo, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // d4sInfo must be non-null; only its device_flag is sent.
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getPictureCaptcha(d4sInfo.device_flag));
    }

    /**
     * 图形验证
     *
     * @param d4sInfo
     * @param reciverObj
     */
    public static void checkPictureCaptcha(String verify, DeviceInfo.Device4SeverInfo d4sInfo, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // The API method takes device_flag first and the code the user typed second.
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.checkPictureCaptcha(d4sInfo.device_flag, verify));
    }

    /**
     * 注册
     *
     * @param RegisterType              用户注册类型1、手机号码注册；2、用户名注册；
     * @param mobile                    注册手机号、登陆手机号；
     * @param verify                    手机获取的验证码
     * @param user_name                 用户名、展示昵称
     * @param password                  登陆密码；
     * @param d4sInfo
     * @param sign                      邀请码
     * @param reciverObj
     */
    public static void signUp(String RegisterType, String mobile, String verify, String user_name, String password
            , DeviceInfo.Device4SeverInfo d4sInfo, String sign, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // The sign parameter here is an invitation code, sent as invitation_code only when
        // non-empty; the static Sign field is not involved. RegisterType is sent under platform
        // and user_name under nickname.
        Map<String, String> maps = new HashMap<>();
        maps.put("platform", RegisterType);
        maps.put("mobile", mobile);
        maps.put("nickname", user_name);
        maps.put("password", password);
        maps.put("verify", verify);
        maps.put("device_flag", d4sInfo.device_flag);
        if (!TextUtils.isEmpty(sign)) {
            maps.put("invitation_code", sign);
        }

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.signUp(maps));
    }

    /**
     * 手机登陆接口。
     *
     * @param user_name     用户名
     * @param loginType     用户类型
     * @param pwd           登陆密码
     * @param d4sInfo
     * @param reciverObj
     */
    public static void signIn(String user_name, String loginType, String pwd, String deviceId, String device_name, String loginAddress, DeviceInfo.Device4SeverInfo d4sInfo, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {


        // Server keys differ from the parameter names: device_name goes under nickname,
        // loginAddress under avatar, and deviceId under app_version. The numeric device_type and
        // system_name are turned into strings by concatenation, so a value of 1 is sent as "1".
        Map<String, String> maps = new HashMap<>();
        maps.put("mobile", user_name);
        maps.put("nickname", device_name);
        maps.put("avatar", loginAddress);
        maps.put("platform", loginType);
        maps.put("password", pwd);
        maps.put("app_version", deviceId);
        maps.put("device_model", d4sInfo.device_model);
        maps.put("device_flag", d4sInfo.device_flag);
        maps.put("device_type", d4sInfo.device_type + "");
        maps.put("system_name", d4sInfo.system_name + "");
        maps.put("system_version", d4sInfo.system_version);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.signIn(maps));

    }

    /**
     * Multipart upload answered through a Retrofit callback rather than a LoadNetworkBack. The
     * common fields are added to the map here; licence_numbers is sent as app_version. The image
     * is sent as part "avatar" under the file's own name.
     */
    public static void uploadUserHead(String userId, String token, String headPath, String licence_numbers, DeviceInfo.Device4SeverInfo d4sInfo, retrofit2.Callback<JSONObject> callBack) {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("token", token);
        map.put(APP_VERSION, licence_numbers);
        map.put("device_model", d4sInfo.device_model);
        map.put(API_VERSION, HTTPInterfaceVersion);
        map.put(CMS_APP_ID, Cms_App_Id);
        map.put(KEY_APP_ID, VALUE_App_Id);
        map.put(TENANTID, TenantId);
        map.put(CLIENT, ClientFlag);
        // The language field is sent only when the resource flag is set.
        if (IsBirdLanguage) {
            map.put(LANGUAGE, API_LANGUAGE);
        }
        for (Map.Entry<String, String> strEntry : map.entrySet()) {
            strEntry.getKey();
        }
        // OkHttp reads the file when the request body is written, not here. A missing or
        // unreadable path therefore shows up later as a failure in callBack.
        File file = new File(headPath);
        RequestBody requestOil = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(), requestOil);
        lanmeLorApi.uploadUserHead(map, part).enqueue(callBack);

    }


    public static void getRelativeVideoList(String uuid, int page, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getRelativeVideoList(uuid, page));
    }

    /**
     * Delegates with a null data value, so the data key is not sent.
     */
    public static void getLiveVideoProgramList(ArticleItem articleItem, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        getLiveVideoProgramList(articleItem, null, callback, reciverObj);
    }

    /**
     * data is added only when non-empty. live_source_type comes from the liveSourceType field of
     * the article's video JSON; optInt gives 0 when the field is absent. Video text that is not
     * valid JSON is logged and the key is left out. The null check covers only the video step:
     * getVid is called on articleItem at the end, so articleItem must be non-null.
     */
    public static void getLiveVideoProgramList(ArticleItem articleItem, String data, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            map.put("data", data);
        }
        if (articleItem != null) {
            if (!TextUtils.isEmpty(articleItem.getVideo())) {
                try {
                    JSONObject videoJson = new JSONObject(articleItem.getVideo());
                    int type = videoJson.optInt("liveSourceType");
                    map.put("live_source_type", type + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getLiveBills(articleItem.getVid(), map));
    }

    /**
     * before_days 向前查询多少天
     * next_days 向后查询多少天
     */
    public static void getLiveVideoProgramListByDays(ArticleItem articleItem, int before_days, int next_days, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // before_days and next_days set the query window, for example 3 and 1 send "3" and "1".
        // live_source_type is derived as in getLiveVideoProgramList, and articleItem must again be
        // non-null for getVid.
        Map<String, String> map = new HashMap<>();
        map.put("before_days", before_days + "");
        map.put("next_days", next_days + "");
        if (articleItem != null) {
            if (!TextUtils.isEmpty(articleItem.getVideo())) {
                try {
                    JSONObject videoJson = new JSONObject(articleItem.getVideo());
                    int type = videoJson.optInt("liveSourceType");
                    map.put("live_source_type", type + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getLiveBills(articleItem.getVid(), map));
    }

    /**
     * Same endpoint as the video program lists, but live_source_type is fixed at "2" instead of
     * being read from the article.
     */
    public static void getRadioProgramList(ArticleItem radioArticle, int before_days, int next_days, final LoadNetworkBack<? extends IJsonParsable> dataReciever, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        map.put("before_days", before_days + "");
        map.put("next_days", next_days + "");
        map.put("live_source_type", 2 + "");
        wrapperLoadNetworkBack(dataReciever, reciverObj, lanmeLorApi.getLiveBills(radioArticle.getVid(), map));
    }


    /**
     * Sends no parameters; delivery is through wrapperLoadNetworkBack.
     */
    public static void getH5LinkList(final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getH5LinkList());
    }

    /**
     * A public, non-volatile static. Every initLanmeLorApi call replaces it. Callers that already
     * hold the old instance keep using it.
     */
    public static LanmeLorApi lanmeLorApi;
    /**
     * Assigned only by initYunFuTongApi and returned by getYunFuTongApi.
     */
    static YunFuTongApi yunFuTongApi;
    /**
     * Both init paths replace this with the result of DeviceInfo.getDeviceInfo; its version name
     * becomes APP_VERSION_CODE.
     */
    public static DeviceInfo deviceInfo;

    /**
     * The only request method here that builds lanmeLorApi on demand. The others assume it already
     * exists.
     */
    public static void getDeclared(final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // This check runs without the class lock, unlike getLanmeLorApi, so two threads can each
        // build a service here.
        if (lanmeLorApi == null)
            initLanmeLorApi();
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getDeclared());
    }

    /**
     * No parameters; delivery is through wrapperLoadNetworkBack.
     */
    public static void getAppIntroduce(final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getAppIntroduce());
    }


    /**
     * uid is sent only when non-empty; type and page are always sent as strings. id goes to the
     * API method separately from the map.
     */
    public static void getCommentList(int type, String id, int page, String uid, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid))
            map.put("uid", uid);
        map.put("type", "" + type);
        map.put("page", String.valueOf(page));
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getCommentList(id, map));
    }

    /**
     * Asks for everything in one page: page "1" with perPage "10000". Lists longer than 10000 are
     * cut at that size.
     */
    public static void getAllCommentList(int type, String id, String uid, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid))
            map.put("uid", uid);
        map.put("type", "" + type);
        map.put("page", "1");
        map.put("perPage", "10000");
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getCommentList(id, map));
    }

    /**
     * title is sent only for type 5. area_grade, latandlon and location are left out only when
     * null, so an empty string is still sent. The other fields are sent even when null, and
     * d4sInfo must be non-null for the device fields.
     */
    public static void submitComment(int type, String title, String avatar, String nickname, String id, String uid, String content, int anonymousFlag, String area_grade, String latAndLon, String location, final DeviceInfo.Device4SeverInfo d4sInfo, String catalogId, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();

        map.put("avatar", avatar);
        map.put("nickname", nickname);
        map.put("id", id);
        map.put("uid", uid);
        map.put("type", type + "");
        if (type == 5) {
            map.put("title", title);//回复的标题
        }
        map.put("content", content);//评论内容
        map.put("anonymous_flag", anonymousFlag + "");
        if (area_grade != null) map.put("area_grade", area_grade);//区域级别
        if (latAndLon != null) map.put("latandlon", latAndLon);
        if (location != null) map.put("location", location);
        map.put("device_id", d4sInfo.device_flag);
        map.put("phone_type", d4sInfo.device_model);
        map.put("catalog_id", catalogId);
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.submitComment(map));
    }

    /**
     * 热点列表
     *
     * @param uid
     * @param page
     * @param isFilter 评论筛选标识,默认为0  1为热门;2为精华;3为图片
     * @param callback
     */
    public static void user_comment(String uid, int page, int isFilter, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // uid, page and isFilter are always sent; the allowed isFilter values are listed in the
        // comment above.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);//用户id
        map.put("page", String.valueOf(page));
        map.put("isFilter", String.valueOf(isFilter));
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.user_comment(map));
    }

    /**
     * 热点列表点击点赞
     *
     * @param commentid 评评论列表添加点赞
     * @param topicid   点赞topicid
     * @param uid       用户id
     */
    public static void upvote_comment(String commentid, String topicid, String uid, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // String.valueOf on a null String gives the four-character text "null", so a missing
        // commentid or topicid is sent as "null" rather than left out.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("commentid", String.valueOf(commentid));
        map.put("topicid", String.valueOf(topicid));
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.upvote_comment(map));
    }

    /**
     * 热点删除
     *
     * @param commentid
     * @param uid
     * @param callback
     * @param reciverObj
     */
    public static void deleteComment(String commentid, String uid, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // The server keys are camel-case here: uid is sent as ownerId and commentid as commentId.
        Map<String, String> map = new HashMap<>();
        map.put("ownerId", uid);
        map.put("commentId", commentid);
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.deleteComment(map));
    }

    /**
     * keyword, page and perPage go straight to the API method; nothing is encoded or checked here.
     */
    public static void searchNews(String keyword, int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.searchNews(keyword, page, perPage));
    }

    /**
     * Reads the hot-search list through the generic getWrapper with pageSize fixed at "100". type
     * is passed through unchanged.
     */
    public static void hotSearch(String token, String type, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        map.put("user_code", token == null ? "" : token); // signed out: no token (a null query value fails the request)
        map.put("type", type);
        map.put("pageSize", "100");
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getWrapper("api/content/search-hot", map));
    }

    /**
     * Same endpoint as hotSearch, with type fixed at "2", pageSize "50" and no user_code.
     */
    public static void hotNewsList(final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("pageSize", "50");
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getWrapper("api/content/search-hot", map));
    }

    /**
     * user_id is sent under nav_id.
     */
    public static void jhHotSearch(String user_id, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        map.put("nav_id", user_id);
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getWrapper("api/copywriting/search", map));
    }

    /**
     * 用户修改密码
     *
     * @param uid
     * @param old_pwd
     * @param new_pwd
     * @param token
     * @param re_pwd
     */
    public static void restpsw(String uid, String method, String old_pwd, String token, String new_pwd, String re_pwd, DeviceInfo.Device4SeverInfo d4sInfo, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // Posts to api/password through postWrapper. The verb the caller passes in method travels
        // as the _method form field. findpsw uses the same path without token or user_id.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", uid);
        map.put("_method", method);
        map.put("old_password", old_pwd);
        map.put("token", token);
        map.put("password", new_pwd);
        map.put("password_confirmation", re_pwd);
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.postWrapper("api/password", map));
    }

    /**
     * 修改昵称
     *
     * @param uid
     * @param method
     * @param user_name
     * @param token
     */
    public static void modifynickname(String uid, String method, String user_name, String token, DeviceInfo.Device4SeverInfo d4sInfo, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // Same _method pattern as restpsw, posting user_name as nickname to api/member/nickname.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", uid);
        map.put("nickname", user_name);
        map.put("_method", method);
        map.put("token", token);
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.postWrapper("api/member/nickname", map));
    }

    /**
     * /api/mobile/ method uuid 、token 、mobile 、verify_code uuid（此用户id）
     *
     * @param uid
     * @param mobile
     * @param verify_code
     * @param token
     * @param reciverObj
     */
    public static void modifyphone(String uid, String mobile, String verify_code, String token, String method, DeviceInfo.Device4SeverInfo d4sInfo, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // verify_code is sent as verify and uid as user_id. The caller's method value travels as
        // _method.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", uid);//user_id
        map.put("token", token);
        map.put("mobile", mobile);
        map.put("verify", verify_code);
        map.put("_method", method);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/mobile", map));
    }


    /**
     * Unlike restpsw, no token or user_id is sent; mobile and verify identify the account. type is
     * added only when non-empty, and String.valueOf leaves a String unchanged.
     */
    public static void findpsw(String mobile, String password, String password_confirmation
            , String verify, String type, DeviceInfo.Device4SeverInfo info, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        Map<String, String> maps = new HashMap<>();
        maps.put("mobile", mobile);
        maps.put("password", password);
        maps.put("password_confirmation", password_confirmation);
        maps.put("verify", verify);
        if (!TextUtils.isEmpty(type)) {
            maps.put("type", String.valueOf(type));
        }
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/password", maps));
    }

    /**
     * 签到
     *
     * @param token
     * @param user_id
     */

    public static void integral(int action, String token, String user_id, String uuid, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj, ArticleItem item) {
        // uuid is sent as integral_type. action is sent as its decimal string.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("action", action + "");
        map.put("user_id", user_id);
        map.put("integral_type", uuid);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/integral/sign", map));
    }


    /**
     * 新闻栏目
     *
     * @param sessionid int //栏目ID
     * @param config    int //是否显示栏目1显示 0 不显示
     */

    public static void getNavigateChildren(String sessionid, int config, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // config is sent as have_own, so 1 sends "1" and 0 sends "0". sessionid is sent as
        // navigate_id.
        Map<String, String> map = new HashMap<>();
        map.put("have_own", config + "");
        map.put("navigate_id", sessionid);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/navigate/children", map));
    }

    public static void getSpecialEffect(int sessionId, int page, String perPage, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Values go in shifted slots: perPage forms a path segment, sessionId is sent as page, and
        // page as perPage. For example, (3, 10, "20") requests api/content/list/20/special-effect
        // with page=3 and perPage=10.
        String mNewSurl = "api/content/list/" + perPage + "/" + "special-effect";
        Map<String, String> map = new HashMap<>();
        map.put("client", "android");
        map.put("page", sessionId + "");
        map.put("perPage", page + "");
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(mNewSurl, map));
    }

    /**
     * 加积分
     *
     * @param token
     * @param user_id
     */

    public static void addintegral(int action, String token, String user_id, String uuid, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj, ArticleItem item) {
        // uuid is sent under isStudyContent. addGrowth builds the same map for a different path.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("action", action + "");
        map.put("user_id", user_id);
        map.put("isStudyContent", uuid);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/integral/add-integral", map));
    }

    /**
     * Same map as addintegral, posted to api/growth-value/add.
     */
    public static void addGrowth(int action, String token, String user_id, String uuid, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj, ArticleItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("action", action + "");
        map.put("user_id", user_id);
        map.put("isStudyContent", uuid);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/growth-value/add", map));
    }

    /**
     * 重新登录
     *
     * @param userId     用户token
     * @param token      用户ID
     * @param systemName
     */
    public static void refreshLoginInfo(String userId, String token, String systemName, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Parameter values go in crossed slots: userId is sent as token and token as user_id. For
        // example, userId "u1" with token "t9" sends token=u1 and user_id=t9. systemName goes
        // under platform, and system_name is fixed at "android".
        Map<String, String> map = new HashMap<>();
        map.put("token", userId);
        map.put("user_id", token);
        map.put("platform", systemName);
        map.put("system_name", "android");
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/renovation-login", map));
    }

    /**
     * 获取意见反馈类型
     */
    public static void feedback(final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // A GET with an empty map; the path is the only input.
        String url = "api/member/feedback";
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, new HashMap<String, String>()));
    }

    /**
     * 提交意见反馈
     *
     * @param app_version    app 版本号
     * @param category       反馈类型
     * @param content        反馈内容
     * @param systemName     参照接入云等同的操作系统名称(0苹果1安卓)
     * @param systemVersion  手机版本
     * @param contact        联系方式
     * @param mobile         手机号
     * @param userId         用户号
     * @param reciverObj
     */
    public static void addfeedbackl(String app_version, int category, String content, int systemName, String
            systemVersion, String contact, String mobile, String userId, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // mobile, user_id and contact are added only when non-empty. category and systemName are
        // sent as decimal strings, for example 1 becomes "1".
        Map<String, String> map = new HashMap<>();
        map.put("app_version", app_version);
        map.put("category", category + "");
        map.put("content", content);
        map.put("system_name", systemName + "");//参照接入云等同的操作系统名称
        map.put("system_version", systemVersion);
        if (!TextUtils.isEmpty(mobile))
            map.put("mobile", mobile);
        if (!TextUtils.isEmpty(userId))
            map.put("user_id", userId);
        if (!TextUtils.isEmpty(contact))
            map.put("contact", contact);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/feedback", map));
    }

    /**
     * The caller's map is posted as given, with no keys added or removed.
     */
    public static void sendSubmitSuggest(Map<String, String> params, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/feedback", params));
    }


    /**
     * 成长值列表
     */
    public static void sendTaskListRequest(Map<String, String> params, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // params goes straight to getWrapper unchanged.
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/growth-value/task", params));

    }


    /**
     * All five values are sent even when null; user_name is sent under username.
     */
    public static void shareStatistics(String articleid, String source, String target, String userid, String user_name,
                                       final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        map.put("article_id", articleid);
        map.put("source", source);
        map.put("target", target);
        map.put("user_id", userid);
        map.put("username", user_name);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/statistics/share", map));
    }

    /**
     * 积分任务列表
     */
    public static void integraltask(String user_id, String tenantid, String uuid, String token, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Parameter values go in shifted slots: user_id is sent as token, tenantid as user_id,
        // uuid as username and token as integral_type. For example, ("a", "b", "c", "d") sends
        // token=a, user_id=b, username=c and integral_type=d.
        String url = "api/integral/task";
        Map<String, String> map = new HashMap<>();
        map.put("token", user_id);
        map.put("user_id", tenantid);
        map.put("username", uuid);
        map.put("integral_type", token);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, map));
    }

    /**
     * 获取云复通用户的在用户机构中的排名。
     *
     * @param page
     * @param perPage
     * @param orgId
     * @param callback
     * @param reciverObj
     */
    public static void getYftRankList(int page, int perPage, String orgId, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // org_id is added only when non-empty; page and perPage are always sent.
        String url = "api/integral/ranking";
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("perPage", perPage + "");
        if (!TextUtils.isEmpty(orgId)) {
            map.put("org_id", orgId);
        }
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getWrapper(url, map));
    }

    /**
     * 积分列表
     */
    public static void integralList(String user_id, String tenantid, String uuid, int callback, int reciverObj
            , final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObjs) {
        // The int parameters named callback and reciverObj are the page number and page size. The
        // receiver object is reciverObjs. user_id goes under token and tenantid under user_id.
        String url = "api/integral/list";
        Map<String, String> map = new HashMap<>();
        map.put("token", user_id);
        map.put("user_id", tenantid);
        map.put("integral_type", uuid);
        map.put("page", callback + "");
        map.put("perPage", reciverObj + "");
        wrapperLoadNetworkBack(dataReceiver, reciverObjs, lanmeLorApi.getWrapper(url, map));
    }

    /**
     * 活动分类
     */
    public static void activeTypeList(final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // An empty map; the path alone selects the data.
        String url = "api/msi/model";
        Map<String, String> map = new HashMap<>();
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getWrapper(url, map));
    }

    /**
     * 活动列表
     *
     * @param page
     * @param perPage
     * @param callback
     * @param reciverObj
     */
    public static void activeList(int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // page and perPage are sent as decimal strings.
        String url = "api/msi/list";
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("perPage", perPage + "");
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.getWrapper(url, map));
    }

    /**
     * 连签
     */
    public static void integralSignStatus(String user_id, String tenantid, String uuid, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // user_id is sent as day and tenantid as user_id; uuid becomes integral_type.
        String url = "api/integral/sign-status";
        Map<String, String> map = new HashMap<>();
        map.put("day", user_id);
        map.put("user_id", tenantid);
        map.put("integral_type", uuid);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, map));
    }


    /**
     * 其他接口
     */
    public static void otherinterface(final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // GET with no parameters.
        String url = "api/other-interface";
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, new HashMap<String, String>()));
    }

    /**
     * 第三方绑定
     */
    public static void SharePop(String name_weChat, String name, String time, String entering, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Values go in shifted slots: name_weChat is sent as avatar, name as platform, time as
        // openid and entering as nickname. Posted to api/outward-login.
        Map<String, String> map = new HashMap<>();
        map.put("avatar", name_weChat);
        map.put("platform", name);
        map.put("openid", time);
        map.put("nickname", entering);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/outward-login", map));
    }

    /**
     * 第三方绑定
     */
    public static void outwardLoginBind(String name_weChat, String name, String time, String entering, String avatar, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Same slot mapping as SharePop. The extra avatar argument is sent as unionid, and only
        // when non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("avatar", name_weChat);
        map.put("platform", name);
        map.put("openid", time);
        map.put("nickname", entering);
        if (!TextUtils.isEmpty(avatar)) {
            map.put("unionid", avatar);
        }
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/outward-login-bind", map));
    }

    /**
     * 验证码登录
     */
    public static void loginBySmsVerificationCode(DeviceInfo.Device4SeverInfo deviceinfo, String mobile, String platform, String verifyMsg, String deviceId, String deviceName, String loginAddress,
                                                  final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Every device field comes from deviceinfo, which must be non-null; the numeric ones are
        // turned into strings. deviceId, deviceName and loginAddress are added only when
        // non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("app_version", deviceinfo.app_version);
        map.put("device_flag", deviceinfo.device_flag);
        map.put("device_model", deviceinfo.device_model);
        map.put("device_type", deviceinfo.device_type + "");
        map.put("mobile", mobile);
        map.put("platform", platform);
        map.put("system_name", deviceinfo.system_name + "");
        map.put("system_version", deviceinfo.system_version);
        map.put("verify_msg", verifyMsg);
        if (!TextUtils.isEmpty(deviceId))
            map.put("deviceId", deviceId);
        if (!TextUtils.isEmpty(deviceName))
            map.put("deviceName", deviceName);
        if (!TextUtils.isEmpty(loginAddress))
            map.put("loginAddress", loginAddress);

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/smg-login", map));
    }

    /**
     * 一键登录
     *
     * @param access_token
     * @param carrier
     * @param deviceId
     * @param deviceName
     * @param loginAddress
     * @param platform
     * @param reciverObj
     */
    public static void oneKeyLogin(String access_token, String carrier, String deviceId, String deviceName, String
            loginAddress, String platform, String version, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // The null-plus-length test on loginAddress works like TextUtils.isEmpty. version is sent
        // as app_version. The other two optional fields use TextUtils.isEmpty directly.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("carrier", carrier);
        map.put("platform", platform);
        map.put("app_version", version);
        if (!TextUtils.isEmpty(deviceId))
            map.put("deviceId", deviceId);
        if (!TextUtils.isEmpty(deviceName))
            map.put("deviceName", deviceName);
        if (null != loginAddress && loginAddress.length() > 0)
            map.put("loginAddress", loginAddress);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/member/touch-login", map));
    }

    /**
     * 一键登录
     *
     * @param d4sInfo
     * @param loginType
     * @param accessToken
     */
    public static void loginByOneKey(DeviceInfo.Device4SeverInfo d4sInfo, String loginType, String accessToken, LoadNetworkBack<? extends IJsonParsable> callback, final IJsonParsable reciverObj) {
        // Posts to the same touch-login path as oneKeyLogin, but takes the app and device fields
        // from d4sInfo and has no optional fields.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("app_version", d4sInfo.app_version);
        map.put("device_flag", d4sInfo.device_flag);
        map.put("device_model", d4sInfo.device_model);
        map.put("device_type", d4sInfo.device_type + "");
        map.put("platform", loginType);
        map.put("system_name", d4sInfo.system_name + "");
        map.put("system_version", d4sInfo.system_version);
        wrapperLoadNetworkBack(callback, reciverObj, lanmeLorApi.postWrapper("api/member/touch-login", map));
    }


    /**
     * 第三方绑定手机号
     */
    public static void outwardBindMobile(String name_weChat, String name, String time, String entering, String avatar, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Values go in shifted slots: name_weChat is sent as mobile, time as platform, name as
        // openid and entering as verify. avatar is sent as invitation_code, and only when
        // non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", name_weChat);
        map.put("platform", time);
        map.put("openid", name);
        map.put("verify", entering);
        if (!TextUtils.isEmpty(avatar)) {
            map.put("invitation_code", avatar);
        }
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/outward-bind-mobile", map));
    }


    /**
     * 设置个人信息
     */
    public static void userInfo(String nickname, String password, String token, String userid, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Posts with _method fixed at "put"; password is sent even when null.
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("password", password);
        map.put("token", token);
        map.put("user_id", userid);
        map.put("_method", "put");

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/member/user-info", map));
    }

    /**
     * 获取信息流广告
     *
     * @param url        广告接口地址
     * @param tenant     租户号
     * @param cushion    条数
     * @param catalogId  目录编号
     */
    public static Call getPlayerAd(String url, String tenant, int cushion, String catalogId, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {

        // Form POST sent with the shared OkHttp client instead of Retrofit. The body carries
        // method, tenant, cushion, catalogid and a JSON parameter string holding the current time
        // in seconds. If a step inside the try throws, it is logged and the rest of that block is
        // skipped.
        FormBody.Builder mPostBody = new FormBody.Builder();
        mPostBody.add("method", "getPlayerAd");
        JSONObject object = new JSONObject();
        try {
            mPostBody.add("tenant", tenant);
            mPostBody.add("cushion", cushion + "");
            mPostBody.add("catalogid", catalogId);
            // Milliseconds divided by 1000 with integer division. For example, 1234567890123
            // becomes the string "1234567890".
            object.put("time", (System.currentTimeMillis() / 1000) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The JSONObject is concatenated as its compact text, such as {"time":"1234567890"}.
        mPostBody.add("parameter", object + "");

        // This check runs after the body is built. An empty or null url returns null without
        // sending anything or calling either callback, so callers must allow a null Call.
        if (TextUtils.isEmpty(url)) return null;
        // getPlayerAd is named both in the query string and in the form body.
        Request request = new Request.Builder().url(url + "?method=getPlayerAd").post(mPostBody.build()).build();

        return wrapperLoadCallback(OkHttpFactory.getClient(mCurrentDeviceId).newCall(request), dataReceiver, reciverObj);
    }

    /**
     * cdn_code is sent only when non-empty, and end_time only when non-zero. For example, endTime
     * 0 leaves the range open, with only start_time sent.
     */
    public static void getLiveUrlPlayBackUrl(String url, String cdncode, long startTime, long endTime, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(cdncode))
            map.put("cdn_code", cdncode);
        map.put("url", url);
        map.put("start_time", startTime + "");
        if (endTime != 0)
            map.put("end_time", endTime + "");

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/content/look-back", map));
    }

    /**
     * author_id falls back to "0" when empty. avatar and nickname are added only for a logged-in
     * user, read through UserInfo with the given context. mpraiseContinue is sent as given under
     * force_praise_continue.
     */
    public static void articlepointslike(long id, String uid, int stype, String author_id, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj, Context context, String mpraiseContinue) {

        Map<String, String> map = new HashMap<>();

        map.put("article_id", id + "");
        map.put("uid", uid);
        map.put("type", stype + "");
        if (TextUtils.isEmpty(author_id)) {
            map.put("author_id", "0");
        } else {
            map.put("author_id", author_id);
        }

        UserInfo userInfo = UserInfo.getUserInfo(context);
        if (userInfo.isLogin()) {
            map.put("avatar", userInfo.getAvatar());
            map.put("nickname", userInfo.getNickname());
        }

        map.put("force_praise_continue", mpraiseContinue);

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/content/support", map));
    }

    /**
     * 内容点赞,取消
     *
     * @param id
     * @param uid
     * @param stype
     * @param dataReceiver
     * @param reciverObj
     */
    public static void cancelArticlepointslike(long id, String uid, int stype, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj, Context context) {

        // Goes through deleteWrapper2 with _method "delete". The logged-in user's avatar and
        // nickname are added the same way as in articlepointslike.
        Map<String, String> map = new HashMap<>();

        map.put("article_id", id + "");
        map.put("uid", uid);
        map.put("type", stype + "");
        map.put("_method", "delete");

        UserInfo userInfo = UserInfo.getUserInfo(context);
        if (userInfo.isLogin()) {
            map.put("avatar", userInfo.getAvatar());
            map.put("nickname", userInfo.getNickname());
        }

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.deleteWrapper2(map));
    }


    /*
api/integral/member-integral 用户自己的积分信息
     */
    public static void member_integral(String user_id, String tenantid, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {

        // user_id is sent as token and tenantid as user_id.
        Map<String, String> map = new HashMap<>();

        map.put("token", user_id);
        map.put("user_id", tenantid);

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/integral/member-integral", map));
    }


    /*
api/integral/member-integral 用户自己的积分信息
     */
    public static void member_integral(String user_id, String tenantid, int integralType, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {

        // Same slot mapping as the two-argument overload, plus type as a decimal string.
        Map<String, String> map = new HashMap<>();

        map.put("token", user_id);
        map.put("user_id", tenantid);
        map.put("type", integralType + "");

        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/integral/member-integral", map));
    }

    /**
     * 获取智答次数
     *
     * @param phoneNumber
     * @param dataReceiver
     * @param reciverObj
     */
    public static void getAnswerCount(String phoneNumber, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // phoneNumber is sent under username.
        Map<String, String> map = new HashMap<>();
        map.put("username", phoneNumber);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/yunfu/answer-by-username", map));
    }


    /**
     * 启动广告
     *
     * @param reciverObj
     */
    public static void getStartAdInfo(final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // An empty map; the endpoint needs no parameters.
        Map<String, String> map = new HashMap<>();
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/start-ad", map));
    }

    /*
   @介绍 剧集列表
     */
    @Deprecated
    public static void getDramaList(int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // page and perPage are sent as decimal strings.
        Map<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(page));
        maps.put("perPage", String.valueOf(perPage));
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/content/drama-list", maps));
    }

    /**
     * dramaId is sent as drama_id.
     */
    public static void getDramaDetail(String dramaId, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        Map<String, String> maps = new HashMap<>();
        maps.put("drama_id", dramaId);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/content/drama-content", maps));
    }

    public static void getDramaVideoInfo(String articleId, String dramaId, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // dramaId is sent under catalog_id, not drama_id.
        Map<String, String> maps = new HashMap<>();
        maps.put("article_id", articleId);
        maps.put("catalog_id", dramaId);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/content/drama-info", maps));
    }


    /**
     * 按位置获取广告
     *
     * @param url             广告接口地址
     * @param catalogId       目录Id
     * @param tenant          租户号
     * @param mTime           毫秒时间
     * @param dataReceiver
     * @param reciverObj
     */
    @Deprecated
    public static void getAdBypositionId(String url, String catalogId, String tenant, long mTime, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {


        // The JSON parameter holds catalogid, tenant and mTime divided by 1000. For example, 1500
        // ms becomes "1". Unlike getPlayerAd, url is not checked for emptiness and the Call is not
        // returned.
        FormBody.Builder mPostBody = new FormBody.Builder();
        mPostBody.add("method", "getAppAdItem");
        JSONObject object = new JSONObject();
        try {
            object.put("catalogid", catalogId);
            object.put("tenant", tenant);
            object.put("time", String.valueOf(mTime / 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPostBody.add("parameter", object + "");

        Request request = new Request.Builder().url(url).post(mPostBody.build()).build();

        wrapperLoadCallback(OkHttpFactory.getClient(mCurrentDeviceId).newCall(request), dataReceiver, reciverObj);
    }


    /*
   @介绍 查询相关新闻
     */
    public static void getRelateArticleListById(String articlrId, int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {

        // The article id is part of the path, so it is not encoded as a query value.
        String url = "api/content/relative-article/" + articlrId;
        Map<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(page));
        maps.put("perPage", String.valueOf(perPage));
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, maps));

    }

    /*
       @介绍  阅读文章
         */
    public static void readStatistics(String articleid, int reads, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // reads is sent as a decimal string.
        Map<String, String> map = new HashMap<>();
        map.put("article_id", articleid);
        map.put("reads", String.valueOf(reads));
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/content/read", map));
    }

    public static void cancleAnonymous(long id,int mYes, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // id and mYes are sent as decimal strings; mYes becomes anonymous_flag.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("anonymous_flag", String.valueOf(mYes));
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/comment/comment-anonymous", map));
    }

    public static void readStatisticsCMS(String articleid, int reads, int type, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // type is added only when zero or greater, so a negative value leaves the field out.
        Map<String, String> map = new HashMap<>();
        map.put("article_id", articleid);
        map.put("reads", reads + "");
        if (type >= 0) map.put("type", type + "");
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/content/read", map));
    }

    /**
     * 也是统计功能。任意类型的类型都用此数据
     *
     * @param articleid
     * @param reads
     * @return
     */
    public static String sysreadStatisticsCMS(String articleid, int reads) {
        // Passing -1 means type is left out, through the type >= 0 check of the three-argument
        // overload.
        return sysreadStatisticsCMS(articleid, reads, -1);
    }

    /**
     * 记录分享，评论信息接口。
     *
     * @param articleid
     * @param reads
     * @param type
     * @return
     */
    public static String sysreadStatisticsCMS(String articleid, int reads, int type) {
        // Synchronous, so it must run off the main thread. It returns the body text, or null after
        // an IOException. A null body is not caught and throws.
        Map<String, String> map = new HashMap<>();
        map.put("article_id", articleid);
        map.put("reads", reads + "");
        if (type >= 0) map.put("type", type + "");
        try {
            return lanmeLorApi.sysreadStatisticsCMS(map).execute().body().toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * GET with an empty map.
     */
    public static void getOtherConfig(final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        String url = "api/config-other";
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, new HashMap<String, String>()));
    }


    /**
     * Raw POST to the spider host read from AppFactoryGlobalConfig, with user id, token and
     * TenantId sent as headers. pageSize is fixed at "12". authorization_spider is added only when
     * non-empty. The reply is delivered on the main thread through wrapperLoadCallback.
     */
    public static void getSubFindPage(String userId, String token, int page, String authorization, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("pageNumber", page + "");
        formBody.add("pageSize", "12");

        Request.Builder request = new Request.Builder();
        if (authorization != null && !TextUtils.isEmpty(authorization))
            request.addHeader("authorization_spider", authorization);
        request.addHeader("grant_type", "spider_member");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.addHeader("uid", userId);
        request.addHeader("token", token);
        request.addHeader("tenantid", TenantId);
        request.url(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).spider + "/community/communityUser/client/findPage")
                .post(formBody.build());


        wrapperLoadCallback(OkHttpFactory.getClient(mCurrentDeviceId).newCall(request.build()), dataReceiver, reciverObj);


    }

    /**
     * 我关注的分类ids
     * @param userId
     * @param tenantId
     * @param date
     * @return
     */
    public static Observable<okhttp3.Response> getMyAttention(final String userId, final String tenantId,final String date) {

        // Nothing happens until subscription. The request then runs synchronously with execute on
        // the subscribing thread, since no scheduler is applied here. The raw okhttp3.Response is
        // emitted once with no onComplete after it, so the subscriber must close it. A thrown
        // exception is passed to onError by Observable.create.
        return Observable.create(new ObservableOnSubscribe<okhttp3.Response>() {
            @Override
            public void subscribe(ObservableEmitter<okhttp3.Response> e) throws Exception {

                // userId and tenantId are joined into the query without encoding. date is appended
                // only when non-empty, for example "&date=" followed by the caller's text.
                String path = "/community/communityUser/client/attentionIdList?memberId=" + userId + "&tenantId=" + tenantId;
                if (!TextUtils.isEmpty(date)) {
                    path += "&date="+date;
                }
                Request request = new Request.Builder()
                        .url(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).spider + path)
                        .get().build();
                e.onNext(OkHttpFactory.getClientWithGetBad(mCurrentDeviceId, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).spider, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_spider, false).newCall(request).execute());
            }
        });
    }

    /**
     * 全部关注
     *
     * @param userId
     * @param token
     * @param userList
     * @param authorization
     * @param dataReceiver
     * @param reciverObj
     */
    public static void subAttention(String userId, String token, String userList, String authorization,
                                    final LoadNetworkBack<? extends IJsonParsable> dataReceiver,
                                    final IJsonParsable reciverObj) {
        // Same headers as getSubFindPage. Concatenating userList with "" turns a null list into
        // the text "null".
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("userList", userList+"");

        Request.Builder request = new Request.Builder();
        if (authorization != null && !TextUtils.isEmpty(authorization))
            request.addHeader("authorization_spider", authorization);
        request.addHeader("grant_type", "spider_member");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.addHeader("uid", userId);
        request.addHeader("token", token);
        request.addHeader("tenantid", TenantId);
        request.url(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).spider + "/community/communityUser/client/attention")
                .post(formBody.build());

        wrapperLoadCallback(OkHttpFactory.getClient(mCurrentDeviceId).newCall(request.build()), dataReceiver, reciverObj);
    }

    /**
     * 关注用户
     *
     * @param token
     * @param attentionedId
     * @param dataReceiver
     * @param reciverObj
     */
    public static void attention(String token, String attentionedId,
                                 final LoadNetworkBack<? extends IJsonParsable> dataReceiver,
                                 final IJsonParsable reciverObj) {

        // Posts through Retrofit to the spider attention endpoint, with the token sent as the
        // access_token field.
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", token);
        maps.put("hisUserId", attentionedId);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/spider/attention", maps));
    }

    /**
     * 取消关注用户
     *
     * @param token
     * @param attentionedId
     * @param dataReceiver
     * @param reciverObj
     */
    public static void unAttention(String token, String attentionedId,
                                   final LoadNetworkBack<? extends IJsonParsable> dataReceiver,
                                   final IJsonParsable reciverObj) {

        // Same map as attention, posted to the un-attention path.
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", token);
        maps.put("hisUserId", attentionedId);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/spider/un-attention", maps));

    }

    /**
     * 检测是否已关注用户
     *
     * @param token
     * @param attentionedId
     * @param dataReceiver
     * @param reciverObj
     */
    public static void checkIsAttentioned(String attentionedId, String token,
                                          final LoadNetworkBack<? extends IJsonParsable> dataReceiver,
                                          final IJsonParsable reciverObj) {
        // Arguments come id first, token second. The token is sent as an access_token header,
        // which header() sets in place of any earlier value.
        FormBody.Builder mPostBody = new FormBody.Builder();
        mPostBody.add("attentionedId", attentionedId);
        Request requst = new Request.Builder().header("access_token", token).url(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).spider + "/community/communityUser/client/checkIsAttentioned").post(mPostBody.build()).build();

        wrapperLoadCallback(OkHttpFactory.getClient(mCurrentDeviceId).newCall(requst), dataReceiver, reciverObj);
    }

    /**
     * 检测是否加入第三方平台接口
     *
     * @param dataReceiver
     * @param reciverObj
     */
    public static void spiderAuth(String uid, String tenantid,
                                  final LoadNetworkBack<? extends IJsonParsable> dataReceiver,
                                  final IJsonParsable reciverObj) {

        // uid is sent as token and tenantid as user_id. getSpiderAuth builds the same map but
        // returns the raw Observable.
        Map<String, String> maps = new HashMap<>();
        maps.put("token", uid);
        maps.put("user_id", tenantid);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/spider/auth", maps));
    }
    /**
     * No scheduler is applied; the caller picks threads when subscribing.
     */
    public static Observable<Response<JSONObject>> getSpiderAuth(String uid, String tenantid) {

        Map<String, String> maps = new HashMap<>();
        maps.put("token", uid);
        maps.put("user_id", tenantid);
        return    lanmeLorApi.getWrapper("api/spider/auth", maps);
    }

    /**
     * Every field except party_number is sent even when null; party_number is added only when
     * non-empty.
     */
    public static void addPartyInfoPost(String user_id, String token, String real_name, String mobile, String id_number, String group, String join_time,String party_number,String platform,
                                        LoadNetworkBack<? extends IJsonParsable> dataReceiver, IJsonParsable reciverObj
    ) {

        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", user_id);
        maps.put("token", token);
        maps.put("real_name", real_name);
        maps.put("mobile", mobile);
        maps.put("id_number", id_number);
        maps.put("group", group);
        maps.put("join_time", join_time);
        if(!TextUtils.isEmpty(party_number))
        maps.put("party_number", party_number);
        maps.put("platform", platform);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/member/party", maps));
    }

    /**
     * tenantid is sent under token.
     */
    public static void getPartyInfo(String uid, String tenantid,String mobile,String platform,
                                  final LoadNetworkBack<? extends IJsonParsable> dataReceiver,
                                  final IJsonParsable reciverObj) {

        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", uid);
        maps.put("token", tenantid);
        maps.put("mobile", mobile);
        maps.put("platform", platform);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/member/party", maps));
    }


    /**
     * 以 GET 请求给定的统计地址，忽略返回结果。
     */
    public static void invokeAfpStatics(final String url) {
        Request.Builder builder = new Request.Builder().url(url).get();
        OkHttpFactory.getClient(mCurrentDeviceId).newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Closing the response releases the connection, because nothing reads the body.
                response.close();
            }
        });
    }

    /**
     * Synchronous POST, so it must run off the main thread. ts is sent in milliseconds, unlike
     * getPlayerAd, which uses seconds. gid comes from mCurrPosition and is sent only when above 0.
     * The body text is returned, or null on any exception.
     */
    public static String syncGetVideoAd(int mGid, int mCurrPosition) {
        //http://afpapi.alimama.com/api/vast 广告api地址
        String url = ADAPI + "api/vast";
        FormBody.Builder body = new FormBody.Builder();
        long sec = System.currentTimeMillis();
        body.add("ts", sec + "");
        if (mCurrPosition > 0) body.add("gid", mCurrPosition + "");
        body.add("ver", "1");

        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        try {
            okhttp3.Response response = OkHttpFactory.getClient(mCurrentDeviceId).newCall(builder.build()).execute();

            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param item
     * @param acatalogid        组件路径中的ID
     * @param articleId         文章ID
     * @param uid               用户ID
     * @param vid               微直播返回的vid值
     * @param source            来源:  1需求广场;0视频发起链接
     * @param tipoffCatalogId   栏目ID
     * @param page
     * @param perPage
     * @param dataReceiver      数据接收端
     * @param reciverObj
     */
    public static void contentComponent(ArticleItem item, String acatalogid, String articleId, String uid,
                                        String vid, int source, String tipoffCatalogId, int page, int perPage,
                                        LoadNetworkBack<? extends IJsonParsable> dataReceiver, IJsonParsable reciverObj) {
        // acatalogid is a path segment. page and perPage are left out when 0; vid, uid and
        // tipoffCatalogId are left out when empty. source is always sent. live_source_type is
        // derived from the item's video JSON as in the program-list methods, but here a null item
        // is allowed.
        String url = "api/content/component/" + acatalogid;
        Map<String, String> maps = new HashMap<>();
        maps.put("article_id", articleId);
        if (vid != null && !TextUtils.isEmpty(vid))
            maps.put("vid", vid);
        //用户ID
        if (uid != null && !TextUtils.isEmpty(uid))
            maps.put("uid", uid);
        if (page != 0) maps.put("page", page + "");
        if (perPage != 0) maps.put("perPage", perPage + "");
        if (!TextUtils.isEmpty(tipoffCatalogId))
            maps.put("tipoff_catalogid", tipoffCatalogId);

        maps.put("source", source + "");

        if (item != null) {
            if (!TextUtils.isEmpty(item.getVideo())) {
                try {
                    JSONObject videoJson = new JSONObject(item.getVideo());
                    int type = videoJson.optInt("liveSourceType");
                    maps.put("live_source_type", type + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, maps));
    }


    /**
     * Posts to the same path that getInterestTagList reads with GET; tagList is sent as
     * preference.
     */
    public static void addInterestTag(String userId, String tagList, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", userId);//用户id
        maps.put("preference", tagList);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/member/tag", maps));

    }

    /**
     * 获取标签接口
     *
     * @param page
     * @param perPage
     * @param dataReceiver
     * @param reciverObj
     */
    public static void getInterestTagList(int page, int perPage, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // page and perPage are sent as strings on a GET to api/member/tag.
        Map<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(page));
        maps.put("perPage", String.valueOf(perPage));
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/member/tag", maps));

    }

    /**
     * 请求Yzan的有效期。
     *
     * @param userId
     * @param reciverObj
     */
    public static void getYouZanToken(String userId, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Sends only user_id.
        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", userId);//用户id


        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper("api/member/youzan", maps));

    }

    /**
     * 微直播接口
     *
     * @param isAutoRefresh
     * @param mOrder
     * @param dataId
     * @param refreshDate
     * @return
     */
    public static Observable<Response<JSONObject>> getMicroLiveData(boolean isAutoRefresh, String mOrder, String dataId, String refreshDate) {
        // isAutoRefresh is sent as "1" or "0". order and refreshDate are added only when
        // non-empty. dataId is passed to the API method separately from the map, and the
        // schedulers transformer is applied before the Observable is returned.
        Map<String, String> map = new HashMap<>();
        map.put("isAutoRefresh", isAutoRefresh ? "1" : "0");
        if (!TextUtils.isEmpty(mOrder)) map.put("order", mOrder);
        if (!TextUtils.isEmpty(refreshDate)) map.put("refreshDate", refreshDate);
        String url = "api/content/micro-live/" + dataId;
        return lanmeLorApi.getMicroLiveData(dataId, map).compose(RxTransformerUtils.<Response<JSONObject>>schedulersTransformer());
    }

    /**
     * 猜你喜欢
     *
     * @param pageNumber        页码 从1开始
     * @param pageSize          每页条数
     * @param authorization     验签
     * @param orderField        文章热度hotIndexGrade
     * @param authorChirdTagId  标签,多个用","分隔
     * @param callback
     */
    public static Call guanzhuliebiao(int pageNumber, int pageSize,String authorization,String orderField,String authorChirdTagId,  Callback callback) {
        // The url is passed through Utility.replaceUrl, and the client comes from getClientNoSign.
        // The Callback is called on OkHttp's thread, not moved to the main thread.
        // authorChirdTagId is added only when non-empty, orderField only when non-null, and the
        // access_token header only when authorization is non-empty.
        String url = Utility.replaceUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).spider + "/community/communityUser/client/guessYouLike");
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("pageNumber", pageNumber + "");
        formBody.add("pageSize", pageSize + "");
        formBody.add("tenantId", TenantId);
        if(!TextUtils.isEmpty(authorChirdTagId))
        formBody.add("authorChirdTagId", authorChirdTagId+"");
        if (orderField != null) formBody.add("orderField", orderField);
        formBody.add("unAttentionIsNullFillInfo", "true");
        Request.Builder request = new Request.Builder();
        request.url(url)
                .post(formBody.build());
        if(!TextUtils.isEmpty(authorization))
        request.addHeader("access_token", authorization);
        Call call = OkHttpFactory.getClientNoSign(mCurrentDeviceId).newCall(request.build());
        call.enqueue(callback);
        return call;
    }

    /**
     * 视频上传
     */
    public static Call uploadVideo( String authorization, File file, Callback callback) {
        // Builds a separate client for each upload, with 300000 ms read and connect timeouts,
        // which is five minutes each. The file part is read when OkHttp writes the body. The
        // callback runs on OkHttp's thread, and the returned Call can be cancelled.
        String url = Utility.replaceUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).spider + "/utils/videoStorage/upload/video");

        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                //该参数值为true表示进行转码，false不转码。如果为true，接口会在输出中返回转码任务id（taskId）。【必填】
                .addFormDataPart("thranscode", "false")
                .build();

        Request.Builder request = new Request.Builder();
        request.addHeader("access_token", authorization);
            request.addHeader("Content-Type", "video/quicktime")
                .addHeader("Content-Disposition", "form-data; name=file;filename=video.mp4")
                .post(requestBody)
                .url(url);

        Call call = OkHttpFactory.getBuilder(mCurrentDeviceId,false)
                .readTimeout(300000L,TimeUnit.MILLISECONDS)
                .connectTimeout(300000L, TimeUnit.MILLISECONDS).build().newCall(request.build());
        call.enqueue(callback);
        return call;
    }

    /**
     * 话题发布
     *
     * @param accessToken 认证
     * @param content     内容
     * @param type        1.文字样式，2.文字+图片样式，3.文字+视频样式
     * @param img         图片地址，多个以“|”竖线分割
     * @param video       视频地址，多个以“|”竖线分割
     */
    public static void communityPublish(String accessToken, String content, String plate_id, String type, String img, String video,
                            final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // img and video are added only when non-empty. plate_id, content and type are always sent.
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", accessToken);
        maps.put("plate_id", plate_id);
        maps.put("content", content);
        maps.put("type", type);
        if (!TextUtils.isEmpty(img)) {
            maps.put("img", img);
        }
        if (!TextUtils.isEmpty(video)) {
            maps.put("video", video);
        }
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper("api/community", maps));
    }

    /**
     * Synchronous, so it must run off the main thread. It sends access_token only when non-empty
     * and parses the body's text into clz with Gson. Network errors, a null body and JSON that
     * does not match clz all throw to the caller.
     */
    public static <T extends Object>
    T getLanmeLorDetail(String content, String accessToken, Class<T> clz) throws Throwable {
        Map<String, String> maps = new HashMap<>();
        if (accessToken != null && !TextUtils.isEmpty(accessToken)) {
            maps.put("access_token", accessToken);
        }
        retrofit2.Response<JSONObject> res = lanmeLorApi.getLanmeLorDetail(content, maps).execute();
        return new Gson().fromJson(res.body().toString(), clz);
    }

    /**
     * The synchronous twin of attentionX. It runs on the calling thread and converts the body to
     * clazz with Gson.
     */
    public static <T extends Object>
    T attention(String accessToken, String hisId, Class<T> clazz) throws Throwable {

        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", accessToken);
        maps.put("hisUserId", hisId);

        retrofit2.Response<JSONObject> res = lanmeLorApi.attention(maps).execute();


        return new Gson().fromJson(res.body().toString(), clazz);

    }

    /**
     * Returns the raw Observable with no scheduler.
     */
    public static Observable<Response<JSONObject>> attentionX(String accessToken, String hisId) {

        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", accessToken);
        maps.put("hisUserId", hisId);

        return lanmeLorApi.attentionX(maps);
    }
    /**
     * Same as attentionX, but for the un-attention call.
     */
    public static Observable<Response<JSONObject>> unAttentionX(String accessToken, String hisId) {

        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", accessToken);
        maps.put("hisUserId", hisId);

        return lanmeLorApi.unAttentionX(maps);
    }
    /**
     * Synchronous, like attention; the same map goes to unAttention.
     */
    public static <T extends Object>
    T unAttention(String accessToken, String hisId, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", accessToken);

        maps.put("hisUserId", hisId);


        retrofit2.Response<JSONObject> res = lanmeLorApi.unAttention(maps).execute();


        return new Gson().fromJson(res.body().toString(), clazz);
    }


    /**
     * 获取自媒体组接口
     *
     * @param access_token
     * @param navagid
     * @param clazz
     * @param <T>
     * @return
     * @throws Throwable
     */
    public static <T extends Object>
    T getPublicNumberType(String access_token, String navagid, Class<T> clazz) throws Throwable {


        // Sends an empty map to getPublicNumberType, the same API call that the single-token
        // overload makes with access_token added.
        Map<String, String> maps = new HashMap<>();
        retrofit2.Response<JSONObject> res = lanmeLorApi.getPublicNumberType(maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }


    /**
     * donav_id is sent as parent_id.
     */
    public static <T extends Object>
    T getPublicChildNumberType(String donav_id, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();
        maps.put("parent_id", donav_id);
        retrofit2.Response<JSONObject> res = lanmeLorApi.getPublicNumberType(maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }

    /**
     * level is passed to the API method apart from the empty map.
     */
    public static <T extends Object>
    T getPublicNumberTypeWithNavigate(String level, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();
        retrofit2.Response<JSONObject> res = lanmeLorApi.getPublicNumberTypeWithNavigate(level, maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }

    public static <T extends Object>
    T getPublicNumberType(String access_token, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", access_token);

        retrofit2.Response<JSONObject> res = lanmeLorApi.getPublicNumberType(maps).execute();
        return new Gson().fromJson(res.body().toString(), clazz);

    }

    /**
     * Values go in shifted slots: status is sent as page, isAuthor as perPage and user_id as
     * level, each only when non-empty. For example, ("2", ..., "1", "10", "t") sends page=1,
     * perPage=10 and level=2 for tag t.
     */
    public static <T extends Object>
    T getPublicNumberTypeByTagId(String user_id, String token, String status, String isAuthor, String tagid, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();
        //每页条数
        if (!TextUtils.isEmpty(status)) maps.put("page", status);
        if (!TextUtils.isEmpty(isAuthor)) maps.put("perPage", isAuthor);

        if (!TextUtils.isEmpty(user_id)) maps.put("level", user_id);


        retrofit2.Response<JSONObject> res = lanmeLorApi.getPublicNumberTypeByTagId(tagid, maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }

    /**
     * level is sent as nickname.
     */
    public static <T extends Object>
    T getSearchNumberTypeByNikename(String level, Class<T> clazz) throws Throwable {
        Map<String, String> maps = new HashMap<>();
        maps.put("nickname", level);


        retrofit2.Response<JSONObject> res = lanmeLorApi.getSearchNumberTypeByTagId(maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);
    }

    /**
     * access_token is sent whenever it is non-null, so an empty string is still sent. page,
     * perPage, username and tagId are sent only when non-empty.
     */
    public static <T extends Object>
    T searchPublicNumberType(String access_token, String page, String perPage, String tagId, String username, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();

        if (access_token != null) maps.put("access_token", access_token);

        //每页条数
        if (!TextUtils.isEmpty(page)) maps.put("page", page);
        if (!TextUtils.isEmpty(perPage)) maps.put("perPage", perPage);

        if (!TextUtils.isEmpty(username)) maps.put("username", username);
        if (!TextUtils.isEmpty(tagId)) maps.put("tag_id", tagId);


        retrofit2.Response<JSONObject> res = lanmeLorApi.searchPublicNumberType(maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }

    /**
     * 我关注的自媒体用户。
     *
     * @param access_token
     * @param page
     * @param keywords
     * @param clazz
     * @param <T>
     * @return
     * @throws Throwable
     */
    public static <T extends Object>
    T getMyAttentionPublicNumberList(String access_token, String page, String keywords, Class<T> clazz) throws Throwable {


        // keywords is sent as perPage, and only when non-empty.
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", access_token);


        if (!TextUtils.isEmpty(page)) maps.put("page", page);
        if (!TextUtils.isEmpty(keywords)) maps.put("perPage", keywords);


        retrofit2.Response<JSONObject> res = lanmeLorApi.getMyAttentionPublicNumberList(maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }


    /**
     * 社区评论列表。
     * <p>
     * page int 评论列表页码
     * replyPage int 评论回复页码
     * replyPerPage int 评论回复页显示条数
     *
     * @param dataReceiver
     * @param reciverObj
     */
    public static void getCommunityCommentList(String userid, String page, String keywords, String sort, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {


        // userid forms the path. page is always sent, even when null. keywords becomes reply_page
        // and sort becomes reply_perPage, each only when non-empty.
        String url = "api/community/" + userid + "/comment";
        Map<String, String> maps = new HashMap<>();
        maps.put("page", page);
        if (!TextUtils.isEmpty(keywords))
            maps.put("reply_page", keywords);
        if (!TextUtils.isEmpty(sort))
            maps.put("reply_perPage", sort);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, maps));

    }

    /**
     * 发布社区评论
     *
     * @param userid
     * @param accessToken
     * @param content
     * @param parentId
     * @param replyUserId
     * @param dataReceiver
     * @param reciverObj
     */
    public static void publishCommunityComment(String userid, String accessToken, String content, String parentId, String replyUserId, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // Posts to the same path that getCommunityCommentList reads. parent_id and replyUserId are
        // added only when non-empty.
        String url = "api/community/" + userid + "/comment";
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", accessToken);
        maps.put("content", content);
        if (!TextUtils.isEmpty(parentId))
            maps.put("parent_id", parentId);
        if (!TextUtils.isEmpty(replyUserId))
            maps.put("replyUserId", replyUserId);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper(url, maps));

    }


    /**
     * Synchronous; content goes to the API method and the token travels in the map.
     */
    public static <T extends Object>
    T like(String access_token, String content, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", access_token);

        retrofit2.Response<JSONObject> res = lanmeLorApi.like(content, maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }

    /**
     * Uses unLike2 with _method "delete", where like uses like with the token alone.
     */
    public static <T extends Object>
    T unLike(String access_token, String content, Class<T> clazz) throws Throwable {


        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", access_token);
        maps.put("_method", "delete");

        retrofit2.Response<JSONObject> res = lanmeLorApi.unLike2(content, maps).execute();

        return new Gson().fromJson(res.body().toString(), clazz);

    }

    /**
     * 回复评论
     *
     * @param dataReceiver
     * @param reciverObj
     */
    public static void submitReplayComment(int type, String title, String catalogId, String avatar, String commentId, String content,
                                           String nickname, String relaId, String replyAvatar, String uid, String anonymousFlag, String latAndLon, String areaGrade, String location,
                                           final DeviceInfo.Device4SeverInfo d4sInfo,
                                           LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {

        // anonymous is fixed at "0", while anonymous_flag carries the caller's value. title is
        // sent only for type 5, and location only when non-empty. Every other field is sent even
        // when null, and d4sInfo must be non-null.
        Map<String, String> map = new HashMap<>();
        map.put("anonymous", "0");//匿名 0 否 1是
        map.put("avatar", avatar);
        map.put("type", type + "");
        map.put("comment_id", commentId);
        //回复内容的标提
        if (type == 5) {
            map.put("title", title);
        }
        map.put("content", content);
        map.put("nickname", nickname);
        map.put("rela_id", relaId);
        map.put("reply_avatar", replyAvatar);
        map.put("uid", uid);//用户ID
        map.put("anonymous_flag", anonymousFlag);
        map.put("latandlon", latAndLon);//经纬度

        map.put("area_grade", areaGrade);//区域级别

        map.put("phone_type", d4sInfo.device_model);
        map.put("device_id", d4sInfo.device_flag);
        map.put("catalog_id", catalogId);
        if (!TextUtils.isEmpty(location)) {
            map.put("location", location);
        }

        String urls = "api/comment/reply";
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.postWrapper(urls, map));

    }

    /**
     * 社区评论的回复列表
     *
     * @param dataReceiver
     * @param reciverObj
     */
    public static void getCommunityReplyCommentList(String userid, String page, String keywords, String sort, final LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // userid forms the comment/{id}/reply path. The rest of the map follows
        // getCommunityCommentList.
        String url = "api/community/comment/" + userid + "/reply";
        Map<String, String> maps = new HashMap<>();
        maps.put("page", page);
        if (!TextUtils.isEmpty(keywords))
            maps.put("reply_page", keywords);
        if (!TextUtils.isEmpty(sort))
            maps.put("reply_perPage", sort);
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, maps));

    }


    /**
     * 异步url-获取评论的回复列表
     *
     * @param uid
     * @param type       类型
     * @param meeting    评论ID
     * @param relaId
     * @param digitalNum 页码
     * @param dataReceiver
     * @param reciverObj
     */
    public static void getReplyCommentList(String uid, int type, String meeting, String relaId, String digitalNum, LoadNetworkBack<? extends IJsonParsable> dataReceiver, final IJsonParsable reciverObj) {
        // meeting is the path segment. digitalNum is sent as page, and uid only when non-empty. A
        // raw Map is used, so all values are typed as Object.
        String url = "api/comment/reply-list/" + meeting;

        Map map = new HashMap();
        map.put("relaId", relaId);
        map.put("page", digitalNum);
        map.put("type", type + "");

        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
        wrapperLoadNetworkBack(dataReceiver, reciverObj, lanmeLorApi.getWrapper(url, map));

    }

    /**
     * 修改用户信息——用xutils3上传图片。
     *
     * @param face_url
     * @param useid
     * @param token
     * @param nickName
     * @param personalitySignatureStr
     * @param callback
     */
    public static void modifyUserInfo(String face_url, String useid, String token, String nickName, String personalitySignatureStr, org.xutils.common.Callback.CommonCallback<String> callback) {

        // Posted through xUtils, not the Retrofit client, so none of lanmeLorApi's interceptors
        // apply. avatar_url is sent only when non-empty. nickname and intro are sent whenever
        // non-null, so an empty string is still sent.
        Xutils3RequestParamsX paramsX = new Xutils3RequestParamsX();
        paramsX.setUri(ServerURL + "api/member/user-info");
        paramsX.addBodyParameter("_method", "put");
        paramsX.addBodyParameter("token", token);
        paramsX.addBodyParameter("user_id", useid);

        if (!TextUtils.isEmpty(face_url)) {
            paramsX.addBodyParameter("avatar_url", face_url);
        }


        if (nickName != null) {
            paramsX.addBodyParameter("nickname", nickName);
        }

        if (personalitySignatureStr != null) {
            paramsX.addBodyParameter("intro", personalitySignatureStr);
        }
        x.http().post(paramsX, callback);


    }


    /**
     * Builds the service on first use. The lock guards only this getter; initLanmeLorApi can still
     * replace the field from other threads.
     */
    public static synchronized LanmeLorApi getLanmeLorApi() {
        // The lock makes the null check and the build a single step for callers of this getter.
        if (lanmeLorApi == null) initLanmeLorApi();
        return lanmeLorApi;
    }

    /**
     * Builds a new Retrofit instance on each call and replaces the field. It reads ServerURL,
     * mCurrentDeviceId and the cdn_app_api host from the config at this moment.
     * RxJava2CallAdapterFactory.create() sets no default scheduler, so a call runs on whatever
     * thread subscribes unless a transformer says otherwise.
     */
    public static void initLanmeLorApi() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerURL)
                .addConverterFactory(new JSONObjectConvertFactory()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpFactory.getClientWithGetBad(mCurrentDeviceId, ServerURL, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_app_api, true))
                .build();
        lanmeLorApi = retrofit.create(LanmeLorApi.class);
    }

    /**
     * true gives the same result as the no-argument version. false builds the client with an empty
     * string in place of mCurrentDeviceId; everything else is the same.
     */
    public static void initLanmeLorApi(boolean isLogin) {

        if (isLogin) {
            initLanmeLorApi();
        } else {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerURL)
                    .addConverterFactory(new JSONObjectConvertFactory()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(OkHttpFactory.getClientWithGetBad("", ServerURL, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_app_api, true))
                    .build();
            lanmeLorApi = retrofit.create(LanmeLorApi.class);

        }
    }

    /**
     * Returns a client for the current mCurrentDeviceId at each call; the result is not cached
     * here.
     */
    public static OkHttpClient getClient() {
        return OkHttpFactory.getClient(mCurrentDeviceId);
    }

    public interface YunFuTongApi {

        @FormUrlEncoded
        @POST("api/smg-login")
        Observable<JSONObject> smsLogin(
                @FieldMap() Map<String, String> params);

        @FormUrlEncoded
        @POST("api/member/org-structure/join-org")
        Observable<JSONObject> joinOrg(
                @FieldMap() Map<String, Object> params);

        @GET("api/member/org-structure/org-list")
        Observable<JSONObject> getOrgList(@Query("org_id") Integer orgId, @Query("org_name") String orgName, @Query("page") int page, @Query("perPage") int perPage);

        @GET("api/member/org-structure/user-verify")
        Observable<JSONObject> userCanJoinOrg(@Query("user_id") String userId, @Query("org_id") String orgId);

        @GET("api/member/org-structure/message-list")
        Observable<JSONObject> getOrgMsgList(@Query("user_id") String userId, @Query("page") int page, @Query("perPage") int perPage);

        @GET("api/member/org-structure/my-org")
        Observable<JSONObject> getMyOrg(@Query("user_id") String userId, @Query("page") int page, @Query("perPage") int perPage);

        @GET("api/member/org-structure/wait-message-num")
        Observable<JSONObject> getUnReadMsgNum(@Query("user_id") String userId);

        @FormUrlEncoded
        @POST("api/member/org-structure/deal-opration")
        Observable<JSONObject> operationOrgApply(@Field("user_id") String userId, @Field("user_status") String userStatus, @Field("id") String id);

        @FormUrlEncoded
        @POST("api/member/org-structure/out-org")
        Observable<JSONObject> outOrg(@Field("user_id") String userId, @Field("org_id") int orgId);

        @GET("api/member/org-structure/org-crumbs")
        Observable<JSONObject> getOrgCrumbs(@Query("org_id") int orgId);

        @GET("api/member/org-structure/member-list-by-orgid")
        Observable<JSONObject> getOrgMember(@Query("org_id") int orgId, @Query("user_id") String userId, @Query("page") int page, @Query("perPage") int perPage);

        @FormUrlEncoded
        @POST("api/member/org-structure/update-org")
        Observable<JSONObject> updateOrgName(@Field("user_id") String userId, @Field("org_id") String orgId, @Field("org_name") String orgName);

        @FormUrlEncoded
        @POST("api/member/org-structure/delete-org-member")
        Observable<JSONObject> deleteOrgMember(@Field("user_id") String userId, @Field("be_user_id") String beUserId, @Field("org_id") String orgId);

        @FormUrlEncoded
        @POST("api/member/org-structure/read-message")
        Observable<JSONObject> readOrgMsg(@Field("user_id") String userId, @Field("id") String id);

        @GET("api/member/org-structure/message-log")
        Observable<JSONObject> getOrgMsgLog(@Query("id") String id);

        @GET("api/member/get-member-list")
        Observable<JSONObject> getMemberList(@Query("keyword") String keyword, @Query("page") int page, @Query("perPage") int perPage);

        @FormUrlEncoded
        @POST("api/member/org-structure/batch-save")
        Observable<JSONObject> addMembersIntoOrg(@Field("user_ids") String userIds, @Field("org_id") String orgId);
    }

    /**
     * Builds its own OkHttpClient, not one from OkHttpFactory, so mCurrentDeviceId plays no part.
     * Interceptors run in the order added: signing first, then logging in debug builds, then
     * GETBadInterceptor. The logger therefore sees the signed request. ServerURL is read now, so
     * this must run after it is set.
     */
    public static void initYunFuTongApi() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor("YunFuHttp");
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        // 请求体中含有登录信息，只在调试包中输出
        if (BuildConfig.DEBUG) {
            builder.addInterceptor(logging);
        }

        builder.addInterceptor(new GETBadInterceptor(true, ServerURL, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_app_api));
        // Read and connect timeouts are both 60000 ms, one minute.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        // createWithScheduler(io) subscribes every call on the io scheduler by default; callers
        // still choose where results are observed.
        yunFuTongApi = new Retrofit.Builder().baseUrl(ServerURL)
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(builder.build())
                .build()
                .create(YunFuTongApi.class);
    }

    /**
     * Returns null until initYunFuTongApi has run; unlike getLanmeLorApi, it never builds the
     * service itself.
     */
    public static synchronized YunFuTongApi getYunFuTongApi() {
        // The lock does not cover initYunFuTongApi's write, so it gives no ordering against a
        // rebuild.
        return yunFuTongApi;
    }

    /**
     * 把调用转发给包装的 LoadNetworkBack。
     */
    static class LoadNetworkBackInvocationHandler implements InvocationHandler {
        /**
         * The target for every call made through the proxy, including equals, hashCode and
         * toString, which the proxy also sends to invoke.
         */
        LoadNetworkBack<? extends IJsonParsable> loadNetworkBack;

        public LoadNetworkBackInvocationHandler(LoadNetworkBack<? extends IJsonParsable> loadNetworkBack) {
            this.loadNetworkBack = loadNetworkBack;
        }

        /**
         * Method.invoke wraps any exception from the target in an InvocationTargetException, which
         * then propagates through the proxy.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return method.invoke(loadNetworkBack, args);
        }
    }

}
