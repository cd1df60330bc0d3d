/*
 * Binds one video entry in the publish-post list. It shows the video's local cover image if it has
 * one, and otherwise the thumbnail of its local media file, with rounded corners. It also wires
 * the card and its buttons to the adapter's child-click handling.
 */
package com.fenralia.app.quanzi.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.FaBuDongTaiBean
import com.fenralia.app.quanzi.model.FaBuDongTaiVideoBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class FaBuDongTaiVideoItemProvider : BaseItemProvider<FaBuDongTaiBean, BaseViewHolder>() {

    /**
     * Type 4 is the key the multi-provider adapter uses to route FaBuDongTaiBean items to this
     * provider.
     */
    override fun viewType(): Int {
        return 4
    }

    override fun layout(): Int {
        return R.layout.item_fabu_dongtai_video
    }

    override fun convert(helper: BaseViewHolder?, data: FaBuDongTaiBean?, position: Int) {
        val ivLogo = helper?.getView<ImageView>(R.id.iv_logo)
        // The cover is used only when the item is a FaBuDongTaiVideoBean whose cover media exists
        // and has a non-empty path; every other case falls through to localMedia.
        if (data is FaBuDongTaiVideoBean && data.localVideoFengmianMedia != null && !TextUtils.isEmpty(data.localVideoFengmianMedia?.path)) {
            ivLogo?.run {
                this.loadXWithRadiusGlide(
                    path = data.localVideoFengmianMedia?.path,
                    roundingRadius = mContext.resources.getDimensionPixelSize(R.dimen.dimen3),
                    placeholder = AppFactoryGlobalConfig.defaultImageLoadDrawable
                )
            }
        } else {
            ivLogo?.loadXWithRadiusGlide(
                path = data?.localMedia?.path,
                roundingRadius = mContext.resources.getDimensionPixelSize(R.dimen.dimen3),
                placeholder = AppFactoryGlobalConfig.defaultImageLoadDrawable
            )
        }
        // These ids only forward taps to the adapter's item-child click listener, which decides
        // what the card, delete, cover-change and play buttons do.
        helper?.addOnClickListener(R.id.clayout_cardview)
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.addOnClickListener(R.id.tv_update_fengmian_image)
        helper?.addOnClickListener(R.id.iv_play)
    }
}
