package com.lanmelor.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.lanmelor.model.listitem.LanmeLorListItem

/**
 * 图片动态的行：图排成每行三张的九宫格（最多九张）。图取文章自定义样式的图，没有时取文章封面；一张图都没有时不显示九宫格。
 */
class LanmeLor2DynamicGridImageHolder(itemView: View) : LanmeLor2DynamicBaseViewHolder(itemView) {
    val imageGrid: LinearLayout = itemView.findViewById(R.id.imageGrid)

    override fun update(lanmeLorListItem: LanmeLorListItem) {
        super.update(lanmeLorListItem)
        val article = lanmeLorListItem.articleItem
        val paths = article?.cmsCustomStyle?.imgPath?.takeIf { it.isNotEmpty() }
            ?: listOfNotNull(article?.logo?.takeIf { it.isNotEmpty() })
        imageGrid.removeAllViews()
        imageGrid.visibility = if (paths.isEmpty()) View.GONE else View.VISIBLE
        val size = itemView.resources.getDimensionPixelSize(R.dimen.lanmelor2_grid_image_size)
        paths.take(9).chunked(3).forEach { row ->
            val rowLayout = LinearLayout(itemView.context)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            row.forEach { path ->
                val imageView = ImageView(itemView.context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                val params = LinearLayout.LayoutParams(size, size)
                params.setMargins(0, 0, size / 20, size / 20)
                rowLayout.addView(imageView, params)
                imageView.load(path)
            }
            imageGrid.addView(rowLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
