/*
 * Registers itself as the global broadcast handler and sends each incoming command, chosen by an
 * integer code, to another service. On create it puts itself into AppGlobalBroadcast.handle and
 * sets up the X5 environment through PayApi. On destroy it clears that handle, but only while the
 * handle still points to this instance. Each start passes the start intent on to StatisticService.
 * A broadcast whose package matches this app goes to statistics for code 2, audio download for
 * code 3 or image download for code 4. The two download paths compare the requested url with one
 * stored in MMKV to decide whether to restart the download service or only make sure it is
 * running.
 */
package com.fenralia.app.reslib.service.global;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.maywide.uap.api.PayApi;
import com.fenralia.app.reslib.broadcast.AppGlobalBroadcast;
import com.fenralia.app.reslib.service.splash.AdvertAudioDownloadService;
import com.fenralia.app.reslib.service.splash.WebLoadImageDownloadService;
import com.fenralia.app.reslib.service.statistic.StatisticService;
import com.tencent.mmkv.MMKV;

/**
 * 全局服务;
 */
public class AppGlobalService extends Service implements AppGlobalBroadcast.GlobalBroadcastReceiveHandle{

    private static final String TAG = AppGlobalService.class.getName();
    protected Intent startIntent;

    public AppGlobalService() {
    }

    /**
     * Checks the first 150 running services that ActivityManager reports for one whose class name
     * equals this class, and returns false when none of them matches.
     */
    public static boolean isServiceRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(150)) {
            if (service.service.getClassName().equals(AppGlobalService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测服务是否运行;
     * @param clazz 服务的类;
     * @return true:服务运行;
     */
    protected boolean checkServiceIsRun(Class<?> clazz) {
        // Same scan as isServiceRun, but for any class. The download invokers use the result to
        // choose between restarting and starting.
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(150)) {
            if (service.service.getClassName().equals(clazz.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Overwrites any handler already installed. StatisticService does the same, so whichever
        // service was created last receives global broadcasts.
        AppGlobalBroadcast.handle = this;

        //X5内核初始化逻辑
        PayApi.initX5Environment(this);
    }

    @Override
    public void onDestroy() {
        // Clears the handle only if it still points to this instance, so a handler that another
        // service installed later is not removed.
        if (AppGlobalBroadcast.handle == this) {
            AppGlobalBroadcast.handle = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the latest start intent in a protected field.
        startIntent = intent;

        //调用关于软件数据统计的Service;
        this.startStatisticService(intent);

        super.onStartCommand(intent, Service.START_REDELIVER_INTENT, 2);
        // START_REDELIVER_INTENT makes the system restart the service after its process is killed
        // and deliver the last intent again, which repeats the forwarding to StatisticService.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * 调用StatisticService类统计
     * @param intent
     */
    protected void startStatisticService(Intent intent) {
        // Retargets the same intent object, so every extra, such as the type that StatisticService
        // reads, arrives unchanged. The caller's intent is changed as a result.
        intent.setClass(this, StatisticService.class);
        this.startService(intent);
    }

    @Override
    public void broadcastReceiveHandle(Intent intent) {
        // A missing code becomes 0, which the code < 1 check below rejects.
        int code = intent.getIntExtra("code", 0);

        String paclName = intent.getStringExtra("pkg");

        // Calling equals on our own package name means a missing pkg extra (null) also returns
        // here.
        if (!(this.getPackageName()).equals(paclName)) {
            return;
        }

        if (code < 1) {
            return;
        }

        // Codes with no case here, such as 1 or 5, do nothing.
        switch (code) {

            case 2: {//调用关于软件数据统计的Service;
                this.startStatisticService(intent);
            } break;
            case 3: {//调用关于广告音频下载Service;
                this.invokeAdverAudioDownloadService(intent);
            } break;
            case 4: {//调用关于轮播图片下载的Service;
                this.invokeWebLoadImageDownloadService(intent);
            } break;

        }
    }

    /**
     * 调用启动页下载Service;
     * @param intent
     */
    protected void invokeSplashDownloadService(Intent intent) {
    }

    /**
     * 调用广告音频下载Service;
     * @param intent
     */
    protected void invokeAdverAudioDownloadService(Intent intent) {
        // The url stored under ADVERT_AUDIO_URL, or the empty string when nothing is stored.
        String advert_old_audio_url = MMKV.defaultMMKV().getString("ADVERT_AUDIO_URL", "");

        String url = intent.getStringExtra("url");

        // URLUtil.isNetworkUrl is false for null and for schemes other than http and https, so
        // such requests are dropped here.
        if (!URLUtil.isNetworkUrl(url)) return;

        boolean is_services_run = this.checkServiceIsRun(AdvertAudioDownloadService.class);

        // A new url stops any running instance and starts again with this intent. The same url
        // starts the service only if it is not already running. Example: the stored url equals the
        // incoming one and the service is running, so nothing happens.
        if (!advert_old_audio_url.equals(url)) {

            if (is_services_run) {
                this.stopService(new Intent(this, AdvertAudioDownloadService.class));
            }

            intent.setClass(this, AdvertAudioDownloadService.class);

            this.startService(intent);

        } else if (is_services_run == false) {

            intent.setClass(this, AdvertAudioDownloadService.class);

            this.startService(intent);

        }
    }

    /**
     * 调用关于轮播图片下载的Service;
     * @param intent
     */
    protected void invokeWebLoadImageDownloadService(Intent intent) {
        // WebLoadImageDownloadService.saveCompleteHandle writes this key after a successful
        // download, so it holds the last url fully downloaded.
        String web_load_image_old_url = MMKV.defaultMMKV().getString("WEB_LOAD_IMAGE_URL", "");

        String url = intent.getStringExtra("url");

        if (!URLUtil.isNetworkUrl(url)) return;

        boolean is_services_run = this.checkServiceIsRun(WebLoadImageDownloadService.class);

        // Same choice as the audio path: a changed url restarts the image service, and the same
        // url only starts it when it is not running.
        if (!web_load_image_old_url.equals(url)) {

            if (is_services_run) {
                this.stopService(new Intent(this, WebLoadImageDownloadService.class));
            }

            // The broadcast intent is reused, so its url extra becomes the url the image service
            // downloads.
            intent.setClass(this, WebLoadImageDownloadService.class);

            this.startService(intent);

        } else if (is_services_run == false) {

            intent.setClass(this, WebLoadImageDownloadService.class);

            this.startService(intent);

        }
    }
}
