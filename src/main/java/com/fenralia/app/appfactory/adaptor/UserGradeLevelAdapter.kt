/*
 * Renders one card per grade level. Background and badge images load through Glide with a
 * light-gray fallback on error, and setLevelInfo fills the status label, level numbers, growth
 * text and progress bar. A card's text and progress depend on its status string and on the next
 * item in the list, whose growthValue is the target for the current card. The last card has no
 * next item and takes a separate branch.
 */
package com.fenralia.app.appfactory.adaptor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.UserGradeLevelData

class UserGradeLevelAdapter :
    BaseQuickAdapter<UserGradeLevelData, BaseViewHolder>(R.layout.item_user_grade_level) {
    /**
     * Built once and shared by both image loads on every bind.
     */
    private val errorOptions = RequestOptions().error(ColorDrawable(Color.LTGRAY))
    override fun convert(helper: BaseViewHolder, item: UserGradeLevelData) {
        Glide.with(helper.itemView).load(item.backGround).apply(errorOptions)
            .into(helper.getView<ImageView>(R.id.img_level_bg))
        Glide.with(helper.itemView).load(item.rankIcon).apply(errorOptions)
            .into(helper.getView<ImageView>(R.id.img_level_badge))
        setLevelInfo(item, helper)
    }

    private fun setLevelInfo(item: UserGradeLevelData, helper: BaseViewHolder) {
        var desc: String? = ""
        // 当前状态，1已超越，2当前等级，其他暂未获取
        var isUpGrade = false
        // Status "1" means passed, "2" current, anything else not yet reached. Only passed cards
        // hide the level labels and the progress bar.
        if (item.status == "1") {
            desc = "已超越"
            isUpGrade = true
        } else if (item.status == "2") {
            helper.setText(R.id.tv_level_grade, "成长值")
            desc = "当前等级"
        } else {
            desc = "暂未获取"
        }
        helper.setText(R.id.tv_level_desc, desc)
        // 左实际等级 右加减后等级，既#+1
        helper.setVisible(R.id.tv_level_left, !isUpGrade)
        helper.setVisible(R.id.tv_level_right, !isUpGrade)
        helper.setVisible(R.id.progress_level, !isUpGrade)
        helper.setText(R.id.tv_level_left, "Lv." + item.rankLevel)
        // The right label is always one above the item's level, e.g. rankLevel 3 shows Lv.3 and
        // Lv.4.
        helper.setText(R.id.tv_level_right, "Lv." + (item.rankLevel + 1))
        // 成长值分数
        var valueIsInt = true
        try {
            // Picks how the total is printed. When its text ends in ".0", e.g. 120.0, it is
            // printed through toInt as 120; otherwise, e.g. 120.5, the value is printed as it is.
            if (item.totalGrowthValue.toString().endsWith(".0")) {
                valueIsInt = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isUpGrade) {
            helper.setText(R.id.tv_level_grade, "恭喜您已超越这个等级")
        } else {
            val position = helper.layoutPosition
            // 最大等级(position >= itemCount-1)
            if (position >= itemCount - 1) {
                // Status "3" shows the item's own growthValue, hides the next-level label and
                // leaves the bar empty.
                if (item.status == "3") {
                    helper.setVisible(R.id.tv_level_right, false)
                    helper.setText(R.id.tv_level_grade, "成长值" + item.growthValue)
                    helper.setProgress(R.id.progress_level, 0, 100)
                } else {
                    helper.setText(
                        R.id.tv_level_grade,
                        "成长值" + if (valueIsInt) item.totalGrowthValue else item.totalGrowthValue.toInt()
                    )
                    helper.setProgress(R.id.progress_level, 100, 100)
                }
            } else {
                // The next level's growthValue is the target. For example, a total of 80 with a
                // next value of 200 gives the text 80/200 and a bar at 80 of 200.
                val bean = getItem(position + 1)
                if (item.status == "3") {
                    helper.setText(
                        R.id.tv_level_grade,
                        "成长值" + item.growthValue + "/" + if (bean != null) bean.growthValue else null
                    )
                    helper.setProgress(R.id.progress_level, 0, 100)
                } else {
                    helper.setText(
                        R.id.tv_level_grade,
                        "成长值" + (if (valueIsInt) item.totalGrowthValue else item.totalGrowthValue.toInt()) + "/" + if (bean != null) bean.growthValue else null
                    )
                    // Without a following item the bar maximum falls back to 1.
                    helper.setProgress(
                        R.id.progress_level,
                        item.totalGrowthValue.toInt(),
                        if (bean != null) bean.growthValue else 1
                    )
                }
            }
        }
    }
}
