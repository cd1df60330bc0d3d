/*
 * Shows a mixed list of comment rows in a RecyclerView. Each element of dataList gets its view
 * type, layout and holder class from its runtime class. The adapter builds the server config, area
 * types, long-press dialog and comment invoker once, in init. On every bind it passes these,
 * together with its public settings, to the holder. The invoker's callback shows a toast for the
 * result and posts EventBus events on success, using the one-shot isReplyListHeader flag that the
 * RefreshAdapter methods set.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.OnCommentRemove
import com.fenralia.app.model.OnCommentUpdate
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.adaptor.comment.PressCommentShowDialog
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyAllTag
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.UpvoteCommentDataInvoker
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import org.greenrobot.eventbus.EventBus

/**
 * Holds the settings shared by all rows, so callers change the fields here and then call
 * onRefreshData to rebind the rows with them.
 */
class CommentAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    RefreshAdapter {
    /**
     * Elements can be NewsCommentItem, ReplyCommentItem, ReplyAllTag or another class, in any
     * order; the class at each position decides its view type and how it is bound.
     */
    var dataList: MutableList<Any> = ArrayList()
    private val pressCommentShowDialog: PressCommentShowDialog
    private val commentInvoker: UpvoteCommentDataInvoker
    private var serverInfo: AppFactoryGlobalConfig.ServerAppConfigInfo
    var isReplyDetail = false
    var commentReplyListener: CommentReplyListener? = null
    var mShareViewHolder: ShareViewHolder? = null
    var newsTitle: String? = null
    /**
     * Passed unchanged to comment and reply holders; it stays -1 unless a caller sets it.
     */
    var componentWidget: Int = -1
    /**
     * Holders only see whether this equals 15, except MoreReplyHolder, which also receives the raw
     * value.
     */
    var type: Int = 1
    var isReplyListHeader: Boolean = false

    var articleId: String? = null

    /**
     * The viewType values come from getItemViewType, and each case picks its layout through
     * getLayout with the same number.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val iHolder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                iHolder = CommentHolder(
                    context,
                    LayoutInflater.from(context).inflate(this.getLayout(1), parent, false)
                )
            }

            2 -> {
                iHolder = ReplyHolder(
                    LayoutInflater.from(context).inflate(this.getLayout(2), parent, false)
                )
            }

            3 -> {
                iHolder = ReplyAllTagHolder(
                    LayoutInflater.from(context).inflate(this.getLayout(3), parent, false)
                )
            }

            else -> {
                // Type 4 and any unknown type both land here and use the layout that getLayout
                // maps from 4.
                iHolder = MoreReplyHolder(
                    LayoutInflater.from(context).inflate(this.getLayout(4), parent, false)
                )
            }
        }
        return iHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    var articleItem: ArticleItem? = null
    var uuid: String? = null

    var microLive: Boolean = false

    var mShareUrl: String? = null

    /**
     * Holders are recycled, so every bind assigns all the shared settings again before setData. A
     * holder therefore never keeps settings from an earlier row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentHolder) {
            holder.articleId = articleId
            holder.articleItem = articleItem
            holder.uuid = uuid
            holder.setShowDianZan(this.isShowDianZan)
            holder.setShareVisible(isShareVisible)
            holder.setBaseInfo(
                this,
                serverInfo,
                pressCommentShowDialog,
                commentReplyListener,
                mShareViewHolder,
                commentInvoker,
                areaTypes,
                newsTitle,
                mShareUrl,
                type == 15,
                false,
                componentWidget
            )
            holder.isReplyDetail = this.isReplyDetail
            // The cast holds because getItemViewType returns 1 only for a NewsCommentItem, and
            // type 1 builds a CommentHolder.
            holder.setData(dataList!!.get(position) as NewsCommentItem)
        } else if (holder is ReplyHolder) {
            holder.setShowDianZan(this.isShowDianZan)
            holder.articleId = articleId
            holder.articleItem = articleItem
            holder.setShareVisible(isShareVisible)
            holder.setBaseInfo(
                this,
                serverInfo,
                pressCommentShowDialog,
                commentReplyListener,
                mShareViewHolder,
                commentInvoker,
                areaTypes,
                newsTitle,
                mShareUrl,
                type == 15,
                false,
                componentWidget
            )
            holder.setPrivateInfo(isReplyDetail)
            holder.setData(dataList!!.get(position) as ReplyCommentItem)
        } else if (holder is MoreReplyHolder) {
            holder.isShowDianZan = this.isShowDianZan
            holder.isShareVisible = isShareVisible
            holder.articleId = articleId
            holder.articleItem = articleItem
            // Elements whose class is none of the three checked in getItemViewType reach this
            // branch and are cast to MoreReplyItem.
            holder.setData(
                dataList!!.get(position) as MoreReplyItem,
                newsTitle,
                mShareUrl,
                false,
                type == 15,
                type
            )
        }
    }

    /**
     * Each item is tested against the classes in order, so the first match decides its type: a
     * NewsCommentItem is 1, a ReplyCommentItem is 2 and a ReplyAllTag is 3.
     */
    override fun getItemViewType(position: Int): Int {
        val `object` = dataList!!.get(position)
        return if (`object` is NewsCommentItem) {
            1
        } else if (`object` is ReplyCommentItem) {
            2
        } else if (`object` is ReplyAllTag) {
            3
        } else {
            4
        }
    }

