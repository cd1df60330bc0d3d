/*
 * Caches the views of a compact video row once, at construction, and hands the logo frames, play
 * icon and bound article to callers through the IVideoHolder overrides; getArticle returns null
 * until binding code sets articleItem.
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

class SmallVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IVideoHolder, IEvent {
    val title = itemView.findViewById<TextView>(R.id.smallTitle)
    val logo = itemView.findViewById<ImageView>(R.id.logo)
    val logoContainer = itemView.findViewById<FrameLayout>(R.id.logoContainer)
    val logoLayout = itemView.findViewById<FrameLayout>(R.id.logoLayout)
    val time = itemView.findViewById<TextView>(R.id.time)
    /**
     * Declared non-null types make Kotlin null-check these lookups, so a layout lacking timeInner,
     * v0 or iv_play_tag fails when the holder is built, while the untyped fields above may hold
     * null.
     */
    val timeInner: TextView = itemView.findViewById(R.id.timeInner)
    val v0: View = itemView.findViewById(R.id.v0)
    val playerIcon: View = itemView.findViewById(R.id.iv_play_tag)
    var articleItem: ArticleItem? = null //for play setting
    override fun getLogLayout(): View {
        return logoLayout
    }

    override fun getContainer(): FrameLayout {
        return logoContainer
    }

    override fun destroy() {

    }

    override fun getArticle(): ArticleItem? {
        return articleItem
    }

    override fun getPlayActionView(): View? {
        return playerIcon
    }
}
