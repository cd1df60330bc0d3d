package com.fenralia.location.overlayutil

import com.baidu.mapapi.map.BaiduMap

/**
 * 地图上的一组覆盖物（一条路线）：加到地图、移除、缩放到能看全。
 * Stand-in: the map SDK is not rebuilt here, so nothing is drawn; the manager only keeps whether
 * its route is on the map, and zoomToSpan leaves the map's view as it is.
 */
abstract class OverlayManager(protected val baiduMap: BaiduMap, protected val lineWidth: Int) {
    var isOnMap = false
        private set

    fun addToMap() {
        isOnMap = true
    }

    fun removeFromMap() {
        isOnMap = false
    }

    /** nothing is drawn by the stand-in, so there is no span to fit the view to */
    fun zoomToSpan() {
    }
}
