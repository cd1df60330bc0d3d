/*
 * Supplies ViewPager pages for a list of ArticleItem videos, recycling page views and keeping
 * PreloadManager tasks in step with the pages that exist. instantiateItem takes a pooled view or
 * inflates a new one, resolves the item's final url through TikTokUtils.optVideoInfo, and adds a
 * preload task keyed by the page position. destroyItem detaches the view, removes the matching
 * preload task and returns the view to the pool. A reused view must carry its ViewHolder in its
 * tag, which the ViewHolder sets when it is created on inflation.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.request.RequestOptions
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TikTokView
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.zalsatia.media.player.utils.cache.PreloadManager

import java.util.ArrayList

class TiktokAdapter(val context: Context, val mVideoBeans: List<ArticleItem>) : PagerAdapter() {
    /**
     * Views released by destroyItem wait here for reuse; instantiateItem always takes index 0, so
     * the oldest released view is reused first, and the pool grows only through destroyed pages.
     */
    private val mViewPool: MutableList<View> = ArrayList()

    override fun getCount(): Int {
        return mVideoBeans.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        // Reuse a recycled page view when one is available
        var itemView = if (mViewPool.isNotEmpty()) {
            val remove = mViewPool[0]
            mViewPool.removeAt(0)
            remove
        } else {
            null
        }
        val viewHolder: ViewHolder
        // Only freshly inflated views get a new ViewHolder; a pooled view already holds one in its
        // tag, so the cast on reuse depends on the ViewHolder init having run for that view.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false)
            viewHolder = ViewHolder(itemView)
        } else {
            viewHolder = itemView!!.tag as ViewHolder
        }
        val mVideoBean = mVideoBeans[position]
        // The preload task uses this page's position, so page 3 queues its resolved url with index
        // 3 once the callback reports it.
        TikTokUtils.optVideoInfo(context, mVideoBean, object : UrlCallBack {
            override fun onFinalUrl(url: String) {
                // 添加预加载任务
                PreloadManager.getInstance(context).addPreloadTask(url, position)
            }

        })

        val drawable1 = context.resources.getDrawable(R.drawable.smallvideodetailbg)
        RequestOptions().placeholder(drawable1).error(drawable1)
        // A pooled holder still has the previous page's position until this assignment.
        viewHolder.mPosition = position
        container.addView(itemView)
        return itemView!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val itemView = obj as View
        container.removeView(itemView)
        // The url is resolved again for the same position so that the task removed matches the one
        // instantiateItem added.
        val mVideoBean = mVideoBeans[position]
        TikTokUtils.optVideoInfo(context, mVideoBean, object : UrlCallBack {
            override fun onFinalUrl(url: String) {
                // 移除预加载
                PreloadManager.getInstance(container.context).removePreloadTask(url)
            }

        })
        // The view is pooled only after it leaves the container, so a reused view has no parent
        // when addView runs again.
        mViewPool.add(itemView)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view === obj
    }

    class ViewHolder(itemView: View) {
        lateinit var mTikTokView: TikTokView
        lateinit var mThumb: ImageView
        lateinit var mIvBg: ImageView
        lateinit var mPlayerContainer: FrameLayout
        var mPosition = 0



        init {
            mTikTokView = itemView.findViewById(R.id.tiktok_View)
            mThumb = itemView.findViewById(R.id.iv_thumb)
            // iv_bg is looked up inside the TikTokView rather than the whole item view.
            mIvBg = mTikTokView.findViewById(R.id.iv_bg)
            mPlayerContainer = itemView.findViewById(R.id.container)
            // The tag lets instantiateItem recover the holder from a pooled view without repeating
            // the findViewById lookups.
            itemView.tag = this
        }
    }


}
