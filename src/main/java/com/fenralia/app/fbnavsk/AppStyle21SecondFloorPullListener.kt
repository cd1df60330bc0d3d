/*
 * initFStyle in SecondFloorHandler calls startTwoLevel when a list page is set up, and calls
 * onHeaderMove with a null header when the second floor opens or closes.
 */
package com.fenralia.app.fbnavsk

import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * 首页对列表“二楼”下拉的响应：startTwoLevel 设定二楼能拉到的高度，onHeaderMove 随头部移动隐藏/显示底部导航。
 */
interface AppStyle21SecondFloorPullListener {
    fun startTwoLevel(topLayerRefreshLayout: XSmartRefreshLayout)

    fun onHeaderMove(
        topLayerRefreshLayout: XSmartRefreshLayout,
        header: RefreshHeader?,
        dragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int
    )
}
