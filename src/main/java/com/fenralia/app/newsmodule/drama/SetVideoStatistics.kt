/*
 * Reports a read statistic for the given episode's id, using the fixed arguments 1 and 7.
 */
package com.fenralia.app.newsmodule.drama

import com.fenralia.app.reslib.util.DataInvokeUtil
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

fun MovieSeriesActivity.sendSetVideoStatistics(programSimpleBean: ChildDto) {
    DataInvokeUtil.sysreadStatisticsCMS(programSimpleBean.id.toString(), 1, 7)
}
