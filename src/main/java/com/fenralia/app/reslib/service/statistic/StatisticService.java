/*
 * Posts app statistics to the host in R.string.apihost. The intent's type extra selects a startup
 * record at most once per day (1), a one-time activation record (2) or a click record (3). The
 * service also installs itself as the AppGlobalBroadcast handler, where code 2 runs the same send
 * path. Each request adds the non-empty device-info fields as parameters, and the startup and
 * activation requests also write the url and parameters to cache files. Startup is gated by a date
 * stored in MMKV under START_APP. Activation is gated by a FirstOpen flag in shared data, which is
 * set only when the server reply contains "true".
 */
package com.fenralia.app.reslib.service.statistic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.fenralia.app.assembly.httpc.HttpHelper;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.broadcast.AppGlobalBroadcast;
import com.fenralia.app.reslib.shared.AppSharePreference;
import com.fenralia.app.reslib.util.HTTPClient;
import com.fenralia.app.reslib.util.RequestParamsX;
import com.fenralia.app.user.utils.DeviceInfo;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于App数据统计；
 */
public class StatisticService extends Service implements AppGlobalBroadcast.GlobalBroadcastReceiveHandle {

    final static String TAG = "StatisticService";
    /**
     * Used both as the first argument to AppSharePreference and as the map key for the activation
     * flag.
     */
    static String FirstOpen = "FirstOpen";
    /**
     * Static and loaded once, in the first onCreate. The endpoint paths are appended with no
     * separator, so the resource value must end with a slash for the urls to form.
     */
    static String ServerURL;

