/*
 * Drives the same timeline rows as a plain RecyclerView adapter. items holds TimeLineItem and
 * WSDateItem objects, getItemViewType reads each one's itemType, and onCreateViewHolder and
 * onBindViewHolder pick the matching holder and fill it. News rows store their position in
 * itemView.tag and share this adapter as their click listener. onClick turns the tag back into an
 * item, flags its id as read in the default MMKV store, recolors the title and opens the item
 * through NewsItemClickUtils. Holders that implement IEvent are collected in events, and destroy
 * releases them all.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.IEvent
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.tencent.mmkv.MMKV

class WS24VideoListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Rows in display order; each entry must be a TimeLineItem or a WSDateItem, or getItemViewType
     * throws a ClassCastException.
     */
    var items = mutableListOf<Any>()
    /**
     * Title color for rows flagged read in MMKV; onClick also applies it at once to the clicked
     * row.
     */
    val color1 = Color.parseColor("#666666")
    val color2 = Color.parseColor("#222222")
    /**
     * Every holder that implements IEvent, added when created and checked again on bind so destroy
     * can reach it; the contains check on bind keeps a holder from being listed twice.
     */
    var events = arrayListOf<IEvent>()

    /**
     * Unknown view types fall back to the date-header layout, and each new holder that implements
     * IEvent is registered in events before being returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> TitleImgHolder(LayoutInflater.from(context).inflate(R.layout.item_ws24_2, parent, false))
        1 -> TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_ws24_title, parent, false))
        2 -> VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ws24_big_video, parent, false))
        3 -> SmallVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ws24_small_video, parent, false))
        else -> TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_ws24_title, parent, false))
    }.let {
        if (it is IEvent) events.add(it)
        it
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val o = items[position]
        when (getItemViewType(position)) {
            0 -> {
                o as TimeLineItem
                val holder = (viewHolder as TitleImgHolder)

                holder.title.text = o.title
                loadX(holder.logo, o.logo, 1, 1)

                if (o.isGroupFirst) {
                    holder.v0.visibility = View.INVISIBLE
                } else {
                    holder.v0.visibility = View.VISIBLE
                }
                holder.time.text = o.timeTitleTx
                // The second time line shows the author, or the app_name string when the author is
                // null or empty, unlike WS24ListAdapter2, which uses timeInnerTx.
                holder.timeInner.text = if (TextUtils.isEmpty(o.author)) context.resources.getString(R.string.app_name) else o.author.toString()
                if (MMKV.defaultMMKV().getBoolean(o.id.toString(), false)) {
                    holder.title.setTextColor(color1)
                } else {
                    holder.title.setTextColor(color2)
                }
                // The bound position is stored as the tag so the shared onClick can find the row;
                // only types 0, 2 and 3 set it, so clicks resolve to a TimeLineItem.
                viewHolder.itemView.tag = position
                viewHolder.itemView.setOnClickListener(this)
            }
            1 -> {
                o as WSDateItem
                val holder = (viewHolder as TitleHolder)
                // The header is hidden for the adapter's first row and shown elsewhere; both
                // branches matter because holders are recycled.
                if (holder.absoluteAdapterPosition == 0) {
                    holder.dateTv.visibility = View.GONE
                } else {
                    holder.dateTv.visibility = View.VISIBLE
                }
                holder.dateTv.text = o.title
            }
            2 -> {
                o as TimeLineItem
                val holder = (viewHolder as VideoViewHolder)

                holder.tvNewsTipV2.text = o.prop4
                holder.title.text = o.title
                loadX(holder.logo, o.logo, 3, 1)

                if (o.isGroupFirst) {
                    holder.v0.visibility = View.INVISIBLE
                } else {
                    holder.v0.visibility = View.VISIBLE
                }
                holder.time.text = o.timeTitleTx
                holder.timeInner.text = if (TextUtils.isEmpty(o.author)) context.resources.getString(R.string.app_name) else o.author.toString()

                if (MMKV.defaultMMKV().getBoolean(o.id.toString(), false)) {
                    holder.title.setTextColor(color1)
                } else {
                    holder.title.setTextColor(color2)
                }

                // The holder gets its own ArticleItem built from this row, including the video and
                // the list position, and it is replaced on every bind.
                val articleItem = ArticleItem()
                articleItem.id = o.id
                articleItem.title = o.title
                articleItem.type = o.type
                articleItem.logo = o.logo
                articleItem.positionInList = position
                articleItem.video = (o.video)
                holder.articleItem = articleItem
                if (!events.contains(holder)) events.add(holder)
                viewHolder.itemView.tag = position
                viewHolder.itemView.setOnClickListener(this)
            }
            3 -> {
                o as TimeLineItem
                val holder = (viewHolder as SmallVideoViewHolder)

                holder.title.text = o.title
                loadX(holder.logo, o.logo, 1, 1)

                if (o.isGroupFirst) {
                    holder.v0.visibility = View.INVISIBLE
                } else {
                    holder.v0.visibility = View.VISIBLE
                }
                holder.time.text = o.timeTitleTx
                holder.timeInner.text = if (TextUtils.isEmpty(o.author)) context.resources.getString(R.string.app_name) else o.author.toString()

                if (MMKV.defaultMMKV().getBoolean(o.id.toString(), false)) {
                    holder.title.setTextColor(color1)
                } else {
                    holder.title.setTextColor(color2)
                }

                val articleItem = ArticleItem()
                articleItem.id = o.id
                articleItem.title = o.title
                articleItem.type = (o.type)
                articleItem.logo = o.logo
                articleItem.positionInList = position
                articleItem.video = o.video
                holder.articleItem = articleItem
                if (!events.contains(holder)) events.add(holder)
                viewHolder.itemView.tag = position
                viewHolder.itemView.setOnClickListener(this)
            }
        }
    }

    override fun getItemCount(): Int = items.count()
    /**
     * TimeLineItem rows report their own itemType; anything else is cast to WSDateItem, whose type
     * is always 1.
     */
    override fun getItemViewType(position: Int): Int {
        val o = items[position]
        return if (o is TimeLineItem) o.itemType else (o as WSDateItem).itemType
    }


    /**
     * Replaces the whole list and redraws every row.
     */
    fun setDataItems(articleItems: List<Any>) {
        this.items.clear()
        this.items.addAll(articleItems)
        notifyDataSetChanged()
    }

    /**
     * Appends after the current end and reports only the new range; with 10 rows and 5 new ones,
     * it notifies an insert of 5 items at position 10.
     */
    fun addItems(articleItems: List<Any>) {
        var start = items.size
        if (start < 0) start = 0
        this.items.addAll(articleItems)
        notifyItemRangeInserted(start, articleItems.size)
    }

    override fun onClick(v: View?) {
        // The tag is the position set during bind, so tag 3 reads items[3], which must be a
        // TimeLineItem.
        val tag = v?.tag as Int
        val item = ArticleItem()
        items[tag].let {
            it as TimeLineItem
            item.id = it.id
            item.title = it.title
            item.type = it.type
            item.logo = it.logo
        }
        item.positionInList = tag
        // Writes true under the id string, the same key the bind code reads, so the title stays in
        // color1 on later binds.
        MMKV.defaultMMKV().putBoolean(item.id.toString() + "", true)
        // Recolors now rather than waiting for a rebind.
        v.findViewById<TextView>(R.id.title)?.setTextColor(color1)
        // Opens the item with a fresh CatalogItem; only id, title, type, logo and position are
        // copied here, not the video.
        NewsItemClickUtils.OpenItemNewsHandle(
            context,
            item.type, item, CatalogItem()
        )
    }

    /**
     * Calls destroy on each collected IEvent holder and empties the list, so a second call does
     * nothing.
     */
    fun destroy() {
        events.forEach {
            it.destroy()
        }
        events.clear()
    }
}
