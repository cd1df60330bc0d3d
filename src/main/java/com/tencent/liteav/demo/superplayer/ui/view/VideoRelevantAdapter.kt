/*
 * Binds each ChildDto into a related-video row: a rounded-corner cover loaded from the item's
 * logo, its duration (or "00:00" when empty), its title and a view-count label. The play icon and
 * overlay are hidden on the selected item. A helper also formats a count of seconds as zero-padded
 * hh:mm:ss.
 */
package com.tencent.liteav.demo.superplayer.ui.view

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.liteav.demo.superplayer.R
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

class VideoRelevantAdapter : BaseQuickAdapter<ChildDto, BaseViewHolder>(R.layout.item_video_relevant) {
    override fun convert(helper: BaseViewHolder, item: ChildDto?) {

        val roundedCorners =
            GlideRoundTransform(mContext, mContext.resources.getDimension(R.dimen.dimen4))
        val view = helper.getView<ImageView>(R.id.ivMovieCover)
        GlideUtils.loadUrl(
            item?.logo,
            view,
            null,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
            true,
            false,
            roundedCorners
        )
        // A null hitCount falls back to "1次观看". Otherwise the count goes through
        // StringUtils.toTenThousand before the suffix is added.
        helper.setText(R.id.tvTime, if (!TextUtils.isEmpty(item?.duration)) item?.duration else "00:00")
            .setText(R.id.tvMovieName, item?.title)
            .setGone(R.id.ivMoviePlay, item?.isSelected == true)
            .setGone(R.id.ivMc, item?.isSelected == true)
            .setText(R.id.tvPlayCount, if (item?.hitCount != null) "${StringUtils.toTenThousand(item.hitCount!!)}次观看" else "1次观看")
    }

    /**
     * Worked example: 3725 gives h=1 ("01"), m=125/60=2 ("02") and s=5 ("05"), so "01:02:05".
     * Hours of 100 or more print every digit.
     */
    fun FNumToDate(seconds: Long): String {
        val h = seconds / 3600
        val h1 = if (h < 10) "0" + h else h.toString() + ""
        val m = (seconds % 3600) / 60
        val m1 = if (m < 10) "0" + m else m.toString() + ""
        val s = seconds % 60
        val s1 = if (s < 10) "0" + s else s.toString() + ""
        return "$h1:$m1:$s1"
    }
}
