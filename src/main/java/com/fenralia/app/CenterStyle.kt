/*
 * Centers the navigator's tab strip horizontally by changing its FrameLayout gravity.
 */
package com.fenralia.app

import android.view.Gravity
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 二级导航页签居中（导航配置 style_align 为 1）：页签总宽不足一屏时整体居中。
 */
fun CommonNavigator.centerStyle() {
    val container = titleContainer ?: return
    // Without a container or FrameLayout params, nothing changes.
    val lp = container.layoutParams as? FrameLayout.LayoutParams ?: return
    lp.gravity = Gravity.CENTER_HORIZONTAL
    container.layoutParams = lp
}
