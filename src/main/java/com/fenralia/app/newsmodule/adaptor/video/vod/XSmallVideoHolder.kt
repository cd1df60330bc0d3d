/*
 * Holds the views of one cell from the x_small_video_grid_item layout and fills them from an
 * ArticleItem. init looks the views up once, and setBaseNewsItemData runs on every bind. isThree
 * must be set before that call, because the method reads it to show or hide the title and play
 * count. The stored context serves only to fetch the placeholder drawable.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class XSmallVideoHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
    /**
     * Kept so that setBaseNewsItemData can resolve the placeholder drawable.
     */
    var context: Context
    var logo: ImageView
    var title: TextView
    var text_play_count: TextView
    var tv_support_count: TextView
    /**
     * When true, the next bind hides the title and play count but keeps their space.
     * XSmallVideoListAdapter overwrites this field before each bind.
     */
    var isThree = false


    init {
        this.context = context
        logo = itemView.findViewById(R.id.logo)
        title = itemView.findViewById(R.id.title)
        text_play_count = itemView.findViewById(R.id.text_play_count)
        tv_support_count = itemView.findViewById(R.id.tv_support_count)
    }

    fun setBaseNewsItemData(articleItem: ArticleItem) {
        // Loads the article's logo URL, built by buildUrl from getArticleLogoUrl, with a
        // placeholder drawable from the stored context.
        logo.loadX(
            buildUrl(2, getArticleLogoUrl(186, 300, articleItem)), 0, false,
            ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img_v), null
        )
        title!!.text = articleItem.title
        // Both counts are formatted by StringUtils.toTenThousand and then given a fixed Chinese
        // suffix, for plays here and likes next.
        text_play_count!!.text = StringUtils.toTenThousand(articleItem.hitCount) + "次播放"
        tv_support_count!!.text = StringUtils.toTenThousand(articleItem.supportCount) + "赞"
        // INVISIBLE keeps the cell size fixed. Setting visibility in both branches stops a
        // recycled holder from keeping its old state. The support count is left as it is.
        if (isThree) {
            title!!.visibility = View.INVISIBLE
            text_play_count!!.visibility = View.INVISIBLE
        } else {
            title!!.visibility = View.VISIBLE
            text_play_count!!.visibility = View.VISIBLE
        }
    }


}
