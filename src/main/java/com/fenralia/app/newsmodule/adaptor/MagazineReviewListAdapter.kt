/*
 * Shows magazine reviews in the same card layout, with the title row always hidden, the review
 * name as the subtitle and the image path as the cover. Taps on the title, subtitle and cover go
 * out as child clicks.
 */
package com.fenralia.app.newsmodule.adaptor

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.MagazineReviewBean
import android.widget.ImageView

class MagazineReviewListAdapter :
    BaseQuickAdapter<MagazineReviewBean, BaseViewHolder>(R.layout.adapter_magasine_review_item_layout) {
    override fun convert(helper: BaseViewHolder, item: MagazineReviewBean?) {
        val title: TextView = helper.getView(R.id.title)
        val sub_title: TextView = helper.getView(R.id.sub_title)
        val image: ImageView = helper.getView(R.id.cover)
        title.visibility = View.GONE
        sub_title.text = item?.name
        image.loadX(item?.imagePath, 1, 1, true, null)
        helper.addOnClickListener(R.id.title, R.id.sub_title, R.id.cover)

    }
}
