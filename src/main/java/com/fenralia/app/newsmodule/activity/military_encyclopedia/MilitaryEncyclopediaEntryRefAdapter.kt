/*
 * Binds each reference row as a bracketed serial plus one line built from HTML font tags: the
 * title, site and publish date in dark text, then the reference date in grey. resizeText stores a
 * zoom percentage and rebinds all rows. A nonzero zoom scales both texts from sp_17; zoom 80, for
 * example, gives 0.8 of that dimension in pixels.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.text.Html
import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R

/**
 *@Desc: 词条引用
 */

class MilitaryEncyclopediaEntryRefAdapter :
    BaseQuickAdapter<EntryRefList, BaseViewHolder>(R.layout.item_bk_entry_ref) {

    /**
     * A value of 0 keeps the text sizes from the layout.
     */
    var zoom = 0

    override fun convert(helper: BaseViewHolder, item: EntryRefList) {
        val tvSerial = helper.getView<TextView>(R.id.tvSerial)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        tvSerial.text = "[${item.refId}]"
        val value =
            "${item.articleTitle}·  ${item.websiteName}·  ${item.publishDate}"
        val content =
            "<font color=\"#222222\">$value </font><font color=\"#999999\"> (引用日期${item.refDate})</font>"
        // Html.fromHtml turns the font tags into colored spans within a single TextView.
        tvContent.text = Html.fromHtml(content)
        if (zoom != 0) {
            val resources = tvSerial.context.resources
            val dimension = resources.getDimension(R.dimen.sp_17) * (zoom / 100f)
            tvSerial.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
        }
    }


    fun resizeText(size: Int) {
        zoom = size
        notifyDataSetChanged()
    }
}
