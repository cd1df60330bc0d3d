/*
 * Binds MsgReportItem entries into item_coverage rows: the logo, the title, the source with a
 * friendly publish time, and a video marker. When keyWord is set, parseSearchKwData builds HTML
 * from the title and the keyword, and Html.fromHtml renders it. Items of type 5 show the icon and
 * duration; all other types hide them.
 */
package com.fenralia.app.message.adapter

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.assembly.util.parseSearchKwData
import com.fenralia.app.message.MsgReportItem
import com.fenralia.app.newsmodule.R
import com.fenralia.appcloud.project.gxapp.model.utils.TimeUtils

class CoverageAdapter : BaseQuickAdapter<MsgReportItem, BaseViewHolder>(R.layout.item_coverage) {

    /**
     * The caller sets this before binding, and an empty string turns off highlighting. Changing it
     * does not rebind rows that are already on screen.
     */
    var keyWord: String = ""

    override fun convert(helper: BaseViewHolder, item: MsgReportItem) {
        val logo = helper.getView<SimpleDraweeView>(R.id.logo)
        val title = helper.getView<TextView>(R.id.tvtitle)
        val sourseAndTime = helper.getView<TextView>(R.id.tvSourseAndTime)
        //图片
        logo.loadByFresco(item.logo)
        //标题
        if (keyWord.isNotEmpty() == true) {
            title.text = Html.fromHtml(parseSearchKwData(item.title, keyWord, title.context))
        } else {
            title.text = item.title
        }
        //来源
        sourseAndTime.text = "${item.referName}  ${TimeUtils.friendlyTimeFormat(item.publishDate)}"
        when (item.type) {
            //视频
            5 -> {
                helper.setVisible(R.id.ivIcon, true)
                helper.setVisible(R.id.videoTime, true)
                helper.setText(R.id.videoTime, item.duration)
            }
            else -> {
                // These are hidden explicitly because a recycled row may still show the video
                // views from an earlier type 5 item.
                helper.setVisible(R.id.ivIcon, false)
                helper.setVisible(R.id.videoTime, false)
            }
        }
    }

}
