/*
 * Binds one row of the anchor heat ranking: a 1-based rank number colored by position, the avatar,
 * the nickname, a shortened heat count and a prefixed main-work title. Tapping the row's root view
 * opens the anchor's works page through ActUtil, passing the row's data. hotData turns the raw
 * heat string into a compact label.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.drama.AnchorHeatRankList
import com.utils.RxUtils
import com.lanmelor.utils.ActUtil

class Component105Adapter_type3() : BaseQuickAdapter<AnchorHeatRankList.ListBean, BaseViewHolder>(
    R.layout.item_component105
) {
    override fun convert(helper: BaseViewHolder, data: AnchorHeatRankList.ListBean?) {
        // The rank is the adapter position minus the header rows, clamped at 0 and made 1-based.
        // With one header, the first data row has adapterPosition 1, so 1 - 1 = 0 and it shows 1.
        var p: Int = helper.adapterPosition - headerLayoutCount
        if (p < 0) p = 0
        p += 1
        helper.getView<TextView>(R.id.tv_no).text = "" + p
        // Ranks 1 to 3 each get their own color, and every other rank shares one.
        when (p) {
            1 -> helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#35C5CE"))
            2 -> helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#FE4A45"))
            3 -> helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#FF8E28"))
            else -> helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#999999"))
        }
        helper.getView<ImageView?>(R.id.img_avatar)?.let {
            it.loadX(
                data?.avatar, 2, false,
                null, null
            )
        }

        helper.getView<TextView?>(R.id.tv_name)?.let {
            it.text = data?.nickname
        }

        helper.getView<TextView?>(R.id.tv_hot)?.let {
            it.text = hotData(data?.articleHeat)
        }
        helper.getView<TextView?>(R.id.tv_content)?.let {
            // An empty or null title shows nothing rather than a bare prefix.
            it.text = if (TextUtils.isEmpty(data?.mainArticleTitle)) ""
            else "代表作:" + data?.mainArticleTitle
        }
        RxUtils.rxClick(helper.getView<View>(R.id.root_view)) {
            ActUtil.startAudioAnchorWorks(
                helper.getView<View>(R.id.root_view).context,
                data
            )
        }

    }

    /**
     * Values below 10,000 are shown as they are. Larger ones are divided by 10,000, kept to one
     * decimal and given a w suffix, so "25000" becomes "2.5w". A non-numeric string makes toLong
     * throw; the exception is swallowed and the input comes back unchanged. Null comes back as
     * null.
     */
    private fun hotData(str: String?): String? {
        try {
            val l = str?.toLong()
            l?.let {
                if (it < 1_0000) return it.toString()
                return String.format("%.1f", l / 1_0000f) + "w"
            }
        } catch (e: Exception) {
        }
        return str
    }
}
