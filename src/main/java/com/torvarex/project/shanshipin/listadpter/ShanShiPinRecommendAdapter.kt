/*
 * Each bind fills the avatar, nickname and description from one PageRecords and wires three taps.
 * The avatar and the name share one listener that opens the author by userId. The follow button
 * hands spiderId, the nickname and the tapped view to FollowKit.followOrNot.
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
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.lanmelor.details.MediaAuthorDetailActivity

/**
 * 关注页（未登录）推荐的号，两列：圆头像、昵称、简介和关注按钮。点头像或昵称开作者页，点关注按 spiderId 关注。
 */
class ShanShiPinRecommendAdapter(private val context: Context, private val data: MutableList<PageRecords>) :
    RecyclerView.Adapter<ShanShiPinRecommendAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.shanshipin_item_recommend, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        holder.tvName.text = item.userNickName
        holder.tvDesc.text = item.description
        // CircleCrop rounds the avatar, and the load is scoped to the adapter's context.
        Glide.with(context).load(item.userImage).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.iv)
        // A single listener serves both the avatar and the name, so both open the same author
        // page.
        val openAuthor = View.OnClickListener { MediaAuthorDetailActivity.start(it.context, item.userId) }
        holder.iv.setOnClickListener(openAuthor)
        holder.tvName.setOnClickListener(openAuthor)
        holder.tvFollow.setOnClickListener {
            // The tapped view goes along with spiderId and the nickname; followOrNot decides what
            // to do with it and with the null arguments.
            FollowKit.followOrNot(null, context, item.spiderId, item.userNickName, null, null, it)
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvDesc: TextView = view.findViewById(R.id.tvDesc)
        val tvFollow: TextView = view.findViewById(R.id.tvFollow)
    }
}
