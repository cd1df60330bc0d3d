/*
 * Runs the app's launch screen. It waits for privacy consent and an optional phone-state prompt,
 * shows cached splash images or a cached video while the server configuration loads in parallel,
 * checks for an update, shows a cached start ad, and then opens either the guide screen or the
 * main home screen. The splash path and the configuration request meet through the shared
 * progressState counter, so whichever finishes second decides whether the server result, the
 * cached configuration or the bundled asset configuration drives the next step. Two delayed
 * handler messages limit the version check and second-level navigation loading to five seconds
 * each. checkUpdateTimeout and isCheckVersion keep late or repeated answers from starting the flow
 * twice. Step timings are collected in timeStr and stored under STARTLOG when the activity is
 * destroyed.
 */
package com.ralrevo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.appfactory.StartAdInfoActivity;
import com.fenralia.app.appfactory.activity.home.AppHomeExtKt;
import com.fenralia.app.appfactory.activity.home.GuideActivity;
import com.fenralia.app.appfactory.activity.home.StartAdItem;
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta;
import com.fenralia.app.appfactory.activity.sign.PermissionAuthActivity;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.appfactory.dexapplication.SDKKitKt;
import com.fenralia.app.appfactory.dexapplication.StartUpLog;
import com.fenralia.app.appfactory.dialog.DialogUtils;
import com.fenralia.app.appfactory.dialog.UserPrivacyDialog;
import com.fenralia.app.appfactory.model.UpdateInfoBean;
import com.fenralia.app.appfactory.utils.AfpStaticsUtils;
import com.fenralia.app.appfactory.utils.BaYiTUtils;
import com.fenralia.app.appfactory.utils.ServerConfigRx;
import com.fenralia.app.appfactory.utils.StartAdCountDownView;
import com.fenralia.app.appfactory.utils.UpdateConfigs;
import com.fenralia.app.assembly.util.AndroidDisplayScaleUtils;
import com.fenralia.app.assembly.util.AssetsManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.widget.media.MediaProxy;
import com.fenralia.app.model.interfaces.IPermissionsAction;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.newsmodule.fragment.cebian.ApiInvoker;
import com.fenralia.app.newsmodule.fragment.cebian.NavigateTagBean;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.reslib.enums.SplashListImgData;
import com.fenralia.app.reslib.service.splash.SplashVideoCache;
import com.fenralia.app.reslib.service.statistic.StatisticService;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.tencent.mmkv.MMKV;
import com.utils.ClickUtils;
import com.utils.EmotionsUtilsKt;
import com.utils.SaveLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Implements IPermissionsAction, so PermissionUtil can ask this activity for its must and normal
 * permission lists and report denials back through someOnePermissionDenied; afterCreateView and
 * initView are also overrides from that contract.
 */
public class HomeActivity extends AppCompatActivity implements IPermissionsAction {
    /**
     * What codes for the main-looper handler below. Each is posted WAITTIME milliseconds after its
     * request starts and is removed when that request answers first.
     */
    private static final int CHECK_VERSION_TIMEOUT = 1001;
    private static final int GET_SECOND_TIMEOUT = 1002;
    /**
     * Five-second budget shared by the version-check timeout and the second-level-navigation
     * timeout.
     */
    private final int WAITTIME = 5000;
    protected ImageView splash_imageView;
    protected ViewStub videostub;
    protected VideoView videoView;
    protected ImageView adImageView;
    protected View adView;
    protected StartAdCountDownView startAdCountDownView;
    protected String videoUrl;
    protected MediaProxy musicPlayer;
    protected Disposable mAdTimeOutDisposable;
    /**
     * Read by AdImgLoadComplete: once this is true, an ad image result that arrives late is
     * dropped instead of being shown.
     */
    protected AtomicBoolean isAdTimeOut = new AtomicBoolean(false);
    private AtomicInteger progressState = new AtomicInteger(-1); // -1==初始化，0==服务器获取地址失败，1=服务器地址获取成功，2==启动图流程完成，等待网络数据，3==接口超时，已使用缓存数据
    /**
     * Set only in finish(). After that, dispatchKeyEvent swallows every key and the FINISH_MODE
     * observer skips a second finish.
     */
    private boolean isFinish;
    final String TAG = "APPTAG HomeActivity123";
    /**
     * Position in splashImages of the slide being shown. The start-ad analytics calls also report
     * it, plus one, as the ad position.
     */
    private int imageIndex = 0;
    /**
     * Seconds each splash slide stays on screen, also used as the delay in extracted().
     * afterCreateView reloads it from starting_img_time with a default of 1.
     */
    private int splashImageShowDuration = 2;

    /**
     * afterCreateView replaces the initial value with seconds per slide times slide count, so it
     * ends up in seconds and setSplashCountDown multiplies it by 1000. For 2 seconds and 3 slides
     * it is 6, giving a 6000 ms countdown. With no cached slides it becomes 0.
     */
    public long totalSplashImageShowDuration = 3000;
    /**
     * Cached splash image URLs. The list stays empty on a first start or when no cache exists, and
     * an empty list makes intSplashImageSlide finish at once.
     */
    private final ArrayList<String> splashImages = new ArrayList<>();
    /**
     * Runs both the main configuration request and the second-level navigation request. finish()
     * disposes it and then sets it to null.
     */
    private ServerConfigRx serverRx = new ServerConfigRx();
    /**
     * Configuration most recently parsed by loadNativeServerCacheConfig or
     * loadNativePackageConfig. getSecondNav passes it to loadAllSecondNav, so one of those must
     * run before that call.
     */
    JSONObject jsonObject;
    protected boolean adIsPrePared = false;
    protected boolean isAudioPrepared = false;
    /**
     * Guide image list stored by an earlier launch. compareGuideImageIsNew compares it against the
     * current server list.
     */
    private String oldGuidImages;
    protected StartAdItem startAdItem;
    /**
     * Bound to the main looper, so both timeout fallbacks run on the UI thread.
     * CHECK_VERSION_TIMEOUT stops waiting for the update answer and moves on to the start ad.
     * GET_SECOND_TIMEOUT stops waiting for navigation data and moves on to the version check.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHECK_VERSION_TIMEOUT) {
                showStartAd();
            }
            if (msg.what == GET_SECOND_TIMEOUT) {
                checkVersion();
            }
        }
    };
    /**
     * 检查更新接口是否请求超时
     */
    private boolean checkUpdateTimeout = false;

    // 上一张启动图，作为下一张的占位图
    Drawable[] placeHolder = new Drawable[1];

    /**
     * Timestamps for the timing notes. startTime and endTime give the total time spent on this
     * screen; the other pairs bracket navigation loading and splash image loading.
     */
    long startTime;
    long loadSecondTimeStart;
    long loadSecondTimeEnd;
    long loadImgStart;
    long loadImgEnd;
    long endTime;

