/*
 * Binds each SimulcastV2Bean in a BaseQuickAdapter list to one row of the layout given to the
 * constructor. The row's four views are looked up by id on every convert call, then filled with
 * the logo image, the duration, the title and a combined source and date line.
 */
package com.fenralia.app.newsmodule.adaptor.video.live

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.simulcast.SimulcastV2Bean

class CCTVNewsAdapter(layoutResId: Int) : BaseQuickAdapter<SimulcastV2Bean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: SimulcastV2Bean?) {
        val imgNews = helper.getView<ImageView>(R.id.img_news)
        val textDur = helper.getView<TextView>(R.id.text_video_duration)
        val title = helper.getView<TextView>(R.id.text_title)
        val textInfo = helper.getView<TextView>(R.id.text_info)
        // A null item skips all assignments, so the row keeps whatever text and image it last
        // showed.
        item?.apply {
            imgNews.loadX(logo, 1, 1, false)
            textDur.text = duration
            title.text = this.title
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the app
            // name. Example: referName "X" and publishDate "10:00" give "X  10:00", with two
            // spaces between them.
            textInfo.text = "${if (TextUtils.isEmpty(referName)) textInfo.context.getString(R.string.app_name) else referName}  $publishDate"
        }
    }

}
