/*
 * Binds AlbumRecommend items into grid cells that show the album logo with rounded corners and the
 * album name, both read from albumDto.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.liteav.demo.superplayer.model.entity.AlbumRecommend

class GridAudioAlbumRecommendAdapter :
    BaseQuickAdapter<AlbumRecommend, BaseViewHolder>(R.layout.item_audio_album_list_recommend2) {

    /**
     * Zero means unset. The first convert call replaces it with the pixel size of R.dimen.dimen6
     * and later calls reuse that value, so setting a nonzero value beforehand skips the lookup.
     */
    var radius = 0

    override fun convert(helper: BaseViewHolder, item: AlbumRecommend?) {
        val audioAlbumLogo = helper.getView<ImageView>(R.id.audioAlbumLogo)
        val audioAlbumTitleTv = helper.getView<TextView>(R.id.audioAlbumTitleTv)
        if(radius==0){
            radius = mContext.resources.getDimensionPixelSize(R.dimen.dimen6)
        }
        audioAlbumLogo?.loadXWithRadiusGlide(
            item?.albumDto?.logo,
            radius,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        )
        // A null albumDto or name is shown as the text "null".
        audioAlbumTitleTv.text = item?.albumDto?.name.toString()
    }

}
