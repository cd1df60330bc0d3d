/*
 * Binds one related-video card per ChildDto: a cover with rounded corners and the app's default
 * placeholder, then the title and the duration. The child marked selected (ChildSeriesAdapter sets
 * this on a tap) gets a red title, and the visibility of its ivMoviePlay and ivMc overlays follows
 * isSelected. The other children keep a dark title.
 */
package com.fenralia.app.newsmodule.drama

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

class MovieRelevantAdapter :
    BaseQuickAdapter<ChildDto, BaseViewHolder>(R.layout.item_movie_relevant) {
    override fun convert(helper: BaseViewHolder, item: ChildDto?) {
        // The corner radius is dimen4, converted to pixels by getDimension.
        val imageLoadRoundCorner = GlideRoundTransform(
            mContext,
            mContext.resources.getDimension(R.dimen.dimen4)
        )
        val ivMovieCover = helper.getView<ImageView>(R.id.ivMovieCover)
        GlideUtils.loadUrl(
            item?.logo,
            ivMovieCover,
            null,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
            true,
            false,
            imageLoadRoundCorner
        )
        // A null or empty duration shows as 00:00, and only a selected item's title turns red.
        helper.setText(R.id.tvMovieName, item?.title)
            .setText(R.id.tvTime, if (!TextUtils.isEmpty(item?.duration)) item?.duration else "00:00")
            .setTextColor(
                R.id.tvMovieName,
                Color.parseColor(
                    if (item?.isSelected == true) "#d43d3d" else
                        "#222222"
                )
            )
            .setGone(
                R.id.ivMoviePlay,
                item?.isSelected == true
            )
            .setGone(
                R.id.ivMc,
                item?.isSelected == true
            )
    }
}
