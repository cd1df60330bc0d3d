/*
 * Shows authors as a paged banner, with each page holding a 4-column grid of up to four entries.
 * `setData` parses `element` into `data`, groups it into `listData` pages, and adds one indicator
 * dot per page. It then gives the pages to a new `Component141Adapter` and keeps the dots in step
 * through a page-change listener. Each page binds a `RvAdapter`, whose cells open the author
 * screen. `data`, `listData` and the dots are reset at the start of every bind.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.message.MessageAuthorActivity
import com.fenralia.app.message.TopicItem
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import org.json.JSONArray
import org.json.JSONObject

class Component141Holder(itemview:View):ComponentHolder(itemview) {

    var banner:Banner<List<TopicItem>,Component141Adapter> = itemView.findViewById(R.id.gridBanner)
    var dotContainer:LinearLayout = itemView.findViewById(R.id.dotContainer)
    var data = mutableListOf<TopicItem>()
    var listData = mutableListOf<List<TopicItem>>()

    override fun setData(componentItem: ComponentItem?) {
        // All three are reset so that pages and dots from the earlier bind of a recycled holder
        // cannot mix with the new ones.
        data.clear()
        listData.clear()
        dotContainer.removeAllViews()
        componentItem?.page

        val  obj: JSONObject? = componentItem?.orginDataObject
        val array: JSONArray? = obj?.optJSONArray("element")
        if(array != null){
            // This replaces `data` with a new list rather than filling the cleared one.
            data = jsonToArrayList(array.toString(),TopicItem::class.java)
            if(data.size > 0){
                // split into pages of four items
                val count = if(data.size % 4 == 0) data.size / 4 else data.size / 4 + 1
                var index = 0
                var end = 4
                for(i in 0 until count){
                    val item = mutableListOf<TopicItem>()
                    // The window `[index, end)` moves forward by 4 on each page.
                    for(k in index until end){
                        // This check trims the last page. With 9 items the third page only gets
                        // index 8.
                        if(k < data.size)
                            item.add(data[k])
                    }
                    index += 4
                    end += 4
                    listData.add(item)
                }
            }

            // Each page gets one dot with the selector drawable, sized dimen10 × dimen4.
            val size = listData.size
            for(i in 0 until size){
                val view = View(itemView.context)
                view.background = ContextCompat.getDrawable(itemView.context,R.drawable.indicator_selector_line)
                val layoutParams = LinearLayout.LayoutParams(view.context.resources.getDimensionPixelSize(R.dimen.dimen10),view.context.resources.getDimensionPixelSize(R.dimen.dimen4))
                view.layoutParams = layoutParams
                dotContainer.addView(view,layoutParams)
            }

            // With zero pages or one page the dots are hidden. The first dot is only read when at
            // least two exist.
            if(listData.size > 1){
                dotContainer.getChildAt(0).isSelected = true
                dotContainer.visibility = View.VISIBLE
            }else{
                dotContainer.visibility = View.GONE
            }

            // A new adapter is set on every bind, and it wraps the freshly built `listData`.
            banner.setAdapter(Component141Adapter(listData),false)
            banner.addOnPageChangeListener(object : OnPageChangeListener{
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // The selected page index is used directly as the dot index, so only the matching
                // dot is marked selected.
                override fun onPageSelected(position: Int) {
                    for(i in 0 until dotContainer.childCount){
                        dotContainer.getChildAt(i).isSelected = position == i
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })

        }
    }

    /**
     * Each banner page gets its own list of up to four authors, and `onBindView` turns that list
     * into a grid.
     */
    class Component141Adapter(listData:List<List<TopicItem>>):BannerAdapter<List<TopicItem>,Banner141Holder>(listData) {
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): Banner141Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_component141,parent,false)
            return Banner141Holder(view)
        }

        override fun onBindView(holder: Banner141Holder, data: List<TopicItem>, position: Int, size: Int) {
            // The 4 columns match the page size of 4, so each page fills one row. A new layout
            // manager and adapter are created on every bind.
            holder.rvGrid.layoutManager = GridLayoutManager(holder.rvGrid.context,4)
            val adapter = RvAdapter()
            holder.rvGrid.adapter = adapter
            adapter.setNewData(data)
        }

    }

    class Banner141Holder(itemview:View):RecyclerView.ViewHolder(itemview){
        var rvGrid:RecyclerView = itemView.findViewById(R.id.rvGrid)
    }

    class RvAdapter:BaseQuickAdapter<TopicItem,BaseViewHolder>(R.layout.item_component141_item){
        override fun convert(helper: BaseViewHolder, item: TopicItem?) {
            helper.setText(R.id.tvAuthor,item?.name)
            val image = helper.getView<ImageView>(R.id.imageIcon)
            image.loadX(item?.logo, 1, 2, false)
            // Opens the author screen, passing the author's `id` as the "id" extra. When `item` is
            // null, the extra is null.
            helper.itemView.setOnClickListener {
               val intent = Intent(it.context,MessageAuthorActivity::class.java)
                intent.putExtra("id",item?.id)
                it.context.startActivity(intent)
            }
        }

    }
}
