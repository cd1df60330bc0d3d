/*
 * Turns a component's element JSON into ranking pages for a ViewPager. setData parses the array,
 * builds one Component105PagerItemData per object and installs a new Component105PageAdapter.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R

import org.json.JSONArray

class Component105Holder(itemView: View) : ComponentHolder(itemView) {
    private val banner: ViewPager
    override fun setData(componentItem: ComponentItem?) {
        val s = componentItem?.element
        try {
            jsonArray = JSONArray(s)
            val list = ArrayList<Component105PagerItemData>()
            for (i in 0 until jsonArray!!.length()) {
                jsonArray!!.optJSONObject(i)?.let {
                    // optInt yields 0 for a missing key, so an object without rank_type lands in
                    // the page adapter's untitled branch.
                    val show_more = it.optInt("show_more")
                    val rank_type = it.optInt("rank_type")
                    list.add(Component105PagerItemData(rank_type, show_more, componentItem?.page))
                }
            }
            banner.adapter = Component105PageAdapter(context, list)
            banner.offscreenPageLimit = list.size
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var jsonArray: JSONArray? = null

    init {
        banner = itemView.findViewById(R.id.xBanner)
    }
}
