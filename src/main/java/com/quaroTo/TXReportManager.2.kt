package com.quaroTo

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.baidu.location.BDLocation
import com.data.SyncUserInfo
import com.hjq.permissions.XXPermissions
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.utils.TimeUtils
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.NetWorkUtil
import com.fenralia.location.LocationKit
import com.ixnevex.smf.platform.utils.getVersionName
import com.tencent.mmkv.MMKV
import com.ty.sdk.Ty
import com.ty.sdk.bean.UserEventData
import com.utils.DeviceUtils
import java.util.HashMap
import org.xutils.common.util.MD5

class TXReportManager private constructor() {
    private var application: Application? = null
    private var context: Context? = null
    private var firstTabId: String? = null
    private var firstTabName: String? = null
    private var saveLocation: BDLocation? = null
    private var uuid: String? = null
    private var syncUserInfo = SyncUserInfo()

    private var currentNavigate = CurrentTabInfo()
    private var firstTabInfo = CurrentTabInfo()          //一级菜单 (TabBar)
    var secondTabHistory = HashMap<String?, CurrentTabInfo>()

    private var thirdTabInfo = CurrentTabInfo()
    var thirdTabHistory = HashMap<String?, CurrentTabInfo>()

    private var fourTabInfo = CurrentTabInfo()
    var fourthTabHistory = HashMap<String?, CurrentTabInfo>()

