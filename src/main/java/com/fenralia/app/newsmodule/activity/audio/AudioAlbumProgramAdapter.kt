/*
 * Binds each AlbumDetail to a list row and marks the one that is playing. A row whose articleId
 * equals apsKit's current music id turns red, shows and starts its ReadPlayView, and stores its
 * position in playPosition; every other row is reset to the normal color with the indicator paused
 * and hidden. Each row also shows its 1-based index, title, formatted play count and publish time.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.audioserver.APSLifecycleKit
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.newsmodule.R
import com.tencent.liteav.demo.superplayer.model.entity.AlbumDetail
import com.utils.read.ReadPlayView

class AudioAlbumProgramAdapter : BaseQuickAdapter<AlbumDetail, BaseViewHolder>(R.layout.item_audio_album_list) {
    var apsKit: APSLifecycleKit? = null
    /**
     * Updated only when a matching row is bound, so it keeps the last playing row's position until
     * another match is bound.
     */
    var playPosition = 0
    var playingPositionTV: TextView? = null
    override fun convert(helper: BaseViewHolder, item: AlbumDetail?) {
        val titleTv: TextView? = helper.getView<TextView>(R.id.titleTv)
        val positionTv = helper.getView<TextView>(R.id.positionTv)
        val playCountTv = helper.getView<TextView>(R.id.playCountTv)
        val publishTimeTv = helper.getView<TextView>(R.id.publishTimeTv)
        val playTag: ReadPlayView = helper.getView<ReadPlayView>(R.id.playTag)
        if (apsKit?.currentMusic?.id == item?.articleId) {
            playPosition =  helper.absoluteAdapterPosition
            titleTv!!.setTextColor(mContext.resources.getColor(R.color.cctv7_red))
            positionTv.setTextColor(mContext.resources.getColor(R.color.cctv7_red))
            positionTv.visibility = View.VISIBLE
            playTag.visibility = View.VISIBLE
            playTag.start()
        } else {
            // Row views are recycled, so a holder that last showed the playing item must stop its
            // animation and drop the red color here.
            playTag.pause()
            titleTv!!.setTextColor(mContext.resources.getColor(R.color.c_222))
            positionTv.setTextColor(mContext.resources.getColor(R.color.c_222))
            playTag.visibility = View.GONE
            positionTv.visibility = View.VISIBLE
        }
        // Positions are shown 1-based: absoluteAdapterPosition 0 displays "1", and 4 displays "5".
        positionTv.text =  (helper.absoluteAdapterPosition + 1).toString()
        titleTv!!.text = item?.title
        playCountTv!!.text = StringUtils.toTenThousand(item?.getHit_Count())
        publishTimeTv!!.text = item?.publishTime


    }

}
