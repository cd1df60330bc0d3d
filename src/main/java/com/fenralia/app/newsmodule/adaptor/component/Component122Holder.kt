/*
 * Shows the JSON array in component.element as a vertical list of ArticleItems, with each title in
 * a MarqueeEndTextView. setData resets all state, parses the array and records the index of the
 * longest title in postion. The adapter's convert sets each marquee's text 300 ms later and adds
 * that view to marqueeViewList. The row at postion registers a callback that restarts every
 * collected marquee after one second. Tapping a row opens the article through NewsItemClickUtils
 * with catalogItem.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.widget.MarqueeEndTextView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ClickUtils
import com.utils.LinearItemDecoration
import org.json.JSONArray

class Component122Holder(view: View):ComponentHolder(view){
    private val rv:RecyclerView
    var items: MutableList<ArticleItem> = ArrayList()
    private var adapter:Adapter122?=null
    var paint= Paint()
    /**
     * count is the longest title length seen so far, and postion is that title's index in items.
     * setData zeroes both before parsing.
     */
    var count=0
    var postion=0
    init {
        rv=view.findViewById(R.id.rv)
        rv.layoutManager=LinearLayoutManager(view.context)
        rv.addItemDecoration(LinearItemDecoration(context.resources.getDimension(
            R.dimen.dimen12).toInt(),context.resources.getDimension(R.dimen.dimen8).toInt()))
        adapter= Adapter122()
        rv.adapter=adapter
    }
    /**
     * Filled only by the delayed posts in convert and emptied by setData, so it holds the marquees
     * bound since the last setData.
     */
    val marqueeViewList: MutableList<MarqueeEndTextView> = ArrayList()
    override fun setData(component: ComponentItem?) {
        items.clear()
        marqueeViewList.clear()
        count=0
        postion=0
        val jsonStr=component?.element
        // An empty or missing element still pushes the cleared list, so rows from the previous
        // item disappear.
        if (jsonStr.isNullOrEmpty()){
            adapter?.setNewData(items)
            return
        }
        // JSONArray throws JSONException on malformed text, and nothing here catches it.
        val array=JSONArray(jsonStr)
        if (array.length()>0){
            for (i in 0 until array.length()){
                // Null entries are skipped before items.size is read, so postion indexes items and
                // not the raw array.
                val obj=array.optJSONObject(i) ?: continue
                val title=obj.optString("title")
                // ">=" lets a later title of equal length win. Example: lengths 5, 8, 8 give
                // postion 2.
                if (title.length>=count){
                    count=title.length
                    postion=items.size
                }
                val item=ArticleItem.parse(obj)
                items.add(item)
            }
            adapter?.setNewData(items)
            // The listener is set again on every non-empty bind and replaces the previous one.
            adapter?.setOnItemClickListener { adapter, view, position ->
                val item=adapter.getItem(position) as ArticleItem
                ClickUtils.delayClickable(view)
                NewsItemClickUtils.OpenItemNewsHandle(itemView.context,item.type,item,catalogItem)
            }
        }
    }

    inner class Adapter122:
        BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.component_item_type122){
        override fun convert(helper: BaseViewHolder, item: ArticleItem) {
            val marqueeView: MarqueeEndTextView = helper.getView(R.id.marqueeView)
            // Cleared first so a recycled row does not show its old title during the 300 ms delay.
            marqueeView.setText("")
            marqueeView.postDelayed({
                marqueeView.text=item.title
                marqueeView.startMarquee()
                marqueeViewList.add(marqueeView)
            },300)
            // Only the longest-title row registers the restart callback, so one marquee drives the
            // restart of all of them.
            if (helper.absoluteAdapterPosition==postion){
                marqueeView.addCallBack {
                    for(view in marqueeViewList){
                        // Each view is reset and restarted through its own handler after 1000 ms.
                        view.handler.postDelayed({
                            view.reset()
                            view.startMarquee()
                        },1000)
                    }
                }
            }
        }
    }


}
