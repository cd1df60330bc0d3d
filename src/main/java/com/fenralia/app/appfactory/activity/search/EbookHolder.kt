/*
 * Binds one e-book search result row. The title and summary go through parseSearchKwData with the
 * search keyword and are rendered as HTML, and the author gets a prefix. The cover loads through
 * loadX, and a comma-separated prop4 string fills a horizontal list of type tags. The holder
 * remembers the summary's layout line limit so it can switch between that limit and four lines,
 * depending on whether tags are shown, as RecyclerView reuses the holder across rows.
 */
package com.fenralia.app.appfactory.activity.search

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.utils.parseSearchKwData
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.getLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.SearchByesitem

class EbookHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView){

    var context:Context;

    var typeList: RecyclerView
    var logo: ImageView
    var tvAuthor: TextView
    var title: TextView
    var text_desc: TextView
    /**
     * Captured once in init, before any binding changes it, so a reused holder that was set to
     * four lines can restore the layout's own limit.
     */
    private val descMaxLines: Int

    init {

        this.context = context
        logo = itemView.findViewById(R.id.logo)
        title = itemView.findViewById(R.id.title)
        text_desc = itemView.findViewById(R.id.text_desc)
        tvAuthor = itemView.findViewById(R.id.tvAuthor)
        typeList = itemView.findViewById(R.id.typeList)
        descMaxLines = text_desc.maxLines

    }

    fun setBaseNewsItemData(item: SearchByesitem, position: Int, keyWord: String) {

        //搜索关键词替换为标红
        var title = item.title

        this.title.setText(Html.fromHtml(parseSearchKwData(title, keyWord, context)))
        tvAuthor.setText("作者: ${item.author}")


        logo.loadX(
                buildUrl(2, getLogoUrl(9, 16, item.logo, item.logoImgSize)),1,false,
                ContextCompat.getDrawable(this.title.context, R.drawable.cctv7_loading_img_v),
                null
            )
        var textDesc = item.summary

        text_desc.setText(Html.fromHtml(parseSearchKwData(textDesc, keyWord, context)))
        item.prop4?.apply {
            if (this.trim().isEmpty()) {
                typeList.visibility = View.GONE
                text_desc.maxLines = 4;
                // This return is inside the inline apply, so it leaves setBaseNewsItemData itself.
                // For example, prop4 = "  " trims to empty, which hides the tag list and allows
                // four summary lines.
                return
            }


            typeList.visibility = View.VISIBLE
            text_desc.maxLines = descMaxLines

            this@EbookHolder.typeList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            var adapter = TypeItemAdapter()

            this@EbookHolder.typeList.adapter = adapter
            // The string is split on commas without trimming, so "novel,history" gives two tags
            // and "novel, history" keeps the leading space in the second. A new layout manager and
            // adapter are created on every bind.
            adapter.setNewData(this.split(","))

        }

    }


    class TypeItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_type) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tvType, item)
        }

    }
}
