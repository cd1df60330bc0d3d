/*
 * Binds one ranking row: the title, the short intro and a popularity count. Each of the first nine
 * positions gets its own badge drawable on the left of the title. Every later row shows its
 * 1-based rank as text instead. rankType, set by the activity, chooses which count field is shown.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.WikiRankList

class WikiListAdapter : BaseQuickAdapter<WikiRankList, BaseViewHolder>(R.layout.item_wiki_adapter) {

    /**
     * Set by WikiListActivity from the intent. The value 3 shows virtualCount and any other value
     * shows hitCount.
     */
    var rankType = 0

    override fun convert(helper: BaseViewHolder, item: WikiRankList) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvSort = helper.getView<TextView>(R.id.tvSort)
        val splitLine = helper.getView<View>(R.id.splitLine)
        splitLine.visibility = View.VISIBLE

        tvTitle.text = item.title
        // Cleared on every bind because holders are recycled. Without this, a holder that showed
        // "12  " would keep that text when reused for a badge row.
        tvSort.text = ""
        var sortImg: Drawable? = null
        // Uses the 0-based absolute position, so positions 0 to 8 map to badges top1 to top9.
        when (helper.absoluteAdapterPosition) {
            0 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top1)
            }

            1 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top2)
            }

            2 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top3)
            }

            3 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top4)
            }

            4 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top5)
            }

            5 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top6)
            }

            6 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top7)
            }

            7 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top8)
            }

            8 -> {
                sortImg =
                    ContextCompat.getDrawable(tvTitle.context, R.drawable.icon_bk_top9)
            }

            else -> {
                // The position is shown 1-based with two trailing spaces before the title, so
                // position 9 shows "10  ".
                tvSort.text = (helper.absoluteAdapterPosition + 1).toString() + "  "
            }
        }
        // sortImg is null for positions of 9 and above, which removes any badge left on a recycled
        // holder.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(sortImg, null, null, null)

        helper.setText(R.id.tvIntro, item.shortTitle)
        if (rankType == 3) {
            // Both counts are formatted by StringUtils.toTenThousand before display.
            helper.setText(R.id.tvHotNum, StringUtils.toTenThousand(item.virtualCount))
        } else {
            helper.setText(R.id.tvHotNum, StringUtils.toTenThousand(item.hitCount))
        }
    }
}
