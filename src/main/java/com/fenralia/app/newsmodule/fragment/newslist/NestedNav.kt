/*
 * Adjusts the layout of the shared second-level navigation screen. It turns isChoosed on before
 * the base class builds its content list and declines the base content margin. It then offsets the
 * second pager by the tab bar height whenever the second tabs sit below the toolbar.
 */
package com.fenralia.app.newsmodule.fragment.newslist

import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.newsmodule.R

/**
 * isChoosed is set before the base class builds the content list, so that list is set up with
 * the flag already on.
 */
class NestedNav :SecondNav() {

    override fun setCatalogItemContentList(manager: FragmentManager, list: ArrayList<Fragment?>) {
        isChoosed = true
        super.setCatalogItemContentList(manager, list)
    }

    /**
     * Always false, so every instance opts out of the real content margin whenever the base class
     * asks.
     */
    override fun needSetRealContentMargin(): Boolean {
       return false
    }

    override fun setRelayContentViewPadding() {
        super.setRelayContentViewPadding()

        // This runs after the base padding so that this margin is set last. Only RelativeLayout
        // params get the tab bar height as top margin, and any other params type is left
        // unchanged.
        if (secondTabIsNotOnToolBar) {
            val view =
                mRootView.findViewById<View>(R.id.secondViewPagerContainer)
            if (view != null) {
                val layoutParams = view.layoutParams
                if (layoutParams != null)
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams.topMargin = getTableLayoutHeight()
                        // A changed margin only takes effect on the next layout pass, which
                        // requestLayout schedules.
                        view.requestLayout()
                    }
            }

        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