    /**
     * Prepares the window before inflating the layout, consumes a pending version id, points the
     * API client at the configured host, and then starts the consent flow through checkIsFirstIn,
     * which drives every later step. It ends by subscribing to FINISH_MODE so that another screen
     * can close this one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaveLog.runDelay("HomeActivity onCreate 1");
        startTime = System.currentTimeMillis();
        long show = System.currentTimeMillis();
        // A resource value of "0" sets FLAG_SECURE on the window; any other value leaves the
        // window capturable.
        if ("0".equals(getResources().getString(R.string.can_screen_shot))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);//禁止截图
        }
        SaveLog.runDelay("HomeActivity onCreate 204");
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);//禁止深色模式
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The attributes object is edited here and written back with setAttributes below. The
        // cutout mode field exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android P的处理，这里面的代码不影响旧设备
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        SaveLog.runDelay("HomeActivity onCreate 211");
        getWindow().setAttributes(attributes);
        //透明导航栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        SaveLog.runDelay("HomeActivity onCreate 214");
        appendStr("显示前设置耗时（ms）:" + (System.currentTimeMillis() - show));
        long setView = System.currentTimeMillis();
        // getLayoutResID is public, so a subclass can swap the layout. Whatever layout it returns
        // must contain the views that afterCreateView looks up.
        setContentView(getLayoutResID());
        SaveLog.runDelay("HomeActivity onCreate 215");
        // A stored version record is used only once: it is removed before parsing, so a malformed
        // value is not retried on the next launch. If mcloudApp is missing, optJSONObject returns
        // null, the chained call throws, and the catch only logs it, leaving
        // SignInterceptor.version_id unchanged.
        String versionInfo = MMKV.defaultMMKV().getString("VERSION_ID", null);
        if (!TextUtils.isEmpty(versionInfo)) {
            MMKV.defaultMMKV().remove("VERSION_ID");
            try {
                SignInterceptor.version_id = new JSONObject(versionInfo).optJSONObject("mcloudApp").optString("version_id", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SaveLog.runDelay("HomeActivity onCreate 232");
        // The host is assigned before initLanmeLorApi runs and before checkIsFirstIn, whose
        // branches start the network requests in afterCreateView.
        DataInvokeUtil.ServerURL = getResources().getString(R.string.apihost);
        DataInvokeUtil.initLanmeLorApi(false);
        SaveLog.runDelay("HomeActivity onCreate 235");
        // Every later step starts here, either right away or from the privacy dialog's callback.
        // On a first launch, the rest of onCreate therefore runs before afterCreateView.
        checkIsFirstIn();
        SaveLog.runDelay("HomeActivity onCreate 237");
        Utility.getScreenHeight(this);
        appendStr("加载启动页面xml和三方初始化等（ms）:" + (System.currentTimeMillis() - setView));

        long mainspend = System.currentTimeMillis();
        // Preloads the home screen's classes here, and the time it takes is logged separately in
        // the notes.
        AppHomeExtKt.preloadClass(this);
        appendStr("主页预加载fragment（ms）:" + (System.currentTimeMillis() - mainspend));
        SaveLog.runDelay("HomeActivity onCreate 248");
        // Clears the whole FACADE_CACHE_MMKV store when its stored timestamp is more than one
        // minute ahead of the clock. For example, a stored value of now + 120000 gives 120000 >
        // 60000 and clears it. A missing key reads 0 and never triggers the clear.
        if (MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).decodeLong("FACADE_CACHE_TIME_STAMP_KEY", 0) - System.currentTimeMillis() > 60 * 1000) {
            MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).clear();
        }
        // Any FINISH_MODE event closes this screen; the checks prevent a second finish() once
        // closing has started. onDestroy removes this same instance, so it must stay in
        // loadFinishObserver.
        loadFinishObserver = new Observer() {
            @Override
            public void onChanged(Object o) {
                if (!isFinishing() && !isDestroyed() && !isFinish) {
                    finish();
                }
            }
        };
        SaveLog.runDelay("HomeActivity onCreate 261");
        LiveEventBus
                .get("FINISH_MODE", String.class)
                .observe(this, loadFinishObserver);
        SaveLog.runDelay("HomeActivity onCreate 263");
    }

    /**
     * Running log of step timings, each entry ending with a semicolon. onDestroy saves it.
     */
    StringBuilder timeStr = new StringBuilder();

    private void appendStr(String info) {
        timeStr = timeStr.append(info + ";");
    }

