/*
 * Shows article records of a magazine issue as title, subtitle and author lines in a layout chosen
 * by the caller. That layout must contain tv_title, tv_subtitle and tv_author. The subtitle and
 * author rows are hidden when their source is empty, and taps on any of the three rows go out as
 * child clicks.
 */
package com.fenralia.app.newsmodule.adaptor

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.MagazineProgramBean

class MagazizneProgramItemAdapter(layoutResId: Int) :
    BaseQuickAdapter<MagazineProgramBean.ArticlePageRecordsBean, BaseViewHolder>(
        layoutResId
    ) {
    override fun convert(helper: BaseViewHolder, item: MagazineProgramBean.ArticlePageRecordsBean?) {
        val tvTitle: TextView = helper.getView(R.id.tv_title)
        val tvSubtitle: TextView = helper.getView(R.id.tv_subtitle)
        val tvAuthor: TextView = helper.getView(R.id.tv_author)
        tvTitle.text = item?.title
        // A null subtitle produces the text "──null", but the next line hides that row.
        tvSubtitle.text = "──" + item?.subTitle
        tvSubtitle.visibility = if (!TextUtils.isEmpty(item?.subTitle))View.VISIBLE else View.GONE
        // The author text is trimmed and its commas become two spaces, so " A,B " shows as "A  B".
        tvAuthor.text = item?.prop3?.trim()?.replace(",", "  ")
        tvAuthor.visibility = if (!TextUtils.isEmpty(item?.prop3))View.VISIBLE else View.GONE
        helper.addOnClickListener(R.id.tv_title, R.id.tv_subtitle, R.id.tv_author)

    }
}
