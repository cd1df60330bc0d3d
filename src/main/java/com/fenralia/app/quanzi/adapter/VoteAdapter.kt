/*
 * Binds vote options, each row showing an option name and, depending on adapter-wide flags, its
 * vote count and a progress bar scaled to the total. The caller sets isEnd, isVote and
 * totalVoteNum, which convert reads on every bind, so they must be set before rows are bound or
 * refreshed. The row style comes from the option's own isVote, while visibility and title
 * placement come from the adapter flags through setLayout.
 */
package com.fenralia.app.quanzi.adapter

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.VoteBean

import org.jetbrains.anko.textColor

class VoteAdapter(layoutResId: Int) : BaseQuickAdapter<VoteBean, BaseViewHolder>(layoutResId) {


    var isEnd = false
    var isVote = false
    /**
     * Used as the progress bar maximum; while it is 0 the bars keep their existing max and
     * progress.
     */
    var totalVoteNum: Int = 0


    override fun convert(helper: BaseViewHolder, item: VoteBean?) {

        val layoutContent = helper.getView<ConstraintLayout>(R.id.layout_content)
        val progressBar = helper.getView<ProgressBar>(R.id.progressBar)
        val textTitle = helper.getView<TextView>(R.id.text_title)
        val textNum = helper.getView<TextView>(R.id.text_num)

        // A null item binds nothing, leaving whatever the recycled row last showed.
        item?.let {
            textTitle.text = it.optionName
            textNum.text = "${it.voteCount}"
            // An option with isVote true gets the vote_red drawables, a highlight text color and a
            // trailing icon. Other options get the grey set with the icon cleared, so recycled
            // rows never keep the wrong style.
            if (it.isVote) {
                layoutContent.setBackground(mContext.getDrawable(R.drawable.vote_red))
                progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_vote_red_progress))
                textTitle.textColor = Color.parseColor("#FFE41D1D")
                textNum.textColor = Color.parseColor("#FFE41D1D")
                textTitle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    mContext.getDrawable(R.drawable.icon_submit_vote),
                    null
                )
            } else {
                layoutContent.setBackground(mContext.getDrawable(R.drawable.vote_grey))
                progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_vote_grey_progress))
                textTitle.textColor = Color.parseColor("#FF222222")
                textNum.textColor = Color.parseColor("#FF222222")
                textTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            // Progress is the option's share of the total; for example, totalVoteNum 40 and
            // voteCount 10 fill a quarter of the bar.
            if (totalVoteNum != 0) {
                progressBar.max = totalVoteNum
                progressBar.progress = it.voteCount
            }

            // Either flag shows the count and bar with the title moved to the start; with neither,
            // both are GONE and the title is centered.
            if (isEnd) {
                setLayout(textTitle, true)
                textNum.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
            } else if (isVote) {
                setLayout(textTitle, true)
                textNum.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
            } else {
                setLayout(textTitle, false)
                textNum.visibility = View.GONE
                progressBar.visibility = View.GONE
            }
        }

    }

    /**
     * Places the title at the start with 60 dp end padding, or centered in layout_content with 14
     * dp on all sides, converting dp to pixels via ScreenUtils.dpToPx. The cast throws if the
     * title's parent does not use ConstraintLayout params.
     */
    fun setLayout(view: TextView, isLeft: Boolean) {

        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        if (isLeft) {
            view.setPadding(
                ScreenUtils.dpToPx(mContext, 14f).toInt(),
                ScreenUtils.dpToPx(mContext, 14f).toInt(),
                ScreenUtils.dpToPx(mContext, 60f).toInt(),
                ScreenUtils.dpToPx(mContext, 14f).toInt()
            )
            layoutParams.startToStart = R.id.layout_content
            // Clearing endToEnd leaves only the start constraint, so the title sits at the start
            // edge.
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        } else {
            view.setPadding(
                ScreenUtils.dpToPx(mContext, 14f).toInt(),
                ScreenUtils.dpToPx(mContext, 14f).toInt(),
                ScreenUtils.dpToPx(mContext, 14f).toInt(),
                ScreenUtils.dpToPx(mContext, 14f).toInt()
            )
            layoutParams.startToStart = R.id.layout_content
            // Constraining both sides to layout_content centers the title between them.
            layoutParams.endToEnd = R.id.layout_content
        }
        // Assigning the params back makes the changed constraints apply on the next layout pass.
        view.layoutParams = layoutParams
    }


}
