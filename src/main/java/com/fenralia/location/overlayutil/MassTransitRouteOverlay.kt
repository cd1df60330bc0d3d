/*
 * Keeps the transit route line last passed to setData, read through routeLine; putting it on or
 * off the map comes from OverlayManager.
 */
package com.fenralia.location.overlayutil

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.search.route.MassTransitRouteLine

/**
 * 公交路线的覆盖物（线宽 lineWidth 像素）。
 */
class MassTransitRouteOverlay(baiduMap: BaiduMap, lineWidth: Int) : OverlayManager(baiduMap, lineWidth) {
    var routeLine: MassTransitRouteLine? = null
        private set

    /**
     * Passing null clears the stored route.
     */
    fun setData(line: MassTransitRouteLine?) {
        routeLine = line
    }
}
