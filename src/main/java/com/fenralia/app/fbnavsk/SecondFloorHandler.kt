@file:JvmName("SecondFloorHandlerKt")

package com.fenralia.app.fbnavsk

import androidx.fragment.app.Fragment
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
    val view = fragment.view ?: return
    if (view.getTag(R.id.coreui_nav_padding_matched) == true) return
    view.setTag(R.id.coreui_nav_padding_matched, true)
    view.setPadding(view.paddingLeft, view.paddingTop + ViewUtils.getStatusBarHeight(view.context), view.paddingRight, view.paddingBottom)
}

@JvmName("navPaddingTopMatchOf")
fun Fragment.navPaddingTopMatch() = navPaddingTopMatch(this)
