/*
 * Reports a notification click to the server. pushClickCallBack gathers the click key, device
 * flag, package, platform and, when available, the user id and push registration ids into one map.
 * It then waits on a location lookup before handing the map to invoke. Both the location and
 * failure callbacks send the report, so it goes out once the lookup ends either way. invoke only
 * logs the server's reply or error.
 */
package com.utils

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.jgpush.IUmPushSdk
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

object PushKit {

    public fun pushClickCallBack(context: Context, unique_key: String) {

        val map: MutableMap<String, String> = HashMap<String, String>()
        map["unique_key"] = unique_key

        val deviceInfo = DeviceInfo.getDeviceInfo(context)
        val deviceId = deviceInfo.deviceInfo4Server.device_flag
        map["device_id"] = deviceId

        val packageName = context.packageName
        map["package_name"] = packageName

        // system_name is "3" on HarmonyOS and "2" otherwise.
        val device = if (Utility.isHarmonyOs()) "3" else "2"
        map["system_name"] = device

        val userInfo =
            UserInfo.getUserInfo(context)
        if (userInfo.isLogin) {
            val id = userInfo.userid
            map["user_id"] = id
        }

        val pushInfo: String? = JPushInterface.getRegistrationID(context)
        // The JPush id is added only when it is non-null and non-empty.
        if (pushInfo != null && pushInfo.isNotEmpty()) {
            map["jpush_register_id"] = pushInfo
        }

        // The Umeng id is added only when ARouter finds an IUmPushSdk implementation and that
        // returns a non-empty id.
        val sdk = ARouter.getInstance().navigation(IUmPushSdk::class.java)
        if (sdk != null) {
            val uMInfo: String? = sdk.getRegistrationId(context)
            if (uMInfo != null && uMInfo.isNotEmpty()) {
                map["umeng_device_id"] = uMInfo
            }
        }
        PermissionUtil.getLocation(context, object : PermissionUtil.LocationListener() {
            override fun onLocation(lng: String?, lat: String?) {
                super.onLocation(lng, lat)

                // Each coordinate is added only when present, then this same map is sent.
                if (lng != null) {
                    map["lng"] = lng
                }

                if (lat != null) {
                    map["lat"] = lat
                }

                invoke(map);
            }

            override fun onFailed() {
                super.onFailed()
                invoke(map)
            }
        })
    }

    private fun invoke(params: MutableMap<String, String>) {
        // The call is composed with RxUtils.schedulersTransformer. Nothing is retried; replies and
        // errors are only logged under the PushKit tag.
        DataInvokeUtil.getLanmeLorApi().pushClick(params)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    val msg = e.message
                    Log.w("PushKit", "onError $msg")
                }

                override fun onComplete() {
                }

                override fun onNext(t: JSONObject) {
                    Log.w("PushKit", "onNext $t")
                }
            }
            );
    }
}
