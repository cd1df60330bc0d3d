/*
 * Caches the views of a large video row once, at construction, and hands the logo frames, play
 * icon and bound article to callers through the IVideoHolder overrides, as the compact holder does
 * but with bigTitle and a tip text view.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.IEvent
import com.fenralia.app.newsmodule.fragment.video.x.IVideoHolder

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IVideoHolder, IEvent {
    val title = itemView.findViewById<TextView>(R.id.bigTitle)
    val logo = itemView.findViewById<ImageView>(R.id.logo)
    val logoContainer = itemView.findViewById<FrameLayout>(R.id.logoContainer)
    val logoLayout = itemView.findViewById<FrameLayout>(R.id.logoLayout)
    val time = itemView.findViewById<TextView>(R.id.time)
    /**
     * These typed fields are null-checked, so a layout missing timeInner, v0, iv_play_tag or
     * tvNewsTipV2 fails when the holder is built.
     */
    val timeInner: TextView = itemView.findViewById(R.id.timeInner)
    val v0: View = itemView.findViewById(R.id.v0)
    val playerIcon: View = itemView.findViewById(R.id.iv_play_tag)
    val tvNewsTipV2:TextView = itemView.findViewById(R.id.tvNewsTipV2)
    /**
     * Stays null until binding code assigns it, and getArticle returns it as is.
     */
    var articleItem: ArticleItem? = null //for play setting

    override fun getPlayActionView(): View? {
        return playerIcon
    }

    override fun getContainer(): FrameLayout {
        return logoContainer
    }

    override fun destroy() {

    }

    override fun getLogLayout(): View {
        return logoLayout
    }

    override fun getArticle(): ArticleItem? {
        return articleItem
    }
}
