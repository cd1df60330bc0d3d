/*
 * Shows a component's live-stream articles as a rotating ticker in an XViewFlipper, one inflated
 * row per article with a status label and a title. Each bind first clears and stops the flipper
 * through removeViews, then parses the element JSON string, adds one row per article in array
 * order, and starts flipping again.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.XViewFlipper
import com.utils.ClickUtils
import com.utils.getLiveStatus
import org.json.JSONArray
import org.json.JSONObject

class Component124Holder(view: View) : ComponentHolder(view) {
    var viewFlipper: XViewFlipper = view.findViewById(R.id.viewFlipper)
    var titleIcon: ImageView = view.findViewById(R.id.titleIcon)
    override fun setData(componentItem: ComponentItem?) {
        // This must run first, or a recycled holder would add these rows after the ones from its
        // last bind.
        removeViews()
        val items = ArrayList<ArticleItem>()
        try{
            var element = componentItem?.element
            titleIcon.loadX(componentItem?.title, 1, 0, false)
            if (element != null) {
                // A malformed element string throws, and the catch leaves items empty, so the
                // flipper starts with no rows.
                val jsonListArray = JSONArray(element)
                for (j in 0 until jsonListArray?.length()!!) {
                    val elementObj: JSONObject? = jsonListArray.optJSONObject(j)
                    if (elementObj != null) {
                        val item = ArticleItem.parse(elementObj)
                        items.add(item)
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val textTitle = item?.title ?: ""
            val view = View.inflate(viewFlipper.context, R.layout.item_componment124, null)
            val titleStatus: TextView = view.findViewById(R.id.titleStatus)
            val title:TextView = view.findViewById(R.id.textviewContent)
            // Status codes "0" to "3" each get a fixed label; any other value leaves the label as
            // it was in the inflated layout.
            when (getLiveStatus(item)) {
                "0" -> {
                    titleStatus.text = "直播预约"
                }
                "1" -> {
                    titleStatus.text = "正在直播"
                }
                "2" -> {
                    titleStatus.text = "直播结束"
                }
                "3" -> {
                    titleStatus.text = "直播回看"
                }
            }
            title.text = textTitle
            viewFlipper.addView(view)
            view.setOnClickListener {
                ClickUtils.delayClickable(it)
                // Opens the article with a fresh empty CatalogItem, not a catalog taken from the
                // holder.
                NewsItemClickUtils.OpenItemNewsHandle(
                    context, item.type, item,
                    CatalogItem()
                )
            }
        }
        viewFlipper.startFlipping()
    }

    /**
     * Hides the grandchildren of each ViewGroup child, then removes all children, then stops the
     * flipping.
     */
    private fun removeViews() {
        for (i in 0 until viewFlipper.childCount) {
            val child = viewFlipper.getChildAt(i)
            if (child is ViewGroup) {
                for (j in 0 until child.childCount) {
                    val grandchild = child.getChildAt(j)
                    grandchild.visibility = View.INVISIBLE
                }
            }
        }
        viewFlipper.removeAllViews()
        viewFlipper.stopFlipping()
    }
}
