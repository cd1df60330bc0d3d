/*
 * Records app and screen lifecycle events and sends them as signed JSON to a configured server,
 * either one at a time or batched through a local event cache. initSDK creates the cache, fills
 * the static commonProps with device properties and calls setupSdk, which stores the credentials
 * in the "ty_sp" preferences and registers activity callbacks. push hands each event to a pool
 * thread, and pushEvent builds the payload and either posts it or stores it, depending on
 * pushStrategy, network type, time since lastPushTime and cache size. checkLocalCache sends the
 * whole cache as one batch, guarded by lock and flushInFlight so only one batch is in flight, and
 * the static flushHandler timer re-triggers it. pushEvent throws unless setupSdk has stored
 * appKey, clientSecret and targetId.
 */
package com.ty.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ty.sdk.Ty;
import com.ty.sdk.cache.DbEventCache;
import com.ty.sdk.cache.EventCache;
import com.ty.sdk.common.thread.ThreadPool2;
import com.ty.sdk.model.CachedEvent;
import com.ty.sdk.bean.TouchId;
import com.ty.sdk.bean.UserEventData;
import com.ty.sdk.http.HttpCallback;
import com.ty.sdk.http.HttpClient;
import com.ty.sdk.utils.ActivityUtils;
import com.ty.sdk.utils.AppInfoUtils;
import com.ty.sdk.utils.ClientInfoUtils;
import com.ty.sdk.utils.DeviceIdUtils;
import com.ty.sdk.utils.EventTimer;
import com.ty.sdk.utils.NetworkUtils2;
import com.ty.sdk.utils.SignUtils;
import com.ty.sdk.utils.SpUtils;
import com.ty.sdk.interfaces.ITy;
import com.ty.sdk.interfaces.PushCallBack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TyImpl implements ITy {
    private final HttpClient httpClient;
    /**
     * Network types, as returned by NetworkUtils2.getNetType, on which cache mode may send
     * directly. On any other type the event is always stored. setFlushStrategyConfig replaces the
     * whole set.
     */
    private Set<String> netTypes = new HashSet<String>() {{
        add("3G");
        add("4G");
        add("5G");
        add("WIFI");
    }};
    /**
     * Seconds. Serves both as the minimum gap since lastPushTime before cache mode sends and as
     * the delay of the flush timer. setFlushStrategyConfig keeps it at 1 or more.
     */
    private int flushInterval = 15;
    /**
     * Once eventCache.size() reaches this, cache mode sends without waiting for flushInterval, and
     * checkLocalCache flushes even on an unlisted network.
     */
    private int cacheLimit = 100;
    /**
     * Created by initSDK and read only in cache mode. It is null until initSDK has run.
     */
    private EventCache eventCache;

    /**
     * Number of activities that are started and not yet stopped. A change from 0 to 1 marks
     * foreground and a change from 1 to 0 marks background.
     */
    private int activityCount = 0;

    private long activityStartTime = 0;
    /**
     * Shared by every tracked fragment, so a pause measures from the most recent onFragmentCreated
     * of any fragment.
     */
    private long fragmentStartTime = 0;
    private boolean logEnabled = false;
    /**
     * Static device properties built by collectDeviceInfo and copied into every event's props. The
     * client IP callback writes into it later, after the map has been returned.
     */
    private static Map<String, Object> commonProps;
    /**
     * Only stored and returned by the two enableEncrypt methods in this class.
     */
    private boolean encryptEnabled = true;
    /**
     * elapsedRealtime of the last post completion, whether it succeeded or failed. It starts at 0,
     * so the first check measures from boot. For example, with 3600 s of uptime and flushInterval
     * 15, 3600 >= 15 and the first event is sent at once.
     */
    private long lastPushTime = 0;

    /**
     * Static timer bound to the looper of the thread that initializes this class. Each message
     * runs checkLocalCache through TyDelegate and then schedules itself again, so once started it
     * repeats every flushInterval seconds.
     */
    private static final Handler flushHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TyDelegate.getInstance().checkLocalCache(TyDelegate.getInstance().getContext());
            // Clearing pending messages first keeps at most one tick queued, even if pushEvent has
            // also scheduled one.
            TyImpl.getFlushHandler().removeCallbacksAndMessages(null);
            TyImpl.getFlushHandler().sendEmptyMessageDelayed(0, TyDelegate.getInstance().getFlushInterval() * 1000L);
        }
    };

    /**
     * False by default. onActivityResumed registers fragmentCallbacks only when this is true.
     */
    private boolean fragmentTrackEnabled = false;

    /**
     * Null means every fragment is tracked. contains compares exact classes, so subclasses of an
     * ignored fragment are still reported.
     */
    private List<Class<Fragment>> ignoredFragments;

    /**
     * 网络策略（实时或者延迟）
     */
    private PushStrategy pushStrategy = PushStrategy.REAL;

    /**
     * The client is used by postPayload for both single and batch posts.
     */
    public TyImpl(HttpClient httpClient) {
        this.httpClient = httpClient;
    }


    /**
     * Guards flushInFlight. It is shared by the scheduling step, the pool task and releaseFlush.
     */
    private final Object lock = new Object();

    /**
     * True while one batch flush has been claimed. It is cleared by releaseFlush once the batch
     * ends, whether it finished, found nothing to send or failed.
     */
    private boolean flushInFlight = false;

    /**
     * 页面浏览的采集策略
     */
    private boolean pageViewEnabled = true;

    /**
     * 切换至前台的采集策略
     */
    private boolean appEnterEnabled = true;

    /**
     * 切换到后台的采集策略
     */
    private boolean appBackEnabled = true;

    /**
     * Holds the named timers "app_screen_out" (resume to pause) and "app_back" (foreground to
     * background).
     */
    private EventTimer eventTimer = new EventTimer();

    /**
     * Null means every activity is tracked. Matching is by exact class, as for fragments.
     */
    private List<Class<FragmentActivity>> ignoredActivities;


    /**
     * 采集基础设备信息
     *
     * @param context Application的上下文对象
     */
    public Map<String, Object> collectDeviceInfo(Context context) {
        // A new map replaces the static one on each call, so values from an earlier call,
        // including client_ip, are dropped.
        commonProps = new HashMap<>();
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ClientInfoUtils.saveDeviceInfo(ClientInfoUtils.loadDeviceInfo(context), context);
            commonProps.put("platform", "Android");
            if (AppInfoUtils.isHarmonyOS()) {
                commonProps.put("isHarmonyOS", "HarmonyOS " + AppInfoUtils.getHarmonyVersion());
            }
            commonProps.put("os_version", Build.VERSION.RELEASE);
            commonProps.put("client_version_code", AppInfoUtils.getVersionCode(context));
            commonProps.put("client_build_version", AppInfoUtils.getVersionName(context));
            commonProps.put("brand", Build.BRAND);
            commonProps.put("model", Build.MODEL);
            commonProps.put("boundleId", context.getPackageName());
            commonProps.put("sdkVersion", com.ty.sdk.Ty.getVersion());
            commonProps.put("appFirstInstallTime", AppInfoUtils.getFirstInstallTime(context));
            commonProps.put("appLastUpdatedTime", AppInfoUtils.getLastUpdatedTime(context));
            commonProps.put("sp_code", telephonyManager.getNetworkOperator());
            commonProps.put("operatorName", telephonyManager.getNetworkOperatorName());
            commonProps.put("net_type", NetworkUtils2.getNetType(context));
            commonProps.put("deviceid", com.ty.sdk.Ty.getClientId());
            commonProps.put("country", context.getResources().getConfiguration().locale.getCountry());
            // The location values come from preferences written by setLocation. If it was never
            // called, they default to "0.0", "0.0" and an empty address.
            commonProps.put("latitude", String.valueOf(SpUtils.get(context, "ty_sp", "SP_latitude", "0.0")));
            commonProps.put("longitude", String.valueOf(SpUtils.get(context, "ty_sp", "SP_longitude", "0.0")));
            commonProps.put("address", String.valueOf(SpUtils.get(context, "ty_sp", "SP_address", "")));
            // The result arrives through a callback, possibly on another thread, and is written
            // straight into the shared map.
            SpUtils.fetchClientIp(new SpUtils.Callback2<String>() {
                @Override
                public void onResult(String result) {
                    commonProps.put("client_ip", result);
                }
            });
            // 给获取客户端IP的回调留出时间
            Thread.sleep(100);
            Point screenSize = AppInfoUtils.getScreenSize(context);
            commonProps.put("screenResolution", screenSize.x + "x" + screenSize.y);
            // Records the strategy in force at this call. setPushStrategy afterwards changes how
            // events are sent but not this property.
            commonProps.put("pushStrategy", pushStrategy == PushStrategy.REAL ? "realtime" : "cache");
        } catch (Exception e) {
            // On any exception the remaining properties are skipped, and the partly filled map is
            // still returned.
            Log.e("TyImpl", e.getMessage());
        }
        return commonProps;
    }

    @Override
    public void ignoreAutoTrackFragments(List<Class<Fragment>> fragments) {
        // Stores the caller's list as given. Passing null makes every fragment tracked again.
        this.ignoredFragments = fragments;
    }

    private boolean isFragmentTrackEnabled() {
        return this.fragmentTrackEnabled;
    }


    /**
     * Registered recursively by registerFragmentCallbacks, so child fragments are reported too.
     * Only the created, paused, destroyed and stopped hooks do more than call super.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            super.onFragmentAttached(fm, f, context);
        }

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            // The start time is reset before the ignore check, so an ignored fragment still
            // restarts the timer used by the next pause.
            fragmentStartTime = SystemClock.elapsedRealtime();
            if (TyDelegate.getInstance().enableLog()) {
                Log.v("ITy", f.getClass().getName() + ".onFragmentCreated");
            }
            boolean isFragmentTrackAllowed = ignoredFragments == null || !ignoredFragments.contains(f.getClass());
            if (isFragmentTrackAllowed) {
                String title = "";
                if (f.getActivity() != null) {
                    f.getActivity().getWindowManager().getDefaultDisplay();
                    // The title stays empty when the fragment is not attached to an activity.
                    title = ActivityUtils.getScreenTitle(f.getActivity());
                }
                UserEventData data = new UserEventData.Builder()
                        .setProp("onFragmentCreated", f.getClass().getName())
                        .setProp("screen_title", title)
                        .build();
                // The event goes out asynchronously through push. No callback is supplied, so the
                // outcome is not reported.
                push(f.getContext(), "app_view_screen", data, null);
            }

        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDestroyed(fm, f);
            if (TyDelegate.getInstance().enableLog()) {
                Log.v("ITy", f.getClass().getName() + ".onFragmentDestroyed销毁");
            }
        }

        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDetached(fm, f);
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentPaused(fm, f);
            long endTime = SystemClock.elapsedRealtime();
            if (TyDelegate.getInstance().enableLog()) {
                Log.v("ITy", ">>>>>>>>>>>>>>>>>>> Fragment 逗留时长： " + (endTime - fragmentStartTime));
            }
            boolean isFragmentTrackAllowed = ignoredFragments == null || !ignoredFragments.contains(f.getClass());
            if (isFragmentTrackAllowed) {
                String title = "";
                if (f.getActivity() != null) {
                    f.getActivity().getWindowManager().getDefaultDisplay();
                    title = ActivityUtils.getScreenTitle(f.getActivity());
                }
                UserEventData data = new UserEventData.Builder()
                        .setProp("onFragmentPaused", f.getClass().getName())
                        .setProp("screen_title", title)
                        .setProp("eventDuration", endTime - fragmentStartTime + "")
                        .build();
                push(f.getContext(), "app_screen_out", data, null);
            }
        }

        @Override
        public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            super.onFragmentPreAttached(fm, f, context);
        }

        @Override
        public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentPreCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentResumed(fm, f);
        }

        @Override
        public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
        }

        @Override
        public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentStarted(fm, f);
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentStopped(fm, f);
            if (TyDelegate.getInstance().enableLog()) {
                Log.v("ITy", f.getClass().getName() + ".onFragmentDestroyed销毁");
            }
        }

        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
        }
    };


    private List<Class<FragmentActivity>> getIgnoredActivities() {
        return ignoredActivities;
    }

    /**
     * Only a FragmentActivity has the androidx fragment manager that these callbacks need. Other
     * activities are skipped.
     */
    private void registerFragmentCallbacks(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();//androidx
            supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
    }

    private boolean isPageViewEnabled() {
        return this.pageViewEnabled;
    }

    private boolean isAppEnterEnabled() {
        return this.appEnterEnabled;
    }

    private boolean isAppBackEnabled() {
        return this.appBackEnabled;
    }

    /**
     * 初始化SDK
     *
     * @param application  Application的上下文对象
     * @param hostUrl      服务器地址
     * @param appKey       应用程序的密钥
     * @param clientSecret 客户端的密钥
     * @param targetId     目标ID
     */
    @Override
    public void initSDK(@NonNull Application application, String hostUrl, String appKey, String clientSecret, String targetId) {
        this.eventCache = new DbEventCache(application);
        commonProps = collectDeviceInfo(application);

        setupSdk(application, hostUrl, appKey, clientSecret, targetId, null);
    }

    /**
     * 初始化SDK
     *
     * @param application  Application的上下文对象
     * @param hostUrl      服务器地址
     * @param appKey       应用程序的密钥
     * @param clientSecret 客户端的密钥
     * @param targetId     目标ID
     * @param clientId     客户端ID
     */
    @Override
    public void initSDK(@NonNull Application application, String hostUrl, String appKey, String clientSecret, String targetId, String clientId) {
        this.eventCache = new DbEventCache(application);
        commonProps = collectDeviceInfo(application);

        setupSdk(application, hostUrl, appKey, clientSecret, targetId, clientId);
    }

    /**
     * Persists configuration and installs lifecycle tracking. Only the default process runs it,
     * because its process name equals the package name. Other processes return before anything is
     * stored, although initSDK has already built the cache and commonProps.
     */
    private void setupSdk(@NonNull final Application application, String hostUrl, String appKey, String clientSecret, String targetId, String clientId) {
        try {
            String processName = AppInfoUtils.getProcessName(application);
            String packageName = application.getPackageName();
            boolean shouldRun = packageName.equals(processName);
            if (!shouldRun) {
                return;
            }

            // The keys go into preferences because pushEvent and checkLocalCache read them back on
            // pool threads for every event.
            SpUtils.put(application, "ty_sp", "SP_hostUrl", hostUrl);
            SpUtils.put(application, "ty_sp", "SP_appKey", appKey);
            SpUtils.put(application, "ty_sp", "SP_clientSecret", clientSecret);
            SpUtils.put(application, "ty_sp", "SP_targetId", targetId);

            if (!TextUtils.isEmpty(clientId)) {
                SpUtils.put(application, "ty_sp", "SP_clientId", clientId);
            } else {
                // With no clientId supplied, this generates one from DeviceIdUtils and stores it
                // if none is saved yet.
                getClientId();
            }

            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {


                    if (TyDelegate.getInstance().enableLog()) {
                        Log.v("ITy", activity.getClass().getName() + ".onActivityDestroyed");
                    }
                    // Removes the same callback instance that registerFragmentCallbacks added, so
                    // the activity's fragment manager stops reporting.
                    if (activity instanceof FragmentActivity) {
                        FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                        supportFragmentManager.unregisterFragmentLifecycleCallbacks(getFragmentCallbacks());
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    if (isPageViewEnabled()) {
                        long endTime = SystemClock.elapsedRealtime();
                        if (TyDelegate.getInstance().enableLog()) {
                            Log.v("ITy", ">>>>>>>>>>>>>>>>>>> 逗留时长： " + (endTime - activityStartTime));
                        }
                        boolean isActivityTrackAllowed = getIgnoredActivities() == null || !getIgnoredActivities().contains(activity.getClass());
                        if (isActivityTrackAllowed) {
                            String title = ActivityUtils.getScreenTitle(activity);
                            long duration = 0;
                            // EventTimer is only consulted on API 24 and later. On older devices
                            // the duration sent is 0.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The timer was started in onActivityResumed, so the duration
                                // covers resume to pause of this screen.
                                getEventTimer().stop("app_screen_out");
                                duration = getEventTimer().getDuration("app_screen_out");
                            }
                            UserEventData data = new UserEventData.Builder()
                                    .setProp("onActivityPaused", activity.getClass().getName())
                                    .setProp("eventDuration", duration + "")
                                    .setProp("screen_title", title)
                                    .build();
                            push(application, "app_screen_out", data, null);
                        }
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    if (isPageViewEnabled()) {
                        if (isFragmentTrackEnabled()) {
                            // This runs on every resume while fragment tracking is enabled, not
                            // only on first creation.
                            registerFragmentCallbacks(activity);
                        }

                        if (TyDelegate.getInstance().enableLog()) {
                            Log.v("ITy", activity.getClass().getName() + ".onActivityCreated");
                        }

                        boolean isActivityTrackAllowed = getIgnoredActivities() == null || !getIgnoredActivities().contains(activity.getClass());
                        if (isActivityTrackAllowed) {
                            activity.getWindowManager().getDefaultDisplay();
                            String title = ActivityUtils.getScreenTitle(activity);
                            UserEventData data = new UserEventData.Builder()
                                    .setProp("onActivityCreated", activity.getClass().getName())
                                    .setProp("screen_title", title)
                                    .build();
                            // The timer starts before the push so that the duration is measured
                            // from this resume.
                            getEventTimer().start("app_screen_out");
                            push(application, "app_view_screen", data, null);
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                    // A count of 0 before the increment means no activity was visible, so this
                    // start is a return to the foreground. Moving from activity A to B starts B (1
                    // to 2) before A stops (2 to 1), so in-app navigation never reaches this
                    // branch.
                    if (getActivityCount() == 0) {

                        if (TyDelegate.getInstance().enableLog()) {
                            Log.v("ITy", ">>>>>>>>>>>>>>>>>>>App切到前台");
                        }

                        // The background timer starts even when app_enter reporting is off, so
                        // app_back durations stay correct.
                        eventTimer.start("app_back");

                        if (isAppEnterEnabled()) {
                            push(application, "app_enter", null, null);
                        }
                    }
                    incrementActivityCount();
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    // The count is decremented before the check, so the last visible activity
                    // stopping brings it to 0 and marks background.
                    decrementActivityCount();
                    if (getActivityCount() == 0) {
                        if (TyDelegate.getInstance().enableLog()) {
                            Log.v("ITy", ">>>>>>>>>>>>>>>>>>>App切到后台");
                        }

                        activity.getWindowManager().getDefaultDisplay();

                        long duration = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            eventTimer.stop("app_back");
                            duration = eventTimer.getDuration("app_back");
                        }
                        UserEventData data = new UserEventData.Builder()
                                .setProp("eventDuration", duration + "")
                                .build();
                        // The duration is always measured. Only sending the event depends on the
                        // app_back setting.
                        if (isAppBackEnabled()) {
                            push(application, "app_back", data, null);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 推送事件到服务器
     *
     * @param context   Application的上下文对象
     * @param eventType 事件类型
     * @param userEvent 用户事件数据
     * @param callBack  推送回调
     */
    @Override
    public void push(Context context, String eventType, UserEventData userEvent, PushCallBack callBack) {
        // Returns at once. A pool thread waits 200 ms and then builds and sends the event. If the
        // sleep is interrupted, finally still sends it. An exception from pushEvent, such as a
        // missing appKey, is only printed and callBack is not called.
        ThreadPool2.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                } finally {
                    try {
                        pushEvent(context, eventType, userEvent, callBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 构建事件数据，并推送到服务器或写入本地缓存
     *
     * @param context   Application的上下文对象
     * @param eventType 事件类型
     * @param userEvent 用户事件数据
     * @param callBack  推送回调
     */
    private void pushEvent(Context context, String eventType, UserEventData userEvent, PushCallBack callBack) {
        // The network type is read when the event is built. Cache mode uses it to choose between
        // sending and storing.
        String currentNetType = NetworkUtils2.getNetType(context);

        if (userEvent == null) {
            // An empty event is substituted so the event type can still be set and the props merge
            // has an object to read.
            userEvent = new UserEventData.Builder().build();
        }
        userEvent.setEventType(eventType);

        JSONObject data = new JSONObject();
        String clientId = (String) SpUtils.get(context, "ty_sp", "SP_clientId", "");
        if (TextUtils.isEmpty(clientId)) {
            Log.i("prePush", "clientId is empty,getDeviceId");
            // Falls back to getClientId, which generates and stores an id if preferences hold
            // none.
            clientId = getClientId();
        }
        String appKey = (String) SpUtils.get(context, "ty_sp", "SP_appKey", "");
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("appKey is empty");
        }
        String clientSecret = (String) SpUtils.get(context, "ty_sp", "SP_clientSecret", "");
        String targetName = SpUtils.getAppName(context);
        if (TextUtils.isEmpty(clientSecret)) {
            throw new RuntimeException("clientSecret is empty");
        }
        String targetId = (String) SpUtils.get(context, "ty_sp", "SP_targetId", "");
        if (TextUtils.isEmpty(targetId)) {
            throw new RuntimeException("targetId is empty");
        }
        // getTimeInMillis returns epoch milliseconds, so the chosen time zone does not change this
        // value.
        long timestamp = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis();
        // The sign input is the plain concatenation of the three values. For example, appKey "k",
        // timestamp 1000 and secret "s" give "k1000s", whose signature is then lower-cased.
        String signStr = appKey + timestamp + clientSecret;
        String sign = SignUtils.sign(signStr).toLowerCase();
        try {
            data.put("sign", sign);
            data.put("clientId", clientId);
            data.put("eventType", eventType);
            data.put("targetId", targetId);
            if (targetName == null || "".equals(targetName)) targetName = "Default_App";
            data.put("targetName", targetName);
            data.put("timestamp", timestamp);

            //添加公共属性
            JSONObject props = new JSONObject(commonProps);
            Map<String, String> globalVariables = SpUtils.getMap(context, "SP_GlobalVariables");
            if (TyDelegate.getInstance().enableLog()) {
                Log.i("TyImpl", "获取全局变量: " + globalVariables);
            }
            if (globalVariables != null) {
                for (Map.Entry<String, String> entry : globalVariables.entrySet()) {
                    props.put(entry.getKey(), entry.getValue());
                }
            }
            if (userEvent.getProps() != null) {
                for (Map.Entry<String, Object> entry : userEvent.getProps().entrySet()) {
                    props.put(entry.getKey(), entry.getValue());
                }
            }
            data.put("props", props);

            JSONArray touchIds = new JSONArray();
            //移动设备的唯一识别
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("point", "deviceId");
            deviceObj.put("id", clientId);
            deviceObj.put("targetId", appKey);
            deviceObj.put("targetName", targetName);
            touchIds.put(deviceObj);
            if (userEvent.getTouchIdLists() != null) {
                for (int i = 0; i < userEvent.getTouchIdLists().size(); i++) {
                    TouchId touchId = userEvent.getTouchIdLists().get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("point", touchId.getPoint());
                    obj.put("id", touchId.getId());
                    obj.put("targetId", touchId.getTargetId());
                    obj.put("targetName", touchId.getTargetName());
                    touchIds.put(obj);
                }
            }
            data.put("touchIds", touchIds);
        } catch (Exception ignored) {
        }

        // These headers go with a single post and are also stored in each CachedEvent.
        Map<String, String> signData = new HashMap<>();
        signData.put("X-appKey", appKey);
        signData.put("sign", sign);
        // The stored host is used when present, otherwise the built-in default URL.
        String url = (String) SpUtils.get(context, "ty_sp", "SP_hostUrl", "https://hook.dev.sdk-host.example/appsdk/callback");
        if (pushStrategy == PushStrategy.REAL) {
            // Real-time mode posts every event on its own, ignoring network type and interval.
            postPayload(context, url, data, signData, callBack);
        } else {
            if (netTypes.contains(currentNetType)) {
                long currentTime = SystemClock.elapsedRealtime();
                long timeElapsed = (currentTime - lastPushTime) / 1000L;
                // For example, with flushInterval 15 on WIFI: a post 20 s ago means 20 >= 15 and
                // the event is sent. A post 5 s ago with 40 events cached and cacheLimit 100 means
                // the event is stored instead.
                if (timeElapsed >= flushInterval || eventCache.size() >= cacheLimit) {
                    postPayload(context, url, data, signData, callBack);
                } else {
                    CachedEvent cachedEvent = new CachedEvent(url, data.toString(), new JSONObject(signData).toString(), timestamp);
                    eventCache.add(cachedEvent);
                    // Restarting the timer makes the flush happen flushInterval seconds after the
                    // newest cached event.
                    flushHandler.removeCallbacksAndMessages(null);
                    flushHandler.sendEmptyMessageDelayed(0, flushInterval * 1000L);
                }
            } else {
                // On an unlisted network the event is always stored, whatever the cache size.
                CachedEvent cachedEvent = new CachedEvent(url, data.toString(), new JSONObject(signData).toString(), timestamp);
                eventCache.add(cachedEvent);
                flushHandler.removeCallbacksAndMessages(null);
                flushHandler.sendEmptyMessageDelayed(0, flushInterval * 1000L);
            }
        }
    }

    /**
     * Posts a payload. lastPushTime is updated on success and on failure alike, so a failed post
     * also delays the next cache-mode send by flushInterval.
     */
    private void postPayload(final Context context, String url, JSONObject data, Map<String, String> signData, final PushCallBack callBack) {
        httpClient.post(context, url, data.toString(), signData, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                lastPushTime = SystemClock.elapsedRealtime();
                if (callBack != null) {
                    callBack.onSuccess();
                }
                // In cache mode a successful post triggers a flush check to drain the backlog. For
                // a batch, callBack.onSuccess runs first, so flushInFlight is already released
                // when that check runs.
                if (pushStrategy == PushStrategy.CACHE) {
                    checkLocalCache(context);
                }
            }

            @Override
            public void onFail(String code, String errMsg) {
                lastPushTime = SystemClock.elapsedRealtime();
                if (callBack != null) {
                    callBack.onFail(code, errMsg);
                }
            }
        });
    }

    /**
     * 检查本地缓存
     *
     * @param context Application的上下文对象
     */
    @Override
    public void checkLocalCache(Context context) {
        // The lock covers handing the task to the pool; the check itself runs later on a pool
        // thread, which claims the flush under the same lock.
        synchronized (lock) {
            // Taking the lock only covers queuing the task. Several calls may queue several tasks,
            // and the claim below lets just one of them flush.
            ThreadPool2.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // Another batch is already in flight. The return comes before the try, so
                        // this task does not release that batch's claim.
                        if (flushInFlight) {
                            return;
                        }
                        flushInFlight = true;
                    }
                    boolean posted = false;
                    try {
                        String currentNetType = NetworkUtils2.getNetType(context);

                        long now = SystemClock.elapsedRealtime();
                        long timeElapsed = (now - lastPushTime) / 1000L;
                        // && binds tighter than ||, so the test reads (listed network and interval
                        // elapsed) or cache full. Reaching cacheLimit therefore flushes even on an
                        // unlisted network. Right after a batch succeeds, elapsed is near 0, so
                        // the follow-up check from postPayload sends only if the cache is still at
                        // cacheLimit.
                        if (netTypes.contains(currentNetType) && timeElapsed >= flushInterval || eventCache.size() >= cacheLimit) {
                            List<CachedEvent> cachedList = eventCache.getAll();
                            // Returning here still runs finally, and with posted false the claim
                            // is released.
                            if (cachedList.isEmpty()) {
                                return;
                            }
                            // The whole batch is posted to the URL stored with the first cached
                            // event.
                            String pushUrl = cachedList.get(0).getUrl();
                            JSONObject payload = new JSONObject();
                            List<Long> ids = new ArrayList<>();
                            JSONArray dataArray = new JSONArray();
                            for (CachedEvent cachedEvent : cachedList) {
                                // Ids are collected so that only these events are deleted after
                                // success. Events cached while the post is running stay for the
                                // next flush.
                                ids.add(cachedEvent.getId());
                                // A stored payload that fails to parse throws. The catch and
                                // finally then release the claim and nothing is sent.
                                dataArray.put(new JSONObject(cachedEvent.getPayload()));
                            }
                            long timestamp = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis();
                            String appKey = (String) SpUtils.get(context, "ty_sp", "SP_appKey", "");
                            if (TextUtils.isEmpty(appKey)) {
                                throw new RuntimeException("appKey is empty");
                            }
                            // Unlike a single post, the batch headers carry only X-appKey. The
                            // sign travels in the body.
                            Map<String, String> cachedHeaders = new HashMap<>();
                            cachedHeaders.put("X-appKey", appKey);
                            String clientSecret = (String) SpUtils.get(context, "ty_sp", "SP_clientSecret", "");
                            if (TextUtils.isEmpty(clientSecret)) {
                                throw new RuntimeException("clientSecret is empty");
                            }
                            // The batch is signed with the same formula as pushEvent, over the
                            // batch's own timestamp.
                            String signStr = appKey + timestamp + clientSecret;
                            String sign = SignUtils.sign(signStr).toLowerCase();
                            payload.put("data", dataArray);
                            payload.put("batchTotal", dataArray.length());
                            payload.put("msgTime", timestamp);
                            payload.put("sign", sign);
                            postPayload(context, pushUrl, payload, cachedHeaders, new PushCallBack() {
                                @Override
                                public void onSuccess() {
                                    lastPushTime = SystemClock.elapsedRealtime();
                                    // The sent events are removed before the claim is released, so
                                    // a new flush cannot resend them.
                                    eventCache.delete(ids);
                                    releaseFlush();
                                }

                                @Override
                                public void onFail(String code, String errMsg) {
                                    // On failure the events stay cached and are retried on a later
                                    // flush.
                                    lastPushTime = SystemClock.elapsedRealtime();
                                    releaseFlush();
                                }
                            });
                            // From here the claim is cleared only by the callbacks above, so later
                            // flushes depend on httpClient.post reaching onSuccess or onFail.
                            posted = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!posted) {
                            releaseFlush();
                        }
                    }
                }
            });
        }
    }

    /**
     * 启用或禁用数据加密
     *
     * @param enable 如果为true，则启用数据加密；如果为false，则禁用数据加密
     */
    @Override
    public void enableEncrypt(boolean enable) {
        this.encryptEnabled = enable;
    }

    /**
     * 获取数据加密的状态
     *
     * @return 如果启用了数据加密则返回true，否则返回false
     */
    @Override
    public boolean enableEncrypt() {
        return this.encryptEnabled;
    }

    /**
     * 启用或禁用日志
     *
     * @param enable 如果为true，则启用日志；如果为false，则禁用日志
     */
    @Override
    public void enableLog(boolean enable) {
        this.logEnabled = enable;
    }

    /**
     * 获取日志的状态
     *
     * @return 如果启用了日志则返回true，否则返回false
     */
    @Override
    public boolean enableLog() {
        return this.logEnabled;
    }

    /**
     * 获取事件刷新间隔
     */
    @Override
    public int getFlushInterval() {
        // The flush timer reads this through TyDelegate to schedule its next tick.
        return flushInterval;
    }

    /**
     * 获取设备ID
     *
     * @return SDK设备ID
     */
    @Override
    public String getClientId() {
        // Returns the stored id. If none is stored, one is generated with DeviceIdUtils, saved,
        // and read back, so the result always matches preferences. It uses the context held by
        // TyDelegate, not the one passed to initSDK.
        Log.i("TyImpl/getClientId", "get client id");
        Context context = TyDelegate.getInstance().getContext();
        String result = (String) SpUtils.get(context, "ty_sp", "SP_clientId", "");
        if (TextUtils.isEmpty(result)) {
            SpUtils.put(context, "ty_sp", "SP_clientId", DeviceIdUtils.getDeviceId(context));
            result = (String) SpUtils.get(context, "ty_sp", "SP_clientId", "");
        }
        return result;
    }

    /**
     * 设置Web视图
     *
     * @param webView Web视图
     */
    @Override
    public void setupWebView(WebView webView) {
        // Enables JavaScript and exposes a JsBridge bound to this view under the name
        // "Ty_H5_Bridge".
        injectJsBridge(webView, new JsBridge(webView));
    }

    /**
     * 设置自定义Web视图
     *
     * @param webView 自定义Web视图
     */
    @Override
    public void setupX5WebView(Object webView) {
        // Works with any object that has an addJavascriptInterface(Object, String) method, found
        // by reflection. Unlike setupWebView it does not enable JavaScript. Failures are only
        // printed.
        try {
            Method addJavascriptInterface = webView.getClass()
                    .getMethod("addJavascriptInterface", Object.class, String.class);
            addJavascriptInterface.invoke(webView, new JsBridge(webView), "Ty_H5_Bridge");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置推送策略
     *
     * @param pushStrategy 将消息推送至服务器的方式
     */
    @Override
    public void setPushStrategy(PushStrategy pushStrategy) {
        // pushEvent and postPayload read this on every call, so the new strategy applies from the
        // next event.
        this.pushStrategy = pushStrategy;
    }

    /**
     * 设置冲洗策略的配置
     *
     * @param netTypes   网络类型集合
     * @param interval   刷新间隔（秒）
     * @param cacheLimit 缓存限制
     */
    @Override
    public void setFlushStrategyConfig(Set<String> netTypes, int interval, int cacheLimit) {
        // The caller's set is stored by reference and used in later send and flush decisions.
        this.netTypes = netTypes;
        this.cacheLimit = cacheLimit;
        // Values below 1 become 1. For example, 0 gives 1 and 30 stays 30.
        flushInterval = interval < 1 ? 1 : interval;
    }

    /**
     * 设置页面视图启用或禁用
     * 默认开启
     * * @param enable 如果为true，则启用页面视图跟踪；如果为false，则禁用页面视图跟踪
     */
    @Override
    public void setPageView(boolean enable) {
        // Read on every activity pause and resume, so the change applies from the next transition.
        this.pageViewEnabled = enable;
    }

    /**
     * 设置应用启动启用或禁用
     * 默认开启
     * @param enable 如果为true，则启用应用启动跟踪功能；如果为false，则禁用应用启动跟踪功能。
     */
    @Override
    public void setAppEnter(boolean enable) {
        this.appEnterEnabled = enable;
    }

    /**
     * 设置应用后台启用或禁用
     * 默认开启
     * @param enable true启用应用后台跟踪，false禁用应用后台跟踪
     */
    @Override
    public void setAppBack(boolean enable) {
        this.appBackEnabled = enable;
    }

    /**
     * 忽略某些活动的自动跟踪
     *
     * @param activities 要忽略的Activity列表
     */
    @Override
    public void ignoreAutoTrackActivity(List<Class<FragmentActivity>> activities) {
        // Stored as given. Matching is by exact class in the pause and resume callbacks.
        this.ignoredActivities = activities;
    }

    /**
     * 设置全局变量
     *
     * @param context Application的上下文对象
     * @param key     全局属性的键
     * @param value   全局属性的值
     */
    @Override
    public void setGlobalVariables(@NonNull Application context, @NonNull String key, @Nullable Object value) {
        // pushEvent reads these back with SpUtils.getMap for every event and merges them over
        // commonProps.
        SpUtils.putGlobalVariable(context, "SP_GlobalVariables", key, value);
    }

    /**
     * 设置位置信息
     *
     * @param address    地址
     * @param latitude   纬度
     * @param longitude  经度
     */
    @Override
    public void setLocation(String address, double latitude, double longitude) {
        // The values are stored as strings and read only by collectDeviceInfo, so they reach
        // events only after commonProps is rebuilt, as initSDK does.
        Context context = TyDelegate.getInstance().getContext();
        SpUtils.put(context, "ty_sp", "SP_address", address);
        SpUtils.put(context, "ty_sp", "SP_latitude", String.valueOf(latitude));
        SpUtils.put(context, "ty_sp", "SP_longitude", String.valueOf(longitude));
    }

    private void incrementActivityCount() {
        // Changed only by the activity start and stop callbacks.
        activityCount++;
    }

    private void decrementActivityCount() {
        activityCount--;

    }

    private int getActivityCount() {
        return activityCount;
    }

    private static Handler getFlushHandler() {
        // The handler uses this static accessor to reschedule itself.
        return flushHandler;
    }

    private void releaseFlush() {
        // The flag is reset under the same lock used to claim it, so a waiting pool thread sees
        // the release.
        synchronized (lock) {
            flushInFlight = false;
        }
    }

    private EventTimer getEventTimer() {
        return eventTimer;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void injectJsBridge(View webView, Object jsBridge) {
        try {
            Class<?> webViewClass = webView.getClass();
            try {
                Method getSettings = webViewClass.getMethod("getSettings");
                Object settings = getSettings.invoke(webView);
                if (settings != null) {
                    Method setJavaScriptEnabled = settings.getClass().getMethod("setJavaScriptEnabled", boolean.class);
                    setJavaScriptEnabled.invoke(settings, true);
                }
            } catch (Exception ignored) {
            }
            Method addJavascriptInterface = webViewClass.getMethod("addJavascriptInterface", Object.class, String.class);
            addJavascriptInterface.invoke(webView, jsBridge, "Ty_H5_Bridge");
        } catch (Exception e) {
            Log.e("ITy", String.valueOf(e.getMessage()));
        }
    }

    private FragmentManager.FragmentLifecycleCallbacks getFragmentCallbacks() {
        // Returns the single shared instance, so unregistering in onActivityDestroyed matches what
        // was registered.
        return fragmentCallbacks;
    }
}
