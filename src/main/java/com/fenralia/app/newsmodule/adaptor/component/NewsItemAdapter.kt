/*
 * A multi-type BaseQuickAdapter over ComponentItem rows, where each item's type picks its
 * registered layout. The given list goes straight to the base adapter.
 */
package com.fenralia.app.newsmodule.adaptor.component

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.component.ComponentItem

class NewsItemAdapter(data: MutableList<ComponentItem?>?): BaseMultiItemQuickAdapter<ComponentItem, BaseViewHolder>(data){

    override fun convert(helper: BaseViewHolder, item: ComponentItem?) {
        item?.widget
    }

    fun NewsItemAdapter(data: List<ComponentItem>?) {
    }
}
