/*
 * Reports app starts and binds or unbinds the device's push registration IDs to the signed-in user
 * on the backend. initDataInvoker must run first: it stores the context used later and sends the
 * start report, which waits for a location lookup before posting. The object registers itself on
 * the default EventBus when first accessed. Each LoginEvent then triggers either a bind or an
 * unbind, depending on the stored login state. All requests go through DataInvokeUtil's API, and
 * failures are only logged.
 */
package com.fenralia.app.appfactory.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.jgpush.IUmPushSdk
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.baidu.location.BDLocation
import java.util.HashMap

/**
• ## pushLogStartApp 上报App启动
• @param device_id 设备device_flag
• @param package_name 包名ID
• @param jpush_register_id 极光推送ID
• @param user_id 用户ID
• @param system_name 设备操作系统平台编号 2=安卓 3=鸿蒙
• @param province 地区 - 省
• @param city     地区 - 市
• @param district 地区 - 区
• @param long_lat 经纬度
 */
 object JPushDataInvoker {
	/**
	 * Holds the user ID from the last bind so a later unbind can send it; it stays empty if no
	 * bind ran in this process.
	 */
	var userId :String = ""

	/**
	 * Runs once, when the object is first used; after onDestory unregisters it, nothing here
	 * registers it again.
	 */
	init {
		if (!EventBus.getDefault().isRegistered(this@JPushDataInvoker)) {
			EventBus.getDefault().register(this@JPushDataInvoker)
		}
	}


	/**
	 * Set by initDataInvoker; a LoginEvent arriving before that makes loginState throw, because
	 * this is still uninitialized.
	 */
	private  lateinit var application: Context
	fun initDataInvoker(application: Context) {
		this.application = application
		initPushLogStartAppParams(application);
	}

	fun onDestory() {
		if (EventBus.getDefault().isRegistered(this@JPushDataInvoker)) {
			EventBus.getDefault().unregister(this@JPushDataInvoker)
		}
	}

	fun initPushLogStartAppParams(context: Context) {
		// The map is filled further inside the location callback, so the request is sent from
		// there rather than at the end of this method.
		var params: MutableMap<String, String> = HashMap()

		//device_id
		var device_flag: String = DeviceInfo.getDeviceInfo(context).deviceInfo4Server.device_flag
		params["device_id"] = device_flag

		//package_name
		params["package_name"] = context.packageName

		//system_name
		params["system_name"] = if (Utility.isHarmonyOs()) "3" else "2"

		//user_id
		val userInfo: UserInfo = UserInfo.getUserInfo(context)
		// user_id and jpush_register_id are sent only when available; an empty registration ID is
		// left out.
		if (userInfo.isLogin() == true) {
			params["user_id"] = userInfo.userid
		}

		//jpush_id
		val jPushId = JPushInterface.getRegistrationID(context)
		if (!jPushId.isNullOrEmpty()) {
			params["jpush_register_id"] = jPushId
		}

		//province  city   district   long_lat
		PermissionUtil.getLocation(context, object : ILocation {
			override fun onLocation(location: BDLocation) {
				location.province?.let { params["province"] = it }
				location.city?.let { params["city"] = it }
				location.district?.let { params["district"] = it }
				location.adCode?.let { params["code"] = it }//区域编码
				// Formatted as longitude then latitude, e.g. 116.4,39.9.
				params["long_lat"] = "${location.longitude},${location.latitude}"
				pushLogInvoker(params)
			}

			override fun onFail() {
				pushLogInvoker(params)
			}

		})

	}

	private fun pushLogInvoker(params: MutableMap<String, String>) {

		var sb: StringBuffer = StringBuffer()
		for (i in params.entries) {
			sb.append("${i.key}=${i.value}\n")
		}

		Log.w("pushLogInvoker", "params:\n $sb")
		// The response is only logged, and errors are not retried.
		DataInvokeUtil.getLanmeLorApi().pushLogStartApp(params).compose(RxUtils.schedulersTransformer())
				.subscribe(object : Observer<JSONObject> {

					override fun onError(e: Throwable) {
						Log.w("pushLogInvoker", "onError ${e.message}")
					}

					override fun onComplete() {
					}

					override fun onNext(t: JSONObject) {
						Log.w("pushLogInvoker", "onNext $t")
					}

					override fun onSubscribe(d: Disposable) {
					}

				})

	}

	/**
	• ## bindJpush 绑定后台用户ID（登录）
	• @param user_id 用户ID
	• @param jpush_id 极光推送ID
	• @param umeng_id 友盟推送ID
	• @param package_name 包名
	• @param device_id 设备ID
	 */



	/**
	• ## unBindJpush 解绑后台用户ID（退出）
	• @param user_id 用户ID
	• @param package_name 包名
	• @param device_id 设备ID
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun loginState(loginEvent: LoginEvent) {
		val jPushId = JPushInterface.getRegistrationID(application)
		val kv = MMKV.defaultMMKV()
		// The registration ID is cached in MMKV on every login event, whether or not a bind
		// follows.
		kv.putString("jPushId", jPushId)
		Log.w("CCC" , "初始化 返回 regist_id : $jPushId")
		Log.w("JPushDataInvoker" , "loginState")

		val uMengSdk = ARouter.getInstance().navigation(IUmPushSdk::class.java)
		// Null when no IUmPushSdk implementation is found through ARouter.
		val umengId = uMengSdk?.getRegistrationId(application)

		val userInfo: UserInfo = UserInfo.getUserInfo(application)
		if (userInfo.isLogin() == true) {
			// With neither push ID available there is nothing to bind, so the method returns
			// without updating userId.
			if(TextUtils.isEmpty(jPushId) && TextUtils.isEmpty(umengId)) return

			userId = userInfo.userid
			var params: MutableMap<String, String> = HashMap()
			params["user_id"] = userId
			if(!TextUtils.isEmpty(jPushId))
				params["jpush_id"] = jPushId
			if(!TextUtils.isEmpty(umengId))
				// The isEmpty check above ensures umengId is non-null here.
				params["umeng_id"] = umengId!!
			params["package_name"] = application.packageName
			params["device_id"] = DeviceInfo.getDeviceInfo(application).deviceInfo4Server.device_flag

			DataInvokeUtil.getLanmeLorApi().bindJpush(params).compose(RxUtils.schedulersTransformer())
					.subscribe(object : Observer<JSONObject> {
						override fun onError(e: Throwable) {
							Log.w("JPushDataInvoker", "bindJpush  onError")
						}

						override fun onComplete() {
						}

						override fun onNext(t: JSONObject) {
							Log.w("JPushDataInvoker", "bindJpush  $t")

						}

						override fun onSubscribe(d: Disposable) {


						}
					})

		} else {
			var params: MutableMap<String, String> = HashMap()
			// Uses the ID saved by the last bind, since the user is no longer logged in.
			params["user_id"] = userId
			params["package_name"] = application.packageName
			params["device_id"] = DeviceInfo.getDeviceInfo(application).deviceInfo4Server.device_flag

			DataInvokeUtil.getLanmeLorApi().unBindJpush(params).compose(RxUtils.schedulersTransformer())
					.subscribe(object : Observer<JSONObject> {
						override fun onError(e: Throwable) {
							Log.w("JPushDataInvoker", "unBindJpush  onError")
						}

						override fun onComplete() {
						}

						override fun onNext(t: JSONObject) {
							Log.w("JPushDataInvoker", "unBindJpush  $t")

						}

						override fun onSubscribe(d: Disposable) {

						}
					})
		}
	}
}
