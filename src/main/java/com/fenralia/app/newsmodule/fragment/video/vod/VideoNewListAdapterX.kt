/*
 * Adapter that shows ArticleItems as big video cards. It owns the data list, which setItems
 * replaces and addItems extends. Each bind fills the source-and-date line, passes the item to the
 * holder's setInfo, and stores the position in the item view's tag. onClick reads that tag and
 * hands the item, its type and a catalog to NewsItemClickUtils.OpenItemNewsHandle. Bound holders
 * are also collected as IEvents so that destroy can release each of them.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.IEvent
import com.fenralia.app.newsmodule.fragment.BigVideoViewHolder
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

import java.util.ArrayList

/**
 * 点播视频列表适配器
 */
class VideoNewListAdapterX(val context: Context) :
    RecyclerView.Adapter<BigVideoViewHolder>(), View.OnClickListener {
    var data: MutableList<ArticleItem> = ArrayList()

    /**
     * The contains check keeps a recycled holder from being added twice, so destroy reaches each
     * holder once.
     */
    var events = ArrayList<IEvent>()

    /**
     * When null, onClick passes a fresh CatalogItem instead.
     */
    var catalogItem: CatalogItem? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigVideoViewHolder {
        return BigVideoViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_info_flow_big, parent, false)
        )

    }

    fun setItems(data: List<ArticleItem>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun addItems(data: List<ArticleItem>) {
        this.data.addAll(data)
        // This must run after addAll. With 10 items and 5 new ones, the size is 15, so the range
        // starts at 15 - 5 = 10 with a count of 5.
        notifyItemRangeInserted(this.data.size - data.size, data.size)
    }


    override fun onBindViewHolder(holder: BigVideoViewHolder, position: Int) {
        val item: ArticleItem = data[position]
        if (TextUtils.isEmpty(item.referName)) {
            holder.tvResourceTime.text =
                (item.publishdate_format).toString()
        } else {
            holder.tvResourceTime.text =
                item.referName + "  " + (item.publishdate_format).toString()
        }

        //自媒体，增加显示
        val spider_user = item.spider_user
        // The line prefix prefers the spider user's nickname, then authorNickName, then the app
        // name. Each is followed by two spaces and the formatted publish date.
        if (TextUtils.isEmpty(spider_user?.userNickName)) {
            if (!TextUtils.isEmpty(item.authorNickName)) {
                holder.tvResourceTime.text =
                    item.authorNickName + "  " + (item.publishdate_format).toString()
            } else {
                holder.tvResourceTime.text =
                    context.resources.getString(R.string.app_name) + "  " + (item.publishdate_format).toString()
            }
        } else {
            holder.tvResourceTime.text =
                item.spider_user?.userNickName + "  " + (item.publishdate_format).toString()
        }

        holder.setInfo(item, position)
        // The tag is the position at bind time; onClick reads it back to find the item in data.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        if (!events.contains(holder)) events.add(holder)
    }


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onClick(v: View?) {
        val position = v?.tag as Int
        val item: ArticleItem = data[position]
        val type: Int = item.type
        val serializable: Parcelable = item
        NewsItemClickUtils.OpenItemNewsHandle(
            context,
            type,
            serializable,
            if (catalogItem != null)
                catalogItem
            else
                CatalogItem()
        )
    }

    fun destroy() {
        for (event in events) {
            event.destroy()
        }
        // Clearing after destroying lets the adapter collect fresh holders if it binds again.
        events.clear()
    }


}