    /**
     * Gates startup on the privacy agreement. Without a stored PRIVACY_POLICY_KEY, it writes
     * autoplay defaults, shows the agreement dialog and continues only from the agree callback;
     * disagreeing finishes the activity. With the key stored, it goes straight to afterCreateView
     * and the phone-state permission step.
     */
    private void checkIsFirstIn() {
        SaveLog.runDelay("HomeActivity checkIsFirstIn 274 POLICY_KEY=" + MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false));
        if (!MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false)) {
            // Playback defaults written only before the first consent: autoplay off, and autoplay
            // limited to Wi-Fi.
            MMKV.defaultMMKV().putBoolean("AUTO_PLAY", false);
            MMKV.defaultMMKV().putBoolean("ONLY_WIFI_AUTO_PLAY", true);
            DialogUtils.showUserAgreeAndPrivacyDialog(this, new UserPrivacyDialog.ClickListener() {
                @Override
                public void onClick(boolean[] hasClicks) {
                    // Reporting failures are swallowed so they cannot block the launch steps that
                    // follow.
                    try {
                        TXReportManager.Companion.setFirstOpen(true);
                        if (hasClicks != null) {
                            TXReportManager.Companion.setHasClicks(hasClicks);
                        }
                    } catch (Exception e) {

                    }
                    // The consent flag is stored before initialization, so the dialog is not shown
                    // again even if a later step fails.
                    MMKV.defaultMMKV().putBoolean("PRIVACY_POLICY_KEY", true);

                    // This consent callback is the only place in this class that calls initJGPush.
                    SDKKitKt.initJGPush(getApplicationContext());
                    afterCreateView();
                    requestReadPhoneStatePermission();
                }

                @Override
                public void onDisagreeClick() {
                    finish();
                }
            });
        } else {
            SaveLog.runDelay("HomeActivity checkIsFirstIn 297");
            afterCreateView();
            SaveLog.runDelay("HomeActivity checkIsFirstIn 298");
            requestReadPhoneStatePermission();
            SaveLog.runDelay("HomeActivity checkIsFirstIn 300");
            MMKV.defaultMMKV().putString("", TXReportManager.getInstance().getCurrentTime());
        }
        // Runs on both branches immediately, without waiting for the dialog's answer.
        SPUtils.getInstance().put("float_window", false);
    }

    /*
      获取相关权限之后再进行接下来的流程，准备一套统一的
     */
    protected void initParams() {
        // Passes this activity both as the context and as the IPermissionsAction that supplies the
        // permission lists and receives the denial callback.
        PermissionUtil.INSTANCE.invokeStartPermission(this, this, true);
    }

    /**
     * Stops every pending step before closing: handler timeouts, the splash timer and the server
     * requests. This keeps their callbacks from opening another screen after this one closes.
     * isFinish is set before super.finish(), so keys pressed during teardown are swallowed.
     */
    @Override
    public void finish() {

        try {
            handler.removeCallbacksAndMessages(null); // 移除所有Handler任务，防止内存泄漏
        } catch (Exception e) {

        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        isFinish = true;
        super.finish();
        if (serverRx != null && !serverRx.isDisposed()) {
            serverRx.dispose();
        }
        serverRx = null;
        // 取消页面切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * Consumes every key after finish() and every D-pad key, including the diagonals and center,
     * so keypad or remote navigation cannot move focus or click on the launch screen. Other keys,
     * such as Back, go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isFinish) {
            // 结束销毁阶段，不处理任何事件
            return true;
        }
        /*
         * 方向键（含斜向）和确认键不处理
         */
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // killP is posted, so it runs after super.onBackPressed() has begun finishing. It then
        // ends the whole process, not just this screen.
        getWindow().getDecorView().post(this::killP);

        super.onBackPressed();
    }

    /**
     * 桥接退出方法
     */
    protected final synchronized void killP() {
        // Finishes the screen, records the exit through AnalysisUtils, kills this process by its
        // own pid and then calls System.exit(0). The method is synchronized, so the posted
        // runnables that call it enter one at a time.
        finish();
        AnalysisUtils.killAppAnalysis(getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A video view exists only after a splash video was set up, hence the null check. Stopping
        // releases the player instead of pausing it.
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Binds the splash views, applies the grey filter and the fullscreen flag, runs startup SDK
     * initialization, loads the slide settings and starts three parallel requests: base JS
     * strings, theme, and the server configuration whose result meets the splash flow through
     * progressState. checkIsFirstIn calls it before the permission step on both paths. It must run
     * before initView, because intSplashImageSlide uses splashImages, splash_imageView and
     * startAdCountDownView, which are set here.
     */
    @Override
    public void afterCreateView() {
        long afterCreateViewTime = System.currentTimeMillis();
        SaveLog.runDelay("HomeActivity afterCreateView 376");
        PackageManager manager = getPackageManager();
        try {
            manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SaveLog.runDelay("HomeActivity afterCreateView 384   ");
        // When the server config's is_grey is 1, useMoAi draws the whole window in greyscale.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(getApplicationContext(), false).is_grey == 1) {
            SaveLog.runDelay("HomeActivity afterCreateView 386");
            useMoAi();
        }
        SaveLog.runDelay("HomeActivity afterCreateView 388");
        TypeX.INSTANCE.initTypes();
        SaveLog.runDelay("HomeActivity afterCreateView 394");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SaveLog.runDelay("HomeActivity afterCreateView 396");
        AppInit.initNormal(HomeActivity.this, false);
        SaveLog.runDelay("HomeActivity afterCreateView 398");
        SaveLog.runDelay("HomeActivity afterCreateView 401");
        SDKKitKt.initThreadSDK(getApplicationContext());
        SaveLog.runDelay("HomeActivity afterCreateView 405");
        startAdCountDownView = (StartAdCountDownView) Utility.findViewById(getWindow().getDecorView(),
                com.fenralia.app.appfactory.R.id.splash_adv_ship);
        splash_imageView = (ImageView) Utility.findViewById(getWindow().getDecorView(),
                com.fenralia.app.appfactory.R.id.splash_imageView);
        videostub = (ViewStub) Utility.findViewById(getWindow().getDecorView(), R.id.video);

        adImageView = (ImageView) Utility.findViewById(getWindow().getDecorView(), R.id.adImageView);
        // Read before any newer guide list is stored, so compareGuideImageIsNew compares against
        // the previous launch.
        oldGuidImages = MMKV.defaultMMKV().getString("CACHE_GUID_IMAGES", "");
        SaveLog.runDelay("HomeActivity afterCreateView 413");
        UserAdditional.firstStartApp();
        SaveLog.runDelay("HomeActivity afterCreateView 414");
        splashImageShowDuration = MMKV.defaultMMKV().getInt("starting_img_time", 1);
        SaveLog.runDelay("HomeActivity afterCreateView 420 " + " splashImageShowDuration=" + splashImageShowDuration);
        SplashListImgData listImgData = null;
        // If the cached slide list fails to decode, listImgData stays null and the bundled image
        // below is used instead.
        try {
            listImgData = MMKV.defaultMMKV().decodeParcelable("START_IMAGE_ARR", SplashListImgData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SaveLog.runDelay("HomeActivity afterCreateView 425");
        getBaseJsString();
        SaveLog.runDelay("HomeActivity afterCreateView 427");
        getThemeShow();
        SaveLog.runDelay("HomeActivity afterCreateView 429");
        // Started after the two requests whose results only fill caches. Its callbacks move
        // progressState forward and can continue the launch.
        loadServerConfig();
        SaveLog.runDelay("HomeActivity afterCreateView 431");
        EmotionsUtilsKt.startEmoji(this);
        SaveLog.runDelay("HomeActivity afterCreateView 434");
        // Cached slides are used only after the first start, and only when a non-empty list was
        // stored. Otherwise the bundled splash image is shown and splashImages stays empty.
        if (MMKV.defaultMMKV().getBoolean("IS_FIRST_START", true) || listImgData == null || listImgData.getDatss() == null || listImgData.getDatss().size() == 0) {
            SaveLog.runDelay("HomeActivity splash_imageView afterCreateView 444");

            try {
                // Synchronous Glide errors, such as a load into a destroyed activity, are caught
                // and only logged.
                Glide.with(HomeActivity.this).load(R.drawable.splash_image).into(splash_imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SaveLog.runDelay("HomeActivity afterCreateView 441");
            splashImages.addAll(listImgData.getDatss());
        }
        // Computed after the branch above, so it is 0 whenever the bundled image was used.
        totalSplashImageShowDuration = splashImageShowDuration * splashImages.size();
        appendStr("afterCreateView方法耗时（ms）:" + (System.currentTimeMillis() - afterCreateViewTime));
    }

    /**
     * Asks for READ_PHONE_STATE only on Android 11 and above, after an explanatory dialog; older
     * versions go straight on. Every outcome ends in initView: already granted, cancelled, granted
     * or denied. Refusing the permission therefore never blocks startup.
     */
    private void requestReadPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (XXPermissions.isGranted(this, "android.permission.READ_PHONE_STATE")) {
                initView();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("权限申请提醒")
                        .setMessage("我们需要获取您的手机网络状态用于网络状态提示等功能")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initView();
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                XXPermissions.with(HomeActivity.this)
                                        .permission("android.permission.READ_PHONE_STATE")
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                initView();
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                initView();
                                            }
                                        });
                            }
                        })
                        .create().show();
            }
        } else {
            initView();
        }
    }

    /**
     * Starts the launch sequence proper through directInto. Long-lived global configuration, the
     * statistics service and BaYiTUtils then start whether or not directInto sent the user to the
     * authentication screen.
     */
    @Override
    public void initView() {
        long initViewTime = System.currentTimeMillis();
        directInto();
        appendStr("initView方法耗时（ms）:" + (System.currentTimeMillis() - initViewTime));
        AppFactoryGlobalConfig.initForLongTime(getApplicationContext());
        startGlobalService();

        BaYiTUtils.getInstance().init(getApplicationContext());
    }

    /**
     * One pending timer shared by the slide show, the video delay and the countdown skip. Each
     * user disposes the previous one first, so only one next step is scheduled, and finish()
     * disposes it.
     */
    private Disposable disposable;

    /**
     * Shows slide imageIndex and, through nextSplash, schedules the next one. It recurses until
     * the index passes the end of the list, which leads to afterSplashImages. For the video style
     * it plays one cached video instead, or continues at once when none is cached. With an empty
     * splashImages the first call goes straight to the final branch.
     */
    private void intSplashImageSlide() {
        SaveLog.runDelay("HomeActivity splash_imageView intSplashImageSlide 465");
        if (imageIndex < splashImages.size()) {
            String imageUrl = splashImages.get(imageIndex);
            // 启动页样式
            if ("img".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(this, false).getStarting_img_style())) {

                // This branch runs for the img style. Any other value, including a missing one,
                // selects the video branch below.
                RequestOptions options = new RequestOptions();
                // The first slide uses a bundled placeholder. Later slides keep the previous slide
                // on screen until the new one loads, so the crossfade starts from the last image
                // rather than a blank view.
                if (imageIndex == 0) {
                    options.placeholder(R.drawable.sbapp_homeimg);
                } else if (placeHolder[0] != null) {
                    options.placeholder(placeHolder[0]);
                }
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                // Glide rejects loads for a destroyed activity, so the request is skipped in that
                // case.
                if (!isDestroyed()) {
                    // 按屏幕宽度裁剪图片地址
                    String url = FunKt.cropSizeUrl(this, Utility.getScreenWidth(this), imageUrl);
                    Glide.with(this).load(url)
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .apply(options).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed slide still waits the normal duration before advancing, so
                            // one bad URL does not stall the sequence. Returning false leaves
                            // Glide's own error handling in place.
                            nextSplash();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Copies the loaded drawable through its constant state and mutates
                            // the copy, so the next slide's placeholder shares no mutable state
                            // with the drawable shown now.
                            placeHolder[0] = resource.getConstantState().newDrawable().mutate();
                            nextSplash();
                            return false;
                        }
                    }).into(splash_imageView);
                }
                Log.e("AXAXAXAXAAXAX", "" + splashImageShowDuration);
            } else {
                //启动视频展示
                splash_imageView.setVisibility(View.GONE);
                SplashVideoCache decodeParcelable = MMKV.defaultMMKV().decodeParcelable(
                        "SPLASH_CACHE_VIDEO_PATH_COLLECTION", SplashVideoCache.class,
                        new SplashVideoCache());
                List<String> paths = decodeParcelable.getPaths();
                if (paths.size() > 0) {
                    // Picks one cached video uniformly at random. With three paths, nextInt(3)
                    // yields 0, 1 or 2.
                    int i = new SecureRandom().nextInt(paths.size());
                    String mediaResouce = paths.get(i);
                    // Starts the chosen video through HomeExtKt. Unlike the no-video case, this
                    // branch does not call afterSplashImages itself.
                    HomeExtKt.initVideoPlayer(this, mediaResouce);
                } else {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    afterSplashImages();
                }
                // Passes the slide list to the splash video download service on every video-style
                // run, including runs where a cached video was found.
                updateSplashVideoService(splashImages);
            }

        } else {
            //启动图展示完毕
            if (disposable != null && !disposable.isDisposed()) {
                // Past the last slide: the pending timer and the countdown are stopped before
                // moving on, so neither can start afterSplashImages a second time.
                disposable.dispose();
            }
            startAdCountDownView.setVisibility(View.GONE);
            startAdCountDownView.cancel();
            afterSplashImages();
        }
    }

    /**
     * interval(...).take(1) emits once after splashImageShowDuration seconds and completes, which
     * makes it a one-shot delay. It delivers on the main thread because the next slide touches
     * views. Each call replaces disposable, so finish() or a skip tap can cancel the pending
     * advance.
     */
    private void nextSplash() {
        disposable = Observable.interval(splashImageShowDuration, TimeUnit.SECONDS).take(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                imageIndex++;
                intSplashImageSlide();
            }
        });
    }

    /**
     * Shows a skip countdown that lasts the whole slide show; tapping it stops the slide timer and
     * jumps to afterSplashImages. For example, 2 seconds times 3 slides gives 6 and a 6000 ms
     * countdown.
     */
    private void setSplashCountDown() {
        // 显示倒计时
        startAdCountDownView.setVisibility(View.VISIBLE);
        startAdCountDownView.setCountDownTime(totalSplashImageShowDuration * 1000);
        startAdCountDownView.start();
        startAdCountDownView.setOnClickListener(v -> {
            startAdCountDownView.cancel();
            startAdCountDownView.setVisibility(View.GONE);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            afterSplashImages();
        });
    }


    /**
     * Needs videoView set, and compares its getDuration() in milliseconds with the slide duration
     * in seconds. A longer video waits splashImageShowDuration seconds before continuing;
     * otherwise the flow continues at once. For a 5000 ms video and a 2 second setting, 5000 >
     * 2000, so it waits 2 seconds.
     */
    protected void extracted() {
        // 视频时长超过启动图展示时长时，延时后再进入后续流程
        if (videoView.getDuration() > splashImageShowDuration * 1000L) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = Observable.interval(splashImageShowDuration, TimeUnit.SECONDS).take(1).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            afterSplashImages();
                        }
                    });
        } else {
            afterSplashImages();
        }
    }

    /**
     * Loads the cached start ad and prepares its audio early, requests location, then decides
     * whether the user must authenticate first. Authentication is required when is_use_app_auth is
     * 1 and AUTH_EXPIRE_TIME has passed; a missing time reads 0, which always counts as expired.
     * The auth screen returns through onActivityResult with request code 1002; otherwise
     * afterJudge runs right away.
     */
    private void directInto() {
        SaveLog.runDelay("HomeActivity directInto 541");
        /*加载启动广告*/
        startAdItem = MMKV.defaultMMKV().decodeParcelable("START_AD_CACHE", StartAdItem.class);
        // The item stays in startAdItem for showStartAd, which shows the ad only when this cache
        // was present.
        if (startAdItem != null) {
            String advertAudio = startAdItem.getAdvertAudio();
            if (!TextUtils.isEmpty(advertAudio)) {
                HomeExtKt.initAudioPlayer(this, advertAudio);

            }
        }

        SaveLog.runDelay("HomeActivity directInto 549");
        //请求定位
        PermissionUtil.INSTANCE.getLocation(getApplicationContext(), null);
        OtherFunctionBean otherFunction = AppFactoryGlobalConfig.getAppServerConfigInfo(this, false).getOtherFunction();
        long auth_expire_time = MMKV.defaultMMKV().getLong("AUTH_EXPIRE_TIME", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: an expiry 1000 ms in the past gives a positive difference of 1000, so
        // hasExpired is true.
        boolean hasExpired = currentTimeMillis - auth_expire_time > 0;
        SaveLog.runDelay("HomeActivity directInto 557");
        if (otherFunction.getIs_use_app_auth() == 1 && hasExpired) {
            Intent intent = new Intent(this, PermissionAuthActivity.class);
            startActivityForResult(intent, 1002);
        } else {
            afterJudge();
        }
    }

    /**
     * Starts the slide show when the server config enables starting images; otherwise it goes
     * straight to afterSplashImages. The channel list request runs in parallel and never changes
     * the launch path.
     */
    private void afterJudge() {
        long afterJudgeTime = System.currentTimeMillis();
        SaveLog.runDelay("HomeActivity afterJudge 569");
        if (!AppFactoryGlobalConfig.getAppServerConfigInfo(this, false).getStarting_img_switch()) {
            SaveLog.runDelay("HomeActivity afterJudge 572");
            afterSplashImages();
        } else {
            loadImgStart = System.currentTimeMillis();
            SaveLog.runDelay("HomeActivity afterJudge 576");
            intSplashImageSlide();
        }

        new ApiInvoker().getNavigateTag(new ApiInvoker.OnNavigateTagCallback() {
            /**
             * 判断请求结果
             *
             * @param result
             */
            @Override
            public void onSuccess(final NavigateTagBean result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Only a successful, non-empty tag list replaces CHANNEL_LIST, so a failed or
                // empty answer keeps the previous cache.
                if (!result.state || result.data.meta == null || result.data.meta.size() == 0) {
                    return;
                }
                String navigateTagBeanStr = new Gson().toJson(result.data.meta);

                MMKV.defaultMMKV().encode("CHANNEL_LIST", navigateTagBeanStr);
            }

            /**
             * 请求错误
             */
            @Override
            public void onError() {
            }
        });
        SaveLog.runDelay("HomeActivity afterJudge 598");
        appendStr("afterJudge方法（ms）:" + (System.currentTimeMillis() - afterJudgeTime));
    }

    /**
     * Meeting point of the splash flow and loadServerConfig. A progressState of 0 or 1 means the
     * server answered first, so the recorded result is acted on now: 0 loads local configuration
     * and 1 moves on to the version check. Otherwise no answer has arrived yet. On a first start
     * the state becomes 2 and the server callback continues the launch later. On later starts the
     * state becomes 3 and cached configuration is applied at once.
     */
    protected void afterSplashImages() {
        long afterSplashImages = System.currentTimeMillis();
        loadImgEnd = System.currentTimeMillis();
        appendStr("加载启动图（Glide缓存加载）耗时（ms）:" + (loadImgEnd - loadImgStart));
        StartUpLog.d("afterSplashImages begin");
        SaveLog.runDelay("HomeActivity afterJudge 611");
        boolean firstStar = MMKV.defaultMMKV().getBoolean("IS_FIRST_START", true);
        StartUpLog.d("afterSplashImages progressState=" + progressState + " firstStar=" + firstStar);
        if (firstStar) {
            // 第一次必须拿到服务器的地址
            if (progressState.get() == 0) {
                /// 获取服务器失败，使用默认配置
                SaveLog.runDelay("HomeActivity afterJudge 618");
                loadLocalConfig();
            } else if (progressState.get() == 1) {
                //  获取服务器成功
                SaveLog.runDelay("HomeActivity afterJudge 621");
                checkVersion();
            } else {
                SaveLog.runDelay("HomeActivity afterJudge 625");
                StartUpLog.d("afterSplashImages 第一次启动需要等待拿到网络数据");
                progressState.set(2);
            }
        } else {
            // 不是第一次启动，先显示缓存数据界面，再用服务器数据界面
            SaveLog.runDelay("HomeActivity afterJudge 624 " + "progressState=" + progressState.get());
            if (progressState.get() == 0) {
                // 获取服务器失败，使用默认配置
                loadLocalConfig();
            } else if (progressState.get() == 1) {
                //  获取服务器成功，显示服务器设置界面
                checkVersion();
            } else {
                progressState.set(3); // 接口超时
                StartUpLog.d("afterSplashImages 接口超时,使用缓存数据");
                loadLocalConfig();
            }
        }
        appendStr("afterSplashImages方法（ms）:" + (System.currentTimeMillis() - afterSplashImages));
    }

    /**
     * Applies stored or bundled configuration, then loads second-level navigation from it. The
     * first call sets jsonObject and the second reads it, so this order is required. The true flag
     * makes navigation loading end in checkVersion.
     */
    private void loadLocalConfig() {
        loadNativeServerCacheConfig();
        getSecondNav(true);
    }

    /**
     * Fetches two script strings and stores them under BASE_JS_STRING and BASE_JS_STRING_HEAD,
     * with missing fields stored as empty strings. Errors are ignored, and no launch step waits
     * for this request.
     */
    private void getBaseJsString() {
        DataInvokeUtil.getLanmeLorApi().getBaseJsString().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (isFinishing() || isDestroyed() || !jsonObject.optBoolean("state")) {
                    return;
                }
                JSONObject json = jsonObject.optJSONObject("data");
                if (json != null) {
                    MMKV.defaultMMKV().putString("BASE_JS_STRING", json.optString("base_js_string", ""));
                    MMKV.defaultMMKV().putString("BASE_JS_STRING_HEAD", json.optString("base_js_string_head", ""));
                }
            }

            @Override
            public void onError(Throwable ignored) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Asks the server which theme applies, sending the current date as year-month-day and the id
     * of the theme in use, and records the decision in MMKV. IN_USE_THEME holds a theme to apply
     * now; ASK_THEME holds one to offer the user. Every successful answer clears ASK_THEME before
     * deciding, so an offer lasts only until the next answer.
     */
    private void getThemeShow() {
        long getThemeShowTime = System.currentTimeMillis();
        String channel_id = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String format = simpleDateFormat.format(System.currentTimeMillis());
        ThemeMeta inUse = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class);
        if (inUse != null) {
            channel_id = inUse.getId();
        }
        String finalChannelId = channel_id;
        DataInvokeUtil.getLanmeLorApi().getThemeShow("" + format, finalChannelId)
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (isFinishing() || isDestroyed() || !jsonObject.optBoolean("state")) {
                            return;
                        }
                        JSONObject json = jsonObject.optJSONObject("data");
                        if (json != null) {
                            try {
                                ThemeMeta server_show = null;
                                JSONObject server_showJson = json.optJSONObject("server_show");
                                // A block counts only when it has an id; otherwise it is treated
                                // as absent.
                                if (server_showJson != null && server_showJson.has("id")) {
                                    server_show = new Gson().fromJson(server_showJson.toString(), ThemeMeta.class);
                                }
                                ThemeMeta client_id_show = null;
                                JSONObject client_id_showJson = json.optJSONObject("client_id_show");
                                if (client_id_showJson != null && client_id_showJson.has("id")) {
                                    client_id_show = new Gson().fromJson(client_id_showJson.toString(), ThemeMeta.class);
                                }

                                MMKV.defaultMMKV().removeValueForKey("ASK_THEME");

                                // With neither theme present, the theme in use is removed.
                                if (server_show == null && client_id_show == null) {
                                    MMKV.defaultMMKV().removeValueForKey("IN_USE_THEME");
                                } else if (client_id_show == null && server_show != null) {
                                    // use_type 1 applies the server theme at once. Any other value
                                    // offers the theme unless the key built from its start time,
                                    // end time and id is already set, or it is already the theme
                                    // in use. For example, start 100, end 200 and id "7" check the
                                    // key "100_200_7".
                                    if (server_show.getUse_type() == 1) {
                                        // 立即使用
                                        MMKV.defaultMMKV().encode("IN_USE_THEME", server_show);
                                    } else {
                                        if (MMKV.defaultMMKV().getBoolean(server_show.getUse_start_time() + "_" + server_show.getUse_end_time() + "_" + server_show.getId(), false) || server_show.getId().equals(finalChannelId)) {
                                            // 使用全局皮肤并且显示过了，不再显示
                                        } else {
                                            // 需要询问用户是否使用
                                            MMKV.defaultMMKV().encode("ASK_THEME", server_show);
                                        }
                                    }
                                } else if (server_show == null && client_id_show != null) {
                                    // 使用指定皮肤
                                    MMKV.defaultMMKV().encode("IN_USE_THEME", client_id_show);
                                } else if (server_show != null && client_id_show != null) {
                                    //针对分段皮肤
                                    if (server_show.getUse_type() == 1) {
                                        // 立即使用
                                        MMKV.defaultMMKV().encode("IN_USE_THEME", server_show);
                                    } else {
                                        // With both themes present and the server theme not
                                        // applied at once, the server theme is offered only when
                                        // its id differs from the client theme's. When the ids
                                        // match, nothing is written and the existing IN_USE_THEME
                                        // stays.
                                        if (!server_show.getId().equals(client_id_show.getId())) {
                                            if (MMKV.defaultMMKV().getBoolean(server_show.getUse_start_time() + "_" + server_show.getUse_end_time() + "_" + server_show.getId(), false) || server_show.getId().equals(finalChannelId)) {
                                                // 使用全局皮肤并且显示过了，不再显示
                                            } else {
                                                // 需要询问用户是否使用
                                                MMKV.defaultMMKV().encode("ASK_THEME", server_show);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A parse or lookup failure keeps whatever was written before the
                                // exception, so ASK_THEME may already be removed.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        appendStr("getThemeShow方法（ms）:" + (System.currentTimeMillis() - getThemeShowTime));
    }

    /**
     * 加载所有服务器配置
     */
    protected void loadServerConfig() {
        // 每次启动清空首页刷新数据缓存
        MMKV refreshDataRepository = MMKV.mmkvWithID("HOME_REFRESH_DATA");
        // Cleared before the request, so the home screen never reads refresh data from an earlier
        // launch.
        refreshDataRepository.clear();
        StartUpLog.d("loadServerConfig begin");

        SaveLog.runDelay("HomeActivity loadServerConfig 开始");
        // The callbacks branch on progressState. At -1 the splash flow is still running, so only
        // the outcome is recorded as 1 or 0 for afterSplashImages to act on. At 2 the splash flow
        // has finished and is waiting, so the callback continues the launch itself. At 3 cached
        // data was already used, so the answer is only kept.
        serverRx.loadServerConfig(this, new ServerConfigRx.ConfigSecondNavCallBack() {
            @Override
            public void onAllReady(JSONObject object) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                SaveLog.runDelay("HomeActivity loadServerConfig 结束 progressState=" + progressState.get());
                if (progressState.get() == -1) {
                    StartUpLog.d("loadServerConfig onAllReady progressState=-1 【A】此时还在走启动图流程，后续处理等启动图完成后执行");
                    // 记录服务器获取结果
                    progressState.set(object.optBoolean("state", false) ? 1 : 0);
                } else if (progressState.get() == 2) {
                    StartUpLog.d("loadServerConfig onAllReady progressState=2 【B】启动图流程已经完成，接着走后续流程");
                    boolean state = object.optBoolean("state", false);
                    StartUpLog.d("loadServerConfig onAllReady 【B-1】state=" + state);
                    if (state) {
                        // IS_FIRST_START is cleared only on this path, where a first launch waited
                        // and then got a successful answer. The -1 path records success but leaves
                        // the flag set.
                        MMKV.defaultMMKV().putBoolean("IS_FIRST_START", false);
                        // runOnUiThread runs checkVersion on the main thread whatever thread this
                        // callback arrives on; on the main thread it runs immediately.
                        runOnUiThread(() -> checkVersion());
                    } else {
                        loadLocalConfig();
                    }
                } else if (progressState.get() == 3) {
                    StartUpLog.d("loadServerConfig onAllReady progressState=3 【c】网络数据就绪，但已经晚了");
                    // 只缓存，不执行后续流程
                    SaveLog.runDelay("HomeActivity loadServerConfig 结果晚了");
                }
            }

            @Override
            public void onBaseReady(JSONObject object) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A successful base answer refreshes the default loading image early, before the
                // full configuration is ready.
                if (object.optBoolean("state", false)) {
                    loadDefaultLoadingImg();
                }
            }

            @Override
            public void onFailed() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Mirrors onAllReady with a result of 0. Before the splash flow finishes it
                // records the failure; while the splash flow is waiting it falls back to local
                // configuration; after cached data was used it does nothing.
                if (progressState.get() == -1) {
                    StartUpLog.d("loadServerConfig onFailed 【A】此时还在走启动图流程，后续处理等启动图完成后执行");
                    progressState.set(0);
                } else if (progressState.get() == 2) {
                    StartUpLog.d("loadServerConfig onFailed 【B】启动图流程已经完成，接着走后续流程");
                    loadLocalConfig();
                } else if (progressState.get() == 3) {
                    StartUpLog.d("loadServerConfig onFailed 【C】不做处理");
                }
            }
        }, true);
    }

    /**
     * 加载本地缓存，或者进行本地配置
     */
    protected void loadNativeServerCacheConfig() {
        // Marks the global config as coming from cache before the config is applied.
        AppFactoryGlobalConfig.isLoadCachedData = true;
        StartUpLog.d("loadNativeServerCacheConfig begin");
        String config = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", null);
        // When no server config is cached, the config bundled in assets is used; the same fallback
        // applies when the cached string fails to parse.
        if (TextUtils.isEmpty(config)) {
            loadNativePackageConfig();
        } else {
            try {
                // The cached text is parsed as is, keeping spaces inside string values.
                jsonObject = new JSONObject(config);
                AppFactoryGlobalConfig.initServerConfig(jsonObject.optJSONObject("data"), this);
                // 加载服务器相关图片
                if (!loadDefaultLoadingImg()) {
                    AppInit.loadServerDefaultLoadingImage(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadNativePackageConfig();
            }
        }
    }

    /**
     * 加载包内自带配置
     */
    protected void loadNativePackageConfig() {
        StartUpLog.d("loadNativePackageConfig begin");
        // The path of the bundled configuration comes from a string resource. This is the last
        // fallback: any failure here, such as a missing file or bad JSON, shows an error toast and
        // kills the process.
        String appInfoJson = AssetsManager.getTextFromAssetsFile(this, getString(R.string.app_global_configpath));
        try {
            jsonObject = new JSONObject(appInfoJson);
            AppFactoryGlobalConfig.initServerConfig(jsonObject.optJSONObject("data"), this);
            // 加载服务器相关图片
            if (!loadDefaultLoadingImg()) {
                AppInit.loadServerDefaultLoadingImage(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, R.string.getappconfig_error);
            killP();
        }

    }

    /**
     * Wraps the list in a Bundle under VIDEO_LIST and hands the intent to HomeExtKt, which starts
     * the splash video download service.
     */
    protected void updateSplashVideoService(ArrayList<String> theSplashVideo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("VIDEO_LIST", theSplashVideo);
        intent.putExtras(bundle);
        HomeExtKt.invokeSplashVideoDownloadService(this, intent);
    }

    /**
     * 启动统计服务
     */
    protected void startGlobalService() {
        // Starting the statistics service can throw; the error is only logged and the launch goes
        // on.
        try {
            Intent it = new Intent();
            it.setClass(this, StatisticService.class);
            startService(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载默认图片，加载成功返回true
     *
     * @return
     */
    protected boolean loadDefaultLoadingImg() {
        // Also copies the ad host from server config into DataInvokeUtil.BMS_ADHOPST. The loading
        // image name loses its suffix and is looked up among bundled drawables; an unknown name
        // gives an id of 0 or less and falls back to default_loading. For example, a value ending
        // in splash_bg.png looks up the drawable splash_bg. Returns true on every path.
        DataInvokeUtil.BMS_ADHOPST = AppFactoryGlobalConfig.getAppServerConfigInfo(this, false).getAd_host();
        String imgfileName = Utility.getFileNameNoSuffix(AppFactoryGlobalConfig.getAppServerConfigInfo(this, false).getLoading_img());
        int resId = Utility.getResId(this, imgfileName, "drawable");
        if (resId <= 0)
            resId = R.drawable.default_loading;
        Drawable image = getResources().getDrawable(resId);

        // If the drawable is null, default_loading is used instead.
        AppFactoryGlobalConfig.defaultImageLoadDrawable = image == null ? getResources().getDrawable(R.drawable.default_loading) : image;
        AppInit.loadServerDefaultLoadingImage(this);
        return true;
    }

    /**
     * Moves on from the version check. It is called by the update answer, by the five-second
     * timeout or by the optional-update dialog. Setting checkUpdateTimeout makes innerCheckVersion
     * drop any answer that arrives afterwards. With a cached start ad, the ad is loaded through
     * HomeExtKt; without one, the launcher decision runs directly.
     */
    protected void showStartAd() {
        checkUpdateTimeout = true;
        SaveLog.runDelay("HomeActivity showStartAd 994");
        if (startAdItem != null) {
            HomeExtKt.loadStartImage(this);
        } else {
            decideLauncher();
        }
    }

    /**
     * 检查app版本
     */
    private void checkVersion() {
        StartUpLog.d("checkVersion begin");
        // Skips the check when the screen is closing; innerCheckVersion adds its own once-only
        // guard.
        if (!isFinishing() && !isDestroyed()) {
            innerCheckVersion();
        }
    }

    /**
     * 提示更新
     *
     * @param showCheckToast
     * @param isAutoDismiss
     * @param download_url
     * @param android_update_message
     * @param android_update_version
     */
    private void showUpgradeDialog(boolean showCheckToast, boolean isAutoDismiss, String download_url, String android_update_message, String android_update_version) {
        // A forced update goes to forceUpdate, which gets no continue callback, so the launch does
        // not go on from here. An optional update continues to showStartAd through onContinue.
        UpdateConfigs updateConfigs = new UpdateConfigs(this);
        if (isAutoDismiss) {
            updateConfigs.forceUpdate(this, download_url, android_update_message,
                    android_update_version
            );
        } else {
            updateConfigs.updateInfo(this, new UpdateConfigs.OnContinueListener() {
                @Override
                public void onContinue() {
                    showStartAd();
                }
            }, download_url,
                    android_update_message, android_update_version);
        }
    }

    /**
     * Set by the first innerCheckVersion call and never reset. The update check therefore runs at
     * most once per activity instance, even though several callbacks and the navigation timeout
     * reach checkVersion.
     */
    private boolean isCheckVersion = false;

    private void innerCheckVersion() {
        StartUpLog.d("innerCheckVersion begin");
        SaveLog.runDelay("HomeActivity innerCheckVersion 1025");
        if (isCheckVersion) return;
        SaveLog.runDelay("HomeActivity innerCheckVersion 1026");
        isCheckVersion = true;
        // The request runs on io and answers arrive on the main thread. When this method runs on
        // the main thread, the answer therefore arrives only after the lines below have reset
        // checkUpdateTimeout and posted the timeout.
        DataInvokeUtil.getLanmeLorApi().getUpdateVersion().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject t) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // The timeout is cancelled before the checkUpdateTimeout test. An answer
                        // in time stops the fallback; an answer that arrives after showStartAd has
                        // run is dropped.
                        handler.removeMessages(CHECK_VERSION_TIMEOUT);
                        if (checkUpdateTimeout) return;
                        try {
                            StartUpLog.d("innerCheckVersion onNext");
                            UpdateInfoBean res = new Gson().fromJson(t.toString(), new TypeToken<UpdateInfoBean>() {
                            }.getType());
                            //解析数据没问题的时候进行以下操作  保护性代码
                            if (res != null && res.getData() != null && !TextUtils.isEmpty(res.getData().getDownload_android())) {
                                // Reached only when the answer has data with an Android download
                                // URL; anything else counts as no update.
                                UpdateInfoBean.DataBean data = res.getData();
                                int ifOld = data.getAndroid_need_update();
                                // android_need_update 1 shows the dialog, and
                                // android_update_is_force 1 makes that dialog forced. Any other
                                // value means no update or an optional update, respectively.
                                if (ifOld == 1) {
                                    final boolean isAutoDissmiss = data.getAndroid_update_is_force() == 1;
                                    //显示弹框（不一定是强制升级的）
                                    showUpgradeDialog(true, isAutoDissmiss, data.getDownload_android(), data.getAndroid_update_message(), data.getAndroid_update_version());
                                } else {
                                    showStartAd();
                                }
                            } else {
                                showStartAd();
                            }
                            SaveLog.runDelay("HomeActivity innerCheckVersion 1062");
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                            // A parsing error continues the launch rather than leaving the user on
                            // the splash screen.
                            showStartAd();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        StartUpLog.d("innerCheckVersion onError");
                        showStartAd();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Reset after subscribing, so a showStartAd from an earlier path does not block this
        // answer. The five-second message then serves as the fallback if no answer arrives.
        checkUpdateTimeout = false;
        handler.sendEmptyMessageDelayed(CHECK_VERSION_TIMEOUT, WAITTIME);
    }

    /* 加载二级导航数据，超时后直接进入检查版本流程 */
    public void getSecondNav(boolean isNormalStart) {
        // Loads second-level navigation from jsonObject and then continues: to checkVersion when
        // isNormalStart is true, and to decideLauncher when it is false. Success, failure and a
        // synchronous exception all take that same exit. If no callback removes GET_SECOND_TIMEOUT
        // first, it calls checkVersion after five seconds, whatever the value of isNormalStart.
        SaveLog.runDelay("HomeActivity getSecondNav 1098");
        StartUpLog.d("getSecondNav begin");
        loadSecondTimeStart = System.currentTimeMillis();
        try {
            serverRx.loadAllSecondNav(jsonObject, new ServerConfigRx.ConfigSecondNavCallBack() {
                @Override
                public void onAllReady(JSONObject object) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // Removing the timeout first keeps it from starting the version check a second
                    // time; the isCheckVersion guard covers any remaining overlap.
                    handler.removeMessages(GET_SECOND_TIMEOUT);
                    loadSecondTimeEnd = System.currentTimeMillis();
                    appendStr("加载二级导航耗时（ms）：" + (loadSecondTimeEnd - loadSecondTimeStart));
                    StartUpLog.d("getSecondNav onAllReady");
                    SaveLog.runDelay("HomeActivity getSecondNav 1116 isNormalStart=" + isNormalStart);
                    if (isNormalStart) {
                        checkVersion();
                    } else {
                        decideLauncher();
                    }
                }

                @Override
                public void onBaseReady(JSONObject object) {

                }

                @Override
                public void onFailed() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    handler.removeMessages(GET_SECOND_TIMEOUT);
                    loadSecondTimeEnd = System.currentTimeMillis();
                    appendStr("加载二级导航耗时（ms）：" + (loadSecondTimeEnd - loadSecondTimeStart));
                    StartUpLog.d("getSecondNav onFailed");
                    if (isNormalStart) {
                        checkVersion();
                    } else {
                        decideLauncher();
                    }
                }
            }, true);
        } catch (Exception e) {
            // A synchronous exception is handled like onFailed, unless the screen is already
            // closing.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            e.printStackTrace();
            handler.removeMessages(GET_SECOND_TIMEOUT);
            loadSecondTimeEnd = System.currentTimeMillis();
            appendStr("加载二级导航耗时（ms）：" + (loadSecondTimeEnd - loadSecondTimeStart));
            if (isNormalStart) {
                checkVersion();
            } else {
                decideLauncher();
            }
        }

        // Posted after the request starts, so a callback that ran synchronously cannot have
        // removed it. In that case finish() clears it, or it ends in a guarded checkVersion.
        handler.sendEmptyMessageDelayed(GET_SECOND_TIMEOUT, WAITTIME);
    }


    /**
     * Synchronized on the activity together with the fromAdClick overload, so callers from timers
     * and listeners run one at a time.
     */
    protected synchronized void decideLauncher() {
        decideLauncher(false);
    }

    /**
     * An empty or "1" need_guideimg turns on the guide check; any other value goes straight to the
     * home screen. With the check on: no guide images goes home; a first run (GUIDE_PAGE_TAG
     * unset) or a changed app version name opens the guide; anything else goes home. fromAdClick
     * is passed through, so returning from an ad target opens home and closes this screen at once.
     */
    protected synchronized void decideLauncher(boolean fromAdClick) {
        StartUpLog.d("decideLauncher begin");
        SaveLog.runDelay("HomeActivity decideLauncher 1164");
        String need_guideimg = getResources().getString(R.string.need_guideimg);
        if (TextUtils.isEmpty(need_guideimg) || "1".equals(need_guideimg)) {

        } else {
            if (fromAdClick){
                initHomeActivity(true);
            } else {
                initHomeActivity();
            }
            return;
        }
        // A missing APP_VERSION_NAME reads as empty, which differs from any non-empty version name
        // and so counts as changed.
        boolean versionChanged = !MMKV.defaultMMKV().getString("APP_VERSION_NAME", "").equals(MyUtils.getAppVersionName(this));
        boolean notFirstStart = MMKV.defaultMMKV().decodeBool("GUIDE_PAGE_TAG", false);
        //此处确认是否有引导图内容
        boolean lostImg = AppFactoryGlobalConfig.getAppServerConfigInfo(this, false).getGuide_img().size() == 0;
        if (lostImg) {
            StartUpLog.d("decideLauncher 进主页");
            if (fromAdClick) initHomeActivity(true);
            else initHomeActivity();
        } else if (!notFirstStart || versionChanged) {
            StartUpLog.d("decideLauncher 打开引导页面");
            initGuideActivity();
        } else {
            StartUpLog.d("decideLauncher 进主页");
            if (fromAdClick) initHomeActivity(true);
            else initHomeActivity();
        }
    }

    /**
     * Returns true when there is no stored list or when comparing throws. Otherwise it returns the
     * negation of GuideActivity.compareGuideImage for the stored and current lists.
     */
    protected boolean compareGuideImageIsNew() {
        if (TextUtils.isEmpty(oldGuidImages)) {
            return true;
        }
        try {
            String gils = AppFactoryGlobalConfig.getAppServerConfigInfo(this, false).getGuide_img_json().toString();
            boolean result = GuideActivity.compareGuideImage(oldGuidImages, gils);
            return !result;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Starts the guide screen, closes this one and sets a fade transition for the switch.
     */
    protected void initGuideActivity() {
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        this.startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.anim_fade_in_2, R.anim.anim_fade_out_2);
    }

    /**
     * 必须的权限
     *
     * @return 所需要的权限列表
     */

    @Override
    public String[] getMustPermissions() {
        // Returns an empty array: this activity declares no must-have permissions.
        return new String[0];
    }

    /**
     * 请求所有权限
     *
     * @return 所需要的权限列表
     */
    @Override
    public String[] getNormalPermissions() {
        return PermissionUtil.INSTANCE.getSplashNormalPermissions();
    }

    @Override
    public void someOnePermissionDenied() {
        // Waits 500 ms before killing the process, and skips the kill if the screen has already
        // started closing.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    killP();
                }
            }
        }, 500L);
    }

    protected String getAudioFilePath(String info_title) {
        //SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File audioFileDir = Environment.getExternalStorageDirectory();//获取根目录
            String mAudioPath = audioFileDir.getPath() + "/advertAudio/" + info_title;
            File mAudioFile = new File(mAudioPath);
            if (mAudioFile.exists() && mAudioPath.endsWith(".mp3")) {
                return "file:///" + mAudioPath;
            }
        }
        return "";
    }

    /**
     * Request code 1002 returns from the authentication screen and 1001 from a start-ad target.
     * Any code without its own case reloads second-level navigation with isNormalStart false,
     * which ends in decideLauncher.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                // After successful authentication the launch resumes at afterJudge, skipping the
                // auth check, after a 1.5 second delay. A failed check shows a notice and exits
                // after the same delay, unless the screen has already closed.
                if (resultCode == RESULT_OK) {
                    splash_imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && !isDestroyed()) {
                                afterJudge();
                            }
                        }
                    }, 1500);
                } else {
                    ToastUtil.show(HomeActivity.this, "未完成验证，无法使用APP,即将自动退出");
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && !isDestroyed()) {
                                System.exit(0);
                            }
                        }
                    }, 1500);
                }
                break;
            case 1001:
                // Coming back from an ad target runs the launcher decision with immediate finish.
                decideLauncher(true);
                break;
            case 12:
                // On success, code 12 hides sysLockView when it exists and restarts from
                // directInto; any other result kills the process.
                if (resultCode == RESULT_OK) {
                    if (sysLockView != null) {
                        sysLockView.setVisibility(View.GONE);
                    }
                    directInto();
                } else {
                    killP();
                }
                break;
            default:
                getSecondNav(false);
                break;
        }
    }

    //进入首页
    protected void initHomeActivity() {
        initHomeActivity(false);
    }

    /**
     * Opens the home screen with fromAPP set to true. After an ad click this screen closes at
     * once; otherwise it closes 500 ms later, unless it has already started closing.
     */
    protected void initHomeActivity(boolean fromAdClick) {
        Log.e("SXCACACA", "initHomeActivity");
        SaveLog.runDelay("HomeActivity initHomeActivity 1505 fromAdClick=" + fromAdClick);
        Intent intent = new Intent(HomeActivity.this, AppHome21Style.class);
        intent.putExtra("fromAPP", true);
        this.startActivity(intent);
        if (fromAdClick) {
            finish();
        } else {
            splash_imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        finish();
                    }
                }
            }, 500);
        }
    }


    /**
     * Kept as a field so onDestroy can remove the same observer instance that onCreate registered.
     */
    private Observer loadFinishObserver = null;

    /**
     * Appends the total time and saves the timing log under STARTLOG before super.onDestroy(). It
     * then stops observing FINISH_MODE, clears both timeouts, cancels the ad timeout and releases
     * the ad audio.
     */
    @Override
    public void onDestroy() {
        endTime = System.currentTimeMillis();
        appendStr("总共页面停留时长（ms）:" + (endTime - startTime));
        Log.e("HomeActivity", timeStr.toString());
        MMKV.defaultMMKV().putString("STARTLOG", timeStr.toString());
        super.onDestroy();
        LiveEventBus
                .get("FINISH_MODE", String.class)
                .removeObserver(loadFinishObserver);
        handler.removeMessages(CHECK_VERSION_TIMEOUT);
        handler.removeMessages(GET_SECOND_TIMEOUT);
        if (mAdTimeOutDisposable != null && !mAdTimeOutDisposable.isDisposed()) {
            mAdTimeOutDisposable.dispose();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    private View sysLockView;

    /**
     * Resumes ad audio paused in onPause. isJumpMofun is set only by startAdWeb before it opens
     * the SDK screen, so coming back from there runs the launcher decision; the flag is not
     * cleared here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        if (isJumpMofun) {
            decideLauncher();

        }
    }

    /**
     * Pauses ad audio and mutes the video without stopping it; onStop releases the video.
     */
    @Override
    protected void onPause() {
        SaveLog.runDelay("闪屏页 onPause");
        super.onPause();
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        if (videoView != null) {
            videoView.setMute(true);
        }
    }

    /**
     * Every resource lookup in this activity, including the flags read in onCreate and
     * decideLauncher, goes through AndroidDisplayScaleUtils.disabledDisplayDpiChange.
     */
    @Override
    public Resources getResources() {
        return AndroidDisplayScaleUtils.disabledDisplayDpiChange(super.getResources());
    }

    /**
     * Glide listener for the start ad image. When the image arrives in time, it hides the splash
     * image, starts ad audio, reports the impression and runs a skip countdown; the countdown's
     * end or a tap on it leads to decideLauncher, while a tap on the ad opens its target. A load
     * failure before the timeout goes straight to decideLauncher.
     */
    class AdImgLoadComplete implements RequestListener<Drawable> {
        private int count = 0;
        /**
         * Set only by the five-argument constructor. It shadows the activity's startAdItem, so the
         * listeners below read this field.
         */
        StartAdItem startAdItem;

        /**
         * Sent as the tag extra to StartAdInfoActivity.
         */
        int tag = 2;

        private String url;

        private String advertAudio;

        /**
         * Passed to AfpStaticsUtils.clickStatics when the ad is clicked.
         */
        IAdResultItem afpAdvResult;

        /**
         * count is the ad duration in seconds; onResourceReady converts it to milliseconds.
         */
        AdImgLoadComplete(int count, String url, String advertAudio, IAdResultItem afpAdvResult) {
            this.count = count;
            this.url = url;
            this.advertAudio = advertAudio;
            this.afpAdvResult = afpAdvResult;
        }

        AdImgLoadComplete(int count, String url, String advertAudio, StartAdItem startAdItem, IAdResultItem afpAdvResult) {
            this.count = count;
            this.url = url;
            this.advertAudio = advertAudio;
            this.afpAdvResult = afpAdvResult;
            this.startAdItem = startAdItem;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (!isFinishing() && !isDestroyed()) {
                // The ad timeout is cancelled first. If it had already fired, isAdTimeOut is true
                // and the image is dropped; returning true tells Glide the result was handled, so
                // the image is not set into the target.
                if (mAdTimeOutDisposable != null && !mAdTimeOutDisposable.isDisposed()) {
                    mAdTimeOutDisposable.dispose();
                }
                if (isAdTimeOut.get()) {
                    return true;
                }
                splash_imageView.setVisibility(View.GONE);
                StartUpLog.d("AdImgLoadComplete onComplete 广告图片加载成功");
                if (isAudioPrepared) {
                    musicPlayer.start();
                }
                try {
                    // The countdown color comes from server config; an unparsable value is logged
                    // and the view keeps its color.
                    startAdCountDownView.setColor(Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(HomeActivity.this, false).getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startAdCountDownView.setVisibility(View.VISIBLE);
                // When the countdown runs out, the audio is released and the launch continues.
                startAdCountDownView.setListener(new StartAdCountDownView.AdCountDownListener() {
                    @Override
                    public void onFinish() {
                        StartUpLog.d("AdImgLoadComplete onComplete CountDown onFinish 广告计时结束");
                        if (musicPlayer != null) musicPlayer.release();
                        decideLauncher();
                    }
                });
                // The skip tap stops the countdown, reports the skip, pauses audio only when the
                // player state is 4, and continues the launch.
                startAdCountDownView.setOnClickListener((view) -> {
                    ClickUtils.delayClickable(view);
                    startAdCountDownView.cancel();
                    {
                        TXReportManager.getInstance().app_jhapp_applnch_ad_intrct((imageIndex + 1) + "", startAdItem.getNavigate_title(), startAdItem.getClick_type() + "", startAdItem.getUrl(), "跳过");
                        Log.w("sdsdsds=====", (imageIndex + 1) + "===" + startAdItem.getNavigate_title() + "===" + startAdItem.getClick_type() + "====" + startAdItem.getUrl());
                    }
                    if (musicPlayer != null && musicPlayer.getState() == 4) {
                        musicPlayer.pause();
                    }
                    decideLauncher();
                });

                // Impression reporting depends on click_type: 3 reports the navigation title, 2
                // the article title and 1 a fixed ad label; 0 or less reports nothing. The
                // position sent is imageIndex plus one.
                if (startAdItem != null && startAdItem.getClick_type() > 0) {
                    if (startAdItem.getClick_type() == 3) {

                        TXReportManager.getInstance().app_jhapp_applnch_ad_imp((imageIndex + 1) + "", startAdItem.getNavigate_title(), startAdItem.getClick_type() + "", startAdItem.getUrl());
                        Log.w("sdsdsds=====", (imageIndex + 1) + "===" + startAdItem.getNavigate_title() + "===" + startAdItem.getClick_type() + "====" + startAdItem.getUrl());
                    } else if (startAdItem.getClick_type() == 2) {

                        TXReportManager.getInstance().app_jhapp_applnch_ad_imp((imageIndex + 1) + "", startAdItem.getArticle_title(), startAdItem.getClick_type() + "", startAdItem.getUrl());
                        Log.w("sdsdsds=====", (imageIndex + 1) + "===" + startAdItem.getArticle_title() + "===" + startAdItem.getClick_type() + "====" + startAdItem.getUrl());
                    } else if (startAdItem.getClick_type() == 1) {

                        TXReportManager.getInstance().app_jhapp_applnch_ad_imp((imageIndex + 1) + "", "广告", startAdItem.getClick_type() + "", startAdItem.getUrl());
                        Log.w("sdsdsds=====", (imageIndex + 1) + "===" + "广告" + "===" + startAdItem.getClick_type() + "====" + startAdItem.getUrl());
                    }
                }
                // Tapping the ad stops the countdown and the audio, then opens the target by
                // click_type: 3 opens a channel built from the navigation fields, 2 opens an
                // article, and 1 opens the ad URL through startAdWeb. With no item, or a
                // click_type of 0 or less, startAdWeb handles the URL. The channel and article
                // openers receive request code 1001, matching the case in onActivityResult.
                adImageView.setOnClickListener((view) -> {
                    ClickUtils.delayClickable(view);
                    startAdCountDownView.cancel();
                    if (musicPlayer != null) musicPlayer.release();
                    if (startAdItem != null && startAdItem.getClick_type() > 0) {
                        if (startAdItem.getClick_type() == 3) {
                            // 导航栏
                            Navigate navigate = new Navigate();
                            // 频道分类
                            navigate.setCategory(String.valueOf(startAdItem.getNavigate_category()));
                            // 频道id
                            navigate.setId(String.valueOf(startAdItem.getNavigate_id()));
                            // 频道名
                            navigate.setName(startAdItem.getNavigate_title());

                            CatalogItem ci = new CatalogItem();
                            ci.setCatalog_type(String.valueOf(startAdItem.getNavigate_category()));
                            TXReportManager.getInstance().app_jhapp_applnch_ad_intrct((imageIndex + 1) + "", startAdItem.getNavigate_title(), startAdItem.getClick_type() + "", startAdItem.getUrl(), "点击");
                            ComponentClickUtils.openNavigateV2(navigate, HomeActivity.this, 1001, ci, false, startAdItem.getNavigate_title());

                            AfpStaticsUtils.clickStatics(afpAdvResult);
                        } else if (startAdItem.getClick_type() == 2) {
                            // 文章
                            ArticleItem article = new ArticleItem();
                            article.setType(startAdItem.getArticle_type());
                            article.setTitle(startAdItem.getArticle_title());
                            article.setUrl(startAdItem.getUrl());
                            article.setId(startAdItem.getArticle_id());
                            CatalogItem catalogItem = new CatalogItem();
                            NewsItemClickUtils.OpenItemNewsHandleV2(HomeActivity.this, 1001, startAdItem.getArticle_type(), article, catalogItem);

                            TXReportManager.getInstance().app_jhapp_applnch_ad_intrct((imageIndex + 1) + "", article.getTitle(), startAdItem.getClick_type() + "", startAdItem.getUrl(), "点击");
                            AfpStaticsUtils.clickStatics(afpAdvResult);
                        } else if (startAdItem.getClick_type() == 1) {
                            TXReportManager.getInstance().app_jhapp_applnch_ad_intrct((imageIndex + 1) + "", "广告", startAdItem.getClick_type() + "", startAdItem.getUrl(), "点击");
                            startAdWeb();
                        }
                        return;
                    }
                    startAdWeb();
                });
                // Example: count 5 gives 5000 ms, and count 0 gives 1000 ms, so an unset duration
                // still runs a one-second countdown.
                count = count != 0 ? count * 1000 : 1000;
                startAdCountDownView.setCountDownTime(count);
                StartUpLog.d("AdImgLoadComplete onComplete 开始广告计广告倒计时");
                startAdCountDownView.start();
            }
            return false;
        }

        /**
         * Does nothing for an empty URL. A URL that SDKNewsItemJump.isMoreFunSDK recognizes opens
         * through that SDK and sets isJumpMofun, so onResume continues the launch on return. Any
         * other URL opens in StartAdInfoActivity with request code 1001 and hides the countdown.
         */
        public void startAdWeb() {
            if (!TextUtils.isEmpty(url)) {

                if (SDKNewsItemJump.isMoreFunSDK(url)) {
                    isJumpMofun = true;
                    SDKNewsItemJump.jumpMoFunSDK(HomeActivity.this, url);
                } else {
                    // 文章
                    ArticleItem article = new ArticleItem();
                    article.setType(100861);
                    article.setContent("95599");
                    article.setLinkNews(false);
                    article.setTitle(getResources().getString(R.string.adtitile));
                    article.setUrl(url);
                    CatalogItem catalogItem = new CatalogItem();
                    catalogItem.setCatname(getResources().getString(R.string.adtitile));
                    Intent intent = new Intent(HomeActivity.this, StartAdInfoActivity.class);
                    intent.putExtra("data", article);
                    intent.putExtra("catalog", catalogItem);
                    intent.putExtra("url", url);
                    intent.putExtra("tag", tag);
                    intent.putExtra("title", "");
                    intent.putExtra("share", true);
                    intent.putExtra("newsType", "100861");
                    startActivityForResult(intent, 1001);
                    startAdCountDownView.setVisibility(View.GONE);

                    AfpStaticsUtils.clickStatics(afpAdvResult);
                }
            }
        }

        /**
         * Failures after isAdTimeOut is set are ignored. Earlier failures cancel the ad timeout
         * and continue the launch. Returning false leaves Glide's error handling for the target in
         * place.
         */
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (!isFinishing() && !isDestroyed() && !isAdTimeOut.get()) {
                if (mAdTimeOutDisposable != null && !mAdTimeOutDisposable.isDisposed()) {
                    mAdTimeOutDisposable.dispose();
                }
                StartUpLog.d("AdImgLoadComplete onLoadFailed 广告图片加载失败");
                decideLauncher();
            }
            return false;
        }

    }

    /**
     * Set when an ad URL opens the SDK screen; onResume checks it.
     */
    boolean isJumpMofun = false;

    /**
     * Sets saturation to 0 in a color matrix and applies it as the paint of a hardware layer on
     * the decor view, so everything in the window renders in greyscale.
     */
    protected void useMoAi() {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Layout inflated in onCreate. It must provide the splash views that afterCreateView looks up.
     */
    public int getLayoutResID() {
        return R.layout.activity_splash_4jinan;
    }

}
