package com.torvarex.live

import android.content.Context
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Stand-in for the live-push module (the streaming SDK), which is not rebuilt: the app provides it
 * itself so that LiveManagerActivity finds an ILiveIProvider. No camera stream can be pushed, so a
 * push reports that streaming is unavailable.
 */
@Route(path = "/app/livepush")
class LivePushStandIn : ILiveIProvider {
    override fun init(context: Context?) {
    }

    override fun push(context: Context, url: String, orientation: Int) {
        Toast.makeText(context, "暂不支持直播推流", Toast.LENGTH_SHORT).show()
    }
}
