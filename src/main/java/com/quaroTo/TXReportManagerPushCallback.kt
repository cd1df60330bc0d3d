/*
 * Logs the result of one pushed TXReportManager event, tagged with its event type, but only when
 * TXReportManager.localShowLog is on; the failure line adds the error message and detail.
 */
package com.quaroTo

import android.util.Log

import com.ty.sdk.interfaces.PushCallBack

class TXReportManagerPushCallback(private val eventType: String) : PushCallBack {

    override fun onSuccess() {
        if (TXReportManager.localShowLog) {
            Log.e("TXReportManager", "push-callback-onSuccess-" + "event_type：" + eventType)
        }
    }

    /**
     * Nothing is retried; a failure is only logged.
     */
    override fun onFail(errMsg: String, detail: String) {
        if (TXReportManager.localShowLog) {
            Log.e(
                "TXReportManager",
                "push-callback-onFail-" + "event_type：" + eventType + "-errMsg:" + errMsg + "-" + detail
            )
        }
    }
}
