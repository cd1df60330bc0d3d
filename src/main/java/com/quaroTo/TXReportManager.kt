package com.quaroTo

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.webkit.WebView

import com.baidu.location.BDLocation
import com.data.SyncUserInfo
import com.google.android.factory2.app.Factory2Activity
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.reslib.R
import com.fenralia.app.user.model.UserInfo
import com.ty.sdk.Ty
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import org.jetbrains.anko.doAsync

@Suppress("unused")
class TXReportManager {
	fun setUpWebView(webView: WebView?) {
		// A null WebView is ignored.
		if(webView==null) return
		Ty.setUpWebView(webView)
	}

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

	var lastPosition:String = ""


	var application: Application? = null
	var context: Context? = null
	var isInit=false
	var syncUserInfo = SyncUserInfo()
	var currentNavigate = CurrentTabInfo()

	/**一级栏目*/
	var firstTabName: String? = null
	var firstTabId: String? = null
	var firstTabInfo:CurrentTabInfo= CurrentTabInfo()

	/**
	 * 二级栏目
	 * 二级栏目有关联三级栏目 属于三级栏目中的一类，创建一个集合
	 */
	var secondName: String? = null
	var moreTitle: String? = null
	var isMoreListPage = false
	//判断是否属于轮播组件，轮播组件的标题会属于三级栏目
	var isCarouselComponent = false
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
	var secondTabHistory= HashMap<String, CurrentTabInfo>()

	/**
	 * 四级栏目
	 */
	var fourTabInfo= CurrentTabInfo()
	var thirdTabHistory = HashMap<String, CurrentTabInfo>()
	var fourthTabHistory = HashMap<String, CurrentTabInfo>()

	private var mBottomTabId: String? = null
	private var mBottomTabName: String? = null
	private var mBottomTabPosition: Int = 0

	private var lastChannelList: List<BottomTabAndChannelBean> = ArrayList()

	fun updateUdid() {
		if (context != null) {
			val info = UserInfo.getUserInfo(context)
			// When logged out, both fields become empty strings rather than null.
			udid = if (info.isLogin) info.userid else ""
			phone_number = if (info.isLogin) info.mobile else ""
		} else {
			// phone_number keeps its previous value here.
			udid = ""
		}
	}

	fun init(application: Application) {
		this.context = application.applicationContext
		this.application = application
		if (context != null) {
			updateUdid()
			projectId = application.applicationContext.getString(R.string.tenantid)
			targetName = application.applicationContext.getString(R.string.app_name)
		}
		try {
			if (!isInit) {
				Ty.enableLog(localShowLog)
				Ty.enableEncrypt(true)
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
				// The preference, config and SDK work runs off the calling thread, so init returns
				// before the report URL is set.
				doAsync {
					if (TextUtils.isEmpty(PreferenceUtil.getString("firstInstallApp"))) {
						PreferenceUtil.commitString("firstInstallApp", TimeUtil.getDateTimeStr())
					}
					Sdk.initConf(application)
					var serverUrl: String? = null
					try {
						val `in`: InputStream = application.assets.open("app.cfg")
						val fileReader = InputStreamReader(`in`)
						val bufReader = BufferedReader(fileReader)
						// 取配置文件的最后一行作为上报地址
						var line: String? = bufReader.readLine()
						// Every line overwrites serverUrl, so the last line of app.cfg wins; an
						// empty file leaves it null.
						while (line != null) {
							serverUrl = line
							line = bufReader.readLine()
						}
					} catch (e: IOException) {
						e.printStackTrace()
					}


					// Covers a missing or unreadable app.cfg, an empty file, and a last line that
					// is empty.
					if (serverUrl.isNullOrEmpty()) {
						serverUrl = "https://track.example/sa?project=test"
					}
					Ty.setCustomBaseUrl(serverUrl)
					// Cleared before the check and set to true only when this call runs Ty.init,
					// so if the SDK was already initialized it stays false and a later init call
					// repeats the setup.
					isInit = false
					val key = Ty.SDK_INIT_FLAG
					try {
						if (!Ty.isInitialized()) {
							Ty.init(application)
							isInit = true
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}
					var startNum: Int
					// If reading the stored count throws, it is reset to 1 and read again.
					try {
						startNum = PreferenceUtil.getInt(key)
					} catch (e: java.lang.Exception) {
						PreferenceUtil.commitInt(key, 1)
						startNum = PreferenceUtil.getInt(key)
					}
					// A logged-in user resets the count to 1; otherwise it goes up by one per init
					// until it reaches 10, then stays there.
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


	companion object {
		//初始化
		private var instance: TXReportManager? = null
		/**延迟多久自动上报曝光*/
		const val EXPOSURE_DELAY = 1000L

		const val TAG = "TXReportManager"
		var localShowLog =  false // debug
		var isFirstOpen=false//首次打开应用

		//点击过有数据的频道，记录，避免重复上报
		private var hasClicks: BooleanArray? = null

		/**
		 * Synchronized so concurrent callers share one instance; the result is never null.
		 */
		@Synchronized
		fun getInstance(): TXReportManager? {
			if (instance == null) {
				instance = TXReportManager()
			}
			return instance
		}

	}
}
