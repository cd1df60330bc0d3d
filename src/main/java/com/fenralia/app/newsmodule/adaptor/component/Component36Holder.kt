/*
 * Shows a component's pinned articles in a vertical RecyclerView and refreshes them when a
 * NotifyEvent is posted. setData registers the holder on the default EventBus. It then parses the
 * component's element JSON into articleItemList, reads display flags from other_field and builds a
 * new TopArticleAdapter over that list. onNotifyEvent pushes the same stored list back into the
 * adapter, and destroy unregisters the holder. The exposure methods read what setData left in
 * recyclerView, the adapter and componentItem.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.TopArticleAdapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NotifyEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 置顶文章组件
 */
class Component36Holder(itemView: View) : ComponentHolder(itemView) ,
    IExposure,IEvent {
    /**
     * Wraps the whole list; setData hides it when the adapter ends up with no rows or when binding
     * throws.
     */
    var layout_content: View = itemView.findViewById<View>(R.id.layout_content)
    var recyclerView: RecyclerView =
        itemView.findViewById(R.id.recyclerview)
    /**
     * Last list parsed by setData; onNotifyEvent re-sends this exact list and does not fetch new
     * data.
     */
    var articleItemList: List<ArticleItem>? = null
    /**
     * Null until the first setData, then replaced on every call, so flags and the click listener
     * from an earlier binding do not carry over.
     */
    var topArticleAdapter: TopArticleAdapter? = null
    init {
        rootView.background =
            ContextCompat.getDrawable(itemView.context, R.drawable.bg_component_type36)
    }
    /**
     * Runs on the main thread because it touches the adapter; it does nothing before setData has
     * built an adapter, and any exception is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        try {
            if (topArticleAdapter != null) {
                topArticleAdapter!!.setNewData(articleItemList)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Guarded by isRegistered, so calling it twice, or before setData, does not throw.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setData(item: ComponentItem?) {
        try {
            // A holder can be bound many times, and EventBus throws if the same subscriber
            // registers twice, so registration is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            val obj = item?.orginDataObject
            if (obj != null) {
                obj.optJSONObject("navigate")
            }
            val json = item?.element
            // An empty or null element gives an empty list, which later hides layout_content;
            // malformed JSON throws into the catch, which also hides it.
            articleItemList = if (TextUtils.isEmpty(json)) {
                ArrayList()
            } else {
                JSON.parseArray(json, ArticleItem::class.java)
            }
            var lab: String? = null
            lab = item?.orginDataObject?.optJSONObject("other_field")?.optString("lable")
            // Each flag falls back when other_field or its key is missing: 0 for the show toggles,
            // 1 for show_source_type. For example, other_field {"is_show_comment":1} gives comment
            // 1, source type 1 and 0 for the rest.
            val is_show_source = item?.orginDataObject?.optJSONObject("other_field")?.optInt("is_show_source",0) ?: 0
            val show_source_type = item?.orginDataObject?.optJSONObject("other_field")?.optInt("show_source_type",1) ?: 1
            val is_show_comment = item?.orginDataObject?.optJSONObject("other_field")?.optInt("is_show_comment",0) ?: 0
            val is_show_hit_count = item?.orginDataObject?.optJSONObject("other_field")?.optInt("is_show_hit_count",0) ?: 0
            val is_show_publish_date = item?.orginDataObject?.optJSONObject("other_field")?.optInt("is_show_publish_date",0) ?: 0
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            topArticleAdapter = TopArticleAdapter(R.layout.item_top_article)
            topArticleAdapter!!.bindToRecyclerView(recyclerView)
            topArticleAdapter!!.label = lab
            topArticleAdapter!!.set_show_source(is_show_source)
            topArticleAdapter!!.show_source_type = show_source_type
            topArticleAdapter!!.set_show_comment(is_show_comment)
            topArticleAdapter!!.set_show_hit_count(is_show_hit_count)
            topArticleAdapter!!.set_show_publish_date(is_show_publish_date)
            topArticleAdapter!!.setNewData(articleItemList)
            // Clicks act only when isFastClick() returns true. The tapped title turns grey, the
            // item records its position, the tap is reported, and the article opens by its type
            // with an empty CatalogItem.
            topArticleAdapter!!.setOnItemClickListener { adapter, view, position ->
                if (isFastClick()) {
                    //点击变浅灰色
                    (view.findViewById<View>(R.id.text_title) as TextView).setTextColor(
                        Color.parseColor("#666666")
                    )
                    val articleItem = adapter.getItem(position) as ArticleItem?
                    articleItem?.positionInList = position
                    // item here is the component captured when setData created this listener, not
                    // one from a later binding.
                    TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看详情", articleItem, position, item?.title)
                    // The extra subtab report is sent only when the first tab's name equals "首页".
                    if("首页" == TXReportManager.getInstance().firstTabInfo.tabName){
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact(
                            "点击查看详情",
                            catalogItem.name,
                            catalogItem.name,
                            "",
                            "",
                            "",
                            "",
                            "",
                            articleItem
                        )
                    }
                    NewsItemClickUtils.OpenItemNewsHandle(
                        itemView.context,
                        articleItem!!.type, articleItem, CatalogItem()
                    )
                }
            }

            // 数据源为空的时候不显示
            layout_content.visibility = if ((topArticleAdapter?.data?.size?:0)>0) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure during binding hides the whole component instead of showing a partly
            // built list.
            layout_content.visibility = View.GONE
        }
    }

    /**
     * 组件内曝光组件id和文章id
     */
    override fun getExposureArticles(): MutableList<ArticleItem>? {
        // Delegates to TXReportManager with the RecyclerView and the adapter's rows; the rows are
        // null before setData has run.
        return TXReportManager.getExposureArticles(recyclerView, topArticleAdapter?.data)
    }

    /**
     * 整体曝光组件
     */
    override fun getExposureComponentItem(): ComponentItem? {
        // componentItem comes from ComponentHolder; this class never assigns it.
        return componentItem
    }


}
