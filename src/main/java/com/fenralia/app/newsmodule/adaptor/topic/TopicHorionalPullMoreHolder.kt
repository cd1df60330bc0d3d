/*
 * Shows an article's special list as a horizontal pager of topic cards inside a pull-more
 * container, and opens articles on tap or pull. getView binds the container and its listeners.
 * setCMSStyleItemData fills TopicItemAdapter and posts the holder itself as a Runnable. run then
 * jumps to page 0 and calls onPageSelected, which sizes the pager margin and the next_page width.
 * Later page changes re-run that sizing through the listener registered in getView.
 */
package com.fenralia.app.newsmodule.adaptor.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.BaseCMSStyleTag
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSStyleItemHandle
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ClickUtils

class TopicHorionalPullMoreHolder(view: View, catalogItem: CatalogItem) : BaseCMSStyleTag(view), CMSStyleItemHandle, ViewPager.OnPageChangeListener, Runnable {
    /**
     * Child at index 1 of itemView, set in getView; each layout and listener step is skipped while
     * it is null.
     */
    @JvmField
    var topicHorionalPullContainer: TopicHorionalPullContainer? = null

    @JvmField
    var adapter = TopicItemAdapter()
    /**
     * Article whose special list is shown; pullMore and moreText clicks open it, and do nothing
     * while it is null.
     */
    var articleItem: ArticleItem? = null

    /**
     * Posted from setCMSStyleItemData with a 200 ms delay; it moves to page 0 without animation
     * and sizes that page, even if the pager never fired onPageSelected itself.
     */
    override fun run() {
        if (null != topicHorionalPullContainer && null != topicHorionalPullContainer!!.viewPager) {
            topicHorionalPullContainer!!.viewPager?.setCurrentItem(0, false)
        }
        onPageSelected(0)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Width left for cards is the screen less 30dp. With a 1080 px screen where 30dp and 10dp
        // give 90 and 30 px, this is 990, and item_width is 990 / 4 = 247 (integer division) + 30
        // = 277.
        val screenWidth = Utility.getScreenWidth(itemView.context) - Utility.dpToPx(itemView.context, 30f)
        if (null != topicHorionalPullContainer) {
            val item_width = screenWidth / 4 + Utility.dpToPx(itemView.context, 10f)
            val resources = itemView.resources
            val pullMore_defult_lastWidth = resources.getDimensionPixelOffset(R.dimen.dimen30)
            val lp = topicHorionalPullContainer!!.next_page?.layoutParams as ViewGroup.MarginLayoutParams
            val vpl = topicHorionalPullContainer!!.viewPager?.layoutParams as ViewGroup.MarginLayoutParams
            // Pages before the last give the pager an end margin of item_width so the next card
            // peeks in, and next_page gets that width less dimen20. A one-page adapter takes the
            // last-page margin, but next_page stays dimen5 plus dimen30 wide instead of 0.
            if (position == 0) {
                vpl?.marginStart = 0
                vpl?.marginEnd = item_width
                lp?.width = item_width - itemView.resources.getDimensionPixelOffset(R.dimen.dimen20)
                if (position == adapter.count - 1) {
                    lp?.width = (topicHorionalPullContainer!!.context.resources.getDimension(R.dimen.dimen5) + pullMore_defult_lastWidth).toInt()
                    vpl?.marginEnd = (topicHorionalPullContainer!!.context.resources.getDimension(R.dimen.dimen5) + pullMore_defult_lastWidth).toInt()
                    vpl?.marginStart = 0
                }
            } else if (position >= 1 && position < adapter.count - 1) {
                vpl?.marginStart = 0
                vpl?.marginEnd = item_width
                lp?.width = item_width - itemView.resources.getDimensionPixelOffset(R.dimen.dimen20)
            } else if (position == adapter.count - 1) {
                vpl?.marginEnd = (topicHorionalPullContainer!!.context.resources.getDimension(R.dimen.dimen5) + pullMore_defult_lastWidth).toInt()
                vpl?.marginStart = 0
                lp?.width = 0
            }
            // Reassigning the params makes the new margins and width apply on the next layout
            // pass.
            topicHorionalPullContainer!!.next_page?.layoutParams = lp
            topicHorionalPullContainer!!.viewPager?.layoutParams = vpl
        }
    }

