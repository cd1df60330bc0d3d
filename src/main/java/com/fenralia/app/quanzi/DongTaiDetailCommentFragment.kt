/*
 * Shows the paged comment list for one article in a pull-to-refresh RecyclerView, and opens the
 * screens for writing comments and replies. initView reads the arguments, finds the views, builds
 * the CommentAdapter and registers with EventBus. initOther creates the CommentListDataInvoker
 * with the inner callback and loads page 1. Refresh resets the page to 1 and load-more increments
 * it; both go through getNewsComment, and the result arrives in CommentListCallBack.success or
 * fault. EventBus events for committed comments and comment updates trigger a refresh, and
 * subclasses hook in through the open methods.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.CommentCommitEvent
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.OnCommentUpdate
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.adaptor.comment.x.CommentAdapter
import com.fenralia.app.newsmodule.adaptor.comment.x.MoreReplyItem
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.newsmodule.datacollect.IButtonClickComment
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.min

open class DongTaiDetailCommentFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener,
    IButtonClickComment, CommentReplyListener, View.OnClickListener {

    var isShowDianZan = false
    /**
     * Created in initOther and handed to the invoker, so it is null until initOther runs.
     */
    var commentListCallBack: CommentListCallBack? = null
    private var articleItem: ArticleItem? = null
    private var commentListInvoker: CommentListDataInvoker? = null
    /**
     * Stays false in this class and is passed unchanged to every CommentDialog.startActivity call.
     */
    private var isSpider = false
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var commentIco: ImageView? = null
    private var mShareViewHolder: ShareViewHolder? = null

    /**
     * Shown when a successful load leaves the list with no rows; tapping it reloads page 1.
     */
    var mEmptyContent: View? = null
    /**
     * Shown or hidden from server config in findView; tapping it opens CommentDialog for a new
     * comment rather than a reply.
     */
    private var lemesaylinly: View? = null

    /**
     * Assigned in setRecyclerView during initView; setAdapter and the list callbacks read it, so
     * they depend on that having run first.
     */
    lateinit var adapter: CommentAdapter
    /**
     * One-based page index: onRefresh resets it to 1, onLoadMore increments it and fault
     * decrements it.
     */
    private var page = 1
    /**
     * Passed unchanged to the adapter, the comment list request and every CommentDialog call.
     */
    private var type = 13

    override fun getLayoutResID(): Int = R.layout.fragment_dongtai_detail_comment_x
    protected fun hideInputComment() {}
    open fun setMicroCommentNumbers(total: Int) {}

    /**
     * Runs at the end of setRecyclerView, after the adapter exists. When a componentItem argument
     * was given, its widget is copied both to this fragment and to the adapter.
     */
    open fun setAdapter() {
        adapter.type = type
        componentItem?.run {
            componentWidget = widget
            adapter.componentWidget = widget
        }
    }

    open fun setMicroLiveNeeds() {}

    /**
     * Stays -1 when no componentItem argument is present.
     */
    private var componentWidget = -1

    private var componentItem: ComponentItem? = null
    private var hideCommentIco = false

    /**
     * Reads the argument keys "data", "componentItem" and "HIDE_COMMENT_ICO"; onSaveInstanceState
     * writes "data" and "HIDE_COMMENT_ICO" back under the same names.
     */
    private fun getBundleData() {
        articleItem = fragmentArguments.getParcelable("data")
        componentItem = fragmentArguments.getParcelable("componentItem")
        hideCommentIco = fragmentArguments.getBoolean("HIDE_COMMENT_ICO", false)
    }

    private fun findView() {
        mRefreshLayout = Utility.findViewById(mRootView, R.id.mRefreshLayout) as SmartRefreshLayout?
        mRecyclerView = Utility.findViewById(mRootView, R.id.mRecyclerView) as RecyclerView?
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent)
        lemesaylinly = Utility.findViewById(mRootView, R.id.lemesaylinly)
        // The box is visible only when the server config's newsDetailConfig set contains
        // "comment_box". A missing config yields false and hides it, and an exception leaves the
        // layout's own visibility.
        try {
            var appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
            var newsDetailConfig = appServerConfigInfo?.newsDetailConfig
            var contain = newsDetailConfig?.linkedHashSet?.contains("comment_box") == true
            if (contain) {
                lemesaylinly?.setVisibility(View.VISIBLE)
            } else {
                lemesaylinly?.setVisibility(View.GONE)
            }
        } catch (e: java.lang.Exception) {
        }

        commentIco = Utility.findViewById(mRootView, R.id.letmeSaybtn) as ImageView?
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
    }

    private fun setRecyclerView() {
        mRefreshLayout?.run {
            setOnLoadMoreListener(this@DongTaiDetailCommentFragment)
            setOnRefreshListener(this@DongTaiDetailCommentFragment)
            // Blocks touches on the list while a refresh or load-more is running, so rows are not
            // tapped while their data is being replaced.
            setDisableContentWhenRefresh(true)
            setDisableContentWhenLoading(true)
        }

        mRecyclerView?.run {
            layoutManager = LinearLayoutManager(requireContext())
        }
        // Share and like controls are turned off, and reply taps come back to this fragment
        // through commentReplyListener. The share URL and title are null when no article was
        // passed.
        adapter = CommentAdapter(requireContext()).also {
            it.isShareVisible = false
            it.isShowDianZan = false
            it.type = type
            it.commentReplyListener = this@DongTaiDetailCommentFragment
            it.mShareUrl = articleItem?.url
            it.newsTitle = articleItem?.title
            mShareViewHolder = ShareViewHolder(mRootView)
            it.mShareViewHolder = mShareViewHolder
        }
        mRecyclerView?.adapter = adapter
        setAdapter()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.letmeSaybtn) gotoCommentActivity()
        else if (id == R.id.mLoadingView) {
            // Taps while already loading are ignored; otherwise the loading state is shown and
            // page 1 is requested.
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, false)
                mRefreshLayout?.let { onRefresh(it) }
            }
        } else if (id == R.id.mEmptyContent) mRefreshLayout?.let { onRefresh(it) }
        else if (id == R.id.lemesaylinly) {
            CommentDialog.startActivity(context, articleItem, type, fragmentArguments.getString("access_token", ""), isSpider, false)
        }
    }

    override fun initView() {
        // The registration check is needed because EventBus throws when the same subscriber
        // registers twice, for example if initView runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        getBundleData()
        findView()
        setRecyclerView()
        commentIco?.visibility = if (hideCommentIco) View.GONE else View.VISIBLE
        commentIco?.setOnClickListener(this)
        loadingView?.setOnClickListener(this)
        mEmptyContent?.setOnClickListener(this)
        lemesaylinly?.setOnClickListener(this)
        initStateView()
        // Comment pop-ups elsewhere read the article from this shared field; this fragment's reply
        // dialogs use its own articleItem.
        CommentPopFactroy.articleItem = articleItem
        setMicroLiveNeeds()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommitPush(data: CommentCommitPushEvent) {
        collectComment(data.content, data.beReplayUserName, data.beReplayUserId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommit(data: CommentCommitEvent) {
        // Only a successful commit reloads from page 1, so the new comment appears in the list.
        if (data.isSuccess) {
            hideInputComment()
            mRefreshLayout?.let { onRefresh(it) }
        }
    }


    override fun initOther() {
        // The callback must exist before the invoker that is given it; the first page is then
        // requested.
        commentListCallBack = CommentListCallBack()
        commentListInvoker = CommentListDataInvoker(commentListCallBack)
        onRefresh()
    }

    open fun getNewsComment() {

        // A null context means the fragment is not attached, so no request is made.
        if (context == null) return

        // Without an article nothing is requested, and the list keeps its current state.
        if (articleItem != null) {
            var userInfo = UserInfo.getUserInfo(context)
            commentListInvoker?.run {
                getCommentList(
                    type,
                    articleItem?.id.toString(),
                    page,
                    userInfo.userid
                )
            }
        }

    }

    inner class CommentListCallBack : DataInvokeCallBack<CommentListDataReciver> {

        /**
         * Both refresh indicators are finished on every result, and load-more follows data.more.
         * Page 1 replaces the rows; later pages are appended and notified as a range starting at
         * the old size. For example, 10 rows plus 4 new ones insert at position 10 with a count of
         * 4. An empty result shows mEmptyContent and turns off load-more. A failed state with
         * nothing shown goes to fault, while existing rows stay. The host tab title gets
         * data.total whenever the host is DongTaiDetailActivity.
         */
        override fun success(data: CommentListDataReciver) {

            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.setEnableLoadMore(data.more)
            if (data.state) {
                setMicroCommentNumbers(data.total)
            }
            if (data.state && data.commentList != null) {
                if (page == 1) {
                    adapter.dataList.clear()
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        adapter.dataList.addAll(list)
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        adapter.dataList.addAll(list)
                        adapter.notifyItemRangeInserted(
                            adapter.dataList.size - list.size,
                            list.size
                        )
                    }

                }
                if (adapter.dataList.size > 0) {
                    closeStateView()
                    mEmptyContent?.visibility = View.GONE
                } else {
                    closeStateView()
                    mEmptyContent?.visibility = View.VISIBLE
                    mRefreshLayout?.setEnableLoadMore(false)
                }
            } else if (adapter.dataList.size == 0) {
                fault(null)
            }
            var activity = activity
            if (activity is DongTaiDetailActivity) {
                activity.updateTabTitleCommentCount(data.total)
            }

        }

        override fun fault(errmsg: Any?) {
            // Undoes onLoadMore's increment, so the next load-more asks for the same page again.
            // Load-more is also turned off until a new result enables it.
            page--
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            mEmptyContent?.visibility = View.GONE
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.setEnableLoadMore(false)
        }

        /**
         * Flattens each comment into rows: the comment, then up to 1000 of its replies tagged with
         * parentCid, then a MoreReplyItem carrying the full reply count. For example, a comment
         * with 3 replies gives 5 rows. A comment with an empty reply list gives one row with
         * replayCount 0. A null input list returns null, and the caller adds nothing.
         */
        private fun buildListDate(list: List<NewsCommentItem>?): List<Any>? {
            if (list != null) {
                val returnList: MutableList<Any> = ArrayList()
                for (item in list) {
                    val replays = item.replays
                    if (replays != null) {
                        item.replayCount = replays.size
                    }
                    returnList.add(item)
                    if (replays != null) {
                        if (replays.size > 0) {
                            Log.i("APPTAG-replays", JSON.toJSONString(list))
                            val min = min(replays.size, 1000)
                            for (i in 0 until min) {
                                val reply = replays[i]
                                reply.parentCid = item.commentid
                                returnList.add(reply)
                            }
                            val moreReplyItem = MoreReplyItem(replays.size, item)
                            returnList.add(moreReplyItem)
                        }
                    }
                }
                return returnList
            }
            return null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(commentUpdate: OnCommentUpdate?) {
        // Any OnCommentUpdate event reloads the list from page 1.
        mRefreshLayout?.let { onRefresh(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so EventBus stops delivering events to this destroyed fragment, then
        // releases the invoker.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        commentListInvoker?.let { if (commentListInvoker != null) it.destory() }
    }

    override fun collectComment(content: String, beReplayUserName: String, beReplayUserId: String) {

        activity?.run { UserInfo.getUserInfo(this).run { if (!isLogin) { } } }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is incremented before the request, so success appends it and fault steps back.
        page++
        getNewsComment()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Log.e("AAAAAAA", "onLoadMore")
        onRefresh()
    }

    /**
     * Called by initOther, the click handlers and the events; success then replaces the whole
     * list.
     */
    fun onRefresh() {
        page = 1
        getNewsComment()
    }

    /**
     * Opens CommentDialog in reply mode for a top-level comment, passing the access_token
     * argument.
     */
    override fun onCommentReply(item: NewsCommentItem) {
        CommentDialog.startActivity(context, articleItem, type, fragmentArguments.getString("access_token", ""), isSpider, true, item)
    }

    /**
     * Same as the top-level reply, but targets a reply row.
     */
    override fun onCommentReply(item: ReplyCommentItem) {
        CommentDialog.startActivity(context, articleItem, type, fragmentArguments.getString("access_token", ""), isSpider, true, item)
    }

    private fun gotoCommentActivity() {

        // Opens XCommentActivity with the article under "data" and formUIType "quanzi_dongtai".
        val intent = Intent().run {
            putExtra("data", articleItem)
            putExtra("formUIType", "quanzi_dongtai")
            setClass(requireContext(), XCommentActivity::class.java)
        }
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("data",articleItem)
        outState.putBoolean("HIDE_COMMENT_ICO", hideCommentIco)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
