package com.lanmelor.holder

import android.view.View
import android.widget.ImageView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.lanmelor.model.listitem.LanmeLorListItem

/**
 * 三图、图集样式的行：一排三张图，取文章自定义样式的图，不够三张的位置用文章封面。
 */
class LanmeLor2DynamicImageCol3Holder(itemView: View) : LanmeLor2DynamicBaseViewHolder(itemView) {
    val images: List<ImageView> = listOf(
        itemView.findViewById(R.id.img1),
        itemView.findViewById(R.id.img2),
        itemView.findViewById(R.id.img3)
    )

    override fun update(lanmeLorListItem: LanmeLorListItem) {
        super.update(lanmeLorListItem)
        val article = lanmeLorListItem.articleItem
        val paths = article?.cmsCustomStyle?.imgPath
        images.forEachIndexed { i, imageView ->
            imageView.load(if (paths != null && i < paths.size) paths[i] else article?.logo)
        }
    }
}
