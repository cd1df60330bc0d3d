/*
 * Binds article items into grid cells, showing the icon and a title decorated with a pay label
 * through the payTips extension. The label's text comes from a string resource, and its text size
 * and background radius come from dimension resources. The cell's bottom divider is always hidden.
 */
package com.fenralia.app.newsmodule.adaptor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.newsmodule.R

class GroupPlaceAdapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_assembly_gongge) {
    var isTable: Boolean = false
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val assgonggeimage = helper.getView<ImageView>(R.id.assgonggeimage)
        //标题
        val assgongetext = helper.getView<TextView>(R.id.assgonggetext)

        val table_single_title = helper.getView<TextView>(R.id.table_single_title)
        //底部分割线
        val view = helper.getView<View>(R.id.bottom_line)

        // A null item binds nothing, so a recycled cell keeps whatever it showed before.
        item?.let {
            assgonggeimage.loadX(item.icon, 1,0,false,null)

            var title = mContext.resources.getText(R.string.pay_a_pei)
            // payTips receives the label text, the whole item, the label size as a float and the
            // background radius in pixels.
            assgongetext.payTips(
                title, it, mContext.resources
                    .getDimensionPixelSize(R.dimen.pay_label_size).toFloat(), mContext.resources
                    .getDimensionPixelSize(R.dimen.pay_label_bgradius)
            )

            view.visibility = View.GONE

        }

    }
}
