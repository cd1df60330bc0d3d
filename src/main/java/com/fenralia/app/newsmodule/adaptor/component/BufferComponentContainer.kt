/*
 * Double-buffers a list of component views: two vertical CustomLinearLayouts are stacked in this
 * FrameLayout. setData fills the hidden one with views from a ComponentListItemStyleAdaptor, and
 * 300 ms later run() brings it to the front and empties and hides the other. tag records which
 * layout is the back buffer: false means container2 receives new views, true means container1.
 * Starting from tag false, setData fills container2, run shows it and flips tag to true, and
 * getContainer then returns container2, the one on screen.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.ICMP26Holder
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener

class BufferComponentContainer:FrameLayout,Runnable{

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private lateinit var container1:CustomLinearLayout
    private lateinit var container2:CustomLinearLayout

    private var catalogItem: CatalogItem? = null
    var icmp26Holder: ICMP26Holder? = null
    var playClickListener: PlayClickListener? = null
    /**
     * Both shorter constructors delegate here, so the buffers and adapter exist before any other
     * method runs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :super(context,attrs,defStyleAttr){
        container1 = CustomLinearLayout(context)
        container2 = CustomLinearLayout(context)
        adapter = ComponentListItemStyleAdaptor(context)
        container1.orientation = LinearLayout.VERTICAL
        container2.orientation = LinearLayout.VERTICAL
        container1.dividerDrawable = null
        container2.dividerDrawable = null
        container1.visibility = View.GONE
        container2.visibility = View.GONE
        addView(container1,MATCH_PARENT,WRAP_CONTENT)
        addView(container2,MATCH_PARENT,WRAP_CONTENT)
    }

    lateinit var adapter:ComponentListItemStyleAdaptor

    private var tag = false
    fun setData(list: List<ComponentItem>, catalogItem: CatalogItem?) {
        this.catalogItem = catalogItem
        adapter.playClickListener = playClickListener
        adapter.listContentData.clear()
        adapter.catalogItem = catalogItem
        adapter.listContentData = list
        adapter.notifyDataSetChanged()
        icmp26Holder?.removeCMP26Flag()

        // Cancelling a pending swap leaves tag unchanged, so a second setData within 300 ms clears
        // and refills the same back buffer instead of swapping mid-fill.
        removeCallbacks(this)
        if (tag) {
            container1.removeAllViews()
        } else {
            container2.removeAllViews()
        }
        list.forEachIndexed { index, _ ->
            val view = adapter.getView(index, null, null)
            if (tag) {
                container1.visibility = View.VISIBLE
                container1.addView(view,MATCH_PARENT,WRAP_CONTENT)
            } else {
                container2.visibility = View.VISIBLE
                container2.addView(view,MATCH_PARENT,WRAP_CONTENT)
            }
        }

        // The old content stays visible during the delay while the new buffer is built.
        postDelayed(this, 300)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter.clearEvent()
    }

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
        // After the flip, getContainer returns the buffer just shown; requestLayout remeasures now
        // that the other one is gone.
        tag = !tag
        requestLayout()
    }

    fun getContainer(): CustomLinearLayout {
        return if (tag) {
            container2
        } else {
            container1
        }
    }
}
