/*
 * Binds each ArticleBean to a row of item_article_works, showing its title and time and, when the
 * logo is not empty, a Fresco-loaded image with an optional video marker. Every bind calls
 * setLayout, which rewires the row's ConstraintLayout constraints for the image or text-only case.
 * Checkbox selection is kept in selectList as articleId strings shared by all rows, and is read
 * back on every bind. isEdit decides whether rows show the checkbox.
 */
package com.fenralia.app.newsmodule.fragment.works

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.newsmodule.R

class DraftBoxAdapter : BaseQuickAdapter<ArticleBean, BaseViewHolder>(R.layout.item_article_works) {
    /**
     * Read only in convert, so a change shows or hides checkboxes only on rows bound after it.
     */
    var isEdit = false
    /**
     * Holds articleId values as strings, not id, and both convert and the checkbox listener
     * compare against that same string form.
     */
    var selectList = ArrayList<String>()
    override fun convert(helper: BaseViewHolder, item: ArticleBean?) {
        if (item != null) {
            val imageView = helper.getView<SimpleDraweeView>(R.id.logoView)
            val ivVideo = helper.getView<View>(R.id.ivVideo)
            val textTitle = helper.getView<TextView>(R.id.titleTv)
            val textTime = helper.getView<TextView>(R.id.timeTv)
            val lineView = helper.getView<View>(R.id.lineView)
            val checkBox = helper.getView<CheckBox>(R.id.ck)
            textTime.text = item.addTime
            textTitle.text = item.title
            // An empty logo selects the text-only layout and hides both the image and the video
            // marker.
            if (TextUtils.isEmpty(item.logo)) {
                setLayout(false, textTitle, textTime, lineView)
                imageView.visibility = View.GONE
                ivVideo.visibility = View.GONE
            } else {
                setLayout(true, textTitle, textTime, lineView)
                imageView.visibility = View.VISIBLE
                imageView.loadByFresco(item.logo)
                // Only rows with an image can show ivVideo; a type of "5" shows it.
                if (item.type == "5") {
                    ivVideo.visibility = View.VISIBLE
                } else {
                    ivVideo.visibility = View.GONE
                }
            }
            if (isEdit) {
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
            // The checked state is restored from selectList after the old listener is detached and
            // before this row's listener is attached, so it does not add or remove any item's id.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = selectList.contains(item.articleId.toString())
            checkBox.setOnCheckedChangeListener { compoundButton, b ->
                if (b) {
                    selectList.add(item.articleId.toString())
                } else {
                    selectList.remove(item.articleId.toString())
                }
            }
        }
    }

    /**
     * Each branch sets every constraint the other one changes, so a recycled row switching cases
     * keeps no stale anchor. With a logo, the title ends dimen16 before logoView, the time aligns
     * to its bottom and the line sits below it; without one, the title reaches the parent end, the
     * time sits dimen12 below the title and the line below the time.
     */
    fun setLayout(hasLogo: Boolean, text_title: View, text_time: View, lineView: View) {
        // These casts need all three views to sit directly in a ConstraintLayout, or they throw
        // ClassCastException.
        val titleParams = text_title.layoutParams as ConstraintLayout.LayoutParams
        val timeParams = text_time.layoutParams as ConstraintLayout.LayoutParams
        val lineParams = lineView.layoutParams as ConstraintLayout.LayoutParams
        if (hasLogo) {
            titleParams.endToStart = R.id.logoView
            titleParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            titleParams.marginEnd = text_title.context.resources.getDimensionPixelSize(R.dimen.dimen16)
            timeParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            timeParams.bottomToBottom = R.id.logoView
            timeParams.topMargin = 0
            lineParams.topToBottom = R.id.logoView
        } else {
            titleParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            titleParams.marginEnd = 0
            timeParams.topToBottom = R.id.titleTv
            timeParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            timeParams.topMargin = text_time.context.resources.getDimensionPixelSize(R.dimen.dimen12)
            lineParams.topToBottom = R.id.timeTv
        }
        // Assigning the edited params back makes each view request a layout, so the new
        // constraints take effect.
        text_title.layoutParams = titleParams
        text_time.layoutParams = timeParams
        lineView.layoutParams = lineParams
    }
}
