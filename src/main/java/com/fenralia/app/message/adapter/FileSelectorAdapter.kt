/*
 * Binds LocalMediaWithState entries into item_file_select cells. The flag picks the cell kind.
 * With 0, the cell shows a chosen local file loaded by Glide, a delete button, and a badge when
 * the mime type has video. With 1 or 2, it shows the icon_submit_img or icon_submit_video drawable
 * with no badge and no delete button. Clicks on the delete button go to the adapter's child-click
 * listener, so the host handles removal.
 */
package com.fenralia.app.message.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.config.PictureMimeType
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState

class FileSelectorAdapter : BaseQuickAdapter<LocalMediaWithState, BaseViewHolder>(R.layout.item_file_select) {

    override fun convert(helper: BaseViewHolder, item: LocalMediaWithState?) {
        val img = helper.getView<ImageView>(R.id.imageIv)
        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        val imgDelete = helper.getView<ImageView>(R.id.img_delete)
        // The item is nullable here. A null item, or a flag other than 0, 1 or 2, matches no
        // branch and leaves the views as the previous binding set them.
        when (item?.flag) {
            //文件
            0 -> {
                imgDelete.visibility = View.VISIBLE
                // Glide loads the path asynchronously into the recycled ImageView.
                Glide.with(mContext)
                        .load(item.localMedia.path)
                        .into(img)
                if (PictureMimeType.isHasVideo(item.localMedia.mimeType)) {
                    //视频
                    ivIcon.visibility = View.VISIBLE
                } else {
                    ivIcon.visibility = View.GONE
                }
            }
            //加载图片
            1 -> {
                ivIcon.visibility = View.GONE
                imgDelete.visibility = View.GONE
                // Clearing the Glide request first stops a pending load from an earlier file cell
                // from overwriting the fixed drawable.
                Glide.with(mContext).clear(img)
                img.setImageDrawable(mContext.getDrawable(R.drawable.icon_submit_img))
            }
            2 -> {
                ivIcon.visibility = View.GONE
                imgDelete.visibility = View.GONE
                Glide.with(mContext).clear(img)
                img.setImageDrawable(mContext.getDrawable(R.drawable.icon_submit_video))
            }
        }
        // This is registered on every bind, whatever the flag; when the button is GONE it cannot
        // be tapped.
        helper.addOnClickListener(R.id.img_delete)
    }
}
