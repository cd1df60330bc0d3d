/*
 * Shows one search result row whose article title is rendered as HTML from parseSearchKwData with
 * the search keyword.
 */
package com.fenralia.app.asr

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.parseSearchKwData
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.SearchNewsItem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class AsrSearchItemHolder constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    var itemText: TextView
    var color: String
    var kw: String? = ""
    fun setItemData(item: SearchNewsItem) {
        // kw must be non-null by bind time, or the !! throws; it starts as "".
        itemText.text = Html.fromHtml(parseSearchKwData(item.articleItem.title, kw!!, itemView.context))
    }
    init {
        itemText = itemView.findViewById(R.id.itemText)
        color = AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.context).color

    }
}
