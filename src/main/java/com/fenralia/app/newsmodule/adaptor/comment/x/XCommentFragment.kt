/*
 * Shows the paged comment list for one article and lets the user open the comment, reply and
 * full-comment screens. initView reads the arguments, binds the views and builds the adapter, and
 * initOther then asks CommentListDataInvoker for page 1. Results come back through
 * CommentListCallBack, which flattens each comment with up to two replies and a MoreReplyItem row
 * into adapter.dataList. It then fetches support counts, which are cached in MMKV for 60 seconds.
 * EventBus events reload or redraw the list, and the fragment posts itself as a Runnable after
 * setup and after each scroll stop to report impressions of the visible rows.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.FacadeBean
import com.fenralia.app.model.OnCommentUpdate
import com.fenralia.app.model.OnRefreshComment
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.datacollect.IButtonClickComment
import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyAllTag
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mmkv.MMKV

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implementing Runnable lets the same instance be posted to the RecyclerView and removed again
 * with removeCallbacks(this), so a scroll stop replaces a pending impression pass instead of
 * adding another.
 */
open class XCommentFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, IButtonClickComment, CommentReplyListener, View.OnClickListener, Runnable {
    private var commentListInvoker: CommentListDataInvoker? = null
    private var articleItem: ArticleItem? = null
    private var componentItem: ComponentItem? = null
    var commentListCallBack: CommentListCallBack? = null
    private var lemesaylinly: View? = null
    var mEmptyContent: View? = null
    private var letmeSay: TextView? = null
    private var ivFace: View? = null
    private var commentIco: ImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Starts at 1 but is overwritten by the "type" argument (getInt gives 0 when it is absent) and
     * forced to 12 for the FORM_UI_TYPE_QUANZI_DONGTAI form type. It is passed to the adapter, to
     * getCommentList and to CommentDialog.
     */
    private var type = 1
    var isShowDianZan = true
    private var hideCommentIco = false
    private var mShareViewHolder: ShareViewHolder? = null
    override fun getLayoutResID(): Int {
        return R.layout.fragment_comment_x
    }

    /**
     * Assigned only in setRecyclerView; any callback or event that reaches the adapter before
     * initView has run throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: CommentAdapter
    /**
     * Copies type and, when componentItem exists, its widget into both the private componentWidget
     * and the adapter; with no componentItem, componentWidget stays -1 and the adapter keeps its
     * own value.
     */
    open fun setAdapter() {
        adapter.type = type
        val item = componentItem
        if (item != null) {
            componentWidget = item.widget
            adapter.componentWidget = item.widget
        }
    }

    /**
     * Must run before setRecyclerView, because the adapter copies articleItem, type and
     * isShowDianZan at construction time and does not pick up later changes to them.
     */
    private fun getBundleData() {
        articleItem = fragmentArguments.getParcelable("data")
        isSpider = (fragmentArguments.getBoolean("isSpider", false))
        componentItem = fragmentArguments.getParcelable("componentItem")
        type = fragmentArguments.getInt("type")
        hideCommentIco = fragmentArguments.getBoolean("HIDE_COMMENT_ICO", false)
        // The form-type check runs after getInt, so for "quanzi_dongtai" type ends as 12 whatever
        // the "type" argument held, and isShowDianZan becomes false.
        if (!TextUtils.isEmpty(fragmentArguments.getString("formUIType")) && fragmentArguments.getString("formUIType") == FORM_UI_TYPE_QUANZI_DONGTAI) {
            type = 12
            isShowDianZan = false
        }
    }

