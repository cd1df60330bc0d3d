/*
 * Styles the detail page's tabs as the selection changes: the selected label turns bold in
 * selectColor, and the others revert to normalColor. The tab at liveFragmentIndex carries a sort
 * row with arrows, and reselecting it toggles the activity's isUp flag and calls changeOrder. The
 * bottom back bar shows only while the commentFragmentIndex tab is selected. Both indexes are read
 * from their Ref holders on each event, so values set after construction still apply.
 */
package com.gardavia

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaroTo.TXReportManager
import com.google.android.material.tabs.TabLayout
import com.fenralia.app.newsmodule.R
import kotlin.jvm.internal.Ref

/**
 * The arrows use two pairs of images, up and down versus upDrawable and downDrawable, and which
 * images show depends on the event and on isUp.
 */
class TabStyleListener(private val selectColor: Int, private val activity: HeBeiXMLDetailActivity, private val liveFragmentIndex: Ref.IntRef, private val up: Drawable?, private val downDrawable: Drawable?, private val commentFragmentIndex: Ref.IntRef, private val normalColor: Int, private val down: Drawable?, private val upDrawable: Drawable?) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val ttvv = tab?.customView?.findViewById<TextView>(R.id.ttvv)
        ttvv?.setTextColor(selectColor)
        ttvv?.getPaint()?.setFakeBoldText(true)
        // The tap is reported with the tab label; if the custom view has no ttvv, the text becomes
        // "点击null".
        TXReportManager.getInstance().app_jhapp_content_detail_interact("点击" + ttvv?.text, null,
                null, activity.articleItem)
        if (tab != null) {
            val position = tab.position
            val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
            val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
            val ll_paixu = tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
            // Selecting the live tab shows up and downDrawable regardless of the current isUp
            // value.
            if (position == liveFragmentIndex.element) {
                ll_paixu?.setVisibility(View.VISIBLE)
                iv_up?.setImageDrawable(up)
                iv_down?.setImageDrawable(downDrawable)
            } else {
                ll_paixu?.setVisibility(View.GONE)
            }
            // The back bar is looked up on the activity rather than on the tab, and a missing view
            // is ignored.
            if (position == commentFragmentIndex.element) {
                activity.findViewById<View?>(R.id.linear_news_bottom_back_bar)?.setVisibility(View.VISIBLE)
            } else {
                activity.findViewById<View?>(R.id.linear_news_bottom_back_bar)?.setVisibility(View.GONE)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val ttvv = tab?.customView?.findViewById<TextView>(R.id.ttvv)
        ttvv?.setTextColor(normalColor)
        ttvv?.getPaint()?.setFakeBoldText(false)
        if (tab != null) {
            val position = tab.position
            val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
            val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
            val ll_paixu = tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
            // Unselecting the live tab keeps its sort row visible but switches to the up and down
            // pair.
            if (position == liveFragmentIndex.element) {
                ll_paixu?.setVisibility(View.VISIBLE)
                iv_up?.setImageDrawable(up)
                iv_down?.setImageDrawable(down)
            } else {
                ll_paixu?.setVisibility(View.GONE)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        if (tab != null) {
            val position = tab.position
            val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
            val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
            val ll_paixu = tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
            if (position == liveFragmentIndex.element) {
                ll_paixu?.setVisibility(View.VISIBLE)
                // The arrows shown follow the old isUp value: true shows up and downDrawable, then
                // sets isUp to false; false shows upDrawable and down, then sets isUp to true.
                if (activity.isUp) {
                    iv_up?.setImageDrawable(up)
                    iv_down?.setImageDrawable(downDrawable)
                    activity.isUp = false
                } else {
                    iv_up?.setImageDrawable(upDrawable)
                    iv_down?.setImageDrawable(down)
                    activity.isUp = true
                }
                // changeOrder runs after isUp is toggled, so it sees the new value.
                activity.changeOrder()
            } else {
                ll_paixu?.setVisibility(View.GONE)
            }
        }
    }
}
