/*
 * Fills each row of the recommended-series list with one album's rounded cover image, its episode
 * total, its title and its summary.
 */
package com.fenralia.app.newsmodule.drama

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.liteav.demo.superplayer.model.entity.RecommentAlbumList

/**
 * Description:推荐剧集更多列表
 */
class MovieSeriesRecommendMoreAdapter : BaseQuickAdapter<RecommentAlbumList, BaseViewHolder>(
    R.layout.item_movie_recommend_more
) {

    override fun convert(helper: BaseViewHolder, articleItem: RecommentAlbumList?) {
        // A new rounded-corner transform is built on every bind, with its radius read in pixels
        // from the dimen4 resource.
        val round = GlideRoundTransform(mContext, mContext.resources.getDimension(R.dimen.dimen4))
        GlideUtils.loadUrl(
            articleItem?.logo,
            helper.getView<ImageView>(R.id.ivMovieCover),
            null,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
            true,
            false,
            round
        )
        // The total reads 共N集, with N taken from videoCount. A null item or null count is written
        // into the label as the text null.
        helper.setText(R.id.tvMovieTotal, "共${articleItem?.videoCount}集")
            .setText(R.id.tvMovieName, articleItem?.albumTitle)
            .setText(R.id.tvDesc, articleItem?.summary)
    }
}
