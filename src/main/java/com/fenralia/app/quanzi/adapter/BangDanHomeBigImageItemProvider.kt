/*
 * Binds one HuaTiBean row to the big-image ranking layout in a multi-type list. The provider
 * reports view type 1 and its layout, and convert passes the bean's img to GlideUtils for the
 * iv_logo view.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean

/**
 * desc   : 榜单列表
 */
class BangDanHomeBigImageItemProvider : BaseItemProvider<HuaTiBean, BaseViewHolder>() {

    /**
     * The multi-type adapter chooses this provider when an item resolves to type 1, so no other
     * provider in that adapter may also use 1.
     */
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_bangdan_home_big_image
    }

    override fun convert(helper: BaseViewHolder?, item: HuaTiBean?, position: Int) {
        val iv_logo = helper?.getView<ImageView>(R.id.iv_logo)
        GlideUtils.loadUrl(item?.img, iv_logo)
    }
}
