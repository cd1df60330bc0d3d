/*
 * Shows the titles of a component's first two articles on two separate lines and opens the
 * matching article when a title is tapped. setData parses the element array into dataList, and the
 * click listeners read from that same list by index. Index 0 feeds the big title and index 1 feeds
 * the small one. Articles are opened with an empty CatalogItem.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.TextView

import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

/**
 * 31 显示两条 各单独一行
 *
 */
class Component31Holder(itemView: View) : ComponentHolder(itemView) {

    var bigTitleTv: TextView
    var smallTitleTv: TextView
    /**
     * Shared between setData and both click listeners, so a tap always acts on the most recent
     * bind.
     */
    var dataList = ArrayList<ArticleItem>()
    init {
        bigTitleTv = itemView.findViewById(R.id.text_big_title)
        smallTitleTv = itemView.findViewById(R.id.text_small_title)

        bigTitleTv.setOnClickListener {
            // The size checks keep a tap on a title with no matching article from indexing past
            // the end of the list.
            if (isFastClick() && dataList.size != 0) {
                NewsItemClickUtils.OpenItemNewsHandle(
                    itemView.context,
                    dataList[0].type,
                    dataList[0],
                    CatalogItem()
                )
            }
        }
        smallTitleTv.setOnClickListener {
            if (isFastClick() && dataList.size > 1) {
                NewsItemClickUtils.OpenItemNewsHandle(
                    itemView.context,
                    dataList[1].type,
                    dataList[1],
                    CatalogItem()
                )
            }
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        try {
            // Only the list is reset; the TextViews are not, so with fewer than two elements a
            // title from an earlier bind stays visible.
            dataList.clear()
            val dataObject = componentItem?.orginDataObject
            val dataArray = dataObject?.optJSONArray("element")
            // Only the first two object elements reach the titles. Non-object entries are skipped without
            // being added to dataList.
            dataArray?.let {
                for (i in 0 until dataArray.length()) {
                    val data = dataArray.optJSONObject(i)
                    data?.let {
                        val articleItem=ArticleItem.parse(data)
                        dataList.add(articleItem)
                    }
                    // Each title is set the moment the list reaches that size. With [A, "x", B,
                    // C], A goes to the big title and B to the small one, while C is kept in
                    // dataList but never shown.
                    if(dataList.size==1){
                        bigTitleTv.text = dataList[0].title
                    }
                    if(dataList.size==2){
                        smallTitleTv.text = dataList[1].title
                    }
                }
            }
        } catch (e: Exception) {
            // A parse failure is only logged, and the articles parsed before it stay in dataList
            // and on screen.
            e.printStackTrace()
        }
    }

}