    override fun setCMSStyleItemData(articleItem: ArticleItem?) {
        inflate()
        this.articleItem = articleItem
        topicHorionalPullContainer?.moreText?.visibility = View.INVISIBLE
        // A non-empty list replaces the adapter data, and moreText is shown only for exactly one
        // item. offscreenPageLimit equals the item count, so every card stays instantiated.
        if (null != articleItem?.special && articleItem.special.size > 0) {
            adapter?.data?.clear()
            adapter?.data?.addAll(articleItem.special)
            if(articleItem.special.size == 1){
                topicHorionalPullContainer?.moreText?.visibility = View.VISIBLE
            }
            topicHorionalPullContainer?.viewPager?.adapter = adapter
            topicHorionalPullContainer?.viewPager?.offscreenPageLimit = articleItem.special!!.size
            if(articleItem.special.size > 0){
                topicHorionalPullContainer?.postDelayed(this, 200)
            }
            rootView?.visibility = View.VISIBLE
        } else {
            adapter?.data?.clear()
            topicHorionalPullContainer?.viewPager?.adapter = adapter
            rootView?.visibility = View.GONE
        }
    }

    override fun getView() {
        initSpiderView()
        // A missing second child throws NullPointerException, and any other view type fails the
        // cast.
        val topicHorionalPullContainer = (itemView as ViewGroup).getChildAt(1)
                ?: throw NullPointerException("null cannot be cast to non-null type com.fenralia.app.newsmodule.adaptor.topic.TopicHorionalPullContainer")
        this.topicHorionalPullContainer = topicHorionalPullContainer as TopicHorionalPullContainer
        this.topicHorionalPullContainer?.pullMoreListener = object : TopicHorionalPullContainer.PullMoreListener {
            override fun pullMore(container: TopicHorionalPullContainer?) {
                ClickUtils.delayClickable(container)
                if (articleItem != null) {
                    NewsItemClickUtils.OpenItemNewsHandle(container!!.context, articleItem!!.type, articleItem, CatalogItem())
                }
            }
        }
        // Right-side clicks open the adapter item at the reported position, so that position must
        // index adapter.data.
        this.topicHorionalPullContainer?.onRightClickListener = object : TopicHorionalPullContainer.OnRightClickListener { override fun onClick(v: View?, position: Int) {
            ClickUtils.delayClickable(v)
            if (null != adapter && null != adapter.data) {
                val articleItems = adapter.data
                NewsItemClickUtils.OpenItemNewsHandle(v?.context, articleItems[position].type, articleItems[position], CatalogItem())
            }
        } }
        topicHorionalPullContainer?.viewPager?.run {
            // With reverse drawing order, pages to the right shift 2 px left and pages to the left
            // shift 2 px right; the page at exactly 0 is not touched.
            setPageTransformer(true) { page: View, position: Float ->
                if (position > 0) {
                    page.translationX = -2f
                } else if (position < 0) {
                    page.translationX = 2f
                }
            }
            addOnPageChangeListener(this@TopicHorionalPullMoreHolder)
        }
        topicHorionalPullContainer?.moreText?.setOnClickListener {
            if (articleItem != null) {
                NewsItemClickUtils.OpenItemNewsHandle(it.context, articleItem!!.type, articleItem, CatalogItem())
            }
        }
    }

    override fun inflate() {
        super.inflate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
    class TopicItemAdapter : PagerAdapter() {
        var data: MutableList<ArticleItem> = ArrayList()

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val inflater = LayoutInflater.from(container.context)
            // Each card inflates its own view, loads data[position].logo into the image with the
            // dimen2 pixel size, and is added at child index 0. The returned view is the page key
            // that isViewFromObject matches.
            val view = inflater.inflate(R.layout.pull_more_topic_itemadapter, null)
            val imageView = view.findViewById<ImageView?>(R.id.image)
            val textView = view.findViewById<TextView?>(R.id.title)
            if (null != imageView) {
                load(imageView, data[position].logo, imageView.context.resources.getDimensionPixelSize(R.dimen.dimen2))
            }
            if (null != textView) {
                textView.text = data[position].title
            }
            container.addView(view, 0)
            // The lambda captures position, so a tap opens whatever item sits at that index in
            // data at tap time.
            view?.setOnClickListener {
                ClickUtils.delayClickable(it)
                NewsItemClickUtils.OpenItemNewsHandle(container.context, data[position].type, data[position], CatalogItem())
            }
            return view
        }

        /**
         * Removes the page view from its parent; objects that are not attached views are ignored.
         */
        override fun destroyItem(container: View, position: Int, `object`: Any) {
            if (`object` is View && `object`.parent != null) {
                val parent = `object`.parent
                (parent as ViewGroup).removeView(`object`)
            }
        }

        override fun getCount(): Int {
            return data.size
        }

    }
}
