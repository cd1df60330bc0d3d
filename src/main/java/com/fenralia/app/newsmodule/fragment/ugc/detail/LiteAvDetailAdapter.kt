package com.fenralia.app.newsmodule.fragment.ugc.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.torvarex.project.shanshipin.utils.tiktok.TikTokView

/**
 * Pages of the short video detail: one page per video with its cover (the item's logo) shown
 * until the player, which the activity adds into the page's container, starts. Page views are
 * pooled and reused; each page view carries its ViewHolder as its tag.
 */
class LiteAvDetailAdapter(val context: Context, val items: List<ArticleItem>) : PagerAdapter() {
    private val viewPool: MutableList<View> = ArrayList()

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = if (viewPool.isNotEmpty()) viewPool.removeAt(0)
        else LayoutInflater.from(container.context).inflate(R.layout.item_tik_tok, container, false).also { ViewHolder(it) }
        val holder = itemView.tag as ViewHolder
        holder.mPosition = position
        Glide.with(context).load(items[position].logo).into(holder.mThumb)
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val itemView = obj as View
        container.removeView(itemView)
        viewPool.add(itemView)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    class ViewHolder(itemView: View) {
        var mTikTokView: TikTokView = itemView.findViewById(R.id.tiktok_View)
        var mThumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        var mPlayerContainer: FrameLayout = itemView.findViewById(R.id.container)
        var mPosition = 0

        init {
            itemView.tag = this
        }
    }
}
