/*
 * Handles anonymous IM login: errors are only logged, while success logs and then has the activity
 * join the group.
 */
package com.gardavia

import android.util.Log
import com.tencent.imsdk.TIMCallBack

class LoginImAnonymousCallback(private val activity: HeBeiXMLDetailActivity) : TIMCallBack {
    override fun onError(code: Int, desc: String?) {
        Log.e("liveroom", "匿名用户登录 error")
    }

    override fun onSuccess() {
        Log.e("liveroom", "匿名用户登录 Success")
        activity.joinGroup()
    }
}
