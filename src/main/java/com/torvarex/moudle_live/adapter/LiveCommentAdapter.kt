/*
 * Feeds a RecyclerView of live-stream chat entries from the in-memory list `data`, which holds
 * both ordinary comments and tip notices, told apart by isTip. Entries arrive through addData
 * (appended at the end), addNotice and setHistory (pages placed before or after existing entries).
 * getItemViewType maps each entry to type 0 or 1, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder fills it, taking colours from the LIVE_STYLE integer in the default MMKV
 * instance.
 */
package com.torvarex.moudle_live.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.moudle_live.R
import com.gardavia.socket.mod.MSG_Comment
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV

import org.jetbrains.anko.backgroundDrawable

class LiveCommentAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val data = mutableListOf<MSG_Comment>()
    /**
     * Read only in onCreateViewHolder, so changing it affects holders inflated afterwards, not
     * ones already created and being recycled.
     */
    var iLandscapeColor= false
    /**
     * Builds a local comment under the current user's nickname from UserInfo, so it shows before
     * any server echo; it is marked as a single insertion at the new last index.
     */
    fun addData(content: String) {
        val comment = MSG_Comment()
        comment.content = content
        comment.nickName = UserInfo.getUserInfo(context).nickname
        data.add(comment)
        notifyItemInserted(data.size - 1)
    }
    fun addNotice(notice:String){
        val comment = MSG_Comment()
        comment.title = notice
        comment.isTip = true
        data.add(comment)
    }

    /**
     * Appends a received comment and marks only that position as inserted, so the list is not
     * fully rebound.
     */
    fun addData(comment: MSG_Comment) {
        data.add(comment)
        notifyItemInserted(data.size - 1)
    }

    // The first page is appended; later pages hold older comments and go in front.
    fun setHistory(page: Int,data: MutableList<MSG_Comment>?) {
        data?.also {
            // Reverses the caller's list in place before inserting, so its last element comes
            // first; for example, page 2 given as [c,b,a] is placed as [a,b,c] ahead of the
            // entries already shown.
            it.reverse()
            if (page == 1){
                this.data.addAll(it)
            }else{
                this.data.addAll(0,it)
            }
        }
        // Runs even when data is null, which rebinds everything without changing the list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 comes from getItemViewType for isTip entries, so these two methods must keep the
        // same mapping.
        return if (viewType == 0) {//通知消息
            LiveCommentTipsHolder(
                LayoutInflater.from(context).inflate(if (iLandscapeColor)R.layout.item_live_comment_tips2 else  R.layout.item_live_comment_tips, parent, false)
            )
        } else {//评论
            LiveCommentHolder(
                LayoutInflater.from(context).inflate(if (iLandscapeColor)R.layout.item_live_comment2 else R.layout.item_live_comment, parent, false)
            )
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = data[position]
        if (holder is LiveCommentHolder) {
            // The nickname is followed by a full-width colon, and the comment text goes in its own
            // view.
            holder.name.text = comment.nickName+"："
            holder.content.text = comment.content
            // prop2 equal to "Y" shows the admin tag; any other value, including null, hides it,
            // which also clears a tag left on a recycled holder.
            if ("Y" == comment.prop2){
                holder.adminTag.visibility = View.VISIBLE
                holder.adminTag.background = ContextCompat.getDrawable(context, R.drawable.live_theme_color_shape)
            }else{
                holder.adminTag.visibility = View.GONE
            }
            // Style 1 gives #222222 text on a background tinted #F8F8F8; any other stored value
            // gives #F8F8F8 text on #1D1D1D.
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1){
                holder.content.setTextColor(Color.parseColor("#222222"))
                holder.llBg.backgroundDrawable =
                    Utility.tintDrawable(
                        Color.parseColor("#F8F8F8"),
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.live_4d000000_shape
                        )
                    )
            }else{
                holder.content.setTextColor(Color.parseColor("#F8F8F8"))
                holder.llBg.backgroundDrawable =
                    Utility.tintDrawable(
                        Color.parseColor("#1D1D1D"),
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.live_4d000000_shape
                        )
                    )
            }
            holder.name.setTextColor(Color.parseColor("#A8ACBC"))
        } else if (holder is LiveCommentTipsHolder) {
            // An empty title hides the notice view, so an empty tip row takes no visible space.
            if(comment.title.isNotEmpty()){
                holder.liveNotice.visibility= View.VISIBLE
                holder.liveNotice.text = comment.title
                holder.liveNotice.setTextColor(Color.parseColor("#D43D3D"))
            }else{
                holder.liveNotice.visibility= View.GONE
            }
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1){
                holder.liveNotice.backgroundDrawable =
                    Utility.tintDrawable(
                        Color.parseColor("#F8F8F8"),
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.live_202020_shape
                        )
                    )
            }else{
                holder.liveNotice.backgroundDrawable =
                    Utility.tintDrawable(
                        Color.parseColor("#1D1D1D"),
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.live_202020_shape
                        )
                    )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].isTip) 0 else 1
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class LiveCommentHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val content: TextView = itemView.findViewById(R.id.content)
        val adminTag: TextView = itemView.findViewById(R.id.adminTag)
        val llBg: View = itemView.findViewById(R.id.llBg)
    }

    class LiveCommentTipsHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val liveNotice: TextView = itemView.findViewById(R.id.tips)
    }
}
