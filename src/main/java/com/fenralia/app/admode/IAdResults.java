/*
 * SSPAdModel implements it from the parsed SSP answer.
 */
package com.fenralia.app.admode;

import java.util.List;

/**
 * 一次广告请求的结果：按顺序的广告创意（没有广告时为空表）。
 */
public interface IAdResults {
    List<IAdResultItem> getAdResults();
}
