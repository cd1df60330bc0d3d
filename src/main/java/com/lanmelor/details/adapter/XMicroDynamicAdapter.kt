/*
 * Displays a list of ArticleItem micro-dynamic posts in a RecyclerView, picking a video or image
 * row layout per item from its prop1 field. onBindViewHolder fills in the author, date, content
 * and counts, then wires the share, comment, like and row clicks; its two branches repeat the same
 * steps on different holder classes. All likes go through one NewsLikePresenter, whose callback
 * updates whichever row was tapped last, so each like handler stores that row's views and item in
 * the select* fields before sending the request. setDatas replaces the list and addDatas extends
 * it, each issuing the matching RecyclerView notifications.
 */
package com.lanmelor.details.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.TimeUtils

class XMicroDynamicAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every position; only setDatas and addDatas change it, and each sends the
     * matching notify calls.
     */
    val datas: MutableList<ArticleItem> = ArrayList()
    var MICRO_DYNAMIC_IMAGE = 3
    var MICRO_DYNAMIC_VIDEO = 4
    var shareWrap: ShareWrap = ShareWrap(context, false)
    /**
     * selectItem, selectText, selectImage and selectView are overwritten on each like tap and read
     * by the presenter callback when the response arrives.
     */
    var selectItem: ArticleItem? = null
    var selectText: TextView? = null
    var selectImage: ImageView? = null
    var selectView: View? = null

    // 当前选择的item position
    var selectPosition = 0
    /**
     * On success, the callback writes the new count through setTextHint, re-enables the tapped
     * button and sets the like icon from selectItem.isSupport. On failure, it only re-enables the
     * button, so the count and icon stay as they were.
     */
    var newsLikePresenter = NewsLikePresenter(context, object : ILikesNumUpdate {
        override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
            selectText?.text = setTextHint(data.supportCount, "点赞")
            selectView?.isClickable = true
            selectImage?.isSelected = selectItem!!.isSupport
        }

        override fun updateLikesFault(data: Any?) {
            selectView?.isClickable = true
        }

        override fun updateLikesNum(value: Int) {}
    })

    /**
     * A prop1 equal to "3" gives MICRO_DYNAMIC_VIDEO (4); any other value, including null, gives
     * MICRO_DYNAMIC_IMAGE (3).
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas[position].prop1 == "3") MICRO_DYNAMIC_VIDEO else MICRO_DYNAMIC_IMAGE
    }

    init {//分享面板不显示功能选项
        shareWrap.setShowFunction(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than MICRO_DYNAMIC_VIDEO gets the image layout.
        return if (viewType == MICRO_DYNAMIC_VIDEO) {
            MicroVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_media_micro_dynamic_video, parent, false))
        } else {//默认为：MICRO_DYNAMIC_IMAGE
            MicroImageHolder(LayoutInflater.from(context).inflate(R.layout.item_media_micro_dynamic_image, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = datas[position]
        // The single shareWrap is re-initialised for every bound row, so it ends up holding the
        // last bound item; the share click handlers call init again so the panel shows the tapped
        // item.
        shareWrap.init(item, null)
        if (getItemViewType(position) == MICRO_DYNAMIC_IMAGE) {
            //图文动态
            val microImageHolder = holder as MicroImageHolder
            microImageHolder.tvTitle.setContent(item.content)
            // Prefers publishDate formatted by TimeUtils.originalTimeToEndDay and falls back to
            // publishdate_format when publishDate is null or empty.
            microImageHolder.tvDate.text =
                if (!TextUtils.isEmpty(item.publishDate)) TimeUtils.originalTimeToEndDay(item.publishDate) else item.publishdate_format
            microImageHolder.authorIcon.loadX(item.authorAvator, 1, 0, false, null)
            microImageHolder.tvAuthorName.text = item.authorNickName
            microImageHolder.tvShare.text = "分享"
            microImageHolder.layoutShare.setOnClickListener { v ->
                shareWrap.init(item, null)
                shareWrap.show(v)
            }
            // Counts go through setTextHint, so a count of 0 shows the label text instead of a
            // number.
            microImageHolder.tvCommentCount.text = setTextHint(item.commentCount.toInt(), "评论")
            microImageHolder.tvLikeCount.text = setTextHint(item.supportCount.toInt(), "点赞")
            microImageHolder.layoutComment.setOnClickListener {
                //打开路由，打开 解耦
                NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem())
            }
            // ivLike is handed to SupportKit for item.id here; the click handler below reads
            // ivLike.isSelected to choose between adding and cancelling the like.
            SupportKit.initSupportViewState(context, 1, item.id, microImageHolder.ivLike)
            microImageHolder.layoutLike.setOnClickListener { v ->
                //登陆
                if (UserInfo.isLogin(v.context)) {
                    // The button stays unclickable until the presenter reports success or failure,
                    // which blocks repeated requests while one is pending.
                    v.isClickable = false
                    val userInfo = UserInfo.getUserInfo(context)
                    // These fields must be set before the request so that the presenter callback
                    // updates this row.
                    selectText = microImageHolder.tvLikeCount
                    selectImage = microImageHolder.ivLike
                    selectItem = item
                    selectView = v
                    // An unselected icon means the item is not yet liked, so the tap adds a like;
                    // a selected icon means the tap cancels it.
                    if (!microImageHolder.ivLike.isSelected) {
                        newsLikePresenter?.addLikeDataInvoke?.addNewsLike(context, item, userInfo.userid)
                    } else {
                        newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(item.id, userInfo.userid, item)
                    }
                } else {
                    // Without a login, no request is sent; the request source label is recorded
                    // and the login flow starts instead.
                    LoginUtils.request_source = "内容点赞"
                    LoginUtils.invokeLogin(v.context)
                }
            }
            microImageHolder.itemView.setOnClickListener {
                // Stores the bind-time position of the opened row in selectPosition before
                // navigating.
                selectPosition = position
                //跳转
                NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem())
            }

            microImageHolder.setData(item)
            NewsListUtil.setInteractiveButtonClickable(microImageHolder.itemView.context, microImageHolder.layoutLike, microImageHolder.layoutComment, microImageHolder.layoutShare)
        } else {
            //视频动态
            val microVideoHolder = holder as MicroVideoHolder
            microVideoHolder.tvTitle.setContent(item.content)
            // Unlike the image branch, the video row shows publishdate_format as is and uses the
            // raw publishdate only when publishdate_format is empty.
            microVideoHolder.tvDate.text = (
                if (TextUtils.isEmpty(item.publishdate_format)) item.publishdate else item.publishdate_format)

            // The avatar is loaded with load instead of the loadX options used by the image row.
            microVideoHolder.authorIcon.load(item.authorAvator)
            microVideoHolder.tvAuthorName.text = item.authorNickName
            microVideoHolder.tvShare.text = "分享"
            microVideoHolder.layoutShare.setOnClickListener { v ->
                //集成分享，打开分享面板
                shareWrap.init(item, null)
                shareWrap.show(v)
            }
            microVideoHolder.tvCommentCount.text = setTextHint(item.commentCount.toInt(), "评论")
            microVideoHolder.tvLikeCount.text = setTextHint(item.supportCount.toInt(), "点赞")
            microVideoHolder.layoutComment.setOnClickListener {
                //打开路由，打开 解耦
                NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem())
            }
            SupportKit.initSupportViewState(context, 1, item.id, microVideoHolder.ivLike)
            // This follows the same like flow as the image row, including disabling the button
            // until the presenter callback runs.
            microVideoHolder.layoutLike.setOnClickListener { v ->
                //登陆
                if (UserInfo.isLogin(v.context)) {
                    v.isClickable = false
                    val userInfo = UserInfo.getUserInfo(context)
                    selectText = microVideoHolder.tvLikeCount
                    selectImage = microVideoHolder.ivLike
                    selectItem = item
                    selectView = v
                    if (!microVideoHolder.ivLike.isSelected) {
                        newsLikePresenter?.addLikeDataInvoke?.addNewsLike(context, item, userInfo.userid)
                    } else {
                        newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(item.id, userInfo.userid, item)
                    }
                } else {
                    LoginUtils.request_source = "内容点赞"
                    LoginUtils.invokeLogin(v.context)
                }
            }
            microVideoHolder.itemView.setOnClickListener {
                selectPosition = position
                //跳转
                NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem())
            }
            microVideoHolder.setData(item, null)
            NewsListUtil.setInteractiveButtonClickable(microVideoHolder.itemView.context, microVideoHolder.layoutLike, microVideoHolder.layoutComment, microVideoHolder.layoutShare)
        }
    }

    override fun getItemCount(): Int {
        // Returns datas.size; the else branch is reached only for an empty list, whose size is
        // already 0.
        return if (datas.size > 0) {
            datas.size
        } else {
            0
        }
    }

    fun setDatas(metas: List<ArticleItem>) {
        // oldSize is read before clear so the removal notification covers every previous row; the
        // new list is then inserted from position 0 by addDatas.
        val oldSize = datas.size
        datas.clear()
        notifyItemRangeRemoved(0, oldSize)
        addDatas(metas)
    }

    fun addDatas(metas: List<ArticleItem>) {
        // New rows are appended after the current ones: with 10 rows and 5 new items, this calls
        // notifyItemRangeInserted(10, 5). If that notification throws, the adapter falls back to
        // notifyDataSetChanged.
        val begin = datas.size
        datas.addAll(metas)
        try {
            notifyItemRangeInserted(begin, metas.size)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyDataSetChanged()
        }
    }

    /**
     * A non-zero count is passed to StringUtils.toTenThousand and shown as its string; zero shows
     * the label instead, e.g. setTextHint(0, "评论") returns "评论".
     */
    fun setTextHint(count: Int, text: String): String {
        return if (count != 0) StringUtils.toTenThousand(count.toLong()).toString() else text
    }

    fun destroy(){}
}
