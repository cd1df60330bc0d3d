/*
 * Shows one main comment with its paged replies in a pull-to-refresh list, plus a bottom bar that
 * opens a comment dialog. onCreate reads the main comment and options from the intent, registers
 * on EventBus, seeds the adapter and requests page one through the invoker. The inner callback
 * either rebuilds the list or appends to it, using the page field that the refresh and load-more
 * handlers also change. EventBus events reload from page one after a successful commit or an
 * update, restore the bar when the dialog closes, and close the screen on removal.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.CommentCommitEvent
import com.fenralia.app.model.CommentDismissEvent
import com.fenralia.app.model.OnCommentRemove
import com.fenralia.app.model.OnCommentUpdate
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyAllTag
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.model.ReplyListHelper
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.utils.ReplyCommentListDataInvoker
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.aappfactory_activity_reply_x.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 产品说全都改用半屏的评论详情 ReplyListDialogFragment替代
 */
@Deprecated("产品说全都改用半屏的评论详情 ReplyListDialogFragment替代")
class XReplyListActivity : BaseBackActivity(), OnLoadMoreListener, OnRefreshListener,
    CommentReplyListener {

    /**
     * On a first-page result the list holds the main comment, then a ReplyAllTag, then the
     * replies.
     */
    private lateinit var adapter: CommentAdapter
    /**
     * One-based page counter: load-more raises it before requesting, refresh resets it, and a
     * failure lowers it so the next load-more asks for the same page again.
     */
    private var page = 1
    private lateinit var mCommentItem: NewsCommentItem
    /**
     * When true, getNetInfo uses the community reply endpoint and sends no user, type or article
     * id.
     */
    private var isSpider: Boolean = false
    /**
     * Replaced by the intent value in onCreate, which defaults to 1, then passed to requests and
     * to the comment dialog.
     */
    private var type = 0
    private var articleId: String? = null
    private lateinit var invoker: ReplyCommentListDataInvoker
    /**
     * Bottom comment bar: hidden while the comment dialog is open and shown again by dismiss or
     * commit events.
     */
    private var lemesaylinly: View? = null
    private var letmeSaybtn: View? = null

    override fun getLayoutResID(): Int {
        return R.layout.aappfactory_activity_reply_x
    }

    override fun finish() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The extra is required, so a missing NEWS_COMMENT_ITEM makes the !! throw here.
        mCommentItem = intent.getParcelableExtra("NEWS_COMMENT_ITEM")!!
        isSpider = intent.getBooleanExtra("isSpider", false)
        type = intent.getIntExtra("type", 1)
        articleId = intent.getStringExtra("ARTICLE_ID")
        setTitle(R.string.comment_detail)
        // initView runs before the first request so the adapter and refresh layout exist when the
        // callback touches them.
        initView()
        invoker = ReplyCommentListDataInvoker(ReplyCommentDataCallBack())
        getNetInfo()
    }

    private fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CommentAdapter(this).apply {
            isReplyDetail = true
            commentReplyListener = this@XReplyListActivity
            mShareUrl = intent.getStringExtra("shareUrl")
            newsTitle = intent.getStringExtra("newsTitle")
            microLive = intent.getBooleanExtra("microLive", false)
            mShareViewHolder = ShareViewHolder(Utility.findViewById(mRootView, R.id.commentShareLayer))
        }
        // Seeding with the main comment shows it before the first network result arrives.
        adapter.dataList.clear()
        adapter.dataList.add(mCommentItem)
        mRecyclerView.adapter = adapter
        mRefreshLayout.setOnLoadMoreListener(this)
        mRefreshLayout.setOnRefreshListener(this)
        mRefreshLayout.setDisableContentWhenRefresh(true)
        mRefreshLayout.setDisableContentWhenLoading(true)
        lemesaylinly = Utility.findViewById(mRootView, R.id.lemesaylinly)
        try {
            // The bar is shown only if the server config set contains "comment_box". A null config
            // at any level yields false and hides it.
            val isEnableCommentBox =
                AppFactoryGlobalConfig.getAppServerConfigInfo(this)?.newsDetailConfig?.linkedHashSet?.contains(
                    "comment_box"
                ) ?: false
            if (!isEnableCommentBox) {
                lemesaylinly?.visibility = View.GONE
            } else {
                lemesaylinly?.visibility = View.VISIBLE
            }
        } catch (e: java.lang.Exception) {
        }
        letmeSaybtn = Utility.findViewById(mRootView, R.id.letmeSaybtn)
        // The separate button is always hidden here.
        letmeSaybtn?.visibility = View.GONE
        // The bar hides itself before the dialog opens. A CommentDismissEvent brings it back.
        lemesaylinly?.setOnClickListener {
            lemesaylinly?.visibility = View.GONE
            CommentDialog.startActivity(
                this,
                CommentPopFactroy.articleItem,
                type,
                "",
                isSpider,
                true,
                mCommentItem
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDismiss(event: CommentDismissEvent) {
        lemesaylinly?.visibility = View.VISIBLE
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommit(data: CommentCommitEvent) {
        // Only a successful commit restores the bar and reloads. On a failed commit the bar waits
        // for the dismiss event.
        if (data.isSuccess) {
            hideInputComment()
            onRefresh(mRefreshLayout)
        }
    }

    /***
     * 恢复显示底部评论栏
     */
    private fun hideInputComment() {
        lemesaylinly?.visibility = View.VISIBLE
    }


    private fun getNetInfo() {
        if (isSpider) {
            // The comment id is turned into a string by concatenating it with an empty string.
            invoker.getCommunityReplyCommentList("" + mCommentItem.commentid, page)
        } else
            invoker.getReplyCommentList(
                UserInfo.getUserInfo(this).userid,
                type,
                "" + mCommentItem.commentid,
                articleId.toString(),
                page
            )
    }

    inner class ReplyCommentDataCallBack : DataInvokeCallBack<ReplyListHelper> {
        override fun success(result: ReplyListHelper) {
            mRefreshLayout.finishLoadMore()
            mRefreshLayout.finishRefresh()
            // Load-more stays on while more pages remain. For example, page 2 of 3 leaves it on,
            // and page 3 of 3 turns it off.
            mRefreshLayout.setEnableLoadMore(result.page < result.pages)
            // A first-page result, from the initial load or a refresh, rebuilds the header rows.
            // Later pages only append.
            if (page == 1) {
                adapter.dataList.clear()
                //把主评论加到头部
                adapter.dataList.add(mCommentItem)
                adapter.dataList.add(ReplyAllTag())
            }
            // Each reply stores the main comment's text so the adapter can show it with the reply.
            for (item in result.replyCommentItemList) {
                item.mainComment = mCommentItem.content;
            }
            adapter.dataList.addAll(result.replyCommentItemList)
            adapter.notifyDataSetChanged()
        }

        override fun fault(data: Any) {
            page--
            mRefreshLayout.finishLoadMore()
            mRefreshLayout.finishRefresh()
            // After a failure, loading more stays off until a later success turns it back on.
            mRefreshLayout.setEnableLoadMore(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(commentUpdate: OnCommentUpdate) {
        // Any OnCommentUpdate reloads the replies from page one.
        onRefresh(mRefreshLayout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveComment(commentRemove: OnCommentRemove) {
        // Any removal event closes the screen, whichever comment it concerns.
        finish()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        getNetInfo()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getNetInfo()
    }

    /**
     * Both reply overloads open the dialog for mCommentItem, not for the tapped item.
     */
    override fun onCommentReply(item: NewsCommentItem) {
        lemesaylinly?.visibility = View.GONE
        CommentDialog.startActivity(
            this,
            CommentPopFactroy.articleItem,
            type,
            "",
            isSpider,
            true,
            mCommentItem
        )
    }

    override fun onCommentReply(item: ReplyCommentItem) {
        lemesaylinly?.visibility = View.GONE
        CommentDialog.startActivity(
            this,
            CommentPopFactroy.articleItem,
            type,
            "",
            isSpider,
            true,
            mCommentItem
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate so the destroyed activity gets no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
