/*
 * Binds `FinalData` items into rows of a BaseQuickAdapter layout, each showing a logo, a title and
 * a live-state icon. `convert` fills these views for each row. The title colour comes from
 * `selectColor`, which is read from the MMKV "LIVE_STYLE" key once, when the adapter is created,
 * so later changes to that key do not affect an existing adapter.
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

class  HeBeiHistoryAdapter : BaseQuickAdapter<FinalData, BaseViewHolder> {
    var layoutResId: Int
    /**
     * A LIVE_STYLE of 1 gives dark title text; any other value gives light text.
     */
    var selectColor = if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
        "#222222"
    } else {
        "#F8F8F8"
    }


    constructor(layoutResId: Int) : super(layoutResId) {
        this.layoutResId = layoutResId
    }

    /**
     * The state icon is set from `livetype`. A livetype of 1 loads its icon through Glide, while 0
     * and 3 set a drawable directly and 2 hides the icon.
     */
    override fun convert(helper: BaseViewHolder, item: FinalData) {
        val logoIv = helper.getView<ImageView>(R.id.iv_logo)
        logoIv.load(item?.logo)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item?.title
        tvTitle.setTextColor(Color.parseColor(selectColor))
        val ivState = helper.getView<ImageView>(R.id.ivState)

//        0 等待直播中 1直播中 2直播结束 3直播回看
        when (item?.livetype) {
            0 -> {
                ivState.setImageResource(R.drawable.icon_live_small_pre)
                ivState.visibility = View.VISIBLE
            }
            1 -> {
                ivState.visibility = View.VISIBLE
                Glide.with(mContext)
                        .load(R.drawable.icon_live_small_playing)
                        .into(ivState);
            }

            2 -> {
                ivState.visibility = View.GONE
            }
            3 -> {
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.drawable.icon_back_state_right_zhi)
            }
        }
    }

}
