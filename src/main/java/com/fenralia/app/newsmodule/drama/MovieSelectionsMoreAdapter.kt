/*
 * Binds one episode card per ChildDto, like MovieRelevantAdapter but without recolouring the title
 * and with a play count added. It loads a rounded cover, then sets the duration, the title,
 * overlay visibility tied to isSelected, and the count.
 */
package com.fenralia.app.newsmodule.drama

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

class MovieSelectionsMoreAdapter :
    BaseQuickAdapter<ChildDto, BaseViewHolder>(R.layout.item_movie_selections_more) {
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
        // A null or empty duration falls back to 00:00, and a null hitCount shows as 1次观看; other
        // counts are formatted by StringUtils.toTenThousand before 次观看 is appended.
        helper.setText(R.id.tvTime, if (!TextUtils.isEmpty(item?.duration)) item?.duration else "00:00")
            .setText(R.id.tvMovieName, item?.title)
            .setGone(
                R.id.ivMoviePlay,
                item?.isSelected == true
            )
            .setGone(
                R.id.ivMc,
                item?.isSelected == true
            )
            .setText(
                R.id.tvPlayCount,
                if (item?.hitCount == null)
                    "1次观看" else StringUtils.toTenThousand(item?.hitCount!!) + "次观看"
            )
    }
}
