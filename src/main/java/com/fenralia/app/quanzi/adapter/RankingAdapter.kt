/*
 * Fills each ranking row by loading the member's avatar URL into a circular image through
 * GlideUtils. No other field of the ranking entry is bound here.
 */
package com.fenralia.app.quanzi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.ActivationRankingBean

import de.hdodenhof.circleimageview.CircleImageView

class RankingAdapter : BaseQuickAdapter<ActivationRankingBean.RankingDTO, BaseViewHolder>(R.layout.item_huati_detail_ranking) {
    override fun convert(helper: BaseViewHolder, item: ActivationRankingBean.RankingDTO?) {
        val civHead = helper.getView<CircleImageView>(R.id.iv_head)
        GlideUtils.loadUrl(item?.memberAvatar,  civHead)
    }
}
