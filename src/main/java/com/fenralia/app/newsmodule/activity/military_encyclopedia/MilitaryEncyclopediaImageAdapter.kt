/*
 * Binds each related image by passing the row's url to loadX for its ImageView. The rows have no
 * text and the adapter keeps no state.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R

/**
 *@Desc: 相关图片Adapter
 */

class MilitaryEncyclopediaImageAdapter :
    BaseQuickAdapter<ImageSimpleList, BaseViewHolder>(R.layout.item_bk_images) {

    override fun convert(helper: BaseViewHolder, item: ImageSimpleList) {
        val ivImage = helper.getView<ImageView>(R.id.ivImage)
        loadX(ivImage, item.url, 3, 1, false, null)
    }
}
