/*
 * Builds one related-topic card for each RelativeCatalogList, showing a cover image and up to
 * three article previews from the item's articles. convert first sizes the card from the adapter's
 * total item count. It then registers child clicks on the "more" text and the three preview areas,
 * and finally loads the images and fills the preview slots in order. These clicks reach only
 * BaseQuickAdapter's item-child-click listener, so they are handled wherever that listener is set
 * on this adapter.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.scwang.smartrefresh.layout.util.SmartUtil

/**
 * 军事百科-相关专题
 */
class MilitaryEncyclopediaTopicRelationAdapter :
    BaseQuickAdapter<RelativeCatalogList, BaseViewHolder>(R.layout.item_bk_relation_topic) {
    override fun convert(helper: BaseViewHolder, item: RelativeCatalogList) {
        val ivImage: ImageView = helper.getView(R.id.ivImage)//头部封面图
        val ivLogo1: ImageView = helper.getView(R.id.ivLogo1)
        val ivLogo2: ImageView = helper.getView(R.id.ivLogo2)
        val ivLogo3: ImageView = helper.getView(R.id.ivLogo3)
        val itemLayout: ConstraintLayout = helper.getView(R.id.itemLayout)
        val tvMore: TextView = helper.getView(R.id.tvMore)
        val layoutContent3: ConstraintLayout = helper.getView(R.id.layoutContent3)
        val layoutContent2: ConstraintLayout = helper.getView(R.id.layoutContent2)
        val layoutContent1: ConstraintLayout = helper.getView(R.id.layoutContent1)
        // The cast assumes the card root is a direct child of the RecyclerView; the width and
        // margin are changed on this object and then assigned back below, which makes the new size
        // take effect.
        val layoutParams = itemLayout.layoutParams as RecyclerView.LayoutParams
        // A single card fills the row; with two or more cards each is fixed at 300dp, e.g. three
        // topics give three 300dp cards, each followed by an 8dp end margin.
        if (itemCount == 1) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.marginEnd = SmartUtil.dp2px(8f)
        } else {
            layoutParams.width = SmartUtil.dp2px(300f)
            layoutParams.marginEnd = SmartUtil.dp2px(8f)
        }
        itemLayout.layoutParams = layoutParams
        // The four ids are registered on every bind, so taps on these views are reported apart
        // from taps on the card as a whole.
        helper.addOnClickListener(tvMore.id)
        helper.addOnClickListener(layoutContent3.id)
        helper.addOnClickListener(layoutContent2.id)
        helper.addOnClickListener(layoutContent1.id)
        ivImage.loadX(item.logo, 3, 1, false, null)
        item.let {

            // A null article list hides all three preview slots.
            val count = it.articles?.size ?: 0
            // INVISIBLE rather than GONE keeps the space of an empty slot in the layout, e.g. a
            // count of 2 shows slots 1 and 2 and leaves slot 3 blank but still sized.
            layoutContent1.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
            layoutContent2.visibility = if (count > 1) View.VISIBLE else View.INVISIBLE
            layoutContent3.visibility = if (count > 2) View.VISIBLE else View.INVISIBLE
            it.articles?.let {
                // Slot n is filled from articles[n-1]; any list longer than three falls into the
                // else branch, so five articles fill slots 1 to 3 and the last two are not shown.
                when (it.size) {
                    // Nothing is bound for an empty list; all three slots were already made
                    // invisible by the count checks above.
                    0 -> {}
                    1 -> {
                        helper.setText(R.id.tvTitle1, it[0].title)
                        helper.setText(R.id.tvMeaings1, it[0].shortTitle)
                        ivLogo1.loadX(it[0].logo, 1, 1, false, null)
                    }
                    2 -> {
                        helper.setText(R.id.tvTitle1, it[0].title)
                        helper.setText(R.id.tvMeaings1, it[0].shortTitle)
                        ivLogo1.loadX(it[0].logo, 1, 1, false, null)
                        helper.setText(R.id.tvTitle2, it[1].title)
                        helper.setText(R.id.tvMeaings2, it[1].shortTitle)
                        ivLogo2.loadX(it[1].logo, 1, 1, false, null)
                    }
                    else -> {
                        helper.setText(R.id.tvTitle1, it[0].title)
                        helper.setText(R.id.tvMeaings1, it[0].shortTitle)
                        ivLogo1.loadX(it[0].logo, 1, 1, false, null)
                        helper.setText(R.id.tvTitle2, it[1].title)
                        helper.setText(R.id.tvMeaings2, it[1].shortTitle)
                        ivLogo2.loadX(it[1].logo, 1, 1, false, null)
                        helper.setText(R.id.tvTitle3, it[2].title)
                        helper.setText(R.id.tvMeaings3, it[2].shortTitle)
                        ivLogo3.loadX(it[2].logo, 1, 1, false, null)
                    }
                }
            }
        }
    }
}
