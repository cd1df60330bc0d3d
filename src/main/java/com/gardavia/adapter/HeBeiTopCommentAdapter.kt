/*
 * Shows a list of MSG_Comment items as rows in a RecyclerView, one inflated item layout per row.
 * onBindViewHolder decodes each comment's content with decodeFaceFormStr. Tip items get a fixed
 * text color and no avatar; all other items go through SetContentText, which loads the avatar with
 * Glide, prepends a colored nickname and, once the text is laid out, moves the avatar and tag down
 * to line up with the first text line. Row background and text colors depend on the integer stored
 * under "LIVE_STYLE" in the default MMKV, which is read again on every bind.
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

class HeBeiTopCommentAdapter(val context: Context) :
    RecyclerView.Adapter<HeBeiTopCommentAdapter.CommentHolder>() {

    var bgColor: String? = null
    /**
     * Row background used when LIVE_STYLE is 1; color2 is used for any other value.
     */
    var color1 = Color.parseColor("#CCFFFFFF")
    var color2 = Color.parseColor("#4D000000")
    var data: MutableList<MSG_Comment> = ArrayList()
    /**
     * These pixel sizes are compared with the first line's height to work out the top margins of
     * the avatar and the tag.
     */
    private val avatarSize = context.resources.getDimensionPixelSize(R.dimen.dimen20)
    private val tagIvSize = context.resources.getDimensionPixelSize(R.dimen.dimen16)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.hebei_microlive_comment_item_x2, parent, false)
        return CommentHolder(view)
    }

    override fun getItemCount() = data.size


    /**
     * Holders are reused, so every branch sets the text, the text color and the avatar visibility
     * again.
     */
    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        val item = data[position]
        val content = item.content
        val str = decodeFaceFormStr(content, context)
        if (item.isTip) {
            holder.tvContent.text = str
            holder.tvContent.setTextColor(Color.parseColor("#35C5CE"))
            holder.avatarIv.visibility = View.GONE
        } else {
            // This has to be set back to visible here, or a holder that last showed a tip would
            // keep its avatar hidden.
            holder.avatarIv.visibility = View.VISIBLE
            SetContentText(item, holder, str)
        }
        // The cast requires rl_item's background to be a GradientDrawable; any other drawable
        // throws ClassCastException.
        val drawable = holder.rlItem.background as GradientDrawable
        val kv = MMKV.defaultMMKV()
        if (kv.decodeInt("LIVE_STYLE") == 1) {
            drawable.setColor(color1)
        } else {
            drawable.setColor(color2)
        }
        holder.rlItem.background = drawable
    }

    /**
     * One Rect is reused by every posted alignment callback, and each callback fills it before
     * reading it.
     */
    private val rect = Rect()
    private fun SetContentText(
        d: MSG_Comment,
        holder: CommentHolder,
        str: SpannableString
    ) {
        // A prop2 of "Y" gives both the content and the nickname the highlight color.
        if (d.prop2 == "Y") {
            holder.tvContent.setTextColor(Color.parseColor("#35C5CE"))
        } else {
            val kv = MMKV.defaultMMKV()
            if (kv.decodeInt("LIVE_STYLE") == 1) {
                holder.tvContent.setTextColor(Color.parseColor("#222222"))
            } else {
                holder.tvContent.setTextColor(Color.parseColor("#999999"))
            }
        }

        val dimension = context.resources.getDimensionPixelSize(R.dimen.dimen20)
        val options = RequestOptions().override(dimension, dimension)
            .error(R.drawable.new_user_logo_login)
        Glide.with(context).load(d.avatar).apply(options).into(holder.avatarIv)

        val nickName = d.nickName
        if (nickName != null) {
            val userContent = "$nickName："
            val builder = SpannableStringBuilder(userContent)
            // The own-user check runs before the prop2 check, so the commenter's own rows keep the
            // first nickname color even when prop2 is "Y".
            val userId = if (UserInfo.isLogin(context)) UserInfo.getUserInfo(context).userid else ""
            if (d.addUser.equals(userId)) {
                val span = ForegroundColorSpan(Color.parseColor("#FFCB4A"))
                // The span covers only the nickname and its colon, so the appended content keeps
                // the TextView's text color.
                builder.setSpan(
                    span,
                    0,
                    userContent.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                if (d.prop2 == "Y") {
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#35C5CE")),
                        0,
                        userContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#A8ACBC")),
                        0,
                        userContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            builder.append(str)
            holder.tvContent.text = builder
        }else{
            // Without a nickname only the decoded content is shown, with no prefix.
            holder.tvContent.text=str

        }
        // Vertically center the avatar and tag against the first text line
        holder.tvContent.post {
            holder.tvContent.getLineBounds(0, rect)
            val height=rect.bottom-rect.top
            val layoutParams = holder.avatarIv.layoutParams as RelativeLayout.LayoutParams
            val tvLayoutParams = holder.tagTv.layoutParams as RelativeLayout.LayoutParams
            if (height>avatarSize){
                layoutParams.topMargin=(height- avatarSize)/2
            }else{
                layoutParams.topMargin=0
            }
            if (height>tagIvSize){
                tvLayoutParams.topMargin=(height-tagIvSize)/2
            }else{
                tvLayoutParams.topMargin=0
            }

            holder.avatarIv.requestLayout()
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binds can reuse them.
     */
    class CommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvContent = view.findViewById<TextView>(R.id.tv_comment_content)
        var rlItem = view.findViewById<RelativeLayout>(R.id.rl_item)
        var avatarIv = view.findViewById<ImageView>(R.id.avatarIv)
        var tagTv = view.findViewById<TextView>(R.id.tagTv)
    }

}
