/*
 * Shows a component as a vertical list of articles parsed from its JSON "element" array and kept
 * in dataList. The header tap reads the component's "navigate" object and starts
 * MilitaryCalendarActivity. It passes a catalog built from that object, the first parsed article
 * and an optional background picture. An item tap opens that article. The header tap does nothing
 * until setData has run, because it needs the component and reads dataList.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.military.MilitaryCalendarActivity
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ClickUtils

class Component75Holder(itemView: View) : ComponentHolder(itemView) {
    /**
     * This list is reused across binds: setData clears and refills it, and the header tap reads
     * its first entry.
     */
    val dataList = mutableListOf<ArticleItem>()

    var adapter: Component75Adapter? = null
    var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    var titleHolder: XAbsComponentHolder? = null

    init {
        titleHolder = object : XAbsComponentHolder(itemView) {
            override fun onClick(v: View) {
                if (isFastClick()) {
                    try {
                        if (componentItem == null) {
                            return
                        }
                        onMoreClick(v)
                        // Without a "navigate" object the more-click is still recorded, but no
                        // screen opens. Missing "id" or "category" keys become empty strings
                        // through optString.
                        componentItem?.orginDataObject?.optJSONObject("navigate")?.apply {
                            val context = itemView.context
                            val catalogItem = CatalogItem()
                            catalogItem.catid = this.optString("id")
                            catalogItem.catalog_type = this.optString("category")

                            val intent = Intent(context, MilitaryCalendarActivity::class.java)
                            // The article extra is added only when at least one article was
                            // parsed.
                            if (dataList.size>0)intent.putExtra("DATA",dataList[0])
                            intent.putExtra("catalogItem",catalogItem)
                            // The background extra needs both nested objects to be present.
                            this.optJSONObject("other_arr")?.apply {
                                this.optJSONObject("header_background")?.apply {
                                    intent.putExtra("background_pic",optString("background_pic"))
                                }
                            }
                            context.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun isDetail(): Boolean {
                return false
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)

        adapter = Component75Adapter()
        adapter?.bindToRecyclerView(recyclerView)
        // An item tap briefly blocks repeat clicks on the view, then opens the article at that
        // position if one exists.
        adapter?.setOnItemClickListener { _, view, position ->
            ClickUtils.delayClickable(view)
            adapter?.getItem(position)?.apply {
                NewsItemClickUtils.OpenItemNewsHandle(
                    itemView.context,
                    type,
                    this,
                    catalogItem
                )
            }
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        // Clearing first keeps items from an earlier component out of the list when the holder is
        // rebound; entries that are not JSON objects are skipped.
        dataList.clear()
        titleHolder?.setComponent(componentItem)
        componentItem?.orginDataObject?.optJSONArray("element")?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                jsonArray.optJSONObject(i)?.let { opt ->
                    val item = ArticleItem.parse(opt)
                    dataList.add(item)
                }
            }
        }
        adapter?.setNewData(dataList)
    }
}
