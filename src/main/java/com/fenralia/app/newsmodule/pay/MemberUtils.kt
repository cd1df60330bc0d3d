/*
 * Keeps one MemberUtils per user id in the companion map, so every caller asking for the same id
 * shares its cached value and observer list. getMemberInfo answers at once from the kept
 * MemberInfo unless refresh is set or nothing is kept yet. Otherwise it fetches with the signed-in
 * user's token, stores the parsed result, and tells the callback first and then each observer.
 */
package com.fenralia.app.newsmodule.pay

import android.text.TextUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.net.AppfacUserSDK
import com.fenralia.app.user.utils.RxUtils
import org.json.JSONObject

/**
 * The member data of one user (api/member/{userId}), kept after the first fetch: getMemberInfo
 * answers from it unless asked to refresh, and every fetched value also goes to the observers.
 */
class MemberUtils private constructor(private val userId: String) {

    interface MemberInfoObserver {
        fun onChanged(memberInfo: MemberInfo?)
    }

    interface MemberInfoCallback {
        fun onSuccess(memberInfo: MemberInfo?)
        fun onFailed(msg: Any?)
    }

    private val observers = mutableListOf<MemberInfoObserver>()
    private var memberInfo: MemberInfo? = null

    fun registerMemberInfoObserver(observer: MemberInfoObserver) {
        // Registering the same observer twice has no effect, so it is told once per fetch.
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun unregisterMemberInfoObserver(observer: MemberInfoObserver) {
        observers.remove(observer)
    }

    fun getMemberInfo(callback: MemberInfoCallback, refresh: Boolean) {
        val kept = memberInfo
        if (!refresh && kept != null) {
            callback.onSuccess(kept)
            return
        }
        // With no application set, the token is empty and the request still goes out.
        val token = AppfacUserSDK.application?.let { UserInfo.getUserInfo(it).token } ?: ""
        DataInvokeUtil.getLanmeLorApi().getUserInfo(userId, token)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe({ json ->
                if (!json.optBoolean("state")) {
                    // A false state or a request error leaves the kept value as it was and tells
                    // no observer.
                    callback.onFailed(json.optString("message"))
                    return@subscribe
                }
                val data = json.optJSONObject("data")
                // Bonus is read from data.meta when that object exists, else from data itself. An
                // empty or missing bonus becomes null.
                val meta = data?.optJSONObject("meta") ?: data
                val info = MemberInfo().apply {
                    bonus = meta?.optString("bonus")?.takeUnless { TextUtils.isEmpty(it) }
                }
                memberInfo = info
                callback.onSuccess(info)
                // A copy is iterated so that an observer may unregister itself inside onChanged.
                observers.toList().forEach { it.onChanged(info) }
            }, { callback.onFailed(it) })
    }

    companion object {
        /**
         * Entries are only added, so the instance for an id lives as long as the process.
         */
        private val instances = HashMap<String, MemberUtils>()

        @JvmStatic
        fun getInstance(userId: String): MemberUtils = instances.getOrPut(userId) { MemberUtils(userId) }
    }
}