    // 1 评论 2 回复 3 回复所有内容提示 其他 更多回复
    private fun getLayout(type: Int): Int {
        // Maps a view type to its layout. Any value other than 1, 2 or 3 falls to the default
        // layout.
        return when (type) {
            1 -> {
                R.layout.item_comment_1
            }

            2 -> {
                R.layout.item_comment_2
            }

            3 -> {
                R.layout.item_comment_reply_tag
            }

            else -> {
                R.layout.item_comment_3
            }
        }
    }

    /**
     * Initializers and init blocks run in textual order, so this null is assigned before init
     * fills the field. If the declaration moved below init, it would wipe the parsed area types.
     */
    var areaTypes: Array<String>? = null
    var isShowDianZan: Boolean = true
    var isShareVisible: Boolean = true

    /**
     * Both val fields must be assigned here, because they have no initializer.
     */
    init {
        serverInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this.context)
        if (serverInfo.getIs_area() == 1) {
            val areaType = serverInfo.getArea_type()
            // Area types are filled only when is_area is 1 and the text is not blank. The split
            // does not trim, so "a, b" becomes "a" and " b".
            if (areaType != null && !areaType.isBlank()) {
                this.areaTypes = areaType.split(",").toTypedArray()
            }
        }
        pressCommentShowDialog = PressCommentShowDialog(this.context)
        // The success callback reports a deletion. A false state shows the server message, or a
        // fallback text when the message is empty.
        commentInvoker = UpvoteCommentDataInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(data: BaseMessageReciver) {
                if (data.state) {
                    ToastUtil.show(context, "删除成功")
                    EventBus.getDefault().post(OnCommentUpdate())
                    // The flag is consumed by one successful call: OnCommentRemove is posted at
                    // most once per isReplyListHeader(true), and the flag then resets to false.
                    if (isReplyListHeader){
                        EventBus.getDefault().post(OnCommentRemove())
                    }
                    isReplyListHeader = false
                } else {
                    ToastUtil.show(
                        context, if (TextUtils.isEmpty(data.message)) "未知错误" else data.message
                    )
                }
            }

            // Failures only log and show a network toast. They post no events and leave
            // isReplyListHeader unchanged.
            override fun fault(data: Any) {
                Log.e("TAG", "fault: $data")
                ToastUtil.show(context, "网络异常，请检查网络")
            }
        })
    }

    /**
     * Rebinds every row, so changes to dataList or the shared flags show up on screen.
     */
    override fun onRefreshData() {
        this.notifyDataSetChanged()
    }

    override fun isReplyListHeader(isReplyListHeader: Boolean) {
        this.isReplyListHeader = isReplyListHeader
    }
}
