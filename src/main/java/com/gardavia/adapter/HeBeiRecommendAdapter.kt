/*
 * Binds FinalData entries into rows with a logo, a title and a live-state icon, colouring titles
 * from LIVE_STYLE in the default MMKV store.
 */
package com.gardavia.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gardavia.bean.FinalData
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.tencent.mmkv.MMKV

class HeBeiRecommendAdapter(layoutResId: Int) : BaseQuickAdapter<FinalData, BaseViewHolder>(layoutResId) {

    var layoutResId = layoutResId

    /**
     * Read once at construction: 1 gives #222222, any other value #F8F8F8, so a later LIVE_STYLE
     * change needs a new adapter.
     */
    var selectColor = if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) "#222222" else "#F8F8F8"

    override fun convert(helper: BaseViewHolder, item: FinalData) {

        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        ivLogo.load(item.logo)

        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.title
        tvTitle.setTextColor(Color.parseColor(selectColor))

        val ivState = helper.getView<ImageView>(R.id.ivState)

        val state = item.livetype
        // livetype 0 and 3 show static icons, 1 loads its icon through Glide and 2 hides the icon;
        // other values change nothing, so a recycled view keeps its old state.
        when(state){
            0 -> {
                // Clearing cancels any Glide load still pending on this recycled view, which could
                // otherwise replace the static icon when it finished.
                Glide.with(mContext).clear(ivState)
                ivState.setImageResource(R.drawable.icon_live_small_pre)
                ivState.visibility = View.VISIBLE
            }
            1 -> {
                ivState.visibility = View.VISIBLE
                Glide.with(mContext).load(R.drawable.icon_live_small_playing).into(ivState)
            }
            2 -> ivState.visibility = View.GONE
            3 -> {
                ivState.visibility = View.VISIBLE
                Glide.with(mContext).clear(ivState)
                ivState.setImageResource(R.drawable.icon_back_state_right_zhi)
            }
        }

    }
}
