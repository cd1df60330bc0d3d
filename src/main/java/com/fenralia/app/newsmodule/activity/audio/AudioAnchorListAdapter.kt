/*
 * Binds anchor rows with a nickname, a total audio heat count, a works button and a rounded
 * avatar. Clicks on the works view go to the adapter's child-click listener and are not handled
 * here.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.AudioDetailAnchorListBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/**
 * desc: 主播列表适配器
 */
class AudioAnchorListAdapter : BaseQuickAdapter<AudioDetailAnchorListBean, BaseViewHolder>(R.layout.item_audio_detail_anchor_list) {

    /**
     * Corner radius in pixels for the avatar. It defaults to 0, which gives square corners, and
     * nothing in this adapter changes it.
     */
    var radius: Int = 0

    override fun convert(helper: BaseViewHolder, item: AudioDetailAnchorListBean?) {
        val ivRankingChapter = helper.getView<ImageView>(R.id.iv_audio_detail_anchor_list)
        helper.setText(R.id.tv_audio_detail_anchor_list_name, item?.nickname)//主播昵称
            .setText(R.id.tv_audio_detail_anchor_list_num, item?.articleHitCount.toString())//主播的音频总热度
            .addOnClickListener(R.id.tv_audio_detail_anchor_list_works)//查看作品


        // The third argument is the app-wide default drawable. A null item gives a null avatar
        // path.
        ivRankingChapter?.loadXWithRadiusGlide(
            item?.avatar,
            radius,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        )
    }
}
