/*
 * Shows a component's "element" entries as magazine cards in a RecyclerView. setData parses each
 * JSON object in the element array into an ArticleItem, hands the list and the component to
 * MagazineAdapter, and refreshes it. The adapter inflates item_component102 for each row and binds
 * the logo, short title and title. Tapping a card opens the article and reports a magazine
 * interaction.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.lihang.ShadowLayout
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.RxUtils

class Component102Holder(itemView: View) : ComponentHolder(itemView) {
    var magazineData: ArrayList<ArticleItem> = arrayListOf()

    var rvMagazine: RecyclerView = itemView.findViewById(R.id.rvMagazine)
    var magazineAdapter: MagazineAdapter = MagazineAdapter(itemView.context)
    var holder: BaseComponentHolder = BaseComponentHolder(itemView, null)

    init {
        rvMagazine.layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(itemView.context, false)
        rvMagazine.adapter = magazineAdapter
    }

    override fun setData(componentItem: ComponentItem?) {
        // After a bind, magazineAdapter.datas points at this same list. Clearing it here therefore
        // empties the adapter's data until the refill and the notifyDataSetChanged call below.
        magazineData.clear()
        this.componentItem = componentItem
        magazineAdapter.componentItem = componentItem
        holder.setComponent(componentItem)

        val array = componentItem?.orginDataObject?.optJSONArray("element")
        // A missing element array is skipped, as are entries that are not objects, so the result
        // is a shorter or empty list rather than a failure.
        if (array != null) {
            for (i in 0 until array.length()) {
                val json = array.optJSONObject(i)
                if (json != null) {
                    val item = ArticleItem.parse(json)
                    magazineData.add(item)
                }
            }
        }
        magazineAdapter.datas = magazineData
        magazineAdapter.notifyDataSetChanged()
    }

    class MagazineAdapter(var context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // 条目类型：正常条目和更多条目
        var NORMAL = 0
        var MORE = 1
        var datas: List<ArticleItem> = arrayListOf()
        var componentItem: ComponentItem? = null
        var hasMore = true

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(context)
                .inflate(R.layout.item_component102, parent, false)
            return Holder(v)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == NORMAL) {
                val item = datas[position]
                val myHolder = holder as Holder
                // shortTitle fills the title view and title fills the summary view.
                myHolder.ivLogo.loadX(item.logo, 1, 1, true, null)
                myHolder.tvTitle.text = item.shortTitle
                myHolder.tvSummary.text = item.title
                val clickListener = object : RxUtils.OnClickInterf {
                    override fun onViewClick(view: View?) {
                        // The article opens with a new, empty CatalogItem rather than the
                        // component's catalog.
                        NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem())
                        TXReportManager.getInstance().
                        app_jhapp_magazine_interact(item,"点击查看")
                    }

                }

                // The row and its shadow layout get the same listener, so a tap on either one
                // opens the article and sends one report.
                RxUtils.rxClick(myHolder.itemView, clickListener)
                RxUtils.rxClick(myHolder.shadow, clickListener)
            } else {
                // The more entry opens the whole component, and only when isFastClick returns
                // true. A null componentItem or a thrown error ends the click with nothing opened.
                val myHolder = holder as MoreHolder
                myHolder.itemView.setOnClickListener { v: View? ->
                    if (isFastClick()) {
                        kotlin.runCatching {
                            if (componentItem == null) return@runCatching
                            ComponentClickUtils.OpenItemComponent(
                                context,
                                componentItem,
                                null
                            )
                        }.onFailure { e -> e.printStackTrace() }

                    }
                }
            }
        }


        override fun getItemCount(): Int {
            // One row for each parsed element, with no extra row added.
            return datas.size
        }

        override fun getItemViewType(position: Int): Int {
            return NORMAL
        }
    }

    /**
     * View references for one magazine card, looked up once when the row view is inflated.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var tvSummary = itemView.findViewById<TextView>(R.id.tvSummary)
        var ivLogo = itemView.findViewById<ImageView>(R.id.ivLogo)
        var shadow = itemView.findViewById<ShadowLayout>(R.id.shadow)
    }

    class MoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
