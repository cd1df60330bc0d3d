/*
 * Binds one ArticleItem to a list row. It loads the logo through loadX, sets the title and
 * formatted date, and shows the top marker only when is_top is the string "1".
 */
package com.fenralia.app.newsmodule.adaptor.topic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class TopicAdapter(layoutResId:Int):BaseQuickAdapter<ArticleItem,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val imgTop = helper.getView<ImageView>(R.id.img_top)
        val imgLogo = helper.getView<ImageView>(R.id.img_logo)
        val tvTitle = helper.getView<TextView>(R.id.text_title)
        val tvTime = helper.getView<TextView>(R.id.text_time)
        // A null item leaves every view as it was, so a recycled row keeps its previous content.
        item?.let {
            imgLogo.loadX(item.logo, 3, 0, false, null)
            tvTitle.text = it.title
            tvTime.text = it.publishdate_format
            if ("1" == it.is_top) {
                imgTop.visibility = View.VISIBLE
            } else {
                imgTop.visibility = View.GONE
            }
        }
    }

}
