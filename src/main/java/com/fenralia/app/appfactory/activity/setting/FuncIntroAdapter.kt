/*
 * Binds each FuncIntroData to an item_func_intro row, showing its title and the first
 * space-separated part of its publish time.
 */
package com.fenralia.app.appfactory.activity.setting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.FuncIntroData

class FuncIntroAdapter(data: ArrayList<FuncIntroData>) : BaseQuickAdapter<FuncIntroData, BaseViewHolder>(R.layout.item_func_intro, data) {
    override fun convert(helper: BaseViewHolder, item: FuncIntroData) {
        helper.setText(R.id.tv_func_intro_title, item.title)
        val publishDate = item.publishDate
        // A null publishDate skips setText, so the time view keeps whatever the recycled row held.
        if (publishDate != null) {
            val publishDateArray = publishDate.split(" ")
            helper.setText(R.id.tv_func_intro_time, publishDateArray[0])
        }
    }
}
