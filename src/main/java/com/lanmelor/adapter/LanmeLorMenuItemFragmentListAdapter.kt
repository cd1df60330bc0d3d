/*
 * Lists an author menu's articles in one of two row layouts, chosen by the fragment's style flag.
 * getItemViewType reads the flag, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands each item to that holder. Clicks reach onItemClick through the base
 * adapter and open the article with the fragment's catalog item.
 */
package com.lanmelor.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.lanmelor.details.been.menufragmentlist.IMenuItemList
import com.lanmelor.fragment.LanmeLorMenuItemFragment
import com.torvarex.project.shanshipin.listadpter.ShanShiPinAuthorItemHolder

/**
 * 作者菜单里的文章列表。fragment 为短视频样式（isShanShiPinStyle）时每行是 ShanShiPinAuthorItemHolder，点封面由
 * fragment（PlayClickListener）在行内播放；否则每行是标题、封面（视频带播放标）与发布时间。点一行按文章类型打开它。
 */
class LanmeLorMenuItemFragmentListAdapter(context: Context, private val fragment: LanmeLorMenuItemFragment) :
    BaseRecyclerAdapterX<IMenuItemList>(context) {

    /**
     * The type depends only on the fragment's flag, never on the item, so all rows share one
     * layout at a time.
     */
    override fun getItemViewType(position: Int): Int = if (fragment.isShanShiPinStyle) SHANSHIPIN else NORMAL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == SHANSHIPIN) {
            // The short-video holder receives the fragment so that a tap on a cover can start
            // playback there.
            ShanShiPinAuthorItemHolder(inflate(R.layout.lanmelor_menu_item_shanshipin, parent), fragment)
        } else {
            NormalHolder(inflate(R.layout.item_media_normal, parent))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // super runs the base adapter's own binding before the row content is set.
        super.onBindViewHolder(holder, position)
        // A position with no item leaves the holder as it was.
        val item = getItem(position) ?: return
        when (holder) {
            is ShanShiPinAuthorItemHolder -> holder.setData(item)
            is NormalHolder -> holder.bind(item)
        }
    }

    override fun onItemClick(position: Int, item: IMenuItemList?) {
        // A null item, or an item without an article, ignores the click.
        val article = item?.getArticleItem ?: return
        NewsItemClickUtils.OpenItemNewsHandle(context, article.type, article, fragment.catalogItem)
    }

    class NormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val tvNewsTip: TextView = itemView.findViewById(R.id.tvNewsTip)
        private val guideImg: ImageView = itemView.findViewById(R.id.guideImg)
        private val ivVideo: ImageView = itemView.findViewById(R.id.ivVideo)

        fun bind(item: IMenuItemList) {
            tvTitle.text = item.title
            tvDate.text = item.publishDate_format
            // The duration of a video shows as the tip; other rows have none.
            tvNewsTip.text = item.prop4
            // The tip shows only for videos (type 5) with a non-empty prop4. For example, a type 1
            // item that has a prop4 still gets GONE.
            tvNewsTip.visibility = if (item.type == 5 && !TextUtils.isEmpty(item.prop4)) View.VISIBLE else View.GONE
            // Without a logo, the cover and the play mark are both hidden, so no bare play mark is
            // left.
            if (TextUtils.isEmpty(item.logo)) {
                guideImg.visibility = View.GONE
                ivVideo.visibility = View.GONE
            } else {
                guideImg.visibility = View.VISIBLE
                guideImg.load(item.logo)
                // The play mark sits on the cover only for videos.
                ivVideo.visibility = if (item.type == 5) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        /**
         * View types returned by getItemViewType and tested in onCreateViewHolder.
         */
        const val NORMAL = 0
        const val SHANSHIPIN = 1
    }
}
