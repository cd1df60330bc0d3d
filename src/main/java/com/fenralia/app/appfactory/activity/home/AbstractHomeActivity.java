/*
 * Base activity for the home screen, shared by concrete home activities that supply init().
 * onCreate runs showView() once, which calls init() and, 3 s later, delayCall(); delayCall copies
 * server display switches into GlobalSwitch, registers the home-button, network and update
 * receivers, starts statistics and may prompt for notification permission. EventBus subscriptions
 * keep login-dependent caches in step, store location fixes, show the version-preview popup and
 * close or exit the app. The back key first leaves video full screen, then needs two presses
 * within 2 s to exit. exitAPP() reports session length and may end the process, and onDestroy()
 * unregisters the receivers and the EventBus subscription.
 */
package com.fenralia.app.appfactory.activity.home;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.SharedPreferencesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ProcessUtils;
import com.torvarex.audioserver.MusicEntity;
import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.appfactory.dialog.DialogUtils;
import com.fenralia.app.appfactory.model.UpdateInfoBean;
import com.fenralia.app.appfactory.utils.BaYiTUtils;
import com.fenralia.app.appfactory.utils.ExitApp;
import com.fenralia.app.appfactory.utils.UpdateConfigs;
import com.fenralia.app.appfactory.utils.UserAgreementUtils;
import com.fenralia.app.appointment.AppointmentEvent;
import com.fenralia.app.appointment.AppointmentManager;
import com.fenralia.app.assembly.broadcast.NetStatusBroadcast;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.cloud.ijkplayersdk.video.MultiUtils;
import com.fenralia.app.cloud.qrcodescan.VersionPreEvent;
import com.fenralia.app.collection.CollectEvent;
import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.model.OnVideoPause;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.eventbus.mdoel.WeatherRefreshEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.IInteractTrigger;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.broadcast.AudioBackgroundBroad;
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt;
import com.fenralia.app.newsmodule.fragment.ugc.publish.LiveAvPublishActivity;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.utils.FacadeInvoker;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NotifyEvent;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.broadcast.GeneralBroadcast;
import com.fenralia.app.reslib.broadcast.HomeBtnReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.GlobalSwitch;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.StatisticUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.tencent.mmkv.MMKV;
import com.utils.ActivityGroupUtils;
import com.utils.BeiDouLocationManager;
import com.utils.SaveLog;
import com.utils.ToastUtil;
import com.utils.VersionPrePopWin;
import com.utils.exit.CloseApp;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.VolumeUpEvent;
import com.lanmelor.controler.AttentionEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class AbstractHomeActivity extends SlidingFragmentActivity4ChangeTheme implements GeneralBroadcast.BroadcastReciveHandle
        , NetStatusBroadcast.NetStatusHandle, IInteractTrigger , InteractDataIView {

    Dialog dialog;
    AudioBackgroundBroad audioActionBroad;
    /**
     * Press-twice-to-exit state: set by the first back press in exitBy2Click() and cleared by a
     * timer 2000 ms later, so a second press only exits while it is still true.
     */
    private boolean isExit;
    protected HomeBtnReciver homeBtnReciver;
    NetStatusBroadcast netStatusBroadcast;
    protected GeneralBroadcast broadcast;
    /**
     * Formatted start time from TXReportManager, passed back to it in exitAPP() as the session
     * start.
     */
    private String launchTime = "";
    /**
     * Millisecond start time set in onCreate; exitAPP(), onResume() and onDestroy() subtract it
     * from the current time to report elapsed seconds.
     */
    private Long launchTimeLong = 0l;
    /**
     * Default launch-type label; checkThirdParty() overwrites it on every create and new intent.
     */
    private String launchType = "主动启动";

    /**
     * Created lazily on the first MusicEntity event that carries an id, then reused for later
     * events.
     */
    protected ReadStatusInvoker readStatusInvoker;
    private Utility utility;
    /**
     * Listens on the local update action registered in initUpdateReciver(); each broadcast builds
     * a fresh UpdateConfigs and calls updateInfoAfter on this activity. It is unregistered in
     * onDestroy().
     */
    BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("test", "update brodcast onReceive:l?");
            UpdateConfigs utility = new UpdateConfigs(AbstractHomeActivity.this);
            utility.updateInfoAfter(AbstractHomeActivity.this);
        }
    };

    static {
        // Runs once when the class loads, so the float button group has its click handler class
        // set before onCreate of any home activity.
        FloatButtonGroup.ComponentClickClass = ComponentClickUtils.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SaveLog.runDelay("AbstractHomeActivity  151");
        super.onCreate(savedInstanceState);
        SaveLog.runDelay("AbstractHomeActivity  153");
        // useMoAi() is called only when the server config's is_grey equals 1, and before
        // showView() builds the screen.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).is_grey == 1) {
            useMoAi();
        }
        SaveLog.runDelay("AbstractHomeActivity  157");
        // showView() is guarded by flag, so init() and the delayed setup run only once per
        // instance even if it is called again.
        showView();
        SaveLog.runDelay("AbstractHomeActivity  158");
        // Records whether this launch came from a push extra pair or a normal start and reports
        // it.
        checkThirdParty(this.getIntent());
        SaveLog.runDelay("AbstractHomeActivity  160");
        this.launchTime = TXReportManager.getInstance().getCurrentTime();
        SaveLog.runDelay("AbstractHomeActivity  163");
        this.launchTimeLong = System.currentTimeMillis();
        SaveLog.runDelay("AbstractHomeActivity  165");
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SaveLog.runDelay("AbstractHomeActivity  169");
        // Syncs login-dependent data once at startup; the handler reads the user from storage and
        // never uses its argument, so null is accepted.
        onLoginEvent(null);
        SaveLog.runDelay("AbstractHomeActivity  171");
        initEasyFloat();
        SaveLog.runDelay("AbstractHomeActivity  173");
    }

    private void initEasyFloat() {
        // The preview float is created only when SignInterceptor.version_id is set. It is placed
        // at screen width minus dimen60 and half the screen height; for a 1080x2340 screen and a
        // 180 px dimension that is (900, 1170). The tag names the float for later lookup.
        if (SignInterceptor.version_id != null) {
            EasyFloat.with(this)
                    .setTag("VERSION_PRE_TAG")
                    .setShowPattern(ShowPattern.FOREGROUND)
                    .setLocation(Utility.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.dimen60),
                            Utility.getScreenHeight(this) / 2)
                    .setLayout(R.layout.layout_version_pre)
                    .registerCallbacks(new OnFloatCallbacks() {
                        @Override
                        public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                            // Tapping the float opens the version-preview popup at the bottom of
                            // mRootView with setGoInPre(false); the other callbacks are left
                            // empty.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    VersionPrePopWin versionPrePopWin = new VersionPrePopWin(AbstractHomeActivity.this);
                                    versionPrePopWin.setGoInPre(false);
                                    versionPrePopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                                }
                            });
                        }

                        @Override
                        public void show(@NonNull View view) {
                        }

                        @Override
                        public void hide(@NonNull View view) {
                        }

                        @Override
                        public void dismiss() {
                        }

                        @Override
                        public void touchEvent(@NonNull View view, @NonNull MotionEvent motionEvent) {
                        }

                        @Override
                        public void drag(@NonNull View view, @NonNull MotionEvent motionEvent) {
                        }

                        @Override
                        public void dragEnd(@NonNull View view) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Subclasses build their screen here; showView() calls it once before scheduling delayCall().
     */
    abstract void init();

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLocation(BDLocation location) {
        // Only fixes whose location type code is 61 or 161 replace the global location; any other
        // type leaves the previous value in place.
        if (location.getLocType() == 61 || location.getLocType() == 161) {
            AppFactoryGlobalConfig.location = location;
        }

    }

    /**
     * 关闭app
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void closeApp(CloseApp app) {
        // Runs on a background thread. Music is stopped and the subscription removed first, so no
        // further events reach this activity while it tears down.
        stopMusic();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        finish();
        ActivityGroupUtils.finishAllActivity();
        // The process is ended only when BaYiTUtils holds an empty JSON string; otherwise the
        // activities are finished and the process keeps running. Unlike exitAPP(), this path runs
        // at once, with no 100 ms delay.
        if (TextUtils.isEmpty(BaYiTUtils.getInstance().getJsonStr())) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    task.finishAndRemoveTask();
                }
            }
            activityManager.killBackgroundProcesses(getPackageName());
            System.exit(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitApp(ExitApp app) {
        // Any exception from exitAPP() is ignored so the event bus delivery is not disturbed.
        try {
            exitAPP();
        } catch (Exception e) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // When logged in, the collection and appointment lists are also fetched, then
        // AttentionEvent is posted. When logged out, the four caches are cleared and reset events
        // are posted (false flags and a zero count) so subscribers drop user-specific state.
        if (userInfo.isLogin()) {//登陆成功后 拉取关注列表和点赞列表
            Log.w("FOLLOW_KIT", "access_token => ***");
            FollowKit.INSTANCE.getMyAttentionList(this);
            SupportKit.INSTANCE.getPraiseList(this);
            CollectionManager.INSTANCE.getMyCollection(this);
            AppointmentManager.INSTANCE.getMyAppointment(this);
            EventBus.getDefault().post(new AttentionEvent());
        } else {
            CollectionManager.INSTANCE.reset();
            AppointmentManager.INSTANCE.reset();
            SupportKit.INSTANCE.release();
            FollowKit.INSTANCE.release();
            EventBus.getDefault().post(new AttentionEvent());
            EventBus.getDefault().post(new CollectEvent(false));
            EventBus.getDefault().post(new NotifyEvent(0));
            EventBus.getDefault().post(new AppointmentEvent(false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionPreEvent(final VersionPreEvent event) {
        // The popup opens 800 ms after the event, anchored to the bottom of mRootView, with the
        // event's JSON.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                VersionPrePopWin versionPrePopWin = new VersionPrePopWin(AbstractHomeActivity.this);
                versionPrePopWin.setJson(event.getJson());
                versionPrePopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            }
        }, 800);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEntity(MusicEntity entity) {
        // The jump target is split on "/" and the second segment is used as the id; for "news/123"
        // that is "123". A target with no "/" gives one segment, so nothing is fetched or counted.
        String tiaozhuan = entity.getOtherExt().toString();

        String[] sw = tiaozhuan.split("/");
        if (sw.length > 1) {

            FacadeInvoker.getFacadeData(this, sw[1]);
            if (readStatusInvoker == null) {
                readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
                    @Override
                    public void fault(Object object) {

                    }

                    @Override
                    public void success(ReadDataReciver techRead) {

                    }

                });
            }
            // Records a read for the same id. The callback ignores both success and failure, so
            // the result does not affect the screen.
            readStatusInvoker.readStatistics(sw[1], 1, 11);
        }
    }

    private void checkUserAgreementRead() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // The privacy check is only made for logged-in users; for guests nothing is requested.
        if (userInfo.isLogin()) {
            DataInvokeUtil.getLanmeLorApi().getPrivacyPolicy()
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(JSONObject json) {
                            Log.w(TAG, "checkUserAgreementRead success");
                            // Any response whose state is not true is ignored. Missing privacy
                            // text or expiry time ends the check with a log message and no dialog.
                            if (json.optBoolean("state")) {
                                try {
                                    JSONObject dataJsonObj = json.optJSONObject("data");
                                    if (dataJsonObj != null) {
                                        JSONObject metaJsonObj = dataJsonObj.optJSONObject("meta");
                                        String privacy = metaJsonObj.optString("privacy");
                                        String extime = metaJsonObj.optString("extime");
                                        if (TextUtils.isEmpty(privacy) || TextUtils.isEmpty(extime)) {
                                            Log.e(TAG, "checkUserAgreementRead success but privacy or privacy is null");
                                            return;
                                        }

                                        //已同意时间
                                        String agrtime = "" + UserAgreementUtils.getInstance(getApplication()).getAgreeTime();
                                        // Agreement, expiry and current times are all compared as
                                        // strings in this yyyy-MM-dd HH:mm:ss form by
                                        // UserAgreementUtils.compareDate.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        if (!TextUtils.isEmpty(agrtime)) {
                                            try {
                                                agrtime = sdf.format(UserAgreementUtils.getInstance(getApplication()).getAgreeTime());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        //现在时间
                                        String nowtime = sdf.format(new Date());

                                        Log.w(TAG, "checkUserAgreementRead success extime:: " + extime + "  nowTime:: " + nowtime + "  agreeTime:: " + agrtime);
                                        //接口时间大于用户同意时间,现在时间大于接口时间才弹框提醒
                                        if (UserAgreementUtils.compareDate(agrtime, extime) < 0 && UserAgreementUtils.compareDate(extime, nowtime) < 0) {
                                            // The new privacy text is saved before the dialog is
                                            // shown.
                                            UserAgreementUtils.getInstance(getApplication()).saveData(privacy);
                                            DialogUtils.showUserAgreementDialog(AbstractHomeActivity.this, privacy);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.e(TAG, "checkUserAgreementRead onError " + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    void delayCall() {
        // Each numeric server flag becomes true only when it is above zero; for example
        // show_hit_count 0 hides hit counts and 1 shows them.
        GlobalSwitch.allowShowHitCount = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getShow_hit_count() > 0;
        GlobalSwitch.allowShowInteractionCount = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getShow_interaction_count() > 0;
        GlobalSwitch.allowShowPublishDate = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getShow_publish_date() > 0;
        GlobalSwitch.allowShowSource = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getShow_source() > 0;
        GlobalSwitch.allowShowComment = AppFactoryGlobalConfig.getAppServerConfigInfo(this).isAllowShowComment();
        // These registrations run 3 s after showView(), not in onCreate, so they happen after the
        // first screen is built.
        initHomeBtnBroadCast();
        initNetStatusBroad();

        initStatistic();

        ProcessUtils.isMainProcess();
        initUpdateReciver();
        AppHomeExtKt.lazyInit(this);

        // If notifications are disabled, the prompt comes a further 4000 ms later, about 7 s after
        // showView(); showOpenPushDialog() then applies its own once-per-interval rule.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOpenPushDialog();
                }
            }, 4000);

        }

    }

    /**
     * Registers mUpdateReceiver with LocalBroadcastManager, so only broadcasts sent inside this
     * process through that manager reach it.
     */
    final void initUpdateReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenralia.app.chinalmcloud.updateapps");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, filter);
    }

    private void checkVersion() {
        // The activity state is checked before the request and again in each callback, since the
        // response can arrive after the activity has finished.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The request runs on the IO scheduler and results arrive on the main thread, where the
        // dialog can be shown.
        DataInvokeUtil.getLanmeLorApi().getUpdateVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        try {
                            Log.w("APPTAG", "AbstractHomeActivity-checkVersion() 检测更新--onNext");
                            //解析数据 到实体类
                            Gson gson = new Gson();
                            // The whole response is parsed into UpdateInfoBean; a dialog appears
                            // only when data exists and android_need_update equals 1.
                            UpdateInfoBean bean = gson.fromJson(jsonObject.toString(), new TypeToken<UpdateInfoBean>() {
                            }.getType());
                            if (bean != null && bean.getData() != null) {
                                UpdateInfoBean.DataBean data = bean.getData();
                                if (data.getAndroid_need_update() == 1) {
                                    // Only the value 1 makes the update forced; any other value
                                    // gives the optional update dialog.
                                    boolean forceUpdate = data.getAndroid_update_is_force() == 1;
                                    showUpgradeDialog(true, forceUpdate, data.getDownload_android(), data.getAndroid_update_message(), data.getAndroid_update_version());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        Log.w("APPTAG", "AbstractHomeActivity-checkVersion() 检测更新--onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showUpgradeDialog(boolean showDes, boolean forceUpdate, String url, String des, String versionCode) {
        UpdateConfigs utility = new UpdateConfigs(this);
        // A forced update goes to UpdateConfigs.forceUpdate. Otherwise the optional dialog's
        // continue callback is empty, so choosing to continue changes nothing here.
        if (forceUpdate) {
            //强制更新
            utility.forceUpdate(this, url, des, versionCode);
        } else {
            //不是强制更新
            utility.updateInfo(this, new UpdateConfigs.OnContinueListener() {
                @Override
                public void onContinue() {

                }

            }, url, des, versionCode);
        }
    }


    protected final void initStatistic() {
        // Reports the app start and the first-open statistic with the application context, so they
        // do not hold this activity.
        StatisticUtil.callStartStatistic(getApplicationContext());
        StatisticUtil.callFirstOpenStatistic(getApplicationContext());
    }


    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is a system broadcast, so this receiver is registered on the
     * Context, not locally; onDestroy() unregisters it and sets the field to null.
     */
    void initHomeBtnBroadCast() {
        homeBtnReciver = new HomeBtnReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeBtnReciver, intentFilter);
    }


    /**
     * This method is final; subclasses change key handling through interceptOnKeyDown(), which
     * runs first and can consume any key before the rules below.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if (interceptOnKeyDown(keyCode, event)) {
            return true;
        }

        // Volume-up is posted for listeners but not consumed; it still reaches the superclass
        // below.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            EventBus.getDefault().post(new VolumeUpEvent());
        }
        // The back key is handled here only while isHigh is false; otherwise it falls through to
        // the superclass.
        if (!isHigh) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only direct children of the decor view are checked. The first one tagged with a
                // player under R.id.player_container_id has its full screen toggled, and the back
                // press ends there.
                View contentView = getWindow().getDecorView();
                if (contentView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) contentView;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = viewGroup.getChildAt(i);
                        final Object tag = childView.getTag(R.id.player_container_id);
                        if (tag != null) {
                            final XPlayer videPlayer = (XPlayer) tag;
                            videPlayer.getController().toggleFullScreen();
                            return false;
                        }
                    }
                }
                // If no tagged player is found, the two-press exit logic runs. Returning false
                // without calling super skips the base class handling for this back press.
                exitBy2Click();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);

    }


    /**
     * Blocks repeat handling for 1000 ms after a leave-full-screen broadcast, so one back press
     * does not both leave full screen and start the exit prompt.
     */
    boolean isOutFull = false;

    protected final void exitBy2Click() {
        if (isOutFull) return;
        // While MultiUtils reports full screen, back only broadcasts leave-full-screen and ends;
        // the exit prompt is not shown.
        if (MultiUtils.isFull) {
            isOutFull = true;
            sendOutFull();
            final Timer outFullTimer = new Timer();
            outFullTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isOutFull = false;
                    outFullTimer.cancel();
                }
            }, 1000);
            return;
        }
        // When the launching intent has HOME_ARGS_FROM_BENXI set, back just finishes this activity
        // without the prompt or process shutdown.
        if (this.getIntent().getBooleanExtra("HOME_ARGS_FROM_BENXI", false)) {
            this.finish();
            return;
        } else if (!isExit) {

            this.isExit = true;
            ToastUtil.showToastCenter(this, R.string.exit_app);

            // The timer thread clears isExit after 2000 ms and cancels itself. A first press at 0
            // ms and a second at 1500 ms exit; a second press at 2500 ms shows the toast again.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 2000);
        } else {
            exitAPP();
        }

    }


    public void exitAPP() {
        try {
            // Session length is reported in whole seconds by integer division; 125,400 ms becomes
            // "125".
            Long launchTimeLongEnd = System.currentTimeMillis();
            Long releaseTime = launchTimeLongEnd - launchTimeLong;
            //接第三方统计   直接退出app
            TXReportManager.getInstance().app_jhapp_appexit(launchTime, TXReportManager.getInstance().getCurrentTime(), String.valueOf(releaseTime / 1000).toString());
            stopMusic();
            finish();
            // The same empty-JSON condition as closeApp() decides whether the process ends. When
            // it does, the shutdown waits 100 ms on a timer thread after finish(); when it does
            // not, only this activity finishes.
            if (TextUtils.isEmpty(BaYiTUtils.getInstance().getJsonStr())) {
                TimerTask task = new TimerTask() {
                    public void run() {
                        AnalysisUtils.killAppAnalysis(AbstractHomeActivity.this);
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                        if (tasks != null) {
                            // All of the app's tasks are finished and removed before background
                            // processes are killed and the VM exits with status 0.
                            for (ActivityManager.AppTask task : tasks) {
                                task.finishAndRemoveTask();
                            }
                        }
                        activityManager.killBackgroundProcesses(getPackageName());
                        System.exit(0);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 100);
            }
        } catch (final Exception e) {
        }

    }

    /**
     * 关闭音频
     */
    public void stopMusic() {
        try {
            // Errors from stopping the audio service are ignored so the exit paths that call this
            // continue.
            KillMusicUtils.stopAPS(this);
        } catch (Exception e) {
        }
    }


    /**
     * Sends a local broadcast with MultiUtils.outFullbord as its action; exitBy2Click() uses it to
     * ask a full-screen player to leave full screen.
     */
    protected final void sendOutFull() {
        Intent intent = new Intent();
        intent.setAction(MultiUtils.outFullbord);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected final void initXGPush() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // checkThirdParty() reads the new intent directly. setIntent() then makes later
        // getIntent() calls, such as the HOME_ARGS_FROM_BENXI check in exitBy2Click(), see it too.
        checkThirdParty(intent);
        setIntent(intent);
    }


    private void checkThirdParty(Intent intent) {
        String key = intent.getStringExtra("launchKey");
        String packageNme = intent.getStringExtra("launchPackageName");
        // Only when both launchKey and launchPackageName are non-empty is the launch counted as
        // push-triggered; otherwise the default label is reported. Each call sends one report.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(packageNme)) {
            this.launchType = "Push通知拉起";
            TXReportManager.getInstance().app_jhapp_applnch(launchType);
            Log.w("sdsds======", launchType);
        } else {
            this.launchType = "主动启动";
            TXReportManager.getInstance().app_jhapp_applnch(launchType);
        }
    }

    protected void initBroadcaseReciver() {
        // Registers the menu and weather actions through LocalBroadcastManager. The handle is set
        // after registration; broadcastRecivehandle() is empty here, so subclasses decide what the
        // actions do.
        this.broadcast = new GeneralBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("OpenLeftMenu");
        filter.addAction("OpenRightMenu");

        filter.addAction("CloseLeftMenu");
        filter.addAction("CloseRightMenu");

        filter.addAction("OpenWeather");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filter);
        broadcast.handle = this;
    }

    protected final void initNetStatusBroad() {//用来监听网络有无的广播
        // Listens for the system connectivity action and the local NetStatusCheck action;
        // callbacks reach netstatusChange() through the handle, which onDestroy() clears before
        // unregistering.
        this.netStatusBroadcast = new NetStatusBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("NetStatusCheck");
        registerReceiver(netStatusBroadcast, filter);
        netStatusBroadcast.handle = this;
    }

    @Override
    public void broadcastRecivehandle(Intent intent) {//监听左滑菜单或者右滑菜单

    }

    protected void initMenu() {

    }


    public final void netstatusChange(boolean netAvaliable) {
        // Ignored once finishing. When the network comes back, all dialogs tracked by Utility are
        // dismissed; losing the network changes nothing here.
        if (isFinishing()) return;
        if (netAvaliable) {
            try {
                Utility.dismissAllDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        this.getIntent().getBooleanExtra("fromAPP", false);
    }

    protected void showView() {
        // flag makes showView() run only once, however often subclasses or onCreate call it.
        if (flag) {
            return;
        }

        flag = true;
        SaveLog.runDelay("AbstractHomeActivity  1150");
        init();
        SaveLog.runDelay("AbstractHomeActivity  1152");
        // delayCall() runs 3000 ms later, only if the activity is not yet destroyed by then.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    delayCall();
                }
            }
        }, 3000);

        SaveLog.runDelay("AbstractHomeActivity  1161");
        // The privacy check starts at once and is not part of the delayed setup.
        checkUserAgreementRead();
        SaveLog.runDelay("AbstractHomeActivity  1163");

    }


    /**
     * Set by the first showView() call so later calls return early.
     */
    boolean flag = false;

    @Override
    protected void onResume() {
        super.onResume();
        long endTime = System.currentTimeMillis();
        Long releaseTime = endTime - launchTimeLong;
        // Reports whole seconds since onCreate, truncated to int, each time the activity resumes.
        TXReportManager.getInstance().app_jhapp_viewpagein((int) (releaseTime / 1000));
        // The MMKV "user" flag triggers a full re-run of AppInit and is cleared afterwards, so it
        // happens once per set.
        if (MMKV.defaultMMKV().getBoolean("user", false)) {
            Log.w("APPTAG", "重新初始化======");
            AppInit.initMust(getApplication());
            AppInit.initNormal(this);
            MMKV.defaultMMKV().putBoolean("user", false);
        }
        if (MMKV.defaultMMKV().getBoolean("REFRESH_LOCATION", false)) {
            // The flag is cleared before the location request, so one set flag gives one request;
            // a successful fix posts WeatherRefreshEvent.
            MMKV.defaultMMKV().putBoolean("REFRESH_LOCATION", false);
            PermissionUtil.INSTANCE.getLocation(this, new ILocation() {
                @Override
                public void onFail() {
                }

                @Override
                public void onLocation(@NonNull BDLocation location) {
                    EventBus.getDefault().post(new WeatherRefreshEvent());
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // Teardown is in a try block: the exit report, local and system receiver
            // unregistration, the EventBus subscription, agreement utility cleanup and location
            // listener cleanup all come before super.onDestroy().
            long endTime = System.currentTimeMillis();
            Long releaseTime = endTime - launchTimeLong;
            TXReportManager.getInstance().app_jhapp_viewpageout((int) (releaseTime / 1000));
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
            UserAgreementUtils.getInstance(getApplication()).destroy();
            EventBus.getDefault().unregister(this);
            if (homeBtnReciver != null) {
                unregisterReceiver(homeBtnReciver);
                homeBtnReciver = null;
            }
            if (netStatusBroadcast != null) {
                netStatusBroadcast.handle = null;
                unregisterReceiver(netStatusBroadcast);
                netStatusBroadcast = null;
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
            BeiDouLocationManager.getInstance().clearBeiDouLocationListener();
            super.onDestroy();
        } catch (Exception e) {
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 123023 the captured file from CameraToolsKt opens the publish screen,
        // but only if the file exists.
        if (requestCode == 123023) {
            //is Camera
            File file = CameraToolsKt.INSTANCE.getFile();
            if (file != null && file.exists()) {
                Intent publishIntent = new Intent(this, LiveAvPublishActivity.class);
                publishIntent.putExtra("key_video_editer_path", file.getAbsolutePath());
                publishIntent.putExtra("local_camera", true);
                startActivity(publishIntent);
            }
        } else if (requestCode == 1) {
            // For request code 1 only the first selected media item's real path goes to the
            // publish screen; no data or an empty selection does nothing.
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    Intent publishIntent = new Intent(this, LiveAvPublishActivity.class);
                    publishIntent.putExtra("key_video_editer_path", selectList.get(0).getRealPath());
                    publishIntent.putExtra("local_camera", true);
                    startActivity(publishIntent);
                }
            }
        }
    }

    protected void showOpenPushDialog() {
        // The same name is used for the preferences file and for the key holding the last prompt
        // time.
        String fileName = "PUSH_PERMISSION_CHECKINTERVAL";
        SharedPreferences preferences = getSharedPreferences(fileName, MODE_PRIVATE);
        boolean isFirstOpen = preferences.getBoolean("FIRST_OPEN_PUSH", true);

        long checkInterval = 0;
        // With no stored time, checkInterval stays 0, so any positive interval has already passed.
        if (preferences.contains(fileName)) {
            checkInterval = preferences.getLong(fileName, 0);
        }
        long nowTime = System.currentTimeMillis();
        // push_day days in milliseconds; 3 days gives 3 × 86,400,000 = 259,200,000 ms.
        long drawerCheckDay_ms = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.push_day * 60 * 60 * 24 * 1000;
        // The first check shows the prompt regardless of openPush. Later checks need openPush true
        // and more than push_day days since the last prompt.
        if (isFirstOpen || (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.openPush && nowTime - checkInterval > drawerCheckDay_ms)) {
            // The time and first-open flag are saved before the dialog is shown, so a declined
            // prompt still starts a new interval. apply() writes asynchronously.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(fileName, nowTime);
            editor.putBoolean("FIRST_OPEN_PUSH", false);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
            // The positive button opens the system notification settings for this app; the
            // negative button has no action here.
            Utility.showMessage(this, getResources().getString(R.string.open_push_permission_msg), getString(R.string.open_push_ok), getString(R.string.open_push_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utility.jumpNotificationSetting(AbstractHomeActivity.this);
                }
            }, false);
        }
    }

    public void changedTheme(int oldTheme, int newTheme) {

    }


    @Override
    public int getStatusBarColor() {
        // When the window has FLAG_FULLSCREEN set, the status bar is transparent; otherwise the
        // superclass color is used.
        if ((getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return Color.TRANSPARENT;
        }
        return super.getStatusBarColor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells video listeners to pause whenever the home activity leaves the foreground.
        EventBus.getDefault().post(new OnVideoPause());
    }


    /**
     * Hook for subclasses: returning true consumes the key in onKeyDown() before volume, back or
     * superclass handling.
     */
    public boolean interceptOnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    //region 互动引擎部分
    @Override
    public void triggerAmbushAction(Ambush ambush) {
    }

    @Override
    public void triggerAmbushAction(@Nullable Bundle playLoad) {

    }

    @Override
    public void clearLastAction() {

    }

    protected final void initTriggerAction(final Ambush ambush) {
    }

    @Override
    public void noInteract() {

    }


    @Override
    public void showInteractData(@Nullable AmbushDetail interactDetail) {

    }


//endregion

}
