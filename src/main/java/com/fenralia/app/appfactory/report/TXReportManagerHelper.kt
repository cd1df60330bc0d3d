package com.fenralia.app.appfactory.report

import com.data.SyncUserInfo
import com.quaroTo.TXReportManager

/**
 * The user's profile (medals, level, counts, points) is synced into the analytics reports part by
 * part, and a part once set is never cleared; when the home screen or the app ends, the synced
 * info is dropped so the next run syncs it afresh.
 */
class TXReportManagerHelper {
    companion object {
        fun setHasSyncUserInfo() {
            TXReportManager.getInstance().syncUserInfo = SyncUserInfo()
        }
    }
}
