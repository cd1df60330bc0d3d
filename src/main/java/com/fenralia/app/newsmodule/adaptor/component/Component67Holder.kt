/*
 * Shows a horizontal banner of articles built from the component's element array. setData binds a
 * Component66Adapter to the AutoRecyclerView and fills it with parsed items, taking each logo from
 * its element. It then passes the component data to BannerHelp, whose isLoop value decides whether
 * the adapter wraps positions. An item click opens the article and sends a report using the real
 * index; a header click opens CurationListActivity.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.CurationListActivity
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.widget.AutoRecyclerView
import com.utils.BannerHelp

class Component67Holder(itemView: View) : ComponentHolder(itemView) {
    var rvList = itemView.findViewById<AutoRecyclerView>(R.id.jhList)
    var bannerHelp = BannerHelp()

    var holder: XAbsComponentHolder = object: XAbsComponentHolder(itemView) {
        override fun isDetail(): Boolean {
            return false
        }

        override fun onClick(v: View?) {
            val intent = Intent(itemView.context, CurationListActivity::class.java)
            intent.putExtra("title", titleNameText?.text)
            otherField?.let {
                intent.putExtra("head_img", it.optString("head_img",""))
                // list_type is always "2" here rather than being read from other_field, and it is
                // added only when other_field exists.
                intent.putExtra("list_type", "2")
            }
            itemView.context.startActivity(intent)
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)

        rvList.layoutManager = LinearLayoutManager(rvList.context).apply { orientation = RecyclerView.HORIZONTAL }
        val adapter = Component66Adapter(R.layout.item_list_banner)
        adapter.bindToRecyclerView(rvList)

        val items = ArrayList<ArticleItem>()
        componentItem?.orginDataObject?.optJSONArray("element")?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                // Null entries are skipped, so items can be shorter than the array.
                jsonArray.optJSONObject(i)?.let { j ->
                    ArticleItem.parse(j).apply {
                        logo = j.optString("logo")
                        items.add(this)
                    }
                }
            }
        }
        adapter.setNewData(items)
        bannerHelp.setData(componentItem?.orginDataObject)

        bannerHelp.setRecyclerViewPlayAble(items.size, rvList)
        bannerHelp.addSendTXScrollListener(componentItem, catalogItem, rvList, items)
        // isLoop is read only after bannerHelp.setData has received this component's data. A value
        // of 1 makes a non-empty adapter report Int.MAX_VALUE rows.
        adapter.isLoop = (bannerHelp.isLoop == 1)

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(rvList.context, item.type, item as Parcelable?, null)
            // When looping, position can go past items.size, so it is folded. Example: with 3
            // items, position 7 reports index 1.
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(rvList, false, componentItem, position % items.size, item, catalogItem)
        }
    }
}
