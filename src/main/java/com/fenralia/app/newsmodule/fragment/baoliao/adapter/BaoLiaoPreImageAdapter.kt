/*
 * Shows a preview list of picked local media, one cell per item, with its thumbnail, its place in
 * the selection and its file size. convert loads the compressed copy for display but measures the
 * file at the real path. It then registers the delete, image and root views as child clicks for
 * the adapter's listener.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil

import java.io.File
import java.text.DecimalFormat

class BaoLiaoPreImageAdapter : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.dialog_bao_liao_image_pre_item) {
    /**
     * The denominator of each cell's counter. The caller must set it, or cells read "1/0".
     */
    var totalSize = 0
    override fun convert(helper: BaseViewHolder, media: LocalMedia) {
        val file = File(media.realPath)
        Glide.with(helper.itemView.context)
            .load(media.compressPath)
            .into(helper.itemView.findViewById<ImageView>(R.id.ivImage))
        // The adapter position is zero-based, so the first cell shows "1/".
        helper.setText(R.id.selectNum, (helper.position + 1).toString() + "/" + totalSize)
        helper.setText(R.id.size, "素材大小:" + formetFileSize(file.length()))
        helper.itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
            ToastUtil.show(helper.itemView.context, media.fileName)
        }
        helper.addOnClickListener(R.id.delete, R.id.ivImage, R.id.rootView)
    }

    /**
     * Divides by 1024 per step and uses the largest unit that the size reaches. "#.00" always
     * prints two decimals, so 1536 bytes gives "1.50KB" and 500 bytes gives "500.00B". Zero is
     * handled separately because the pattern would render it as ".00".
     */
    fun formetFileSize(fileS: Long): String {
        val df = DecimalFormat("#.00")
        var fileSizeString: String = ""
        fileSizeString = if (fileS == 0L) {
            "0B"
        } else if (fileS < 1024) {
            df.format(fileS.toDouble()) + "B"
        } else if (fileS < 1048576) {
            df.format(fileS.toDouble() / 1024) + "KB"
        } else if (fileS < 1073741824) {
            df.format(fileS.toDouble() / 1048576) + "MB"
        } else {
            df.format(fileS.toDouble() / 1073741824) + "GB"
        }
        return fileSizeString
    }
}
