/*
 * Binds each SimulcastV2Bean to an item_zs row showing a logo, the title and a line combining the
 * source name with the publish date, and makes the whole row clickable. A click builds an
 * ArticleItem from the bean and hands it to NewsItemClickUtils.OpenItemNewsHandle along with the
 * bean's type.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.views.CCTV7ImageView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class SimulcastZSAdapter: BaseQuickAdapter<SimulcastV2Bean,BaseViewHolder>(R.layout.item_zs) {
    override fun convert(helper: BaseViewHolder, item: SimulcastV2Bean) {
        val imgLogo = helper.getView<CCTV7ImageView>(R.id.logo)
        val tvTitle = helper.getView<TextView>(R.id.tvtitle)
        val tvSourceTime = helper.getView<TextView>(R.id.tvSourseAndTime)

        imgLogo.loadX(item.logo, 2, 1, false)
        tvTitle.text = item.title

        // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the
        // app_name string and the line never starts blank.
        var sourceName = if (TextUtils.isEmpty(item.referName)) {
            tvTitle.context.resources.getString(R.string.app_name)
        } else {
            item.referName
        }

        // Two spaces separate the source from publishDate in the single TextView.
        tvSourceTime.text = sourceName + "  " + item.publishDate

        helper.itemView.setOnClickListener {

            // The listener captures this row's bean, and only id, type and catalogId are copied
            // into a new ArticleItem.
            val itemLast = ArticleItem()
            itemLast.id = item.id
            itemLast.type = item.type
            itemLast.catalogId = item.catalogId

            // An empty CatalogItem is passed as the catalog context for every row.
            NewsItemClickUtils.OpenItemNewsHandle(it.context, item.type, itemLast, CatalogItem())
        }
    }
}