    public StatisticService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ServerURL == null) {
            ServerURL = getResources().getString(R.string.apihost);
        }

        // Overwrites AppGlobalService's registration if it is already installed. onDestroy clears
        // the handle only while it still points to this instance.
        AppGlobalBroadcast.handle = this;
    }

    @Override
    public void onDestroy() {
        if (AppGlobalBroadcast.handle == this) {
            AppGlobalBroadcast.handle = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.send(intent);
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, 2);
    }

    private void send(Intent intent) {
        try {
            // A null intent leaves type at 0, so no case runs.
            int type = 0;

            if (intent != null) {
                type = intent.getIntExtra("type", 0);
            }
            //type:1;启动APP;2:激活APP;3:浏览应用;
            switch (type) {
                case 1: {
                    // isTodayAppStarted records today's date when it returns false. The startup
                    // record is therefore attempted at most once per day, even if its request
                    // fails.
                    if (!this.isTodayAppStarted()) {
                        this.invokeStartAppStatistic(intent);
                    }
                }
                break;
                case 2: {
                    this.invokeActiveAppStatistic(intent);
                }
                break;
                case 3: {
                    this.invokeClickAppStatistic(intent);
                }
                break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * 上传启动App信息;
     *
     * @param intent
     */
    protected void invokeStartAppStatistic(Intent intent) {
        String url= ServerURL + "api/statistics/startup";
        HttpHelper helper = new HTTPClient();
        RequestParams requestParams = new RequestParamsX();

        DeviceInfo.Device4SeverInfo deviceInfo = DeviceInfo.getDeviceInfo(this).getDeviceInfo4Server();

        JSONObject jsonObject;

        try {
            // Device info is parsed from its string form. If that string is not valid JSON, the
            // constructor throws and the request goes out without any device fields.
            jsonObject = new JSONObject(deviceInfo.toString());

            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key, "");

                if (!TextUtils.isEmpty(value)) {
                    requestParams.put(key, value);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        // The url concatenated with the string form of the parameters is written to startCount.txt
        // in FileUtil.CACHE, and the reply goes to startCountSucc.txt or startCountFailed.txt.
        String string=url+requestParams;
        FileUtil.saveData(string,FileUtil.CACHE,"startCount.txt");

        helper.postData(url, requestParams, new LoadNetworkBack() {
            @Override
            public void Success(Object o) {
                Log.w(TAG, "result" + o);
                FileUtil.saveData(o.toString(),FileUtil.CACHE,"startCountSucc.txt");
            }

            @Override
            public void Failure(Object o) {
                Log.w(TAG, "Failure" + o);
                FileUtil.saveData(o.toString(),FileUtil.CACHE,"startCountFailed.txt");
            }

            @Override
            public void otherData(String s) {
                Log.w(TAG, "result" + s);
            }
        });
    }

    /**
     * 上传激活App信息;
     *
     * @param intent
     */
    protected void invokeActiveAppStatistic(Intent intent)
    {
        Map<String, ?> firstOpenAppFlag = AppSharePreference.getSharedData(FirstOpen, StatisticService.this);

        // Returns when the flag is stored as true. A stored value that is not a Boolean throws
        // ClassCastException, which the catch in send swallows.
        if (((boolean) (firstOpenAppFlag.containsKey(FirstOpen) ? firstOpenAppFlag.get(FirstOpen) : false))) {
            return;
        }

        try {
            // Loads AnalysisUtils by name and calls its static firstOpenAppAnalysis(Context). If
            // this fails, the stack trace is printed and the activation request is still sent. It
            // runs on every activation attempt until the flag is saved.
            ClassLoader loader = this.getClass().getClassLoader();
            Class  cls = loader.loadClass("com.fenralia.app.reslib.analysis.AnalysisUtils");
            Utility.invokeStaticMethod(cls, "firstOpenAppAnalysis", new Object[]{this}, new Class<?>[]{Context.class});
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url= ServerURL + "api/statistics/activation";
        HttpHelper helper = new HTTPClient();
        RequestParams requestParams = new RequestParamsX();

        DeviceInfo.Device4SeverInfo deviceInfo = DeviceInfo.getDeviceInfo(this).getDeviceInfo4Server();
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(deviceInfo.toString());

            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key, "");

                if (!TextUtils.isEmpty(value)) {
                    requestParams.put(key, value);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String string=url+requestParams;
        FileUtil.saveData(string,FileUtil.CACHE,"startActive.txt");

        StatisticService context=StatisticService.this;

        helper.postData(url, requestParams, new LoadNetworkBack() {
            @Override
            public void Success(Object o) {
                Log.w(TAG, "result" + o);
                // The flag is set only when the reply's text contains "true". Otherwise the next
                // type 2 call posts activation again.
                if (String.valueOf(o + "").contains("true")) {
                    Map<String, Object> firstOpenAppFlag = new HashMap<>();
                    firstOpenAppFlag.put(FirstOpen, true);
                    AppSharePreference.saveData(FirstOpen, firstOpenAppFlag, context);
                }

            }
            @Override
            public void Failure(Object o) {
                Log.w(TAG, "Failure" + o);

            }
            @Override
            public void otherData(String s) {
                Log.w(TAG, "result" + s);

            }
        });
    }

    /**
     * 用户点击应用上传信息;
     *
     * @param intent
     */
    protected void invokeClickAppStatistic(Intent intent) {
        String url = ServerURL + "api/statistics/hit";
        HttpHelper helper = new HTTPClient();
        RequestParams requestParams = new RequestParamsX();

        // The data extra is required. If it is missing, toString() throws a NullPointerException,
        // the catch in send swallows it, and nothing is posted.
        String parcelableArrayList = intent.getParcelableArrayListExtra("data").toString();

        requestParams.put("para", parcelableArrayList);
        DeviceInfo.Device4SeverInfo deviceInfo = DeviceInfo.getDeviceInfo(this).getDeviceInfo4Server();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(deviceInfo.toString());
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key, "");
                if (!TextUtils.isEmpty(value)) {

                    requestParams.put(key, value);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        helper.postData(url, requestParams, new LoadNetworkBack() {
            @Override
            public void Success(Object o) {
                Log.w(TAG, "result" + o);
                if (String.valueOf(o + "").contains("true")) {
                    Log.w(TAG, "提交统计成功");
                }

            }
            @Override
            public void Failure(Object o) {
                Log.w(TAG, "Failure" + o);

            }
            @Override
            public void otherData(String s) {
                Log.w(TAG, "result" + s);

            }
        });


    }

    /**
     * 判断当天的App是否启动;
     *
     * @return
     */
    protected boolean isTodayAppStarted() {

        String start = MMKV.defaultMMKV().getString("START_APP", "");

        long currentTimeMillis = System.currentTimeMillis();

        // The date comes from the device's time zone. The stored value is compared as a plain
        // "yyyy-MM-dd" string, so the first call of a day returns false and stores the date, and
        // later calls that day return true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        String format1 = format.format(currentTimeMillis);

        if (!TextUtils.isEmpty(start) && start.equals(format1)) {
            return true;
        }

        MMKV.defaultMMKV().encode("START_APP", format1);
        return false;
    }

    @Override
    public void broadcastReceiveHandle(Intent intent) {

        // Uses the same package and code filter as AppGlobalService. Only code 2 is handled, and
        // the intent's type extra then picks the statistic in send.
        int code = intent.getIntExtra("code", 0);

        String paclName = intent.getStringExtra("pkg");

        if (!this.getPackageName().equals(paclName)) {
            return;
        }

        if (code < 1) {
            return;
        }


        switch (code) {
            case 2: {//调用关于软件数据统计的Service;
                this.send(intent);
            }
            break;

        }

    }

}
