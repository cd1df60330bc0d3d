/*
 * Shows a list of ArticleItem videos, each row with a cover, an optional title and an optional
 * line of source and play count. The caller sets the adapter's display flags, and each bind copies
 * the current values into the Holder32, so changes apply to rows bound afterwards. element_cover
 * instead chooses the row layout when a holder is inflated. Row taps are passed to the registered
 * ClickListener by position.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class Componment32Adapter : RecyclerView.Adapter<Componment32Adapter.Holder32>() {

    var dataList: ArrayList<ArticleItem> = ArrayList()
    /**
     * Display flags: a title shows only when its flag is 1. Reads and source are read as a pair,
     * and any pair other than 1/1, 1/0 or 0/1 hides both text views.
     */
    var article_show_reads = 0
    var article_show_title = 0
    var article_show_source = 0
    /**
     * 0 inflates item_component32_rv; any other value inflates item_component32_rv2.
     */
    var element_cover = 0

    private var clickListener: ClickListener? = null

    fun setOnItemClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    class Holder32(view: View) : BaseViewHolder(view) {
        var videoContainerView = view.findViewById<View>(R.id.video_container_view) //视频容器
        var referTv = view.findViewById<TextView>(R.id.item_hit_text_view)
        var playCount = view.findViewById<TextView>(R.id.playCount)
        var title = view.findViewById<TextView>(R.id.title_text_view)
        var prepareView = view.findViewById<C32PrepareView>(R.id.prepare_view)
        var article_show_source = 0
        var article_show_reads = 0
        var article_show_title = 0
        var element_cover = 0
        fun setData(item: ArticleItem) {
            val thumb = prepareView.thumb
            thumb.loadX(item.logo, 2, 1, true)
            if (article_show_title == 1) {
                title.visibility = View.VISIBLE
                title!!.text = item.title
            } else {
                title!!.visibility = View.GONE
            }
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the app name.
            var source: String? = null
            if (TextUtils.isEmpty(item.referName)) {
                source = title.context.getString(R.string.app_name)
            } else {
                source = item.referName
            }
            // With both flags on, source and play count get separate views. With only one on, that
            // text goes into referTv and playCount is hidden. For example, reads=1 and source=0
            // put the toTenThousand count followed by 次播放 into referTv.
            if (article_show_reads == 1 && article_show_source == 1) {
                referTv!!.visibility = View.VISIBLE
                playCount!!.visibility = View.VISIBLE
                referTv!!.text = source
                playCount!!.text = StringUtils.toTenThousand(item.hitCount) + "次播放"
            } else if (article_show_reads == 1 && article_show_source == 0) {
                referTv.visibility = View.VISIBLE
                playCount.visibility = View.GONE
                referTv.text = StringUtils.toTenThousand(item.hitCount) + "次播放"
            } else if (article_show_reads == 0 && article_show_source == 1) {
                referTv.visibility = View.VISIBLE
                playCount.visibility = View.GONE
                referTv.text = source
            } else {
                referTv.visibility = View.GONE
                playCount.visibility = View.GONE
            }
        }
    }

    /**
     * The view type argument is not used. The layout depends only on element_cover when each
     * holder is created, so holders that already exist keep their layout after element_cover
     * changes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): Holder32 {
        if (element_cover == 0) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_component32_rv, parent, false)
            return Holder32(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_component32_rv2, parent, false)
            return Holder32(view)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: Holder32, position: Int) {
        holder.article_show_reads = article_show_reads
        holder.article_show_title = article_show_title
        holder.article_show_source = article_show_source
        holder.element_cover = element_cover
        // Storing the holder under video_view_holder lets code that only has the row view get back
        // to its Holder32.
        holder.itemView.setTag(R.id.video_view_holder, holder)
        val data = dataList[position]
        holder.setData(data)
        // The listener is looked up at click time, so one set after binding still gets taps. The
        // position passed is the one captured at bind time.
        holder.itemView.setOnClickListener { view ->
            if (clickListener != null) {
                clickListener!!.itemOnClick(position)
            }
        }
    }

    /**
     * Callback for row taps, given the position of the tapped row.
     */
    interface ClickListener {
        fun itemOnClick(position: Int)
    }
}
