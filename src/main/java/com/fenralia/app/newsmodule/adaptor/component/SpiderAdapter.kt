/*
 * Shows a row of PublicNumber accounts held in the public data list: each cell gets the account's
 * avatar and nickname, and a tap starts MediaAuthorDetailActivity with that account's userId.
 * Callers fill data directly, and nothing here calls notify, so the caller refreshes the adapter
 * after a change.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.newsmodule.R
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.attentionlist.PublicNumber

/**
 * The media accounts (spiders) the user follows, in a row: avatar and name; a tap opens the
 * account's page.
 */
class SpiderAdapter(val context: Context) : RecyclerView.Adapter<SpiderAdapter.SpiderHolder>() {
    /**
     * Filled by callers. getItemCount and onBindViewHolder read it directly, so a change shows
     * only after the caller notifies the adapter.
     */
    val data: MutableList<PublicNumber> = ArrayList()

    class SpiderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.spiderAvatar)
        val name: TextView = itemView.findViewById(R.id.spiderName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpiderHolder =
        SpiderHolder(LayoutInflater.from(context).inflate(R.layout.item_component49_spider, parent, false))

    override fun onBindViewHolder(holder: SpiderHolder, position: Int) {
        val publicNumber = data[position]
        holder.avatar.loadRound(publicNumber.userImage)
        holder.name.text = publicNumber.userNickName
        // The click lambda captures this position's PublicNumber, so a recycled holder opens the
        // account it was last bound to. The page starts only when isFastClick() returns true.
        holder.itemView.setOnClickListener {
            if (isFastClick()) {
                MediaAuthorDetailActivity.start(context, publicNumber.userId)
            }
        }
    }

    override fun getItemCount(): Int = data.size
}
