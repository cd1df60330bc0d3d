/*
 * Shows a list of PublicNumber accounts, one item_follow row each, with a circle-cropped avatar
 * and a nickname. Tapping the avatar opens the author detail screen for the account's userId.
 * Tapping the follow text hands the spiderId, the nickname and the tapped view to
 * FollowKit.followOrNot. The list is held by reference, so changes to it show only after the
 * adapter is notified.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.attentionlist.PublicNumber

class FollowTypeAdapter(
        private var context: Context,
        private var data: MutableList<PublicNumber>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = VH(LayoutInflater.from(parent.context).inflate(R.layout.item_follow, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // onCreateViewHolder only creates VH, so this check holds for every row.
        if (holder is VH) {
            // PublicNumber is stored through the ILanmeLor2ListItemInfo type of VH.data.
            holder.data = item
            holder.tvName.text = item.userNickName
            Glide.with(context).load(item.userImage).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.iv)
            // Uses the clicked view's context, while Glide and FollowKit use the context passed to
            // the constructor.
            holder.iv.setOnClickListener { MediaAuthorDetailActivity.start(it.context, item.userId) }
            holder.tvFollow.setOnClickListener {
                FollowKit.followOrNot(null, context, item.spiderId, item.userNickName, null, null, it)
            }
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Stores the bound item; nothing in this adapter reads it back.
         */
        var data: ILanmeLor2ListItemInfo? = null
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvFollow: TextView = view.findViewById(R.id.tvFollow)
        val iv: ImageView = view.findViewById(R.id.iv)
    }

}
