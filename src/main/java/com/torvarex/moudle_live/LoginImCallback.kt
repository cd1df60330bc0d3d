/*
 * Handles an IM login result: failure is only logged, while success logs and then calls
 * activity.joinGroup(), so joining the group follows a successful login.
 */
package com.torvarex.moudle_live

import android.util.Log

import com.tencent.imsdk.TIMCallBack

class LoginImCallback(activity: LivePlayActivity) : TIMCallBack {
    val activity: LivePlayActivity

    init {
        this.activity = activity
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("liveroom","匿名用户登录 error")
    }


    override fun onSuccess() {
        Log.e("liveroom","匿名用户登录 Success")
        activity.joinGroup()
    }
}
