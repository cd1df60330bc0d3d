/*
 * Binds each SimulcastV2Bean to an item_zx row with only a logo and a title. A tap on the row
 * opens the item through NewsItemClickUtils, in the same way as SimulcastZSAdapter.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.views.CCTV7ImageView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class SimulcastZXAdapter : BaseQuickAdapter<SimulcastV2Bean, BaseViewHolder>(R.layout.item_zx) {
    override fun convert(helper: BaseViewHolder, item: SimulcastV2Bean) {
        val imgLogo = helper.getView<CCTV7ImageView>(R.id.logo)
        val tvTitle = helper.getView<TextView>(R.id.tvtitle)

        imgLogo.loadX(item.logo, 2, 1, false)
        tvTitle.text = item.title
        // The click target is the whole itemView, not just the logo or the title.
        helper.itemView.setOnClickListener {
            // Only id, type and catalogId are copied from the bean; the CatalogItem passed
            // alongside is a fresh, empty one.
            val itemLast = ArticleItem()
            itemLast.id = item.id
            itemLast.type = item.type
            itemLast.catalogId = item.catalogId

            NewsItemClickUtils.OpenItemNewsHandle(it.context, item.type, itemLast, CatalogItem())
        }
    }
}
