/*
 * Drops orientation readings that carry no angle (ORIENTATION_UNKNOWN) before the player library's
 * orientation handling sees them; every other reading passes through unchanged.
 */
package com.zalsatia.media.player.controller

import android.content.Context
import xyz.doikki.videoplayer.controller.OrientationHelper

/**
 * 自定义的方向监听：设备平放（方向未知）时不上报，其余交给 [OrientationHelper]（300ms 内只上报一次）。
 */
class OrientationHelperX(context: Context) : OrientationHelper(context) {

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        super.onOrientationChanged(orientation)
    }
}
