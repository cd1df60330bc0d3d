/*
 * Runs the app's settings screen and reuses the same activity for two sub-pages, chosen by the
 * integer extra "isAbout": 0 or missing shows the full settings list, 1 the about panel and 2 the
 * privacy recommendation panel. initViewChild binds views and restores state from MMKV and server
 * config. It runs from onCreate and again on every onResume, so login-dependent rows, the cache
 * size, the font label and the push switch refresh after other screens return. Most rows go
 * through the single onClick, which opens other screens or starts the logout, cache-clearing,
 * auto-play and update-check flows. Changes are saved to MMKV and announced through EventBus or
 * LiveEventBus. BufferCacheActionTask measures and optionally clears caches off the main thread.
 */
package com.fenralia.app.appfactory.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.map.OfflineMapActivity;
import com.fenralia.app.appfactory.activity.setting.theme.ThemeListActivity;
import com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity;
import com.fenralia.app.appfactory.activity.sign.UserAgreementDetailActivity;
import com.fenralia.app.appfactory.activity.sign.UserProfileNewActivity;
import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.appfactory.model.UpdateInfoBean;
import com.fenralia.app.appfactory.utils.BaYiTUtils;
import com.fenralia.app.appfactory.utils.EvaluateAppUtil;
import com.fenralia.app.appfactory.utils.ExitApp;
import com.fenralia.app.appfactory.utils.UpdateConfigs;
import com.fenralia.app.appfactory.view.Switchview;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.assembly.util.DataCleanManager;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.ClearAccount;
import com.fenralia.app.model.PrivacySettings;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.utils.WekaupManager;
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.nav2.ToolBarIconUtilsKt;
import com.fenralia.app.newsmodule.activity.AIAssistantSettingActivity;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.AutoPlayEvent;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.app.reslib.util.infalte.ImgTxtNewsFontControl;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.sb.live.sdk.AppFacLiveModule;
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.tencent.mmkv.MMKV;
import com.utils.ActivityGroupUtils;
import com.utils.DeviceUtils;
import com.utils.SystemServiceManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so most rows share one onClick that dispatches on
 * view id. The layout comes from getLayoutResID, and mRootView, used for some lookups and for the
 * popup anchor, is inherited from the base class.
 */
public class SettingHomeNewActivity extends BaseBackActivity4NoDetail implements View.OnClickListener {
    /**
     * Used only when logging a failed update check.
     */
    private final String TAG = SettingHomeNewActivity.class.getSimpleName();
    /**
     * Night-mode switch whose state mirrors the MMKV key BLACK_MODE.
     */
    Switchview blackmode_swicth;
    /**
     * Shows the system notification permission rather than a stored preference; checkPush resyncs
     * it on every resume.
     */
    Switchview push_switch;
    /**
     * Bound only in the isAbout == 2 privacy panel, so it stays null in the other modes.
     */
    Switchview privacy_switch;
    protected TextView currentFontSize;
    protected TextView text_version;
    protected TextView setting_cache;
    /**
     * Despite its name this is a TextView showing the current auto-play label; tapping it opens
     * the three-choice dialog.
     */
    protected TextView autoplay_switch;
    LinearLayout mAboutUs;
    ConstraintLayout viewBar;
    TextView exitAccount;
    private TextView backHome;
    /**
     * Row containers from the full settings layout, each bound in initViewChild and told apart by
     * id in onClick.
     */
    protected View suggesstionLayout, clearCacheLayout, appUpdateLayout, aboutUpLayout, privacyLayout, language_choose, layoutEvaluateApp, layoutOfflineMapManager, declareLayout;
    /**
     * recommendation is looked up only in the privacy branch of onCreate.
     */
    protected View imgTxtNewsDetailFont, recommendation;
    protected ImgTxtNewsFontControl imgTxtNewsFontControl;
    private ScrollView mSetting;
    /**
     * tvLogoutAccount is the account-removal row; onClick matches it by reference, not by id.
     */
    private RelativeLayout amount_set, ziliao_set, mAiHelper, mMyTheme, mVersion, tvLogoutAccount;
    private TextView mFinsh, finsh, statement_name;
    /**
     * Kept as a field so the sure button's listener inside iniDialog can reach and dismiss the
     * popup it belongs to.
     */
    protected PopupWindow popWindow;
    AppConfig appConfig;
    /**
     * Default header text; onCreate replaces it with the about or privacy title when the extra
     * asks for a sub-page.
     */
    private String title = "设置";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering only when not yet registered keeps the ClearAccount subscriber from being
        // added twice; onDestroy makes the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The group is cleared before this instance is added, and onDestroy removes the instance
        // again.
        ActivityGroupUtils.clear();
        ActivityGroupUtils.addActivity(this);

        StatusBarUtil.setLightMode(this);
        // initViewChild must run before the header text is set because it is the method that
        // assigns backHome.
        initViewChild();
        backHome.setText(title);

