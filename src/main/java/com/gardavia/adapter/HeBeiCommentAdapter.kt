/*
 * Shows live-room comments in a RecyclerView, one row per MSG_Comment, and the rows are filled in
 * `onBindViewHolder`. Tip rows get blue text and no avatar. Other rows go through
 * `SetContentText`, which colours the text, loads the avatar with Glide and puts a coloured
 * nickname in front of the content. The row background and several text colours depend on the
 * integer stored under "LIVE_STYLE" in the default MMKV instance, which is read again on every
 * bind.
 */
package com.gardavia.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gardavia.socket.mod.MSG_Comment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.utils.decodeFaceFormStr

//微直播的评论列表Adapter
class HeBeiCommentAdapter(val context: Context) : RecyclerView.Adapter<HeBeiCommentAdapter.CommentHolder>() {
    /**
     * Backing list in display order; `addData` appends to it and `setHistory` inserts into it, so
     * it is changed in place rather than replaced.
     */
    var data: MutableList<MSG_Comment> = arrayListOf()
    /**
     * Row background used when LIVE_STYLE is 1; `color2` is used for any other value.
     */
    var color1 = Color.parseColor("#CCFFFFFF")
    var color2 = Color.parseColor("#1D1D1D")
    /**
     * Scratch rectangle reused by every posted avatar-alignment callback to read the first line's
     * bounds.
     */
    private val rect = Rect()
    /**
     * Avatar height in pixels; the avatar is pushed down only when the first text line is taller
     * than this.
     */
    private val avatarSize: Int = context.resources.getDimensionPixelSize(R.dimen.dimen20)
    var bgColor: String? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.hebei_microlive_comment_item_x, parent, false)
        return CommentHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun addData(comment: MSG_Comment) {
        data.add(comment)
        // Only the new last row is announced, so existing rows are not rebound when a live comment
        // arrives.
        notifyItemInserted(data.size - 1)
    }

    fun setHistory(append: Boolean, data: MutableList<MSG_Comment>?) {
        if (data != null) {
            // Reverses the caller's list in place before it is merged.
            data.reverse()
            if (append) {
                // Inserting at index 1 leaves the current first entry at the top, with the older
                // comments placed below it.
                this.data.addAll(1, data)
            } else {
                this.data.addAll(data)
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        val comment = data[position]
        val content = comment.content
        val string = content.decodeFaceFormStr(context)
        // Tip rows never reach `SetContentText`, so their avatar is hidden and no nickname prefix
        // is added.
        if (comment.isTip) {
            holder.tvContent.setText(string)
            holder.tvContent.setTextColor(holder.tvContent.context.getColor(R.color.cctv_blue))
            holder.avatarIv.visibility = View.GONE
        } else {
            holder.avatarIv.visibility = View.VISIBLE
            SetContentText(comment, holder, string)
        }
        // The background is cast straight to GradientDrawable and then recoloured, so each bind
        // repaints it for the current LIVE_STYLE.
        val bg = holder.rlItem.background as GradientDrawable
        if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
            bg.setColor(color1)
        } else {
            bg.setColor(color2)
        }
        holder.rlItem.background = bg
    }

    private fun SetContentText(
        d: MSG_Comment,
        holder: CommentHolder,
        string: SpannableString
    ) {
        // A prop2 of "Y" overrides the LIVE_STYLE-based text colour.
        if (d.prop2 == "Y") {
            holder.tvContent.setTextColor(holder.tvContent.context.getColor(R.color.cctv_blue))
        } else {
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                holder.tvContent.setTextColor(Color.parseColor("#222222"))
            } else {
                holder.tvContent.setTextColor(Color.parseColor("#999999"))
            }
        }
        val size: Int = context.resources.getDimensionPixelSize(R.dimen.dimen40)
        // The avatar is requested at the dimen40 size, and logo_avatar is shown if loading fails.
        val options = RequestOptions().override(size, size).error(R.drawable.logo_avatar)
        Glide.with(context).load(d.avatar).apply(options).into(holder.avatarIv);
        if (d.nickName != null) {
            val nickSpannable: String = d.nickName + "："
            //昵称和内容用不同颜色显示
            val ssb = SpannableStringBuilder(nickSpannable)
            // When no user is logged in, the id to compare against is an empty string.
            var userId = if (UserInfo.isLogin(context)) UserInfo.getUserInfo(context).userid else ""
            // Gold is used when the sender is the current user, teal when prop2 is "Y", and grey
            // otherwise; the own-user check takes priority.
            val span: ForegroundColorSpan =
                    if (d.addUser == userId) {
                        ForegroundColorSpan(Color.parseColor("#FFCB4A"))
                    } else if (d.prop2 == "Y") {
                        ForegroundColorSpan(Color.parseColor("#35C5CE"))
                    } else {
                        ForegroundColorSpan(Color.parseColor("#A8ACBC"))
                    }
            // The span covers only the nickname and the full-width colon, so the appended content
            // keeps the TextView colour set above.
            ssb.setSpan(span, 0, nickSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tvContent.text = ssb.append(string)
        } else {
            holder.tvContent.text = string
        }
        // Posted so that it runs after layout, when the first line's bounds are known.
        holder.tvContent.post {
            holder.tvContent.getLineBounds(0, rect)
            val i =
                    rect.bottom - rect.top
            val lp = holder.avatarIv.layoutParams as RelativeLayout.LayoutParams
            if (i > avatarSize) {
                // Centres the avatar on the first line. For example, a 60px line with a 40px
                // avatar gives a top margin of (60-40)/2 = 10.
                lp.topMargin = (i - avatarSize) / 2
            } else {
                lp.topMargin = 0
            }
            holder.avatarIv.layoutParams = lp
        }
    }

    class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvContent: TextView
        var rlItem: RelativeLayout
        var avatarIv: ImageView

        init {
            tvContent = itemView.findViewById(R.id.tv_comment_content)
            rlItem = itemView.findViewById(R.id.rl_item)
            avatarIv = itemView.findViewById(R.id.avatarIv)
        }
    }

}
