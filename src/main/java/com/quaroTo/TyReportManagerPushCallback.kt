/*
 * Logs the result of one pushed TyReportManager event, tagged with its event type, but only when
 * TyReportManager.localShowLog is on; the failure line adds the error message and detail.
 */
package com.quaroTo

import android.util.Log

import com.ty.sdk.interfaces.PushCallBack

class TyReportManagerPushCallback(private val eventType: String) : PushCallBack {

    override fun onSuccess() {
        if (TyReportManager.localShowLog) {
            Log.e("TyReportManager", "push-callback-onSuccess-" + "event_type：" + eventType)
        }
    }

    /**
     * Nothing is retried; a failure is only logged.
     */
    override fun onFail(errMsg: String, detail: String) {
        if (TyReportManager.localShowLog) {
            Log.e(
                "TyReportManager",
                "push-callback-onFail-" + "event_type：" + eventType + "-errMsg:" + errMsg + "-" + detail
            )
        }
    }
}
