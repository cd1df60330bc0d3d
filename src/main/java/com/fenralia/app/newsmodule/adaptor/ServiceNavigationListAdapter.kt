/*
 * Renders service categories as sections, each with a title and a nested four-column grid of its
 * entries built by ServiceNavigationItemListAdapter. A search icon appears only on the first
 * section while searchFlag is true, and tapping it posts a ServiceNavigationBtn event on the
 * default EventBus for whichever subscriber listens. Taps on a grid entry are dispatched by the
 * entry's type: 1 and 3 open an article through NewsItemClickUtils, 2 starts
 * ServiceDetailActivity, and any other type is ignored.
 */
package com.fenralia.app.newsmodule.adaptor

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.ServiceNavigationBtn
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.ServiceDetailActivity
import com.fenralia.app.newsmodule.model.ServiceManagerListMode
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

import org.greenrobot.eventbus.EventBus

class ServiceNavigationListAdapter(layoutResId: Int) :
        BaseQuickAdapter<ServiceManagerListMode.DataBean, BaseViewHolder>(layoutResId) {

    /**
     * Read on every bind, so a change reaches rows already on screen only after they are rebound.
     */
    var searchFlag = true

    override fun convert(helper: BaseViewHolder, item: ServiceManagerListMode.DataBean?) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerview)
        val titleTV = helper.getView<TextView>(R.id.title)
        val searchIV = helper.getView<ImageView>(R.id.search)

        // A new inner adapter and GridLayoutManager are created on every bind, including when a
        // recycled row is reused, so no grid state carries over from the section the row showed
        // before.
        val itemListAdapter =
                ServiceNavigationItemListAdapter(R.layout.adapter_service_navigation_item_layout)
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        itemListAdapter.bindToRecyclerView(recyclerView)
        // The section must be non-null here; its list feeds the inner grid directly.
        itemListAdapter.setNewData(item!!.list)
        titleTV.text = item.name

        // With three sections and searchFlag true, only the section at position 0 shows the icon
        // and the other two hide it.
        if (searchFlag && helper.adapterPosition == 0) {
            searchIV.visibility = View.VISIBLE
        } else {
            searchIV.visibility = View.GONE
        }

        searchIV.setOnClickListener {
            EventBus.getDefault().post(ServiceNavigationBtn())
        }

        itemListAdapter.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
                    val listItem = adapter.data[position] as ServiceManagerListMode.DataBean.ListBean
                    // Type 1 opens as a link-style article of type 4 carrying the entry's name and
                    // link; type 3 opens as a regular article of type 1 titled with articleTitle,
                    // whose catalogId is articleId converted with toInt().
                    when (listItem.type) {
                        1, 3 -> {
                            if (listItem.type == 1) {
                                val articleItem = ArticleItem()
                                articleItem.title = listItem.name
                                articleItem.type = 4
                                articleItem.id = listItem.articleId
                                articleItem.url = listItem.link
                                NewsItemClickUtils.OpenItemNewsHandle(
                                        mContext, 4,
                                        articleItem, CatalogItem(), 0, null, null
                                )
                            } else {
                                val articleItem = ArticleItem()
                                articleItem.title = listItem.articleTitle
                                articleItem.type = 1
                                articleItem.id = listItem.articleId
                                articleItem.catalogId = listItem.articleId.toInt()
                                NewsItemClickUtils.OpenItemNewsHandle(
                                        mContext, 1,
                                        articleItem, CatalogItem()
                                )
                            }
                        }
                        // The detail screen receives the entry's id under the extra key "id".
                        2 -> {
                            val intent =
                                    Intent(mContext, ServiceDetailActivity::class.java)
                            intent.putExtra("id", listItem.id)
                            mContext.startActivity(intent)
                        }
                        else -> {

                        }
                    }
                }
    }

}
