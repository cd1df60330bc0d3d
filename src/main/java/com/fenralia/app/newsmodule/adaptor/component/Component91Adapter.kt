/*
 * Binds audio programme entries to cards. An entry with an empty title becomes a calendar card
 * showing a date, and any other entry shows its logo with a play-status icon. Each card's cover
 * margins depend on its position in mData, so the first and last cards get wider outer edges.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.AudioProgrameBean

import java.text.SimpleDateFormat
import java.util.Locale

class Component91Adapter :
    BaseQuickAdapter<AudioProgrameBean.DataBean, BaseViewHolder>(R.layout.item_component91) {

    /**
     * Both formatters are given epoch milliseconds, which works because format(Object) accepts a
     * Long as a Number.
     */
    val formatter1 = SimpleDateFormat("MM月dd日", Locale.CHINA)
    val formatter2 = SimpleDateFormat("yyyy年", Locale.CHINA)
    override fun convert(helper: BaseViewHolder, item: AudioProgrameBean.DataBean?) {
        val iv_cover = helper.getView<ImageView>(R.id.cover)
        val iv_type = helper.getView<ImageView>(R.id.iv_type)
        val ll_date = helper.getView<LinearLayout>(R.id.date)
        val tv_month = helper.getView<TextView>(R.id.month)
        val tv_year = helper.getView<TextView>(R.id.year)
        item?.let {
            // Calendar cards get date text only at the first and last positions. At the last
            // position the time is now plus 1000*60*60*24 = 86,400,000 ms, which is tomorrow. For
            // a single calendar card, position 0 is also the last, so both blocks run and the
            // second one leaves today's date.
            if (TextUtils.isEmpty(item.title)) {
                ll_date?.visibility = View.VISIBLE
                iv_type?.visibility = View.GONE
                iv_cover?.setImageResource(R.drawable.home_audio_rili_bg)
                if (helper.absoluteAdapterPosition == mData.size - 1) {
                    val timeMillis = System.currentTimeMillis() + 1000 * 60 * 60 * 24
                    tv_month?.text = formatter1.format(timeMillis).toString()
                    tv_year?.text = formatter2.format(timeMillis).toString()

                }
                if (helper.absoluteAdapterPosition == 0) {
                    val timeMillis = System.currentTimeMillis()
                    tv_month?.text = formatter1.format(timeMillis).toString()
                    tv_year?.text = formatter2.format(timeMillis).toString()
                }
            } else {
                iv_type?.visibility = View.VISIBLE
                ll_date?.visibility = View.GONE
                // The logo loads with a dimen6 corner radius and the loading image as placeholder.
                // An empty logo shows that loading image directly.
                if (!TextUtils.isEmpty(item.logo)) {
                    iv_cover?.let { iv ->
                        iv.loadXWithRadiusGlide(
                            item.logo,
                            iv.resources.getDimensionPixelSize(R.dimen.dimen6),
                            iv.resources.getDrawable(R.drawable.cctv7_loading_img, null), null
                        )
                    }
                } else {
                    iv_cover?.setImageResource(R.drawable.cctv7_loading_img)
                }
                // playStatus values 0, 1 and 2 select the wait, live and playback icons.
                if (item.playStatus == 0) {
                    iv_type?.setImageResource(R.mipmap.home_audio_type_wait)
                } else if (item.playStatus == 1) {
                    iv_type?.setImageResource(R.mipmap.home_audio_type_live)

                } else if (item.playStatus == 2) {
                    iv_type?.setImageResource(R.mipmap.home_audio_type_playback)
                }
            }
                // The cast requires the cover's parent to be a FrameLayout, and any other parent
                // type would throw here.
                val layoutParams = iv_cover!!.layoutParams as FrameLayout.LayoutParams


                // The outer edges get 16dp and inner edges 8dp, so adjacent cards are 16dp apart.
                // A single card matches this first branch: 16dp at the start and 16dp at the end.
                if (helper.absoluteAdapterPosition == mData.size - 1) {
                    // With three cards, the start/end margins come out as 16/8, 8/8 and 8/16 dp.
                    layoutParams.marginStart = Utility.dpToPx(helper.itemView.context, if (helper.absoluteAdapterPosition == 0) 16F else 8F)
                    layoutParams.marginEnd = Utility.dpToPx(helper.itemView.context, 16F)
                } else if (helper.absoluteAdapterPosition == 0) {
                    layoutParams.marginStart = Utility.dpToPx(helper.itemView.context, 16F)
                    layoutParams.marginEnd = Utility.dpToPx(helper.itemView.context, 8F)
                } else {
                    layoutParams.marginStart = Utility.dpToPx(helper.itemView.context, 8F)
                    layoutParams.marginEnd = Utility.dpToPx(helper.itemView.context, 8F)
                }
                // Assigning the params back makes the view apply the new margins.
                iv_cover.layoutParams = layoutParams

        }
    }
}
