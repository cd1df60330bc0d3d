/*
 * A ViewFlipper that advances only while it can be seen, and hides leftover outgoing children
 * after layout. Nearly every override just forwards to ViewFlipper. The behaviour lives in
 * showNext, which skips the advance while the view is hidden or fully clipped, and in onLayout.
 * There, every child except the displayed one is hidden if it still has the out animation. Because
 * automatic flipping advances through showNext, a timer tick while off screen leaves the current
 * child in place.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ViewFlipper

class XViewFlipper(context: Context?, attrs: AttributeSet?) : ViewFlipper(context, attrs) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun stopFlipping() {
        super.stopFlipping()
    }

    override fun removeViewInLayout(view: View?) {
        super.removeViewInLayout(view)
    }

    override fun showPrevious() {
        super.showPrevious()
    }

    override fun removeViews(start: Int, count: Int) {
        super.removeViews(start, count)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun setOutAnimation(outAnimation: Animation?) {
        super.setOutAnimation(outAnimation)
    }

    override fun setOutAnimation(context: Context?, resourceID: Int) {
        super.setOutAnimation(context, resourceID)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }

    override fun setFlipInterval(milliseconds: Int) {
        super.setFlipInterval(milliseconds)
    }

    override fun isFlipping(): Boolean {
        return super.isFlipping()
    }

    override fun removeView(view: View?) {
        super.removeView(view)
    }

    override fun removeViewAt(index: Int) {
        super.removeViewAt(index)
    }

    override fun removeViewsInLayout(start: Int, count: Int) {
        super.removeViewsInLayout(start, count)
    }

    override fun startFlipping() {
        super.startFlipping()
    }

    override fun setDisplayedChild(whichChild: Int) {

        val processedView = if (whichChild >= childCount) {
            // 循环显示第一个孩子
            0
        } else if (whichChild < 0) {
            // 循环显示最后一个孩子
            childCount - 1
        } else {
            // 显示指定索引的孩子
            whichChild
        }

        val jjj = focusedChild

        val size = childCount
        for (ii in 0 until size) {
            val childii = getChildAt(ii)
        }

        super.setDisplayedChild(whichChild)
        var xy: IntArray = intArrayOf(0, 0)
        getLocationOnScreen(xy)

    }

    /**
     * isShown requires this view and all its ancestors to be visible and attached.
     * getLocalVisibleRect fills the given Rect with the visible part, so the screen-size values
     * are overwritten; it returns false when no part is visible.
     */
    override fun showNext() {
        // only advance while the flipper is actually visible on screen
        if (this.isShown && getLocalVisibleRect(
                Rect(
                    0,
                    0,
                    getContext().resources.displayMetrics.widthPixels,
                    getContext().resources.displayMetrics.heightPixels
                )
            )
        )
            super.showNext()


    }

    override fun setAnimateFirstView(animate: Boolean) {
        super.setAnimateFirstView(animate)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val count = childCount
        var visibleIndex = displayedChild
        // Out-of-range indices wrap around: with three children, 3 maps to 0 and -1 maps to 2.
        if (displayedChild >= childCount) {
            visibleIndex = 0
        } else if (displayedChild < 0) {
            visibleIndex = childCount - 1
        }

        val jjjfff = focusedChild
        // hide children other than the displayed one that still carry the out animation
        var xx = 0
        while (xx < count) {
            val child = getChildAt(xx)
            // If no out animation is set, both sides are null for any other child with no
            // animation, so those children are hidden as well.
            if (xx != visibleIndex && child.animation == this.outAnimation) {
                child.visibility = View.GONE
            }
            xx++
        }
    }
}
