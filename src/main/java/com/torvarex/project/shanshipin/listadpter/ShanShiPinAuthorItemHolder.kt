/*
 * Holds one author-style row for an IMenuItemList entry, showing the author avatar and name,
 * publish date, title and cover logo, plus a status and viewer count for live types. setData
 * stores the entry as the itemView tag under R.id.shanShiPinStyle, and the logo click listener set
 * in init reads that tag back, so setData must run before the logo can be tapped. A tap either
 * starts the login flow or passes a new ArticleItem built from the entry to playerListener.
 */
package com.torvarex.project.shanshipin.listadpter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.details.been.menufragmentlist.IMenuItemList

/**
 * playerListener may be null, in which case a logo tap does nothing.
 */
class ShanShiPinAuthorItemHolder(itemView: View, var playerListener:PlayClickListener? = null) : RecyclerView.ViewHolder(itemView) {
    private val userIcon: ImageView = itemView.findViewById<ImageView>(R.id.userIcon)
    private val userName: TextView = itemView.findViewById<TextView>(R.id.userName)
    private val publishDate: TextView = itemView.findViewById<TextView>(R.id.publishDate)

    private val title: TextView = itemView.findViewById<TextView>(R.id.title)
    private val logo: ImageView = itemView.findViewById<ImageView>(R.id.logo)
    private val liveStatus: TextView = itemView.findViewById<TextView>(R.id.liveStatus)
    private val viewCount: TextView = itemView.findViewById<TextView>(R.id.viewCount)

    private val videoPlayIcon: View = itemView.findViewById<View>(R.id.videoPlayIcon)
    private val videoContainer: ViewGroup = itemView.findViewById<ViewGroup>(R.id.videoContainer)


    init {
        logo.setOnClickListener {
            playerListener?.let {
                // Login is requested only when the server config sets login_play to 1 and the user
                // is not logged in; otherwise playback goes ahead.
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1 && !UserInfo.isLogin(itemView.context)) {
                    LoginUtils.request_source = "视频播放配置"
                    LoginUtils.invokeLogin(itemView.context)
                }else{
                    // The ArticleItem copies type, id, url, title and logo from the tagged entry
                    // and reuses the title as its summary.
                    it.onPlayIcoClick(itemView, videoContainer, videoPlayIcon, ArticleItem().apply {
                        val data = itemView.getTag(R.id.shanShiPinStyle) as IMenuItemList
                        this.type = data.type
                        this.id = data.id
                        this.url = data.url
                        this.title = data.title
                        this.logo = data.logo
                        this.summary = data.title
                    })
                }

            }
        }
    }

    fun setData(data: IMenuItemList) {
        logo.load(data.logo)
        // With no spider_user the row falls back to the default avatar and an empty name, so no
        // previous author stays on a recycled row.
        if (data.spider_user != null) {
            ContextCompat.getDrawable(itemView.context,R.drawable.new_user_logo_login)?.let {
                // The default login drawable is passed as the second argument alongside the avatar
                // URL.
                userIcon.load(data.spider_user.userImage,it)
            }
            userName.text = data.spider_user.userNickName
        } else {
            userIcon.setImageResource(R.drawable.new_user_logo_login)
            userName.text = ""
        }
        publishDate.text = data.publishDate_format
        title.text = data.title

        // Types 3 and 15 show the live status text and the hit count followed by a fixed suffix;
        // all other types hide both views.
        if (data.type == 3 || data.type == 15) {
            liveStatus.visibility = View.VISIBLE
            viewCount.visibility = View.VISIBLE
            liveStatus.text = data.livetype
            viewCount.text = "${data.hitCount}人正在观看"
        } else {
            liveStatus.visibility = View.GONE
            viewCount.visibility = View.GONE
        }
        // Read back by the logo click listener set in init.
        itemView.setTag(R.id.shanShiPinStyle, data)
        // Only type 5 shows the play icon.
        videoPlayIcon.visibility = if (data.type == 5) View.VISIBLE else View.GONE
    }
}
