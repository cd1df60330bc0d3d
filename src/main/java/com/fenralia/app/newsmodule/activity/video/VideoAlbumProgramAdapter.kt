/*
 * Binds each VideoAlbumNew entry to an item_video_album_list row, showing its title, logo, hit
 * count and publish date. The list fragment fills it through setNewData after every fetch.
 */
package com.fenralia.app.newsmodule.activity.video

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.audioserver.APSLifecycleKit
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.newsmodule.R
import com.tencent.liteav.demo.superplayer.model.entity.VideoAlbumNew

class VideoAlbumProgramAdapter : BaseQuickAdapter<VideoAlbumNew, BaseViewHolder>
    (R.layout.item_video_album_list) {

        var playingPositionTV: TextView? = null

        var apsKit: APSLifecycleKit? = null
        var playPosition = 0 //当前播放的视频的位置

    override fun convert(helper: BaseViewHolder, item: VideoAlbumNew?) {
        val title = helper.getView<TextView>(R.id.tvTitle)
        val videoLogo = helper.getView<SimpleDraweeView>(R.id.videoLogo)
        val tvSacn = helper.getView<TextView>(R.id.tvSacn)
        val tvTime = helper.getView<TextView>(R.id.tvTime)

        if (item != null) {
            title.text = item.title
            videoLogo.loadByFresco(item.logo)
            // The string template turns the count returned by gethitCount into text, so the count
            // is not passed to setText as a resource id.
            tvSacn.text = "${item.gethitCount()}"
            tvTime.text = item.publishDate
        }
    }
}
