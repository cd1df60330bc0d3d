/*
 * Binds one ArticleItem into a recycled list row: the title, a 16:9 logo image, a video badge with
 * an optional duration, and the comment, like and share buttons. setInfo must run on every bind.
 * It stores the item that getArticle returns and attaches click listeners that capture that bind's
 * item. The three buttons turn clickable only when the server config's newsDetailConfig set names
 * them. The like click reads disableNotifyEvent when it fires, so setting that flag after setInfo
 * still affects later likes. The IVideoHolder getters hand out the logo frame, the container and
 * the badge view, and destroy releases nothing.
 */
package com.fenralia.app.newsmodule.fragment

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.IEvent
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.fragment.video.x.IVideoHolder
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.tencent.mmkv.MMKV

class BigVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IVideoHolder, IEvent {
    val titleTv: TextView = itemView.findViewById(R.id.titleTv)
    val logoIv: ImageView = itemView.findViewById(R.id.logoIv)
    val videoTag: View = itemView.findViewById(R.id.videoTag)

    val listSpider: View = itemView.findViewById(R.id.listSpider)
    val spiderAvatar: ImageView = itemView.findViewById(R.id.spiderAvatar)
    val spiderName: TextView = itemView.findViewById(R.id.spiderName)
    val spiderAttention: TextView = itemView.findViewById(R.id.spiderAttention)

    val tv_share_count: TextView = itemView.findViewById(R.id.tv_share_count)
    var iv_share: AppCompatImageView = itemView.findViewById(R.id.iv_share)
    var iv_comment: AppCompatImageView = itemView.findViewById(R.id.iv_comment)
    var iv_collection: AppCompatImageView = itemView.findViewById(R.id.iv_collection)
    var split_line: View = itemView.findViewById(R.id.split_line)
    val durationTv: TextView = itemView.findViewById(R.id.durationTv)
    val outer_view: ConstraintLayout = itemView.findViewById(R.id.outer_view)

    var logoContainer: FrameLayout = itemView.findViewById(R.id.logoContainer)
    var logoLayout: FrameLayout = itemView.findViewById(R.id.logoLayout)
    var tvResourceTime: TextView = itemView.findViewById(R.id.tvResourceTime)
    /**
     * Null until the first setInfo call. It is overwritten on each rebind and is what getArticle
     * returns.
     */
    var item: ArticleItem? = null

    /**
     * Replaced by a new ShareWrap on every share click. Only the latest one is kept.
     */
    var shareWrap: ShareWrap? = null

