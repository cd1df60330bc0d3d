/*
 * Rows are inflated from vod_item_short_comment and filled from the NewsCommentItem that the base
 * adapter holds at each position. The base class's own binding runs before these fields are set.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.model.NewsCommentItem

/**
 * Comments under a short video / micro live: avatar, nickname, time and text of each comment.
 */
class ShanShiPinMicroLiveCommentAdapter(context: Context) : BaseRecyclerAdapterX<NewsCommentItem>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(inflate(R.layout.vod_item_short_comment, parent))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A position without an item keeps the row exactly as the base adapter left it.
        val item = getItem(position) ?: return
        // The cast holds because onCreateViewHolder here builds only Holder instances.
        val h = holder as Holder
        h.name.text = item.nickname
        h.time.text = item.created_format
        h.content.text = item.content
        // The default user logo shows until the avatar has loaded.
        Glide.with(context).load(item.avatar).placeholder(R.drawable.new_user_logo_login).into(h.avatar)
    }

    /**
     * Finds the four comment views once for each inflated row.
     */
    class Holder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.comment_avatar)
        val name: TextView = itemView.findViewById(R.id.comment_name)
        val time: TextView = itemView.findViewById(R.id.comment_time)
        val content: TextView = itemView.findViewById(R.id.comment_content)
    }
}
