/*
 * Binds each reply in a message thread to its text, its formatted creation time and an optional
 * nested grid of attachments. When attachments exist, every bind creates a fresh grid layout
 * manager and MsgReplayimageAdapter and fills them from albumUrls. Otherwise the grid is hidden.
 */
package com.fenralia.app.message.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.dralania.model.detail.InteractionReplyContentDtoList

class MsgReplayDetailAdapter : BaseQuickAdapter<InteractionReplyContentDtoList, BaseViewHolder>(R.layout.item_message_replay) {

    override fun convert(helper: BaseViewHolder, item: InteractionReplyContentDtoList) {
        var title = helper.getView<TextView>(R.id.replayTv)
        var time = helper.getView<TextView>(R.id.replayTimeTv)
        var grid = helper.getView<RecyclerView>(R.id.picGrid)


        title.text = item.content//回复标题
        time.text = item.createTime_format//回复时间

        // The grid is shown only when replyImage.mediaCount is positive; zero or less hides it.
        if (item.replyImage.mediaCount > 0) {//有附件
            grid.visibility = View.VISIBLE
            val layoutManager: GridLayoutManager = ViewUtils.generateRecyclerGridLayoutManager(grid.context, true, 3)//布局管理器
            //列数
            if (item.mediaCount == 1) {
                // The column count follows item.mediaCount: 1 gives one column, 2 or 4 give two
                // (so four form a 2×2 block), and any other count gives three.
                layoutManager.spanCount = 1
            } else if (item.mediaCount == 2 || item.mediaCount == 4) {
                layoutManager.spanCount = 2
            } else {
                layoutManager.spanCount = 3
            }
            grid.layoutManager = layoutManager//布局管理
            //附件适配器
            val replyImageAdapter = MsgReplayimageAdapter()
            grid.adapter = replyImageAdapter
            // 转接数据
            replyImageAdapter.setNewData(item.albumUrls)
        } else {//没有附件
            grid.visibility = View.GONE
        }
    }

}
