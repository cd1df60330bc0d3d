/*
 * Binds one day of points history into a weekly row, showing a date label, the score, a
 * double-points marker and one of three sign states. Each bind looks up the row's views and then
 * takes one of two paths. A non-empty day fills the date and score, styles the score by isDouble,
 * and lets the status pick which views stay visible. An empty day hides everything. Rows are
 * recycled, so both the isDouble styling and the visibility are set again on every bind that has a
 * day.
 */
package com.fenralia.app.appfactory.adaptor

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.IntegralHistoryBean.DataBean.ListBean
import com.fenralia.app.nav2.utils.DateUtils
import org.jetbrains.anko.textColor

class IntegralWeekAdapter : BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.adapter_integral_week_layout) {


    override fun convert(helper: BaseViewHolder, item: ListBean?) {
        val ivDouble = helper.getView<ImageView>(R.id.ivDouble)
        val tvDate = helper.getView<TextView>(R.id.tvDate)
        val tvIntegral = helper.getView<TextView>(R.id.tvIntegral)
        val tvIntegralSign = helper.getView<TextView>(R.id.tvIntegralSign)
        val signView = helper.getView<LinearLayout>(R.id.signView)
        val tvUnSign = helper.getView<TextView>(R.id.tvUnSign)

        item?.run {
            if (!TextUtils.isEmpty(day)) {
                // The current date from DateUtils.getDate() shows the fixed today label. Otherwise
                // a dash-separated day with parts 03 and 07 in positions 1 and 2 shows 3.7,
                // because toInt strips leading zeros. A non-numeric part throws, and fewer than
                // three parts keep the old label.
                if (day.equals(DateUtils.getDate())) {
                    tvDate.text = "今天"
                } else {
                    if (day.contains("-")) {
                        val s = day.split("-")
                        if (s.size > 2) {
                            tvDate.text = "${s[1].toInt()}.${s[2].toInt()}"
                        }
                    } else {
                        tvDate.text = day
                    }
                }
                tvIntegral.text = score.toString()
                tvIntegralSign.text = score.toString()
                tvIntegral.visibility = View.VISIBLE
                tvIntegralSign.visibility = View.VISIBLE
                tvDate.visibility = View.VISIBLE
                // Both branches set the marker, background and text colour, so a recycled row
                // never keeps the double-points look from an earlier item; INVISIBLE keeps the
                // marker's space in the layout.
                if (isDouble) {
                    ivDouble.visibility = View.VISIBLE
                    tvIntegral.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_0de4d1d1_2_bg)
                    tvIntegral.textColor = ContextCompat.getColor(mContext, R.color.cctv7_red)
                } else {
                    ivDouble.visibility = View.INVISIBLE
                    tvIntegral.background = ContextCompat.getDrawable(mContext, R.drawable.f9f9f9_2_bg)
                    tvIntegral.textColor = ContextCompat.getColor(mContext, R.color.color_7e8392)
                }
                // Status 1 leaves only the unsigned label, 2 shows signView, 3 shows the styled
                // plain score; other values keep tvIntegral visible and leave signView and
                // tvUnSign untouched.
                when (status) {
                    1 -> {
                        signView.visibility = View.GONE
                        tvIntegral.visibility = View.GONE
                        tvUnSign.visibility = View.VISIBLE
                    }
                    2 -> {
                        signView.visibility = View.VISIBLE
                        tvIntegral.visibility = View.GONE
                        tvUnSign.visibility = View.GONE
                    }
                    3 -> {
                        signView.visibility = View.GONE
                        tvIntegral.visibility = View.VISIBLE
                        tvUnSign.visibility = View.GONE
                    }
                }
            } else {
                // A null or empty day blanks the cell; the marker goes INVISIBLE rather than GONE,
                // matching the non-double case.
                signView.visibility = View.GONE
                tvIntegral.visibility = View.GONE
                tvUnSign.visibility = View.GONE
                tvIntegral.visibility = View.GONE
                tvIntegralSign.visibility = View.GONE
                tvDate.visibility = View.GONE
                ivDouble.visibility = View.INVISIBLE
            }

        }

    }
}