    /**
     * 上传
     */
    private fun push(event_type: String, build: UserEventData) {
        try {
            // The Ty push host string has to be non-empty, and application set, or nothing is
            // reported.
            if (!TextUtils.isEmpty(application?.getString(R.string.Ty_Push_Host))) {
            } else {
                return
            }
            if (context == null) {
                // localShowLog is false and never changed in this class, so this message is not
                // logged.
                if (localShowLog) {
                    Log.e("TXReportManager", "push-context：null")
                }
                return
            }
            // Global variables are all set before Ty.push, so the event sent below carries them.
            updateUdid()
            uuid = StringUtils.getClient()
            var userId = ""
            val app = application
            if (app != null) {
                //推送 id
                Ty.setGlobalVariables(app, "push_id", JPushInterface.getRegistrationID(context) ?: "")

                //用户信息
                UserInfo.getUserInfo(app)?.let {
                    // Profile fields are set only for a logged-in user. The visitor id and traffic
                    // source fields after this block are set either way.
                    if (it.isLogin) {
                        userId = it.userid
                        Ty.setGlobalVariables(app, "global_id", if (userId.length > 0) it.userid else "")
                        val name = it.nickname ?: ""
                        Ty.setGlobalVariables(app, "global_name", name)

                        val follows = syncUserInfo.attention_number ?: ""
                        Ty.setGlobalVariables(app, "global_follows", follows)

                        val favorites = ""
                        Ty.setGlobalVariables(app, "global_favorites", favorites)

                        val commends = syncUserInfo.comment_number ?: ""
                        Ty.setGlobalVariables(app, "global_commends", commends)

                        val points = syncUserInfo.user_points ?: ""
                        Ty.setGlobalVariables(app, "global_points", points)

                        val level = syncUserInfo.user_level ?: ""
                        Ty.setGlobalVariables(app, "global_level", level)

                        Ty.setGlobalVariables(app, "global_bandges", syncUserInfo.medal_num)

                        val firstTime = ""
                        Ty.setGlobalVariables(app, "global_first_open", firstTime)

                        val regTime = ""
                        Ty.setGlobalVariables(app, "global_reg_time", regTime)

                        Ty.setGlobalVariables(app, "global_last_login_time", TimeUtils.millis2String(MMKV.defaultMMKV().getLong("LOGIN_TIME", 0)))

                        Ty.setGlobalVariables(app, "global_openid", MMKV.defaultMMKV().getString("OPEN_ID", ""))

                        Ty.setGlobalVariables(app, "global_unionid", MMKV.defaultMMKV().getString("UNION_ID", ""))

                        val phone = it.mobile ?: ""
                        Ty.setGlobalVariables(app, "global_phone", phone)
                        // A sex of 2 maps to female, 1 to male, and anything else to unknown.
                        Ty.setGlobalVariables(app, "global_gender", if (it.sex == 2) "女" else if (it.sex == 1) "男" else "未知")
                        Ty.setGlobalVariables(app, "global_age", "")
                        Ty.setGlobalVariables(app, "global_marriage", "")
                        Ty.setGlobalVariables(app, "global_fertility", "")
                    }
                    Ty.setGlobalVariables(app, "global_visitorid", getAndroidUserID())
                    Ty.setGlobalVariables(app, "global_traffic_source_type", "")
                    Ty.setGlobalVariables(app, "global_search_keyword", "")
                    Ty.setGlobalVariables(app, "global_utm_content", "")
                    Ty.setGlobalVariables(app, "global_utm_campaign", "")
                    Ty.setGlobalVariables(app, "global_utm_medium", "")
                    Ty.setGlobalVariables(app, "global_utm_term", "")
                    Ty.setGlobalVariables(app, "global_utm_source", "")
                }
                val packageManager = context?.packageManager
                var packageInfo = context?.packageName?.let { packageManager?.getPackageInfo(it, 0) }
                // If the package info cannot be read, the !! throws and the outer catch logs it,
                // so this event is not pushed.
                Ty.setGlobalVariables(app, "global_app_install_time", TimeUtils.millis2String(packageInfo!!.firstInstallTime))
                Ty.setGlobalVariables(app, "global_app_update_time", TimeUtils.millis2String(packageInfo!!.lastUpdateTime))
                Ty.setGlobalVariables(app, "global_product_type", "APP")
                Ty.setGlobalVariables(app, "global_product_name", "APPAPP")
                Ty.setGlobalVariables(app, "global_page_name", getCurrentChannelInfo().tabName ?: "")
                Ty.setGlobalVariables(app, "global_app_package_name", context?.packageName ?: "")
                Ty.setGlobalVariables(app, "global_app_version", context!!.getVersionName() ?: "")
                Ty.setGlobalVariables(app, "global_app_id", context?.resources?.getString(R.string.app_id) ?: "")
                // The page id is the MD5 of the tab name. An empty name still yields a hash, so
                // every unnamed page shares one id. From and current page use the same tab.
                Ty.setGlobalVariables(app, "global_from_page_id", MD5.md5(getCurrentChannelInfo().tabName ?: ""))
                Ty.setGlobalVariables(app, "global_from_page_title", getCurrentChannelInfo().tabName ?: "")
                Ty.setGlobalVariables(app, "global_current_page_id", MD5.md5(getCurrentChannelInfo().tabName ?: ""))

                Ty.setGlobalVariables(app, "global_current_page_title", getCurrentChannelInfo().tabName ?: "")
                Ty.setGlobalVariables(app, "global_is_login", if (UserInfo.isLogin(context)) "登录" else "未登录")

                // Log time is only reported on API level 26 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Ty.setGlobalVariables(app, "global_log_time", getCurrentTime() ?: "")
                }
                Ty.setGlobalVariables(app, "global_ip", DataInvokeUtil.getNetIP() ?: "")
                try {
                    // The last known location is cached here and copied back into
                    // AppFactoryGlobalConfig when that is empty. Later pushes then need no new
                    // location request.
                    if (saveLocation == null) {
                        saveLocation = AppFactoryGlobalConfig.location
                    }
                    if (saveLocation != null) {
                        if (AppFactoryGlobalConfig.location == null) {
                            AppFactoryGlobalConfig.location = saveLocation
                        }
                        Ty.setGlobalVariables(app, "global_country", saveLocation?.country ?: "")
                        Ty.setGlobalVariables(app, "global_province", saveLocation?.province ?: "")
                        Ty.setGlobalVariables(app, "global_city", saveLocation?.city ?: "")
                        Ty.setGlobalVariables(app, "global_longitude", saveLocation?.longitude)
                        Ty.setGlobalVariables(app, "global_latitude", saveLocation?.latitude)
                    } else {
                        if (XXPermissions.isGranted(context!!, "android.permission.ACCESS_FINE_LOCATION")) {
                            // This request is asynchronous. Its result only fills the location
                            // fields for later events, not the one pushed below. A failure leaves
                            // them unchanged.
                            LocationKit.getLocation(context!!, object : LocationKit.LocationListener {
                                override fun onLocationSuccess(location: BDLocation) {
                                    setSaveLocation(location)
                                    if (AppFactoryGlobalConfig.location == null) {
                                        AppFactoryGlobalConfig.location = location
                                    }
                                    Ty.setGlobalVariables(app, "global_country", location.country ?: "")
                                    Ty.setGlobalVariables(app, "global_province", location.province ?: "")
                                    Ty.setGlobalVariables(app, "global_city", location.city ?: "")
                                    Ty.setGlobalVariables(app, "global_longitude", location.longitude)
                                    Ty.setGlobalVariables(app, "global_latitude", location.latitude)
                                }

                                override fun onLocationFail(failMessage: String?) {
                                }
                            }, 60000)
                        } else {
                            // Without location permission the fields are explicitly blanked.
                            Ty.setGlobalVariables(app, "global_country", "")
                            Ty.setGlobalVariables(app, "global_province", "")
                            Ty.setGlobalVariables(app, "global_city", "")
                            Ty.setGlobalVariables(app, "global_longitude", "")
                            Ty.setGlobalVariables(app, "global_latitude", "")
                        }
                    }
                } catch (e: Exception) {
                    // 定位信息出错时忽略, 继续上报
                }
                // Wifi takes priority, and otherwise the current network type name is used.
                if (NetWorkUtil.isWifiAvailable(context)) {
                    Ty.setGlobalVariables(app, "global_nettype", "wifi")
                } else {
                    Ty.setGlobalVariables(app, "global_nettype", NetWorkUtil.getCurrentNetworkType(context) ?: "")
                }
                Ty.setGlobalVariables(app, "global_carrier", DeviceUtils.getNetworkOperatorName(context) ?: "")
                Ty.setGlobalVariables(app, "global_device_id", uuid ?: "")
                Ty.setGlobalVariables(app, "global_device_type", "Android")
                Ty.setGlobalVariables(app, "global_device_brand", Build.BRAND ?: "")
                Ty.setGlobalVariables(app, "global_device_model", Build.MODEL ?: "")
            }
            // The callback gets the event type, so results can be told apart per event.
            Ty.push(context, event_type, build, TXReportPushCallBack(event_type))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("TXReportManager", "push-error:" + e.message, e)
        }
    }

    /**
     * 记录当前导航 tab
     */
    fun onNavigateChange(tabId: String?, tabName: String?) {
        currentNavigate.tabId = tabId
        currentNavigate.tabName = tabName
    }

    /**
     * 记录当前页面名称
     */
    fun getCurrentPageName(tabName: String? = null) {
        currentPageName = tabName
    }

    private var currentPageName: String? = null

    var secondName: String? = null
    var thirdTabName: String? = null

    /**
     * Each level's history is keyed by its parent's name, so a later entry for the same parent
     * replaces the earlier one. Levels other than 2 to 4 are ignored, and a null parent name is a
     * valid HashMap key.
     */
    fun addHistory(level: Int, tabId: String?, tabName: String?) {
        when (level) {
            2 -> secondTabHistory[firstTabInfo.tabName] = CurrentTabInfo(tabName, tabId)
            // Level 3 is keyed by secondName rather than a tab info object, matching the lookup in
            // resetTab(3).
            3 -> thirdTabHistory[secondName] = CurrentTabInfo(tabName, tabId)
            4 -> fourthTabHistory[thirdTabInfo.tabName] = CurrentTabInfo(tabName, tabId)
        }
    }

    fun resetTab(level: Int) {
        when (level) {
            2 -> {
                try {
                    // This cascades: level 2 restores secondName from history keyed by the first
                    // tab name, level 3 uses secondName, and level 4 uses the restored third tab
                    // name. A level with no history falls back to an empty CurrentTabInfo.
                    secondName = secondTabHistory[firstTabInfo.tabName]?.tabName
                    resetTab(3)
                } catch (e: Exception) {
                }
            }
            3 -> {
                try {
                    if (secondName != null && thirdTabHistory[secondName] != null) {
                        thirdTabInfo = thirdTabHistory[secondName]!!
                    } else {
                        thirdTabInfo = CurrentTabInfo()
                    }
                    resetTab(4)
                } catch (e: Exception) {
                }
            }
            4 -> {
                try {
                    if (thirdTabInfo.tabName != null && fourthTabHistory[thirdTabInfo.tabName] != null) {
                        fourTabInfo = fourthTabHistory[thirdTabInfo.tabName]!!
                    } else {
                        fourTabInfo = CurrentTabInfo()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    fun onBottomTabEvent(tabId: String?, tabName: String?) {
        if (firstTabInfo.tabId !=null || firstTabInfo.tabName != null) {
            app_jhapp_tab_imp(firstTabInfo.tabName, tabName)
            // This runs before firstTabInfo is overwritten, so the impression event gets the
            // previous tab name and the new one. It is skipped on the first call, when no previous
            // tab is recorded.
            app_jhapp_tab_switch(tabName)
        }

        firstTabId = tabId
        firstTabName = tabName
        firstTabInfo.tabId = tabId
        firstTabInfo.tabName = tabName
        // Deeper tab state is cleared first; resetTab(2) then restores it from history for the
        // newly selected bottom tab.
        clearThirdAndFourTabInfo()
        resetTab(2)
        thirdTabName = null
    }

    companion object {
        private var localShowLog: Boolean = false
    }
}
