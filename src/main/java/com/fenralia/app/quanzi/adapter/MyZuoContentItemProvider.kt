/*
 * Binds one post row in the user's own works list. It renders a two-part date and an optional logo
 * card. It shows a tinted topic icon with the topic name, and a title that falls back to the
 * content. A status section then shows either a public/private switch or a single status label.
 * Every bind first hides the whole status area and the label. The status code then decides which
 * part reappears, so values outside 1 to 5 leave both hidden.
 */
package com.fenralia.app.quanzi.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.util.TimeUtils
import com.utils.TextUtils

class MyZuoContentItemProvider : BaseItemProvider<DongTaiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 0
    }

    override fun layout(): Int {
        return R.layout.item_my_zuopin_content
    }

    override fun convert(helper: BaseViewHolder?, data: DongTaiBean?, position: Int) {
        val tvDate = helper?.getView<TextView>(R.id.tv_date)
        val cvLogo = helper?.getView<CardView>(R.id.cv_logo)
        val ivLogo = helper?.getView<ImageView>(R.id.iv_logo)
        val ivHuaTiIcon = helper?.getView<ImageView>(R.id.iv_huati_icon)
        val tvHuaTi = helper?.getView<TextView>(R.id.tv_huati)
        val tvStatus = helper?.getView<TextView>(R.id.tv_status)
        val tvPrivate = helper?.getView<TextView>(R.id.tv_private)
        val tvPublic = helper?.getView<TextView>(R.id.tv_public)
        val rlayoutStatusOrPublicPrivate = helper?.getView<RelativeLayout>(R.id.rlayout_status_or_public_private)
        val switchPublicOrPrivate = helper?.getView<Switch>(R.id.switch_public_or_private)
        val tvTitle = helper?.getView<TextView>(R.id.tv_title)

        // The day of addDate is drawn bold and 2.18 times larger, followed by the month number and
        // the 月 suffix. If toFormat returns null, that part becomes an empty string.
        val string =
            TextUtils.getBuilder(mContext, "${TimeUtils.toFormat(data?.addDate, TimeUtils.DD_FORMAT) ?: ""}")
                .setBold()
                .setProportion(2.18f)
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_18191b))
                .append("${TimeUtils.toFormat(data?.addDate, TimeUtils.M_FORMAT) ?: ""}月")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_18191b))
        string.into(tvDate)

        // A null or empty logo hides the whole card, not just the image, so no empty frame takes
        // up space.
        if (data?.logo.isNullOrEmpty()) {
            cvLogo?.visibility = View.GONE
        } else {
            GlideUtils.loadUrl(data?.logo, ivLogo)
            cvLogo?.visibility = View.VISIBLE
        }

        var jingHaoDrawableTopicName = ContextCompat.getDrawable(mContext, R.drawable.icon_quanzi_huati_jinghao)!!
        // mutate() gives this row its own drawable state before tinting, so the tint does not leak
        // into other users of the same resource.
        jingHaoDrawableTopicName = jingHaoDrawableTopicName.mutate()
        jingHaoDrawableTopicName = Utility.tintDrawable(Color.parseColor("#EB721F"), jingHaoDrawableTopicName)
        ivHuaTiIcon?.setImageDrawable(jingHaoDrawableTopicName)
        tvHuaTi?.text = data?.topicName
        // The title is shown when it is non-empty; otherwise the post content fills the same view.
        tvTitle?.text = if (!data?.title.isNullOrEmpty()) data?.title else data?.content
        // Rows are reused, so both status areas are reset here before the status code turns one of
        // them back on.
        rlayoutStatusOrPublicPrivate?.visibility = View.GONE
        tvStatus?.visibility = View.GONE


        val status = data?.status

        when (status) {
            // Statuses 1, 2 and 4 get the switch. Its checked state means private, so isPublic ==
            // 1 leaves it unchecked with the public label shown, and any other value checks it.
            1, 2, 4 -> {
                if (data?.isPublic == 1) {
                    //public
                    switchPublicOrPrivate?.isChecked = false
                    tvPublic?.visibility = View.VISIBLE
                    tvPrivate?.visibility = View.GONE
                } else {
                    //private
                    switchPublicOrPrivate?.isChecked = true
                    tvPublic?.visibility = View.GONE
                    tvPrivate?.visibility = View.VISIBLE
                }
                rlayoutStatusOrPublicPrivate?.visibility = View.VISIBLE
            }
            // Statuses 5 and 3 show only a text label and keep the switch area hidden.
            5 -> {
                tvStatus?.text = "未通过"
                tvStatus?.visibility = View.VISIBLE
            }
            3 -> {
                tvStatus?.text = "审核中"
                tvStatus?.visibility = View.VISIBLE
            }
        }

        // Taps on the switch are also sent to the adapter's child-click listener, which is where
        // any change to the post's visibility would be handled.
        helper?.addOnClickListener(R.id.switch_public_or_private)

        // This listener only swaps the two labels to match the switch (checked shows private,
        // unchecked shows public). It is replaced on every bind.
        switchPublicOrPrivate?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //private
                tvPublic?.visibility = View.GONE
                tvPrivate?.visibility = View.VISIBLE
            } else {
                //public
                tvPublic?.visibility = View.VISIBLE
                tvPrivate?.visibility = View.GONE
            }
        }

    }
}
