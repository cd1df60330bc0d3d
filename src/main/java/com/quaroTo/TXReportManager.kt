/*
 * Collects the app's usage events and hands each one to Ty.push through push, which first
 * refreshes shared global variables for user, device, network, location and page. One lazily
 * created instance also holds navigation state: the bottom tab, the second-, third- and
 * fourth-level channels with per-level history, the bottom-tab channel list and the carousel dedup
 * key. The navigation handlers update that state, and the event methods read it for their tab,
 * channel and page fields. init must run first, because push returns early until application and
 * context are set. Most event methods fill props with common_build_article or builder calls, then
 * call push.
 */
package com.quaroTo

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.baidu.location.BDLocation
import com.data.SyncUserInfo
import com.fenralia.app.assembly.util.StringUtils
import com.zalsatia.media.player.utils.auth.MD5Util
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.TimeUtils
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.HomeTab
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.NetWorkUtil
import com.fenralia.location.LocationKit
import com.google.android.factory2.app.Factory2Activity
import com.hjq.permissions.XXPermissions
import com.ixnevex.smf.platform.utils.getVersionName
import com.tencent.mmkv.MMKV
import com.ty.sdk.Ty
import com.ty.sdk.bean.UserEventData
import com.utils.DeviceUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import org.jetbrains.anko.doAsync
import org.xutils.common.util.MD5
import kotlin.jvm.JvmStatic

@Suppress("unused")
class TXReportManager private constructor() {
	/**
	 * A null WebView is ignored; any other is passed straight to Ty.setUpWebView.
	 */
	fun setUpWebView(webView: WebView?) {
		if(webView==null) return
		Ty.setUpWebView(webView)
	}

	/**
	 * Set through getCurrentPageName and reported as service_name by the explore-service content
	 * and interaction events.
	 */
	var currentPageName: String? = null

	//五个属性
	var udid: String? = null // 用户唯一标示
	var phone_number: String? = null // 手机号
	var targetName: String? = null // 应用名称
	var projectId: String? = null // 租户id
	var uuid: String? = null // 应用设备id
	//当前帖子的块id
	var lastArticleItemId:String=""

	//当前所在组件id，用于延迟曝光
	var lastComponentItemId:String=""

	/**
	 * Together with lastArticleItemId and lastComponentItemId, this is the key of the last
	 * carousel impression; app_jhapp_carousels skips an impression whose three values all match
	 * it.
	 */
	var lastPosition:String = ""


	/**
	 * Set by init. push returns early while it is null, because the push-host string is read
	 * through it.
	 */
	var application: Application? = null
	/**
	 * The application context stored by init. updateUdid, push, the permission check and the
	 * location request all read it.
	 */
	var context: Context? = null
	/**
	 * Read only by init to skip the one-time setup. It becomes true only inside init's background
	 * task, so calls made before that task finishes still see false.
	 */
	var isInit=false
	/**
	 * Supplies the follower, comment, points, level and medal counts that push copies into global
	 * variables for a logged-in user.
	 */
	var syncUserInfo = SyncUserInfo()
	/**
	 * Name and id of the screen last set by onNavigateChange, subtab_more_clk or
	 * app_jhapp_explore_func_ck. The heartbeat reports its name as page_name before it falls back
	 * to the channel name.
	 */
	var currentNavigate = CurrentTabInfo()

	/**一级栏目*/
	var firstTabName: String? = null
	/**
	 * Written with firstTabName on each bottom-tab change; the event methods read firstTabInfo or
	 * firstTabName instead.
	 */
	var firstTabId: String? = null
	/**
	 * Current bottom tab. Its tabName is the key of secondTabHistory and the current_tab_name that
	 * most events report.
	 */
	var firstTabInfo:CurrentTabInfo= CurrentTabInfo()

	/**
	 * 二级栏目
	 * 二级栏目有关联三级栏目 属于三级栏目中的一类，创建一个集合
	 */
	var secondName: String? = null
	/**
	 * Title of the current 'more' list. The more-content events report it as both content_column
	 * and content_topic.
	 */
	var moreTitle: String? = null
	/**
	 * Set to true by subtab_more_clk when a 'more' list is opened.
	 */
	var isMoreListPage = false
	//判断是否属于轮播组件，轮播组件的标题会属于三级栏目
	var isCarouselComponent = false
	/**
	 * Last known location, filled inside push from AppFactoryGlobalConfig.location or from a
	 * LocationKit result. Later pushes reuse it, so a new location request is made only while it
	 * is null.
	 */
	var saveLocation:BDLocation?=null
	var secondTabInfo= HashMap<String, CurrentTabInfo>()

	//我的选栏目
	var pickedIds= HashSet<Long>()
	//可移动的频道，选频道界面
	var editableTabs: List<String> = ArrayList()
	/**
	 * 三级栏目
	 */
	var thirdTabName: String? = null
	//当前第三层级对应第二层级为哪个二级栏目
	var thirdTabInfo= CurrentTabInfo()
	//具体二级栏目对应的三级栏目列表
	var secondTabHistory= HashMap<String?, CurrentTabInfo>()

	/**
	 * 四级栏目
	 */
	var fourTabInfo= CurrentTabInfo()
	/**
	 * Last third-level tab chosen under each second-level channel, keyed by secondName;
	 * resetTab(3) restores thirdTabInfo from it.
	 */
	var thirdTabHistory = HashMap<String?, CurrentTabInfo>()
	/**
	 * Last fourth-level tab chosen under each third-level tab, keyed by thirdTabInfo.tabName;
	 * resetTab(4) restores fourTabInfo from it.
	 */
	var fourthTabHistory = HashMap<String?, CurrentTabInfo>()

     /**
      * Bottom tab that getChannel() looks up and that addOrUpdate records channels under; both
      * compare only the name.
      */
     var mBottomTabId: String? = null
     var mBottomTabName: String? = null
     /**
      * Copied into a new BottomTabAndChannelBean when addOrUpdate appends one.
      */
     var mBottomTabPosition = 0

     /**
      * Channel last chosen under each bottom tab, written by addOrUpdate. getChannel reads it to
      * build page names and page ids.
      */
     var lastChannelList: MutableList<BottomTabAndChannelBean> = ArrayList()

	/**
	 * Fills udid and phone_number from UserInfo: the user's values when logged in, empty strings
	 * otherwise. Without a context only udid is cleared, and phone_number keeps its old value.
	 */
	fun updateUdid() {
		if (context != null) {
			val info = UserInfo.getUserInfo(context)
			udid = if (info.isLogin) info.userid else ""
			phone_number = if (info.isLogin) info.mobile else ""
		} else {
			udid = ""
		}
	}

