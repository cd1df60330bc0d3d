/*
 * Shows a mixed list of articles and component items in a RecyclerView. getItemViewType maps each
 * article to 0 or 1 through infoFlowBig and each component item to its widget value.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Article rows
 * keep their position in the view tag, so onClick can open the right article. Holders that
 * implement IEvent are collected in events, and destroy() releases them when the list is torn
 * down.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentHolder
import com.fenralia.app.newsmodule.adaptor.component.ComponentManager
import com.fenralia.app.newsmodule.adaptor.component.IEvent
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.tencent.mmkv.MMKV

class InfoFlowAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener {
    var shareWrap: ShareWrap? = null
    /**
     * Set on each ComponentHolder at bind time and passed to the click handler, where null is
     * replaced with a new CatalogItem().
     */
    var catalogItem: CatalogItem? = null
    /**
     * Holds only ArticleItem and ComponentItem entries; any other element fails the cast in
     * getItemViewType.
     */
    var articleItems: MutableList<Any?> = ArrayList()
    var manager: GridLayoutManager? = null
        private set
    var margin: Int = context.resources.getDimensionPixelSize(R.dimen.dimen7)
    var events = ArrayList<IEvent>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var holder: RecyclerView.ViewHolder?
        when (viewType) {
            // Types 0 and 1 are article rows. Every other value is treated as a widget type, and
            // ComponentManager supplies both its layout and its holder.
            0 -> {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.item_info_flow_small, parent, false)
                holder = SmallViewHolder(view)
            }
            1 -> {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.item_info_flow_big, parent, false)
                holder = BigVideoViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(context)
                    .inflate(ComponentManager.getLayout(viewType), parent, false)
                holder = ComponentManager.getComponentHolder(viewType, view)
            }
        }
        if (holder is IEvent) {
            events.add(holder as IEvent)
        }
        return holder!!
    }

    var smallTag = true
    /**
     * Copies the elements into the existing list instead of keeping the caller's list, then
     * redraws every row.
     */
    fun setItems(articleItems: List<Any?>) {
        smallTag = true
        this.articleItems.clear()
        this.articleItems.addAll(articleItems)
        notifyDataSetChanged()
    }

    fun addItems(articleItems: List<Any?>) {
        var position = this.articleItems.size
        if (position < 0) {
            position = 0
        }
        this.articleItems.addAll(articleItems)
        // The range starts at the old size, so only the appended rows are inserted. An empty list
        // at start gives position 0.
        notifyItemRangeInserted(position, articleItems.size)
    }
    fun addItem(item: ArticleItem) {
        articleItems.add(item)
        // After the add, the new row's index is size minus one: adding to 4 rows gives size 5 and
        // index 4.
        notifyItemInserted(articleItems.size-1)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val item = articleItems[position]
        when (getItemViewType(position)) {
            0 -> {
                item as ArticleItem
                val holder = viewHolder as SmallViewHolder
                holder.titleTv.text = item.title
                val mmkv = MMKV.defaultMMKV()
                // MMKV's default instance stores a boolean under the item's id as a string. When
                // it is true, the title gets the lighter #666666; otherwise it gets #222222.
                if (mmkv.getBoolean("${item.id}", false)) {
                    holder.titleTv.setTextColor(Color.parseColor("#666666"))
                } else {
                    holder.titleTv.setTextColor(Color.parseColor("#222222"))
                }
                loadX(
                    holder.logoIv,
                    item.logo,
                    2,
                    1,
                    true,
                    null
                )
                // Type 5 shows the video tag plus the duration text from prop4, type 3 shows the
                // tag alone, and any other type shows neither. Each branch sets both views because
                // a recycled holder keeps the visibility from its previous row.
                when (item.type) {
                    5 -> {
                        holder.videoTag.visibility = View.VISIBLE
                        holder.durationTv.visibility = View.VISIBLE
                        holder.durationTv.text = item.prop4
                    }
                    3 -> {
                        holder.videoTag.visibility = View.VISIBLE
                        holder.durationTv.visibility = View.GONE
                    }
                    else -> {
                        holder.videoTag.visibility = View.GONE
                        holder.durationTv.visibility = View.GONE
                    }
                }

                // onClick reads this position back to find the article, so the tag is only correct
                // for the list as it was at this bind.
                viewHolder.itemView.tag = position
                viewHolder.itemView.setOnClickListener(this)
            }
            1 -> {
                item as ArticleItem
                val holder = viewHolder as BigVideoViewHolder
                holder.disableNotifyEvent = true
                holder.setInfo(item, position)
                viewHolder.itemView.tag = position
                viewHolder.itemView.setOnClickListener(this)
                val layoutParams = holder.outer_view.layoutParams as FrameLayout.LayoutParams

                // Set on every bind, because a recycled holder may move from the first row to a
                // later one and must take the larger margin.
                if (position == 0) {//第一个item和头部有间距，其他item间距是其1.5倍
                    layoutParams.topMargin = Utility.dpToPx(viewHolder.itemView.context, 12f)
                } else{
                    layoutParams.topMargin = Utility.dpToPx(viewHolder.itemView.context, 18f)
                }
                holder.outer_view.layoutParams = layoutParams
                // Registered once, even when bound again, so destroy() reaches this holder.
                if (!events.contains(holder)) events.add(holder)
            }
            else -> {
                // Component rows get catalogItem before their data; no tag or click listener is
                // set for them here.
                item as ComponentItem
                val holder = viewHolder as ComponentHolder
                holder.catalogItem = catalogItem
                holder.setViewHolderData(item)
            }
        }
    }


    override fun getItemCount(): Int {
        return articleItems.size
    }

    /**
     * A widget value must not be 0 or 1, and infoFlowBig must be 0 or 1. Otherwise
     * onBindViewHolder casts the item to the wrong class.
     */
    override fun getItemViewType(position: Int): Int {
        val item = articleItems[position]
        return if (item is ComponentItem) {
            item.widget
        } else {
            item as ArticleItem
            item.infoFlowBig
        }
    }


    /**
     * Only a GridLayoutManager gets the lookup. Type 0 rows take one span and every other row
     * takes two.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == 0) 1 else 2
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Only article rows set this tag, and it holds the position from their last bind.
        val index = v?.tag as Int
        val item: ArticleItem = articleItems[index] as ArticleItem
        NewsItemClickUtils.OpenItemNewsHandle(
            context, item.type, item, catalogItem ?: CatalogItem()
        )
        // The report is sent only when the first tab name equals this fixed label, and it carries
        // the catalog name, the article and its index.
        if ("视频" == TXReportManager.getInstance().firstTabInfo.tabName) {
            TXReportManager.getInstance().app_jhapp_video_interact(
                "点击查看",
                catalogItem?.name, item, index
            )
        }
    }


    class SmallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
        val logoIv: ImageView = itemView.findViewById(R.id.logoIv)
        val durationTv: TextView = itemView.findViewById(R.id.durationTv)
        val videoTag: View = itemView.findViewById(R.id.videoTag)
    }

    /**
     * Calls destroy on each registered holder and empties the list, so a second call reaches none
     * of them.
     */
    fun destroy() {
        for (i in events) {
            i.destroy()
        }
        events.clear()
    }
}
