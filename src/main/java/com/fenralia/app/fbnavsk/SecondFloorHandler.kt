/*
 * Top-level helpers that fit home-navigation list pages below the status bar and tie their refresh
 * layout to the home page's second-floor listener. floorPullListener is one file-level variable
 * shared by all pages. It must be set through setFloorPullListener before initFStyle runs, or
 * startTwoLevel and the later onHeaderMove reports go nowhere. initFStyle pads the page first,
 * then hands the layout to the listener, and finally installs a state listener that reports only
 * second-floor opening and closing.
 */
@file:JvmName("SecondFloorHandlerKt")

package com.fenralia.app.fbnavsk

import android.view.View
import androidx.fragment.app.Fragment
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.fenralia.app.reslib.R
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.utils.ViewUtils

/**
 * Pages shown under the home navigation's see-through status bar start below it: the page's
 * view gets the status bar height as top padding, once. A BaseFragment whose navPaddingTopMatch
 * is false (its parent page already pads) is left alone.
 */
fun navPaddingTopMatch(fragment: Fragment) {
    if (fragment is BaseFragment && !fragment.navPaddingTopMatch) return
    // Before the fragment has a view, nothing is padded or tagged, so a later call still applies
    // the padding.
    val view = fragment.view ?: return
    // The tag makes repeat calls harmless. Without it, a second call would add the status bar
    // height again, for example a top padding going 0 → 24 → 48 px.
    if (view.getTag(R.id.coreui_nav_padding_matched) == true) return
    view.setTag(R.id.coreui_nav_padding_matched, true)
    view.setPadding(view.paddingLeft, view.paddingTop + ViewUtils.getStatusBarHeight(view.context), view.paddingRight, view.paddingBottom)
}

@JvmName("navPaddingTopMatchOf")
fun Fragment.navPaddingTopMatch() = navPaddingTopMatch(this)

/** 首页（AppHome21Style）登记的二楼下拉监听；首页销毁时置 null */
private var floorPullListener: AppStyle21SecondFloorPullListener? = null

fun setFloorPullListener(listener: AppStyle21SecondFloorPullListener?) {
    floorPullListener = listener
}

/**
 * 首页导航下的列表页：顶部让出状态栏，列表的刷新布局交给首页的二楼监听（二楼高度、二楼打开/收起时
 * 隐藏/显示底部导航）。headerView 是列表头（可为 null），二楼打开时随之收起。
 */
fun initFStyle(fragment: Fragment, refreshLayout: XSmartRefreshLayout?, headerView: View?) {
    navPaddingTopMatch(fragment)
    val layout = refreshLayout ?: return
    floorPullListener?.startTwoLevel(layout)
    layout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
        override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            // Every other refresh state is ignored; only the second floor's release and its finish
            // change the header and the bottom navigation.
            if (newState != RefreshState.TwoLevelReleased && newState != RefreshState.TwoLevelFinish) return
            headerView?.visibility = if (newState == RefreshState.TwoLevelReleased) View.INVISIBLE else View.VISIBLE
            // 二楼释放即整段拉开：位移按可拉的全高报告；二楼收起时位移报告为 0
            val height = layout.measuredHeight
            val opened = newState == RefreshState.TwoLevelReleased
            floorPullListener?.onHeaderMove(layout, null, false, if (opened) 1f else 0f, if (opened) height else 0, height, height)
        }
    })
}
