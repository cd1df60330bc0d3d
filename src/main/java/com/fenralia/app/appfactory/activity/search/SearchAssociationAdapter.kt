/*
 * Shows search suggestion strings, rendering each through parseSearchKwData with the current
 * keyWord and displaying the result as HTML.
 */
package com.fenralia.app.appfactory.activity.search

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.parseSearchKwData

class SearchAssociationAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_assocition) {
    /**
     * Must be set before rows bind, because rows already bound keep the old keyWord until rebound.
     */
    var keyWord: String = ""

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tvKeyWord).apply {
            text = Html.fromHtml(parseSearchKwData(item, keyWord, context))
        }
    }
}
