/*
 * Fills a video row from the JSON in item.video. setData shows the poster, hands a play address to
 * the optional list player, sizes the video frame by orientation and makes a tap open
 * TikTokActivity. Width and height arrive as strings, and empty ones become 0, so a video with no
 * size gets the portrait frame. Any exception during parsing is caught and printed, which leaves
 * whatever was already set on the row.
 */
package com.lanmelor.details.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.XPlayerVideoListPlayerUtil
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.lanmelor.view.ExpandTextView

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

class MicroVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvDate = itemView.findViewById<TextView>(R.id.tvDate)
    var tvTitle = itemView.findViewById<ExpandTextView>(R.id.tvTitle)
    var tvAuthorName = itemView.findViewById<TextView>(R.id.tvAuthorName)
    var authorIcon = itemView.findViewById<CircleImageView>(R.id.authorIcon)
    var tvVideoTime = itemView.findViewById<TextView>(R.id.tvNewsTip)
    var ivVideo = itemView.findViewById<ImageView>(R.id.ivVideo)
    var videoLayout = itemView.findViewById<FrameLayout>(R.id.videoLayout)
    var guideImg = itemView.findViewById<ImageView>(R.id.guideImg)
    var layoutShare = itemView.findViewById<LinearLayout>(R.id.layout_share)
    var tvShare = itemView.findViewById<TextView>(R.id.tv_shareCount)
    var layoutComment = itemView.findViewById<LinearLayout>(R.id.layout_comment)
    var tvCommentCount = itemView.findViewById<TextView>(R.id.tv_commentCount)
    var layoutLike = itemView.findViewById<LinearLayout>(R.id.layout_like)
    var ivLike = itemView.findViewById<ImageView>(R.id.iv_like)
    var tvLikeCount = itemView.findViewById<TextView>(R.id.tv_likeCount)

    /**
     * videoListPlayerUtil may be null; then the poster, click and frame size are still set, but no
     * address is handed to a player.
     */
    fun setData(item: ArticleItem, videoListPlayerUtil: XPlayerVideoListPlayerUtil?) {
        try {
            // The label text is set before any parsing, so it stays shown even when the JSON below
            // fails.
            tvVideoTime.text = item.prop4
            val obj = JSONObject(item.video)
            val videoInfo = obj.optJSONObject("video_info")
            // Without video_info the whole frame is hidden, even if a poster or address is
            // present.
            if(videoInfo!=null){
                var width = videoInfo.optString("width")
                var height = videoInfo.optString("height")
                if (TextUtils.isEmpty(width)) {
                    width = "0"
                }
                if (TextUtils.isEmpty(height)) {
                    height = "0"
                }
                // A size string that is not a number throws here and jumps to the catch below,
                // before the frame is made visible.
                val videoWidth = width.toInt()
                val videoHeight = height.toInt()
                videoLayout.visibility = View.VISIBLE
                guideImg.loadX(obj.optString("poster"), 3, 1, false, null)
                val ja = VideoAddressGet.getAddress(obj)
                // The player gets the poster and the url of the first element returned by
                // VideoAddressGet.getAddress, and only when that result is non-empty.
                if (ja != null && ja.length() > 0) {
                    val ob = ja.optJSONObject(0)
                    if (videoListPlayerUtil != null) {
                        videoListPlayerUtil.setVideoData(obj.optString("poster"), ob.optString("url"))
                    }
                }
                // The activity starts only when isFastClick returns true. It receives a one-item
                // list holding this article at index 0, with the remaining arguments passed as
                // empty or zero.
                videoLayout.setOnClickListener {
                    if (isFastClick()) {
                        val list = arrayListOf<ArticleItem>()
                        list.add(item)
                        TikTokActivity.startActivity(it.context, list, 0, "", 0, 0)
                    }
                }

                val layoutParams = videoLayout.layoutParams as ConstraintLayout.LayoutParams
                //宽大于高说明视频是横屏的，
                if (videoWidth > videoHeight) {
                    // Example: 1920x1080 takes this branch and gets a full-width frame 194dp high,
                    // while 1080x1920, equal sizes, or both sizes 0 get the 230x390dp portrait
                    // frame.
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    layoutParams.height = SmartUtil.dp2px(194f)
                    videoLayout.layoutParams = layoutParams
                } else {
                    layoutParams.width = SmartUtil.dp2px(230f)
                    layoutParams.height = SmartUtil.dp2px(390f)
                    videoLayout.layoutParams = layoutParams
                }
            } else {
                videoLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
