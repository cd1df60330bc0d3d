/*
 * Reports a read statistic for the first video of the group two places after pPosition.
 */
package com.fenralia.app.newsmodule.drama

import com.fenralia.app.reslib.util.DataInvokeUtil

import kotlin.jvm.internal.Ref

fun MovieSeriesActivity.sendOnCompletePreviousStatistics(pPosition: Ref.IntRef) {
    // Index pPosition+2 must exist in the adapter data, because the safe calls guard only against
    // nulls.
    val autoID =
        childSeriesAdapter?.getData()?.get(pPosition.element + 2)?.videoArticleList?.get(0)?.id
    DataInvokeUtil.sysreadStatisticsCMS(autoID.toString(), 1, 7)
}