        // A missing extra reads as 0, which matches neither branch below and leaves the full
        // settings list showing.
        int isAbout = getIntent().getIntExtra("isAbout",0);
        if (isAbout==1){
            // These views are not bound by initViewChild, so this branch looks them up itself
            // before hiding the settings list and showing the about panel.
            mSetting = findViewById(R.id.setting_setting);
            mAboutUs = findViewById(R.id.setting_about_us);
            mVersion = findViewById(R.id.setting_version);
            finsh = findViewById(R.id.finsh);

            TextView userAgreementView = (TextView) findViewById(R.id.tv_user_agreement);
            TextView privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy_layout);
            // Falls back to built-in names when server config leaves either document name empty.
            userAgreementView.setText(TextUtils.isEmpty(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name) ? "用户服务协议" : AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name);
            privacyPolicyView.setText(TextUtils.isEmpty(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.privacy_name) ? "隐私政策" : AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.privacy_name);
            mSetting.setVisibility(View.GONE);
            mAboutUs.setVisibility(View.VISIBLE);

            backHome.setText("关于我们");
            mVersion.setOnClickListener(this);
            finsh.setOnClickListener(this);
        }else if (isAbout==2){
            // The privacy mode hides both the settings list and the about panel, then shows only
            // the recommendation block.
            mSetting = findViewById(R.id.setting_setting);
            mAboutUs = findViewById(R.id.setting_about_us);
            recommendation = findViewById(R.id.recommendation);
            privacy_switch = (Switchview) findViewById(R.id.privacy_switch);

            mSetting.setVisibility(View.GONE);
            mAboutUs.setVisibility(View.GONE);
            recommendation.setVisibility(View.VISIBLE);
            backHome.setText("隐私设置");
            privacy_switch.setColor(ContextCompat.getColor(this, R.color.cctv7_red), Color.WHITE);
            // With nothing stored the key defaults to true, so the switch starts on.
            privacy_switch.toggleSwitch(MMKV.defaultMMKV().getBoolean("privacy_switch", true));
            privacy_switch.setOnStateChangedListener(new Switchview.OnStateChangedListener() {
                @Override
                public void toggleToOn(Switchview switchview) {
                    // The value is written before PrivacySettings is posted, so any subscriber
                    // reading the key in response sees the new state.
                    MMKV.defaultMMKV().putBoolean("privacy_switch", true);
                    privacy_switch.toggleSwitch(true);
                    EventBus.getDefault().post(new PrivacySettings());

                }

                @Override
                public void toggleToOff(Switchview switchview) {
                    MMKV.defaultMMKV().putBoolean("privacy_switch", false);
                    privacy_switch.toggleSwitch(false);
                    EventBus.getDefault().post(new PrivacySettings());
                }
            });

        }

    }


    /**
     * Binds every view of the full settings layout, restores switch and label state, wires
     * listeners and starts a background cache-size measurement. onCreate and onResume both call
     * it, so each return to the foreground reassigns listeners, rereads the login state and starts
     * a fresh BufferCacheActionTask.
     */
    protected void initViewChild() {
        appConfig = new AppConfig(this);
        viewBar = (ConstraintLayout) findViewById(R.id.view_bar);
        backHome = (TextView) findViewById(R.id.back_home);
        exitAccount = (TextView) findViewById(R.id.exitAccount);
        tvLogoutAccount = (RelativeLayout) findViewById(R.id.clearAccount);
        tvLogoutAccount.setOnClickListener(this);

        // The sign-out button is shown only to logged-in users, and its visibility is rechecked on
        // every resume.
        if (UserInfo.isLogin(this)) {
            exitAccount.setVisibility(View.VISIBLE);
            exitAccount.setOnClickListener(this);
        } else {
            exitAccount.setVisibility(View.GONE);
        }
        exitAccount.setOnClickListener(this);
        findViewById(R.id.release_notes_layout).setOnClickListener(this);
        findViewById(R.id.layout_function_introduce).setOnClickListener(this);
        amount_set = (RelativeLayout) findViewById(R.id.amount_set);
        mFinsh = (TextView) findViewById(R.id.finsh);
        ziliao_set = (RelativeLayout) findViewById(R.id.ziliao_set);
        mAiHelper = (RelativeLayout) findViewById(R.id.ai_helper);
        mMyTheme = (RelativeLayout) findViewById(R.id.my_theme);
        statement_name =   (TextView) findViewById(R.id.statement_name);
        text_version =   (TextView) findViewById(R.id.text_version);
        suggesstionLayout = findViewById(R.id.suggesstionLayout);
        clearCacheLayout = findViewById(R.id.clearCacheLayout);
        appUpdateLayout = findViewById(R.id.appUpdateLayout);
        declareLayout = findViewById(R.id.declareLayout);
        aboutUpLayout = findViewById(R.id.aboutUpLayout);
        privacyLayout = findViewById(R.id.privacyLayout);
        layoutOfflineMapManager = findViewById(R.id.layout_offline_map_manager);
        layoutEvaluateApp = findViewById(R.id.layout_evaluate_app);
        setting_cache = (TextView) findViewById(R.id.setting_cache);
        blackmode_swicth = (Switchview) findViewById(R.id.darkmode_switch);
        blackmode_swicth.setColor(ContextCompat.getColor(this, R.color.cctv7_red), Color.WHITE);
        autoplay_switch = findViewById(R.id.autoplay_switch);
        push_switch = (Switchview) findViewById(R.id.push_switch);
        push_switch.setColor(ContextCompat.getColor(this, R.color.cctv7_red), Color.WHITE);
        // These three views are found through Utility.findViewById on the inherited root view
        // instead of the activity lookup.
        imgTxtNewsDetailFont = Utility.findViewById(mRootView, R.id.imgTxtNewsDetailFont);
        currentFontSize = (TextView) Utility.findViewById(mRootView, R.id.currentFontSize);
        language_choose = Utility.findViewById(mRootView, R.id.language_choose);
        // The AI assistant row appears only when the isNeedAi flag on the WekaupManager instance
        // is set.
        mAiHelper.setVisibility(WekaupManager.getInstance().isNeedAi ? View.VISIBLE : View.GONE);

        imgTxtNewsFontControl = new ImgTxtNewsFontControl(this);
        new AppConfig(this);
        // Toggling does not change notification permission directly. Each direction reports the
        // action and opens a dialog that either sends the user to system settings or puts the
        // switch back.
        push_switch.setOnStateChangedListener(new Switchview.OnStateChangedListener() {
            @Override
            public void toggleToOn(Switchview switchview) {

                /**
                 *  推送 开开
                 */
                TXReportManager.getInstance().app_jhapp_my_settings_manage("设置消息推送通知","开","成功","");
                showOpenPushDialog();
            }

            @Override
            public void toggleToOff(Switchview switchview) {

                /**
                 *  推送 关关
                 */
                TXReportManager.getInstance().app_jhapp_my_settings_manage("设置消息推送通知","关","成功","");
                showClosePushDialog();
            }
        });


        // Restores night mode from MMKV, off when the key was never written.
        blackmode_swicth.toggleSwitch(MMKV.defaultMMKV().getBoolean("BLACK_MODE", false));
        blackmode_swicth.setOnStateChangedListener(new Switchview.OnStateChangedListener() {
            @Override
            public void toggleToOn(Switchview switchview) {
                /**
                 * 设置  夜间模式 开开
                 */
                TXReportManager.getInstance().app_jhapp_my_settings_manage("设置夜间模式","开","成功","");

                // The flag is saved, then a stamp of the day it was turned on, then the change is
                // posted on the LiveEventBus channel "BLACK_MODE" for observers. The stamp joins
                // the year, Calendar's zero-based month and the day as plain decimal text with no
                // separators or padding.
                MMKV.defaultMMKV().putBoolean("BLACK_MODE", true);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                MMKV.defaultMMKV().putString("BLACK_MODE_TIME", "" + year + month + day);

                blackmode_swicth.toggleSwitch(true);
                LiveEventBus.get("BLACK_MODE").post(true);
            }


            @Override
            public void toggleToOff(Switchview switchview) {


                /**
                 * 设置 夜间模式 关关
                 */
                TXReportManager.getInstance().app_jhapp_my_settings_manage("设置夜间模式","关","成功","");
                // Turning night mode off writes only the flag; the BLACK_MODE_TIME stamp from the
                // last switch-on is left as it was.
                MMKV.defaultMMKV().putBoolean("BLACK_MODE", false);
                blackmode_swicth.toggleSwitch(false);
                LiveEventBus.get("BLACK_MODE").post(false);


            }
        });
        // Three auto-play states come from two flags. ONLY_WIFI_AUTO_PLAY is checked first, so if
        // both flags are true the label reads "only on Wi-Fi"; if only AUTO_PLAY is true it reads
        // "always"; otherwise "off".
        if (MMKV.defaultMMKV().getBoolean("ONLY_WIFI_AUTO_PLAY", false)) {
            autoplay_switch.setText(R.string.autoplay_open_only_wifi);
        } else if (MMKV.defaultMMKV().getBoolean("AUTO_PLAY", false)) {
            autoplay_switch.setText(R.string.autoplay_open_always);
        } else {
            autoplay_switch.setText(R.string.autoplay_close_always);
        }
        autoplay_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoPlayDialog();
            }
        });
        // A measurement-only run: isClearFlag is false, so onPreExecute shows no dialog and
        // doInBackground deletes nothing and only computes the size shown in setting_cache.
        BufferCacheActionTask task = new BufferCacheActionTask();
        task.executeOnExecutor(Executors.newCachedThreadPool());
        mFinsh.setOnClickListener(this);
        amount_set.setOnClickListener(this);
        ziliao_set.setOnClickListener(this);
        mAiHelper.setOnClickListener(this);
        mMyTheme.setOnClickListener(this);
        suggesstionLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        appUpdateLayout.setOnClickListener(this);
        declareLayout.setOnClickListener(this);
        aboutUpLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        layoutOfflineMapManager.setOnClickListener(this);
        layoutEvaluateApp.setOnClickListener(this);
        imgTxtNewsDetailFont.setOnClickListener(this);
        language_choose.setOnClickListener(this);
        //仅定制版本显示离线地图管理
        if (DeviceUtils.isCus(this)) {
            layoutOfflineMapManager.setVisibility(View.VISIBLE);
        } else {
            layoutOfflineMapManager.setVisibility(View.GONE);
        }

        // The language row depends on the resource string is_bird_language being exactly "1"; any
        // other value hides it.
        if ("1".equals(getResources().getString(R.string.is_bird_language))) {
            language_choose.setVisibility(View.VISIBLE);
        } else {
            language_choose.setVisibility(View.GONE);
        }

        // When the server gives no statement name, the label keeps the text from the layout.
        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name)) {
            statement_name.setText(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name);
        }

        // The label shows the installed versionName from PackageManager. If the lookup throws
        // NameNotFoundException, the error is only logged and the label keeps its layout text.
        try {
            String packageName = getPackageName();
            String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            text_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.re_user_agreement_layout).setOnClickListener(this);
        TextView userAgreementView = (TextView) findViewById(R.id.tv_user_agreement);
        //隐私协议
        findViewById(R.id.re_privacy_policy_layout).setOnClickListener(this);
        // The evaluate row needs two things: the server switch openEvaluateApp set to 1 and
        // EvaluateAppUtil reporting its target store as installed. If either is missing the row is
        // hidden.
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.openEvaluateApp == 1 && EvaluateAppUtil.INSTANCE.isHuaweiAppStoreInstalled(this)) {
            layoutEvaluateApp.setVisibility(View.VISIBLE);
        } else {
            layoutEvaluateApp.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a small notice popup whose text is the two notice strings joined around the app name
     * with single spaces, and shows it centred over mRootView. The fourth constructor argument
     * makes the popup focusable, and the sure button closes it through the popWindow field.
     */
    protected void iniDialog() {
        View popupWindowView = View.inflate(this, R.layout.dialog_layout, null);
        TextView sureButton = (TextView) popupWindowView.findViewById(R.id.sureButton);
        TextView dialog_notice = (TextView) popupWindowView.findViewById(R.id.dialog_notice);

        Resources resources = getResources();
        dialog_notice.setText(resources.getString(R.string.dialog_notice_1) + " " + resources.getString(R.string.app_name) + " " + resources.getString(R.string.dialog_notice_2));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        popWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        popWindow.setAnimationStyle(R.anim.anim_pop_dialog);
        // A background drawable, even a fully transparent one, is what lets a focusable
        // PopupWindow close on outside touches and the back key.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_setting_home_new;
    }

    @Override
    public void onClick(View view) {

        // Two guards against repeated taps run before dispatch, and a tap that NoDoubleClickUtils
        // reports as a double click is dropped.
        ClickUtils.delayClickable(view);

        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }

        // One Intent is created per tap; only the branches that call setClass use it.
        Intent intent = new Intent();
        if (view.getId() == R.id.amount_set) {
            // Profile rows are gated on login. A logged-out user is sent to the login flow, with
            // LoginUtils.request_source set to the settings title first.
            if (UserInfo.isLogin(this)) {
                intent.setClass(this, UserProfileNewActivity.class);
                startActivity(intent);
            } else {
                LoginUtils.request_source = "设置";
                LoginUtils.invokeLogin(this);
            }

        } else if (view.getId() == R.id.ziliao_set) {
            if (UserInfo.isLogin(this)) {
                intent.setClass(this, NewUserProfileActivity.class);
                startActivity(intent);
            } else {
                LoginUtils.request_source = "设置";
                LoginUtils.invokeLogin(this);
            }
        } else if (view.getId() == R.id.ai_helper) {
            intent.setClass(this, AIAssistantSettingActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.my_theme) {
            intent.setClass(this, ThemeListActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.setting_version) {
            TXReportManager.getInstance().app_jhapp_my_settings_manage("查看版本号",text_version.getText().toString(),"成功","");
            intent.setClass(this, AboutUsActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.release_notes_layout) {

            TXReportManager.getInstance().app_jhapp_my_settings_manage("检查更新","","成功","");
            intent.setClass(this, NumberGuidActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.layout_function_introduce) {

            TXReportManager.getInstance().app_jhapp_my_settings_manage("查看功能介绍","","成功","");
            intent.setClass(this, FuncIntroActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.layout_offline_map_manager) {
            OfflineMapActivity.Companion.start(this);
        } else if (view.getId() == R.id.layout_evaluate_app) {
            EvaluateAppUtil.INSTANCE.jumpToAppStore(this);
        } else if (view.getId() == R.id.aboutUpLayout) {
            // Opens this same activity again as the about page; extra value 1 picks the about
            // branch in onCreate.
            intent.putExtra("isAbout",1);
            intent.setClass(this, SettingHomeNewActivity.class);
            startActivity(intent);

        } else if (view.getId() == R.id.privacyLayout) {
            // Extra value 2 opens a new copy of this activity as the privacy recommendation panel.
            intent.putExtra("isAbout",2);
            intent.setClass(this, SettingHomeNewActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.declareLayout) {
            intent.setClass(this, DeclareActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.clearCacheLayout) {
            clearBufferHandle();
        } else if (view.getId() == R.id.suggesstionLayout) {
            // Feedback requires login only when the server flag feedbackLogin is set; otherwise it
            // opens straight away with an empty argument.
            if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin) {
                if (UserInfo.isLogin(this)) {
                    SuggestionHelpActivity.startSuggestionHelpActivity(this, "");
                } else {
                    LoginUtils.request_source = "设置";
                    LoginUtils.invokeLogin(this);
                }
            } else {
                SuggestionHelpActivity.startSuggestionHelpActivity(this, "");
            }
        } else if (view.getId() == R.id.appUpdateLayout) {
            updateVersionClick();
        } else if (view.getId() == R.id.imgTxtNewsDetailFont) {
            TXReportManager.getInstance().app_jhapp_my_settings_manage("设置正文字号",currentFontSize.getText().toString(),"成功","");
            intent.setClass(this, FontSettingActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.language_choose) {
            intent.setClass(this, LanguageChooseActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.re_user_agreement_layout) {//用户服务协议

            TXReportManager.getInstance().app_jhapp_my_settings_manage("查看用户协议","","成功","");
            UserAgreementDetailActivity.startActivity(this, UserAgreementDetailActivity.TYPE_USER_AGREEMENT, UserAgreementDetailActivity.class);
        } else if (view.getId() == R.id.re_privacy_policy_layout) {//隐私政策

            TXReportManager.getInstance().app_jhapp_my_settings_manage("查看用户隐私政策","","成功","");
            UserAgreementDetailActivity.startActivity(this, UserAgreementDetailActivity.TYPE_PRIVACY_POLICY, UserAgreementDetailActivity.class);
        } else if (view == exitAccount) {
            TXReportManager.getInstance().app_jhapp_my_settings_manage("退出登录","","成功","成功");
            exitDialog();
        } else if (view == tvLogoutAccount) {
            // Opens the account-removal agreement page and closes the settings screen behind it.
            UserAgreementDetailActivity.startActivity(this, UserAgreementDetailActivity.TYPE_LOGOUT_ACCOUNT, UserAgreementDetailActivity.class);
            finish();


        } else if (view.getId() == R.id.finsh) {
            finish();
        }
    }


    /**
     * Shows a full-screen confirmation with a transparent background. Confirming runs the whole
     * sign-out sequence and closes the screen; declining only dismisses the dialog.
     */
    private void exitDialog() {
        Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);

        View popupWindowView = View.inflate(this, R.layout.popup_window_view_exit, null);
        TextView pop_name = (TextView) popupWindowView.findViewById(R.id.Te_pop_name);
        TextView exit_yes = (TextView) popupWindowView.findViewById(R.id.Te_yes);
        TextView exit_no = (TextView) popupWindowView.findViewById(R.id.Te_no);


        dialog.setContentView(popupWindowView);

        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the sign-out moment in epoch milliseconds before any session data is
                // touched.
                MMKV.defaultMMKV().putLong("LOGOUT_TIME", System.currentTimeMillis());
                // User details are read before the logout calls below, so the report carries the
                // identity being signed out.
                UserInfo userInfo = UserInfo.getUserInfo(SettingHomeNewActivity.this);

                TXReportManager.getInstance().app_jhapp_quit_login(
                        userInfo.getNickname(),
                        userInfo.getUserid(),
                        userInfo.getMobile(),
                        MMKV.defaultMMKV().getString("LOGIN_TYPE", ""),
                        MMKV.defaultMMKV().getString("UNION_ID", ""),
                        MMKV.defaultMMKV().getString("OPEN_ID", ""));

                // The live module gets its own fresh read of the user, still taken before
                // UserInfo.loginOut runs.
                AppFacLiveModule.loginOutReLogin(SettingHomeNewActivity.this, UserInfo.getUserInfo(SettingHomeNewActivity.this), false);
                UserAdditional.loginOut(SettingHomeNewActivity.this);
                UserInfo.loginOut(SettingHomeNewActivity.this);
                ToolBarIconUtilsKt.noLoginUI();
                SDKUserTransfer.mofunLoginOut(); // sdk退出
                // An empty UserInfo is broadcast as the logged-out state, and then
                // LoginEvent.LoginOut goes to EventBus subscribers.
                LoginBroadcast.sendLoginStatusBorad(new UserInfo(), SettingHomeNewActivity.this, true);
                EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginOut));



                // finish only schedules teardown, so the dismiss and the ExitApp check below still
                // run.
                finish();
                dialog.dismiss();
                // ExitApp is posted only when BaYiTUtils holds a non-empty JSON string.
                if (!TextUtils.isEmpty(BaYiTUtils.getInstance().getJsonStr())) {
                    EventBus.getDefault().post(new ExitApp());

                }


            }
        });
        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate: the EventBus subscription and the activity
        // group entry.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityGroupUtils.removeActivity(this);
    }

    /**
     * Shows the "feature in development" toast.
     */
    private void dev() {
        ToastUtil.showCustomView(this, "功能开发中");
    }

    @Override
    protected void onResume() {
        // initViewChild runs on every resume, so login-dependent rows and the cache size update
        // after returning from login, profile or cache screens.
        super.onResume();
        initViewChild();
        setCurrentFontSize();
        checkPush();
    }

    protected void setCurrentFontSize() {
        // Maps the stored index to a label: 0 small, 1 standard, 2 large, 3 extra large. With no
        // stored value the index is 1, and an out-of-range index such as 5 falls through to the
        // default and also shows "standard".
        int fontIndex = MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1);
        switch (fontIndex) {
            case 0:
                currentFontSize.setText("小");
                break;
            case 2:
                currentFontSize.setText("大");
                break;
            case 3:
                currentFontSize.setText("特大");
                break;
            case 1:
            default:
                currentFontSize.setText("标准");
        }

    }

    /**
     * Clicking "clear cache" only asks for confirmation here; the clearing work starts from the
     * dialog's confirm button.
     */
    private void clearBufferHandle() {

        initDialog();

    }

    //缓存Dialog
    private void initDialog() {

        // Builds a confirmation dialog that fills the window and has a transparent background;
        // tapping outside it cancels without clearing anything.
        Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);

        View popupWindowView = View.inflate(this, R.layout.popup_window_view, null);
        String pop_Title = getResources().getString(R.string.setting_huancun_dlg);
        String yes = getResources().getString(R.string.sure);
        String no = getResources().getString(R.string.bind_cancel);

        TextView pop_Name = (TextView) popupWindowView.findViewById(R.id.Te_pop_Title);
        TextView pop_yes = (TextView) popupWindowView.findViewById(R.id.Te_pop_yes);
        TextView pop_no = (TextView) popupWindowView.findViewById(R.id.Te_pop_no);

        pop_Name.setText(pop_Title);
        pop_yes.setText(yes);
        pop_no.setText(no);

        dialog.setContentView(popupWindowView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = dialog.getWindow();
        pop_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An AsyncTask instance can run only once, so every confirmation builds a new
                // task. isClearFlag must be set before executeOnExecutor, because onPreExecute
                // reads it at once on this thread.
                BufferCacheActionTask task = new BufferCacheActionTask();
                task.isClearFlag = true;
                task.executeOnExecutor(Executors.newCachedThreadPool());


                dialog.dismiss();
            }
        });
        pop_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * This inner task reads the activity's lifecycle state and views directly. In measurement mode
     * it only sizes the image cache. In clear mode it first wipes the WebView data, Glide's disk
     * cache, FileUtil.CACHE and the WebView databases, then sizes what is left. The result, in
     * megabytes, is written to setting_cache.
     */
    class BufferCacheActionTask extends AsyncTask<Void, Void, Double> {
        /**
         * Non-null only when onPreExecute ran in clear mode on a live activity; onPostExecute uses
         * this to tell a clear run from a plain measurement.
         */
        SimpleDialog dialog;
        boolean isClearFlag = false;

        /**
         * onPreExecute runs on the main thread, which WebView needs, so the WebView clearing
         * happens here and not in doInBackground.
         */
        protected void onPreExecute() {
            if (!isFinishing() && !isDestroyed()) {
                if (isClearFlag) {
                    looperClearWebView();

                    dialog = new SimpleDialog(SettingHomeNewActivity.this);
                    dialog.setCancelable(false);
                    dialog.updateText(R.string.clearcachetips);
                    dialog.show();
                }
            }
        }

        @Override
        protected Double doInBackground(Void... params) {
            // If the activity is already going away, the task returns 0.0 at once, and
            // onPostExecute then exits before touching any view.
            if (isFinishing() || isDestroyed()) return 0.0;

            // Only Glide's photo cache folder is measured; FileUtil.CACHE and the databases
            // deleted below are not part of the displayed figure.
            File appCacheDir = Glide.getPhotoCacheDir(SettingHomeNewActivity.this);
            if (isClearFlag) {
                // Glide's clearDiskCache has to run on a background thread, which is why it sits
                // in doInBackground.
                Glide.get(SettingHomeNewActivity.this).clearDiskCache();

                try {
                    // The cache directory is recreated right after deletion so later writers find
                    // it in place. Any Throwable from this block is logged and the size
                    // measurement still runs.
                    FileUtil.delDirectory(FileUtil.CACHE);
                    FileUtil.createDirectory(FileUtil.CACHE);
                    deleteDatabase("webview.db");
                    deleteDatabase("webviewCache.db");
                    deleteDatabase("webviewCookiesChromium.db");
                    deleteDatabase("webviewCookiesChromiumPrivate.db");

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }


            // The folder size is divided by 1024 twice. A reading of 1,572,864 gives 1.5, and a
            // failed read leaves 0.
            double cache = 0;
            try {
                double readSize = DataCleanManager.getFolderSize(appCacheDir);
                cache = readSize * 1.0 / 1024 / 1024;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cache;
        }

        /**
         * Creates a throwaway WebView only to reach the shared WebView cache, history and form
         * data, destroys it at once, then clears cookies through WebBrowserCookie.
         */
        protected void looperClearWebView() {
            WebView webView = new WebView(SettingHomeNewActivity.this);
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();

            WebBrowserCookie.clearCookie(SettingHomeNewActivity.this);
        }


        protected void onPostExecute(Double result) {
            super.onPostExecute(result);

            // Returns before touching any view if the activity is going away, so the size label is
            // not updated in that case.
            if (isFinishing() || isDestroyed()) return;
            // Only clear runs have a dialog, so only they close it, report the action and show the
            // "cache cleared" toast.
            if (dialog != null) {
                dialog.dismiss();

                TXReportManager.getInstance().app_jhapp_my_settings_manage("清除缓存","","成功","");
                ToastUtil.showCustomView(SettingHomeNewActivity.this, R.string.clearcachecomplete);
            }
            // The "0.##" pattern keeps at most two decimals and drops trailing zeros: 1.5 shows as
            // "1.5MB" and 2.0 as "2MB".
            DecimalFormat df = new DecimalFormat("0.##");
            setting_cache.setText(df.format(result) + "MB");
        }
    }


    /**
     * Syncs the push switch with the real notification permission. While notifications are enabled
     * it calls Addintegral.addintegral with 27 on every resume.
     */
    protected void checkPush() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        if (isOpened) {
            push_switch.toggleSwitch(true);
            Addintegral.addintegral(this, 27, null);
        } else {
            push_switch.toggleSwitch(false);
        }
    }

    /**
     * Shown after the switch is turned on. Confirming opens the system notification settings,
     * declining turns the switch back off, and the true state is read again by checkPush when the
     * activity resumes.
     */
    protected void showOpenPushDialog() {
        String pop_Title_open = getResources().getString(R.string.close_push_permission_msg_two);
        String finish = getResources().getString(R.string.open_push_ok);
        String next = getResources().getString(R.string.open_push_no);

        Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);

        View popupWindowView = View.inflate(this, R.layout.popup_window_view, null);

        TextView pop_title = (TextView) popupWindowView.findViewById(R.id.Te_pop_Title);
        TextView pop_finish = (TextView) popupWindowView.findViewById(R.id.Te_pop_yes);
        TextView pop_next = (TextView) popupWindowView.findViewById(R.id.Te_pop_no);

        pop_title.setText(pop_Title_open);
        pop_finish.setText(finish);
        pop_next.setText(next);

        dialog.setContentView(popupWindowView);

        pop_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.jumpNotificationSetting(SettingHomeNewActivity.this);
                dialog.dismiss();
            }
        });
        pop_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push_switch.toggleSwitch(false);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        // Makes the dialog edge-to-edge with transparent system bars. The cutout mode, and the
        // translucent flags on older releases, are applied through getWindow() to the activity's
        // own window, not the dialog's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //小刘海
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Sets the layout to match parent once more after the flags are applied, so the dialog
        // still fills the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Opens a bottom-aligned, full-screen dialog with three auto-play choices. The check mark goes
     * on the current choice, using the same precedence as the label in initViewChild.
     */
    protected void showAutoPlayDialog() {
        Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);

        View popupWindowView = View.inflate(this, R.layout.popup_window_view_autoplay, null);
        dialog.setContentView(popupWindowView);

        // A single listener serves all three options and the close button, and tells them apart by
        // view id.
        View.OnClickListener clicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                MMKV.defaultMMKV().getBoolean("SET_AUTO_PLAY", true);
                // "Always" sets AUTO_PLAY, clears the Wi-Fi-only flag and tells players through
                // AutoPlayEvent(true).
                if (v.getId() == R.id.dialog_text_open_auto_play) {
                    MMKV.defaultMMKV().putBoolean("AUTO_PLAY", true);
                    MMKV.defaultMMKV().putBoolean("ONLY_WIFI_AUTO_PLAY", false);
                    autoplay_switch.setText(tv.getText());
                    EventBus.getDefault().post(new AutoPlayEvent(true));
                } else if (v.getId() == R.id.dialog_text_open_only_wifi) {
                    // Picking Wi-Fi-only while it is already on returns early, which leaves the
                    // dialog open and skips the report.
                    if (MMKV.defaultMMKV().getBoolean("ONLY_WIFI_AUTO_PLAY", false)) {
                        //选中已经打开的，直接返回
                        return;
                    }
                    // With Wi-Fi-only on, AUTO_PLAY follows the current connection: true on Wi-Fi,
                    // false on any other type. With no available active network, AUTO_PLAY is left
                    // unchanged and no event is posted.
                    MMKV.defaultMMKV().putBoolean("ONLY_WIFI_AUTO_PLAY", true);
                    ConnectivityManager connectivityManager = SystemServiceManager.getConnectivityManager(v.getContext());
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        int type = activeNetworkInfo.getType(); //判断是不是WiFi连接
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            MMKV.defaultMMKV().putBoolean("AUTO_PLAY", true);
                            EventBus.getDefault().post(new AutoPlayEvent(true));
                        } else {
                            MMKV.defaultMMKV().putBoolean("AUTO_PLAY", false);
                            EventBus.getDefault().post(new AutoPlayEvent(false));
                        }
                    }
                    autoplay_switch.setText(tv.getText());
                } else if (v.getId() == R.id.dialog_text_close_auto_play) {
                    // "Off" clears both flags, so the label precedence falls to its last case.
                    MMKV.defaultMMKV().putBoolean("AUTO_PLAY", false);
                    EventBus.getDefault().post(new AutoPlayEvent(false));
                    MMKV.defaultMMKV().putBoolean("ONLY_WIFI_AUTO_PLAY", false);
                    autoplay_switch.setText(tv.getText());
                }

                /**
                 *  设置选项 移动网络自动播放
                 */
                TXReportManager.getInstance().app_jhapp_my_settings_manage("设置移动网络自动播放",autoplay_switch.getText().toString(),"成功","");
                // Every path except the early Wi-Fi-only return gets here, including the close
                // button. The close button matches no option id, so it only reports the unchanged
                // label and dismisses the dialog.
                dialog.dismiss();
            }
        };
        popupWindowView.findViewById(R.id.dialog_text_open_auto_play).setOnClickListener(clicked);
        popupWindowView.findViewById(R.id.dialog_text_open_only_wifi).setOnClickListener(clicked);
        popupWindowView.findViewById(R.id.dialog_text_close_auto_play).setOnClickListener(clicked);
        // Only one check image is made visible: the Wi-Fi-only flag wins over AUTO_PLAY.
        if (MMKV.defaultMMKV().getBoolean("ONLY_WIFI_AUTO_PLAY", false)) {
            popupWindowView.findViewById(R.id.dialog_image_open_only_wifi).setVisibility(View.VISIBLE);
        } else if (MMKV.defaultMMKV().getBoolean("AUTO_PLAY", false)) {
            popupWindowView.findViewById(R.id.dialog_image_open_auto_play).setVisibility(View.VISIBLE);
        } else {
            popupWindowView.findViewById(R.id.dialog_image_close_auto_play).setVisibility(View.VISIBLE);
        }
        popupWindowView.findViewById(R.id.dialog_close).setOnClickListener(clicked);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Unlike the push dialogs, this one is anchored to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //小刘海
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        dialog.show();
    }


    /**
     * Shown after the switch is turned off. Confirming opens the system notification settings, and
     * declining turns the switch back on.
     */
    protected void showClosePushDialog() {
        String pop_Title_open = getResources().getString(R.string.close_push_permission_msg);
        String finish = getResources().getString(R.string.open_push_ok);
        String next = getResources().getString(R.string.open_push_no);

        Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);

        View popupWindowView = View.inflate(this, R.layout.popup_window_view, null);

        TextView pop_title = (TextView) popupWindowView.findViewById(R.id.Te_pop_Title);
        TextView pop_finish = (TextView) popupWindowView.findViewById(R.id.Te_pop_yes);
        TextView pop_next = (TextView) popupWindowView.findViewById(R.id.Te_pop_no);

        pop_title.setText(pop_Title_open);
        pop_finish.setText(finish);
        pop_next.setText(next);

        dialog.setContentView(popupWindowView);
        // Cancelling by an outside touch dismisses the dialog without touching the switch, so it
        // stays off until checkPush reads the real permission on the next resume.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = dialog.getWindow();
        pop_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.jumpNotificationSetting(SettingHomeNewActivity.this);
                dialog.dismiss();
            }
        });
        pop_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push_switch.toggleSwitch(true);
                dialog.dismiss();
            }
        });


        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Closes the settings screen on the main thread whenever a ClearAccount event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearAccount(ClearAccount event) {
        finish();

    }

    /**
     * 检查版本更新接口
     */
    private void updateVersionClick() {


        // The request runs on the io scheduler and is delivered on the main thread.
        // android_need_update equal to 1 opens the update dialog, forced when
        // android_update_is_force is 1. Any other value, or a request error, shows the "already
        // latest" toast. A null bean or data does nothing.
        DataInvokeUtil.getLanmeLorApi()
                .getUpdateVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject json) {
                        // Drops the result if the user has already left the screen, so no dialog
                        // or toast is attached to a finishing activity.
                        if (isFinishing() || isDestroyed()) return;
                        // The JSONObject is turned back into text so Gson can map it onto
                        // UpdateInfoBean.
                        UpdateInfoBean bean = new Gson().fromJson(json.toString(), new TypeToken<UpdateInfoBean>() {}.getType());
                        if (bean != null && bean.getData() != null) {
                            UpdateInfoBean.DataBean dateBean = bean.getData();
                            if (dateBean.getAndroid_need_update() == 1) {//需要更新
                                boolean isForceUpdate = dateBean.getAndroid_update_is_force() == 1;  //强制更新
                                //提示更新信息
                                showUpdateDialog(true, isForceUpdate, dateBean.getDownload_android(), dateBean.getAndroid_update_message(), dateBean.getAndroid_update_version());
                            } else {//不需要更新
                                tenmaCheckVersion(false);
                            }


                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isFinishing() || isDestroyed()) return;
                        Log.e(TAG, e.toString());
                        tenmaCheckVersion(false);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 显示更新提示框
     */
    private void showUpdateDialog(boolean isInnerCheck, boolean forceUpdate, String downloadUrl, final String content, String version) {
        // A forced update goes through UpdateConfigs.forceUpdate. An optional one uses updateInfo
        // with a continue listener, which shows the "already latest" toast only when isInnerCheck
        // is true; this screen always passes true.
        UpdateConfigs configs = new UpdateConfigs(SettingHomeNewActivity.this);
        if (forceUpdate) {
            configs.forceUpdate(SettingHomeNewActivity.this, downloadUrl, content, version);
        } else {
            configs.updateInfo(SettingHomeNewActivity.this, new UpdateConfigs.OnContinueListener() {
                @Override
                public void onContinue() {
                    if (isInnerCheck) {
                        tenmaCheckVersion(true);
                    }
                }
            }, downloadUrl, content, version);
        }
    }

    /**
     * Shows the centred "already latest version" toast; both the no-update path and the error path
     * end here.
     */
    private void tenmaCheckVersion(boolean noNeedUpdate) {
        FunKt.toastCenter(SettingHomeNewActivity.this, "已是最新版本", false);
    }


    @Override
    public boolean showTitleBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
