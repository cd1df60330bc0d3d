/*
 * Drives a home screen whose bottom tabs come from the server config's navigate list: one
 * ModuleItem is built per navigate, each tab gets touch or check behaviour, and the bar is
 * restyled for the selected tab. init runs the first-launch permission dialogs, the dark-mode
 * prompt and the point awards, then binds AudioPlayerService. Once the service connects, a
 * MediaController callback follows playback state. While audio plays, a Handler ticks once a
 * second for each enabled listening counter, and the counts persist in MMKV per user id between
 * sessions. EventBus subscriptions let other screens switch tabs, and onDestroy stops the ticks,
 * unbinds the service and removes the lifecycle, LBS and floor-pull listeners.
 */
package com.fenralia.app.nav2

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.asr.IAsrHelperProvider
import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.AudioPlayerService
import com.torvarex.project.shanshipin.bean.ScrollDirection
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.HomeActivityBase
import com.fenralia.app.appfactory.activity.home.theme.ThemeManager
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.appfactory.dexapplication.AppLifecycleObserver
import com.fenralia.app.appfactory.dialog.DarkModeDialog
import com.fenralia.app.appfactory.report.TXReportManagerHelper
import com.fenralia.app.appfactory.utils.DateTimeTools
import com.fenralia.app.appfactory.utils.OfflineMapHelper
import com.fenralia.app.appfactory.view.HomeNavigateLinearV2
import com.fenralia.app.appfactory.view.ICustomRadioButton
import com.fenralia.app.asr.VoiceHelper
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.cloud.ijkplayersdk.video.MultiUtils
import com.fenralia.app.fbnavsk.AppStyle21SecondFloorPullListener
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.fbnavsk.setFloorPullListener
import com.fenralia.app.model.ModuleItem
import com.fenralia.app.model.NotifyHomeSwitchTab
import com.fenralia.app.model.UpdateLbIcon
import com.fenralia.app.model.eventbus.event.ActiveEvent
import com.fenralia.app.model.eventbus.event.IntentAppHomeEvent
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.AppModuleUtils
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper
import com.fenralia.app.newsmodule.fragment.FragmentPreInflateHelper
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.simulcast.CCTVLiveStatus
import com.fenralia.app.newsmodule.fragment.topic.TopicBannerDialogFragment
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.LBSChooseListener
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.enums.NavigateHomeEvent
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.OfflineWebUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.dralania.activity.NeedToAskingPoliticsActivity
import com.dralania.activity.PoliticsObjectListActivity
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKV.defaultMMKV
import com.utils.PopKit
import com.utils.RxUtils
import com.utils.SaveLog
import com.utils.ToastUtil
import com.utils.read.AudioFloatManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class AppHome21Style : HomeActivityBase(),
    LBSChooseListener.LBSCityChoosed, NavigateHomeEvent, AppStyle21SecondFloorPullListener, ServiceConnection {
    /**
     * Added to the process lifecycle in init and removed in onDestroy, so the same instance must
     * be used for both calls.
     */
    private val appLifecycleObserver: AppLifecycleObserver =
        AppLifecycleObserver()
    /**
     * Set only by the controller callback. It makes repeated PLAYING or PAUSED/STOPPED reports act
     * once per transition, so judgeInteval does not queue a second tick chain.
     */
    var isPlaying = false
    /**
     * Built in onServiceConnected from the service's media session. It is null until then, or if
     * building it failed; in that case no playback state arrives and no listening time is counted.
     */
    var controller: MediaController? = null
    var helper: APSHelper? = null
    /**
     * Enabled by addStartAppIntegral when the enable list holds 47. time10Inteval is the
     * threshold, counted in one-second ticks and read from audio_least_duration_1, and time10 is
     * the running count handled by judgeInteval and the handler.
     */
    var open10Inteval = false
    var time10Inteval = 0
    var time10 = 0
    /**
     * Same as the 10 counter, but for code 49 and audio_least_duration_4, with time20 as the
     * running count.
     */
    var open20Inteval = false
    var time20Inteval = 0
    var time20 = 0
    /**
     * Registered on the controller in onServiceConnected and unregistered in unbindService. It
     * starts counting on the first PLAYING report and stops and saves the counts on the first
     * PAUSED or STOPPED report.
     */
    var call: MediaController.Callback = object : MediaController.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            when (state?.state) {
                PlaybackState.STATE_PLAYING -> {
                    if (!isPlaying) {
                        isPlaying = true
                        judgeInteval()
                    }
                }

                PlaybackState.STATE_PAUSED, PlaybackState.STATE_STOPPED -> {
                    if (isPlaying) {
                        isPlaying = false
                        // Removes messages of both what codes, so a pause stops the 10 and 20
                        // counters together.
                        handler.removeCallbacksAndMessages(null)
                        // Each enabled counter is written, so a count reset to 0 by an award is
                        // saved as well.
                        if (open10Inteval) {
                            MMKV.defaultMMKV().putInt(
                                "Audio10_Time" + UserInfo.getUserInfo(this@AppHome21Style).userid,
                                time10
                            )
                        }
                        if (open20Inteval) {
                            MMKV.defaultMMKV().putInt(
                                "Audio20_Time" + UserInfo.getUserInfo(this@AppHome21Style).userid,
                                time20
                            )
                        }
                    }
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadata?) {
            super.onMetadataChanged(metadata)

        }
    }


    /**
     * addStartAppIntegral must stay before bindService, because the playback callback reads the
     * open flags and thresholds that it sets.
     */
    override fun init() {
        SaveLog.runDelay("AppHome21Style 100")
        // 预加载Fragment
        FragmentPreInflateHelper.getInstance(this)
        SaveLog.runDelay("AppHome21Style 102")
        // 预加载适配器
        AdapterPreInflateHelper.getInstance(this)
        SaveLog.runDelay("AppHome21Style 103")
        super.init()
        SaveLog.runDelay("AppHome21Style 104")

        // The guard keeps a second init call from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        SaveLog.runDelay("AppHome21Style 105")
        val otherFunction =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).otherFunction
        SaveLog.runDelay("AppHome21Style 106")
        // The location dialog shows only until one of its buttons stores FIRST_LOCATION_STEP, and
        // only when the server's store_power_switch is 1; a null otherFunction skips it.
        if (!defaultMMKV().getBoolean("FIRST_LOCATION_STEP", false)) { // 之前没请求过
            if (otherFunction != null && otherFunction.store_power_switch == 1) {
                permissionLocationDialog()
            }
        }
        SaveLog.runDelay("AppHome21Style 107")
        SaveLog.runDelay("AppHome21Style 108")
        OfflineWebUtil.init(this)
        SaveLog.runDelay("AppHome21Style 109")
        setDarkMode()
        SaveLog.runDelay("AppHome21Style 110")
        checkPush()
        SaveLog.runDelay("AppHome21Style 126")
        addStartAppIntegral()
        SaveLog.runDelay("AppHome21Style 128")

        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver)
        SaveLog.runDelay("AppHome21Style 131")
        // The timestamp names the file, so each launch writes a new file holding the stored
        // STARTLOG text, or the fallback string when the key is absent.
        var format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(
            Date()
        )
        SaveLog.runDelay("AppHome21Style 132")
        FileUtil.saveData(
            defaultMMKV().getString("STARTLOG", "无数据"),
            FileUtil.TEMP,
            format + "-启动耗时.txt"
        )

        SaveLog.runDelay("AppHome21Style 139")
        // Runs last, so the counters are configured by the time any playback callback can arrive.
        bindService()
    }

    //地理位置授权
    fun permissionLocationDialog(): Dialog? {
        // Shows a dialog that cannot be cancelled by back or outside taps. Both buttons store
        // FIRST_LOCATION_STEP so it is not offered again, and both lead on to the storage dialog.
        // The agree path reaches it only after the location request reports granted or already
        // held. Any exception while building the dialog returns null.
        try {
            val permissionDialog: Dialog = Dialog(this, R.style.CustomDatePickerDialog)
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            permissionDialog.show();
            val window = permissionDialog.window
            val lp = window!!.attributes
            lp.gravity = Gravity.CENTER
            window.attributes = lp //设置生效
            window.setContentView(R.layout.dialog_location_permission);

            val repulseButton = window!!.findViewById<View>(R.id.repulse);
            RxUtils.rxClick(repulseButton) { click: View? ->
                permissionDialog.dismiss();
                defaultMMKV().putBoolean("FIRST_LOCATION_STEP", true)
                permissionExternalStorageDialog()
            };
            val agreeButton = window!!.findViewById<View>(R.id.agree);

            RxUtils.rxClick(agreeButton) { click: View? ->
                permissionDialog.dismiss();
                defaultMMKV().putBoolean("FIRST_LOCATION_STEP", true)
                PermissionUtil.invokeLocationPermission(
                    this,
                    object : IPermissionsAgree {
                        override fun onAgree() {
                            permissionExternalStorageDialog()
                        }

                        override fun hasPermissions() {
                            permissionExternalStorageDialog()
                        }

                        // A refusal ends the chain here, and the storage dialog is not shown.
                        override fun onRefuse() {
                        }
                    })
            };
            return permissionDialog
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 缓存权限
     */
    fun permissionExternalStorageDialog(): Dialog? {
        // Reached only from the location dialog's buttons or callbacks. Either button dismisses
        // it, but only agree asks for storage permission, and all of that request's outcomes are
        // ignored here. Returns null if building the dialog throws.
        try {
            val permissionDialog: Dialog = Dialog(this, R.style.CustomDatePickerDialog)
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            permissionDialog.show();
            val window = permissionDialog.window
            val lp = window!!.attributes
            lp.gravity = Gravity.CENTER
            window.attributes = lp //设置生效
            window.setContentView(R.layout.dialog_save_permission);

            val repulseButton = window!!.findViewById<View>(R.id.repulse);
            RxUtils.rxClick(repulseButton) { click: View? ->
                permissionDialog.dismiss();
            };
            val agreeButton = window!!.findViewById<View>(R.id.agree);

            RxUtils.rxClick(agreeButton) { click: View? ->
                permissionDialog.dismiss();
                PermissionUtil.invokeStoragePermission(
                    this,
                    object : IPermissionsAgree {
                        override fun onAgree() {
                        }

                        override fun hasPermissions() {
                        }

                        override fun onRefuse() {
                        }
                    })
            };
            return permissionDialog
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 暗黑模式
     */
    private fun setDarkMode() {
        // The prompt needs all of these: BLACK_MODE is set, DARK_MODE_SWTCH is not, and the stored
        // BLACK_MODE_TIME sorts below today's key.
        if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)) {
            var calendar = Calendar.getInstance()
            var year = calendar[Calendar.YEAR]
            var month = calendar[Calendar.MONTH]
            var day = calendar[Calendar.DATE]
            // Today's key is the year, the zero-based Calendar month and the day of month
            // concatenated with no padding or separators. The comparison below treats it as a
            // plain string.
            var document = StringBuilder()
            document.append(year)
            document.append(month)
            document.append(day)
            // When BLACK_MODE_TIME is absent, the default is today's key, so compareTo gives 0 and
            // no dialog shows.
            var timename = defaultMMKV().getString("BLACK_MODE_TIME", document.toString())
            if (timename != null && timename.compareTo(document.toString()) < 0) {//比当前日期小
                if (!MMKV.defaultMMKV().getBoolean(
                        "DARK_MODE_SWTCH",
                        false
                    )
                ) {
                    // The current time is cut to hours and minutes and reparsed, so it is on the
                    // same base day as the fixed bounds. The dialog shows when
                    // DateTimeTools.timeCalendar returns true for these values.
                    var sdf = SimpleDateFormat("HH:mm")
                    var time = sdf.format(Date())
                    if (DateTimeTools.timeCalendar(
                            sdf.parse(time),
                            sdf.parse("6:00"),
                            sdf.parse("12:59"),
                            sdf.parse("13:00"),
                            sdf.parse("17:59")
                        )
                    ) {
                        DarkModeDialog(this).show()
                    }
                }
            }
        }

    }


    /**
     * 缩短头图到顶的距离
     */
    override fun startTwoLevel(topLayerRefreshLayout: XSmartRefreshLayout) {
        // Adds the tab button height to the layout's measured height; for example, a 56 px button
        // and a 1900 px layout give 1956.
        topLayerRefreshLayout.whenHideNavHeight =
            resources.getDimensionPixelOffset(R.dimen.home_table_btn_height) + topLayerRefreshLayout.measuredHeight
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()

    }


    override fun onResume() {
        SaveLog.runDelay("首页可见")
        super.onResume()
    }

    override fun onHeaderMove(
        topLayerRefreshLayout: XSmartRefreshLayout,
        header: RefreshHeader?,
        dragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int
    ) {
        // Once a released two-level pull passes a third of the maximum drag, the bottom divider,
        // hinder view and tab container are hidden. The third uses integer division: with
        // maxDragHeight 900, the offset must exceed 300. Finishing the two-level state shows all
        // three again, and other states leave them as they are.
        if (topLayerRefreshLayout.getState() === RefreshState.TwoLevelReleased) {
            if (offset > maxDragHeight / 3) {
                homeBottomDivider.setVisibility(View.GONE)
                hinderView.setVisibility(View.GONE)
                homeTableContainer.setVisibility(View.GONE)
            }
        } else if (topLayerRefreshLayout.getState() === RefreshState.TwoLevelFinish) {
            homeBottomDivider.setVisibility(View.VISIBLE)
            hinderView.setVisibility(View.VISIBLE)
            homeTableContainer.setVisibility(View.VISIBLE)

        }
    }

    /**
     * Selects the last navigate flagged is_home, or index 0 when none is flagged. It then restyles
     * the bar for that tab and checks its tab child, setting checked only when it is not already
     * checked.
     */
    override fun chooseHomePage() {
        val config: List<Navigate> =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).navigates
        var position = 0
        for (i in config.indices) {
            val navigate = config[i]
            if (navigate.navigate.is_home == 1) {
                position = i
            }
        }
        homeIndex = position
        changeSelectedNavBg(homeIndex)
        var ch = homeTableGuideGroup.getChildAt(homeIndex) as Checkable
        if (!ch.isChecked) {
            ch.isChecked = true
        }
    }

    /**
     * Becomes true once the user accepts the theme offer and then stays true, so every later
     * transition through overridePendingTransition runs without animation.
     */
    var shipAnimation = false
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        if (shipAnimation)
            super.overridePendingTransition(0, 0)
        else
            super.overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * Index of the home tab, set in initDefaultStyle and chooseHomePage. In both places a later
     * is_home navigate overrides an earlier one.
     */
    var homeIndex = 0

    override fun initDefaultStyle() {
        SaveLog.runDelay("AppHome21Style initDefaultStyle 369")
        ThemeManager.initDefaultTheme(this)
        // The theme restore and the new-theme offer are skipped while the server config marks the
        // app grey (is_grey 1).
        if (ThemeManager.initTheme) {
            //判断是否出于灰色状态，灰色状态不允许切换主题色
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).is_grey != 1) {
                val localTheme = defaultMMKV().decodeParcelable(
                    "IN_USE_THEME",
                    ThemeMeta::class.java
                )
                ThemeManager.setTheme(this, localTheme, true)
                val askTheme =
                    defaultMMKV().decodeParcelable("ASK_THEME", ThemeMeta::class.java)
                if (askTheme != null) {
                    // The offer appears 500 ms after being posted on the root view. Cancel stores
                    // a flag keyed by the offer's start time, end time and id. Confirm persists
                    // the offered theme as IN_USE_THEME and applies it with transitions turned
                    // off.
                    mRootView.postDelayed(Runnable {
                        PopKit.chose(
                            this@AppHome21Style,
                            null,
                            "全新主题皮肤已上线，是否一键更换？",
                            PopKit.ChoseItem("取消", Color.parseColor("#333333"), { item ->
                                defaultMMKV().putBoolean(
                                    "${askTheme.use_start_time}_${askTheme.use_end_time}_${askTheme.id}",
                                    true
                                )
                            }),
                            PopKit.ChoseItem("确定", Color.parseColor("#333333"), { item ->
                                shipAnimation = true
                                defaultMMKV().encode("IN_USE_THEME", askTheme)
                                //设置新的主题
                                ThemeManager.setTheme(this, askTheme)
                            })
                        )
                    }, 500)
                }
            }
        }

        SaveLog.runDelay("AppHome21Style initDefaultStyle 398")
        window.decorView.setFitsSystemWindows(fitSystemWindow)
        var navigates =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).navigates
        for (navigate in navigates) {
            Log.w(
                "XYA",
                "navigates： ${navigate.name} ${navigate.id} ${navigate.category}"
            )
            // A navigate with no icons gets null images, and one with a single icon gets null for
            // the second. The first icon fills the first and third image slots, and the second
            // icon fills the second and fourth.
            var img1tmp = if (navigate.icon.size > 0) navigate.icon[0] else null
            var img2tmp = if (navigate.icon.size > 1) navigate.icon[1] else null
            var module =
                ModuleItem(
                    navigate.name,
                    img1tmp,
                    img2tmp,
                    img1tmp,
                    img2tmp,
                    navigate.category,
                    navigate.isBigIco
                )
            module.navigate = navigate
            if (module.navigate.is_home == 1) {
                // indexOf returns the first element equal to this navigate. A later is_home
                // navigate overwrites both homeIndex and the intent extra.
                intent.putExtra("HOME_ARGS_2RD", true)
                homeIndex = navigates.indexOf(navigate)
                intent.putExtra("HOME_ARGS_BENXI_NAV_INDEX", homeIndex)
            }

            moduleItems.add(module)
        }

        SaveLog.runDelay("AppHome21Style initDefaultStyle 430")
        loadTabels()
        SaveLog.runDelay("AppHome21Style initDefaultStyle 432")
        initTableFragment(navigates)
        SaveLog.runDelay("AppHome21Style initDefaultStyle 442")
        LBSChooseListener.getInstance().addLBSChoosedListener(this)
        SaveLog.runDelay("AppHome21Style initDefaultStyle 444")
        // These keys are cleared on each creation so the listed values do not carry over from a
        // previous run.
        defaultMMKV().remove("HALF_SCREEN")
        defaultMMKV().remove("FULL_SCREEN")
        // Restyling is skipped when the server returned no navigates.
        if (moduleItems.size > 0) {
            changeSelectedNavBg(homeIndex)
        }
        defaultMMKV().remove("SMALL_VIDEO_SPEED")
        defaultMMKV().remove("SMALL_VIDEO_SPEED_INDEX")
        defaultMMKV().remove("OPEN_PAPER_DATE")
        defaultMMKV().remove("OPEN_EDITION_DATE")
        defaultMMKV().remove("OPEN_EDITION_NAME_DATE")
        defaultMMKV().remove("OPEN_PART_DATE")
        defaultMMKV().remove("IS_JUNMEI_PAPER")
        SaveLog.runDelay("AppHome21Style initDefaultStyle 458")
    }

    override fun interceptOnKeyDown(
        keyCode: Int, event: KeyEvent
    ): Boolean {
        // The back key is offered to each SecondNav fragment, in mSecondNavigateBuffer's iteration
        // order, until one returns true; then the event is consumed. Other keys, and a back key
        // that no fragment handles, fall through to the base class.
        var first_pre_frg_Listener_handing = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val entries = mSecondNavigateBuffer.entries
            for (entry in entries) {
                var fragment = entry.value
                if (fragment is SecondNav) {
                    first_pre_frg_Listener_handing = fragment.onKeyDown(keyCode, event)
                }
                if (first_pre_frg_Listener_handing) {
                    break
                }
            }
        }
        return if (first_pre_frg_Listener_handing) {
            true
        } else super.interceptOnKeyDown(keyCode, event)
    }

    /**
     * Indexes beyond the server's navigate list are ignored. Tags 31, 40, 43, 44 and 4 replace
     * touch handling with a listener that returns true for every event, so the view's own click
     * and check handling never runs; the action fires on ACTION_UP. Any other tag on an
     * ICustomRadioButton gets a check listener. setFloorPullListener(this) runs on every call,
     * even for a null view.
     */
    override fun setRadionBtnListener(v: View?, index: Int) {
        if (v != null) {
            if (index >= AppFactoryGlobalConfig.getAppServerConfigInfo(
                    this
                ).navigates.size
            ) return
            val nav: Navigate =
                AppFactoryGlobalConfig.getAppServerConfigInfo(this)
                    .navigates[index]
            val tag = v.getTag(R.id.tag_radio_ModuleItem_type) as String
            if (("31" == tag)) {
                //爆料
                v.setOnTouchListener({ v, event ->
                    v.setSelected(false)
                    if (event.action == MotionEvent.ACTION_UP) {
                        val baoLiaoIntent = Intent(this, BaoLiaoActivity::class.java)
                        try {
                            // If the module cannot be read, only the title extra is lost; the
                            // catalog id is still read from the navigate at the same index.
                            val module: ModuleItem? = moduleItems[index]
                            baoLiaoIntent.putExtra("title", module?.name)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        baoLiaoIntent.putExtra(
                            "catalogId",
                            AppFactoryGlobalConfig.getAppServerConfigInfo(
                                this
                            ).navigates[index].id
                        )
                        startActivity(baoLiaoIntent)
                    }
                    true
                })
            } else if ("40" == tag) {
                v.setOnTouchListener({ v, event ->
                    v.setSelected(false)
                    if (event.action == MotionEvent.ACTION_UP) {
                        NeedToAskingPoliticsActivity.startActivity(
                            this,
                            nav.name,
                            nav.name, nav.id, true, AppModuleUtils.getNavigateArgs(nav)
                        )
                    }
                    true
                })
            } else if ("43" == tag) {
                v.setOnTouchListener({ v, event ->
                    v.setSelected(false)
                    if (event.action == MotionEvent.ACTION_UP) {
                        // When is_select_politics_spider is 1, the object chooser opens first.
                        // Otherwise the ask screen opens with a null object argument.
                        if (nav.is_select_politics_spider == 1) {
                            PoliticsObjectListActivity.startChoosePoliticsObject(
                                this,
                                AppModuleUtils.getNavigateArgs(nav),
                                true
                            )
                        } else {
                            NeedToAskingPoliticsActivity.startActivityWithObjectPolitics(
                                this,
                                null,
                                AppModuleUtils.getNavigateArgs(nav)
                            )
                        }
                    }
                    true
                })
            } else if ("44" == tag) {
                v.setOnTouchListener({ v, event ->
                    if (ARouter.getInstance()
                            .navigation(IAsrHelperProvider::class.java) == null
                    ) {
                        ToastUtil.showToastCenter(
                            this,
                            "没有开启语音功能"
                        )
                        return@setOnTouchListener true
                    }
                    v.setSelected(false)
                    if (event.action == MotionEvent.ACTION_UP) {
                        //页面适配 传递一张图片给语音识别页面
                        val intent = Intent(this, VoiceHelper::class.java)
                        // The tab's normal icon URL is passed to the voice screen under
                        // ACTION_ATTACH_DATA.
                        intent.putExtra(
                            Intent.ACTION_ATTACH_DATA,
                            moduleItems[index].imgNormalUrl
                        )
                        startActivity(intent)
                    }
                    true
                })
            } else if ("4" == tag) {
                v.setOnTouchListener({ v, event ->
                    v.setSelected(false)
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Any exception from show() is swallowed, so in that case the tap does
                        // nothing.
                        TopicBannerDialogFragment.getInstance(null).apply {
                            try {
                                this.show(supportFragmentManager, "TopicBannerDialogFragment")
                            } catch (e: Exception) {

                            }
                        }
                    }
                    true
                })
            } else {
                // One listener is created per button and shared by the initial and the later
                // initBottomNavScroll calls.
                var rangeChangeListener = ScrollRangeChangeListener(v)
                if (v is ICustomRadioButton) {
                    // A tab that is already checked when wired, with is_back_top set, gets its
                    // scroll setup posted to the view's queue here, since no check change will
                    // trigger it.
                    if (v.isChecked && moduleItems[index].navigate.is_back_top) {
                        v.post {
                            initBottomNavScroll(v, index, rangeChangeListener)
                        }
                    }
                    v.setOnCheckedChangeListener(object :
                        ICustomRadioButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(
                            buttonView: ICustomRadioButton,
                            isChecked: Boolean
                        ) {
                            // Selecting a tab clears IS_JUNMEI_PAPER, broadcasts a player close,
                            // switches the page and restyles the bar, then runs the optional
                            // scroll setup.
                            if (isChecked) {
                                defaultMMKV().putBoolean(
                                    "IS_JUNMEI_PAPER",
                                    false
                                )
                                MultiUtils.sendClosePlayerBrode(this@AppHome21Style)
                                onPageSelected(index)
                                changeSelectedNavBg(index)
                                if (moduleItems[index].navigate.is_back_top) {
                                    v.post {
                                        initBottomNavScroll(
                                            v,
                                            index,
                                            rangeChangeListener
                                        )
                                    }
                                }
                            } else {
                                // Deselection drops any click listener the button held.
                                v.setOnClickListener(null)

                            }
                        }


                        // A double tap on the tab calls scrollerTopRefresh for it.
                        override fun onDoubleClick() {
                            scrollerTopRefresh(v, index)
                        }
                    })
                }
            }
        }
        setFloorPullListener(this)
    }

    /**
     * Last index passed to changeSelectedNavBg. It is updated before any styling, so it is set
     * even when the navigate has no bottom_background.
     */
    var currentIndex = 0

    /**
     * 切换底部导航背景
     */
    private fun changeSelectedNavBg(index: Int) {
        // An out-of-range index leaves currentIndex and the bar unchanged.
        if (index >= moduleItems.size) return
        currentIndex = index
        val navigate = moduleItems[index].navigate
        val bottomBackground = navigate.bottom_background
        if (bottomBackground != null) {
            // Type "1" means a solid colour from bottom_background.color. A parse failure is
            // swallowed after the footer image has been hidden, leaving the previous hinder
            // colour. Any other type shows the image stretched with FIT_XY over a transparent
            // hinder view, with white circle titles.
            if ("1" == bottomBackground.type) {
                skinFooterImage.setVisibility(View.GONE)
                try {
                    val color = Color.parseColor(bottomBackground.color)
                    hinderView.setBackgroundColor(color)
                    val childCount = homeTableGuideGroup.childCount
                    for (i in 0..childCount) {
                        val child = homeTableGuideGroup.getChildAt(i)
                        if (child is HomeNavigateLinearV2) {
                            child.setCircleTitleBgColor(color, false)
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                skinFooterImage.setVisibility(View.VISIBLE)
                skinFooterImage.scaleType = ImageView.ScaleType.FIT_XY
                skinFooterImage.load(bottomBackground.img)
                hinderView.setBackgroundColor(Color.TRANSPARENT)
                val childCount = homeTableGuideGroup.childCount
                for (i in 0..childCount) {
                    val child = homeTableGuideGroup.getChildAt(i)
                    if (child is HomeNavigateLinearV2) {
                        child.setCircleTitleBgColor(Color.WHITE, true)
                    }
                }
            }
        }
        // Only navigates with toolbarHasLianbo 1 ask the server for live status. UpdateLbIcon
        // carries 1 when the reported liveStatus is "1", and 0 for any other or missing value. An
        // unsuccessful response or a network failure posts nothing, so the icon keeps its prior
        // state.
        if (navigate.toolbarHasLianbo == 1) {
            SpiderCmsApi.getSpiderCmsApi(this).getCCTVLiveStatus(toolbarCatId)
                .enqueue(object : Callback<BaseDataBean<CCTVLiveStatus>> {
                    override fun onResponse(
                        call: Call<BaseDataBean<CCTVLiveStatus>>,
                        response: Response<BaseDataBean<CCTVLiveStatus>>
                    ) {
                        if (response.isSuccessful) {
                            val liveStatus = response.body()?.data?.liveStatus
                            EventBus.getDefault().post(UpdateLbIcon(if (liveStatus == "1") 1 else 0))
                        }
                    }

                    override fun onFailure(call: Call<BaseDataBean<CCTVLiveStatus>>, t: Throwable) {
                    }
                })
        }
    }

    override fun lbsCityChoosed(
        catalogItem: CatalogItem,
        old: Fragment,
        sameId: Boolean
    ) {
        // Hands the chosen city item, the fragment it replaces and whether the id is unchanged to
        // the base class.
        updateTableFrameStyleLBSItem(catalogItem, old, sameId)
    }

    override fun finish() {
        // Exceptions from the base finish are swallowed.
        try {
            super.finish()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // The tick chain is stopped first, so no award fires after the service is gone. Everything
        // runs in one try, so an exception in any step skips the steps after it. super.onDestroy
        // has its own guard, so the pre-inflate and offline-map cleanup after it still run if it
        // throws.
        try {
            handler.removeCallbacksAndMessages(null)
            unbindService()
            ProcessLifecycleOwner.get().getLifecycle()
                .removeObserver(appLifecycleObserver)
            AudioFloatManager.getInstance(this).closeListeners?.clear()
            AudioFloatManager.getInstance(this).showListeners?.clear()
            OfflineWebUtil.onDestroy()
            setFloorPullListener(null)
            LBSChooseListener.getInstance().removeLBSChoosedListener(this)
            TXReportManagerHelper.setHasSyncUserInfo()
            try {
                super.onDestroy()
            } catch (e: Exception) {
            }
            AdapterPreInflateHelper.onDestoryView(this)
            FragmentPreInflateHelper.onDestoryView()
            OfflineMapHelper.destroy()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns to the home tab: closes any player, selects page 0, then lets chooseHomePage check
     * the flagged home tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyHomeSwitchTab(event: NotifyHomeSwitchTab) {
        MultiUtils.sendClosePlayerBrode(this)
        onPageSelected(0)
        chooseHomePage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jumpBottomNav(event: IntentAppHomeEvent) {
        // An empty flag does nothing. Otherwise every tab whose module name appears inside
        // intentFlag is checked; for example, the flag "News-today" matches a tab named "News". A
        // second after each match, an ActiveEvent with the same flag is posted. It is sticky for
        // paper events, so a subscriber that registers later still receives it.
        if (!TextUtils.isEmpty(event.intentFlag)) {
            val config = AppFactoryGlobalConfig.getAppServerConfigInfo(this).navigates

            config.forEachIndexed { index, value ->
                if (event.intentFlag.contains(moduleItems[index].name)) {
                    var ch = homeTableGuideGroup.getChildAt(index) as Checkable
                    if (!ch.isChecked) {
                        ch.isChecked = true
                    }

                    if (homeTableContainer != null) {
                        homeTableContainer.postDelayed(Runnable {
                            if (event.isPaper) {
                                EventBus.getDefault().postSticky(
                                    ActiveEvent(
                                        event.intentFlag,
                                        event.isPaper
                                    )
                                )
                            } else {
                                EventBus.getDefault().post(
                                    ActiveEvent(
                                        event.intentFlag,
                                        event.isPaper
                                    )
                                )
                            }
                        }, 1000)
                    }
                }
            }

        }
    }

    /**
     * Awards code 27 on each init, but only when the server's enable list contains 27 and
     * notifications are enabled for the app; null entries in the list are skipped.
     */
    private fun checkPush() {
        val integralConfig =
            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        var isAddIntegral = false
        val enableList = integralConfig?.enableList1
        if (enableList != null && enableList.isNotEmpty()) {
            for (i in enableList.indices) {
                if (enableList[i] != null && enableList[i] == 27) { //app消息推送打开
                    isAddIntegral = true
                }
            }
        }
        if (isAddIntegral) {
            val notification = NotificationManagerCompat.from(this)
            val isOpenNotificaiton = notification.areNotificationsEnabled()
            if (isOpenNotificaiton) {
                Addintegral.addintegral(this, 27, null)
            }
        }
    }

    /**
     * 每次启动应用加积分
     */
    private fun addStartAppIntegral() {
        // Reads the same enable list. Code 40 awards once per init, while 47 and 49 only turn on
        // the listening counters with their thresholds, and the handler awards those later. An
        // empty or null list leaves both counters off.
        val integralConfig =
            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        var isAddIntegral = false
        val enableList = integralConfig?.enableList1

        if (enableList != null && enableList.isNotEmpty()) {
            val indices = enableList.indices
            for (i in indices) {
                if (enableList[i] != null && enableList[i] == 40) {
                    isAddIntegral = true

                }
                if (enableList[i] != null && enableList[i] == 47) {
                    open10Inteval = true
                    time10Inteval = integralConfig.audio_least_duration_1
                }
                if (enableList[i] != null && enableList[i] == 49) {
                    open20Inteval = true
                    time20Inteval = integralConfig.audio_least_duration_4
                }
            }
        }

        if (isAddIntegral) {
            Addintegral.addintegral(this, 40, null)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Sets the pre-inflate helper's preSwitch flag when the activity comes back from being
        // stopped.
        AdapterPreInflateHelper.preSwitch = true
    }

    /**
     * Finger-down position saved by execAnimUI, used to measure the swipe on release.
     */
    var downX = 0f
    var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        // The swipe check only observes; the event always continues to super.dispatchTouchEvent.
        if (isCanExecTranslationAnim) {
            execAnimUI(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Treats the gesture as vertical when |dy| exceeds |dx| by more than 10 and |dy| exceeds 20
     * px. It then tells the current SecondNav to scroll its toolbar UP for a negative dy or DOWN
     * for a positive one. Example: down at (100, 500) and up at (105, 460) give dx 5 and dy -40;
     * 40-5=35>10 and 40>20, so it scrolls UP with -40. A cancel is measured like an up.
     */
    fun execAnimUI(ev: MotionEvent?) {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val absX = ev.x - downX
                val absY = ev.y - downY

                if (Math.abs(absY) - Math.abs(absX) > 10 && Math.abs(absY) > 20) {
                    // If mLastIndex is past the module list, the method stops here without
                    // scrolling.
                    if (mLastIndex >= moduleItems.size)
                        return

                    val secondNavigateFragment = getSecondNavaigateFragment(mLastIndex)
                    if (secondNavigateFragment != null && secondNavigateFragment is SecondNav) {
                        when {
                            absY < 0 -> {
                                secondNavigateFragment.scrollHqyToolbarV2(
                                    ScrollDirection(
                                        ScrollDirection.Direction.UP,
                                        absY.toInt()
                                    )
                                )
                            }

                            absY > 0 -> {
                                secondNavigateFragment.scrollHqyToolbarV2(
                                    ScrollDirection(
                                        ScrollDirection.Direction.DOWN,
                                        absY.toInt()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each message is one second of listening. The counter climbs while it is at or below the
     * threshold, then the next tick awards and resets it to 0. With a threshold of 3, ticks at 1
     * to 4 s raise it from 0 to 4, and the tick at 5 s awards. The chain re-posts itself forever.
     * Only removeCallbacksAndMessages on pause, stop or destroy stops it, and that stops both
     * counters at once.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                if (time10 <= time10Inteval) {
                    time10++
                    sendEmptyMessageDelayed(0, 1000)
                } else {
                    // The award uses code 47 for the 10 counter and 49 for the 20 counter, the
                    // same codes that enabled them.
                    Addintegral.addintegral(this@AppHome21Style, 47, null)
                    time10 = 0
                    sendEmptyMessageDelayed(0, 1000)
                }

            } else if (msg.what == 1) {
                if (time20 <= time20Inteval) {
                    time20++
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    Addintegral.addintegral(this@AppHome21Style, 49, null)
                    time20 = 0
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }

    }

    /**
     * Loads the saved count for the current user. A count at or above the threshold restarts from
     * 0, and a tick is queued only when the count is below the threshold. With threshold 60 and a
     * saved 75, it restarts at 0 and ticks; with threshold 0, it never ticks. Called only when
     * playback turns to playing.
     */
    fun judgeInteval() {
        if (open10Inteval) {
            time10 = defaultMMKV().getInt(
                "Audio10_Time" + UserInfo.getUserInfo(this).userid,
                0
            )
            if (time10 >= time10Inteval)
                time10 = 0
            if (time10 < time10Inteval) {
                handler.sendEmptyMessageDelayed(0, 1000)
            }
        }

        if (open20Inteval) {
            time20 = defaultMMKV().getInt(
                "Audio20_Time" + UserInfo.getUserInfo(this).userid,
                0
            )
            if (time20 >= time20Inteval)
                time20 = 0
            if (time20 < time20Inteval) {
                handler.sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    /**
     * When false, dispatchTouchEvent skips the swipe detection.
     */
    var isCanExecTranslationAnim = true

    /**
     * 绑定服务
     */
    private fun bindService() {
        // Flags 0 do not create the service, so startService creates it, and the connection
        // callback arrives once the service runs.
        bindService(Intent(this, AudioPlayerService::class.java), this, 0)

        startService(Intent(this, AudioPlayerService::class.java))
    }

    /**
     * 解绑定服务
     */
    private fun unbindService() {
        // The callback is removed first, so no further state change reaches this activity after
        // unbinding. An unbind that throws is only logged, and the activity is then removed from
        // serviceCollections.
        if (controller != null)
            controller!!.unregisterCallback(call)
        try {
            unbindService(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        APSHelper.serviceCollections.remove(this)
    }

    override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
        // Other binder types are ignored. The activity joins serviceCollections before the
        // controller is built, so a failure in the helper or session lookup leaves it listed with
        // a null controller.
        if (iBinder is AudioPlayerService.ServiceBinder) {
            APSHelper.serviceCollections.add(this)
            try {
                helper = iBinder.service.helper
                controller = MediaController(
                    this, helper!!.mediaSession!!.sessionToken
                )
                controller?.registerCallback(call)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Nothing is cleared on disconnect; controller and helper keep their last values.
     */
    override fun onServiceDisconnected(name: ComponentName?) {

    }
}
