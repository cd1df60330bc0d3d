/*
 * Shows a header, either as text or as a logo image, above a horizontally paged banner of article
 * titles shown two per page. setData chooses the header from title_type and the color settings in
 * other_field. It then parses the "element" array into ArticleItems, pairs them into Data pages
 * and installs a new Adapter with isSingle set to false. The Adapter binds each page to two title
 * TextViews, and a tap opens the matching article through NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * 新闻标题（左右滑动）
 */
class Component9HolderX(itemView: View) : ComponentHolder(itemView) {
    private val logoTitle = itemView.findViewById<ImageView>(R.id.logoTitle)
    private val textTitle: TextView = itemView.findViewById(R.id.textTitle)
    val banner: Banner<Data, Adapter> = itemView.findViewById(R.id.banner)
    /**
     * Rebuilt on every setData; each entry is one page holding two articles, and the second may be
     * null.
     */
    val bannerData = mutableListOf<Data>()



    override fun setData(componentItem: ComponentItem?) {
        this.componentItem = componentItem

        // A text title is used only when title_type is 1. Otherwise, including for a null item,
        // the title string is given to loadX to fill the logo image.
        if (componentItem != null && componentItem.title_type == 1) {
            textTitle.visibility = View.VISIBLE

            val otherFieldObj = componentItem.orginDataObject.optJSONObject("other_field")
            if (otherFieldObj != null) {
                // With title_color_type 1 the color comes from title_color, which defaults to
                // opaque black if absent. A value Color.parseColor rejects falls back to the tint
                // color. Without other_field the text color keeps whatever the previous bind set.
                val titleColorType = otherFieldObj.optInt("title_color_type")
                if (titleColorType == 1) {
                    val titleColor = otherFieldObj.optString("title_color", "#FF000000")
                    try {
                        textTitle.setTextColor(Color.parseColor(titleColor))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        textTitle.setTextColor(DefaultBgUtil.getTintColor(context))
                    }
                } else {
                    textTitle.setTextColor(DefaultBgUtil.getTintColor(context))
                }
            }

            logoTitle.visibility = View.GONE
            textTitle.text = componentItem.title

        } else {
            textTitle.visibility = View.GONE
            logoTitle.visibility = View.VISIBLE
            logoTitle.loadX(componentItem?.title, 1, 0, false)
        }

        bannerData.clear()

        val articles = mutableListOf<ArticleItem>()
        // Null array entries are skipped; if parsing throws, the articles parsed before the error
        // are still shown.
        try {
            componentItem?.orginDataObject?.let { originDataObject ->
                originDataObject?.optJSONArray("element")?.let { elementsArray ->
                    for (i in 0 until elementsArray.length()) {
                        val itemObj = elementsArray.optJSONObject(i)
                        itemObj?.let {
                            val articleItem = ArticleItem.parse(it)
                            articles.add(articleItem)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pairs consecutive articles: 5 articles give pages (0,1), (2,3) and (4, null), so 3
        // pages.
        articles.indices.step(2).forEach {
            val item1 = articles[it]
            val item2 = if (it + 1 < articles.size) articles[it + 1] else null
            val data = Data(item1, item2)
            bannerData.add(data)
        }

        // A new adapter is built on each bind, over the freshly filled bannerData.
        val adapter = Adapter(bannerData)
        // 每页显示两条标题
        adapter.isSingle = false
        banner.setAdapter(adapter)

    }


    /**
     * One banner page: item1 fills the first title row and item2 the second.
     */
    class Data(val item1: ArticleItem?, val item2: ArticleItem?) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView1: TextView = itemView.findViewById(R.id.titleTextView1)
        val titleTextView2: TextView = itemView.findViewById(R.id.titleTextView2)
    }

    /**
     * When isSingle is true, each page shows only item1 at 17sp with up to two lines. When it is
     * false, both titles show at 16sp on one line each.
     */
    class Adapter(list: List<Data>) : BannerAdapter<Data, ViewHolder>(list) {
        var isSingle = true

        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_cmp9x, parent, false)
            return ViewHolder(view)
        }

        /**
         * Click listeners are set again on every bind. A null article leaves its row with no text,
         * and tapping that row does nothing.
         */
        override fun onBindView(holder: ViewHolder?, data: Data?, position: Int, size: Int) {
            holder?.titleTextView1?.text = data?.item1?.title
            holder?.titleTextView1?.setOnClickListener {
                data?.item1?.let { item ->
                    NewsItemClickUtils.OpenItemNewsHandle(
                        it.context, item.type, item, CatalogItem()
                    )
                }

            }
            // In single mode the second row is hidden and its text is never set.
            if (isSingle) {
                holder?.titleTextView1?.textSize = 17f
                holder?.titleTextView1?.maxLines = 2
                holder?.titleTextView2?.visibility = View.GONE

            } else {
                holder?.titleTextView1?.textSize = 16f
                holder?.titleTextView1?.textSize = 16f
                holder?.titleTextView1?.maxLines = 1
                holder?.titleTextView2?.maxLines = 1
                holder?.titleTextView2?.visibility = View.VISIBLE
                holder?.titleTextView2?.text = data?.item2?.title
                holder?.titleTextView2?.setOnClickListener {
                    data?.item2?.let { item ->
                        NewsItemClickUtils.OpenItemNewsHandle(
                            it.context, item.type, item, CatalogItem()
                        )
                    }

                }
            }
        }

    }
}