	/**
	 * Stores the application, reads the user and the tenant and app-name strings, and on a first
	 * call configures the SDK. The longer part runs in a doAsync background task, so init returns
	 * before that task has run.
	 */
	fun init(application: Application) {
		this.context = application.applicationContext
		this.application = application
		if (context != null) {
			updateUdid()
			projectId = application.applicationContext.getString(R.string.tenantid)
			targetName = application.applicationContext.getString(R.string.app_name)
		}
		// Exceptions raised on the calling thread while the setup is scheduled are printed and
		// swallowed.
		try {
			// isInit is checked here on the caller's thread, but it changes only inside the
			// background task below.
			if (!isInit) {
				Ty.enableLog(localShowLog)
				Ty.enableEncrypt(true)
				// Factory2Activity and BaseFragment are passed to Ty.ignoreAutoTrackActivity and
				// Ty.ignoreAutoTrackFragments. A failure here is printed and does not stop the
				// rest of the setup.
				try {
					val activityCLlist = java.util.ArrayList<Class<*>>()
					activityCLlist.add(Factory2Activity::class.java)
					val fragmentCLlist =java.util.ArrayList<Class<*>>()
					fragmentCLlist.add(BaseFragment::class.java)
					Ty.ignoreAutoTrackActivity(activityCLlist)
					Ty.ignoreAutoTrackFragments(fragmentCLlist)
				}catch (e:Exception){
					e.printStackTrace()
				}
				// Runs on a background thread, in this order: first-install stamp, Sdk.initConf,
				// report address, TXReportManagerInitAsync, the Ty.init fallback, then the start
				// counter.
				doAsync {
					// Stamps the first install time once; later runs find the key set and keep the
					// first value.
					if (TextUtils.isEmpty(PreferenceUtil.getString("firstInstallApp"))) {
						PreferenceUtil.commitString("firstInstallApp", TimeUtil.getDateTimeStr())
					}
					Sdk.initConf(application)
					var serverUrl: String? = null
					// A missing app.cfg or a read error is printed and leaves serverUrl null; an
					// empty file also leaves it null.
					try {
						val `in`: InputStream = application.assets.open("app.cfg")
						val fileReader = InputStreamReader(`in`)
						val bufReader = BufferedReader(fileReader)
						bufReader.use {
						// 取配置文件的最后一行作为上报地址
						var line: String? = bufReader.readLine()
						while (line != null) {
							serverUrl = line
							line = bufReader.readLine()
						}
						}
					} catch (e: IOException) {
						e.printStackTrace()
					}


					// A null or empty address, including an app.cfg whose last line is blank,
					// falls back to the built-in address.
					if (serverUrl.isNullOrEmpty()) {
						serverUrl = "https://track.example/sa?project=test"
					}
					Ty.setCustomBaseUrl(serverUrl)
					// Cleared before the SDK starts: TXReportManagerInitAsync sets it once
					// Ty.initSDK has returned, and the fallback below when it runs Ty.init. While it
					// stays false a later init call repeats the setup.
					isInit = false
					// Ty.SDK_INIT_FLAG serves below as the preference key of the start counter.
					val key = Ty.SDK_INIT_FLAG
					// The SDK starts with the report address and keys of the string settings and
					// sends the first-open report the consent marked, so Ty.init below (the custom
					// base URL above, the keys an earlier start saved) finds it started.
					TXReportManagerInitAsync(this@TXReportManager, application).invoke(this)
					// Runs only when the SDK still reports itself not initialized after the call
					// above. Here isInit is also set to true; a failure is printed and the counter
					// update still runs.
					try {
						if (!Ty.isInitialized()) {
							Ty.init(application)
							isInit = true
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}
					// If reading the counter throws, the catch writes 1 and reads it back.
					var startNum: Int
					try {
						startNum = PreferenceUtil.getInt(key)
					} catch (e: java.lang.Exception) {
						PreferenceUtil.commitInt(key, 1)
						startNum = PreferenceUtil.getInt(key)
					}
					// Start counter: a logged-in user resets it to 1. For a guest it grows by one
					// per init until it reaches 10, then stays there. Example: a stored 3 becomes
					// 4; a stored 10 stays 10.
					if (TyKits.isLogin(context)) {
						PreferenceUtil.commitInt(key, 1)
						return@doAsync
					} else if (startNum < 10) {
						startNum++
						PreferenceUtil.commitInt(key, startNum)
						return@doAsync
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

    /**
     * 上传
     */
    fun push(event_type: String, build: UserEventData?) {
        // Sends one event. It returns early when the Ty_Push_Host string is empty or application
        // is null (application?.getString then yields null), and when context is null. Otherwise
        // it refreshes udid and uuid, writes the global variables and calls Ty.push. Any exception
        // along the way is logged, and that event is not pushed.
        try {
            if (!TextUtils.isEmpty(application?.getString(R.string.Ty_Push_Host))) {
            } else {
                return
            }
            if (context == null) {
                if (localShowLog) {
                    Log.e("TXReportManager", "push-context：null")
                }
                return
            }
            // Refreshed on every push, so a login or logout since the last event shows up in udid
            // and phone_number.
            updateUdid()
            uuid = StringUtils.getClient()
            var userId = ""
            val app = application
            if (app != null) {
                //推送 id
                Ty.setGlobalVariables(app, "push_id", JPushInterface.getRegistrationID(context) ?: "")

                //用户信息
                UserInfo.getUserInfo(app)?.let {
                    // The profile variables are written only for a logged-in user. This branch has
                    // no else, so a guest's push writes none of them.
                    if (it.isLogin) {
                        userId = it.userid
                        // userId was just set to it.userid, so this sends the user id whenever
                        // that id is not empty.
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

                        // LOGIN_TIME is the timestamp the login events store; it is 0 when no
                        // login has been recorded.
                        Ty.setGlobalVariables(app, "global_last_login_time", TimeUtils.millis2String(MMKV.defaultMMKV().getLong("LOGIN_TIME", 0)))

                        Ty.setGlobalVariables(app, "global_openid", MMKV.defaultMMKV().getString("OPEN_ID", ""))

                        Ty.setGlobalVariables(app, "global_unionid", MMKV.defaultMMKV().getString("UNION_ID", ""))

                        val phone = it.mobile ?: ""
                        Ty.setGlobalVariables(app, "global_phone", phone)
                        // sex 2 maps to 女, 1 to 男, and any other value to 未知.
                        Ty.setGlobalVariables(app, "global_gender", if (it.sex == 2) "女" else if (it.sex == 1) "男" else "未知")
                        Ty.setGlobalVariables(app, "global_age", "")
                        Ty.setGlobalVariables(app, "global_marriage", "")
                        Ty.setGlobalVariables(app, "global_fertility", "")
                    }
                    // Written for logged-in users and guests alike, as long as
                    // UserInfo.getUserInfo returns an object.
                    Ty.setGlobalVariables(app, "global_visitorid", getAndroidUserID())
                    Ty.setGlobalVariables(app, "global_traffic_source_type", "")
                    Ty.setGlobalVariables(app, "global_search_keyword", "")
                    Ty.setGlobalVariables(app, "global_utm_content", "")
                    Ty.setGlobalVariables(app, "global_utm_campaign", "")
                    Ty.setGlobalVariables(app, "global_utm_medium", "")
                    Ty.setGlobalVariables(app, "global_utm_term", "")
                    Ty.setGlobalVariables(app, "global_utm_source", "")
                }
                // packageInfo!! throws when the package lookup gives null. The outer catch then
                // logs the error, and this event is not pushed.
                val packageManager = context?.packageManager
                var packageInfo = context?.packageName?.let { packageManager?.getPackageInfo(it, 0) }
                Ty.setGlobalVariables(app, "global_app_install_time", TimeUtils.millis2String(packageInfo!!.firstInstallTime))
                Ty.setGlobalVariables(app, "global_app_update_time", TimeUtils.millis2String(packageInfo!!.lastUpdateTime))
                Ty.setGlobalVariables(app, "global_product_type", "APP")
                Ty.setGlobalVariables(app, "global_product_name", "APPAPP")
                // The page name, the page titles and both page ids all come from the current
                // channel name; the ids are its MD5, so equal names give equal ids.
                Ty.setGlobalVariables(app, "global_page_name", getCurrentChannelInfo().tabName ?: "")
                Ty.setGlobalVariables(app, "global_app_package_name", context?.packageName ?: "")
                Ty.setGlobalVariables(app, "global_app_version", getVersionName(context!!) ?: "")
                Ty.setGlobalVariables(app, "global_app_id", context?.resources?.getString(R.string.app_id) ?: "")
                Ty.setGlobalVariables(app, "global_from_page_id", MD5.md5(getCurrentChannelInfo().tabName ?: ""))
                Ty.setGlobalVariables(app, "global_from_page_title", getCurrentChannelInfo().tabName ?: "")
                Ty.setGlobalVariables(app, "global_current_page_id", MD5.md5(getCurrentChannelInfo().tabName ?: ""))

                Ty.setGlobalVariables(app, "global_current_page_title", getCurrentChannelInfo().tabName ?: "")
                Ty.setGlobalVariables(app, "global_is_login", if (UserInfo.isLogin(context)) "登录" else "未登录")

                // global_log_time is written only on API 26 (O) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Ty.setGlobalVariables(app, "global_log_time", getCurrentTime() ?: "")
                }
                Ty.setGlobalVariables(app, "global_ip", DataInvokeUtil.getNetIP() ?: "")
                try {
                    // The cached location and AppFactoryGlobalConfig.location fill each other, so
                    // after this step both are set whenever either was set.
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
                        // With no location at hand, a fresh one is requested only if fine-location
                        // permission is granted. push does not wait for the listener and goes on
                        // to Ty.push. When the listener fires it writes the location variables and
                        // the cache, so later pushes reuse that location. A failed request changes
                        // nothing.
                        if (XXPermissions.isGranted(context!!, "android.permission.ACCESS_FINE_LOCATION")) {
                            LocationKit.getLocation(context!!, object : LocationKit.LocationListener {
                                override fun onLocationSuccess(location: BDLocation) {
                                    saveLocation = location
                                    if (AppFactoryGlobalConfig.location == null) {
                                        AppFactoryGlobalConfig.location = location
                                    }
                                    Ty.setGlobalVariables(app, "global_country", location.country ?: "")
                                    Ty.setGlobalVariables(app, "global_province", location.province ?: "")
                                    Ty.setGlobalVariables(app, "global_city", location.city ?: "")
                                    Ty.setGlobalVariables(app, "global_longitude", location.longitude)
                                    Ty.setGlobalVariables(app, "global_latitude", location.latitude)
                                }

                                override fun onLocationFail(failMessage: String) {
                                }
                            }, 60000)
                        } else {
                            // Without permission, the location variables are written as empty
                            // strings.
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
                // Wi-Fi is reported as 'wifi'; any other network as the type string from
                // NetWorkUtil, or empty.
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
            // Runs only after all global variables above are set, so the event goes out with them.
            Ty.push(context, event_type, build, TXReportManagerPushCallback(event_type))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("TXReportManager", "push-error:" + e.message, e)
        }
    }

    /**
     * 记录当前导航 tab
     */
    fun onNavigateChange(tabId: String?, tabName: String?) {
        // Updates the existing currentNavigate object in place rather than replacing it.
        currentNavigate.tabId = tabId
        currentNavigate.tabName = tabName
    }

    /**
     * 记录当前页面名称
     */
    fun getCurrentPageName(tabName: String? = null) {
        // Stores tabName, null by default, in currentPageName and returns nothing.
        currentPageName = tabName
    }

    /**
     * Records the tab chosen at one level under the key of the level above: level 2 under the
     * first tab name, 3 under secondName, 4 under the third tab name. Other levels are ignored,
     * and a repeated key overwrites the older entry. The key is read at call time, so the parent
     * level must be updated first.
     */
    fun addHistory(level: Int, tabId: String?, tabName: String?) {
        when (level) {
            2 -> secondTabHistory[firstTabInfo.tabName] = CurrentTabInfo(tabName, tabId)
            3 -> thirdTabHistory[secondName] = CurrentTabInfo(tabName, tabId)
            4 -> fourthTabHistory[thirdTabInfo.tabName] = CurrentTabInfo(tabName, tabId)
        }
    }

    /**
     * Restores a level from history, then the levels below it. Level 2 sets secondName from the
     * entry for the current first tab, which is null when there is none, and calls 3. Level 3
     * restores thirdTabInfo for secondName or uses a blank one, then calls 4. Level 4 does the
     * same for fourTabInfo. Exceptions are swallowed at each level.
     */
    fun resetTab(level: Int) {
        when (level) {
            2 -> {
                try {
                    secondName = secondTabHistory[firstTabInfo.tabName]?.tabName
                    resetTab(3)
                } catch (e: Exception) {
                }
            }
            3 -> {
                try {
                    // A null secondName or a missing entry gives thirdTabInfo a new blank object
                    // instead of keeping the old tab.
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

    /**
     * On a bottom-tab change, the switch is reported only when a previous tab is known, so the
     * very first selection sends nothing. firstTabInfo still holds the old tab during the report.
     * The method then stores the new tab, clears levels three and four, and restores level two
     * from history. This order matters because resetTab looks up history by the new
     * firstTabInfo.tabName.
     */
    fun onBottomTabEvent(tabId: String?, tabName: String?) {
        if (firstTabInfo.tabId !=null || firstTabInfo.tabName != null) {
            app_jhapp_tab_imp(firstTabInfo.tabName, tabName)
            app_jhapp_tab_switch(tabName)
        }

        firstTabId = tabId
        firstTabName = tabName
        firstTabInfo.tabId = tabId
        firstTabInfo.tabName = tabName
        // resetTab(2) below fills levels three and four again from history when entries exist, so
        // this clearing lasts only for channels that have no history.
        clearThirdAndFourTabInfo()
        resetTab(2)
        // resetTab does not restore thirdTabName, so it stays null after a bottom-tab switch until
        // onThirdChannelTabEvent sets it again.
        thirdTabName = null
    }

    /**
     * Reports the result of editing channels: thirteen channel keys get a fixed value, and the
     * twenty-two channel parameters are sent as given.
     */
    fun app_jhapp_home_subtab_edit_rslt(
        mobilization: String?,
        healthy: String?,
        army_fan: String?,
        arms: String?,
        read: String?,
        international: String?,
        border: String?,
        old_solder: String?,
        youth: String?,
        military_school: String?,
        land_force: String?,
        navy: String?,
        air_force: String?,
        rocket_army: String?,
        zhanzhi: String?,
        joint_service: String?,
        armed_police: String?,
        eastern_theater: String?,
        southtern_theater: String?,
        western_theater: String?,
        northtern_theater: String?,
        central_theater: String?,
        ) {

        val dataBuilder = UserEventData.Builder()

        // These thirteen keys always carry 保留, whatever the caller passes.
        dataBuilder.setProp("study_army", "保留")
                .setProp("commend", "保留")
                .setProp("follow", "保留")
                .setProp("military_situation", "保留")
                .setProp("live", "保留")
                .setProp("paper", "保留")
                .setProp("think_tank", "保留")
                .setProp("character", "保留")
                .setProp("radio_station", "保留")
                .setProp("military_history", "保留")
                .setProp("picture", "保留")
                .setProp("jun_comment", "保留")
                .setProp("life", "保留")

        // The parameter values go in unchanged; unlike most methods here, nulls are not replaced
        // with empty strings.
        dataBuilder.setProp("mobilization", mobilization)
                .setProp("healthy", healthy)
                .setProp("army_fan", army_fan)
                .setProp("arms", arms)
                .setProp("read", read)
                .setProp("international", international)
                .setProp("border", border)
                .setProp("old_solder", old_solder)
                .setProp("youth", youth)
                .setProp("military_school", military_school)
                .setProp("land_force", land_force)
                .setProp("navy", navy)
                .setProp("air_force", air_force)
                .setProp("rocket_army", rocket_army)
                .setProp("zhanzhi", zhanzhi)
                .setProp("joint_service", joint_service)
                .setProp("armed_police", armed_police)
                .setProp("eastern_theater", eastern_theater)
                .setProp("southtern_theater", southtern_theater)
                .setProp("western_theater", western_theater)
                .setProp("northtern_theater", northtern_theater)
                .setProp("central_theater", central_theater)

        push("app_jhapp_home_subtab_edit_rslt", dataBuilder.build())
    }


    /**
     * Opening a 'more' list sets isMoreListPage and renames currentNavigate, so the heartbeat's
     * page_name follows the list. The click is pushed as the radio event when the current channel
     * is 电台, otherwise as the home event when the first tab is 首页, and not at all in any other
     * case.
     */
    fun subtab_more_clk(content_column: String) {
        //更多详情页：点击位置的区块名称后缀加“详情页”
        isMoreListPage = true
        currentNavigate.tabName = (content_column + "详情页")
        val props = UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .setProp("content_column", content_column)
                .build()
        if ("电台" == getCurrentChannelInfo().tabName) {
            push("app_jhapp_radio_more_clk", props)
        } else if ("首页" == firstTabInfo.tabName) {
            push("app_jhapp_home_subtab_more_clk", props)
        }
    }

    /**
     * True only when the view is on screen and its visible rectangle is at least its measured size
     * in both directions. Example: a 300×200 view with a 300×150 visible part gives false. A null
     * view or an exception gives false.
     */
    fun isCompletelyVisible(target: View?): Boolean {
        if (target == null)
            return false
        try {
            val visibleRect = Rect()
            val visible = target.getGlobalVisibleRect(visibleRect)
            if (!visible || visibleRect.width() < target.measuredWidth || visibleRect.height() < target.measuredHeight)
                return false
            return true
        } catch (e: Exception) {

        }
        return false
    }

    /**
     * 轮播图
     * @param isImp 是否曝光埋点，点击埋点为false
     * @param componentItem 栏目Model
     * @param position 第几个
     * @param bannerData 轮播数据
     * @param catalogItem 当前频道信息
     */
    fun bannerView_app_jhapp_carousels(bannerView: View?,
                                       isImp: Boolean,
                                       componentItem: ComponentItem?,
                                       position: Int,
                                       bannerData: List<ArticleItem?>?,
                                       catalogItem: CatalogItem?): Boolean {
        // Picks the item at position and passes it on. A null list, a position past the end or a
        // null item returns false and reports nothing.
        try {
            if (bannerData != null && bannerData.size > position) {
                if (bannerData[position] != null) {
                    return bannerView_app_jhapp_carousels(bannerView, isImp, componentItem, position, bannerData[position]!!, catalogItem)
                }
            }
            return false
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Impressions are reported only when the component is non-null, has isShow set and the banner
     * view is fully visible; clicks are always reported. The return value says whether a report
     * was made. Every impression call also sets isCarouselComponent, even when nothing is
     * reported, and the next radio content event reads and clears that flag.
     */
    fun bannerView_app_jhapp_carousels(bannerView: View?,
                                       isImp: Boolean,
                                       componentItem: ComponentItem?,
                                       position: Int,
                                       articleItem: ArticleItem?,
                                       catalogItem: CatalogItem?): Boolean {
        if (isImp) {
            isCarouselComponent = true
            if (componentItem != null && componentItem.isShow && isCompletelyVisible(bannerView)) {
                // content_pos is 1-based: position 0 is sent as '1'.
                app_jhapp_carousels(isImp, "${(position + 1)}", articleItem, catalogItem, componentItem)
                return true
            }
        } else {
            app_jhapp_carousels(isImp, "${(position + 1)}", articleItem, catalogItem, componentItem)
            return true
        }
        return false
    }
    /**
     * @param impression 是否曝光埋点，点击埋点为false
     * @param content_pos 第几个
     * @param articleItem 实体
     * @param listNode 当前频道信息
     * @param component 栏目Model
     */
    private fun app_jhapp_carousels(impression: Boolean,
                            content_pos: String,
                            articleItem: ArticleItem?,
                            listNode: CatalogItem?,
                            component: ComponentItem?) {
        // A null article reports nothing.
        articleItem?:return
        if (impression) {
            // Impression dedup key: position, article id and component id. Example: two
            // impressions in a row for position '2', article 15 in component 7 send only the
            // first; a change to any one value sends again and becomes the new key. A null
            // component compares as the string 'null' and leaves lastComponentItemId unchanged.
            if (lastPosition == content_pos
                    && lastArticleItemId == articleItem.id.toString()
                    && lastComponentItemId == component?.id.toString()) {//防止重复曝光
                return
            } else {
                lastPosition = content_pos
                lastArticleItemId = articleItem.id.toString()
                if (component != null) {
                    lastComponentItemId = component.id.toString()
                }
            }
        }

        // The article props are built without the column fields; tab, channel, subchannel and page
        // name are set directly from the navigation state.
        val dataBuilder = common_build_article(articleItem, null)
        dataBuilder.props["current_tab_name"] = firstTabInfo.tabName
        dataBuilder.props["current_channel_name"] = secondName
        dataBuilder.props["current_subchannel_name"] = thirdTabInfo.tabName ?: ""
        // page_name is the deepest level that has a name, from getTabPageName.
        dataBuilder.props["page_name"] = getTabPageName()

        dataBuilder.props["carousel_name"] = getCarouselName(component) ?: ""
        dataBuilder.props["carousel_pic_pos"] = content_pos
        // The three collection fields are filled only when isCollection holds, otherwise they are
        // empty strings; collection_pos reuses content_pos.
        dataBuilder.props["collection_name"] = if(isCollection(component, articleItem) && !TextUtils.isEmpty(articleItem.title)) articleItem.title else ""
        dataBuilder.props["collection_type"] = if (isCollection(component, articleItem)) getCollectionTypeString(articleItem) else ""
        dataBuilder.props["collection_pos"] = if (isCollection(component, articleItem)) content_pos else ""
        dataBuilder.props["content_pos"] = content_pos

        // The props are filled in place on the built event, which is then pushed either as the
        // impression or, with interaction_name 查看明细, as the interaction.
        if (impression) {
            push("app_jhapp_carousels_imp", dataBuilder)
        }else{
            dataBuilder.props["interaction_name"] = "查看明细"
            push("app_jhapp_carousels_intrct", dataBuilder)
        }
        Log.d("tag", "轮播 "+(if (impression)"曝光" else "互动")+"---"+articleItem.title+"-----" + content_pos + dataBuilder.props["page_name"] + "----轮播位名称=" + dataBuilder.props["carousel_name"] + "---" + dataBuilder.props["current_subchannel_name"])
    }
    /**
     * 轮播位名称：依次取栏目的title、sname、name，都为空或为滑动横幅、服务、智新时为“顶部轮播位”
     */
    fun getCarouselName(component: ComponentItem?):String?{
        // Each step uses TextUtils.isEmpty, so an empty title falls through to sname just as a
        // null one does. A null component ends at the default.
        var carousel_name :String?
        if (!TextUtils.isEmpty(component?.title)) {
            carousel_name = component?.title
        } else if (!TextUtils.isEmpty(component?.sname)) {
            carousel_name = component?.sname
        } else carousel_name = if (!TextUtils.isEmpty(component?.name)) {
            component?.name
        } else "顶部轮播位"

        if (carousel_name.equals("滑动横幅") || carousel_name.equals("服务") || carousel_name.equals("智新"))carousel_name = "顶部轮播位"
        return carousel_name
    }

    /**
     * Maps a content type to a collection label. Ten video types, type 3, three audio types, and
     * types 1, 2 and 34 each get a label. Every other type, 8 included, gives 综合合集.
     */
    fun getCollectionTypeString(articleItem: ArticleItem): String {
        return if (articleItem.type == 5 || articleItem.type == 12 || articleItem.type == 13 || articleItem.type == 17 || articleItem.type == 21 || articleItem.type == 28 || articleItem.type == 30 || articleItem.type == 33 || articleItem.type == 36 || articleItem.type == 39) {
            "视频合集"
        } else if (articleItem.type == 3) {
            "直播合集"
        } else if (articleItem.type == 10 || articleItem.type == 11 || articleItem.type == 35) {
            "音频合集"
        } else if (articleItem.type == 1) {
            "图文合集"
        } else if (articleItem.type == 2) {
            "图片合集"
        } else if (articleItem.type == 34) {
            "电子书合集"
        } else "综合合集"
    }

    /**
     * && binds tighter than ||, so this is true for an article of type 8, or for any component
     * whose widget is 999977 or 999978.
     */
    private fun isCollection(component: ComponentItem?, articleItem: ArticleItem?): Boolean {
        return articleItem != null && articleItem.type == 8 || component != null && component.widget == 999977 || component != null && component.widget == 999978
    }

    /**
     * Returns the name of the deepest level that is set: the fourth tab, then the third tab, then
     * secondName, then the first tab, else an empty string. Example: with no fourth tab, a third
     * tab 'A' gives 'A' even when secondName is set.
     */
    private fun getTabPageName(): String {
        return if (fourTabInfo != null && !TextUtils.isEmpty(fourTabInfo.tabName)) {
            fourTabInfo.tabName ?: ""
        } else if (thirdTabInfo != null && !TextUtils.isEmpty(thirdTabInfo.tabName)) {
            thirdTabInfo.tabName ?: ""
        } else if (!TextUtils.isEmpty(secondName)) {
            secondName ?: ""
        } else if (firstTabInfo != null && !TextUtils.isEmpty(firstTabInfo.tabName)) {
            firstTabInfo.tabName ?: ""
        } else ""
    }

    /**
     * Scan entry click, tagged with the current tab and channel names.
     */
    fun app_jhapp_qr_scan() {
        push("app_jhapp_qr_scan", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .build())
    }

    //扫码结果
    fun app_jhapp_qr_scan_res(used_time: String?, form_info: String?, submit_result: String?, ret_info: String?, scan_type: String?) {
        // Scan result; each null argument is sent as an empty string.
        push("app_jhapp_qr_scan_res", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name",getCurrentChannelInfo().tabName ?: "")
                .setProp("used_time", used_time ?: "")
                .setProp("form_info", form_info ?: "")
                .setProp("submit_result", submit_result ?: "")
                .setProp("ret_info", ret_info ?: "")
                .setProp("scan_type", scan_type ?: "")
                .build())
    }

    /**
     * Draft entry, tagged with the current tab and channel.
     */
    fun app_jhapp_user_draft() {
        push("app_jhapp_user_draft", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .build())
    }

    /**
     * Auth entry click, tagged with the current tab and channel.
     */
    fun app_jhapp_user_auth_ck() {
        push("app_jhapp_user_auth_ck", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .build())
    }

    /**
     * Auth result with every argument null-safe, tagged with the current tab and channel.
     */
    fun app_jhapp_user_auth_res(auth_type: String?, begin_time: String?, end_time: String?, used_time: String?, user_id: String?, user_name: String?, form_info: String?, submit_result: String?, ret_info: String?) {
        push("app_jhapp_user_auth_res", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .setProp("auth_type", auth_type ?: "")
                .setProp("begin_time", begin_time ?: "")
                .setProp("end_time", end_time ?: "")
                .setProp("used_time", used_time ?: "")
                .setProp("user_id", user_id ?: "")
                .setProp("user_name", user_name ?: "")
                .setProp("form_info", form_info ?: "")
                .setProp("submit_result", submit_result ?: "")
                .setProp("ret_info", ret_info ?: "")
                .build())
    }

    /**
     * Sent only while HomeTab.isAtHome() holds, and under the event name app_jhapp_search_ck.
     */
    fun app_jhapp_search_page_ck() {
        if (!HomeTab.isAtHome()) {
            return
        }
        push("app_jhapp_search_ck", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .build())
    }

    /**
     * Search page impression with up to five keyword and ten content recommendations; a missing
     * one is sent as an empty string.
     */
    fun app_jhapp_search_page_imp(
            keywords_rec_1: String?,
            keywords_rec_2: String?,
            keywords_rec_3: String?,
            keywords_rec_4: String?,
            keywords_rec_5: String?,
            content_rec_1: String?,
            content_rec_2: String?,
            content_rec_3: String?,
            content_rec_4: String?,
            content_rec_5: String?,
            content_rec_6: String?,
            content_rec_7: String?,
            content_rec_8: String?,
            content_rec_9: String?,
            content_rec_10: String?) {
        push("app_jhapp_search_page_imp", UserEventData.Builder().setProp("keywords_rec_1", keywords_rec_1 ?: "")
                .setProp("keywords_rec_2", keywords_rec_2 ?: "")
                .setProp("keywords_rec_3", keywords_rec_3 ?: "")
                .setProp("keywords_rec_4", keywords_rec_4 ?: "")
                .setProp("keywords_rec_5", keywords_rec_5 ?: "")
                .setProp("content_rec_1", content_rec_1 ?: "")
                .setProp("content_rec_2", content_rec_2 ?: "")
                .setProp("content_rec_3", content_rec_3 ?: "")
                .setProp("content_rec_4", content_rec_4 ?: "")
                .setProp("content_rec_5", content_rec_5 ?: "")
                .setProp("content_rec_6", content_rec_6 ?: "")
                .setProp("content_rec_7", content_rec_7 ?: "")
                .setProp("content_rec_8", content_rec_8 ?: "")
                .setProp("content_rec_9", content_rec_9 ?: "")
                .setProp("content_rec_10", content_rec_10 ?: "")
                .build())
    }

    /**
     * Click on the search page; a null content_type defaults to 搜索.
     */
    fun app_jhapp_search_page_ck(
            function_name: String?,
    content_type: String?,
    content_pos: String?,
    content: String?) {
        push("app_jhapp_search_page_ck",
                UserEventData.Builder().setProp("function_name", function_name ?: "")
                .setProp("content_type", content_type ?: "搜索")
                .setProp("content_pos", content_pos ?: "")
                .setProp("content", content ?: "").build())
    }

    /**
     * search_id is the MD5 of search_keywords, so repeated searches for the same words share an
     * id. content_topic is the current third-level tab, and ret_items_cnt is sent as a decimal
     * string.
     */
    fun app_jhapp_search_res(search_id: String?, search_keywords: String?,
                             begin_time: String?, end_time: String?, user_id: String?,
                             user_name: String?, form_info: String?, submit_result: String?,
                             ret_info: String?, ret_items_cnt: Int = 0) {
        push("app_jhapp_search_res",
                UserEventData.Builder()
                        .setProp("search_id", MD5Util.MD5Encode(search_keywords, "UTF-8") ?: "")
                        .setProp("search_keywords", search_keywords ?: "")
                        .setProp("begin_time", begin_time ?: "")
                        .setProp("end_time", end_time ?: "")
                        .setProp("user_id", user_id ?: "")
                        .setProp("user_name", user_name ?: "")
                        .setProp("form_info", form_info ?: "")
                        .setProp("content_topic", thirdTabInfo.tabName ?: "")
                        .setProp("submit_result", submit_result ?: "")
                        .setProp("ret_info", ret_info ?: "")
                        .setProp("ret_items_cnt", "$ret_items_cnt")
                        .build()
        )
    }

    /**
     * Maps a clicked result onto the full form. Content fields come from the article,
     * content_topic from thirdTabName, pinned from isFromTop and follow_status from isFollowed;
     * essence and picked are fixed to 否. search_id is passed empty because the full form derives
     * it from the keyword. A null article reports nothing.
     */
    fun app_jhapp_search_res_ck(keyWord: String?, position: Int = 0, articleItem: ArticleItem?) {
        if (articleItem != null) {
            app_jhapp_search_res_ck("", keyWord,
                    getContentShowType(articleItem.type),
                    articleItem.id.toString(),
                    articleItem.title,
                    thirdTabName,
                    position,
                    articleItem.publishdate,
                    articleItem.location,
                    articleItem.favorCount_format,
                    articleItem.supportCount.toString(),
                    articleItem.hitCount.toString(),
                    articleItem.commentCount.toString(),
                    articleItem.shareCount.toString(),
                    if (articleItem.isFromTop) "是" else "否",
                    "否",
                    "否",
                    articleItem.authorId,
                    articleItem.Author,
                    if (articleItem.isFollowed) "是" else "否",
                    articleItem.referName,
                    "",
                    ""
            )

        }
    }



    /**
     * Settings action report; null values become empty strings.
     */
    fun app_jhapp_my_settings_manage (
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {

        val build = UserEventData.Builder()
        build.setProp("function_name", function_name ?: "")
        build.setProp("function_notes", function_notes ?: "")
        build.setProp("submit_result", submit_result ?: "")
        build.setProp("ret_info", submit_result ?: "")///点击相关操作后的反馈链路，失败会返回失败原因，成功直接显示成功

        push("app_jhapp_my_settings_manage", build.build())
    }

    /**
     * is_same_category is 是 when the two types are equal, two nulls included, else 否.
     */
    fun app_jhapp_read_cllct_type_swh(current_book_type: String?, to_book_type: String?) {

        val build = UserEventData.Builder()
        build.setProp("current_book_type", current_book_type ?: "")
        build.setProp("to_book_type", to_book_type ?: "")
        build.setProp("is_same_category", if (current_book_type == to_book_type) "是" else "否")

        push("app_jhapp_read_cllct_type_swh", build.build())
    }

    /**
     * Full search-result click. search_id is the MD5 of search_keywords, and content_pos is sent
     * 1-based, so 0 becomes '1'.
     */
    fun app_jhapp_search_res_ck(
        search_id: String?,
        search_keywords: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        content_topic: String?,
        content_pos: Int = 0,
        content_publish_time: String?,
        content_publish_location: String?,//地区位置
        content_favorites: String?,
        content_likes: String?,
        content_views: String?,
        content_comments: String?,
        content_shares: String?,
        is_content_pinned: String?,
        is_content_essence: String?,
        is_content_picked: String?,
        media_id: String?,
        media_name: String?,
        follow_status: String?,
        content_source: String?,
        author_id: String?,
        author_nickname: String?,
    ) {
        var build = UserEventData.Builder()
        build.setProp(
            "search_id",
            (MD5Util.MD5Encode(search_keywords, "UTF-8") ?: "")
        ) // 搜索词\ID，纯文本字符串转 MD5 后提交
        build.setProp("search_keywords", search_keywords ?: "")
        build.setProp("content_type", content_type ?: "")
        build.setProp("content_id", content_id ?: "")
        build.setProp("content_title", content_title ?: "")
        build.setProp("content_topic", content_topic ?: "")
        build.setProp("content_pos", content_pos.plus(1).toString())
        build.setProp("content_publish_time", content_publish_time ?: "")
        build.setProp("content_publish_location", content_publish_location ?: "") //地区位置
        build.setProp("content_favorites", content_favorites ?: "")
        build.setProp("content_likes", content_likes ?: "")
        build.setProp("content_views", content_views ?: "")
        build.setProp("content_comments", content_comments ?: "")
        build.setProp("content_shares", content_shares ?: "")
        build.setProp("is_content_pinned", is_content_pinned ?: "")
        build.setProp("is_content_essence", is_content_essence ?: "")
        build.setProp("is_content_picked", is_content_picked ?: "")
        build.setProp("media_id", media_id ?: "")
        build.setProp("media_name", media_name ?: "")
        build.setProp("follow_status", follow_status ?: "")//哪些来源页面是已关注状态、未关注状态
        build.setProp("content_source", content_source ?: "")
        build.setProp("author_id", author_id ?: "")
        build.setProp("author_nickname", author_nickname ?: "")
        push(
            "app_jhapp_search_res_ck", build.build()
        )
    }


    /**
     * Reward report, with current_tab_name from firstTabInfo and current_channel_name from the
     * current channel.
     */
    fun app_jhapp_bonus_distrbtn(
        task_type: String?,
        task_name: String?,
        task_points_bonus: String?,
        task_growth_bonus: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        media_id: String?,
        media_name: String?,
        task_medal: String?,
        task_medal_bonus: String?,
    ) {
        val build = UserEventData.Builder()
        build.setProp("task_type", task_type ?: "")
        build.setProp("task_name", task_name ?: "")
        build.setProp("task_points_bonus", task_points_bonus ?: "")
        build.setProp("task_growth_bonus", task_growth_bonus ?: "")
        build.setProp("current_tab_name", firstTabInfo.getTabName())//1 一级TAB名称
        build.setProp("current_channel_name", getCurrentChannelInfo().getTabName() ?: "")
        build.setProp("content_type", content_type ?: "")
        build.setProp("content_id", content_id ?: "")
        build.setProp("content_title", content_title ?: "")
        build.setProp("media_id", media_id ?: "")
        build.setProp("media_name", media_name ?: "")
        build.setProp("task_medal", task_medal ?: "")
        build.setProp("task_medal_bonus", task_medal_bonus ?: "")
        push("app_jhapp_bonus_distrbtn", build.build())

    }

    /**
     * @param quiz String 考题
     * @param answer String 答案
     * @param submit_result String 成功 失败
     * @param ret_info String 成功 失败
     */
    fun app_jhapp_explore_daily_quiz(
        quiz: String?,
        answer: String?,
        submit_result: String?,
        ret_info: String?,
    ) {
        // Daily quiz result; null values become empty strings.
        val b = UserEventData.Builder()
        b.setProp("quiz", quiz ?: "")
        b.setProp("answer", answer ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        push("app_jhapp_explore_daily_quiz", b.build())
    }

    //发现
    /**
     * @param function_name String 首页模块名称
     * @param function_notes String 首页模块名称 + 点击功能
     * @param submit_result String 成功
     * @param ret_info String 成功
     */
    fun app_jhapp_explore_func_ck(
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {
        // Besides reporting, renames currentNavigate to the function name, so the heartbeat's
        // page_name follows it. The four values are set as given, nulls included.
        currentNavigate.setTabName(function_name)
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("function_name", function_name)
        b.setProp("function_notes", function_notes)
        b.setProp("submit_result", submit_result)
        b.setProp("ret_info", ret_info)
        push("app_jhapp_explore_func_ck", b.build())
    }

    fun app_jhapp_explore_service_imp(
        service_type: String?,
        service_name: String?,
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("service_type", service_type ?: "")
        b.setProp("service_name", service_name ?: "")

        // 敬请期待 不上报
        if ("敬请期待" == service_type) {
            return
        }

        // Pushed only for a non-empty service type while the first tab is 发现; otherwise the props
        // built above are dropped.
        if(!TextUtils.isEmpty(service_type) && "发现" == firstTabInfo.getTabName()){
            push("app_jhapp_explore_service_imp", b.build())
        }


    }

    //启动广告
    fun app_jhapp_applnch_ad_imp(
        ad_pos: String?,
        ad_name: String?,
        ad_type: String?,
        ad_url: String?,
    ) {
        // Launch-ad impression; each null field becomes an empty string.
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("ad_pos", ad_pos ?: "")
        b.setProp("ad_name", ad_name ?: "")
        b.setProp("ad_type", ad_type ?: "")
        b.setProp("ad_url", ad_url ?: "")

        push("app_jhapp_applnch_ad_imp", b.build())
    }

    /**
     * Launch-ad interaction; interaction_name tells what was done with the ad.
     */
    fun app_jhapp_applnch_ad_intrct(
        ad_pos: String?,
        ad_name: String?,
        ad_type: String?,
        ad_url: String?,
        interaction_name: String?,//交互操作名称，例如：关闭、点击
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("ad_pos", ad_pos ?: "")
        b.setProp("ad_name", ad_name ?: "")
        b.setProp("ad_type", ad_type ?: "")
        b.setProp("ad_url", ad_url ?: "")
        b.setProp("interaction_name", interaction_name ?: "")

        push("app_jhapp_applnch_ad_intrct", b.build())
    }

    /**
     * Privacy consent report with the two read states and the confirm result, nulls sent as empty
     * strings.
     */
    fun app_jhapp_applnch_prvcy_confm (
        read_agreement_doc: String?, //用户阅读"用户服务协议"及"隐私权政策"按钮 用户协议 《用户协议》
        read_prvcy_doc: String?, // 用户阅读用户协议 隐私政策》
        confirm_result: String?, //确认按钮 同意并继续
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("read_agreement_doc", read_agreement_doc ?: "")
        b.setProp("read_prvcy_doc", read_prvcy_doc ?: "")
        b.setProp("confirm_result", confirm_result ?: "")

        push("app_jhapp_applnch_prvcy_confm", b.build())
    }

    /**
     * @param user_name String 登陆用户名
     * @param password String 登陆密码
     * @param check_agreement_doc String 协议 《用户协议和隐私政策》 --
     * @param login_type String "密码登录", "验证码登录", "短信登录", "微信授权登录","微博授权登录","QQ授权登录"
     * @param submit_result String 成功 失败
     * @param is_first_login String 是/否
     * @param request_source String 前台/后台/无
     * @param mobile String 本地信息 手机号
     * @param third_party_union_id String 三方 id
     * @param third_party_open_id String 三方 id
     */
    fun app_jhapp_normal_login(
        user_name: String?,
        password: String?,
        check_agreement_doc: String?,
        login_type: String?,
        submit_result: String?,
        ret_info: String?,
        is_first_login: String?,
        request_source: String?,
        mobile: String?,
        third_party_union_id: String?,
        third_party_open_id: String?,
    ) {
        // Reads the previous login time, then stores the current time, so the next login measures
        // from this one and this event's global_last_login_time already shows the new time. days
        // counts whole days, rounded down: 2.5 days (216,000,000 ms) gives '2', and no earlier
        // login gives '0'. The time is stored whatever submit_result says.
        var last = MMKV.defaultMMKV().getLong("LOGIN_TIME", 0)
        MMKV.defaultMMKV().putLong("LOGIN_TIME", System.currentTimeMillis())

        var days: String
        if (last == 0L) days = "0"
        else {
            var cha = System.currentTimeMillis() - last
            days = (cha / 1000 / 3600 / 24).toInt().toString()
        }


        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("user_name", user_name ?: "")
        // password is always sent empty, whatever the caller passes.
        b.setProp("password", "")
        b.setProp("check_agreement_doc", check_agreement_doc ?: "")
        b.setProp("login_type", login_type ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        b.setProp("is_first_login", is_first_login ?: "") //是/否
        b.setProp("request_source", request_source ?: "")
        b.setProp("days_since_last_login", days) //距离上次登录的天数
        // user_id is the visitor id from getAndroidUserID (client id or device uuid), not the
        // account id.
        b.setProp("user_id", getAndroidUserID())
        b.setProp("mobile", mobile ?: "")
        // Third-party ids are blanked when login_type contains 密码, 验证码 or 短信, and sent as given
        // otherwise; a null login_type keeps them.
        b.setProp(
            "third_party_union_id",
            if (login_type?.contains("密码") == true || login_type?.contains("验证码") == true || login_type?.contains(
                    "短信"
                ) == true
            ) "" else third_party_union_id ?: ""
        )// 密码登录 或者验证码登录 或者短信登录
        b.setProp(
            "third_party_open_id",
            if (login_type?.contains("密码") == true || login_type?.contains("验证码") == true || login_type?.contains(
                    "短信"
                ) == true
            ) "" else third_party_open_id ?: ""
        )// 密码登录 或者验证码登录 或者短信登录

        push("app_jhapp_normal_login", b.build())
    }

    /**
     * @param user_name String 登陆用户名，没有写空
     * @param mobile String 本地信息 手机号
     * @param check_agreement_doc String 协议 《用户协议和隐私政策》 --
     * @param login_type String "密码登录", "验证码登录", "短信登录", "微信授权登录","微博授权登录","QQ授权登录"
     * @param submit_result String 成功 失败
     * @param is_first_login String 是/否
     * @param request_source String 前台/后台/无
     * @param days_since_last_login String 距离上次登录的天数
     * @param sms_vc_code_request_count String	短信验证码请求次数
     * @param seconds_since_first_request_vc String	距首次请求验证码的秒数
     */
    fun app_jhapp_sms_login(
        user_name: String?,
        mobile: String?,
        password: String?,
        check_agreement_doc: String?,
        login_type: String?,
        submit_result: String?,
        ret_info: String?,
        is_first_login: String?,
        request_source: String?,
        days_since_last_login: String?,
        sms_vc_code_request_count: String?,
        seconds_since_first_request_vc: String?,
    ) {

        // Same login-time bookkeeping as app_jhapp_normal_login: the stored LOGIN_TIME is replaced
        // by the current time, and days_since_last_login is computed from the stored value, not
        // taken from the parameter of that name.
        var last = MMKV.defaultMMKV().getLong("LOGIN_TIME", 0)
        MMKV.defaultMMKV().putLong("LOGIN_TIME", System.currentTimeMillis())

        var days: String
        if (last == 0L) days = "0"
        else {
            var cha = System.currentTimeMillis() - last
            days = (cha / 1000 / 3600 / 24).toInt().toString()
        }


        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("user_name", user_name ?: "")
        b.setProp("mobile", mobile ?: "")
        // password is always sent empty.
        b.setProp("password", "")
        b.setProp("check_agreement_doc", check_agreement_doc ?: "") //协议 《用户协议和隐私政策》
        b.setProp("login_type", login_type ?: "") //"密码登录", "验证码登录", "短信登录", "微信授权登录","微博授权登录","QQ授权登录"
        b.setProp("sms_vc_code_request_count", sms_vc_code_request_count ?: "")
        b.setProp("seconds_since_first_request_vc", seconds_since_first_request_vc ?: "")
        b.setProp("submit_result", submit_result ?: "") //成功失败
        b.setProp("ret_info", ret_info ?: "") //同上
        b.setProp("is_first_login", is_first_login ?: "") //是/否
        b.setProp("request_source", request_source ?: "") //前台/后台
        b.setProp("days_since_last_login", days) //距离上次登录的天数

        push("app_jhapp_sms_login", b.build())
    }

    /**
     * @param paper_name String 媒体名称
     * @param function_name String 	功能名称
     * @param function_notes String	功能名称+点击功能
     * @param submit_result String 失败 成功
     * @param ret_info String 返回值
     */
    fun app_jhapp_paper_op(
        paper_name: String?,
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {
        // Paper operation report; ret_info is always sent as 成功, whatever the caller passes.
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("paper_name", paper_name ?: "")
        b.setProp("function_name", function_name ?: "")
        b.setProp("function_notes", function_notes ?: "")
        b.setProp("submit_result", submit_result ?: "")//失败 成功
        b.setProp("ret_info", "成功")
        push("app_jhapp_paper_op", b.build())
    }

    /**
     * First-level category switch; is_same_category is 是 when both names are equal, two nulls
     * included.
     */
    fun app_jhapp_home_lrnarm_ctgy1_swh(current_category_name: String?, to_category_name: String?) {
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("current_category_name", current_category_name ?: "")
        b.setProp("to_category_name", to_category_name ?: "")
        b.setProp("is_same_category", if (current_category_name == to_category_name) "是" else "否")
        push("app_jhapp_home_lrnarm_ctgy1_swh", b.build())
    }

    /**
     * Second-level category switch, with the same fields as the first-level one.
     */
    fun app_jhapp_home_lrnarm_ctgy2_swh(current_category_name: String?, to_category_name: String?) {
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("current_category_name", current_category_name ?: "")
        b.setProp("to_category_name", to_category_name ?: "")
        b.setProp("is_same_category", if (current_category_name == to_category_name) "是" else "否")
        push("app_jhapp_home_lrnarm_ctgy2_swh", b.build())
    }

    /**
     * 我的-功能列表点击
     * @param function_name String 功能名称
     * @param function_notes String 功能名称+点击功能
     * @param submit_result String	失败/成功
     * @param ret_info String 成功
     */
    fun app_jhapp_my_func_ck(
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {

        // My-page function click; null values become empty strings.
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("function_name", function_name ?: "")
        b.setProp("function_notes", function_notes ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        push("app_jhapp_my_func_ck", b.build())
    }

    /**
     * 点击我的-功能列表任务点击
     * @param function_name String 任务名称
     * @param task_type String 单次/每日
     * @param task_name String 任务描述-状态（待人/已领取）
     * @param task_points_bonus String	任务积分奖励
     * @param task_growth_bonus String 任务成长值奖励
     */
    fun app_jhapp_my_dotask_ck(
        function_name: String?,
        task_type: String?,
        task_name: String?,
        task_points_bonus: String?,
        task_growth_bonus: String?,
    ) {

        // Task click report with the task type, name and both bonus values.
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("function_name", function_name ?: "")
        b.setProp("task_type", task_type ?: "")
        b.setProp("task_name", task_name ?: "")
        b.setProp("task_points_bonus", task_points_bonus ?: "")
        b.setProp("task_growth_bonus", task_growth_bonus ?: "")
        push("app_jhapp_my_dotask_ck", b.build())
    }

    /**
     * Media navigation switch; is_same_category is 是 when the two names are equal.
     */
    fun app_jhapp_media_nav_swch(current_category_name: String?, to_category_name: String?) {
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("current_category_name", current_category_name ?: "")
        b.setProp("to_category_name", to_category_name ?: "")
        b.setProp(
            "is_same_category",
            if (current_category_name == to_category_name) "是" else "否"
        )

        push("app_jhapp_media_nav_swch", b.build())
    }

    /*
    * @param function_name String 功能名称
    * @param function_notes String	功能名称+点击功能
    * @param submit_result String 失败 成功
    * @param ret_info String 返回值
    * @param invite_code String 邀请码
    */
    fun app_jhapp_my_invite_code_manage(
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
        invite_code: String?
    ) {
        // A function name containing a share target (微博, 微信, 朋友圈, QQ or 空间) is rewritten as a
        // share: '微信' becomes function_name '微信分享', function_notes '点击微信分享' and share_channel
        // '微信'. Any other name keeps the caller's values and sends an empty share_channel.
        var share_channel:String? = null
        var currFunctionName = function_name
        var currFunctionNotes = function_notes

        if (currFunctionName?.contains("微博") == true
            || currFunctionName?.contains("微信") == true
            || currFunctionName?.contains("朋友圈") == true
            || currFunctionName?.contains("QQ") == true
            || currFunctionName?.contains("空间") == true
        ) {
            var channelName = currFunctionName
            currFunctionName = currFunctionName + "分享"
            currFunctionNotes = "点击" + channelName + "分享"
            share_channel = channelName
        }

        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("function_name", currFunctionName ?: "")
        b.setProp("function_notes", currFunctionNotes ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        b.setProp("invite_code", invite_code ?: "")// 邀请码
        b.setProp("share_channel", share_channel ?: "")// 分享渠道


        push("app_jhapp_my_invite_code_manage", b.build())
    }

    /**
     * 推送-收到推送
     * @param push_title String 推送标题
     * @param push_text String 推送内容
     * @param push_url String 推送文章链接
     * @param push_created_time String 推送时间
     * @param push_expire_time String 推送过期时间
     * @param is_push_displayed String 是否展示推送
     * @param push_display_time String 展示推送时间
     */
    fun app_jhapp_push_receive(
        push_title: String?,
        push_text: String?,
        push_url: String?,
        push_created_time: String?,
        push_expire_time: String?,
        is_push_displayed: String?,
        push_display_time: String?,
    ) {
        // Push received. push_created_time and push_display_time are both the current time, not
        // the caller's values.
        push(
            "app_jhapp_push_receive", UserEventData.Builder().setProp(
                "push_title",
                push_title ?: ""
            )
                .setProp("push_text", push_text ?: "")
                .setProp("push_url", push_url ?: "")
                .setProp("push_created_time", getCurrentTime() ?: "")
                .setProp("push_expire_time", push_expire_time ?: "")
                .setProp("is_push_displayed", is_push_displayed ?: "")
                .setProp("push_display_time", getCurrentTime() ?: "")
                .build()
        )
    }

    /**
     * 推送-推送点击
     * @param push_title String 推送标题
     * @param push_text String 推送内容
     * @param push_url String 推送文章链接
     * @param push_created_time String 推送时间
     * @param push_expire_time String 推送过期时间
     * @param is_push_displayed String 是否展示推送 是/否
     * @param push_display_time String 展示推送时间
     */
    fun app_jhapp_push_clk(
        push_title: String?,
        push_text: String?,
        push_url: String?,
        push_created_time: String?,
        push_expire_time: String?,
        is_push_displayed: String?,
        push_display_time: String?,
    ) {
        // Push click. As with receipt, both times are replaced by the current time.
        push(
            "app_jhapp_push_clk", UserEventData.Builder().setProp(
                "push_title",
                push_title ?: ""
            )
                .setProp("push_text", push_text ?: "")
                .setProp("push_url", push_url ?: "")
                .setProp("push_created_time", getCurrentTime() ?: "")
                .setProp("push_expire_time", push_expire_time ?: "")
                .setProp("is_push_displayed", is_push_displayed ?: "")
                .setProp("push_display_time", getCurrentTime() ?: "")
                .build()
        )
    }

    /**
     * Follow-management report with the media fields as given.
     */
    fun app_jhapp_my_follow_manage(
        op_type: String?,
        media_id: String?,
        media_name: String?,
        media_followers: String?,
        media_pos: String?,
        media_category_name: String?,
        media_subcategory_name: String?,
        submit_result : String?,
        ret_info : String?,
    ) {

        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("op_type", op_type ?: "")
        b.setProp("media_id", media_id ?: "")
        b.setProp("media_name", media_name ?: "")
        b.setProp("media_followers", media_followers ?: "")
        b.setProp("media_pos", media_pos ?: "")
        b.setProp("media_category_name", media_category_name ?: "")
        b.setProp("media_subcategory_name", media_subcategory_name ?: "")
        b.setProp("submit_result", submit_result ?: "")
        // ret_info is derived: 成功 when submit_result contains 成功, otherwise 失败, which includes a
        // null result.
        b.setProp("ret_info", if(submit_result?.contains("成功") == true) "成功" else "失败" )
        push("app_jhapp_my_follow_manage", b.build())
    }

    /**
     * Heartbeat with the current tab and channel. page_name is currentNavigate's name, else the
     * channel name, else empty.
     */
    fun app_jhapp_heartbeat() {
        val data =  UserEventData.Builder()
            .setProp("current_tab_name",firstTabInfo.getTabName() ?: "")
            .setProp("current_channel_name",getCurrentChannelInfo().getTabName() ?: "")
            .setProp("page_name", currentNavigate.getTabName() ?:  getCurrentChannelInfo().getTabName() ?:  getCurrentChannelInfo().getTabName()?:"")
            .build()
        push("app_jhapp_heartbeat",data)
    }

    /**
     * App launch report with the launch type.
     */
    fun app_jhapp_applnch(launch_type: String? , ) {
        val data =  UserEventData.Builder()
            .setProp("launch_type",launch_type ?: "")
            .build()
        push("app_jhapp_applnch",data)
    }

    /**
     * App exit report with the launch, exit and used times as strings.
     */
    fun app_jhapp_appexit(launch_time: String? , exit_time : String? , used_time:String?) {
        val data =  UserEventData.Builder()
            .setProp("launch_time",launch_time ?: "")
            .setProp("exit_time",exit_time ?: "")
            .setProp("used_time",used_time ?: "")
        .build()
        push("app_jhapp_appexit",data)
    }

    /**
     * Content-detail impression with the common article props; a null article reports nothing.
     */
    fun app_jhapp_content_detail_imp(articleItem: ArticleItem?) {
        if (articleItem != null) {
            push("app_jhapp_content_detail_imp", common_build_article(articleItem, null))
        }
    }

    // Event-reporting methods for content detail, search, radio, recommendation and
    // explore-service events.

    @JvmOverloads
    fun app_jhapp_content_detail_interact(
        interaction_name: String?,
        is_play_completed: String? = null,
        play_duration: String? = null,
        articleItem: ArticleItem? = null,
        read_duration: Long = 0,
        content_finish: String? = null,
        start_position: String? = null,
        from_bitrate: String? = null,
        to_bitrate: String? = null,
        from_speed: String? = null,
        to_speed: String? = null,
        current_position: String? = null,
        to_position: String? = null,
        pause_position: String? = null,
        start_read_position: String? = null,
        end_read_position: String? = null,
        read_rate: String? = null,
        read_time: String? = null,
        share_channel: String? = null,
        share_result: String? = null
    ) {
        // Starts from the article props, or from an empty event when no article is given, then
        // adds the interaction fields. Every parameter but interaction_name is optional, and
        // @JvmOverloads gives Java callers the shorter forms.
        var userEventData: UserEventData? = null
        userEventData =
            if (articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()


        if (userEventData != null) {


            // Guards against a null props map before the puts below.
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }

            var val_interaction_name: String? = interaction_name ?: ""

            userEventData.props.put("interaction_name", val_interaction_name)


            var val_is_play_completed: String? = is_play_completed
            // A null or empty is_play_completed is sent as an empty string.
            if (TextUtils.isEmpty(val_is_play_completed)) {
                val_is_play_completed = ""
            }
            userEventData.props.put("is_play_completed", val_is_play_completed)


            // A negative duration is reported as "0"
            var val_play_duration: String? = play_duration
            if (TextUtils.isEmpty(val_play_duration)) {
                val_play_duration = ""
            } else {
                if (val_play_duration!!.contains("-")) {
                    val_play_duration = "0"
                }
            }

            userEventData.props.put("play_duration", val_play_duration)


            // read_duration is a Long and is sent as its decimal string, 0 by default.
            userEventData.props.put("read_duration", read_duration.toString())


            // A missing content_finish is reported as 否.
            userEventData.props.put("content_finish", content_finish ?: "否")


            userEventData.props.put("start_position", start_position ?: "")


            userEventData.props.put("from_bitrate", from_bitrate ?: "")

            userEventData.props.put("to_bitrate", to_bitrate ?: "")

            userEventData.props.put("from_speed", from_speed ?: "")


            userEventData.props.put("to_speed", to_speed ?: "")

            userEventData.props.put("current_position", current_position ?: "")

            userEventData.props.put("to_position", to_position ?: "")

            userEventData.props.put("pause_position", pause_position ?: "")

            userEventData.props.put("start_read_position", start_read_position ?: "")

            userEventData.props.put("end_read_position", end_read_position ?: "")

            userEventData.props.put("read_rate", read_rate ?: "")
            userEventData.props.put("read_time", read_time ?: "")

            // Share details are only reported for share interactions
            if (interaction_name != null && interaction_name.contains("分享")) {
                userEventData.props.put("share_channel", share_channel ?: "")

                userEventData.props.put("share_result", share_result ?: "")
            }

            push("app_jhapp_content_detail_interact", userEventData)
        }
    }

    /**
     * Search-result impression: the article props plus search_id (the MD5 of the keyword), the
     * keyword, thirdTabName as content_topic and a 1-based content_pos.
     */
    fun app_jhapp_search_res_imp(search_keywords: String?, articleItem: ArticleItem?) {
        val userEventData: UserEventData? =
            if (articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()

        if (userEventData != null) {
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }

            userEventData.props.put("search_id", MD5Util.MD5Encode(search_keywords, "UTF-8") ?: "")


            userEventData.props.put("search_keywords", search_keywords)


            userEventData.props.put("content_topic", thirdTabName)

            // content_pos is positionInList plus one, as with the index getExposureArticles writes
            // into each item.
            userEventData.props.put("content_pos", (articleItem?.positionInList!! + 1).toString())

            var val_media_id: String? = articleItem.authorId

            if (val_media_id == null) val_media_id = ""

            userEventData.props.put("media_id", val_media_id)

            var val_media_name: String? = articleItem.Author

            // media_name tries Author, then author, then an empty string.
            if (val_media_name == null) val_media_name = articleItem.author

            if (val_media_name == null) val_media_name = ""
            userEventData.props.put("media_name", val_media_name)

            // The follow and engagement counts are sent as empty strings.
            userEventData.props.put("follow_status", "")
            userEventData.props.put("content_favorites", "")
            userEventData.props.put("content_likes", "")
            userEventData.props.put("content_comments", "")
            userEventData.props.put("content_shares", "")

            push("app_jhapp_search_res_imp", userEventData)
        }
    }

    /**
     * Programme-list interaction. content_pos is stored as the Int given, with no 1-based shift,
     * and nulls are kept.
     */
    fun app_jhapp_radio_prgmlst_interact(
        content_id: String?, content_title: String?,
        content_pos: Int, content_status: String?,
        interaction_name: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()

        if (userEventData != null) {
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }
            userEventData.props.put("content_id", content_id)
            userEventData.props.put("content_title", content_title)

            userEventData.props.put("content_pos", content_pos)
            userEventData.props.put("content_status", content_status)

            userEventData.props.put("interaction_name", interaction_name)

            push("app_jhapp_radio_prgmlst_interact", userEventData)
        }
    }

    /**
     * Impression of recommended content on a detail page; a null article reports nothing.
     */
    fun app_jhapp_content_detail_rec_imp(articleItem: ArticleItem?) {
        if (articleItem != null) {
            push("app_jhapp_content_detail_rec_imp", common_build_article(articleItem, null))
        }
    }

    /**
     * Interaction with recommended content; with no article the event carries only
     * interaction_name.
     */
    fun app_jhapp_content_detail_rec_interact(
        interaction_name: String?,
        articleItem: ArticleItem?
    ) {
        var userEventData: UserEventData? = if (articleItem != null) common_build_article(
            articleItem,
            null
        ) else UserEventData.Builder().build()

        userEventData?.props?.put("interaction_name", interaction_name ?: "")

        push("app_jhapp_content_detail_rec_interact", userEventData)
    }

    /**
     * Recommendation exposure with the request, model and content ids; nulls are kept.
     */
    fun app_jhapp_rec_content_exp(
        request_id: String?, model_id: String?,
        content_id: String?, content_type: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()
        userEventData?.props?.put("request_id", request_id)
        userEventData?.props?.put("model_id", model_id)
        userEventData?.props?.put("content_id", content_id)
        userEventData?.props?.put("content_type", content_type)

        push("app_jhapp_rec_content_exp", userEventData)
    }

    /**
     * Recommendation click, with the same fields as the exposure.
     */
    fun app_jhapp_rec_content_click(
        request_id: String?, model_id: String?,
        content_id: String?, content_type: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()
        userEventData?.props?.put("request_id", request_id)
        userEventData?.props?.put("model_id", model_id)
        userEventData?.props?.put("content_id", content_id)
        userEventData?.props?.put("content_type", content_type)

        push("app_jhapp_rec_content_click", userEventData)
    }

    /**
     * Explore-service content impression: service_type is thirdTabName and service_name is
     * currentPageName. content_topic is the caller's value or, when that is empty, the
     * fourth-level tab name.
     */
    @JvmOverloads
    fun app_jhapp_explore_service_cntnt_imp(
        articleItem: ArticleItem?,
        pos: Int = 0,
        content_topic: String? = null
    ) {
        var userEventData: UserEventData? = if (articleItem != null) common_build_article(
            articleItem,
            null
        ) else UserEventData.Builder().build()

        userEventData?.props?.put("service_type", thirdTabName ?: "")
        userEventData?.props?.put("service_name", currentPageName ?: "")

        if (content_topic.isNullOrEmpty()) {
            userEventData?.props?.put(
                "content_topic",
                if (!TextUtils.isEmpty(fourTabInfo.tabName)) fourTabInfo.tabName else ""
            )
        } else {
            userEventData?.props?.put("content_topic", content_topic)
        }
        // content_pos is the article's positionInList plus one, stored as an Int.
        userEventData?.props?.put(
            "content_pos",
            articleItem?.positionInList!! + 1
        )

        // Only reported on the "发现" (discover) tab
        if (!TextUtils.isEmpty(thirdTabName)) {
            // The outer check also needs a third-level tab name. onBottomTabEvent clears it, so
            // nothing is sent after a bottom-tab switch until onThirdChannelTabEvent runs.
            if ("发现" == firstTabInfo.tabName) {
                push("app_jhapp_explore_service_cntnt_imp", userEventData)
            }
        }
    }

    /**
     * Explore-service interaction with the same service and topic fields as the impression, plus
     * interaction_name; here content_pos is pos plus one.
     */
    @JvmOverloads
    fun app_jhapp_explore_service_interact(
        interaction_name: String?, articleItem: ArticleItem?,
        pos: Int = 0, content_topic: String? = null
    ) {
        val userEventData: UserEventData? =
            if (articleItem != null) {
                common_build_article(articleItem, null)
            } else {
                UserEventData.Builder().build()
            }

        if (null != userEventData) {

            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }

            userEventData.props.put("service_type", thirdTabName ?: "")
            userEventData.props.put("service_name", currentPageName ?: "")

            if (content_topic.isNullOrEmpty()) {
                userEventData.props.put(
                    "content_topic",
                    if (!TextUtils.isEmpty(fourTabInfo.tabName)) fourTabInfo.tabName else ""
                )
            } else {
                userEventData.props.put("content_topic", content_topic)
            }
            userEventData.props.put("content_pos", pos + 1)
            userEventData.props.put("interaction_name", interaction_name ?: "")
        }

        // Only reported on the "发现" (discover) tab
        if (!TextUtils.isEmpty(thirdTabName)) {
            // As with the impression, thirdTabName must also be set.
            if ("发现" == firstTabInfo.tabName) {
                push("app_jhapp_explore_service_interact", userEventData)
            }
        }
    }

    /**
     * Programme-list impression; content_pos is stored as the Int given.
     */
    fun app_jhapp_radio_prgmlst_imp(
        content_id: String?, content_title: String?,
        content_pos: Int, content_status: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()
        if (userEventData != null) {
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }
            userEventData.props.put("content_id", content_id)
            userEventData.props.put("content_title", content_title)

            userEventData.props.put("content_pos", content_pos)
            userEventData.props.put("content_status", content_status)

            push("app_jhapp_radio_prgmlst_imp", userEventData)
        }
    }

    /**
     * Impression of a collection list in a home sub-tab. The current channel name is added, and
     * the column and collection fields come from the caller.
     */
    fun app_jhapp_home_subtab_cllct_ctntlst_imp(
        content_column: String?,
        collection_name: String?,
        collection_type: String?,
        collection_pos: String?,
        current_book_type: String?,
        articleItem: ArticleItem?
    ) {
        val userEventData: UserEventData? = if (articleItem != null) {
            common_build_article(articleItem, null)
        } else {
            UserEventData.Builder().build()
        }
        if (null == userEventData) return
        if (null == userEventData.props) {
            userEventData.props = HashMap<String, Any?>()
        }
        userEventData.props.put("current_channel_name", getCurrentChannelInfo().tabName ?: "")


        userEventData.props.put("content_column", content_column)


        userEventData.props.put("collection_name", collection_name ?: "")


        userEventData.props.put("collection_type", collection_type ?: "")


        userEventData.props.put("collection_pos", collection_pos ?: "")


        userEventData.props.put("current_book_type", current_book_type ?: "")

        // Debug log of the content title, written only when localShowLog is on.
        if (localShowLog) {
            Log.w("app_jhapp_home_subtab_cllct_ctntlst_imp", "------------------------")
            Log.w(
                "app_jhapp_home_subtab_cllct_ctntlst_imp",
                userEventData.props["content_title"].toString()
            )
        }

        push("app_jhapp_home_subtab_cllct_ctntlst_imp", userEventData)
    }


    /**
     * 首页频道下-Tab-内容模块-模块内文章item 曝光
     */

    fun app_jhapp_home_subtab_content_imp(articleItem:ArticleItem?=null ,componentItem: ComponentItem?=null,catalogItem: CatalogItem?=null,paper_name: String?=null,paper_page_name: String?=null,paper_page_num: String?=null) {
        // Built with the column fields (common_build_article with true); current_tab_name is then
        // replaced by firstTabName.
        val builder: UserEventData? = if(articleItem != null)common_build_article(articleItem,true) else UserEventData.Builder().build()
        // content_column is the component's title, sname or name, taking the first that is not
        // null even if it is empty. Without a component it is the catalog name when that differs
        // from the current channel, else empty. content_topic gets the same value.
        var content_column :String?= componentItem?.title ?: componentItem?.sname ?: componentItem?.name?: if(catalogItem?.name != getCurrentChannelInfo()?.tabName) catalogItem?.name ?: "" else ""
        builder?.let {
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo().tabName ?: ""
            it.props["current_tab_name"] = this.firstTabName ?: ""
            it.props["content_column"] = content_column
            it.props["content_topic"] = content_column
            it.props["paper_name"] = paper_name ?: ""
            it.props["paper_page_name"] = paper_page_name ?: ""
            it.props["paper_page_num"] = paper_page_num ?: ""

            // Collection fields are added only for an article whose prop4 gives no positive duration;
            // collection_pos is 1-based, so positionInList 0 is sent as "1".
            if(articleItem != null && timeToSecond(articleItem.prop4)<=0){
                it.props["collection_name"] = articleItem?.title ?: ""
                it.props["collection_type"] = getCollectionTypeString(articleItem!!)
                it.props["collection_pos"] = (articleItem.positionInList + 1).toString()
            }

            // Nothing is reported when the current channel is empty or 电台, or when
            // HomeTab.isAtHome() is false; the props are still filled first.
            if(TextUtils.isEmpty(getCurrentChannelInfo().tabName) || "电台" == getCurrentChannelInfo().tabName){
                return
            }
            if(HomeTab.isAtHome()){
                push("app_jhapp_home_subtab_content_imp", it)
            }
        }
    }

    /**
     * 首页-Tab-用户资料页-反馈 曝光
     * @param feedback_text 反馈-填写内容
     * @param audios_cnt 反馈-上传资料-音频数量
     * @param videos_cnt 反馈-上传资料-视频数量
     * @param pics_cnt 反馈-上传资料-图片数量
     * @param other_files_cnt 反馈-上传资料-其他文件数量
     * @param submit_result 反馈-填写内容-提交结果
     * @param ret_info 反馈-填写内容-返回信息
     */
    fun app_jhapp_my_feedback(
        feedback_text  :String ?,
        audios_cnt :String,
        videos_cnt:String,
        pics_cnt:String,
        other_files_cnt:String,
        submit_result:String,
        ret_info:String
    ) {
        // Feedback report; feedback_text is the only value that may be null.
        push("app_jhapp_my_feedback", UserEventData.Builder()
            .setProp("feedback_text", feedback_text?:"")
            .setProp("audios_cnt", audios_cnt)
            .setProp("videos_cnt", videos_cnt)
            .setProp("pics_cnt", pics_cnt)
            .setProp("other_files_cnt", other_files_cnt)
            .setProp("submit_result", submit_result)
            .setProp("ret_info", ret_info)
            .build())
    }

    /**
     * 首页-Tab-内容模块-模块内文章item 点击
     * @param  interaction_name 交互名称
     * @param content_column 内容-所属栏目
     * @param collection_name 合集名称
     * @param collection_type 合集类型
     * @param collection_pos 合集位置
     * @param paper_name 电子报名称
     * @param paper_page_name 电子报版面轮播图名称
     * @param paper_page_num 电子报页码
     */
    fun app_jhapp_home_subtab_content_interact(
        interaction_name:String?,
        content_column:String?,
        collection_name:String?,
        collection_type:String?,
        collection_pos:String?,
        paper_name:String?,
        paper_page_name:String?,
        paper_page_num:String?,
        articleItem: ArticleItem?,
    ) {
        // current_channel_name is the channel name, or secondName when that is null.
        val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()
        builders?.let {
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: secondName
            it.props["content_column"] = content_column ?: ""
            it.props["collection_name"] = collection_name ?: ""
            it.props["collection_type"] = collection_type ?: ""
            it.props["collection_pos"] = collection_pos ?: ""
            it.props["paper_name"] = paper_name ?: ""
            it.props["paper_page_name"] = paper_page_name ?: ""
            it.props["paper_page_num"] = paper_page_num ?: ""
            it.props["interaction_name"] = interaction_name ?: ""
            // Pushed unless the current channel is 电台; an empty channel name is pushed as well.
            if(TextUtils.isEmpty(getCurrentChannelInfo().tabName) || "电台" != getCurrentChannelInfo().tabName){
                push("app_jhapp_home_subtab_content_interact", it)

            }else{
                return
            }
        }
    }

    /**
     *首页-Tab-视频-栏目tab-视频内容模块 曝光
     * @param current_tab_name 视频栏目tab名称
     * @param articleItem ArticleItem?
     * @param pos Int=0
     */

    fun app_jhapp_video_imp(
        current_tab_name:String?,
        articleItem: ArticleItem?,
        pos:Int = 0
    ) {
        // Reported only while HomeTab.isAtHome() holds and the first tab is 视频; the props include
        // the column fields.
        if(HomeTab.isAtHome() && "视频" == firstTabInfo.tabName){
            val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, true) else UserEventData.Builder().build()
            builders?.let {
                if(it.props == null ) it.props = HashMap()
                // current_tab_name is the literal 视频, and content_pos is pos plus one as a string.
                it.props["current_tab_name"] = "视频"
                it.props["current_channel_name"] = getCurrentChannelInfo().tabName
                it.props["content_pos"] = (pos + 1).toString()
                if(localShowLog){
                    Log.w(::app_jhapp_video_imp.name, "${it?.props?.get("content_title")}")
                }
                push("app_jhapp_video_imp", it)
            }
        }
    }

    /**
     *首页-视频-栏目tab-视频内容item-交互
     * @param interaction_name 交互名称
     * @param current_tab_name 视频栏目tab名
     * @param articleItem ArticleItem?
     * @param pos Int
     */

    fun app_jhapp_video_interact(
        interaction_name: String?,
        current_tab_name: String?,
        articleItem: ArticleItem?,
        pos: Int = 0
    ) {
        // Interaction version of app_jhapp_video_imp, with the same home and 视频 checks;
        // content_pos is pos plus one.
        if(HomeTab.isAtHome() && "视频" == firstTabInfo.tabName){
            val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()
            builders?.let {
                if(it.props == null ) it.props = HashMap()
                it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: ""
                it.props["current_tab_name"] = "视频"
                it.props["interaction_name"] = interaction_name
                it.props["content_pos"] = (pos + 1).toString()
                push("app_jhapp_video_interact", it)
            }
        }
    }

    /**
     * 首页-电台-内容模块-模块内item 曝光
     * content_column 内容-所属栏目
     */

    fun app_jhapp_radio_content_imp(
        articleItem: ArticleItem?,
        content_column: String?=null
    ) {

        // Radio content impression built with the column fields; current_tab_name is replaced by
        // firstTabName.
        val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, true) else UserEventData.Builder().build()
        builders?.let {
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: ""
            it.props["current_tab_name"] = this.firstTabName ?: ""
            // An empty column, or the name 电台 itself, is sent as an empty column and topic.
            it.props["content_column"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column
            it.props["content_topic"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column

            // Without a positive duration in prop4 the item counts as an audio collection and the
            // collection fields are set. A null article also lands here, since timeToSecond(null)
            // is 0.
            if(timeToSecond(articleItem?.prop4)<=0){
                it.props["collection_name"] = articleItem?.title ?: ""
                it.props["collection_type"] = "音频合集"
                it.props["collection_pos"] = articleItem?.let { item -> (item.positionInList + 1).toString() } ?: ""
            }

            // If a carousel impression call has set the flag, this report is dropped and the flag
            // is cleared, so the next radio report goes through.
            if(isCarouselComponent){
                isCarouselComponent = false
                return
            }
            if("新品上架" == content_column){ //新品上架 不上报曝光
                return
            }
            push("app_jhapp_radio_content_imp", it)
        }

    }



    /**
     * 首页-电台-内容模块-模块内item 点击
     *
     */

    fun app_jhapp_radio_content_interact(
        articleItem: ArticleItem?,
        interaction_name: String,
        componentItem: ComponentItem?=null,
        catalogItem: CatalogItem?=null,
    ) {

        // Radio content click, built from the article props without the column fields.
        val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()

        // Column name: the component's title, sname or name, else the catalog name, else empty.
        // Only null values are skipped here; empty ones are not.
        val content_column = componentItem?.title ?: componentItem?.sname ?: componentItem?.name?: catalogItem?.name ?: ""

        builders?.let {
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: ""
            it.props["current_tab_name"] = this.firstTabName ?: ""
            it.props["content_column"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column
            it.props["content_topic"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column

            it.props["interaction_name"] = interaction_name

            // The branch depends on timeToSecond(prop4): '3:20' gives 200 and takes the else
            // branch, while an empty or unreadable prop4 gives 0 and adds the collection fields.
            if(timeToSecond(articleItem?.prop4)<=0){
                it.props["collection_name"] = articleItem?.title ?: ""
                it.props["collection_type"] = "音频合集"
                it.props["collection_pos"] = articleItem?.let { item -> (item.positionInList + 1).toString() } ?: ""
            }else{
                //有时长时 interaction_name 置为点击播放，不传合集信息
                it.props["interaction_name"] = "点击播放"
            }

            // Drops the report and clears the carousel flag, the same way as the impression.
            if(isCarouselComponent){
                isCarouselComponent = false
                return
            }

            if("新品上架" == content_column){ //新品上架 不上报
                return
            }

            // Pushed only when the current channel or secondName is 电台.
            if("电台" == getCurrentChannelInfo()?.tabName ||
                "电台" == secondName ){
                push("app_jhapp_radio_content_interact", it)
            }
        }

    }

    /**
     * 首页-用户资料页-管理 曝光
     * @param function_name 功能名称
     * @param function_notes 功能说明
     * @param submit_result 提交结果
     * @param ret_info 返回信息
     * @param reply_cnt 回复数量
     * @param to_reply_cnt 待回复数量
     * @param info_cnt 资讯数量
     * @param unread_info_cnt 未阅读资讯数量
     * @param message_cnt 消息数量
     * @param to_message_cnt 待办消息数量
     */
    fun app_jhapp_my_info_manage(
        function_name:String ?,
        function_notes:String ?,
        submit_result:String ?,
        ret_info:String ?,
        reply_cnt:String ?,
        to_reply_cnt:String ?,
        info_cnt:String ?,
        unread_info_cnt:String ?,
        message_cnt:String ?,
        to_message_cnt:String ?,
    ) {
        // ret_info is derived from submit_result: 成功 when it contains 成功, else 失败. The caller's
        // ret_info is not sent.
        push("app_jhapp_my_info_manage", UserEventData.Builder()
            .setProp("function_name",function_name?:"")
            .setProp("function_notes",function_notes?:"")
            .setProp("submit_result",submit_result?:"")
            .setProp("ret_info",if((submit_result != null && submit_result.contains("成功"))) "成功" else "失败")
            .setProp("reply_cnt",reply_cnt?:"")
            .setProp("to_reply_cnt",to_reply_cnt?:"")
            .setProp("info_cnt",info_cnt?:"")
            .setProp("unread_info_cnt",unread_info_cnt?:"")
            .setProp("message_cnt",message_cnt?:"")
            .setProp("to_message_cnt",to_message_cnt?:"")
            .build())
    }


    //?app_jhapp_my_theme_style	我-样式设置	app_jhapp_my_theme_style(function_name,function_notes,submit_result,ret_info)
    //function_name	功能名称
    //function_notes	功能备注
    //submit_result	操作结果	成功 失败
    //ret_info	结果备注	失败原因
    fun app_jhapp_my_theme_style(function_name: String?,function_notes: String?,submit_result: String?,ret_info: String?){
        // Theme-style report; run builds the event and returns it in one expression.
        push("app_jhapp_my_theme_style", UserEventData.Builder().run {
            setProp("function_name", function_name?:"")
            setProp("function_notes", function_notes?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")

            return@run  build()
        })
    }

    //?app_jhapp_my_favhis_manage	我-收藏/稿件/浏览历史-管理操作	app_jhapp_my_favhis_manage(op_type,fav_category,effected_cnt,submit_result,ret_info)
    //op_type	操作类型(枚举值)	批量删除 无
    //fav_category	操作收藏类别(枚举值)	稿件/头条 视频 广电 电子报/有声阅读
    //effected_cnt	共计影响数量
    //submit_result	操作结果	成功 失败
    //ret_info	结果备注	失败原因
    fun app_jhapp_my_favhis_manage(op_type: String?,fav_category: String?,effected_cnt: String?,submit_result: String?,ret_info: String?){
        // Report on managing favorites and history; null fields become empty strings.
        push("app_jhapp_my_favhis_manage", UserEventData.Builder().run {
            setProp("op_type", op_type?:"")
            setProp("fav_category", fav_category?:"")
            setProp("effected_cnt", effected_cnt?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")
            build().run { return@run this }
        })
    }

    //?app_jhapp_media_lst_interact	媒体列表页-交互	app_jhapp_media_lst_interact(interaction_name,media_id,media_name,media_followers,media_pos,media_category_name,media_subcategory_name,follow_status,entrance_name)
    //interaction_name	交互内容	关注 取消关注 查看详情
    //media_id	媒体ID
    //media_name	媒体名称
    //media_followers	媒体被关注总数（已关注+1/已关注-1）
    //media_pos	媒体信息位置（卡片位置或者列表位置）顶部 导航 列表
    //media_category_name	一级分类
    //media_subcategory_name	二级分类
    //follow_status	关注状态	已关注 未关注
    //entrance_name	入口名称	关注栏目 分类页 消息推送
    fun app_jhapp_media_lst_interact(interaction_name: String?,media_id: String?,media_name: String?,media_followers: String?,media_pos: String?,media_category_name: String?,media_subcategory_name: String?,follow_status: String?,entrance_name: String?){
        // Media list interaction; null fields become empty strings.
        push("app_jhapp_media_lst_interact", UserEventData.Builder().run {
            setProp("interaction_name", interaction_name?:"")
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_pos", media_pos?:"")
            setProp("media_category_name", media_category_name?:"")
            setProp("media_subcategory_name", media_subcategory_name?:"")
            setProp("follow_status", follow_status?:"")
            setProp("entrance_name", entrance_name?:"")
            return@run build()
        })
    }

    //?app_jhapp_media_lst_imp	媒体列表页-曝光	app_jhapp_media_lst_imp(media_id,media_name,media_followers,media_pos,media_category_name,media_subcategory_name,follow_status,entrance_name)
    //×	media_id	媒体ID
    //×	media_name	媒体名称
    //×	media_followers	媒体被关注总数（已关注+1）
    //×	media_pos	媒体信息位置（卡片位置或者列表位置）顶部 导航 列表
    //×	media_category_name	一级分类
    //×	media_subcategory_name	二级分类
    //×	follow_status	关注状态	已关注 未关注
    //×	entrance_name	入口名称	关注栏目 分类页 消息推送
    fun app_jhapp_media_lst_imp(media_id: String?,media_name: String?,media_followers: String?,media_pos: String?,media_category_name: String?,media_subcategory_name: String?,follow_status: String?,entrance_name: String?){
        // Media list impression; null fields become empty strings.
        push("app_jhapp_media_lst_imp", UserEventData.Builder().run {
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_pos", media_pos?:"")
            setProp("media_category_name", media_category_name?:"")
            setProp("media_subcategory_name", media_subcategory_name?:"")
            setProp("follow_status", follow_status?:"")
            setProp("entrance_name", entrance_name?:"")
            return@run build()
        })
    }

    //?app_jhapp_media_interact	媒体-交互	app_jhapp_media_interact(media_id,media_name,media_followers,media_likes,media_publish,follow_status,current_category_name,interaction_name,share_channel,share_result)
    //media_id	媒体ID
    //media_name	媒体名称
    //media_followers	媒体被关注总数（已关注+1/已关注-1）
    //media_likes	媒体被点赞总数（点赞+1/点赞-1）
    //media_publish	媒体已有发文数（发布一次+1）
    //follow_status	关注状态	已关注 未关注
    //current_category_name	当前一级分类
    //interaction_name	交互内容	关注 取消关注 分享 点赞
    //share_channel	分享渠道
    //share_result	分享结果	成功 失败
   @JvmOverloads
   fun app_jhapp_media_interact(media_id: String?,media_name: String?,media_followers: String?,media_likes: String?,media_publish: String?,follow_status: String?,current_category_name: String?,interaction_name: String?,share_channel: String?=null,share_result: String?=null){
       // An empty media_id drops the interaction.
       if(TextUtils.isEmpty(media_id)){
            return
        }
        push("app_jhapp_media_interact", UserEventData.Builder().run {
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_likes", media_likes?:"")
            setProp("media_publish", media_publish?:"")
            setProp("follow_status", follow_status?:"")
            setProp("current_category_name", current_category_name?:"")
            setProp("interaction_name", interaction_name?:"")
            setProp("share_channel", share_channel?:"")
            setProp("share_result", share_result?:"")
            return@run build()
        })
    }

    //?app_jhapp_media_imp	媒体-曝光	app_jhapp_media_imp(media_id,media_name,media_followers,media_likes,media_publish,follow_status,current_category_name,media_location)
    //media_id	媒体ID
    //media_name	媒体名称
    //media_followers	媒体被关注总数（已关注+1/取消关注-1）
    //media_likes	媒体被点赞总数
    //media_publish	媒体已有发文数（发布一次+1）
    //follow_status	关注状态	已关注 未关注
    //current_category_name	当前一级分类
    //media_location	媒体信息位置（卡片位置或者列表位置）顶部 导航 列表
    fun app_jhapp_media_imp(media_id: String?,media_name: String?,media_followers: String?,media_likes: String?,media_publish: String?,follow_status: String?,current_category_name: String?,media_location: String?){

        // An empty media_id drops the impression.
        if(TextUtils.isEmpty(media_id)){
            return
        }

        push("app_jhapp_media_imp", UserEventData.Builder().run {
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_likes", media_likes?:"")
            setProp("media_publish", media_publish?:"")
            setProp("follow_status", follow_status?:"")
            setProp("current_category_name", current_category_name?:"")
            setProp("media_location", media_location?:"")

            return@run build()
        })
    }

    //?app_jhapp_home_flw_clk	首页-关联/关注栏目	app_jhapp_home_flw_clk()
    fun app_jhapp_home_flw_clk(){
        // Click event with no properties.
        push("app_jhapp_home_flw_clk", UserEventData.Builder().run {
            return@run build()
        })
    }

    //?app_jhapp_home_jq_tpics_clk	首页-专题	app_jhapp_home_jq_tpics_clk()
    fun app_jhapp_home_jq_tpics_clk(){
        // Click event with no properties.
        push("app_jhapp_home_jq_tpics_clk", UserEventData.Builder().run {
            return@run build()
        })
    }

    //?app_jhapp_home_jq_date_clk	首页-往期	app_jhapp_home_jq_date_clk()
    fun app_jhapp_home_jq_date_clk(){
        // Click event with no properties.
        push("app_jhapp_home_jq_date_clk", UserEventData.Builder().run {
            return@run build()
        })
    }

    //?app_jhapp_home_jq_date_sbm	首页-往期-完成选择提交	app_jhapp_home_jq_date_sbm(select_year,select_month,select_day,submit_result,ret_info)
    //select_year	选择的年份
    //select_month	选择的月份
    //select_day	选择的日期
    //submit_result	操作结果	成功 失败
    //ret_info	结果描述	（如网络错误原因等）
    fun app_jhapp_home_jq_date_sbm(select_year: String?,select_month: String?,select_day: String?,submit_result: String?,ret_info: String?){
        // Back-issue date submission with the year, month and day as the caller's strings.
        push("app_jhapp_home_jq_date_sbm", UserEventData.Builder().run {
            setProp("select_year", select_year?:"")
            setProp("select_month", select_month?:"")
            setProp("select_day", select_day?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")
            return@run build()
        })
    }

    //?app_jhapp_home_armppr_type_swh	首页-报纸类型切换	app_jhapp_home_armppr_type_swh(current_category_name,to_category_name,is_same_category)
    //current_category_name	当前一级分类
    //to_category_name	跳转一级分类
    //is_same_category	是否同类型	是 否
    fun app_jhapp_home_armppr_type_swh(current_category_name: String?,to_category_name: String?){
        push("app_jhapp_home_armppr_type_swh", UserEventData.Builder().run {
            setProp("current_category_name", current_category_name?:"")
            setProp("to_category_name", to_category_name?:"")
            // String?.equals is null-safe, so two nulls count as the same category.
            setProp("is_same_category", if(current_category_name.equals( to_category_name)) "是" else "否")
            return@run build()
        })
    }

    //?app_jhapp_radio_prgmlst_clk	电台tab-节目单	app_jhapp_radio_prgmlst_clk()
    fun app_jhapp_radio_prgmlst_clk(){
        // The built event gets a new empty props map before it is pushed.
        push("app_jhapp_radio_prgmlst_clk", UserEventData.Builder().build().also {
            it.props = HashMap()
        })
    }


    //?app_jhapp_home_armppr_fctn_clk	首页-更多内容	app_jhapp_home_armppr_fctn_clk(paper_name,function_name,function_notes,submit_result,ret_info)
    //paper_name	当前报纸名称
    //function_name	功能名称	报纸全称	
    //function_notes	功能备注
    //submit_result	操作结果	成功 失败	
    //ret_info	结果备注	失败原因	
    fun app_jhapp_home_armppr_fctn_clk(paper_name: String?,function_name: String?,function_notes: String?,submit_result: String?,ret_info: String?){
        // Click on a paper's 'more' function; null fields become empty strings.
        push("app_jhapp_home_armppr_fctn_clk", UserEventData.Builder().run {
            setProp("paper_name", paper_name?:"")
            setProp("function_name", function_name?:"")
            setProp("function_notes", function_notes?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")
            return@run build()
        })
    }

    //?app_jhapp_magazine_imp	电子杂志-曝光	app_jhapp_magazine_imp(magazine_id,magazine_name,magazine_number,magazine_url)
    //magazine_id	电子杂志id
    //magazine_name	电子杂志名称	
    //magazine_number	电子杂志刊号	
    //magazine_url	电子杂志pdf地址	
    fun app_jhapp_magazine_imp(articleItem: ArticleItem?){
        // An article with id 0 is skipped. A null article is still pushed, with magazine_id
        // 'null', because toString on a null id gives that string.
        if(articleItem!=null){
            if(articleItem.id == 0L)return }
        push("app_jhapp_magazine_imp", UserEventData.Builder().run {
            setProp("magazine_id", articleItem?.id.toString())
            setProp("magazine_name", articleItem?.shortTitle?:"")
            setProp("magazine_number", articleItem?.title?:"")
            setProp("magazine_url", articleItem?.pdf_url?:"")
            return@run build()
        })
    }

    //?app_jhapp_magazine_interact	电子杂志-交互	app_jhapp_magazine_interact(magazine_id,magazine_name,magazine_number,magazine_url,interaction_name)
    //magazine_id	杂志id
    //magazine_name	杂志名称	
    //magazine_number	杂志刊号	
    //magazine_url	杂志pdf	
    //interaction_name	交互内容	点击 手指滑动
    fun app_jhapp_magazine_interact(articleItem: ArticleItem?,interaction_name:String){
        // Magazine interaction. There is no id check here, so a null article also sends
        // magazine_id 'null'.
        push("app_jhapp_magazine_interact", UserEventData.Builder().run {
            setProp("magazine_id", articleItem?.id.toString())
            setProp("magazine_name", articleItem?.shortTitle?:"")
            setProp("magazine_number", articleItem?.title?:"")
            setProp("magazine_url", articleItem?.pdf_url?:"")
            setProp("interaction_name", interaction_name)
            return@run build()
        })
    }


    //?app_jhapp_home_cmd_card_clk	首页-支持报料/找人办事	app_jhapp_home_cmd_card_clk(card_name,goal_address)
    //card_name	入口名称	我要报料 等
    //goal_address	链接地址
    fun app_jhapp_home_cmd_card_clk(card_name: String?,goal_address:String?){
        // Card click with its name and target address.
        push("app_jhapp_home_cmd_card_clk", UserEventData.Builder().run {
            setProp("card_name", card_name?:"")
            setProp("goal_address", goal_address?:"")
            return@run build()
        })
    }
    //?app_jhapp_home_cmd_world24_clk	首页-7*24	app_jhapp_home_cmd_world24_clk()
    fun app_jhapp_home_cmd_world24_clk(){
        // Click event with no properties.
        push("app_jhapp_home_cmd_world24_clk", UserEventData.Builder().run {

            return@run build()
        })
    }


    //?app_jhapp_home_subtab_more_content_imp	首页子频道-更多-内容	app_jhapp_home_subtab_more_content_imp()
    fun app_jhapp_home_subtab_more_content_imp(articleItem: ArticleItem?){
        // More-list content impression built with the column fields; the column and topic come
        // from moreTitle.
        val item = if(articleItem!=null) common_build_article(articleItem,true) else UserEventData.Builder().run {

            return@run build()
        }
        if(item!=null){
            if(item.props==null){
                item.props = HashMap()
            }
            item.props.let {
                it["current_channel_name"] = getCurrentChannelInfo()?.tabName?:""
                it["content_column"] = moreTitle?:""
                it["content_topic"] = moreTitle?:""
                // Collection fields are added only when prop4 gives no positive duration;
                // collection_type comes from getCollectionTypeString.
                if(timeToSecond(articleItem?.prop4)<=0){
                    it["collection_name"] = articleItem?.title?:""
                    it["collection_type"] = getCollectionTypeString(articleItem!!)
                    it["collection_pos"] = (articleItem!!.positionInList+1).toString()
                }
            }
            push("app_jhapp_home_subtab_more_content_imp", item)
        }
    }



//?app_jhapp_radio_more_content_imp	电台-更多-内容-曝光	app_jhapp_radio_more_content_imp()
//-	content_column	内容栏目名称
//-	content_topic	内容专题名称
 @JvmOverloads
 fun app_jhapp_radio_more_content_imp(articleItem: ArticleItem?,content_column:String?=null){
    // Radio more-list impression. The column and topic come from moreTitle, and items without a
    // positive duration are tagged as audio collections with a 1-based collection_pos.
    val item = if(articleItem!=null) common_build_article(articleItem,true) else UserEventData.Builder().run {

        return@run build()
    }
    if(item!=null){
        if(item.props==null){
            item.props = HashMap()
        }
        item.props.let {
            it["current_channel_name"] = getCurrentChannelInfo()?.tabName?:""
            it["current_tab_name"] = firstTabName?:""
            it["content_column"] = moreTitle?:""
            it["content_topic"] = moreTitle?:""
            if(timeToSecond(articleItem?.prop4)<=0){
                it["collection_name"] = articleItem?.title?:""
                it["collection_type"] = "音频合集"
                it["collection_pos"] = (articleItem!!.positionInList+1).toString()
            }
        }
        push("app_jhapp_radio_more_content_imp", item)
    }
}


    //?app_jhapp_radio_more_content_interact	电台-更多-内容-交互	app_jhapp_radio_more_content_interact()
    @JvmOverloads
    fun app_jhapp_radio_more_content_interact(articleItem: ArticleItem?,content_column:String?=null){
        // Radio more-list interaction. interaction_name is fixed to 点击播放, and the other fields
        // match the impression.
        val item = if(articleItem!=null) common_build_article(articleItem,true) else UserEventData.Builder().run {

            return@run build()
        }
        if(item!=null){
            if(item.props==null){
                item.props = HashMap()
            }
            item.props.let {
                it["current_channel_name"] = getCurrentChannelInfo()?.tabName?:""
                it["current_tab_name"] = firstTabName?:""
                it["interaction_name"] = "点击播放"
                it["content_column"] = moreTitle?:""
                it["content_topic"] = moreTitle?:""
                if(timeToSecond(articleItem?.prop4)<=0){
                    it["collection_name"] = articleItem?.title?:""
                    it["collection_type"] = "音频合集"
                    it["collection_pos"] = (articleItem!!.positionInList+1).toString()
                }
            }
            push("app_jhapp_radio_more_content_interact", item)
        }
    }



    /**
     * Radio collection list impression. collection_pos is always empty, content_pos is 1-based,
     * collection_type is a fixed label, and the media fields come from the article's author.
     */
    fun app_jhapp_radio_cllct_ctntlst_imp(articleItem: ArticleItem?,content_column: String?,collection_name: String?, content_pos: Int, isFollowed: Boolean?){
        var data: UserEventData? = null
        if (articleItem != null) {
            data =common_build_article(articleItem,true)
        }else{
            data =UserEventData.Builder().build()
        }
        if (data != null) {
            if (data.props == null) {
                data.props = HashMap<String, Any?>()
            }
            data.props?.put("current_channel_name",getCurrentChannelInfo().tabName?:"")
            data.props?.put("content_column",content_column?:"")
            data.props?.put("collection_name",collection_name?:"")
            data.props?.put("collection_type","\u97f3\u9891\u5408\u96c6")
            data.props?.put("collection_pos","")
            data.props?.put("content_pos",(content_pos+1).toString())
            data.props?.put("current_tab_name",firstTabName)
            data.props?.put("media_id",articleItem?.authorId)
            data.props?.put("media_name",articleItem?.authorNickName)
            // A null isFollowed is reported as not followed.
            data.props?.put("follow_status",if(isFollowed == true)"\u662f" else "\u5426")

            push("app_jhapp_radio_cllct_ctntlst_imp", data)
        }
    }

    //交互
    @JvmOverloads
    fun app_jhapp_radio_cllct_ctntlst_interact(articleItem: ArticleItem?,content_column: String?=null,collection_name: String?=null, content_pos: Int=0, isFollowed: Boolean?=false){
        // Interaction version of the collection list impression. interaction_name and
        // collection_type are fixed labels, and follow_status sends one fixed label for true and
        // another for false.
        var data: UserEventData? = null
        if (articleItem != null) {
            data =common_build_article(articleItem,null)
        }else{
            data =UserEventData.Builder().build()
        }
        if (data != null) {
            if (data.props == null) {
                data.props = HashMap<String, Any?>()
            }
            data.props?.put("interaction_name","\u70b9\u51fb\u64ad\u653e")
            data.props?.put("content_column",content_column?:"")
            data.props?.put("collection_name",collection_name?:"")
            data.props?.put("collection_type","\u97f3\u9891\u5408\u96c6")
            data.props?.put("collection_pos","")
            data.props?.put("content_pos",(content_pos+1).toString())
            data.props?.put("current_tab_name",firstTabName)
            data.props?.put("media_id",articleItem?.authorId)
            data.props?.put("media_name",articleItem?.authorNickName)
            data.props?.put("follow_status",if(isFollowed!!)"\u662f" else "\u5426")

            push("app_jhapp_radio_cllct_ctntlst_interact", data)
        }
    }

    //更多内容交互
    @JvmOverloads
    fun app_jhapp_home_subtab_more_content_interact( interaction_name: String?,articleItem: ArticleItem?, is_cllct_ctntlst: Boolean=false){
        // Interaction inside a 'more' list; current_channel_name and interaction_name are always
        // set before the branch below.
        var data: UserEventData? = null
        if (articleItem != null) {
            data =common_build_article(articleItem,null)
        }else{
            data =UserEventData.Builder().build()
        }
        if (data != null) {
            if (data.props == null) {
                data.props = HashMap<String, Any?>()
            }
            data.props?.put("current_channel_name",getCurrentChannelInfo().tabName?:"")
            data.props?.put("interaction_name",interaction_name?:"")
            // Collection-list interactions go out under a different event name, and only while
            // HomeTab.isBeforeHome() holds.
            if(is_cllct_ctntlst){
                //音频合集交互
                if(HomeTab.isBeforeHome())
                    push("app_jhapp_home_subtab_cllct_ctntlst_interact", data)
            }else{
                // Otherwise the event is sent only when the first tab matches a fixed name,
                // HomeTab.isAtHome() is false and the current channel is not a second fixed name.
                // moreTitle is then the column, and collection fields are added for items without
                // a positive duration.
                if("\u9996\u9875"==firstTabInfo.tabName&&!HomeTab.isAtHome()&&!"\u7535\u53f0".equals(getCurrentChannelInfo().tabName)) {
                    data.props?.put("content_column", moreTitle ?: "")
                    if(timeToSecond(articleItem?.prop4)<=0) {//非视频横化时长的卡片需要
                        data.props?.put("collection_name", articleItem?.title ?: "")
                        data.props?.put("collection_type", getCollectionTypeString(articleItem!!))
                        data.props?.put("collection_pos", (articleItem!!.positionInList + 1).toString())
                    }
                    Log.d("tag","sssssssssssssss"+interaction_name+"--"+articleItem?.title)
                    push("app_jhapp_home_subtab_more_content_interact", data)
                }
           }

        }
    }

    //停留时长
    fun app_jhapp_viewpagein( render_time:Int){
       // Page-in report with render_time as a string.
       push("app_jhapp_viewpagein", UserEventData.Builder().setProp("render_time", render_time.toString()).build())
    }
    /**
     * Page-out report with view_duration as a string.
     */
    fun app_jhapp_viewpageout( view_duration: Int){
       push("app_jhapp_viewpageout", UserEventData.Builder().setProp("view_duration",view_duration.toString() ).build())
    }
    //首次打开
    fun app_jhapp_first_open( channel:String){
       // First-open report with the channel name.
       push("app_jhapp_first_open", UserEventData.Builder().setProp("channel", channel).build())
    }

    /**
     * Visitor id: the client id from StringUtils.getClient when not empty, else the device uuid,
     * else empty. An exception also gives an empty string.
     */
    fun getAndroidUserID():String {
        try {
            val client =  StringUtils.getClient()
            if( !TextUtils.isEmpty(client) ){
                return client
            }
            val uuid = DeviceUtils.getUuid(context, false)
            if( !TextUtils.isEmpty(uuid) ){
                return uuid
            }
        } catch (e: Exception) {
        }
        return ""
    }

    //退出登录
    fun app_jhapp_quit_login(user_name:String?,user_id:String?,mobile:String?,login_type:String?,third_party_union_id:String?,third_party_open_id:String?){
        // Logout report. user_id is the visitor id from getAndroidUserID, and the third-party ids
        // are blanked for the same login types as at login.
        push("app_jhapp_quit_login", UserEventData.Builder()
            .setProp("user_name",user_name?:"")
            .setProp("user_id",getAndroidUserID())
            .setProp("mobile",mobile?:"")
            .setProp("login_type",login_type?:"")
            .setProp("third_party_union_id",if(login_type?.contains("\u5bc6\u7801")?:false||login_type?.contains("\u9a8c\u8bc1\u7801")?:false||login_type?.contains("\u77ed\u4fe1")?:false)""
            else third_party_union_id?:"")
            .setProp("third_party_open_id",if(login_type?.contains("\u5bc6\u7801")?:false||login_type?.contains("\u9a8c\u8bc1\u7801")?:false||login_type?.contains("\u77ed\u4fe1")?:false)""
            else third_party_open_id?:"")
            .build())
    }
    //注销
    fun app_jhapp_logoff(user_name:String?,user_id:String?,mobile:String?){
       // Account deletion report. The login type and third-party ids come from MMKV, not from the
       // caller.
       push("app_jhapp_logoff", UserEventData.Builder()
           .setProp("user_name",user_name?:"")
           .setProp("user_id",user_id?:"")
           .setProp("mobile",mobile?:"")
           .setProp("login_type",MMKV.defaultMMKV().getString("LOGIN_TYPE",""))
           .setProp("third_party_union_id",MMKV.defaultMMKV().getString("UNION_ID",""))
           .setProp("third_party_open_id",MMKV.defaultMMKV().getString("OPEN_ID",""))
           .build())
    }
    //更改个人信息
    fun app_jhapp_edit_profile(){
        // Profile edit entry with no properties.
        push("app_jhapp_edit_profile", UserEventData.Builder().build())
    }

    //设置昵称
    fun app_jhapp_set_nickname(nickname:String?){
        // This and each profile setter below send one field, with null sent as an empty string.
        push("app_jhapp_set_nickname", UserEventData.Builder().setProp("nickname",nickname?:"") .build())
    }
    //设置个性签名
    fun app_jhapp_set_signature(signature:String?){
       push("app_jhapp_set_signature", UserEventData.Builder().setProp("signature",signature?:"") .build())
    }
    //设置性别
    fun app_jhapp_set_gender(gender:String?){
        push("app_jhapp_set_gender", UserEventData.Builder().setProp("gender",gender?:"") .build())
    }
    //设置生日
    fun app_jhapp_set_birthday(birthday:String?){
        push("app_jhapp_set_birthday", UserEventData.Builder().setProp("birthday",birthday?:"") .build())
    }
    //设置职业
    fun app_jhapp_set_occupation(occupation:String?){
        push("app_jhapp_set_occupation", UserEventData.Builder().setProp("occupation",occupation?:"") .build())
    }
    //设置常住地
    fun app_jhapp_set_location(province:String?,city:String?,district:String?){
        // Location setting with province, city and district.
        push("app_jhapp_set_location", UserEventData.Builder()
            .setProp("province",province?:"")
            .setProp("city",city?:"")
            .setProp("district",district?:"") .build())
    }
    //设置背景图
    fun app_jhapp_set_backgroundimg(image_source:String?){
        push("app_jhapp_set_backgroundimg", UserEventData.Builder().setProp("image_source",image_source?:"") .build())
    }

    //点击等级
    fun app_jhapp_my_lv_ck(user_level:String?,user_growth:String?,grade_equity:String?,read_news:String?,comment_news:String?,like_task:String?,view_video:String?,play_video:String?,followee:String?,daily_sign:String?,first_start:String?,improve_info:String?,registered_account:String?,open_push:String?){
        // Level click with fourteen task fields, nulls sent as empty strings.
        push("app_jhapp_my_lv_ck", UserEventData.Builder()
            .setProp("user_level",user_level?:"")
            .setProp("user_growth",user_growth?:"")
            .setProp("grade_equity",grade_equity?:"")
            .setProp("read_news",read_news?:"")
            .setProp("comment_news",comment_news?:"")
            .setProp("like_task",like_task?:"")
            .setProp("view_video",view_video?:"")
            .setProp("play_video",play_video?:"")
            .setProp("followee",followee?:"")
            .setProp("daily_sign",daily_sign?:"")
            .setProp("first_start",first_start?:"")
            .setProp("improve_info",improve_info?:"")
            .setProp("registered_account",registered_account?:"")
            .setProp("open_push",open_push?:"").build())
    }
    //点击勋章
    fun app_jhapp_my_medal_ck(user_medal:String?,medal_num:String?){
        // Medal click with the medal and its count.
        push("app_jhapp_my_medal_ck", UserEventData.Builder()
            .setProp("user_medal",user_medal?:"")
            .setProp("medal_num",medal_num?:"")
            .build())

    }
    //我的-设置-账号信息-联系方式-手机设置入口
    fun app_jhapp_my_settings_phone(user_id:String?,mobile:String?,login_type:String?,third_party_union_id:String?,third_party_open_id:String?){
        // Phone settings entry. The third-party ids come from MMKV rather than from the caller.
        push("app_jhapp_my_settings_phone", UserEventData.Builder()
            .setProp("user_id",user_id?:"")
            .setProp("mobile",mobile?:"")
            .setProp("login_type",login_type?:"")
            .setProp("third_party_union_id",MMKV.defaultMMKV().getString("UNION_ID",""))
            .setProp("third_party_open_id",MMKV.defaultMMKV().getString("OPEN_ID",""))
            .build())
    }

    /**
     * Switch between a paper's third-level tabs, with the values as given.
     */
    fun app_jhapp_paper_thirdtab_switch(current_channel_name:String?,current_subchannel_name:String?,current_subchannel_pos:String?,to_subchannel_name:String?,to_subchannel_pos:String?,is_same_tab:String?){
        push("app_jhapp_paper_thirdtab_switch", UserEventData.Builder()
            .setProp("current_channel_name",current_channel_name?:"")
            .setProp("current_subchannel_name",current_subchannel_name?:"")
            .setProp("current_subchannel_pos",current_subchannel_pos?:"")
            .setProp("to_subchannel_name",to_subchannel_name?:"")
            .setProp("to_subchannel_pos",to_subchannel_pos?:"")
            .setProp("is_same_tab",is_same_tab?:"")
            .build())
    }


    /**
     * Page name from getChannel(): the third-level name, else the channel name, else the bottom
     * tab name. getChannel copies no third-channel fields into its result, so the first test sees
     * only what a new BottomTabAndChannelBean starts with.
     */
    fun getPageName(): String? {
        val channel: BottomTabAndChannelBean = getChannel()
        return if (!TextUtils.isEmpty(channel.thirdChannelName)) {
            channel.thirdChannelName
        } else if (!TextUtils.isEmpty(channel.channelName)) {
            channel.channelName
        } else {
            channel.bottomTabName
        }
    }

    /**
     * Page id with the same priority, but the name decides the branch and the matching id is
     * hashed with MD5; with nothing set it is empty.
     */
    fun getPageId(): String {
        val channel = getChannel()
        return if (!TextUtils.isEmpty(channel.thirdChannelName)) {
            MD5.md5(channel.thirdChannelId)
        } else if (!TextUtils.isEmpty(channel.channelName)) {
            MD5.md5(channel.channelId)
        } else if (!TextUtils.isEmpty(channel.bottomTabId)) {
            MD5.md5(channel.bottomTabId)
        } else {
            ""

        }
    }

    /**
     * Looks up the entry for mBottomTabName; mBottomTabId is passed along, but the match uses the
     * name only.
     */
    fun getChannel(): BottomTabAndChannelBean {
        return getChannel(mBottomTabId, mBottomTabName)
    }

    // The last entry matching the bottom tab name wins
    private fun getChannel(bottomTabId: String?, bottomTabName: String?): BottomTabAndChannelBean {
        // Copies the tab and channel fields of the matching entry into a new bean; with no match,
        // a bean with default fields is returned.
        val channel = BottomTabAndChannelBean()
        for (i in lastChannelList.indices) {
            if (bottomTabName.equals(lastChannelList[i].bottomTabName, ignoreCase = false)) {
                channel.bottomTabId = lastChannelList[i].bottomTabId
                channel.bottomTabName = lastChannelList[i].bottomTabName
                channel.bottomTabPosition = lastChannelList[i].bottomTabPosition
                channel.channelId = lastChannelList[i].channelId
                channel.channelName = lastChannelList[i].channelName
                channel.channelPosition = lastChannelList[i].channelPosition
            }
        }
        return channel
    }

    /**
     * Records the channel chosen under mBottomTabName: updates the first entry with that name, or
     * appends a new one with the current bottom-tab fields. Does nothing while mBottomTabName is
     * empty, so the bottom tab must be set before calling.
     */
    fun addOrUpdate(channelClassId: String?, channelClassName: String?) {
        if (!TextUtils.isEmpty(mBottomTabName)) {
            var isFind = false
            for (i in lastChannelList.indices) {
                if (mBottomTabName.equals(lastChannelList[i].bottomTabName, ignoreCase = false)) {
                    lastChannelList[i].channelId = channelClassId
                    lastChannelList[i].channelName = channelClassName
                    isFind = true
                    break
                }
            }
            if (!isFind) {
                val channel = BottomTabAndChannelBean()
                channel.bottomTabId = mBottomTabId
                channel.bottomTabName = mBottomTabName
                channel.bottomTabPosition = mBottomTabPosition
                channel.channelId = channelClassId
                channel.channelName = channelClassName
                lastChannelList.add(channel)
            }
        }
    }
    /**
     *
     * 资讯详情页-热门评论推荐卡片
     */
    fun app_jhapp_content_detail_commt_imp(
        articleItem: ArticleItem? = null,
        comment_id: String?,
        comment_name: String?,
        comment_publish_time: String?,
        comment_likes: String?
    ) {
        // Hot-comment impression: the article props when an article is given, plus the comment
        // fields; missing likes are reported as '0'.
        val data: UserEventData? = if (articleItem != null) {
            common_build_article(articleItem, null)
        } else {
            UserEventData.Builder().build()
        }
        data?.apply {
            if (this.props == null) {
                this.props = HashMap()
            }
            this.props.put("comment_id", comment_id ?: "")
            this.props.put("comment_name", comment_name ?: "")
            this.props.put("comment_publish_time", comment_publish_time ?: "")
            this.props.put("comment_likes", comment_likes ?: "0")
            push("app_jhapp_content_detail_commt_imp", this)
        }
    }

    /**
     *
     * 资讯详情页-热门评论推荐卡片-互动
     * @param interaction_name 互动行为
     */
    fun app_jhapp_content_detail_commt_interact(
        articleItem: ArticleItem? = null, comment_id: String?, comment_name: String?, comment_publish_time: String?, comment_likes: String?, interaction_name: String?
    ) {
        // Hot-comment interaction with the same fields plus interaction_name.
        val data: UserEventData? = if (articleItem != null) {
            common_build_article(articleItem, null)
        } else {
            UserEventData.Builder().build()
        }
        data?.apply {
            if (this.props == null) {
                this.props = HashMap()
            }
            this.props.put("comment_id", comment_id ?: "")
            this.props.put("comment_name", comment_name ?: "")
            this.props.put("comment_publish_time", comment_publish_time ?: "")
            this.props.put("comment_likes", comment_likes ?: "0")
            this.props.put("interaction_name", interaction_name ?: "")
            push("app_jhapp_content_detail_commt_interact", this)
        }
    }

    /**
     *
     * AI唤醒事件
     */
    fun app_jhapp_ai_assistant_wakeup(
        method: String?, keyword: String?
    ) {
        // AI assistant wakeup with method and keyword.
        push("app_jhapp_ai_assistant_wakeup", UserEventData.Builder().setProp("method", method ?: "").setProp("keyword", keyword ?: "").build())
    }

    /**
     *
     * AI助手调用事件
     */
    fun app_jhapp_ai_assistant_use(
        method: String?, keyword: String?
    ) {
        // AI assistant use with method and keyword.
        push("app_jhapp_ai_assistant_use", UserEventData.Builder().setProp("method", method ?: "").setProp("keyword", keyword ?: "").build())
    }

    /**
     *
     * 扫码
     */
    fun scan_qrcode(
        scan_type: String?, result: Boolean = false
    ) {
        // result true is reported as 成功, false (the default) as 失败.
        push("scan_qrcode", UserEventData.Builder().setProp("scan_type", scan_type ?: "").setProp("result", if (result) "成功" else "失败").build())
    }

    /**
     * 用户查看天气
     */
    fun view_weather(
        weather_city: String?, ) {
        // Weather view with the city, the current channel as page title and its MD5 as page id.
        push("view_weather", UserEventData.Builder()
            .setProp("weather_city", weather_city ?: "")
            .setProp("current_page_title", currentChannelInfo.tabName ?: "")
            .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
            .build())
    }

    /**
     * 构建内容相关的通用埋点属性，出错时返回空事件
     */
    private fun getCusEventData(data: ArticleItem?): UserEventData {
        // Common props for the newer content events: the from-page fields from getChannel(), the
        // article's id, title, type and author, and the current channel page. content_type here is
        // the raw type number as a string, not the label that common_build_article uses. A null
        // article leaves the content fields null.
        try {
            return UserEventData.Builder().setProp("from_page_id", getPageId())
                .setProp("from_page_title", getPageName()).setProp("content_id", data?.id?.toString())
                .setProp("content_title", data?.title)
                .setProp("content_type", data?.type?.toString())
                .setProp("content_labels", data?.lable)
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .setProp("content_source", data?.referName ?: "")
                .setProp("content_author_id", data?.authorId ?: "")
                .setProp("content_author_name", data?.authorNickName ?: "")
                .setProp("content_media_id", data?.authorId ?: "")
                .setProp("content_media_name", data?.authorNickName ?: "").build()
        } catch (e: Exception) {
        }
        // Reached only when building above throws; the event then goes out with no properties.
        return UserEventData.Builder().build()
    }

    /**
     * 用户不感兴趣
     */
    fun not_interested(
        data: ArticleItem?
    ) {
        // Not-interested report; a null article reports nothing.
        try {
            data?.let {
                push("not_interested", getCusEventData(it))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 用户语音播报资讯
     */
    fun voice_read(
        data: ArticleItem?
    ) {
        // Voice-read report; a null article reports nothing.
        try {
            data?.let {
                push("voice_read", getCusEventData(it))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 用户查看百科
     */
    fun view_wiki(
        data: ArticleItem?
    ) {
        // Wiki view: the common props, with content_type overwritten by 百科 and the article title
        // as wiki_title.
        try {
            data?.let {
                getCusEventData(it).apply {
                    this.props?.put("content_type", "百科")
                    this.props?.put("wiki_title", it.title ?: "")
                    push("view_wiki", this)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 百科纠错
     */
    fun wiki_correction(
        data: ArticleItem?
    ) {
        // Wiki correction; unlike view_wiki, a null article is still reported.
        try {
            getCusEventData(data).apply {
                this.props?.put("content_type", "百科")
                this.props?.put("wiki_title", data?.title ?: "")
                push("wiki_correction", this)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 点赞评论
     */
    fun like_comment(
        data: ArticleItem?
    ) {
        // Comment like; a null article is still reported, with null content fields.
        try {
            push("like_comment", getCusEventData(data))
        } catch (e: Exception) {
        }
    }

    /**
     * 投诉
     */
    fun complain(
        data: ArticleItem?
    ) {
        // Complaint report with the same props as like_comment.
        try {
            push("complain", getCusEventData(data))
        } catch (e: Exception) {
        }
    }

    /**
     * 点击签到
     */
    fun user_click_check_in(
    ) {
        // Check-in click with the current channel as page title and its MD5 as page id.
        try {
            push("user_click_check_in", UserEventData.Builder()
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: "")).build())
        } catch (e: Exception) {
        }
    }

    /**
     * 查看签到
     */
    fun view_check_in(
    ) {

        // Check-in view with no properties.
        push("view_check_in", UserEventData.Builder().build())
    }

    /**
     * 用户查看活动
     */
    fun activity_query() {
        // Activity list view with no properties.
        push("activity_query", UserEventData.Builder().build())
    }

    /**
     * 用户查看详情
     */
    fun view_activity(activity_id: String?, activity_name: String?) {
        // Activity detail view with the activity, the current page and the from-page fields from
        // getChannel().
        try {
            push("view_activity", UserEventData.Builder()
                .setProp("activity_id", activity_id ?: "")
                .setProp("activity_name", activity_name ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .setProp("from_page_id", getPageId())
                .setProp("from_page_title", getPageName())
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 发帖
     */
    fun post_content(
        content_title: String?, content_labels: String?, pictures: String?, videos: String?
    ) {
        // Post report; content_type is fixed to 帖子.
        try {
            push("post_content", UserEventData.Builder()
                .setProp("content_title", content_title ?: "")
                .setProp("content_labels", content_labels ?: "")
                .setProp("pictures", pictures ?: "")
                .setProp("videos", videos ?: "")
                .setProp("content_type", "帖子")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 加入话题/加入活动
     */
    fun join_topic(topic_id: String?, topic_title: String?) {
        // Join topic with its id, title and the current page.
        try {
            push("join_topic", UserEventData.Builder()
                .setProp("topic_id", topic_id ?: "")
                .setProp("topic_title", topic_title ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 退出话题
     */
    fun quit_topic(topic_id: String?, topic_title: String?) {
        // Quit topic with the same fields as join_topic.
        try {
            push("quit_topic", UserEventData.Builder()
                .setProp("topic_id", topic_id ?: "")
                .setProp("topic_title", topic_title ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 用户查看问政
     */
    fun view_question(question_id: String?, question_name: String?) {
        // Question view with its id, name and the current page.
        try {
            push("view_question", UserEventData.Builder()
                .setProp("question_id", question_id ?: "")
                .setProp("question_name", question_name ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 用户提问
     */
    fun ask_question(question_name: String?) {
        // Question asked, with the current page.
        try {
            push("ask_question", UserEventData.Builder()
                .setProp("question_name", question_name ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 生成数字人
     */
    fun generate_ai_avatar(animated: Boolean) {
        // animated true is sent as Y, false as N.
        try {
            push("generate_ai_avatar", UserEventData.Builder()
                .setProp("animated", if (animated) "Y" else "N")
                .build())
        } catch (e: Exception) {
        }
    }


    /**
     * 保存数字人
     */
    fun save_ai_avatar(animated: Boolean) {
        // Save report with the same Y/N field as generate_ai_avatar.
        try {
            push("save_ai_avatar", UserEventData.Builder()
                .setProp("animated", if (animated) "Y" else "N")
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 工具箱
     */
    fun use_toolbox(tool_name: String?) {
        // Toolbox use with the tool name.
        try {
            push("use_toolbox", UserEventData.Builder()
                .setProp("tool_name", tool_name ?: "")
                .build())
        } catch (e: Exception) {
        }
    }


    /**
     * 进入浏览记录
     */
    fun view_history() {
        // This and the screen-entry reports below send no properties, and their exceptions are
        // swallowed.
        try {
            push("view_history", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * 进入预约记录
     */
    fun view_appointment() {
        try {
            push("view_appointment", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 进入收藏记录
     */
    fun view_collect() {
        try {
            push("view_collect", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 进入关注
     */
    fun view_follow() {
        try {
            push("view_follow", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 申请认证
     */
    fun apply_certification(apply_type: String) {
        // Certification request with its type.
        try {
            push("apply_certification", UserEventData.Builder()
                .setProp("apply_type", apply_type)
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 提交信息
     */
    fun submit_info() {
        try {
            push("submit_info", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * 我要爆料
     */
    fun offer_clue() {
        try {
            push("offer_clue", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * 大家来帮忙
     */
    fun big_break() {
        try {
            push("big_break", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 用户发布创作内容
     */
    fun publish_creation(content_type: String?, duration: Long?) {
        // duration is put into props after build, as a Long rather than a string; null becomes 0.
        try {
            push("publish_creation", UserEventData.Builder()
                .setProp("content_type", content_type ?: "")
                .build().apply {
                    this.props.put("duration",duration ?: 0L)
                })
        } catch (e: Exception) {
        }
    }

    fun view_msg() {
        try {
            push("view_msg", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    fun view_emergency_broadcast_info() {
        try {
            push("view_emergency_broadcast_info", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    fun play_emergency_broadcast() {
        try {
            push("play_emergency_broadcast", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * Help call with its type.
     */
    fun call_for_help(call_type: String) {
        try {
            push("call_for_help", UserEventData.Builder()
                .setProp("call_type", call_type)
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * Comment impression without an article, passed to the full form with a null article.
     */
    fun app_jhapp_content_detail_commt_imp(
        comment_id: String?,
        comment_name: String?,
        comment_publish_time: String?,
        comment_likes: String?,
    ) {
        return app_jhapp_content_detail_commt_imp(null,comment_id,comment_name,comment_publish_time,comment_likes)
    }

    /**
     * Comment interaction without an article, passed to the full form with a null article.
     */
    fun app_jhapp_content_detail_commt_interact(
        comment_id: String?,
        comment_name: String?,
        comment_publish_time: String?,
        comment_likes: String?,
        interaction_name: String?
    ) {
        return app_jhapp_content_detail_commt_interact(null,comment_id,comment_name,comment_publish_time,comment_likes,interaction_name)
    }











    /**
     * Second-tab impression at position 0.
     */
    fun second_tab_imp(vote_name: String?) {
        second_tab_imp(0, vote_name)
    }

    /**
     * These overloads fill the missing trailing arguments with null. By position, the fourth and
     * fifth arguments land in paper_name and paper_page_name of the full form.
     */
    fun app_jhapp_home_subtab_content_imp() {
        app_jhapp_home_subtab_content_imp(null, null, null, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(article: ArticleItem?) {
        app_jhapp_home_subtab_content_imp(article, null, null, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, null, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?,
        separateColumn: CatalogItem?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, separateColumn, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?,
        separateColumn: CatalogItem?, from_list_pos: String?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, separateColumn, from_list_pos, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?,
        separateColumn: CatalogItem?, from_list_pos: String?, tyyp_value: String?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, separateColumn, from_list_pos, tyyp_value, null)
    }




    /**
     * Forwards its twenty-two arguments in order to the full form, with content_pos 0 inserted
     * after the sixth. The full form's parameter names decide which property each value fills, and
     * its search_id is the MD5 of the second argument.
     */
    fun app_jhapp_search_res_ck(
        keywords: String?, tab: String?, ids: String?, titles: String?,
        appmodelnm: String?, creationtime: String?, columnname: String?,
        searchdataid: String?, serachs: String?, producttype: String?,
        editors: String?, anchors: String?, sources: String?, guests: String?,
        dur: String?, entrance: String?, moretype: String?,
        terminaltype: String?, buttontype: String?, autocorrectwds: String?,
        crrcttype: String?, recomtns: String?
    ) {
        app_jhapp_search_res_ck(
            keywords, tab, ids, titles, appmodelnm, creationtime, 0, columnname, searchdataid, serachs,
            producttype, editors, anchors, sources, guests, dur, entrance, moretype,
            terminaltype, buttontype, autocorrectwds, crrcttype, recomtns
        )
    }

    /**
     * 搜索结果 搜索展示
     */
    fun app_jhapp_search_res(
        columnname: String?, keywords: String?, entrance: String?,
        tab: String?, resultnum: String?, terminaltype: String?,
        buttontype: String?, autocorrectwds: String?,
        crrcttype: String?
    ) {
        // The result count fills the last argument of the full form; a count that is not a
        // number is sent as 0.
        app_jhapp_search_res(
            columnname,
            keywords,
            null,
            null, null,
            null,
            null,
            null,
            null,
            resultnum?.toIntOrNull() ?: 0
        )
    }

    /**
     * Radio click with no component or catalog.
     */
    fun app_jhapp_radio_content_interact(
        article: ArticleItem?, interaction_name: String
    ) {
        app_jhapp_radio_content_interact(article, interaction_name, null, null)
    }

    /**
     * Radio click with a component only.
     */
    fun app_jhapp_radio_content_interact(
        article: ArticleItem?, interaction_name: String, vote_relative_component: ComponentItem?
    ) {
        app_jhapp_radio_content_interact(article, interaction_name, vote_relative_component, null)
    }



    /**
     * These overloads use null for a missing column or list name, position 0, and a null follow
     * state.
     */
    fun app_jhapp_radio_cllct_ctntlst_imp(article: ArticleItem?) {
        app_jhapp_radio_cllct_ctntlst_imp(article, null, null, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_imp(article: ArticleItem?, columnName: String?) {
        app_jhapp_radio_cllct_ctntlst_imp(article, columnName, null, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_imp(article: ArticleItem?, columnName: String?, listName: String?) {
        app_jhapp_radio_cllct_ctntlst_imp(article, columnName, listName, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_imp(
        article: ArticleItem?, columnName: String?, listName: String?, position: Int
    ) {
        app_jhapp_radio_cllct_ctntlst_imp(article, columnName, listName, position, null)
    }





    /**
     * @param play_control_event 事件
     * @param article            文章
     */
    fun app_jhapp_video_interact(play_control_event: String?, columnName: String?, article: ArticleItem?) {
        // Video interaction at position 0.
        app_jhapp_video_interact(play_control_event, columnName, article, 0)
    }

    /**
     * 获取内容类型描述
     *
     * @param contentType 内容类型
     */
    fun getContentShowType(contentType: Int): String {
        // Label for a content type, empty for an unknown type.
        return getContentShowType(contentType, null)
    }

    /**
     * 获取内容类型描述
     *
     * @param contentType            内容类型
     * @param defaultContentTypeName 未知类型时返回的描述，为空时返回空字符串
     */
    fun getContentShowType(
        contentType: Int,
        defaultContentTypeName: String?
    ): String {

        // Starts from the default (null becomes empty) and overwrites it for known types. Types 9
        // and 13 share a label, and unlisted types such as 6 keep the default.
        var content: String? = defaultContentTypeName
        if (content == null) {
            content = ""
        }
        when (contentType) {
            1 -> content = "图文"
            2 -> content = "图集"
            3 -> content = "直播"
            15 -> content = "微直播"
            4 -> content = "链接"
            16 -> content = "互动"
            8 -> content = "专题"
            33 -> content = "互动视频"
            34 -> content = "电子书"
            32 -> content = "微动态"
            21 -> content = "剧集"
            17 -> content = "电影"
            100862 -> content = "活动"
            28 -> content = "AV"
            35 -> content = "音频专辑"
            39 -> content = "视频合集"
            30 -> content = "视频专辑"
            11 -> content = "音频"
            10 -> content = "直播音频"
            5 -> content = "视频"
            9, 13 -> content = "VR视频"
            12 -> content = "VR直播"
            36 -> content = "短视频"
            40 -> content = "杂志"
            42 -> content = "杂志PDF"
            37 -> content = "军事百科"
            38 -> content = "百科专题"
            18 -> content = "三方新闻"
            20 -> content = "问政新闻"
            41 -> content = "公益广告"
            19 -> content = "爆料新闻"
            else -> {}
        }

        return content
    }

    /**
     * 获取每日任务任务名称
     */
    fun getTaskName(task_action: Int): String {
        // Task name with an empty default.
        return getTaskName(task_action, null)
    }

    /**
     * 获取每日任务类型
     */
    fun getTaskType(action: Int): String {
        // Action 1 is 签到, 5 and 27 are 成长任务, and every other action is 每日任务.
        var taskType = "每日任务"
        when (action) {
            1 -> taskType = "签到"
            5, 27 -> taskType = "成长任务"
        }
        return taskType
    }



    /*
     * Members the other parts of this class (and other classes) call that no piece holds.
     */

    /**
     * 当前频道：当前底部 tab 下最后进入的二级栏目（没有记录时为仅带名称 secondName 的栏目）。
     */
    fun getCurrentChannelInfo(): CurrentTabInfo = secondTabHistory[firstTabInfo.tabName] ?: CurrentTabInfo(secondName)

    val currentChannelInfo: CurrentTabInfo
        @JvmName("currentChannelInfo") get() = getCurrentChannelInfo()

    /** 离开频道时清除三级、四级栏目 */
    fun clearThirdAndFourTabInfo() {
        // New objects replace the old ones, so a CurrentTabInfo held elsewhere, such as a history
        // entry, is left unchanged.
        thirdTabInfo = CurrentTabInfo()
        fourTabInfo = CurrentTabInfo()
    }

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    fun getCurrentTime(): String? = TimeUtil.getDateTimeStr()

    /**
     * 时长文本（秒数，或 mm:ss、HH:mm:ss）转为秒；空或无法识别时为 0。
     */
    fun timeToSecond(time: String?): Int {
        // Null or blank input gives 0.
        if (time.isNullOrBlank()) return 0
        return try {
            // Each ':'-separated part is added in base 60: '01:02:03' gives (1×60+2)×60+3 = 3723,
            // '1:30' gives 90 and '90' gives 90. Fractions are cut in each part, and any part that
            // does not parse makes the result 0.
            time.trim().split(":").fold(0) { acc, part -> acc * 60 + part.trim().toDouble().toInt() }
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 内容事件的公共属性：内容、作者、来源与当前页面。withColumn 为 true 时再带上当前 tab 与频道。
     */
    fun common_build_article(articleItem: ArticleItem, withColumn: Boolean?): UserEventData {
        // content_type here is the label from getContentShowType, and the page fields are the
        // current channel name and its MD5.
        val builder = UserEventData.Builder()
            .setProp("content_id", articleItem.id.toString())
            .setProp("content_title", articleItem.title ?: "")
            .setProp("content_type", getContentShowType(articleItem.type))
            .setProp("content_labels", articleItem.lable ?: "")
            .setProp("content_source", articleItem.referName ?: "")
            .setProp("content_author_id", articleItem.authorId ?: "")
            .setProp("content_author_name", articleItem.authorNickName ?: "")
            .setProp("current_page_title", getCurrentChannelInfo().tabName ?: "")
            .setProp("current_page_id", MD5.md5(getCurrentChannelInfo().tabName ?: ""))
        // Only an explicit true adds the tab and channel names; null and false leave them out.
        if (withColumn == true) {
            builder.setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
        }
        return builder.build()
    }

    /** 底部 tab 曝光：离开的 tab 与进入的 tab */
    fun app_jhapp_tab_imp(from_tab_name: String?, to_tab_name: String?) {
        // current_tab_name here is the tab being left, since onBottomTabEvent passes the old first
        // tab.
        push("app_jhapp_tab_imp", UserEventData.Builder()
            .setProp("current_tab_name", from_tab_name ?: "")
            .setProp("to_tab_name", to_tab_name ?: "")
            .build())
    }

    /** 底部 tab 切换 */
    fun app_jhapp_tab_switch(tab_name: String?) {
        // Called before firstTabInfo is updated, so current_tab_name is still the old tab.
        push("app_jhapp_tab_switch", UserEventData.Builder()
            .setProp("current_tab_name", firstTabInfo.tabName ?: "")
            .setProp("to_tab_name", tab_name ?: "")
            .build())
    }

    /** 二级栏目曝光：位置与名称 */
    fun second_tab_imp(position: Int, vote_name: String?) {
        // position is sent as given, without a 1-based shift.
        push("second_tab_imp", UserEventData.Builder()
            .setProp("current_tab_name", firstTabInfo.tabName ?: "")
            .setProp("second_tab_pos", position.toString())
            .setProp("second_tab_name", vote_name ?: "")
            .build())
    }

    /**
     * 获取每日任务任务名称
     *
     * @param defaultTaskName 未知任务时返回的名称，为空时返回空字符串
     */
    fun getTaskName(task_action: Int, defaultTaskName: String?): String {
        // Known actions map to fixed names; any other action returns the default, or an empty
        // string for a null default.
        return when (task_action) {
            1 -> "签到"
            2 -> "每日阅读新闻"
            3 -> "评论"
            4 -> "分享"
            8 -> "浏览视频"
            15 -> "关注"
            16 -> "点赞"
            26 -> "提交"
            27 -> "打开消息通知"
            40 -> "每日首次启动App"
            42 -> "观看直播"
            45 -> "阅读杂志5分钟"
            46 -> "关联社交账号"
            47 -> "收听电台10分钟"
            48 -> "阅读军报1篇"
            49 -> "收听电台20分钟"
            52 -> "分享公益活动"
            54 -> "浏览公益宣传"
            55 -> "阅读政策"
            else -> defaultTaskName ?: ""
        }
    }


    /** 当前时间（Kotlin 调用方以属性形式读取） */
    val currentTime: String?
        @JvmName("currentTime") get() = getCurrentTime()

    /**
     * 二级频道切换：记下新频道（当前底部 tab 下的历史），清除三级、四级栏目；isClick 为 true（用户点选）时上报切换。
     */
    fun onChannelTabEvent(from_pos: Int, from_name: String?, to_pos: Int, channel_id: String?, channel_name: String?, location: String?, isClick: Boolean) {
        // Records the channel both as secondName and in the history for the current first tab,
        // which is what getCurrentChannelInfo returns from then on. Levels three and four are
        // cleared, and the switch is reported only for a user click.
        secondName = channel_name
        addHistory(2, channel_id, channel_name)
        clearThirdAndFourTabInfo()
        if (isClick) {
            push("app_jhapp_home_subtab_switch", UserEventData.Builder()
                .setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("from_channel_name", from_name ?: "")
                .setProp("from_channel_pos", from_pos.toString())
                .setProp("to_channel_name", channel_name ?: "")
                .setProp("to_channel_pos", to_pos.toString())
                .setProp("switch_location", location ?: "")
                .build())
        }
    }

    /** 三级栏目切换：记下三级栏目，清除四级栏目 */
    fun onThirdChannelTabEvent(tabId: String?, tabName: String?) {
        // thirdTabName and thirdTabInfo are set together. The history is keyed by the current
        // secondName, so onChannelTabEvent must run first for the key to be right. The fourth
        // level is reset.
        thirdTabName = tabName
        thirdTabInfo = CurrentTabInfo(tabName, tabId)
        addHistory(3, tabId, tabName)
        fourTabInfo = CurrentTabInfo()
    }

    /** 四级栏目（组件内的分类）切换 */
    fun onFourChannelTabEvent(tabId: String?, tabName: String?) {
        // The history entry is keyed by the current third tab name.
        fourTabInfo = CurrentTabInfo(tabName, tabId)
        addHistory(4, tabId, tabName)
    }

    /** 频道编辑页的操作：频道名、所在分组、操作 */
    fun app_jhapp_home_subtab_edit(channel_name: String?, channel_group: String?, operation: String?) {
        // Channel edit action with the channel, its group and the operation.
        push("app_jhapp_home_subtab_edit", UserEventData.Builder()
            .setProp("current_tab_name", firstTabInfo.tabName ?: "")
            .setProp("channel_name", channel_name ?: "")
            .setProp("channel_group", channel_group ?: "")
            .setProp("operation", operation ?: "")
            .build())
    }

    /** 频道管理入口点击 */
    fun app_jhapp_home_subtab_adm_clk() {
        // Click on the channel management entry, with the current tab and channel.
        push("app_jhapp_home_subtab_adm_clk", UserEventData.Builder()
            .setProp("current_tab_name", firstTabInfo.tabName ?: "")
            .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
            .build())
    }


    /**
     * Static state shared by the whole app: the singleton, the debug-log switch read by init and
     * several events, and the first-open flag.
     */
    companion object {
		//初始化
		private var sInstance: TXReportManager? = null

		/** Kotlin callers read the instance as TXReportManager.instance */
		val instance: TXReportManager
			@JvmName("instance") get() = getInstance()
		/**延迟多久自动上报曝光*/
		const val EXPOSURE_DELAY = 1000L

		const val TAG = "TXReportManager"
		/**
		 * When true, init turns on Ty logging and several events write debug logs.
		 */
		var localShowLog =  false // debug
		/**
		 * Renaming the setter keeps it from clashing on the JVM with setFirstOpen below.
		 */
		var isFirstOpen=false//首次打开应用
			@JvmName("setFirstOpenFlag") set

		/** 首次打开应用（同意隐私协议时）标记 */
		@JvmStatic
		fun setFirstOpen(firstOpen: Boolean) {
			// A plain setter that Java callers can call as a static method.
			isFirstOpen = firstOpen
		}

		//点击过有数据的频道，记录，避免重复上报
		var hasClicks: BooleanArray? = null

        /**
         * 获得TXReportManager的实例
         */
        @JvmStatic
        fun getInstance(): TXReportManager {
            // Double-checked creation: the lock is taken only while no instance exists, and the
            // second check stops two threads from both creating one.
            if (sInstance == null) {
                synchronized(TXReportManager::class.java) {
                    if (sInstance == null) {
                        sInstance = TXReportManager()
                    }
                }
            }
            return sInstance!!
        }


        /**
         * 判断控件是否是可见状态
         *
         * @param view
         */
        @JvmStatic
        fun getVisibility(view: View): Boolean {
            // True when any part of the view is visible on screen; a partly visible view counts.
            val result = Rect()
            return view.getGlobalVisibleRect(result)
        }

        /**
         * 获取曝光的内容，出错时返回已收集到的部分
         *
         * @param parentView
         * @return 可见控件对应的内容
         */
        @JvmStatic
        fun getExposureArticles(
            parentView: ViewGroup?,
            data: List<ArticleItem>?
        ): MutableList<ArticleItem>? {
            // Returns null when either input is null, and also when no child is visible, since the
            // list is created only on the first visible child.
            if (parentView == null || data == null) return null
            val count = parentView.childCount
            val dataSize = data.size
            var lists: MutableList<ArticleItem>? = null

            // Walks the attached children rather than the whole data set, so only rows that are
            // laid out are checked.
            for (i in 0 until count) {
                try {
                    val child = parentView.getChildAt(i)
                    if (child != null) {
                        if (getVisibility(child)) {
                            var position = i
                            // For a RecyclerView or ListView the child index is turned into the
                            // adapter position; other parents use the child index itself.
                            if (parentView is RecyclerView) {
                                position = parentView.getChildAdapterPosition(child)
                            } else if (parentView is ListView) {
                                position = parentView.getPositionForView(child)
                            }
                            if (lists == null) lists = ArrayList()
                            // Each item found gets positionInList set to its index, which the
                            // content events add one to for content_pos; this writes into the
                            // caller's items.
                            if (position < dataSize) {
                                val `object` = data[position]
                                `object`.positionInList = position
                                lists.add(`object`)
                            } else {
                                // Positions past the end wrap around: with 5 items, position 7
                                // becomes (7+5)%5 = 2.
                                val rel = (position + data.size) % data.size
                                val `object` = data[rel]
                                `object`.positionInList = rel
                                lists.add(`object`)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // Any exception ends the scan at that child, and the items gathered so far are
                    // returned.
                    ex.printStackTrace()
                    break
                }
            }

            return lists
        }
    }
}
