package com.fenralia.app.appfactory.activity.home

import android.content.Context
import com.quaroTo.TXReportManager

/**
 * After a login or logout: the app's reports (the "jhapp" events of TXReportManager) take the
 * current user's id and number.
 */
object UserKit {
    fun refreshJHUserInfo(context: Context) {
        TXReportManager.getInstance().updateUdid()
    }
}
