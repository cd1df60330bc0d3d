/*
 * Applies the same two-buffer swap inside a NestedScrollView whose single child is a FrameLayout
 * holding both buffers. Its addView overloads send every child to the back buffer, so callers call
 * reset, add their views, then call notifyDataSetChanged to swap 300 ms later. getContainer
 * returns the buffer on screen.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView

class BufferContainerView:NestedScrollView, Runnable {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private lateinit var container1:CustomLinearLayout
    private lateinit var container2:CustomLinearLayout
    private lateinit var rootContainer:FrameLayout

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :super(context,attrs,defStyleAttr){
        container1 = CustomLinearLayout(context)
        container2 = CustomLinearLayout(context)
        rootContainer = FrameLayout(context)
        // super.addView is used because this class's own addView is redirected to the buffers;
        // rootContainer must be the scroll view's direct child.
        super.addView(rootContainer,MATCH_PARENT,WRAP_CONTENT)
        container1.orientation = LinearLayout.VERTICAL
        container2.orientation = LinearLayout.VERTICAL
        container1.dividerDrawable = null
        container2.dividerDrawable = null
        container1.visibility = View.GONE
        container2.visibility = View.GONE
        rootContainer.addView(container1,MATCH_PARENT,WRAP_CONTENT)
        rootContainer.addView(container2,MATCH_PARENT,WRAP_CONTENT)
    }

    /**
     * Routing through the three-argument overload gives children full width and wrapped height.
     */
    override fun addView(child: View?) {
        addView(child,MATCH_PARENT,WRAP_CONTENT)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        // tag false means container2 is the back buffer and true means container1, matching run
        // below.
        if (tag) {
            container1.visibility = View.VISIBLE
            container1.addViewInLayoutX(child,-1, FrameLayout.LayoutParams(width,height))
        } else {
            container2.visibility = View.VISIBLE
            container2.addViewInLayoutX(child,-1, FrameLayout.LayoutParams(width,height))
        }

    }

    private var tag = false
    /**
     * Empties the back buffer and cancels any pending swap, so new children start from nothing
     * while the front stays on screen.
     */
    fun reset() {
        if (tag) {
            container1.removeAllViews()
        } else {
            container2.removeAllViews()
        }
        removeCallbacks(this)
    }
    fun notifyDataSetChanged() {
        postDelayed(this, 300)
    }

    /**
     * Brings the filled back buffer forward, empties and hides the old front, then flips tag so
     * the roles reverse.
     */
    override fun run() {
        if (tag) {
            container1.bringToFront()
            container2.removeAllViews()
            container2.visibility = View.GONE
        } else {
            container2.bringToFront()
            container1.removeAllViews()
            container1.visibility = View.GONE
        }
        tag = !tag
    }

    fun getContainer(): CustomLinearLayout {
        return if (tag) {
            container2
        } else {
            container1
        }
    }
}
