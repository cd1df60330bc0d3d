/*
 * Receives the result of an IM group request made for a LivePlayActivity and logs success or
 * failure under the "liveroom" tag, but only while that activity is neither finishing nor
 * destroyed.
 */
package com.torvarex.moudle_live

import android.util.Log

import com.tencent.imsdk.TIMValueCallBack

class JoinGroupCallback(activity: LivePlayActivity) : TIMValueCallBack<String> {
    val activity: LivePlayActivity

    init {
        this.activity = activity
    }

    override fun onSuccess(groupId: String?) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            Log.e("liveroom","创群 Success")
        }
    }

    override fun onError(code: Int, desc: String?) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            Log.e("liveroom","创群 error $code$desc")
        }
    }
}
