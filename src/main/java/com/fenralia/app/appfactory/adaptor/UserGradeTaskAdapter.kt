/*
 * Binds growth tasks to rows that show the name, the score bonus, the first description line, an
 * icon, progress and an action button. setTaskStatus decides whether a task counts as received.
 * The daily sign-in task (action 1) takes that from the adapter-wide isSign flag, while every
 * other task compares complete_rules with limit_count from status_detail. The result drives the
 * button label, its enabled state and the progress color. Together with the action code and the
 * stored user type, it also decides whether the button is shown.
 */
package com.fenralia.app.appfactory.adaptor

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.UserGradeTaskData
import com.fenralia.app.assembly.views.NetImageViewE
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo

class UserGradeTaskAdapter :
    BaseQuickAdapter<UserGradeTaskData, BaseViewHolder>(R.layout.item_user_grade_task) {
    /**
     * Set by the caller and applied to every row whose action is 1.
     */
    var isSign = false
    /**
     * The progress count is drawn in the first color once a task is received and in the gray
     * otherwise.
     */
    private val finishColor = Color.parseColor("#35C5CE")
    private val notFinishColor = Color.parseColor("#999999")
    override fun convert(helper: BaseViewHolder, item: UserGradeTaskData) {
        val ruleData = item.status_detail
        val icon: NetImageViewE = helper.getView(R.id.cover)

        helper.setText(R.id.tv_task_name, item.name)
        helper.setText(R.id.growth_value, "+" + item.score)
        setTaskDesc(item, helper)
        setTaskStatus(item, helper, ruleData)
        icon.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        icon.setDefaultRes()
        icon.load(item.icon)
        icon.scaleType = ImageView.ScaleType.FIT_XY
    }

    private fun setTaskDesc(item: UserGradeTaskData, helper: BaseViewHolder) {
        val list = item.detail
        // Only the first detail line is shown. A null or empty list sets empty text, so a recycled
        // row keeps no old description.
        if (list != null && list.size > 0) {
            helper.setText(R.id.tv_task_desc, list[0])
        } else {
            helper.setText(R.id.tv_task_desc, "")
        }
    }

    private fun setTaskStatus(
        item: UserGradeTaskData,
        helper: BaseViewHolder,
        statusDetal: UserGradeTaskData.UserGradeTaskRuleData?
    ) {
        // 每日签到，读取连续签到天数
        val isSign = item.action == 1
        var isReceive = false
        var statusTxt = "已领取"
        if (isSign) {
            isReceive = this.isSign
            if (!isReceive) {
                statusTxt = "做任务"
            }
        } else {
            // For example, complete_rules 3 with limit_count 3 counts as received. A missing
            // status_detail always counts as not received.
            isReceive =
                statusDetal != null && statusDetal!!.complete_rules >= statusDetal!!.limit_count
            if (!isReceive) {
                statusTxt = "做任务"
            }
        }
        if (!isReceive) {
            // An unfinished action-43 task shows its button only when the user's spider_user_type
            // is null or "1". The user info is read from mContext on every bind.
            if (item.action == 43) {
                val userInfo = UserInfo.getUserInfo(mContext)
                if (userInfo.spider_user_type != null && userInfo.spider_user_type != "1") {
                    helper.getView<TextView>(R.id.tv_task_status).visibility = View.GONE
                } else {
                    helper.getView<TextView>(R.id.tv_task_status).visibility = View.VISIBLE
                }
            } else if (item.action != 5 && item.action != 40) {
                helper.getView<TextView>(R.id.tv_task_status).visibility = View.VISIBLE
            } else {
                // action 为 5 或 40 的任务不显示操作按钮
                helper.getView<TextView>(R.id.tv_task_status).visibility = View.GONE
            }
        } else {
            // Received tasks always show the button, disabled and carrying the received label.
            helper.getView<TextView>(R.id.tv_task_status).visibility = View.VISIBLE
        }

        // 状态
        if (isSign) {
            helper.setText(R.id.tv_task_progress_tips, "已连续签到")
            // Sign-in rows show the consecutive-day count from finished_count followed by the day
            // unit.
            helper.setText(R.id.tv_task_progress_current, item.finished_count.toString())
            helper.setText(R.id.tv_task_progress_total, "天")
        } else {
            helper.setText(R.id.tv_task_progress_tips, "已完成")
            if (statusDetal != null) {
                helper.setText(R.id.tv_task_progress_current, statusDetal!!.complete_rules.toString())
                // Other tasks show done over limit, e.g. 2/5. Without status_detail both fields
                // are cleared.
                helper.setText(R.id.tv_task_progress_total, "/" + statusDetal!!.limit_count)
            } else {
                helper.setText(R.id.tv_task_progress_current, "")
                helper.setText(R.id.tv_task_progress_total, "")
            }
        }
        // Disabled once received, so only unfinished tasks deliver the child click registered
        // below.
        helper.setEnabled(R.id.tv_task_status, !isReceive)
        helper.setText(R.id.tv_task_status, statusTxt)
        helper.addOnClickListener(R.id.tv_task_status)

        // 进度文字颜色
        if (isReceive) {
            helper.setTextColor(R.id.tv_task_progress_current, finishColor)
        } else {
            helper.setTextColor(R.id.tv_task_progress_current, notFinishColor)
        }
    }
}
