/*
 * Shows a ranked list of radio entries, numbering each row from its position and styling the top
 * three ranks differently. convert fills the number badge, avatar, title, heat text and summary.
 * It also wires a click that opens AudioVodDetailActivityHalfCCTV7 for the entry. hotData turns
 * the heat value into the short text shown in tv_hot.
 */
package com.fenralia.app.newsmodule.adaptor

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.audio.AudioVodDetailActivityHalfCCTV7
import com.fenralia.app.newsmodule.drama.RadioRankFindList
import com.fenralia.app.newsmodule.utils.AddPlayDurationUtils
import com.utils.RxUtils

class Component105type1ActivityAdapter(val type: Int) : BaseQuickAdapter<RadioRankFindList.RankListBean, BaseViewHolder>(R.layout.item_component105type1activity) {

    override fun convert(helper: BaseViewHolder, data: RadioRankFindList.RankListBean?) {
        // Header views are subtracted so the first data row shows rank 1. A negative result is
        // clamped to 0, which also shows rank 1.
        var position = helper.adapterPosition - headerLayoutCount
        if (position < 0) {
            position = 0
        }
        var no = position + 1
        helper.getView<TextView>(R.id.tv_no).setText("" + no)

        // Ranks 1, 2 and 3 each get their own badge with white text. Every later rank shares the
        // fourth badge with grey text.
        when (no) {
            1 -> {
                helper.getView<TextView>(R.id.tv_no).setBackgroundResource(R.drawable.shape_component105_no1)
                helper.getView<TextView>(R.id.tv_no).setTextColor(Color.WHITE)
            }
            2 -> {
                helper.getView<TextView>(R.id.tv_no).setBackgroundResource(R.drawable.shape_component105_no2)
                helper.getView<TextView>(R.id.tv_no).setTextColor(Color.WHITE)
            }
            3 -> {
                helper.getView<TextView>(R.id.tv_no).setBackgroundResource(R.drawable.shape_component105_no3)
                helper.getView<TextView>(R.id.tv_no).setTextColor(Color.WHITE)
            }
            else -> {
                helper.getView<TextView>(R.id.tv_no).setBackgroundResource(R.drawable.shape_component105_no4)
                helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#999999"))
            }
        }

        // The corner radius is dimen6 converted to whole pixels.
        helper.getView<ImageView>(R.id.img_avatar)?.loadXWithRadiusGlide(data?.logo, helper.getView<View>(R.id.img_avatar).context.resources.getDimension(R.dimen.dimen6).toInt(), null, null)

        helper.getView<TextView>(R.id.tv_name)?.text = data?.title

        helper.getView<TextView>(R.id.tv_hot)?.text = hotData(data?.heatValue)

        helper.getView<TextView>(R.id.tv_content)?.text = data?.summary

        // The tap opens the detail screen with a minimal ArticleItem under the "data" extra, after
        // AddPlayDurationUtils.setAdd has been applied to the intent.
        RxUtils.rxClick(helper.getView<View>(R.id.rootview)) {
            val intent = Intent(helper.getView<View>(R.id.rootview).context, AudioVodDetailActivityHalfCCTV7::class.java)
            AddPlayDurationUtils.setAdd(intent)
            var articleItem = ArticleItem()
            // data and its articleType must be non-null here. articleId becomes a Long and
            // articleType an Int.
            articleItem.id = data!!.articleId.toLong()
            articleItem.type = data!!.articleType!!.toInt()
            articleItem.catalogId = data!!.catalogId
            articleItem.catalogName = data!!.catalogName
            intent.putExtra("data", articleItem)
            helper.getView<View>(R.id.rootview).context?.startActivity(intent)
        }

    }

    private fun hotData(data: Long?): String {
        return if (data != null) {
            // Values below 10000 are shown as they are, so 9999 gives "9999". A null value gives
            // an empty string.
            if (data < 10000) {
                data.toString()
            } else {
                // Values of 10000 and above are shown in units of 10000 with one decimal. For
                // example, 12345 gives "1.2w" and 99999 gives "10.0w". The default locale picks
                // the decimal separator.
                val s = String.format("%.1f", (data / 10000f)!!)
                "${s}w"
            }
        } else ""
    }
}
