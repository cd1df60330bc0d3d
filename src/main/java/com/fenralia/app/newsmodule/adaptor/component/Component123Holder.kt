/*
 * Shows a component's article elements as a vertical list with an optional "more" footer. setData
 * first builds the article list from the raw element JSON, then binds it to the RecyclerView
 * through the inner Adapter, and then sets up the footer from show_more and other_field. Each row
 * and the footer open their targets through the click utilities, with a short click delay.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ClickUtils
import com.utils.LinearItemDecoration
import org.json.JSONArray
import org.json.JSONObject

class Component123Holder(view: View) : ComponentHolder(view) {
    /**
     * List of the parsed articles, rebuilt by setData on every bind.
     */
    private val rvZd: RecyclerView = this.itemView.findViewById(R.id.rvZd)
    private val tvMoreBottom: TextView = this.itemView.findViewById(R.id.tvMoreBottom)
    override fun setData(componentItem: ComponentItem?) {
        val momentArticleItems = getElementList()
        rvZd.layoutManager = LinearLayoutManager(context)
        // The holder is recycled, so the spacing decoration is added only on the first bind;
        // adding it on every bind would stack the gaps.
        if (rvZd.itemDecorationCount == 0) {
            rvZd.addItemDecoration(
                LinearItemDecoration(
                    context.resources.getDimension(R.dimen.dimen12).toInt(),
                    context.resources.getDimension(R.dimen.dimen12).toInt()
                )
            )
        }
        // A new adapter is created on each bind, so no rows from the last bound component carry
        // over.
        val adapter = Adapter()
        rvZd.adapter = adapter
        adapter.setNewData(momentArticleItems)
        // The footer shows only when show_more is exactly 1; any other value, or a null item,
        // hides it.
        if (componentItem != null && componentItem.show_more == 1) {
            tvMoreBottom.visibility = View.VISIBLE
            val otherField: JSONObject? =
                componentItem.orginDataObject?.optJSONObject("other_field")
            // Without other_field the label keeps whatever text it already had, which may come
            // from a previous bind; with it, a missing more_name falls back to the given default.
            if (otherField != null) {
                val moreName = otherField.optString("more_name", "查看要报")
                tvMoreBottom.text = moreName
            }
            tvMoreBottom.setOnClickListener { v ->
                ClickUtils.delayClickable(v)
                ComponentClickUtils.OpenItemComponent(itemView.context, componentItem, null)
            }
        } else {
            tvMoreBottom.visibility = View.GONE
        }
    }

    /**
     * Reads the holder's inherited componentItem property, not the setData argument, so that
     * property must already hold the item being bound.
     */
    private fun getElementList(): MutableList<ArticleItem> {
        val momentArticleItems: MutableList<ArticleItem> = ArrayList()
        val elementJsonArray: JSONArray? = componentItem?.orginDataObject?.optJSONArray("element")
        // If any step throws, the loop stops and the items parsed so far are still returned; null
        // entries are skipped.
        try {
            if (elementJsonArray != null) {
                val elementLength = elementJsonArray.length()
                for (j in 0 until elementLength) {
                    val elementObj = elementJsonArray.optJSONObject(j)
                    if (elementObj != null) {
                        val item = ArticleItem.parse(elementObj)
                        // The logo is taken straight from the raw element, replacing whatever
                        // parse set, and the custom style is cleared on every item.
                        item.logo = elementObj.optString("logo")
                        item.cmsCustomStyle = null
                        momentArticleItems.add(item)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return momentArticleItems
    }

    inner class Adapter :
        BaseQuickAdapter<ArticleItem?, BaseViewHolder>(R.layout.item_component123) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            val tvTitle = helper.getView<TextView>(R.id.marqueeView)
            tvTitle.text = item?.title

            // The click is ignored for a null item; otherwise it passes the holder's inherited
            // catalogItem along with the article.
            helper.itemView.setOnClickListener { v ->
                if (item != null) {
                    ClickUtils.delayClickable(v)
                    NewsItemClickUtils.OpenItemNewsHandle(
                        itemView.context,
                        item.type,
                        item,
                        catalogItem
                    )
                }
            }
        }
    }
}
