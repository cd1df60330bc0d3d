/*
 * Logs the outcome of an IM group request, either success or the error code with its description,
 * but stays silent once the activity is finishing or destroyed.
 */
package com.gardavia

import android.util.Log
import com.tencent.imsdk.TIMValueCallBack

class JoinGroupCallback(private val activity: HeBeiXMLDetailActivity) : TIMValueCallBack<String> {
    override fun onSuccess(result: String?) {
        if (activity.isFinishing || activity.isDestroyed) return
        Log.e("liveroom", "liveroom  创群 Success")
    }

    override fun onError(code: Int, desc: String?) {
        if (activity.isFinishing || activity.isDestroyed) return
        Log.e("liveroom", "liveroom 创群 error $code$desc")
    }
}
