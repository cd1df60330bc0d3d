/*
 * Binds each ArticleBean into a list row and switches that row between a thumbnail layout and a
 * text-only layout. convert fills the title and time text. It then calls setLayout to rewire the
 * ConstraintLayout constraints of the title, time and divider, depending on whether logo is empty.
 * Recycled rows can alternate between the two shapes, so every visibility, constraint and drawable
 * is set in both branches on each bind.
 */
package com.fenralia.app.newsmodule.fragment.works

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.newsmodule.R

/**
 * Every row inflates the same item_article_works layout, so the two row shapes come from changing
 * constraints at bind time, not from separate view types.
 */
class SubmitLibraryAdapter : BaseQuickAdapter<ArticleBean, BaseViewHolder>(R.layout.item_article_works) {
    override fun convert(helper: BaseViewHolder, item: ArticleBean?) {
        item?.let {
            val logoView = helper.getView<SimpleDraweeView>(R.id.logoView)
            val ivVideo = helper.getView<View>(R.id.ivVideo)
            val titleTv = helper.getView<TextView>(R.id.titleTv)
            val timeTv = helper.getView<TextView>(R.id.timeTv)
            val lineView = helper.getView<View>(R.id.lineView)

            timeTv.text = it.addTime
            titleTv.text = it.title
            // TextUtils.isEmpty treats null and "" alike, so a missing logo selects the text-only
            // layout and hides both the image and the video marker.
            if(TextUtils.isEmpty(it.logo)){
                setLayout(false,titleTv,timeTv,lineView)
                logoView.visibility = View.GONE
                ivVideo.visibility = View.GONE
            }else{
                setLayout(true,titleTv,timeTv,lineView)
                logoView.visibility = View.VISIBLE
                logoView.loadByFresco(it.logo)
                // The video marker can appear only in the thumbnail layout. The string comparison
                // means a null type simply falls through to GONE.
                if("5" == it.type){
                    ivVideo.visibility = View.VISIBLE
                }else{
                    ivVideo.visibility = View.GONE
                }
            }

            // Both branches set the compound drawable, so a recycled row that showed icon_picked
            // loses it when bound to an item whose pickStatus is not "1".
            if("1" == it.pickStatus){
                timeTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(timeTv.context, R.drawable.icon_picked),null,null,null)
            }else{
                timeTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            }
        }
    }

    /**
     * Each constraint set in one branch is unset or reassigned in the other, so the result depends
     * only on hasLogo and not on the row's previous state. All three views must be direct children
     * of a ConstraintLayout, or the casts throw ClassCastException.
     */
    fun setLayout(hasLogo:Boolean, text_title:View, text_time:View, lineView:View){
        val title_param = text_title.layoutParams as ConstraintLayout.LayoutParams
        val time_param = text_time.layoutParams as ConstraintLayout.LayoutParams
        val line_param = lineView.layoutParams as ConstraintLayout.LayoutParams
        if(hasLogo){
            title_param.endToStart = R.id.logoView
            // endToEnd is cleared so it cannot compete with endToStart for the title's end edge.
            title_param.endToEnd = ConstraintLayout.LayoutParams.UNSET.toInt()
            title_param.marginEnd = text_title.context.resources.getDimensionPixelSize(R.dimen.dimen16)

            // The time is pinned to the logo's bottom instead of sitting under the title, so its
            // top margin is dropped.
            time_param.topToBottom = ConstraintLayout.LayoutParams.UNSET.toInt()
            time_param.bottomToBottom = R.id.logoView
            time_param.topMargin = 0

            line_param.topToBottom = R.id.logoView
        }else{
            title_param.endToStart = ConstraintLayout.LayoutParams.UNSET.toInt()
            title_param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            title_param.marginEnd = 0

            time_param.topToBottom = R.id.titleTv
            time_param.bottomToBottom = ConstraintLayout.LayoutParams.UNSET.toInt()
            time_param.topMargin = text_time.context.resources.getDimensionPixelSize(R.dimen.dimen12)

            line_param.topToBottom = R.id.timeTv
        }

        // Assigning layoutParams back triggers a new layout pass, so the changed constraints take
        // effect on this bind.
        text_title.layoutParams = title_param
        text_time.layoutParams = time_param
        lineView.layoutParams = line_param
    }
}
