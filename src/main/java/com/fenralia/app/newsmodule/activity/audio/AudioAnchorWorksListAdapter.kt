/*
 * Binds each PageRecord into an anchor-works row: title, summary, publish date, and the hit count
 * with a 浏览 suffix passed through StringUtils.toTenThousand. It also loads the logo with rounded
 * corners. Nullable fields are turned into text with toString(), so a missing value shows as
 * "null".
 */
package com.fenralia.app.newsmodule.activity.audio

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.PageRecord
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class AudioAnchorWorksListAdapter : BaseQuickAdapter<PageRecord, BaseViewHolder>(R.layout.item_audio_anchor_works_list) {
    /**
     * Corner radius passed to loadXWithRadiusGlide for each logo; changing it affects only rows
     * bound afterwards.
     */
    var radius = 6

    override fun convert(helper: BaseViewHolder, item: PageRecord?) {
        val ivProfile = helper.getView<ImageView>(R.id.iv_audio_detail_anchor_list)
        helper.setText(R.id.tv_audio_anchor_works_list_title, item?.title.toString())
                .setText(R.id.tv_audio_anchor_works_list_content, item?.summary.toString())
                .setText(R.id.tv_audio_anchor_works_list_time, item?.publishDate.toString())
                .setText(R.id.tv_audio_anchor_works_list_num, StringUtils.toTenThousand("${item?.hitCount}浏览"))

        ivProfile?.loadXWithRadiusGlide(item?.logo.toString(),radius,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
    }
}
