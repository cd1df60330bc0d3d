/*
 * Binds one FaBuDongTaiBean as an image tile in the publish-post grid, under view type 2 in its
 * multi-type adapter. convert loads the local media path with rounded corners. It registers taps
 * on the card and the delete icon, plus a long press on the card, for the host's child listeners.
 * It shows the cover label only on flagged FaBuDongTaiImageBean items.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.FaBuDongTaiBean
import com.fenralia.app.quanzi.model.FaBuDongTaiImageBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/**
 * desc   : 发布动态图片列表
 */
class FaBuDongTaiImageItemProvider : BaseItemProvider<FaBuDongTaiBean, BaseViewHolder>() {

    override fun viewType(): Int {
        return 2
    }

    override fun layout(): Int {
        return R.layout.item_fabu_dongtai_image
    }

    override fun convert(helper: BaseViewHolder?, data: FaBuDongTaiBean?, position: Int) {

        // The corner radius is the dimen3 resource converted to pixels.
        helper?.getView<ImageView>(R.id.iv_logo)?.loadXWithRadiusGlide(
            data?.localMedia?.path,
            mContext.resources.getDimensionPixelSize(R.dimen.dimen3),
            AppFactoryGlobalConfig.defaultImageLoadDrawable
        )
        helper?.addOnClickListener(R.id.clayout_cardview)
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.addOnLongClickListener(R.id.clayout_cardview)
        // The label's visibility is set in every branch, so a recycled tile never keeps an earlier
        // item's cover label. Beans of any other type, and null, hide it.
        if (data is FaBuDongTaiImageBean) {
            if (data.isShowFengmianLabel){
                helper?.setVisible(R.id.iv_fengmian_label,true)
            }else{
                helper?.setVisible(R.id.iv_fengmian_label,false)
            }
        }else{
            helper?.setVisible(R.id.iv_fengmian_label,false)
        }

    }
}
