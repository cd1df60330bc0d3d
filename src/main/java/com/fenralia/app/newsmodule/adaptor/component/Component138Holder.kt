/*
 * Renders a row of message topics as "#name" chips in a flow layout, and each chip opens that
 * topic's detail screen. A separate anonymous title holder wraps the same item view. It gets the
 * component on every bind and opens the full message list when its click handler runs. `setData`
 * rebuilds the chips from scratch from the item's `element` array.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.message.AllMessageActivity
import com.fenralia.app.message.MsgTopicDetailActivity
import com.fenralia.app.message.TopicItem
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.widget.flow.FlowLayout
import org.json.JSONArray
import org.json.JSONObject

class Component138Holder(itemview:View): ComponentHolder(itemview) {

    var flowLayout: FlowLayout=itemView.findViewById(R.id.flowLayout)

    /**
     * This holder shares `itemView` with the outer holder and handles the header part of the
     * component. It receives the same `ComponentItem` in `setData`.
     */
    var titleHolder = object :XAbsComponentHolder(itemView){
        override fun onClick(v: View?) {
            // The list screen is launched only when `isFastClick()` returns true. Any exception
            // from `startActivity` is caught and printed.
            if (isFastClick()) {
                try {
                    context.startActivity(Intent(context,AllMessageActivity::class.java))
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }

        override fun isDetail(): Boolean {
            return false
        }

    }

    override fun setData(componentItem: ComponentItem?){

        // Chips are cleared first because a recycled holder would otherwise add a new set on top
        // of the old ones.
        flowLayout.removeAllViews()

        titleHolder.setComponent(componentItem)
        val  obj: JSONObject? = componentItem?.orginDataObject
        val array: JSONArray? = obj?.optJSONArray("element")
        if(array!=null){
            val arrays: ArrayList<TopicItem> =jsonToArrayList(array.toString(), TopicItem::class.java)
            for (item in arrays) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_component135, null)
                val msgContent: TextView = itemView.findViewById(R.id.msgContent)
                // A topic named "news" shows as "#news".
                msgContent.text = "#${item.name}"
                // Each listener captures its own `item`, so every chip opens the topic it
                // displays.
                itemView.setOnClickListener {
                    val intent = Intent(context,MsgTopicDetailActivity::class.java)
                    val bundle = Bundle()
                    // The topic travels as a Serializable under "item", inside a Bundle stored
                    // under "bundleItem". The receiver has to unwrap both levels.
                    bundle.putSerializable("item",item)
                    intent.putExtra("bundleItem",bundle)

                    context.startActivity(intent)
                }

                flowLayout.addView(itemView)
            }
        }

    }
}
