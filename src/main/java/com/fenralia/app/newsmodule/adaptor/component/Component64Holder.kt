/*
 * Shows the component's articles in a horizontal AutoRecyclerView, optionally auto-played and
 * looped as configured through BannerHelp, and opens the audio live column page on a tap. Each
 * setData copies the element list, builds a fresh Component64Adapter and binds it. It then hands
 * the component's origin data to BannerHelp, which decides whether the list plays and loops. A tap
 * reports the click with the position reduced modulo the element count, matching the adapter's
 * looped positions.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaroTo.TXReportManager
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.AudioLiveColumnHomeActivity
import com.fenralia.app.newsmodule.adaptor.topic.HorizonalRecyclerViewDividerX
import com.fenralia.app.newsmodule.widget.AutoRecyclerView
import com.utils.ClickUtils
import com.utils.BannerHelp

/**
 * 横向列表组件，可按配置循环轮播，点击进入音频直播栏目
 */
class Component64Holder(itemView: View) : ComponentHolder(itemView),
        View.OnClickListener {
    var mAdapter: Component64Adapter? = null
    var holder: BaseComponentHolder = BaseComponentHolder(itemView, R.layout.component_type64)
    val recyclerView: AutoRecyclerView = itemView.findViewById(R.id.recyclerView);
    var bannerHelp = BannerHelp()

    var titleLine: ImageView = itemView.findViewById(R.id.line_title)
    var elements = mutableListOf<ArticleItem>()
    val itemDecoration = HorizonalRecyclerViewDividerX(
            itemView.resources.getDimensionPixelSize(R.dimen.dimen20),
            itemView.resources.getDimensionPixelSize(R.dimen.dimen10)
    )

    /**
     * An empty CatalogItem created in init and passed unchanged to every column page launch.
     */
    private var programCatalogItem: CatalogItem
    override fun onClick(v: View?) {}
    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        // The header's more entry is hidden on every bind.
        holder.neverShowMore();
        try {
            elements.clear()
            elements.addAll(holder.getElementList())
            if (elements.size > 0) {
                // Removing the divider before adding it keeps repeated setData calls from stacking
                // the same decoration.
                recyclerView.removeItemDecoration(itemDecoration)
                mAdapter = Component64Adapter(R.layout.item_component_type64_content)
                recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.addItemDecoration(itemDecoration)

                mAdapter?.setOnItemClickListener { adapter, view, i ->
                    ClickUtils.delayClickable(view)
                    // In loop mode getItem maps i back into the data, so large positions still
                    // return a real item.
                    val item = mAdapter?.getItem(i)
                    item?.run {
                        AudioLiveColumnHomeActivity.startActivity(itemView.context, item, programCatalogItem)
                        // i % elements.size turns a looped position into the data index for the
                        // report; elements is non-empty on this path.
                        TXReportManager.getInstance().bannerView_app_jhapp_carousels(recyclerView, false, componentItem, i % elements.size, item, this@Component64Holder.catalogItem)
                    }
                }
                // Child clicks only throttle the tapped view.
                mAdapter?.setOnItemChildClickListener { adapter, view, i -> ClickUtils.delayClickable(view) }

                recyclerView.isNestedScrollingEnabled = false

                mAdapter?.bindToRecyclerView(recyclerView)
                mAdapter?.setNewData(elements)
                // BannerHelp gets the origin data before its play and loop settings are read
                // below; an isLoop value of 1 turns on the adapter's endless mode.
                bannerHelp?.setData(componentItem?.orginDataObject)
                bannerHelp.setRecyclerViewPlayAble(elements.size, recyclerView)
                bannerHelp.addSendTXScrollListener(componentItem, catalogItem, recyclerView, elements as MutableList<ArticleItem>?)
                mAdapter?.isLoop = (bannerHelp.isLoop == 1)
                recyclerView.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * programCatalogItem has no initializer, so Kotlin requires it to be assigned here;
     * setEmbed(true) is applied once per holder.
     */
    init {
        recyclerView.setEmbed(true)
        programCatalogItem = CatalogItem()
    }
}
