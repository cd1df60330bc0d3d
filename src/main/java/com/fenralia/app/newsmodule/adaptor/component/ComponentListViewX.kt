/*
 * Shows a list of articles as rows built by a news adapter, using two stacked vertical containers
 * so that a new list appears without first blanking the old one. Each setData call fills the
 * container not currently in use and posts this view as a Runnable. 300 ms later, run() brings
 * that container to the front, empties and hides the other one, and flips tag, which records which
 * container is current. Tapping a row greys its title, sends tracking events and opens either a
 * circle post detail screen or the article's news page.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.quaroTo.TXReportManager
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CMSFieldStyle
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.quanzi.DongTaiDetailActivity
import com.fenralia.app.quanzi.model.DongTaiBean

/**
 * 两个 CustomLinearLayout 交替使用：
 *      新数据填充到另一个容器中并显示，
 *      延迟后将其置于最前，清空并隐藏旧容器。
 */
open class ComponentListViewX @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), Runnable {
    private var catalogItem: CatalogItem? = null

    /**
     * Changing this flag replaces the adapter, so set it before setData; the new adapter receives
     * the play listener on the next setData call.
     */
    var isDetailComponentList:Boolean = false
        set(value) {
            field = value
            adapter = adapter()
        }

    private val container1 = CustomLinearLayout(context)
    private val container2 = CustomLinearLayout(context)
    /**
     * This is built during construction, when isDetailComponentList still holds false. Setting
     * that flag later rebuilds the adapter.
     */
    private var adapter: BaseNewsListStyleItemAdaptor = adapter()

    var playClickListener: PlayClickListener? = null

    /**
     * In detail mode the adapter is marked as an essence, detail-recommend and recommend list;
     * otherwise it keeps its defaults.
     */
    open fun adapter(): BaseNewsListStyleItemAdaptor {
        return NewsListItemStyleAdaptor(context).also {
            if(isDetailComponentList){
                it.isEssenceList = true
                it.isNewsDetailRecommend = true
                it.isRecommendList= true
            }
        }
    }

    init {
        container1.orientation = android.widget.LinearLayout.VERTICAL
        container2.orientation = android.widget.LinearLayout.VERTICAL
        container1.dividerDrawable = null
        container2.dividerDrawable = null

        container1.visibility = GONE
        container2.visibility = GONE
        addView(container1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(container2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    var isCircle=false
    /**
     * When isCircle is set, row i opens dongtaiList[i], so this list must line up index for index
     * with the articles passed to setData.
     */
    var dongtaiList: List<DongTaiBean> = ArrayList<DongTaiBean>()

    private var cmsFieldStyle: CMSFieldStyle? = null
    private fun setDataInner(
        list: List<ArticleItem>,
        container: CustomLinearLayout,
        hideContainer: ViewGroup
    ) {
        container.removeAllViews()
        container.visibility = VISIBLE

        list.forEachIndexed { i, item ->
            item.isComponent = true
            if (item.mShowSwitch == null) {
                item.mShowSwitch = ShowSwitch()
                item.getmShowSwitch().allowShowSource = true
                item.getmShowSwitch().allowShowHitCount = true//hitCount
                item.getmShowSwitch().allowShowComment = true
            }

            if(isDetailComponentList){
                // A single CMSFieldStyle is created lazily, and that same instance is set on every
                // item shown in detail mode.
                if(cmsFieldStyle==null){
                    cmsFieldStyle=CMSFieldStyle()
                }
                item.setCmsCustomStyle(cmsFieldStyle)
            }
            item.positionInList=i

            val view = adapter.getView(i, null, null) as View
            // This is the row view's own tag, holding its item; the private Boolean tag in this
            // class is a separate field.
            view.tag=item

                view.setOnClickListener {
                    val title = view.findViewById<TextView>(R.id.newsTitle)
                    title?.setTextColor(Color.parseColor("#666666"))
                    TXReportManager.getInstance()
                        .app_jhapp_explore_service_interact("点击查看详情", item, i,catalogItem?.name)

                    // The extra home subtab event is sent only when the first tab's name equals
                    // the given string.
                    if(TXReportManager.getInstance().firstTabInfo.tabName=="首页"){
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",catalogItem?.name,catalogItem?.name,"","","","","",item)
                    }
                    if (isCircle){
                        val intent=Intent()
                        intent.setClass(context,DongTaiDetailActivity::class.java)
                        intent.putExtra("tieZiBean",dongtaiList.get(i))
                        context.startActivity(intent)

                    }else{
                        NewsItemClickUtils.OpenItemNewsHandle(
                            context, item.type, item, catalogItem
                        )
                    }

                    TXReportManager.getInstance().app_jhapp_content_detail_rec_interact("查看详情",item)

                }

                container.addViewInLayoutX(
                    view, -1, LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
        }
        // A single layout request is made after all rows are in place, and then the swap is
        // scheduled for 300 ms later.
        container.requestLayout()
        postDelayed(this, 300)
    }

    fun setData(list: List<ArticleItem>, catalogItem: CatalogItem?) {
        this.catalogItem = catalogItem

        // The play listener is reapplied on every call, which also covers an adapter rebuilt by
        // isDetailComponentList.
        adapter?.setPlayClickListener(playClickListener)

        adapter.listContentData.clear()
        adapter.listContentData = list
        adapter.catalogItem=catalogItem
        adapter.notifyDataSetChanged()

        // Cancelling a pending swap leaves tag unchanged, so two calls within 300 ms fill the same
        // container. With tag false, both calls fill container2, and only the last posted run()
        // brings it forward and flips tag to true.
        removeCallbacks(this)
        if (tag) {
            setDataInner(list, container1, container2)
        } else {
            setDataInner(list, container2, container1)
        }
    }

    /**
     * Returns the container shown by the last completed run(): container2 when tag is true,
     * container1 otherwise, including before the first run().
     */
    open fun getContainer(): CustomLinearLayout {
        return if (tag) {
            container2
        } else {
            container1
        }
    }

    private var tag = false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only a NewsListItemStyleAdaptor is destroyed here; adapters of other types are left as
        // they are.
        adapter?.let {
            if (it is NewsListItemStyleAdaptor) {
                it.destroy()
            }
        }
    }

    override fun run() {
        if (tag) {
            container1.bringToFront()
            container2.removeAllViews()
            container2.visibility = GONE
        } else {
            container2.bringToFront()
            container1.removeAllViews()
            container1.visibility = GONE
        }

        tag = !tag
    }
}
