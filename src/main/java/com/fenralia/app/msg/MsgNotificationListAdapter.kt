/*
 * Binds each MsgNoteItem to one row of the notification list. It shows the title and formatted
 * time, plus content decoded by decodeFaceFormStr and cut down to at most two full-width-semicolon
 * segments. A red dot marks unread "cmc_notice" items, and feedback replies are clamped to two
 * lines with a detail row. The content container is registered as a child click target, which
 * routes taps to the activity's OnItemChildClickListener.
 */
package com.fenralia.app.msg

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.hjq.shape.view.ShapeView
import com.fenralia.app.newsmodule.R
import com.utils.decodeFaceFormStr

/**
 * 通知消息列表
 */
class MsgNotificationListAdapter : BaseQuickAdapter<MsgNoteItem, BaseViewHolder>(R.layout.adapter_msg_notification_list) {
    protected override fun convert(helper: BaseViewHolder, item: MsgNoteItem?) {
        val tvUnReadCount = helper.getView<ShapeTextView>(R.id.item_msg_list_tv_unRead_count)
        val tvTime = helper.getView<ShapeTextView>(R.id.item_msg_list_tv_time)
        val shapeRedDot = helper.getView<ShapeView>(R.id.item_msg_list_shape_red_dot)
        val tvTitle = helper.getView<TextView>(R.id.item_msg_list_tv_title)
        val tvContent = helper.getView<TextView>(R.id.item_msg_list_tv_content)
        val rlDetail = helper.getView<RelativeLayout>(R.id.item_msg_list_rl_detail)
        // Without this registration, the activity's child-click listener never receives taps on
        // the row.
        helper.addOnClickListener(R.id.item_msg_list_ll_content)
        if (item != null) {
            var contentDecoderStr: SpannableString
            // Empty or null content is decoded as "", so contentDecoderStr always gets a value.
            if (!TextUtils.isEmpty(item.message_content_str)) {
                contentDecoderStr = decodeFaceFormStr(item.message_content_str, mContext)
            } else {
                contentDecoderStr = decodeFaceFormStr("", mContext)
            }

            tvUnReadCount.setText("12")
            tvTime.setText(item.create_time_format)
            tvTitle.setText(item.message_title)
            // For example, "a；b；c" shows "a" and "b" on two lines and drops "c". The split returns
            // plain strings, so in that branch the decoded spans are not kept.
            val str = contentDecoderStr.split("；").toTypedArray()

            if (str.size > 1) {
                tvContent.setText(str.get(0) + "\n" + str.get(1))
            }else {
                tvContent.text = contentDecoderStr
            }
            // 最新消息提醒 未读小红点显示
            if ("cmc_notice" == item.class_key) {
                if (item.is_read == 1) {
                    shapeRedDot.visibility = View.GONE
                } else {
                    shapeRedDot.visibility = View.VISIBLE
                }
            } else {
                shapeRedDot.visibility = View.GONE
            }
            // Both branches set maxLines and visibility because row views are recycled and would
            // otherwise keep a previous item's state.
            if ("feedback_reply_detail" == item.template_key) {
                tvContent.maxLines = 2
                rlDetail.visibility = View.VISIBLE
            } else {
                tvContent.maxLines = Int.Companion.MAX_VALUE
                rlDetail.visibility = View.GONE
            }
        }
    }
}
