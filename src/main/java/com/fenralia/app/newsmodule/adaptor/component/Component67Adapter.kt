/*
 * Binds a numbered title row. The number shown is adapterPosition + 1, the first three positions
 * each get their own text color, and every later row shares #999999.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class Component67Adapter(var layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        helper.let {
        val tvOrder = it.getView<TextView>(R.id.tvOrder)
        val tvListTitle = it.getView<TextView>(R.id.tvListTitle)
        // The color comes from the row's position, not from the item. Examples: position 0 shows
        // "1" in #F53300; position 5 shows "6" in #999999.
        if (it.adapterPosition == 0){
            tvOrder.setTextColor(Color.parseColor("#F53300"))

        }else if (it.adapterPosition ==1){
            tvOrder.setTextColor(Color.parseColor("#FFA009"))
        }else if (it.adapterPosition ==2){
            tvOrder.setTextColor(Color.parseColor("#EFAE89"))
        }else{
            tvOrder.setTextColor(Color.parseColor("#999999"))
        }
        tvOrder.text = (it.adapterPosition+1).toString()
        tvListTitle.text = item?.title
        }
    }
}
