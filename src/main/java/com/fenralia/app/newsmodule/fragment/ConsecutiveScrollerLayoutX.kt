/*
 * Extends ConsecutiveScrollerLayout with addViewInLayoutX, which inserts a child through
 * addViewInLayout and then prepares it for scrolling. A child counts as consecutive when its
 * params mark it so, or when it has no params of this layout's type. The method then resolves the
 * child's scroll view through the scrollChild id in those params. It turns off scrollbars,
 * overscroll and nested scrolling on that view and on any views it reports as an
 * IConsecutiveScroller. ViewGroup children also get clipToPadding turned off.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.donkingliang.consecutivescroller.IConsecutiveScroller

class ConsecutiveScrollerLayoutX: ConsecutiveScrollerLayout {
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * addViewInLayout adds the child without requesting a new layout. The params passed here are
     * set on the child, so the checks below read a LayoutParams of this layout.
     */
    fun addViewInLayoutX(child: View, index: Int) {
        addViewInLayout(
            child,
            index,
            LayoutParams(
                1,
                LayoutParams.WRAP_CONTENT
            )
        )
        // Non-consecutive children skip all the scroll setup but still reach the clipToPadding
        // step.
        if (isConsecutiveScrollerChild(child)) {
            val scrollChild = getScrollChild(child)
            if (scrollChild != null) {
                scrollChild.isVerticalScrollBarEnabled = false
                scrollChild.isHorizontalScrollBarEnabled = false
                scrollChild.overScrollMode = View.OVER_SCROLL_NEVER
                // Nested scrolling is disabled so the view does not start nested scrolls of its
                // own.
                ViewCompat.setNestedScrollingEnabled(scrollChild, false)
            }
            if (scrollChild is IConsecutiveScroller) {
                // A null or empty list skips the loop, and null entries inside the list are
                // ignored.
                val scrolledViews = (scrollChild as IConsecutiveScroller).scrolledViews
                if (scrolledViews != null && scrolledViews.isNotEmpty()) {
                    for (view in scrolledViews) {
                        if (view != null) {
                            view.isVerticalScrollBarEnabled = false
                            view.isHorizontalScrollBarEnabled = false
                            view.overScrollMode = View.OVER_SCROLL_NEVER
                            ViewCompat.setNestedScrollingEnabled(view, false)
                        }
                    }
                }
            }
        }
        if (child is ViewGroup) {
            child.clipToPadding = false
        }
    }

    /**
     * A null view returns false. A view whose params are not this layout's type returns true, and
     * otherwise the flag stored in the params decides.
     */
    fun isConsecutiveScrollerChild(view: View?): Boolean {
        if (view != null) {
            val layoutParams = view.layoutParams
            return if (layoutParams is LayoutParams) {
                layoutParams.isConsecutive
            } else true
        }
        return false
    }

    /**
     * Returns the view with the id stored in the params when it exists inside this view. Otherwise
     * it returns the view itself, and a null input returns null.
     */
    fun getScrollChild(view: View?): View? {
        if (view != null) {
            val layoutParams = view.layoutParams
            if (layoutParams is LayoutParams) {
                val scrollChild = view.findViewById<View>(layoutParams.scrollChild)
                return scrollChild ?: view
            }
        }
        return view
    }

}
