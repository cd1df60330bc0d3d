/*
 * Shows a component's "element" JSON array as a horizontal strip of article cards and hides the
 * container when that array is empty. setData registers the holder with the default EventBus,
 * parses each element into mChannels and builds a new adapter around it. update runs on the main
 * thread for each posted ComponentItem, refills the same mChannels and hands it to that adapter.
 * destroy unregisters, so updates arrive only between a setData call and destroy.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Component880Holder(itemView: View) : ComponentHolder(itemView), IEvent {
    /**
     * Shared by setData and update: both clear and refill this one list in place, and the adapter
     * is given the same instance.
     */
    var mChannels: ArrayList<ArticleItem> = ArrayList<ArticleItem>()
    var recommentAdapter: RecommentAdapter? = null

    val mRecyclerView: RecyclerView = itemView.findViewById(R.id.recycle)
    val layout: LinearLayout = itemView.findViewById(R.id.ll_relative)

    override fun setData(componentItem: ComponentItem?) {
        // The guard is needed because setData runs again on every rebind, and EventBus throws when
        // an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val jsonComponentItem = componentItem?.orginDataObject
        val array = jsonComponentItem?.optJSONArray("element")

        // Only a present but empty array hides the strip. A missing array makes array null, null
        // == 0 is false, and the else branch runs with no loop passes, leaving a visible, empty
        // strip.
        if (array?.length() == 0) {
            layout.visibility = View.GONE
        } else {
            layout.visibility = View.VISIBLE
            mChannels.clear()
            var i = 0
            while (array != null && i < array.length()) {
                val adObject = array.optJSONObject(i)
                // Entries that are not JSON objects are skipped, so the card count can be lower
                // than length().
                if (adObject != null) {
                    val item = ArticleItem.parse(adObject)
                    mChannels!!.add(item)
                }
                i++
            }

            // 设置RecyclerView
            val layoutManager = LinearLayoutManager(itemView.context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            mRecyclerView?.layoutManager = layoutManager
            // A new layout manager and adapter are built on every setData call, replacing whatever
            // this recycled holder showed before.
            recommentAdapter = RecommentAdapter(
                R.layout.itemliststyle_dianshiliu, this
                    .mChannels
            )
            mRecyclerView?.adapter = recommentAdapter
            recommentAdapter?.setNewData(mChannels)

            // The position indexes the adapter's own list. The item's type selects how
            // NewsItemClickUtils opens it, and an empty CatalogItem is passed alongside.
            recommentAdapter?.setOnItemClickListener { adapter, view, position ->
                val item: ArticleItem = adapter.data[position] as ArticleItem
                NewsItemClickUtils.OpenItemNewsHandle(view.context, item.type, item, CatalogItem())
            }
        }
    }

    /**
     * EventBus delivers every posted ComponentItem to every registered instance of this holder, so
     * each instance replaces its cards with that item's elements.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(componentItem: ComponentItem) {
        // Unlike setData, this clears the list before the empty-array check.
        mChannels.clear()

        val jsonComponentItem = componentItem.orginDataObject
        val array = jsonComponentItem.optJSONArray("element")

        if (array?.length() == 0) {
            layout.visibility = View.GONE
        } else {
            layout.visibility = View.VISIBLE

            var i = 0
            while (array != null && i < array.length()) {
                val adObject = array.optJSONObject(i)
                if (adObject != null) {
                    val item = ArticleItem.parse(adObject)
                    mChannels!!.add(item)
                }
                i++
            }
            // recommentAdapter is null only if setData never built it, and the ?. then skips the
            // refresh.
            recommentAdapter?.setNewData(mChannels)
        }

    }

    class RecommentAdapter(layoutResId: Int, data: ArrayList<ArticleItem>) :
        BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            var explain: TextView = helper.getView(R.id.tv_name)
            if (TextUtils.isEmpty(item?.summary)) {
                explain.visibility = View.INVISIBLE
            } else {
                explain.visibility = View.VISIBLE
            }
            helper.setText(R.id.tv_name, item?.summary)
            helper.setText(R.id.tv_tvname, item?.title)

            var guideImg: CornerBlurView = helper.getView(R.id.guideImg)

            val maxWidth: Int = dp2px(guideImg.context, 152)!!
            val maxHeight: Int = dp2px(guideImg.context, 102)!!

            val radius = guideImg.resources.getDimension(R.dimen.dimen4)
            // Here data is the adapter's current list, filled through setNewData. A single card
            // passes true to load. Otherwise the first card passes the radius in the first and
            // third corner arguments, the last card in the second and fourth, and middle cards
            // pass false.
            if (data.size == 1) {
                guideImg.load(item?.logo, true)
            } else {
                if (helper.adapterPosition == 0) {
                    guideImg.load(item?.logo, radius, 0F, radius, 0F)
                } else if (helper.adapterPosition == data.size - 1) {
                    guideImg.load(item?.logo, 0F, radius, 0F, radius)
                } else {
                    guideImg.load(item?.logo, false)
                }
            }

        }
    }

    /**
     * This pairs with the registration in setData. Without it, the bus keeps a reference to this
     * holder and keeps calling update.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
