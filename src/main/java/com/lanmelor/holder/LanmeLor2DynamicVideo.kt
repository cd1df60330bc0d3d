package com.lanmelor.holder

import android.view.View
import android.widget.ImageView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.lanmelor.model.listitem.LanmeLor2PublishStyle
import com.lanmelor.model.listitem.LanmeLorListItem

/**
 * 视频、大图样式的行：一张大封面（文章的封面，没有文章时取动态第一个视频的封面）；除大图外封面上显示播放标。
 */
class LanmeLor2DynamicVideo(itemView: View) : LanmeLor2DynamicBaseViewHolder(itemView) {
    val videoCover: ImageView = itemView.findViewById(R.id.videoCover)
    val videoPlayIcon: View = itemView.findViewById(R.id.videoPlayIcon)

    override fun update(lanmeLorListItem: LanmeLorListItem) {
        super.update(lanmeLorListItem)
        val videos = lanmeLorListItem.dynamicContentDto?.dynamicVideoDtoList
        videoCover.load(lanmeLorListItem.articleItem?.logo ?: videos?.firstOrNull()?.poster)
        // Only the big-image style is not a video.
        videoPlayIcon.visibility = if (lanmeLorListItem.dynamicType == LanmeLor2PublishStyle.CMSBigImg) View.GONE else View.VISIBLE
    }
}
