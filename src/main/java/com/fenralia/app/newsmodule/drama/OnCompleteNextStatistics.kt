/*
 * Reports a read statistic for the episode that follows the current one inside the group at
 * pPosition.
 */
package com.fenralia.app.newsmodule.drama

import com.fenralia.app.reslib.util.DataInvokeUtil

import kotlin.jvm.internal.Ref

/**
 * Description: 进入下一剧集的播放过程播放统计
 */
fun MovieSeriesActivity.sendOnCompleteNextStatistics(
    pPosition: Ref.IntRef,
    position: Ref.IntRef
) {
    // The safe calls cover only nulls, so index position+1 must lie inside the list.
    val autoId =
        childSeriesAdapter?.getData()?.get(pPosition.element)?.videoArticleList?.get(position.element + 1)?.id
    DataInvokeUtil.sysreadStatisticsCMS(autoId.toString(), 1, 7)
}