    fun setInfo(item: ArticleItem, pos: Int = 0) {
        this.item = item
        titleTv.text = item.title
        // The title colour depends on a boolean stored in the default MMKV under the article id as
        // a string. A missing key reads as false and gets the darker colour.
        if (MMKV.defaultMMKV().getBoolean(item.id.toString(), false))
        {
            titleTv.setTextColor(Color.parseColor("#666666"))
        }
        else
        {
            titleTv.setTextColor(Color.parseColor("#222222"))
        }
        logoIv.loadX(
            getArticleLogoUrl(16, 9, item), 3,
            1, true, null
        )
        // Type 3 shows the badge without a duration. Type 5 shows both and uses prop4 as the
        // duration text, for example "03:15". Every other type hides both views.
        when (item.type) {
            3 -> {
                videoTag.visibility = View.VISIBLE
                durationTv.visibility = View.GONE
            }
            5 -> {
                videoTag.visibility = View.VISIBLE
                durationTv.visibility = View.VISIBLE
                durationTv.text = item.prop4
            }
            else -> {
                videoTag.visibility = View.GONE
                durationTv.visibility = View.GONE
            }
        }
        // If the config, newsDetailConfig or its set is null, the run block is skipped. The three
        // buttons then keep whatever clickable state and listeners they already had.
        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(
            itemView.context
        )
        val linkedHashSet = appServerConfigInfo?.newsDetailConfig?.linkedHashSet
        linkedHashSet?.run {
            if (linkedHashSet.contains("comment_button")) {
                iv_comment.isClickable = true
                // The listener captures this bind's item, so a rebind must replace it.
                iv_comment.setOnClickListener {
                    ClickUtils.delayClickable(it)
                    /** 统计数据 */
                    if ("视频" == TXReportManager.getInstance().firstTabInfo.tabName) {
                        TXReportManager.getInstance()
                            .app_jhapp_video_interact("点击评论", item.catalogName, item)
                    }
                    // Any exception from opening the item is caught and printed, so a bad item
                    // cannot crash the click. A fresh, empty CatalogItem is passed in.
                    try {
                        NewsItemClickUtils.OpenItemNewsHandle(
                            itemView.context,
                           item.type,
                            item,
                            CatalogItem()
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                iv_comment.isClickable = false
            }
            if (linkedHashSet.contains("good_button")) {
                iv_collection.isClickable = true
                iv_collection.setOnClickListener(View.OnClickListener {
                    ClickUtils.delayClickable(it)
                    // A logged-out user is sent to login with request_source set. The like is not
                    // sent, and this code does not retry it after login.
                    if (UserInfo.isLogin(itemView.context)) {
                        // isSupport with kind 1 picks the branch. True sends cancelNewsLike and
                        // false sends addNewsLike.
                        if (SupportKit.isSupport(1, item.id)) {
                            AddLikeDataInvoke(
                                object : DataInvokeCallBack<AddLikeDataInvoke.AddLikeDataReciver> {
                                    override fun success(data: AddLikeDataInvoke.AddLikeDataReciver?) {
                                        data?.let {
                                            if(it.state)
                                            {
                                                // The icon is deselected only when the response
                                                // exists and its state is true. A fault or a false
                                                // state leaves the icon unchanged.
                                                iv_collection.isSelected = false
                                            }
                                        }
                                    }

                                    override fun fault(msg: Any?) {

                                    }
                                },
                                itemView.context
                            ).apply {
                                // The flag is copied when the click happens, not when setInfo
                                // runs.
                                disableNotifyEvent = this@BigVideoViewHolder.disableNotifyEvent
                            }
                                .cancelNewsLike(
                                    item.id,
                                    UserInfo.getUserInfo(itemView.context).userid,
                                    1,
                                    item
                                )
                        } else {
                            AddLikeDataInvoke(
                                object : DataInvokeCallBack<AddLikeDataInvoke.AddLikeDataReciver> {
                                    override fun success(data: AddLikeDataInvoke.AddLikeDataReciver?) {
                                        data?.let {
                                            if(it.state)
                                            {
                                                // Mirrors the cancel branch: the icon is selected
                                                // only on a successful response whose state is true.
                                                iv_collection.isSelected = true
                                            }
                                        }
                                    }

                                    override fun fault(msg: Any?) {

                                    }
                                },
                                itemView.context
                            ).apply {
                                disableNotifyEvent = this@BigVideoViewHolder.disableNotifyEvent
                            }
                                .addNewsLike(
                                    itemView.context, item,
                                    UserInfo.getUserInfo(itemView.context).userid, 1
                                )
                        }
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(itemView.context)
                    }
                })
            } else {
                iv_collection.isClickable = false
            }
            // Either key turns on the share button. A set holding only collection_button still
            // enables it.
            if (linkedHashSet.contains("share_button") || linkedHashSet.contains("collection_button")) {
                iv_share.isClickable = true
                iv_share.setOnClickListener {
                    ClickUtils.delayClickable(it)
                    // The second argument is true only when the nested article's type is 15. The
                    // nested getArticleItem is used here, not item itself.
                    shareWrap = ShareWrap(itemView.context, item.getArticleItem.type == 15)
                    shareWrap?.setShowFunction(true)
                    shareWrap?.init(item.getArticleItem, null)
                    shareWrap?.show(itemView, true, true, true)
                }
            } else {
                iv_share.isClickable = false
            }
        }
        // Every listener method is empty, so the result of checkCollection is not used in this
        // class.
        CollectionController(itemView.context, null, item, object : CollectionController.CollectStatusListener {
            override fun onCollectionStatus(sourceId: String, isinCollection: Boolean) {}
            override fun onCollectionErr(msg: String) {}
            override fun onCollectionOk(sourceId: String, isCollected: Boolean, msg: String) {
            }
        }).checkCollection()
        // Runs after the listeners are wired, using kind 1, the same kind the like click passes to
        // isSupport, and the current article id.
        SupportKit.initSupportViewState(
            itemView.context,
            1,
            item.id.toString(),
            iv_collection
        )
    }

    /**
     * The frame returned here and the container returned by getContainer are both fixed at
     * construction. Only the article changes between binds.
     */
    override fun getLogLayout(): View = logoLayout

    override fun getContainer(): FrameLayout = logoContainer

    override fun getPlayActionView() = videoTag

    /**
     * Returns null before the first setInfo call.
     */
    override fun getArticle() = item

    /**
     * Does nothing, so shareWrap and the listeners stay attached.
     */
    override fun destroy() {
    }

    /**
     * Defaults to false. It is read only inside the like click handlers.
     */
    var disableNotifyEvent = false

}
