/*
 * Reports a read statistic for the episode being played, sending its id with the fixed arguments 1
 * and 7.
 */
package com.fenralia.app.newsmodule.drama

import com.fenralia.app.reslib.util.DataInvokeUtil
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

/**
 * Description: 播放统计
 */
fun MovieSeriesActivity.sendInitEventStatistics(programSimpleBean: ChildDto) {
    DataInvokeUtil.sysreadStatisticsCMS(programSimpleBean.id.toString(), 1, 7)
}
