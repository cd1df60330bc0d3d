/*
 * Shows an article's comments in a bottom-sheet dialog fragment, loads them page by page through
 * CommentListDataInvoker, and reports the comments on screen for exposure tracking. initView reads
 * the arguments, finds the views, builds the CommentAdapter and registers for EventBus events.
 * initOther creates the callback and invoker and requests page 1. Refresh and load-more change the
 * shared page counter and call getNewsComment. CommentListCallBack then merges each result into
 * adapter.dataList, flattening every comment with up to two replies and a MoreReplyItem. The
 * fragment is also a Runnable: it is posted to the RecyclerView one second after setup and again
 * after each scroll stops, to walk the visible rows and report each one.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.quaroTo.TXReportManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.CommentCommitEvent
import com.fenralia.app.model.CommentDismissEvent
import com.fenralia.app.model.OnCommentUpdate
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.fragment.BaseDialogFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.datacollect.IButtonClickComment
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyAllTag
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.RxUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * Implements Runnable so the fragment itself can be posted to, and removed from, the RecyclerView
 * as the delayed exposure task.
 */
open class XCommentDialogFragment : BaseDialogFragment(),
    OnRefreshListener,
    OnLoadMoreListener,
    IButtonClickComment, CommentReplyListener, View.OnClickListener, Runnable {

    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null

    /**
     * Shown only when no comments are loaded; tapping it reloads page 1 through onClick.
     */
    var mEmptyContent: View? = null
    /**
     * The comment input bar. findView sets its visibility from server config, and tapping it opens
     * CommentDialog unless the article's isComment is "0".
     */
    private var lemesaylinly: View? = null
    private var commentIco: ImageView? = null
    private var articleItem: ArticleItem? = null
    /**
     * When true, getNewsComment uses the community comment list instead of the typed article list.
     */
    private var isSpider = false

    private var componentItem: ComponentItem? = null

    lateinit var adapter: CommentAdapter

    /**
     * One-based page number shared by getNewsComment and CommentListCallBack; load-more raises it
     * first, and failures lower it again.
     */
    private var page = 1
    /**
     * Read from arguments (0 if absent) and passed to the adapter, getCommentList and
     * CommentDialog.
     */
    private var type = 1
    /**
     * Stays -1 unless a componentItem argument is present when setAdapter runs.
     */
    private var componentWidget = -1

    /**
     * These four fields hold the row last visited by run() and are sent with each exposure report;
     * every visited row overwrites them.
     */
    var comment_id: String? = null //评论id

    var comment_name: String? = null //评论人昵称

    var comment_publish_time: String? = null //评论时间

    var comment_likes: String? = null  //点赞数

    var isPGC = false

    var commentListCallBack: CommentListCallBack? = null
    private var commentListInvoker: CommentListDataInvoker? = null
    private var mShareViewHolder: ShareViewHolder? = null

    /**
     * Invoked after the sheet is hidden by either back button or by the spacer view above it.
     */
    var onFragmentCloseCallBack: (() -> Unit)? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_comment_x_dialog
    }

    /**
     * Defaults to true, which hides letmeSaybtn; read from HIDE_COMMENT_ICO and saved again in
     * onSaveInstanceState.
     */
    private var hideCommentIco = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * While the full-screen button is visible, the spacer above the sheet is sized to 16:9 of the
     * width from MyUtils.getWidth, e.g. 1080 gives 1080*9/16 = 607 after integer division;
     * otherwise it is 0. isShowSP is set before super.onStart runs.
     */
    override fun onStart() {
        val isShow = mRootView?.findViewById<AppCompatImageView>(R.id.iv_full)?.visibility == View.VISIBLE
        val height = if (isShow) MyUtils.getWidth(activity) * 9 / 16 else 0
        setSPView(height)
        isShowSP = true
        super.onStart()
    }

    /**
     * The params must be assigned back for the new height to be laid out; if the view is missing,
     * nothing changes.
     */
    private fun setSPView(height: Int) {
        val layoutParams = mRootView?.findViewById<View>(R.id.view)?.layoutParams
        layoutParams?.height = height
        mRootView?.findViewById<View>(R.id.view)?.layoutParams = layoutParams
    }

    override fun onStop() {
        isShowSP = false
        super.onStop()
    }

    /**
     * Open so subclasses can configure the adapter differently. articleItem?.id.toString() yields
     * the text "null" when no article was passed.
     */
    open fun setAdapter() {
        adapter.type = type
        adapter.articleId = articleItem?.id.toString()
        adapter.articleItem = articleItem
        componentItem?.let {
            componentWidget = it.widget
            adapter.componentWidget = it.widget
        }
    }

    /**
     * Must run before findView and setRecyclerView, which read articleItem for the closed-comments
     * check, share URL and title.
     */
    private fun getBundleData() {
        articleItem = fragmentArguments.getParcelable("data")
        isSpider = fragmentArguments.getBoolean("isSpider", false)
        componentItem = fragmentArguments.getParcelable("componentItem")
        type = fragmentArguments.getInt("type")
        hideCommentIco = fragmentArguments.getBoolean("HIDE_COMMENT_ICO", true)
        isPGC = fragmentArguments.getBoolean("isPGC", false)
    }

    private lateinit var tv_title: TextView
    private fun findView() {
        mRefreshLayout = Utility.findViewById(mRootView, R.id.mRefreshLayout) as SmartRefreshLayout?
        mRecyclerView = Utility.findViewById(mRootView, R.id.mRecyclerView) as RecyclerView?
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent)
        lemesaylinly = Utility.findViewById(mRootView, R.id.lemesaylinly)

        // The input bar is shown only when the server's news detail config lists "comment_box"; an
        // isComment of "0" marks comments as closed and replaces the prompt with a closed notice.
        // If reading the config throws, the bar keeps its layout visibility.
        try {
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(context)?.newsDetailConfig?.linkedHashSet?.contains(
                    "comment_box") == true) {
                lemesaylinly?.visibility = View.VISIBLE
                if (articleItem?.isComment == "0") {
                    view?.findViewById<TextView>(R.id.letmeSay)?.text = "发布者已关闭评论"
                }
            } else {
                lemesaylinly?.visibility = View.GONE
            }
        } catch (_: Exception) {
        }

        commentIco = Utility.findViewById(mRootView, R.id.letmeSaybtn) as ImageView?
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        tv_title = findViewById(R.id.tv_comment_title) as TextView
        // All three close targets behave the same way: clear isShowSP, hide the bottom sheet, then
        // notify onFragmentCloseCallBack.
        RxUtils.rxClick(mRootView?.findViewById<AppCompatImageView>(R.id.iv_back)) {
            isShowSP = false
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            onFragmentCloseCallBack?.invoke()
        }
        RxUtils.rxClick(mRootView?.findViewById<AppCompatImageView>(R.id.iv_back2)) {
            isShowSP = false
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            onFragmentCloseCallBack?.invoke()
        }
        // The spacer above the sheet works as the tap-outside area that closes the dialog.
        RxUtils.rxClick(mRootView?.findViewById<View>(R.id.view)) {
            isShowSP = false
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            onFragmentCloseCallBack?.invoke()
        }
        RxUtils.rxClick(mRootView?.findViewById<AppCompatImageView>(R.id.iv_full)) {
            setFull()
        }
    }

    /**
     * Switches to full height. The full and first back buttons are hidden and the second back
     * button is shown. The spacer height then animates to 0 over 150 ms, and the status bar is
     * updated when the animation ends. If the params are null or the height is already 0, the
     * spacer is just hidden, with no animation and no title change.
     */
    private fun setFull() {
        isShowSP = false
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_full)?.visibility = View.INVISIBLE
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.INVISIBLE
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_back2)?.visibility = View.VISIBLE
        val layoutParams = mRootView?.findViewById<View>(R.id.view)?.layoutParams
        if (layoutParams == null) {
            mRootView?.findViewById<View>(R.id.view)?.visibility = View.GONE
            return
        }
        layoutParams.run {
            if (height == 0) {
                mRootView?.findViewById<View>(R.id.view)?.visibility = View.GONE
                return@run
            }
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 150
            // The starting height is captured once because height is changed on every frame; e.g.
            // h 607 at fraction 0.5 gives (607 - 303.5).toInt() = 303.
            val h = height
            animator.addUpdateListener {
                try {
                    val fraction = it.animatedValue as Float
                    if (h != 0) {
                        height = (h - (h * fraction)).toInt()
                    }
                    mRootView?.findViewById<View>(R.id.view)?.layoutParams = this
                    if (fraction == 1f) {
                        setStatusBar(false)
                    }
                } catch (_: Exception) {
                }
            }
            animator.interpolator = LinearInterpolator()
            animator.start()
            // Set when the animation starts, not when it ends; the next successful load replaces
            // it with the count text.
            tv_title.text = "评论"
        }
    }

    /**
     * Touches on the content are disabled during refresh and load-more, while the adapter's list
     * is being replaced or extended.
     */
    private fun setRecyclerView() {
        mRefreshLayout?.setOnLoadMoreListener(this)
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setDisableContentWhenRefresh(true)
        mRefreshLayout?.setDisableContentWhenLoading(true)
        val layoutManager = LinearLayoutManager(requireContext())
        mRecyclerView?.layoutManager = layoutManager
        // The adapter is lateinit and created only here, so CommentListCallBack and run() depend
        // on this having run before any result or exposure pass.
        adapter = CommentAdapter(requireContext())
        adapter.commentReplyListener = this
        adapter.mShareUrl = articleItem?.url
        adapter.newsTitle = articleItem?.title
        mShareViewHolder = ShareViewHolder(mRootView)
        adapter.mShareViewHolder = mShareViewHolder
        mRecyclerView?.adapter = adapter
        setAdapter()

        // The first exposure pass runs one second after setup. On every stop of scrolling, the
        // pending pass is removed before a new one is posted, so at most one is queued.
        mRecyclerView?.postDelayed(this, 1000)
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {//当前停止滚动
                        recyclerView.removeCallbacks(this@XCommentDialogFragment)
                        recyclerView.postDelayed(this@XCommentDialogFragment, 1000)
                    }
                }
            }
        })
    }

    /**
     * letmeSaybtn opens XCommentActivity, the empty view retries page 1, and the input bar opens
     * CommentDialog unless comments are closed.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.letmeSaybtn -> gotoCommentActivity()
            R.id.mEmptyContent -> mRefreshLayout?.let { onRefresh(it) }
            R.id.lemesaylinly ->
                if (articleItem?.isComment != "0") {
                    CommentDialog.startActivity(activity, articleItem, type, isSpider, false)
                }
        }
    }

    /**
     * The status bar is restored before the dialog is dismissed.
     */
    override fun dismiss() {
        setStatusBar(true)
        super.dismiss()
    }

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice. The
     * steps follow the order getBundleData, findView, then setRecyclerView, because each later
     * step reads fields set by the earlier ones.
     */
    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        getBundleData()
        findView()
        setRecyclerView()
        commentIco?.visibility = if (hideCommentIco) View.GONE else View.VISIBLE
        commentIco?.setOnClickListener(this)
        // onClick has no branch for the loading view, so its clicks do nothing here.
        loadingView?.setOnClickListener(this)
        mEmptyContent?.setOnClickListener(this)
        lemesaylinly?.setOnClickListener(this)
        initStateView()
        CommentPopFactroy.articleItem = articleItem
        setMicroLiveNeeds()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommit(data: CommentCommitEvent) {
        if (data.isSuccess) {
            hideInputComment()
            mRefreshLayout?.let { onRefresh(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDismiss(event: CommentDismissEvent) {
        lemesaylinly!!.postDelayed({ hideInputComment() }, 1000)
    }

    /**
     * Creates the invoker with this fragment's callback, so every list result comes back into
     * CommentListCallBack.
     */
    override fun initOther() {
        commentListCallBack = CommentListCallBack()
        commentListInvoker =
            CommentListDataInvoker(commentListCallBack)
        page = 1
        getNewsComment()
    }

    /**
     * The bar's window token is used to close the soft keyboard, and the bar itself is made
     * visible again.
     */
    protected fun hideInputComment() {
        lemesaylinly?.visibility = View.VISIBLE
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(lemesaylinly?.windowToken, 0)
    }

    /**
     * Hook for subclasses; called with the server total whenever a result reports state true.
     * Empty here.
     */
    open fun setMicroCommentNumbers(total: Int) {}

    open fun setMicroLiveNeeds() {}

    /**
     * Does nothing without an article. Spider articles are fetched by id and page only; other
     * articles also send type and the current user's id. Results arrive asynchronously in
     * commentListCallBack.
     */
    open fun getNewsComment() {
        if (articleItem != null) {
            if (isSpider) {
                commentListInvoker?.getCommunityCommentList(articleItem?.id.toString(), page)
            } else {
                val userInfo: UserInfo = UserInfo.getUserInfo(context)
                commentListInvoker?.getCommentList(
                    type,
                    articleItem?.id.toString(),
                    page,
                    userInfo.userid)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(commentUpdate: OnCommentUpdate?) {
        mRefreshLayout?.let { onRefresh(it) }
    }

    /**
     * Unregisters from EventBus and releases the invoker when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        commentListInvoker?.destory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Records a comment action only when an activity is attached and the user is logged in,
     * passing the fixed code 1 with article ids and both user names and ids.
     */
    override fun collectComment(content: String,
                                beReplayUserName: String,
                                beReplayUserId: String) {
        if (activity != null) {
            val userInfo: UserInfo = UserInfo.getUserInfo(activity)
            if (userInfo.isLogin) {
                DataCollectRequestButtonClickExpansion.operateComment(
                    activity?.javaClass?.name.toString(),
                    1,
                    articleItem?.catalogId.toString(),
                    articleItem?.id.toString(),
                    content,
                    userInfo.nickname,
                    beReplayUserName,
                    userInfo.userid,
                    beReplayUserId)
            }
        }
    }

    /**
     * page is raised before the request; success with state false or fault lowers it back, so the
     * next load-more asks for the same page again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        ++page
        getNewsComment()
    }

    /**
     * Resets to page 1; the success callback then clears the list before adding the new rows.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        Log.e("AAAAAAA", "onLoadMore")
        page = 1
        getNewsComment()
    }

    //点击item  回复
    override fun onCommentReply(item: NewsCommentItem) {
        // Opens CommentDialog in reply mode for the tapped comment, passing access_token from the
        // arguments or "" when absent.
        val token = fragmentArguments.getString("access_token", "")
        CommentDialog.startActivity(activity, articleItem, type, token, true, true, item)
    }

    //点击item  回复
    override fun onCommentReply(item: ReplyCommentItem) {
        val token = fragmentArguments.getString("access_token", "")
        CommentDialog.startActivity(activity, articleItem, type, token, true, true, item)
    }

    /**
     * Passes the article as the "data" extra to XCommentActivity.
     */
    private fun gotoCommentActivity() {
        val intent = Intent()
        intent.putExtra("data", articleItem as Parcelable?)
        intent.setClass(requireContext(), XCommentActivity::class.java)
        startActivity(intent)
    }

    /**
     * Receives every page result and keeps adapter.dataList, the empty view, the refresh layout
     * and the count title in sync with the page counter.
     */
    inner class CommentListCallBack internal constructor() :
        DataInvokeCallBack<CommentListDataReciver> {
        /**
         * Running count of top-level comments plus their reply counts across the loaded pages;
         * reset when page 1 arrives.
         */
        var total = 0
        override fun success(data: CommentListDataReciver) {
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            // Load-more follows the server's more flag, but an empty page turns it off again
            // further down.
            mRefreshLayout?.setEnableLoadMore(data.more)
            if (data.state) {
                setMicroCommentNumbers(data.total)
            }
            if (data.state && data.commentList != null) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    adapter.dataList.clear()
                }
                val dataList = buildListDate(data.commentList)
                if (dataList != null) adapter.dataList.addAll(dataList)
                adapter.notifyDataSetChanged()
                if (page == 1) {
                    total = 0
                }
                // Example: three comments with reply counts 2, 0 and 5 add 3 + 7 = 10 to total,
                // and the title reads "10条评论" on page 1.
                if (data.commentList.size > 0) {
                    var replyCount = 0
                    for (commentItem in data.commentList) {
                        replyCount += commentItem.reply
                    }
                    total += data.commentList.size + replyCount
                    tv_title.text = "$total" + "条评论" // 设置评论数

                    closeStateView()
                    mEmptyContent?.visibility = View.GONE
                } else {
                    closeStateView()
                    if (adapter.dataList.isEmpty()) {
                        mEmptyContent?.visibility = View.VISIBLE
                        tv_title.text = "0条评论"
                    }
                    mRefreshLayout?.setEnableLoadMore(false)
                }
            } else {
                // On state false or a null list: with no rows, the fault path shows the network
                // error state; otherwise only page is rolled back.
                if (adapter.dataList.size == 0) fault(null)
                else if (page > 1) page--
            }
        }

        /**
         * Flattens comments into adapter rows. Each comment is followed by up to its first two
         * replies, each tagged with the parent comment id, and then a MoreReplyItem carrying the
         * full reply count. Example: 5 replies give [comment, r0, r1, More(5)], 1 reply gives
         * [comment, r0, More(1)], and a null or empty replays list gives just [comment]. A null
         * input returns null.
         */
        private fun buildListDate(commentList: List<NewsCommentItem>?): List<Any>? {
            if (commentList != null) {
                val list: MutableList<Any> = ArrayList()
                for (item in commentList) {
                    list.add(item)
                    if (item.replays != null) {
                        if (item.replays.size > 0) {
                            var i = 0
                            val size = item.replays.size.coerceAtMost(2)
                            while (i < size) {
                                val replyItem = item.replays[i]
                                replyItem.parentCid = item.commentid
                                list.add(replyItem)
                                i++
                            }
                            list.add(MoreReplyItem(item.replays.size, item))
                        }
                    }
                }
                return list
            }
            return null
        }

        /**
         * Rolls back page, hides the empty view, shows the network state view, stops both spinners
         * and disables load-more.
         */
        override fun fault(data: Any?) {
            page--
            mEmptyContent?.visibility = View.GONE
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.setEnableLoadMore(false)
        }
    }

    /**
     * Only the article and HIDE_COMMENT_ICO are saved here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("data", articleItem)
        outState.putBoolean("HIDE_COMMENT_ICO", hideCommentIco)
        super.onSaveInstanceState(outState)
    }

    /**
     * Exposure pass: for each visible position from first to last, fills the four comment fields
     * from the row's type and sends a report. A position of -1, which is returned when no rows are
     * laid out, ends the pass at once. Any exception stops the pass and is printed.
     */
    override fun run() {
        mRecyclerView?.run {
            val layoutManager: LinearLayoutManager = layoutManager as LinearLayoutManager
            val firstPosition: Int = layoutManager.findFirstVisibleItemPosition()
            val lastPosition: Int = layoutManager.findLastVisibleItemPosition()
            val commentAdapter = this@XCommentDialogFragment.adapter
            try {
                if (lastPosition < 0 || firstPosition < 0) { //无法获知当前位置则返回
                    return
                }
                var index = firstPosition
                while (index <= lastPosition) {
                    if (commentAdapter.dataList[index] is NewsCommentItem) {
                        // 记录当前评论信息，用于曝光上报
                        val commentItem =
                            (commentAdapter.dataList[index] as NewsCommentItem)
                        comment_id = commentItem.commentid.toString()
                        comment_name = commentItem.nickname
                        comment_publish_time = commentItem.created
                        comment_likes = commentItem.supports.toString()
                    } else if (commentAdapter.dataList[index] is ReplyCommentItem) {
                        val replayItem =
                            (commentAdapter.dataList[index] as ReplyCommentItem)
                        comment_id = replayItem.reply_id.toString()
                        comment_name = replayItem.nickName
                        comment_publish_time = replayItem.create
                        comment_likes = replayItem.supports.toString()
                    } else if (commentAdapter.dataList[index] is ReplyAllTag) {
                        val replyAllTag =
                            (commentAdapter.dataList[index] as ReplyAllTag)
                    } else {
                        val moreReplyItem =
                            (commentAdapter.dataList[index] as MoreReplyItem)
                        comment_id =
                            moreReplyItem.commentItem?.commentid.toString()
                        comment_name = moreReplyItem.commentItem?.nickname
                        comment_publish_time =
                            moreReplyItem.commentItem?.created
                        comment_likes =
                            moreReplyItem.commentItem?.supports.toString()
                    }
                    //曝光
                    if (this.getGlobalVisibleRect(Rect())) {
                        TXReportManager.getInstance()
                            .app_jhapp_content_detail_commt_imp(
                                articleItem,
                                comment_id,
                                comment_name,
                                comment_publish_time,
                                comment_likes)
                    }
                    index++
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

}
