package com.fenralia.app.newsmodule.drama

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
import com.fenralia.app.assembly.util.load

/**
 * The programmes of a variety show, folded into one row: picture and name; the selected (playing)
 * one's name is drawn in the accent colour. Items are ProgramListBean (the screen casts them back).
 */
open class ZongyiAdapter(layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Any?) {
        val program = item as? ProgramListBean ?: return
        helper.setText(R.id.tvName, program.name)
            .setTextColor(R.id.tvName, Color.parseColor(if (program.isSelected) "#E53935" else "#222222"))
        helper.getView<ImageView>(R.id.ivLogo).load(program.logo)
    }
}
