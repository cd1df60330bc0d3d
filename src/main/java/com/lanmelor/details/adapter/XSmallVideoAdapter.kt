/*
 * Shows ArticleItem rows in a single layout with a cover image and a like count. A click, when
 * isFastClick() allows it, calls FacadeInvoker for the item and starts TikTokActivity with the
 * whole list and the clicked position. setDatas replaces the rows and addDatas appends them, both
 * notifying the adapter.
 */
package com.lanmelor.details.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.FacadeInvoker

class XSmallVideoAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val datas: MutableList<ArticleItem> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_media_small_video, parent, false)
        return Holder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val item = datas[position]
        holder.guideImg.visibility = View.VISIBLE
        // The cover URL is built with 9 and 16 as arguments and loaded through the loadX
        // extension.
        holder.guideImg.loadX(getArticleLogoUrl(9, 16, item as ArticleItem?), 2, 0, false)
        holder.tvLikeNumber.text = "${item.supportCount}赞"

        holder.itemView.setOnClickListener {
            // The click does nothing unless isFastClick() returns true.
            if (isFastClick()) {
                FacadeInvoker.getFacadeData(context,item.id.toString())
                // datas is a val created by arrayListOf, so the ArrayList cast holds. The activity
                // gets this same list, not a copy, and the position captured when the row was
                // bound.
                TikTokActivity.startActivity(
                    it.context, datas as ArrayList<ArticleItem>,
                    position,
                    item.catalogId.toString(), 1, 0, true
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Null or empty input clears the list, and a single full refresh follows the replacement.
     */
    fun setDatas(metas: MutableList<ArticleItem>?) {
        datas.clear()
        if (metas != null && metas.size > 0) {
            datas.addAll(metas)
        }
        notifyDataSetChanged()

    }

    /**
     * The old size is taken before adding, so 4 rows plus 6 gives notifyItemRangeInserted(4, 6). A
     * null list gives a count of 0, and an exception falls back to a full refresh.
     */
    fun addDatas(metas: MutableList<ArticleItem>?) {
        val size: Int = datas.size
        if (metas != null && metas.size > 0) {
            datas.addAll(metas)
        }
        try {
            notifyItemRangeInserted(size, datas.size - size)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyDataSetChanged()
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvLikeNumber: TextView = itemView.findViewById(R.id.tvLikeNumber)
        var guideImg = itemView.findViewById<ImageView>(R.id.guideImg)
    }
}
