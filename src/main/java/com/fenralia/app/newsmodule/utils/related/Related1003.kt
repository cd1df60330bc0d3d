/*
 * Shows a horizontal strip of related articles inside a container supplied by BaseRelated, with
 * each cell a third of the screen width after margins. initChildView inflates the layout, gives
 * the RecyclerView a horizontal LinearLayoutManager and creates the adapter. bindData later copies
 * the article list into that adapter's list and refreshes it. Each cell loads the logo, the title
 * with a pay label and an optional time label, and opens the article through NewsItemClickUtils
 * when tapped.
 */
package com.fenralia.app.newsmodule.utils.related

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class Related1003 : BaseRelated {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Null until initChildView runs, so bindData's safe calls do nothing before then.
     */
    private var adapter: RelatedAdapter? = null

    override fun initChildView(contentContainer: FrameLayout) {
        val childView = LayoutInflater.from(context).inflate(R.layout.layout_related_1003, null)
        // The child must be added before the findViewById calls below, because they search this
        // view's hierarchy for the RecyclerView.
        contentContainer.addView(childView)

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =linearLayoutManager
        adapter = RelatedAdapter(context)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

    }

    override fun bindData(data: ArticleListData) {
        val articleList = data.articleList
        // An empty list leaves the items shown before in place instead of clearing them.
        if (articleList.isNotEmpty()) {
            val dataList = data.articleList
            adapter?.dataList?.clear()
            adapter?.dataList?.addAll(dataList)
            adapter?.notifyDataSetChanged()
        }
    }

    class VideoViewHolder(var mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        var bills: CornerBlurView = mItemView.findViewById(R.id.bills)
        var title: TextView = mItemView.findViewById(R.id.tx_title)
        var time: TextView = mItemView.findViewById(R.id.tx_times)

    }

    class RelatedAdapter(val context: Context) : RecyclerView.Adapter<VideoViewHolder>() {
        val dataList: MutableList<ArticleItem> = arrayListOf()
        /**
         * Pixel width of one cell, computed on the first bind and reused for every later bind of
         * this adapter.
         */
        private var singleWidth = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.related_colum_item_1003, parent, false)
            return VideoViewHolder(view)
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            if (singleWidth == 0) {
                // Screen width less twice dimen9, split three ways; for example, a 1080 px screen
                // with dimen9 at 30 px gives (1080 - 60) / 3 = 340 px.
                singleWidth = (Utility.getScreenSize(context)[0] - context.resources.getDimensionPixelSize(R.dimen.dimen9) * 2) / 3
            }
            val layoutParams = holder.itemView.layoutParams
            layoutParams.width = singleWidth
            holder.itemView.layoutParams = layoutParams
            val item = dataList[position]
            holder.bills.load(item.logo,true)
            // The time label shows only for types 5 and 11, though its text is set for every item.
            if(item.type==5||item.type==11){
                holder.time.visibility=View.VISIBLE
            }else{
                holder.time.visibility=View.GONE
            }
            holder.time.text=item.prop4
            holder.title.payTips(context.resources.getText(R.string.pay_a_pei), item, context.resources.getDimensionPixelSize(R.dimen.pay_label_size).toFloat(), context.resources.getDimensionPixelSize(R.dimen.pay_label_bgradius))
            holder.mItemView.setOnClickListener { NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem()) }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }
}