    private fun findView() {
        mRefreshLayout = Utility.findViewById(mRootView, R.id.mRefreshLayout)
        // The hard cast throws if the layout lacks R.id.mRecyclerView, unlike the other lookups,
        // which leave a nullable field.
        mRecyclerView = Utility.findViewById<View>(mRootView, R.id.mRecyclerView) as RecyclerView
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent)
        lemesaylinly = Utility.findViewById(mRootView, R.id.lemesaylinly)
        try {
            // The comment box row is shown only when the server config's linkedHashSet contains
            // "comment_box"; if any config lookup throws, the row keeps its inflated visibility.
            val serverInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
            val newsDetailConfig = serverInfo?.newsDetailConfig
            val structList = newsDetailConfig?.linkedHashSet
            if (serverInfo != null && newsDetailConfig != null && structList != null && structList.contains("comment_box")) {
                lemesaylinly?.visibility = View.VISIBLE
            } else {
                lemesaylinly?.visibility = View.GONE
            }

        } catch (e: Exception) {

        }
        letmeSay = Utility.findViewById(mRootView, R.id.letmeSay)
        ivFace = Utility.findViewById(mRootView, R.id.ivFace)
        commentIco = Utility.findViewById(mRootView, R.id.letmeSaybtn)
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
    }

    /**
     * Disabling content during refresh and load-more keeps the list from being touched while
     * dataList is being cleared or appended. setAdapter runs last so subclasses see a fully built
     * adapter.
     */
    private fun setRecyclerView() {
        mRefreshLayout?.setOnLoadMoreListener(this)
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setDisableContentWhenRefresh(true)
        mRefreshLayout?.setDisableContentWhenLoading(true)
        mRecyclerView?.layoutManager = LinearLayoutManager(requireContext());
        adapter = CommentAdapter(requireContext())
        // Kotlin's toString on a null receiver yields "null", so a missing articleItem gives the
        // adapter the text "null" rather than a null id.
        adapter.articleId = articleItem?.getId().toString()
        adapter.articleItem = articleItem;
        adapter.uuid = uuid
        adapter.commentReplyListener = this
        adapter.isShowDianZan = isShowDianZan
        adapter.mShareUrl = articleItem?.getUrl()
        adapter.newsTitle = articleItem?.getTitle()
        mShareViewHolder = ShareViewHolder(mRootView)
        adapter.mShareViewHolder = mShareViewHolder

        mRecyclerView?.adapter = adapter
        setAdapter()

        // The first impression pass fires 1000 ms after setup. Each scroll stop first cancels the
        // pending pass and then posts a new one, so rapid stops produce one report per settled
        // position.
        mRecyclerView?.postDelayed(this, 1000)
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.removeCallbacks(this@XCommentFragment)
                    recyclerView.postDelayed(this@XCommentFragment, 1000)
                }
            }
        })
    }

    /**
     * Views registered here whose ids are not listed, such as the loading and empty views, fall
     * through with no action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.letmeSaybtn -> gotoCommentActivity()
            R.id.letmeSay, R.id.ivFace -> {
                // 0 opens the dialog for text input and 1 for the face button; the value is
                // forwarded unchanged to CommentDialog.
                var mViewType = 0
                if (v?.id == R.id.ivFace) {
                    mViewType = 1
                }
                // A logged-out user gets the login flow tagged with a request source, and the
                // dialog is not opened.
                if (!UserInfo.isLogin(context)) {
                    LoginUtils.request_source = "发表评论"
                    LoginUtils.invokeLogin(context)
                    return
                }
                CommentDialog.Companion.startActivity(
                    context,
                    articleItem,
                    type,
                    fragmentArguments.getString("access_token", ""),
                    isSpider,
                    mViewType
                )
            }
        }
    }

    override fun initView() {
        // The guard keeps a recreated view from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        getBundleData()
        findView()
        setRecyclerView()
        commentIco?.visibility = if (hideCommentIco) View.GONE else View.VISIBLE
        commentIco?.setOnClickListener(this)

        loadingView?.setOnClickListener(this)
        mEmptyContent?.setOnClickListener(this)
        letmeSay?.setOnClickListener(this)
        ivFace?.setOnClickListener(this)

        initStateView();
        setMicroLiveNeeds()
        updateHeadUI()
        updateCommentUI();
    }

    fun updateCommentUI() {
        // Comments count as open when getIsComment is null, empty or "1"; any other value disables
        // the input, shows the closed-comments text and makes the face button unclickable.
        if (!TextUtils.isEmpty(articleItem?.getIsComment()) && "1" != articleItem?.getIsComment()) {
            letmeSay?.isClickable = false
            letmeSay?.text = "发布者已关闭评论"
            letmeSay?.isEnabled = false
            ivFace?.isClickable = false
        } else {
            letmeSay?.isClickable = true
            letmeSay?.text = "我来说几句"
            letmeSay?.isEnabled = true
            ivFace?.isClickable = true
        }
    }

    fun updateHeadUI() {
        // Only under XCommentActivity: the bottom avatar is hidden but is still loaded, with the
        // user's avatar when logged in or the launcher icon otherwise.
        if (activity is XCommentActivity) {
            requireView().findViewById<CircleImageView>(R.id.ivBottomHead).visibility = View.GONE
            if (UserInfo.isLogin(activity)) {
                val avatar = UserInfo.getUserInfo(requireContext()).avatar
                GlideUtils.loadUrl(
                    avatar,
                    requireView().findViewById<CircleImageView>(R.id.ivBottomHead),
                    null,
                    ContextCompat.getDrawable(requireActivity(), R.drawable.new_user_logo_login)!!
                )
            } else {
                requireView().findViewById<CircleImageView>(R.id.ivBottomHead)
                    .setImageResource(R.drawable.ic_launcher)
            }
        }
    }


    override fun initOther() {
        // The callback must exist before the invoker that reports into it, and page is reset so
        // the first request always asks for page 1.
        commentListCallBack = CommentListCallBack()
        commentListInvoker = CommentListDataInvoker(commentListCallBack)
        page = 1
        getNewsComment()
    }


    protected fun hideInputComment() {
        // Makes the comment row visible, overriding a GONE set by findView from the server config.
        lemesaylinly?.visibility = View.VISIBLE
    }

    /**
     * A 1-based page index shared by onRefresh, onLoadMore, success and fault; it is incremented
     * before a load-more request and decremented when that request fails.
     */
    private var page = 1
    private var isSpider = false
    /**
     * Scratch values that run() overwrites for each visible row just before passing them to the
     * impression report.
     */
    var comment_id: String? = null
    var comment_name: String? = null
    var comment_publish_time: String? = null
    var comment_likes: String? = null

    /**
     * No request is made while articleItem is null. Spider articles use the community list, which
     * takes no type or user; others send type, article id, page and the current user id. The
     * answer arrives later through commentListCallBack.
     */
    open fun getNewsComment() {
        if (articleItem != null) {
            if (isSpider) {
                this.commentListInvoker?.getCommunityCommentList(
                    articleItem?.id.toString(),
                    page
                )
            } else {
                val userInfo = UserInfo.getUserInfo(context)
                this.commentListInvoker?.getCommentList(
                    type,
                    articleItem?.id.toString(),
                    page,
                    userInfo.userid
                )
            }
        }
    }

    /**
     * Reloads the first page when the comments change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(commentUpdate: OnCommentUpdate) {
        // Delegates to onRefresh, so any comment change reloads from page 1; this does nothing
        // when the refresh layout was not found.
        mRefreshLayout?.let { onRefresh(it) }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnRefreshComment(event: OnRefreshComment) {
        // Events carrying this instance's own uuid are ignored. For the same article id, all rows
        // are redrawn without reloading data.
        if (event.uuid != uuid) {
            if (event.id == articleItem?.id?.toString())
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity != null && !requireActivity().isFinishing) {
            // The avatar is refreshed on a login state and on an explicit logout event; a
            // finishing or detached activity is skipped.
            if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
                updateHeadUI()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending support-count requests before unregistering, so their onNext cannot
        // update the adapter after destruction.
        releaseData()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (commentListInvoker != null) {
            commentListInvoker?.destory()
        }
    }

    /**
     * Reports a comment action only for a logged-in user. The string conversions turn a missing
     * articleItem into the text "null" for the catalog and article ids.
     */
    override fun collectComment(content: String, beReplayUserName: String, beReplayUserId: String) {
        if (activity != null) {
            val userInfo = UserInfo.getUserInfo(activity)
            if (!userInfo.isLogin) {
                return
            }
            val clsName = activity?.javaClass?.name.toString()
            DataCollectRequestButtonClickExpansion.operateComment(
                clsName,
                1,
                articleItem?.catalogId.toString() + "",
                articleItem?.id.toString() + "",
                content,
                userInfo.nickname,
                beReplayUserName,
                userInfo.userid,
                beReplayUserId
            )
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request; if it fails, fault moves it back, so the next
        // attempt asks for the same page.
        page++
        getNewsComment()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Log.e("AAAAAAA", "onLoadMore")
        page = 1
        getNewsComment()
    }

    /**
     * Both reply overloads open CommentDialog in reply mode with the tapped comment or reply as
     * the target.
     */
    override fun onCommentReply(item: NewsCommentItem) {
        CommentDialog.Companion.startActivity(context, articleItem, true, item)
    }

    override fun onCommentReply(item: ReplyCommentItem) {
        CommentDialog.Companion.startActivity(context, articleItem, true, item)

    }

    private fun gotoCommentActivity() {
        val intent = Intent()
        // Only the article is forwarded; type, isSpider and the other arguments are not passed to
        // XCommentActivity.
        intent.putExtra("data", articleItem)
        intent.setClass(requireContext(), XCommentActivity::class.java)
        startActivity(intent)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same keys that getBundleData reads from the arguments.
        outState.putParcelable("data", articleItem)
        outState.putBoolean("HIDE_COMMENT_ICO", hideCommentIco)
        super.onSaveInstanceState(outState)
    }

    /**
     * An inner class, so it reads and writes the fragment's page, adapter and refresh layout
     * directly.
     */
    inner class CommentListCallBack : DataInvokeCallBack<CommentListDataReciver> {
        /**
         * Example: comment A with 5 replies and comment B with none give the rows [A, reply0,
         * reply1, MoreReplyItem(5, A), B]. A null input returns null and an empty input returns an
         * empty list.
         */
        private fun buildListDate(commentList: List<NewsCommentItem>?): List<Any?>? {
            var list: MutableList<Any?>? = null
            if (commentList != null) {
                 list = ArrayList()
                for (childItem in commentList) {
                    list.add(childItem)
                    val replyCommentItems = childItem.replays
                    if (replyCommentItems != null) {
                        if (replyCommentItems.isNotEmpty()) {
                            val min = Math.min(replyCommentItems.size, 2)
                            for (i in 0 until min) {
                                val replyCommentItem = replyCommentItems[i]
                                // Each shown reply carries its parent's id and text so that its
                                // row can refer back to the main comment.
                                replyCommentItem.setParentCid(childItem.commentid)
                                replyCommentItem.setMainComment(childItem.content)
                                list.add(replyCommentItem)
                            }
                            list.add(MoreReplyItem(replyCommentItems.size, childItem))
                        }
                    }
                }
            }
            return list
        }

        override fun success(data: CommentListDataReciver) {
            // Both spinners are stopped because the same callback serves refresh and load-more;
            // load-more stays enabled only while data.more is true.
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.setEnableLoadMore(data.more)
            if (data.state) {
                setMicroCommentNumbers(data.total)
            }
            if (data.state && data.commentList != null) {
                // Page 1 replaces the list, and later pages append to it.
                if (page == 1) adapter.dataList.clear()
                if (data.commentList.size >0){
                    // Support counts are requested only for the comments in this response, not for
                    // rows already in the list.
                    getCommentSupportCount(data.commentList)
                }
                buildListDate(data.commentList)?.let { adapter.dataList.addAll(it as Collection<Any>) }
                adapter.notifyDataSetChanged()
                if (adapter.dataList.size > 0) {
                    closeStateView()
                    mEmptyContent?.visibility = View.GONE
                } else {
                    mEmptyContent?.visibility = View.VISIBLE
                    closeStateView()
                    mRefreshLayout?.setEnableLoadMore(false)
                }
            } else if (adapter.dataList.size == 0)
                fault(null)
            else if (page > 1)
                page--
        }


        override fun fault(data: Any?) {
            // Decrements page whichever request failed, hides the empty view, shows the network
            // state view and disables load-more until a refresh re-enables it.
            page--
            mEmptyContent?.visibility = View.GONE
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.setEnableLoadMore(false)
        }
    }

    /**
     * Stays -1 until setAdapter finds a componentItem.
     */
    private var componentWidget = -1

    /**
     * Hooks for subclasses; setMicroCommentNumbers receives data.total only when the response
     * state is true.
     */
    open fun setMicroLiveNeeds() {}
    open fun setMicroCommentNumbers(total: Int) {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val FORM_UI_TYPE_QUANZI_DONGTAI = "quanzi_dongtai" //圈子动态
        /**
         * A single map shared by all instances and exposed only as a read-only Map; nothing in
         * this class writes to it.
         */
        private val supportCountMap: MutableMap<Long, Long> = HashMap()
        fun getSupportCountMap(): Map<Long, Long> {
            return supportCountMap
        }
    }

    /**
     * Created per instance, handed to the adapter and compared against OnRefreshComment events.
     */
    private val uuid: String = UUID.randomUUID().toString()
    private val disposables: MutableList<Disposable> = ArrayList()
    /**
     * Comment ids 11, 12 and 13 become "11,12,13," and are trimmed to "11,12,13". The request runs
     * on the io scheduler, and the result is handled on the main thread.
     */
    private fun getCommentSupportCount(commentList: List<NewsCommentItem>) {
        val sb = StringBuffer()
        for (item in commentList) {
            sb.append(item.commentid)
            sb.append(',')
        }
        val api: FacadeApi.ISpiderCmsApi = FacadeApi.getSpiderCmsApiJson(context)
        api.getFaceData(sb.toString().trimEnd(','), 3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject?> {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so that releaseData can cancel the request when the fragment is
                        // destroyed.
                        disposables.add(d)
                    }

                    override fun onNext(jsonObject: JSONObject) {
                        if (isDispose()) return
                        if (jsonObject.optBoolean("state", false)) {
                            val jsonArray = jsonObject.optJSONArray("data")
                            if (jsonArray != null) {
                                val list: List<FacadeBean> = com.alibaba.fastjson.JSONObject.parseArray(jsonArray.toString(), FacadeBean::class.java)
                                for (bean: FacadeBean in list) {
                                    // Entries are keyed "COMMENT_" plus the id. A cached entry
                                    // younger than 60000 ms keeps its count and time, and
                                    // otherwise the server value is stamped now. Example: cached
                                    // at 0 s and answered at 45 s keeps the cached count, while an
                                    // answer at 70 s takes the server count stamped at 70 s.
                                    val supportCount: FacadeBean? = MMKV.mmkvWithID("FACADE_CACHE_MMKV", 2).decodeParcelable("COMMENT_" + bean.id, FacadeBean::class.java, null)
                                    if (supportCount != null && System.currentTimeMillis() - supportCount.currentTime < 60000L) {
                                        //缓存存在
                                        bean.supportCount = supportCount.supportCount
                                    } else {
                                        bean.currentTime = System.currentTimeMillis()
                                    }
                                    MMKV.mmkvWithID("FACADE_CACHE_MMKV", 2).encode("COMMENT_" + bean.id, bean)
                                }
                                // Records when the cache was last written as a whole, separately
                                // from the per-comment times.
                                MMKV.mmkvWithID("FACADE_CACHE_MMKV", 2).encode("FACADE_CACHE_TIME_STAMP_KEY", System.currentTimeMillis())
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }

                    // Errors are dropped, so the rows keep whatever counts they already showed.
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    /**
     * Disposes only subscriptions that are still active, then clears the list so a later call has
     * nothing left to dispose.
     */
    fun releaseData() {
        if (!disposables.isEmpty()) {
            for (i in disposables.indices) {
                if (!disposables[i].isDisposed) {
                    disposables[i].dispose()
                }
            }
            disposables.clear()
        }
    }

    // Reports an impression for every comment item currently visible in the list.
    override fun run() {
        if (mRecyclerView == null) return
        val layoutManager = mRecyclerView!!.layoutManager as LinearLayoutManager
        var firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // Both positions are -1 when nothing has been laid out yet, and the pass is skipped.
        if (lastVisibleItem < 0 || firstVisibleItem < 0) return
        try {
            // firstVisibleItem is advanced at the end of each pass through the loop, so it always
            // equals i and both index the same row.
            for (i in firstVisibleItem..lastVisibleItem) {
                if (adapter.dataList[firstVisibleItem] is NewsCommentItem) {
                    val newsCommentItem = adapter.dataList[i] as NewsCommentItem
                    comment_id = newsCommentItem.commentid.toString()
                    comment_name = newsCommentItem.nickname
                    comment_publish_time = newsCommentItem.created
                    comment_likes = newsCommentItem.supports.toString()
                } else if (adapter.dataList[i] is ReplyCommentItem) {
                    val replayCommentItem = adapter.dataList[i] as ReplyCommentItem
                    comment_id = replayCommentItem.reply_id.toString()
                    comment_name = replayCommentItem.nickName
                    comment_publish_time = replayCommentItem.create
                    comment_likes = replayCommentItem.supports.toString()
                } else if (adapter.dataList[i] is ReplyAllTag) {
                    val replyAllTag = adapter.dataList[i] as ReplyAllTag

                } else {
                    // Any row that is not one of the earlier types is cast to MoreReplyItem, whose
                    // parent comment supplies the reported values.
                    val moreReplayItem = adapter.dataList[i] as MoreReplyItem
                    comment_id = moreReplayItem.commentItem?.commentid.toString()
                    comment_name = moreReplayItem.commentItem?.nickname
                    comment_publish_time = moreReplayItem.commentItem?.created
                    comment_likes = moreReplayItem.commentItem?.supports.toString()
                }
                // Tests whether the RecyclerView as a whole has area on screen, not the single
                // row, so every report is skipped while the list is off-screen.
                val visibleInpage = mRecyclerView?.getGlobalVisibleRect(Rect()) == true
                if (visibleInpage) {
                    TXReportManager.getInstance()
                            .app_jhapp_content_detail_commt_imp(articleItem, comment_id, comment_name, comment_publish_time, comment_likes)
                }
                firstVisibleItem++
            }
        } catch (e: Exception) {
            // Any index or cast exception ends this pass; the next one is scheduled by the
            // following scroll stop.
            e.printStackTrace()
        }
    }
}
