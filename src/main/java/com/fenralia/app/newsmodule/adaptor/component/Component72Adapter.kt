/*
 * Binds each ArticleItem to one horizontal card, showing its title, its logo, a start time read
 * from JSON, a status icon and an action button. The button's label and style depend on
 * getLiveStatus. For status "0" the button reflects the reservation state stored in
 * AppointmentManager. For any other status it shows a red outlined prompt instead. The adapter
 * only registers taps on tv_appoint as child clicks, and the hosting holder decides what they do.
 * updateStatusUI reads mContext, so it only works while the adapter is attached.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lihang.ShadowLayout
import com.fenralia.app.appointment.AppointmentManager
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.utils.getLiveStatus

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

class Component72Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component72) {

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {

        val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        val ivStatus = helper.getView<ImageView>(R.id.iv_status)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvAppoint = helper.getView<TextView>(R.id.tv_appoint)

        // The corner radius is reapplied on every bind from dimen2 and is not kept per item.
        shadowLayout.setCornerRadius(mContext.resources.getDimensionPixelOffset(R.dimen.dimen2))
        tvTitle.text = item?.title
        ivLogo.loadX(item?.logo, 1, 0, false, null)

        // The start time comes from the "movie" object inside appCustomParams. It is parsed with
        // seconds and shown without them, so "… 20:30:15" becomes "… 20:30". If the object is
        // missing or parsing fails, tvTime is left empty.
        tvTime.text = ""
        // TextUtils.isEmpty treats null and "" alike, so either one leaves tvTime blank.
        if (!TextUtils.isEmpty(item?.appCustomParams)) {
            val movieObj = JSONObject(item?.appCustomParams).optJSONObject("movie")
            movieObj?.apply {
                var startTime = optString("startTime")
                var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                try {
                    var date = simpleDateFormat.parse(startTime)
                    var endDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                    startTime = endDateFormat.format(date)
                    tvTime.text = startTime
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        updateStatusUI(ivStatus, item)

        // Only status "0" items get the reserve toggle. isSelected drives the selector states of
        // both the color list and the background set below it.
        if (getLiveStatus(item) == "0") {
            // The id passes through toString, so a null id is looked up as the text "null".
            var isOrdered = AppointmentManager.isAppointment(item?.id.toString(), "0")
            tvAppoint.text = if (isOrdered) "已预约" else "预约"
            tvAppoint.isSelected = isOrdered
            tvAppoint.setTextColor(
                ContextCompat.getColorStateList(
                    mContext,
                    R.color.btn_component_horizontal_live_calendar_txt
                )
            )
            tvAppoint.setBackgroundResource(R.drawable.btn_component_horizontal_live_calendar_bg)
        } else {
            // Cards are recycled, so the selected flag is reset here. Otherwise a card that was
            // reserved earlier would keep its selected look.
            tvAppoint.isSelected = false
            tvAppoint.text = "去围观"
            tvAppoint.setBackgroundResource(R.drawable.bg_d43d3d_line_2)
            tvAppoint.setTextColor(Color.parseColor("#D43D3D"))
        }

        // Registering the child click is what routes taps on tv_appoint to the holder's
        // onItemChildClickListener.
        helper.addOnClickListener(R.id.tv_appoint)
    }

    // Status 0待直播1直播中2直播结束3看回放
    fun updateStatusUI(ivStatus: ImageView?, articleItem: ArticleItem?) {
        if (ivStatus == null) return

        // The icon appears only for a non-null item whose type is 12, 3, 10 or 15. Every other
        // item hides it and stops here.
        if (
            (articleItem != null
                    && (articleItem.type == 12
                    || articleItem.type == 3
                    || articleItem.type == 10
                    || articleItem.type == 15)).not()
        ) {
            ivStatus.visibility = View.GONE
            return
        }

        // Cancels a playing animation still loading from an earlier bind of this recycled view.
        if (!(mContext is Activity && (mContext as Activity).isDestroyed)) Glide.with(mContext).clear(ivStatus)
        when (getLiveStatus(articleItem)) {
            "0" -> {
                ivStatus.setImageResource(R.drawable.icon_live_small_pre)
                ivStatus.visibility = View.VISIBLE
            }
            "1" -> {
                // Exceptions from Glide are caught so a failing load does not crash the bind, and
                // the icon is still made visible.
                try {
                    // Returning here also skips the VISIBLE step below, so the icon keeps whatever
                    // visibility it had before.
                    if (mContext is Activity && (mContext as Activity).isFinishing) return
                    if (mContext is Activity && (mContext as Activity).isDestroyed) return

                    Glide
                        .with(mContext)
                        .asGif()
                        .load(R.drawable.icon_live_small_playing)
                        .into(ivStatus)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ivStatus.visibility = View.VISIBLE
            }
            "2" -> {
                ivStatus.setImageResource(R.drawable.icon_live_small_end)
                ivStatus.visibility = View.VISIBLE
            }
            "3" -> {
                ivStatus.setImageResource(R.drawable.icon_live_small_look_back)
                ivStatus.visibility = View.VISIBLE
            }
            else -> {
                // Any status outside "0" to "3" hides the icon.
                ivStatus.visibility = View.GONE
            }
        }
    }
}
