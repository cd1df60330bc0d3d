package com.torvarex.asr

import android.content.Context
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Stand-in for the speech service of the comment box (the speech SDK is not rebuilt): it reports
 * speech input unavailable. A run ends as soon as it has started (as an engine's run ends, after start
 * returns), with no result, and says so.
 */
@Route(path = "/app/commentasr")
class AsrCommentStandIn : IAsrCommentProvider {
    private var context: Context? = null
    private var listener: AsrEventListener? = null

    override fun init(context: Context?) {
        this.context = context
    }

    override fun init(context: Context, listener: AsrEventListener) {
        this.context = context
        this.listener = listener
    }

    override fun start(savePath: String?) {
        context?.let { Toast.makeText(it, "语音识别暂不可用", Toast.LENGTH_SHORT).show() }
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            listener?.onAsrExit("{\"error\":1,\"desc\":\"语音识别暂不可用\"}", null, 0, 0)
        }
    }

    override fun sendStop() {
    }

    override fun sendCancel() {
    }

    override fun release() {
        listener = null
    }
}
