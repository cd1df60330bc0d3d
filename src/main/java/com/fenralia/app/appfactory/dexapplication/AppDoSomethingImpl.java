/*
 * Application-level hooks for startup, activity tracking, restart rules and small helpers.
 * initMust and initNormal hand off to SDKKitKt, and initNormal runs only once per process. The
 * callbacks object counts created and started activities in static fields. When the last started
 * activity stops after the privacy policy was accepted, a Timer sets needRestart once the
 * configured minutes pass, and the next resume relaunches the app from its launch intent.
 * reStartApp relaunches when the last remaining activity is a detail page opened from H5. The
 * remaining methods handle push-read handling, fonts, language wrapping and mobile number
 * decryption.
 */
package com.fenralia.app.appfactory.dexapplication;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvarex.project.shanshipin.activity.TikTokActivity;
import com.gardavia.HeBeiXMLDetailActivity;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.home.UserGradeActivity;
import com.fenralia.app.appfactory.activity.sign.StartUserAgreementDetailActivity;
import com.fenralia.app.appfactory.utils.JPushDataInvoker;
import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.assembly.common.MD5Encoder;
import com.fenralia.app.assembly.util.ContextWrapperX;
import com.fenralia.app.cloud.ijkplayersdk.auth.AesCBC;
import com.fenralia.app.cloud.qrcodescan.ScanForQRActivity;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.activity.ActivityDetailPage;
import com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf;
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.MicroDynamicDetailActivity;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.activity.audio.AudioAlbumDetailActivity;
import com.fenralia.app.newsmodule.activity.audio.AudioVodDetailActivityHalfCCTV7;
import com.fenralia.app.newsmodule.adaptor.movie.MovieVodDetailActivity;
import com.fenralia.app.newsmodule.drama.DramaDetailActivity;
import com.fenralia.app.newsmodule.drama.MovieSeriesActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity;
import com.fenralia.app.quanzi.DongTaiDetailActivity;
import com.fenralia.app.quanzi.HuaTiDetailActivityV4;
import com.fenralia.app.reslib.broadcast.AfterFinishPushNewsReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.location.LocationKit;
import com.dralania.activity.PoliticsItemDetailActivity;
import com.tencent.mmkv.MMKV;
import com.utils.LimitQueue;
import com.utils.SaveLog;
import com.lanmelor.details.MediaAuthorDetailActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppDoSomethingImpl implements AppDoSomething.DoSomeThing, UserInfo.GetMobileDecrypt {
    /**
     * Must be set before initNormal, the callbacks or the helpers run, since they read it without
     * checking. The exception is initLocalLanguage, which returns null.
     */
    public Application app = null;
    public Typeface fontFace;
    /**
     * Activities created minus activities destroyed; it is static, so every instance shares it.
     */
    private static int h5ReStartAppToactivityCount = 0;
    /**
     * Activities started minus activities stopped; zero or below means none is visible.
     */
    private static int activityCount = 0;
    private static volatile boolean isInitNormal = false;
    /**
     * Set by the background timer and consumed on the next resume, which clears it before
     * relaunching so the relaunch happens once.
     */
    private static volatile boolean needRestart = false;
    private Timer timer;
    private TimerTask timerTask;
    protected Typeface customTypeFace;

    @Override
    public void initMust(Application application) {
        SDKKitKt.initMustExt(this, application);
    }

    public void reStartApp(Activity activity) {
        if (activity == null) {
            return;
        }
        // onActivityDestroyed decrements the count before calling here, so zero means the closing
        // page was the last activity. With another page behind it the count stays at 1 and nothing
        // restarts.
        if (h5ReStartAppToactivityCount <= 0 && (
                activity instanceof ImageTextDetailActivity2 ||
                        activity instanceof UserGradeActivity ||
                        activity instanceof ScanForQRActivity ||
                        activity instanceof NavigateActivity ||
                        activity instanceof AudioLiveDetailActivityHalf ||
                        activity instanceof AudioVodDetailActivityHalfCCTV7 ||
                        activity instanceof MovieVodDetailActivity ||
                        activity instanceof VideoVodDetailActivity ||
                        activity instanceof VideoLiveDetailActivity ||
                        activity instanceof ActivityDetailPage ||
                        activity instanceof WebViewPageActivity ||
                        activity instanceof GroupPhotoNewsDetailActivity ||
                        activity instanceof DongTaiDetailActivity ||
                        activity instanceof HuaTiDetailActivityV4 ||
                        (activity instanceof AudioAlbumDetailActivity) ||
                        (activity instanceof VideoVodVRDetailActivity) ||
                        (activity instanceof LiteAvDetailActivity) ||
                        (activity instanceof PoliticsItemDetailActivity) ||
                        (activity instanceof MediaAuthorDetailActivity) ||
                        (activity instanceof BaoLiaoDetailActivity)||
                        (activity instanceof HeBeiXMLDetailActivity)||
                        (activity instanceof MovieSeriesActivity)||
                        (activity instanceof TikTokActivity)||
                        (activity instanceof MicroDynamicDetailActivity)||
                        (activity instanceof DramaDetailActivity)
        )
        ) {
            // Only BaseBackActivity subclasses carry isFromH5OpenToReStart, so other listed pages
            // never relaunch from here.
            if (activity instanceof BaseBackActivity) {
                if (((BaseBackActivity) activity).isFromH5OpenToReStart) { //从H5打开的详细页关闭时，重启app
                    // Clears any pending background restart so this relaunch is not followed by a
                    // second one on the next resume.
                    needRestart = false;
                    Intent intentLaunch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    // NEW_TASK with CLEAR_TASK starts the launcher activity in a fresh task and
                    // drops whatever task remains.
                    intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    app.startActivity(intentLaunch);
                }
            }
        }
    }


    @Override
    public void initNormal() {
        //只初始化一次
        if (isInitNormal) {
            return;
        }
        // The flag is set before the SDK work, so a call made during that work returns at once.
        isInitNormal = true;
        SaveLog.runDelay("AppDoSomethingImpl initNormal 228");
        SDKKitKt.initNormalExt(this);

        LocationKit.INSTANCE.initSDK(app, true);
        SaveLog.runDelay("AppDoSomethingImpl initNormal 231");
    }

    boolean isRegisterActivityLifecycleCallback = false;


    protected Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                // Records the class name in LimitQueue; any failure is swallowed so tracking never
                // blocks activity creation.
                LimitQueue.ActivityStrings.offer(activity.getClass().getName());
            } catch (Exception e) {
            }

            h5ReStartAppToactivityCount++;
            replaceResource(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Coming back to the foreground before the timer fires cancels the pending restart, so
            // needRestart stays false.
            if (timer != null) {
                timer.cancel();
                timerTask.cancel();
            }
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
             // This is true only if the app stayed in the background for the full configured time.
             if (needRestart){
                 needRestart = false;
                 Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                 app.startActivity(intent);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decremented before the early return, so the agreement page still counts toward
            // foreground tracking; it just never arms the timer.
            activityCount--;
            if (activity instanceof StartUserAgreementDetailActivity) {
                return;
            }
            boolean hasAgreePrivacyPolicy = MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false);
            if (hasAgreePrivacyPolicy) {
                // startup_process_time is in minutes, so 5 gives 5 * 60 * 1000 = 300000 ms. A
                // value of 0 or less disables the timer.
                double overTime = (double) AppFactoryGlobalConfig.getAppServerConfigInfo(activity).getStartup_process_time() * 60 * 1000;
                if (activityCount <= 0 && overTime > 0) {
                    // Reached only when no started activity remains, meaning the app has gone to
                    // the background.
                    JPushDataInvoker.INSTANCE.onDestory();
                    //在后台超过配置时间后，下次回到前台时重启
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            needRestart = true;
                        }
                    };
                    // The task only sets the flag; the relaunch waits until an activity resumes.
                    timer.schedule(timerTask, (long) overTime);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityPreDestroyed(@NonNull Activity activity) {
            try {
                // Removes the name recorded on create. The platform calls onActivityPreDestroyed
                // only on API 29 and later.
                LimitQueue.ActivityStrings.remove(activity.getClass().getName());
            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            h5ReStartAppToactivityCount--;
            // While a background restart is pending, the H5 restart check is skipped and the
            // resume handler relaunches instead.
            if (!needRestart){
                reStartApp(activity);
            }
        }

        void replaceResource(Activity activity) {
        }
    };

    private AfterFinishPushNewsReciver afterFinishPushNewsReciver;

    protected void registerPushReadOpen() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the local "FINISH_PUSHNEWS" broadcast. The handler set below starts the app
        // only when checkFrontRun finds no home activity.
        intentFilter.addAction("FINISH_PUSHNEWS");
        afterFinishPushNewsReciver = new AfterFinishPushNewsReciver();
        LocalBroadcastManager.getInstance(app).registerReceiver(afterFinishPushNewsReciver, intentFilter);
        afterFinishPushNewsReciver.finishReadHandle = new AfterFinishPushNewsReciver.FinishReadHandle() {
            @Override
            public void finishReadNews(Context context) {
                if (!checkFrontRun()) {
                    startApp(context);
                }
            }
        };
    }


    public boolean checkFrontRun() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 30 tasks and returns true as soon as one has a base activity whose class
        // name is in HomePageEntrance.HomeActivityClasses. An empty list gives false.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            String topClass = rti.baseActivity.getClassName();
            if (HomePageEntrance.HomeActivityClasses.contains(topClass)) {
                return true;
            }
        }
        return false;
    }

    protected void startApp(Context context) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        app.startActivity(intent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {


    }

    String getCustomFontPath() {
        return app.getResources().getString(R.string.font_path);
    }

    protected Context initLocalLanguage() {
        if (app == null) {
            return null;
        }
        String currentLanguage = app.getResources().getString(R.string.current_language);
        // current_language must hold a language and a country joined by an underscore: "zh_CN"
        // gives lan "zh" and con "CN". A value without "_" makes the index 1 lookup throw.
        String lan = currentLanguage.split("_")[0];
        String con = currentLanguage.split("_")[1];
        return ContextWrapperX.wrap(app, lan, con, true);
    }


    @Override
    public void onTerminate() {

        // The flag keeps unregister from running twice after the callbacks were removed.
        if (isRegisterActivityLifecycleCallback) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
            isRegisterActivityLifecycleCallback = false;
        }


    }

    @Override
    public Application getApp() {
        return app;
    }

    @Override
    public Typeface getFontFace() {
        try {
            // The typeface is created once and cached. A failed load prints the stack trace and
            // returns null, and fontFace stays null so a later call tries again.
            if (fontFace == null) {
                fontFace = Typeface.createFromAsset(app.getAssets(), getFontPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fontFace;
    }

    @Override
    public String getRealyMobile(String mobile) {
        String tenantId = app.getResources().getString(R.string.tenantid);
        String key = app.getResources().getString(R.string.httprequest_encrypt_key);
        // Each MD5Encoder result is lowercased and its characters 8 to 23 are kept, 16 characters
        // each. The two results are passed as the extra parameters of AesCBC.decrypt.
        String MD5TenantId = MD5Encoder.encode(tenantId).toLowerCase().substring(8, 24);
        String MD5TenantKey = MD5Encoder.encode(key).toLowerCase().substring(8, 24);
        return AesCBC.getInstance().decrypt(mobile, "utf-8", MD5TenantId, MD5TenantKey, true);
    }


    /**
     * Supplies the asset path used by getFontFace; subclasses can override it to name a font file.
     */
    protected String getFontPath() {
        return "";
    }
}
