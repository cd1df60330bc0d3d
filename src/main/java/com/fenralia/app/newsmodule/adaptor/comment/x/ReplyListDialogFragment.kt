/*
 * Shows one news comment in a bottom-sheet dialog, with its replies loaded page by page
 * underneath. initView reads the arguments, puts the main comment into the adapter and wires the
 * refresh layout. It then creates the invoker with ReplyCommentDataCallBack and requests the first
 * page. The callback either rebuilds the list or appends to it, depending on the shared page
 * counter. The fragment is registered with EventBus from onCreate to onDestroy, so comment events
 * can refresh the list or close the dialog.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.CommentCommitEvent
import com.fenralia.app.model.OnCommentRemove
import com.fenralia.app.model.OnCommentUpdate
import com.fenralia.app.model.fragment.BaseDialogFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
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
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.RxUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReplyListDialogFragment : BaseDialogFragment(), OnLoadMoreListener, OnRefreshListener,
    CommentReplyListener {
    /**
     * Defaults to 0 here, but initView reads it from the arguments with a default of 1. It is sent
     * with every reply request and passed to CommentDialog.
     */
    private var type: Int = 0
    /**
     * Page number, starting at 1. onLoadMore raises it before the request and fault lowers it
     * again. The callback treats a value of 1 as a signal to rebuild the list.
     */
    private var page: Int = 1
    private var articleId: String? = null
    private lateinit var adapter: CommentAdapter
    private lateinit var invoker: ReplyCommentListDataInvoker
    private lateinit var mCommentItem: NewsCommentItem
    /**
     * Nullable because arguments?.getBoolean yields null when no arguments are set, which is why
     * every check compares it with true.
     */
    private var isTransparent: Boolean? = false
    private var articleItem: ArticleItem? =null
    override fun getLayoutResID(): Int {
        return R.layout.aappfactory_dialog_reply
    }

    /**
     * The full transparent style is used only when isTransparent is true and isShowSP holds.
     * Otherwise the second style is used, and without a context the base dialog is returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return context?.let {
            BottomSheetDialog(
                it, when {
                    isTransparent == true && isShowSP -> {
                        R.style.transparentBottomSheetStyleFull
                    }
                    else -> {
                        R.style.transparentBottomSheetStyleFull2
                    }
                }
            )
        } ?: let {
            super.onCreateDialog(savedInstanceState)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isTransparent = arguments?.getBoolean("isTransparent", false)
        // EventBus throws when the same subscriber is registered twice, so registration happens
        // only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onStart() {
        // In transparent mode the header view stays in the layout but is invisible (alpha 0). Its
        // height is still set below, so it keeps its space.
        when {
            isTransparent == true && isShowSP -> {
                mRootView?.findViewById<View>(R.id.view)?.alpha = 0f
            }
            else -> {
                mRootView?.findViewById<View>(R.id.view)?.alpha = 1f
            }
        }
        val params = mRootView?.findViewById<View>(R.id.view)?.layoutParams
        // The header gets a 16:9 height computed in integer math. For example, a width of 1080
        // gives 9720 / 16 = 607.
        params?.height = MyUtils.getWidth(activity as Activity?) * 9 / 16
        // Resets the icon state that setFull changes: back is shown, while the full-screen and
        // second back icons are hidden.
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_full)?.visibility = View.INVISIBLE
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.VISIBLE
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_back2)?.visibility = View.INVISIBLE
        mRootView?.findViewById<View>(R.id.view)?.layoutParams = params
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initView() {
        arguments?.let {
            // The !! throws if the comment item is missing. mCommentItem is lateinit and must be
            // set before getNetInfo or the callback reads it.
            mCommentItem = it.getParcelable("NEWS_COMMENT_ITEM")!!
            type = it.getInt("type", 1)
            articleId = it.getString("articleId", "")
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = CommentAdapter(requireContext())
        adapter.articleId = articleId
        adapter.articleItem = articleItem
        adapter.isReplyDetail = true
        adapter.commentReplyListener = this

        arguments?.let {
            adapter.mShareUrl = it.getString("shareUrl")
            adapter.newsTitle = it.getString("newsTitle")
            adapter.microLive = it.getBoolean("microLive", false)
        }

        adapter.mShareViewHolder = ShareViewHolder(Utility.findViewById(mRootView as View?, R.id.commentShareLayer))
        // Seeds the list with the main comment so it shows before the first response arrives.
        adapter.dataList.clear()
        adapter.dataList.add(mCommentItem)
        recyclerView.adapter = adapter

        val mRefreshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
        mRefreshLayout.apply {
            setOnLoadMoreListener(this@ReplyListDialogFragment)
            setOnRefreshListener(this@ReplyListDialogFragment)
            // Content is disabled while a refresh or load is running, so the list can't be touched
            // while the callback rebuilds it.
            setDisableContentWhenRefresh(true)
            setDisableContentWhenLoading(true)
        }
        // The invoker must exist before getNetInfo runs on the next lines.
        invoker = ReplyCommentListDataInvoker(ReplyCommentDataCallBack())


        getNetInfo()
        val iv_back = mRootView?.findViewById<AppCompatImageView>(R.id.iv_back)
        RxUtils.rxClick(iv_back) {
            dismiss()
        }
        val iv_back2 = mRootView?.findViewById<AppCompatImageView>(R.id.iv_back2)
        RxUtils.rxClick(iv_back2) {
            dismiss()
        }
        val view2 = mRootView?.findViewById<View>(R.id.view)
        RxUtils.rxClick(view2) {
            dismiss()
        }
        val iv_full = mRootView?.findViewById<AppCompatImageView>(R.id.iv_full)
        RxUtils.rxClick(iv_full) {
            setFull()
        }
    }

    /**
     * Swaps the icons to full-screen mode and collapses the header over 150 ms. If the layout
     * params are missing or the height is already 0, the header is set to GONE at once.
     */
    private fun setFull() {
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_full)?.visibility = View.INVISIBLE
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.INVISIBLE
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_back2)?.visibility = View.VISIBLE
        val params = mRootView?.findViewById<View>(R.id.view)?.layoutParams
        if (params != null && params.height != 0) {
            var valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 150
            // The starting height is captured once, because params.height changes on every frame.
            val height = params.height
            // Shrinks the header view to zero height, then hides the status bar
            valueAnimator.addUpdateListener { animation ->
                try {
                    val aFloat = animation.animatedValue as Float

                    if (height != 0) {
                        // Height shrinks linearly with progress. For example, from 607 at aFloat
                        // 0.5 it becomes (607 - 303.5).toInt() = 303.
                        params.height = (height - height * aFloat).toInt()
                    }
                    // setStatusBar(false) runs only on the final frame, once the header has
                    // reached zero height.
                    if (aFloat == 1f) {
                        setStatusBar(false)
                    }
                    mRootView?.findViewById<View>(R.id.view)?.layoutParams = params
                } catch (e: Exception) {

                }
            }
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.start()
        } else {
            mRootView?.findViewById<View>(R.id.view)?.visibility = View.GONE
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request. fault rolls it back if the request fails.
        page++
        getNetInfo()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the success callback clear the list and rebuild it from the main
        // comment.
        page = 1
        getNetInfo()
    }


    /**
     * Both overloads open CommentDialog with the same settings, taking the article from
     * CommentPopFactroy rather than from this fragment's articleItem.
     */
    override fun onCommentReply(item: NewsCommentItem) {
        CommentDialog.startActivity(
            activity as Context?, CommentPopFactroy.articleItem,
            type, "", false, true, item
        )
    }


    override fun onCommentReply(item: ReplyCommentItem) {
        CommentDialog.startActivity(
            activity as Context?, CommentPopFactroy.articleItem,
            type, "", false, true, item
        )
    }


    inner class ReplyCommentDataCallBack : DataInvokeCallBack<ReplyListHelper> {
        override fun success(result: ReplyListHelper) {
            // If the dialog's view is gone, the result is dropped without touching any UI.
            val root = view ?: return
            val refreshLayout = root.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            root.findViewById<View>(R.id.mLoadingView).visibility = View.GONE
            // Load more stays enabled only while more pages remain. For example, page 2 of 3 keeps
            // it on, and page 3 of 3 turns it off.
            refreshLayout.setEnableLoadMore(result.page < result.pages)
            // The first page rebuilds the list as main comment, ReplyAllTag, then the replies.
            // Later pages only append their replies.
            if (page == 1) {
                adapter.dataList.clear()
                adapter.dataList.add(mCommentItem)
                adapter.dataList.add(ReplyAllTag())
            }
            result.replyCommentItemList.forEach {
                // Each reply is given the main comment's content.
                it.setMainComment(mCommentItem.content)
            }
            adapter.dataList.addAll(result.replyCommentItemList)
            adapter.notifyDataSetChanged()
        }

        override fun fault(data: Any) {
            // The page is rolled back even when the view is gone. After a failed refresh the page
            // drops from 1 to 0, so the next load more requests page 1 and rebuilds the list.
            page--
            val root = view ?: return
            val refreshLayout = root.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            root.findViewById<View>(R.id.mLoadingView).visibility = View.GONE
            // Load more is turned off after a failure, while pull-to-refresh stays available.
            refreshLayout.setEnableLoadMore(false)
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommit(commentCommitEvent: CommentCommitEvent) {
        // Only a successful commit triggers a reload from page 1.
        if (commentCommitEvent.isSuccess) {
            val refreshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            onRefresh(refreshLayout)
        }
    }

    private fun getNetInfo() {
        val userInfo = UserInfo.getUserInfo(requireContext())
        // The comment id is sent as a string, together with the current page and the user id from
        // UserInfo.
        invoker.getReplyCommentList(
            userInfo.userid,
            type,
            mCommentItem.commentid.toString() + "",
            articleId,
            page
        )

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(onCommentUpdate: OnCommentUpdate?) {
        val refreshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
        onRefresh(refreshLayout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveComment(onRemove: OnCommentRemove?) {
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate, so events are delivered for
        // the fragment's whole lifetime.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
