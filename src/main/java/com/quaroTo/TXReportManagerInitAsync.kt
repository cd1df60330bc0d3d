/*
 * Runs as an Anko async task that initializes the Ty SDK, using a host, key, secret and target id
 * taken from string resources. It logs how long the call took and then marks the manager as
 * initialized. On a first open it also sends the first-open report and the privacy-confirmation
 * report.
 */
package com.quaroTo

import android.app.Application

import com.fenralia.app.reslib.R
import com.ty.sdk.Ty
import com.utils.SaveLog

import org.jetbrains.anko.AnkoAsyncContext

internal class TXReportManagerInitAsync(private val manager: TXReportManager, private val application: Application)
    : Function1<AnkoAsyncContext<TXReportManager>, Unit> {

    override fun invoke(`this`: AnkoAsyncContext<TXReportManager>) {
        val start = System.currentTimeMillis()
        //统一SDK初始化
        Ty.initSDK(
            application,
            application.getString(R.string.Ty_Push_Host),
            application.getString(R.string.Ty_Push_Key),
            application.getString(R.string.Ty_Push_Secret),
            application.getString(R.string.Ty_Push_TargetId)
        )
        SaveLog.e(
            "TXReportManager",
            "Ty.initSDK " + "during " + Math.abs(System.currentTimeMillis() - start) + "ms"
        )
        // Set only after initSDK returns, so if initSDK throws, isInit stays false.
        this@TXReportManagerInitAsync.manager.isInit = true
        //first open
        try {
            if (TXReportManager.isFirstOpen) {
                TXReportManager.getInstance().app_jhapp_first_open("官方渠道")
                // Entries 0 and 1 of hasClicks become 是 or 否. A null or too-short array throws
                // here, and the catch below swallows that error along with any failed report.
                TXReportManager.getInstance().app_jhapp_applnch_prvcy_confm(if (TXReportManager.hasClicks!![0]) "是" else "否",
                    if (TXReportManager.hasClicks!![1]) "是" else "否",
                    "同意")
            }
        } catch (ignored: Exception) {
        }

    }
}
