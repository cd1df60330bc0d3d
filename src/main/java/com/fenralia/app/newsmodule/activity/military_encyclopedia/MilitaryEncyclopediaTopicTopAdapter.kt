/*
 * Renders a chain of ArticleItem nodes, each with a logo, a title and connector lines to its
 * neighbours. The node whose id equals articleId is drawn as selected. articleId is read only
 * while a row is bound, so after it changes the rows must be rebound for the highlight to move.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlidePlaceholderDrawable
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/**
 * 军事百科-面包屑
 */
class MilitaryEncyclopediaTopicTopAdapter :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_bk_topic_top) {
    /**
     * Id of the node to highlight; it starts at 0, so until it is assigned, only an item whose id
     * is 0 is marked selected.
     */
    var articleId = 0L
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val rightLine: View = helper.getView(R.id.rightLine)
        val leftLine: View = helper.getView(R.id.leftLine)
        val viewCicle: View = helper.getView(R.id.viewCicle)
        val tvTopicTitle: TextView = helper.getView(R.id.tvTopicTitle)
        val ivLogo: PolygonImageView = helper.getView(R.id.ivLogo)
        // Both callbacks return true, which tells Glide the listener handled the result, so ivLogo
        // gets the loaded drawable, or the placeholder on failure, by hand here.
        ivLogo.context.otherLoad(item.logo, object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                ivLogo.setImageDrawable(
                    GlidePlaceholderDrawable(
                        ivLogo.resources,
                        com.fenralia.app.reslib.R.drawable.cctv7_loading_img
                    )
                )
                return true
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                ivLogo.setImageDrawable(resource)
                return true
            }
        })
        // The first node has no left connector and the last has no right one; with a single item
        // both lines are hidden.
        if (helper.absoluteAdapterPosition == 0) {
            leftLine.visibility = View.INVISIBLE
        } else {
            leftLine.visibility = View.VISIBLE
        }
        if (helper.absoluteAdapterPosition == itemCount - 1) {
            rightLine.visibility = View.INVISIBLE
        } else {
            rightLine.visibility = View.VISIBLE
        }
        // Selection changes both the dot background and the logo border, using cctv7_red for the
        // selected node and c_e8e8e8 for all others.
        if (item.id == articleId) {
            viewCicle.background =
                ContextCompat.getDrawable(viewCicle.context, R.drawable.icon_bk_select)
            ivLogo.setBorderColor(ivLogo.context.getColor(R.color.cctv7_red))
        } else {
            viewCicle.background =
                ContextCompat.getDrawable(viewCicle.context, R.drawable.icon_bk_unselect)
            ivLogo.setBorderColor(ivLogo.context.getColor(R.color.c_e8e8e8))
        }
        tvTopicTitle.text = item.title
    }
}
