/*
 * Binds article items into a list, showing each logo and title, plus a label image when the item's
 * type is 41. With isLoop on and data present, the adapter reports Int.MAX_VALUE items. Every
 * position-based override then maps the position back by taking it modulo the data size, so
 * scrolling repeats the items without end.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.utils.DisplayUtil

class Component64Adapter(layoutResId: Int) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    //循环时条目数为最大值，下标按数据长度取模
    var isLoop: Boolean = false


    var layoutResId: Int = layoutResId
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val imageView: CornerBlurView? = helper.getView(R.id.iv_logo)
        val tv_title = helper.getView<TextView>(R.id.tv_title)
        val adLabel = helper.getView<ImageView>(R.id.adLabel)
        tv_title?.setIncludeFontPadding(false)
        // The logo is loaded with a corner value of 0 dp converted to pixels.
        imageView?.load(item.logo, DisplayUtil.dip2px(mContext, 0f))
        tv_title?.text = item.getTitle()



        if (item.type == 41) {
            adLabel?.visibility = View.VISIBLE
        } else {
            adLabel?.visibility = View.GONE
        }
    }

    override fun getItem(position: Int): ArticleItem {
        // The size check keeps the modulo from dividing by zero. For example, with 3 items,
        // position 7 maps to 7 % 3 = 1, the second item.
        if (isLoop && data?.size!! > 0) {
            return super.getItem(position % data.size)
        } else {
            return super.getItem(position)
        }
    }


    override fun getItemCount(): Int {
        if (isLoop && data?.size!! > 0) {
            return Int.MAX_VALUE
        } else {
            return super.getItemCount()
        }
    }


    /**
     * Both bind overloads remap positions the same way getItem does, so the bound view matches the
     * item a click fetches.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (isLoop && data?.size!! > 0) {
            super.onBindViewHolder(holder, position % data.size)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (isLoop && data?.size!! > 0) {
            super.onBindViewHolder(holder, position % data.size, payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is looked up on the remapped position, so it matches the item actually
        // bound there.
        if (isLoop && data?.size!! > 0) {
            return super.getItemViewType(position % data.size)
        } else {
            return super.getItemViewType(position)
        }
    }

}
