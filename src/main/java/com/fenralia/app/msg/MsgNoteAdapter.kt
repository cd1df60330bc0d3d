/*
 * Fills message note rows with the title, the formatted time and a summary decoded through
 * decodeFaceFormStr. The toggle and is_read flags set how many summary lines show and the title
 * colour.
 */
package com.fenralia.app.msg

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.utils.decodeFaceFormStr

class MsgNoteAdapter : BaseQuickAdapter<MsgNoteItem, BaseViewHolder>(R.layout.act_msgnote_item) {

    override fun convert(helper: BaseViewHolder, item: MsgNoteItem?) {
        val time: TextView = helper.getView(R.id.time)
        val title: TextView = helper.getView(R.id.title)
        val summary: TextView = helper.getView(R.id.summary)

        item?.let {
            // A null or empty content string still goes through the decoder as "", so the summary
            // always receives decoder output.
            val content = if (it.message_content_str?.isNotEmpty() == true)
                decodeFaceFormStr(it.message_content_str, mContext)
            else  decodeFaceFormStr("", mContext)

            title.text = it.message_title
            time.text = it.create_time_format
            summary.text = content

            // When toggle is true the full summary shows; otherwise it is limited to two lines.
            // The flag takes effect on the next bind.
            if (it.toggle) {
                summary.maxLines = Int.MAX_VALUE
            } else {
                summary.maxLines = 2
            }

            //是否已读 (1=已读)
            if (it.is_read==1) {
                title.setTextColor(-0x666667)
            } else {
                title.setTextColor(-0xcccccd)
            }
        }
    }
}
