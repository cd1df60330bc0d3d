/*
 * Wraps the NetEase mobsec WatchMan SDK in three steps that the caller is expected to run in
 * order. First the SDK is initialised once. Then a token is fetched asynchronously. Finally the
 * token and some business fields are posted as JSON to the MemberApi verifyToken endpoint, and the
 * result is delivered to an RxJava Observer on the main thread. The two getXxxToVerifyToken
 * helpers chain the second and third steps: verification runs inside the token callback, but only
 * while the context is still usable.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.user.model.UserInfo
import com.netease.mobsec.GetTokenCallback
import com.netease.mobsec.WatchMan
import com.netease.mobsec.WatchManConf
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object WatchManManager {
    const val TAG = "WatchManManager"
    /**
     * Fallback product number, used only when the watchman_product_number resource is an empty
     * string.
     */
    private const val PRODUCT_NUMBER = "YOUR_WATCHMAN_PRODUCT_NUMBER"
    /**
     * Token fetch timeout, in milliseconds, passed to every getTokenAsync call.
     */
    private const val TIMEOUT_MILLISECONDS = 2000

    /**
     *  WatchMan整体有三个步骤：
     *
     *  1. 初始化
     */
    fun init(context: Context?) {
        // A null context makes init a no-op, so nothing is initialised.
        if (context == null) {
            return
        }
        // The resource value wins; for example, an empty resource string sends PRODUCT_NUMBER to
        // WatchMan.init instead.
        val number = context.getString(R.string.watchman_product_number)
        WatchMan.init(
            context.applicationContext,
            if (TextUtils.isEmpty(number)) PRODUCT_NUMBER else number,
            WatchManConf().apply {
                // Turns on APK and sensor collection in the SDK config before init.
                isCollectApk = true
                isCollectSensor = true
            }
        ) { code, msg ->
            Log.e(TAG, "init OnResult , code = $code msg = $msg")
        }
    }

    /**
     * 2. 获取token
     */
    fun getToken(callback: GetTokenCallback?) {
        // Without a callback the token is only logged, so no caller can use it.
        if (callback == null) {
            WatchMan.getTokenAsync(TIMEOUT_MILLISECONDS) { code, msg, token ->
                Log.e(TAG, "Register, code = $code msg = $msg token:$token")
            }
        } else {
            WatchMan.getTokenAsync(TIMEOUT_MILLISECONDS, callback)
        }
    }

    /**
     * 3. 动态token校验
     * @param otherFlag 手机号(0)\评论(0)\点赞(1)
     * @param account 账号手机号
     * @param tenantId 租户id
     * @param token token
     * @param observer callback
     * @param extData 附加数据
     */
    fun verifyToken(
        context: Context?, otherFlag: String, account: String?, tenantId: String?,
        token: String?, observer: Observer<JSONObject>, extData: JSONObject? = null
    ) {
        if (context == null) {
            return
        }
        val jo = JSONObject()
        // All puts share one try, so if one throws, the keys added before it remain and the
        // request is still sent. With org.json, putting a null value removes the key: a null
        // tenantId or token is left out of the body, while a null account is sent as "".
        try {
            //业务标识
            jo.put("otherFlag", otherFlag)
            //账号，没有则传空
            jo.put("account", account ?: "")
            jo.put("tenantId", tenantId)
            jo.put("token", token)
            extData?.let {
                jo.put("extData", it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The body is the JSON text sent with a UTF-8 JSON media type.
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jo.toString()
        )
        try {
            // If getMemberApi returns null, nothing is subscribed and the observer receives no
            // callback at all. The request runs on the io scheduler, and results arrive on the
            // main thread.
            MemberApi.getMemberApi()?.verifyToken(requestBody)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(observer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param tenantId 租户id
     * @param commentContentID 评论id
     * @param commentContent 评论内容
     * @param observer callback
     */
    fun getCommentTokenToVerifyToken(
        context: Context?, tenantId: String?, commentContentID: String?,
        commentContent: String?, observer: Observer<JSONObject>
    ) {
        if (context == null) {
            return
        }
        // The token arrives later in this callback, so verification cannot start before the fetch
        // finishes or times out.
        getToken { code, msg, token ->
            Log.e(TAG, "Register, code = $code msg = $msg token:$token")
            // An Activity that is finishing or destroyed when the token arrives skips
            // verification, and the observer is then never called.
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return@getToken
                }
            }
            //0 登录注册、评论、手机号 1 点赞转发
            val jo = JSONObject()
            try {
                // Null comment id or content is sent as "" inside extData.
                jo.put("commentContentID", commentContentID ?: "")
                jo.put("commentContent", commentContent ?: "")
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            // Comment verification always uses flag "0" and the stored user's mobile as the
            // account.
            verifyToken(
                context, "0", UserInfo.getUserInfo(context).mobile, tenantId,
                token, observer, jo
            )
        }
    }

    /**
     * @param otherFlag 0 登录注册、评论、手机号 1 点赞转发
     * @param tenantId 租户id
     * @param account 账号手机号
     * @param observer callback
     */
    fun getTokenToVerifyToken(
        context: Context?, otherFlag: String, account: String?, tenantId: String?,
        observer: Observer<JSONObject>
    ) {
        if (context == null) {
            return
        }
        getToken { code, msg, token ->
            Log.e(TAG, "Register, code = $code msg = $msg token:$token")
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return@getToken
                }
            }
            // Same flow as the comment variant, but with the caller's flag and account and no
            // extData.
            verifyToken(
                context, otherFlag, account, tenantId,
                token, observer, null
            )
        }
    }
}
