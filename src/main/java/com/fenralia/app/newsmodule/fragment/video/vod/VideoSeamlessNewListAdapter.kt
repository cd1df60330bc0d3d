/*
 * Binds ArticleItem rows into BigVideoViewHolder views inflated from one layout, with no split by
 * view type. Tapping a row opens the article through NewsItemClickUtils with the adapter's
 * catalog. The tap also logs an interaction, but only when the first tab's name matches a fixed
 * literal. Every bound holder is kept as an IEvent so that destroy() can tear them all down
 * together.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.adaptor.component.IEvent
import com.fenralia.app.newsmodule.fragment.BigVideoViewHolder
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class VideoSeamlessNewListAdapter : BaseRecyclerAdapterX<ArticleItem>, View.OnClickListener{

    constructor(context: Context) : super(context)

    /**
     * When null, clicks open the article with a fresh CatalogItem and the report receives a null
     * name.
     */
    var catalogItem : CatalogItem? = null

    var events : ArrayList<IEvent> = ArrayList();

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigVideoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_info_seamless_big, parent, false)
        return BigVideoViewHolder(view)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is BigVideoViewHolder) {
            (holder).setInfo(getItem(position))
            // The click listener reads the row index back from this tag, which each rebind
            // overwrites with the current position.
            holder.itemView.setTag(position)
            holder.itemView.setOnClickListener { v ->
                val pos = v.tag as Int
                val item = data[pos]as ArticleItem
                NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, catalogItem?:CatalogItem())
                if ("视频" == TXReportManager.getInstance().firstTabInfo.tabName) {
                    TXReportManager.getInstance().app_jhapp_video_interact("点击查看", catalogItem?.name, item, pos)
                }
            }
            // Each bind records the holder for destroy(), once even when it is bound several times.
            if (!events.contains(holder)) events.add(holder)
        }
    }

    override fun getItemCount(): Int {
        return data.size ;
    }


    override fun onClick(v: View?) {
    }


    /**
     * Calls destroy on every recorded holder, then empties the list, so a second call does nothing
     * until rows bind again.
     */
    fun destroy() {
        for (event in events) {
            event.destroy()
        }
        events.clear()
    }
}
