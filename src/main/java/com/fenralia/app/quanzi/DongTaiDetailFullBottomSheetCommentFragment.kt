/*
 * Shows a paged list of comments and their replies for one article inside a full-screen bottom
 * sheet, with one overlay view that switches between loading, network-error and empty states.
 * initOther takes the article and access token from the arguments bundle. It then sets up the
 * adapter, creates CommentListCallBack and CommentListDataInvoker, and requests page 1.
 * Pull-to-refresh and load-more both go through getNewsComment, and the shared page field tells
 * the callback whether to replace or append adapter rows. EventBus events from the comment editor
 * and comment updates trigger a refresh while the fragment is registered, from initView until
 * onDestroy.
 */
package com.fenralia.app.quanzi

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.CommentCommitEvent
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.OnCommentUpdate
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.getPlaceholderPath
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.adaptor.comment.x.CommentAdapter
import com.fenralia.app.newsmodule.adaptor.comment.x.MoreReplyItem
import com.fenralia.app.newsmodule.datacollect.IButtonClickComment
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.BaseFullBottomSheetFragment
import com.utils.ToastUtil

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The deprecation message says the type is fixed at 13. The type field below holds that value and
 * is passed to the adapter, the list invoker and every CommentDialog launch.
 */
@Deprecated(
    "使用XCommentDialogFragment替换，查看本Fragment type都固定使用13，故在使用XCommentDialogFragment时传13", level = DeprecationLevel.WARNING
)
open class DongTaiDetailFullBottomSheetCommentFragment : BaseFullBottomSheetFragment(),
    OnRefreshListener, OnLoadMoreListener, IButtonClickComment, CommentReplyListener,
    View.OnClickListener {
    private var articleItem: ArticleItem? = null
    var commentListCallBackDongTaiDetail: CommentListCallBack? = null
    private var commentListInvoker: CommentListDataInvoker? = null
    lateinit var mCommentAdapter: CommentAdapter
    /**
     * Page number of the most recent request. onRefresh resets it to 1 and onLoadMore increments
     * it before requesting. CommentListCallBack.success reads it when the response arrives to
     * choose between replacing and appending rows.
     */
    private var page = 1
    private var access_token = ""
    private lateinit var mRefreshLayout: XSmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Holds the last type passed to showStateView. onClick reads it to avoid restarting a running
     * load, and the Glide failure handler reads it to choose between spinner and image.
     */
    protected var currentState = "loading"
    private var mEmptyContent: View? = null
    private var loadingView: View? = null
    protected var loadingProgress: ProgressBar? = null
    protected var loadingImage: ImageView? = null
    public var loadingLayout: RelativeLayout? = null
    private lateinit var mRootView: View
    private lateinit var tv_title: TextView
    private lateinit var iv_close: ImageView
    private lateinit var tv_say: TextView
    private lateinit var view_top_control: View
    private val type = 13

    private var mShareViewHolder: ShareViewHolder? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mRootView = inflater.inflate(
            R.layout.fragment_dongtai_detail_fullbottomsheet_comment,
            container,
            false
        )
        // initView must run before initOther, because initOther uses the lateinit views
        // (mRefreshLayout, tv_say, iv_close) that initView assigns.
        initView()
        initOther()

        return mRootView
    }

    private fun initView() {
        // The check stops a second registration if the view is created again on the same instance;
        // onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        view_top_control = Utility.findViewById(
            mRootView,
            R.id.view_top_control
        )
        tv_title = Utility.findViewById(
            mRootView,
            R.id.tv_title
        )
        iv_close = Utility.findViewById(
            mRootView,
            R.id.iv_close
        )
        mRefreshLayout = Utility.findViewById(mRootView, R.id.mRefreshLayout)
        mRecyclerView = Utility.findViewById(mRootView, R.id.mRecyclerView)
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent)
        tv_say = Utility.findViewById(mRootView, R.id.tv_say)
        initStateView()
    }

    private fun initOther() {
        arguments?.run {
            articleItem = getParcelable("data")
            access_token = getString("access_token", "")
        }

        // initCommentList reads articleItem for the adapter's share URL and title, so it has to
        // run after the arguments are read.
        initCommentList()
        initCommentPop()
        mEmptyContent?.setOnClickListener(this)
        loadingView?.setOnClickListener(this)
        tv_say.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        // The callback is an inner class so it can reach page, the adapter and the state views;
        // the invoker delivers request results to it.
        commentListCallBackDongTaiDetail =
            CommentListCallBack()
        commentListInvoker =
            CommentListDataInvoker(commentListCallBackDongTaiDetail)
        page = 1
        showStateView("loading", false)
        getNewsComment()
    }


    private fun initCommentList() {
        mRefreshLayout.setOnLoadMoreListener(this)
        mRefreshLayout.setOnRefreshListener(this)
        // Touches on the list are disabled while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenRefresh(true)
        mRefreshLayout.setDisableContentWhenLoading(true)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mCommentAdapter = CommentAdapter(
            requireActivity()
        )
        mCommentAdapter.let {
            it.isShareVisible = false
            it.isShowDianZan = false
            it.type = type
            it.commentReplyListener = this
            it.mShareUrl = articleItem?.url
            it.newsTitle = articleItem?.title
            mShareViewHolder = ShareViewHolder(mRootView)
            it.mShareViewHolder = mShareViewHolder
        }
        mRecyclerView.adapter = mCommentAdapter
    }

    private fun initCommentPop() {
        // The comment dialogs launched below read the article from CommentPopFactroy.articleItem
        // rather than from articleItem, so this assignment has to happen before any of them can
        // open.
        CommentPopFactroy.articleItem = articleItem
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLoadingView -> {
                // A tap on the overlay retries only when it is not already in the loading state,
                // so repeated taps during a request do not start more page-1 requests.
                if ("loading" != currentState) {
                    showStateView("loading", false)
                    onRefresh(mRefreshLayout)
                }
            }
            R.id.mEmptyContent -> {
                onRefresh(mRefreshLayout)
            }
            R.id.tv_say -> {
                // Logged-out users are sent to login with a source label instead of the comment
                // dialog.
                if (!UserInfo.isLogin(requireContext())) {
                    LoginUtils.request_source = "发表评论"
                    LoginUtils.invokeLogin(requireContext())
                } else {
                    CommentDialog.startActivity(
                        context,
                        CommentPopFactroy.articleItem,
                        type,
                        access_token,
                        false,
                        false
                    )
                }
            }
            R.id.iv_close -> {
                // dismiss is skipped when the fragment is not resumed, so a tap that arrives
                // outside the resumed state does nothing.
                if (isResumed) {
                    dismiss()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private fun commentCommitPush(data: CommentCommitPushEvent) {
        collectComment(
            data.content, data.beReplayUserName, data.beReplayUserId
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommit(data: CommentCommitEvent) {
        // A successful submission restores the input prompt and reloads from page 1; failed
        // submissions leave the list as it is.
        if (data.isSuccess) {
            hideInputComment()
            onRefresh(mRefreshLayout)
        }
    }

    protected fun hideInputComment() {
        tv_say.visibility = View.VISIBLE
    }

    open fun getNewsComment() {
        // Without an article no request is sent and no callback fires, so the loading overlay
        // shown by initOther stays on screen.
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(context)
            commentListInvoker?.let {
                // Sends the type, the article id as text, the current page and the user id. The
                // result arrives later in CommentListCallBack, which reads page again at that
                // time.
                it.getCommentList(
                    type, articleItem?.id.toString(), page,
                    userInfo.userid
                )
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(commentUpdate: OnCommentUpdate) {
        // Any OnCommentUpdate event reloads the list from page 1.
        onRefresh(mRefreshLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the registration in initView, so events stop reaching this
        // instance once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        commentListInvoker?.destory()
    }

    override fun collectComment(content: String, beReplayUserName: String, beReplayUserId: String) {
        if (activity != null && !UserInfo.getUserInfo(activity).isLogin) {

        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page is advanced before the request. For example, after page 2 has loaded, a load-more
        // asks for page 3 and the callback appends its rows.
        page++
        getNewsComment()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Log.e("AAAAAAA", "onLoadMore")
        // Resetting to 1 makes success clear the adapter and rebuild it instead of appending.
        page = 1
        getNewsComment()
    }


    /**
     * Unlike the tv_say path, both reply overloads skip the login check and pass true as the sixth
     * argument, together with the clicked item.
     */
    override fun onCommentReply(item: NewsCommentItem) {

        CommentDialog.startActivity(
            context, CommentPopFactroy.articleItem,
            type, access_token, false,
            true, item
        )
    }

    override fun onCommentReply(item: ReplyCommentItem) {
        CommentDialog.startActivity(
            context, CommentPopFactroy.articleItem,
            type, access_token, false,
            true, item
        )
    }

    inner class CommentListCallBack : DataInvokeCallBack<CommentListDataReciver> {
        /**
         * Flattens comments into adapter rows: each comment, then up to 1000 of its replies tagged
         * with parentCid, then one MoreReplyItem holding the full reply count. A comment with 3
         * replies yields [comment, r0, r1, r2, MoreReplyItem(3, comment)], and a comment with null
         * or empty replies yields only itself. Returns null only for a null input list.
         */
        private fun buildListDate(commentList: List<NewsCommentItem>?): List<Any>? {
            if (commentList != null) {

                val list: MutableList<Any> = ArrayList()
                for (item in commentList) {
                    if (item.replays != null) {
                        // replayCount is overwritten with the size of the embedded replies list,
                        // including 0 for an empty list. It keeps its incoming value when replays
                        // is null.
                        item.replayCount = item.replays.size
                    }
                    list.add(item)
                    val replays = item.replays
                    if (replays != null) {
                        if (replays.size > 0) {
                            val length = replays.size
                            // Caps rows at 1000 per comment. With 1200 replies only the first 1000
                            // rows are added, while MoreReplyItem still receives 1200.
                            val min = min(length, 1000)
                            for (i in 0 until min) {
                                val replayCommentItem = replays[i]
                                replayCommentItem.parentCid = item.commentid
                                list.add(replayCommentItem)
                            }
                            list.add(MoreReplyItem(replays.size, item))
                        }
                    }
                }
                return list
            }
            return null
        }

        override fun success(data: CommentListDataReciver) {
            // page is read at response time to decide which refresh-layout animation to end; on
            // page 1 the overlay is also hidden.
            if (page == 1) {
                mRefreshLayout.finishRefresh()
                loadingView?.visibility = View.GONE
            } else {
                mRefreshLayout.finishLoadMore()
            }
            // The server's more flag decides whether load-more stays enabled; it is switched off
            // again below if the adapter ends up empty.
            mRefreshLayout.setEnableLoadMore(data.more)
            if (data.state && data.commentList != null) {
                val commentList = data.commentList
                if (commentList.isNotEmpty()) {
                    // The title changes only for a non-empty page, so an empty later page leaves
                    // the previous total in place.
                    tv_title.text = "全部评论(" + data.total + ")"
                }
                if (page == 1) {
                    mCommentAdapter.dataList.clear()
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        mCommentAdapter.dataList.addAll(list)
                    }
                    mCommentAdapter.notifyDataSetChanged()
                } else {
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        mCommentAdapter.dataList.addAll(list)
                        // For example, with 10 rows already present and 4 new rows, size becomes
                        // 14 and the insert is reported at position 10 for 4 items.
                        mCommentAdapter.notifyItemRangeInserted(
                            mCommentAdapter.dataList.size - list.size, list.size
                        )
                    }
                }
                // The check covers all rows in the adapter, not just this page, so an empty later
                // page keeps the existing list visible.
                if (mCommentAdapter.dataList.size > 0) {
                    loadingView?.visibility = View.GONE
                    mEmptyContent?.visibility = View.GONE
                } else {
                    mEmptyContent?.visibility = View.VISIBLE
                    loadingView?.visibility = View.GONE
                    mRefreshLayout.setEnableLoadMore(false)
                }
            } else {
                // A failed or list-less response switches to the network error state only when
                // nothing is shown yet. If rows already exist, they stay, and only the indicators
                // ended above change.
                if (mCommentAdapter.dataList.size == 0) {
                    tv_title.text = "全部评论(0)"
                    fault(null)
                }
            }
        }

        /**
         * Shows the overlay in the "network" state, which also shows a toast through
         * showStateView. It ends both indicators and disables load-more until a later success sets
         * it again from the more flag.
         */
        override fun fault(data: Any?) {
            loadingView?.visibility = View.VISIBLE
            showStateView("network", false)
            mEmptyContent?.visibility = View.GONE
            mRefreshLayout.finishLoadMore()
            mRefreshLayout.finishRefresh()
            mRefreshLayout.setEnableLoadMore(false)
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the article under the same "data" key that initOther reads from the arguments.
        outState.putParcelable("data", articleItem)
        super.onSaveInstanceState(outState)
    }

    protected open fun initStateView() {
        // If loadingView is still null, the view with id loadingLayout is used. The image and
        // progress bar are then looked up inside whichever view was found.
        if (loadingView == null) {
            loadingView = mRootView.findViewById(R.id.loadingLayout)
        }
        if (loadingImage == null || loadingProgress == null) {
            if (loadingView != null) {
                loadingImage = loadingView?.findViewById(R.id.image_loading)
                loadingProgress = loadingView?.findViewById(R.id.progressBar)
            }
        }
    }

    protected open fun showStateView(type: String, forceDefault: Boolean) {
        // Nothing happens when there is no context or no overlay view, and currentState then stays
        // unchanged.
        val activity = context
        // Copied into a local so the null check smart-casts it for the rest of the method.
        val loadingView = loadingView
        if (loadingView != null && activity != null) {
            currentState = type
            loadingView.visibility = View.VISIBLE
            initStateView()
            // Each state pairs a bundled drawable with an image path from the server config; any
            // unrecognised type is handled like "noContent".
            val serverConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(activity)
            val drawableId: Int
            val imgPath: String?
            when (type) {
                "loading" -> {
                    drawableId = R.drawable.lib_custom_progress_dialog
                    loadingImage?.visibility = View.GONE
                    loadingProgress?.visibility = View.VISIBLE
                    imgPath = serverConfigInfo.loading
                }
                "network" -> {
                    drawableId = R.drawable.net_not_give_force
                    loadingImage?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                    imgPath = serverConfigInfo.network
                    // Every display of the network state, including the one from fault, shows a
                    // centred toast.
                    ToastUtil.showToastCenter(activity, R.string.net_not_give_force)
                }
                "noContent" -> {
                    loadingImage?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                    imgPath = serverConfigInfo.noContent
                    drawableId = R.drawable.no_content
                }
                else -> {
                    loadingImage?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                    imgPath = serverConfigInfo.noContent
                    drawableId = R.drawable.no_content
                }
            }
            val drawableDefault = ContextCompat.getDrawable(
                activity,
                drawableId
            )

            // With forceDefault the bundled drawable is shown at once, no remote image is loaded,
            // and the visibility chosen above is kept.
            if (forceDefault) {
                loadingImage?.setImageDrawable(drawableDefault)
                return
            }
            // fall back to the locally configured placeholder when the server gives none
            val imagePath = if (TextUtils.isEmpty(imgPath)) {
                getPlaceholderPath(activity, type)
            } else {
                imgPath
            }
            // Any path, from the server or the placeholder, hides the progress bar and shows the
            // image, even for "loading", so that state then shows the loaded image instead of the
            // spinner.
            if (!TextUtils.isEmpty(imagePath)) {
                loadingImage?.visibility = View.VISIBLE
                loadingProgress?.visibility = View.GONE
                GlideUtils.loadUrl(
                    imagePath, activity,
                    object : GlideUtils.GlideLoadListener {
                        override fun success() {}
                        override fun success(drawable: Drawable) {
                            loadingImage?.setImageDrawable(drawable)
                        }

                        override fun failed() {
                            // failed reads currentState when the load fails, not the type the load
                            // started with. If the state has moved to "network" by then, this
                            // call's captured default drawable is shown.
                            if ("loading" == currentState) {
                                loadingProgress?.visibility = View.VISIBLE
                                loadingImage?.visibility = View.GONE
                            } else {
                                loadingProgress?.visibility = View.GONE
                                loadingImage?.visibility = View.VISIBLE
                                loadingImage?.setImageDrawable(drawableDefault)
                            }
                        }
                    })
            } else {
                // With no path at all the bundled drawable is shown, and for "loading" the
                // progress bar is hidden as well.
                loadingProgress?.visibility = View.GONE
                loadingImage?.visibility = View.VISIBLE
                loadingImage?.setImageDrawable(drawableDefault)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
