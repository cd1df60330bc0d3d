/*
 * Binds each PublicNumber in the page's list to a circular avatar and a nickname. The list is kept
 * by reference, so changes the page makes show up only after it notifies this adapter.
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
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.attentionlist.PublicNumber

/**
 * 关注页（已登录）顶上一排我关注的号：圆头像和昵称，点开作者页。data 由页面清空重填后通知刷新。
 */
class ShanShiPinFollowAdapter(private val context: Context, private val data: MutableList<PublicNumber>) :
    RecyclerView.Adapter<ShanShiPinFollowAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.shanshipin_item_follow_user, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        holder.tvName.text = item.userNickName
        // The Glide load is tied to the adapter's context rather than the row, and CircleCrop
        // makes the avatar round.
        Glide.with(context).load(item.userImage).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.iv)
        // The click uses the userId of the item bound here, and a recycled row gets a new listener
        // on each rebind.
        holder.itemView.setOnClickListener { MediaAuthorDetailActivity.start(it.context, item.userId) }
    }

    /**
     * Finds the avatar and name views once for each inflated row.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv)
        val tvName: TextView = view.findViewById(R.id.tvName)
    }
}
