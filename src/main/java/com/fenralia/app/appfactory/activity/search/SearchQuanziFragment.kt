/*
 * Runs a keyword search over circle posts (DongTaiBean) and shows the results as a paged,
 * pull-to-refresh list where each post can be opened, played, shared, commented on or liked.
 * Keyword changes, refresh, load-more, first selection, resume and login events all set mPageIndex
 * and then call getSearchCircleDynamicList. Its callback replaces the rows on page 1 and appends
 * them otherwise, and it passes the same records to the video player helper and the exposure
 * tracker. Like requests go through NewsLikePresenter, whose success callback posts a praise event
 * on LiveEventBus. The dongtaiPraise observer then patches matching rows in place, while
 * isPraiseing blocks overlapping like requests and mSearchSeq drops stale search responses.
 */
package com.fenralia.app.appfactory.activity.search

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.TXExposureEvnet
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.spider.SpiderKit.SpiderDongTaiPraise
import com.fenralia.app.newsmodule.utils.spider.SpiderKit.SpiderDongTaiShare
import com.fenralia.app.newsmodule.view.CustomSharePopGridWindow
import com.fenralia.app.quanzi.DongTaiDetailActivity
import com.fenralia.app.quanzi.DongTaiDetailVideoActivity
import com.fenralia.app.quanzi.DongTaiVideoListPlayerUtil
import com.fenralia.app.quanzi.adapter.QuanZiDongTaiAdapterV2
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as an ISearch target so a host can push new keywords, listens to the refresh layout for
 * refresh and load-more, and receives like results from NewsLikePresenter through ILikesNumUpdate.
 */
class SearchQuanziFragment : HqyNavFragment(), ISearch, OnRefreshLoadMoreListener, ILikesNumUpdate {


    companion object {

        /**
         * The keyword is stored before the fragment is attached, and initView's first load sends
         * it to the API unchanged, null included.
         */
        fun getInstance(keyWord: String?): SearchQuanziFragment {
            return SearchQuanziFragment().apply {
                this.keyWord = keyWord
            }
        }

    }




    /**
     * Set to true right after a like or unlike request is sent and cleared by updateLikesNum,
     * updateLikesSuccess or updateLikesFault; while it is true, taps on a like button do nothing.
     */
    private var isPraiseing = false

    var sharePopGridWindow: CustomSharePopGridWindow? = null
    /**
     * Rebuilt from the tapped post on every share button tap and read by the share grid listener;
     * while it is still null, grid clicks do nothing.
     */
    var shareArticleItem: ArticleItem? = null
    var noContentView: View? = null
    var shareGridDataUtil: ShareGridDataUtil? = null
    var newsLikePresenter: NewsLikePresenter? = null
    /**
     * Snapshot of the post being liked; updateLikesSuccess reads its supportCount and id to
     * compute and broadcast the new count.
     */
    var mPraiseArticleItem: ArticleItem? = null


    /**
     * Starts a fresh search on page 1 and shows the loading state; because the new request
     * increments mSearchSeq, a response still in flight for the old keyword is ignored when it
     * arrives.
     */
    override fun updateKeyword(keyWord: String?) {
        this.keyWord = keyWord
        mPageIndex = 1
        if(noContentView != null) noContentView?.visibility = View.GONE

        showStateView(TYPE_LOADING, false)
        getSearchCircleDynamicList()
    }



    override fun getLayoutResID(): Int = R.layout.fragment_quanzi_search
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    private var keyWord: String? = null

    var linearLayoutManager: LinearLayoutManager? = null
    private var mAdapter: QuanZiDongTaiAdapterV2? = null

    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null

    private var txExposureEvnet = TXExposureEvnet()

    /**
     * One-based page number for the next request; the response handler compares it with 1 to
     * choose between replacing and appending, and a failed later page steps it back.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20

    private val mDataList: MutableList<DongTaiBean> = ArrayList()

    /**
     * Counts search requests. Only the response to the latest one is applied.
     */
    private var mSearchSeq = 0

    /**
     * Sent as the "fromType" extra to both detail activities.
     */
    private var mFromType = 1

    /**
     * The state views, adapter and video helper must exist before the first load, because the
     * response callback uses mAdapter, noContentView and videoListPlayerUtil.
     */
    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        noContentView = findViewById(R.id.tvNoContent)
        initStateView()
        initRecyclerView()
        initEventListener()
        getSearchCircleDynamicList()
    }


    //点赞、分享
    val mDianZanType = 10

    /**
     * Both observers are bound to this fragment's lifecycle; the presenter gets this fragment as
     * the receiver of like results.
     */
    override fun initOther() {
        super.initOther()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).observe(this, dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).observe(this, dongtaiShare)
        newsLikePresenter = NewsLikePresenter(requireContext(), this)
        initShare()
    }

    /**
     * The grid listener passes the tapped grid position and the current shareArticleItem to
     * ShareGridClickUtil, together with an empty CatalogItem.
     */
    fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = CustomSharePopGridWindow(requireActivity())
        sharePopGridWindow!!.setShareGirdListener { adapterView, view, position, id ->
            shareArticleItem?.let {
                ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, it, CatalogItem(), activity, null)
            }
        }
        shareGridDataUtil?.initBaseShareGridData(activity)
        sharePopGridWindow!!.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }


    /**
     * The empty view and the loading view both act as retry buttons: they hide the empty view,
     * show the loading state and reload page 1.
     */
    fun initEventListener() {
        val refreshLayout: XSmartRefreshLayout = findViewById(R.id.refreshLayout)

        refreshLayout.setOnRefreshLoadMoreListener(this)
        val tvNoContent: LinearLayout = findViewById(R.id.tvNoContent)
        tvNoContent.setOnClickListener { view ->
            ClickUtils.delayClickable(view)
            if(noContentView != null) noContentView?.visibility = View.GONE
            showStateView(TYPE_LOADING, false)
            onRefresh()
        }
        loadingView.setOnClickListener { view ->
            ClickUtils.delayClickable(view)
            if(noContentView != null)  noContentView?.visibility = View.GONE
            showStateView(TYPE_LOADING, false)
            onRefresh()
        }
    }


    /**
     * Removes the two observers registered in initOther and releases the video player helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()
    }

    /**
     * The adapter is built on mDataList itself, so clearing mDataList on page 1 also empties the
     * adapter's rows before replaceData.
     */
    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(activity, mDataList)
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        mAdapter?.bindToRecyclerView(findViewById(R.id.recyclerView))


        txExposureEvnet.initExposureEventForRecyclerView(findViewById<RecyclerView>(R.id.recyclerView), 1000001)

        // The video helper gets the same RecyclerView and layout manager, so its positions match
        // adapter positions.
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(activity, findViewById(R.id.recyclerView), linearLayoutManager)

        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            startDongTaiDetail(position)

        }
        // Child clicks are dispatched by view id, and each branch reads the post at the clicked
        // adapter position.
        mAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                // Avatar taps have no action here.
                R.id.civ_head -> {

                }
                R.id.tv_content, R.id.recyclerview_image -> {
                    startDongTaiDetail(position)
                }
                // Vertical videos open the swipe video list, and every other video opens the
                // normal detail page.
                R.id.dongtai_videoview -> {
                    if ((mAdapter?.data?.get(position) as DongTaiBean).isVerticalVideo) {
                        startTikTokVideoList(position)
                    } else {
                        startDongTaiDetail(position)
                    }
                }
                R.id.iv_play -> {

                    // A paused video at the current position is not restarted
                    if (videoListPlayerUtil != null && videoListPlayerUtil!!.mCurPos == position) {
                        val mVideoView = videoListPlayerUtil?.mVideoView
                        if (videoListPlayerUtil != null && mVideoView != null && !mVideoView.isPlaying) {
                            return@OnItemChildClickListener
                        }
                    }
                    // Any other position, or a video that is already playing at the current
                    // position, is handed to startPlay.
                    videoListPlayerUtil?.startPlay(position)
                }
                R.id.layout_share -> {
                    // The title falls back to the post content when it is empty, so the share
                    // sheet always has some text; the window is shown only after the item is
                    // filled in.
                    shareArticleItem = ArticleItem()
                    shareArticleItem?.id = (mAdapter?.data?.get(position) as DongTaiBean).id
                    shareArticleItem?.localShareType = 2
                    shareArticleItem?.title = if (!TextUtils.isEmpty((mAdapter?.data?.get(position) as DongTaiBean).title)) (mAdapter?.data?.get(position) as DongTaiBean).title else (mAdapter?.data?.get(position) as DongTaiBean).content
                    shareArticleItem?.logo = (mAdapter?.data?.get(position) as DongTaiBean).logo
                    shareArticleItem?.url = (mAdapter?.data?.get(position) as DongTaiBean).shareUrl
                    sharePopGridWindow?.show(requireActivity())
                }
                R.id.layout_comment -> {
                    showCommentDialog(mAdapter?.data?.get(position) as DongTaiBean)

                }
                // Without login the user is sent to login, and nothing is sent.
                R.id.layout_like -> {
                    val userInfo = UserInfo.getUserInfo(context)
                    if (userInfo.isLogin) {
                        if (!isPraiseing) {
                            mPraiseArticleItem = ArticleItem()
                            mPraiseArticleItem?.id = (mAdapter?.data?.get(position) as DongTaiBean).id
                            mPraiseArticleItem?.title = (mAdapter?.data?.get(position) as DongTaiBean).title
                            mPraiseArticleItem?.supportCount = (mAdapter?.data?.get(position) as DongTaiBean).praiseCount
                            mPraiseArticleItem?.commentCount = (mAdapter?.data?.get(position) as DongTaiBean).commentCount
                            // A praiseFlag of 1 means the post is already liked, so the tap
                            // cancels the like; any other value adds one.
                            if ((mAdapter?.data?.get(position) as DongTaiBean).praiseFlag == 1) {
                                newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike((mAdapter?.data?.get(position) as DongTaiBean).id, userInfo.userid, mDianZanType, mPraiseArticleItem)
                            } else {
                                newsLikePresenter?.addLikeDataInvoke?.addNewsLike(context, mPraiseArticleItem, userInfo.userid, mDianZanType)
                            }
                            // Set after dispatch and cleared by a presenter callback, so a second
                            // tap before the result arrives is dropped.
                            isPraiseing = true
                        }
                    } else {
                        LoginUtils.request_source = "圈子"
                        LoginUtils.invokeLogin(context)
                    }
                }
            }
        }
    }

    /**
     * Wraps the post as an ArticleItem and opens the comment dialog with it as "data" and a type
     * of 13; any exception while building it, including the !! on id, is caught and only printed.
     */
    fun showCommentDialog(bean: DongTaiBean?) {
        if (null != bean) {
            try {
                val item = ArticleItem()
                item.id = bean?.id!!
                item.title = if (!TextUtils.isEmpty(bean.title)) bean.title else bean.content
                item.logo = bean.logo
                item.url = bean.shareUrl
                item.supportCount = bean.praiseCount.toLong()
                item.commentCount = bean.commentCount.toLong()

                val commentDialogFragment = XCommentDialogFragment()
                val bundle = Bundle()
                bundle.putParcelable("data", item)
                bundle.putInt("type", 13)
                commentDialogFragment.arguments = bundle
                commentDialogFragment.show(childFragmentManager, "QuanziFragmentV3")

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    //点赞、分享
    private val dongtaiPraise = Observer<SpiderDongTaiPraise> { praise ->
        if (activity == null || requireActivity().isFinishing) {
            return@Observer
        }
        if (mAdapter == null) {
            return@Observer
        }
        // Every row whose id matches the event gets the new flag and count in its model. If that
        // row has a bound view holder, the like icon and count are set directly on its views; rows
        // without a holder are only changed in the model.
        mAdapter?.data?.let {
            it.forEachIndexed { index, dongTaiBean ->
                if (praise != null && praise.id == dongTaiBean.id) {
                    dongTaiBean.praiseFlag = praise.praiseFlag
                    dongTaiBean.setPraiseCount(praise.praiseCount)
                    val holder = requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(index)
                    if (holder != null && holder is BaseViewHolder) {
                        val baseViewHolder = holder
                        val ivPraise = baseViewHolder.getView<ImageView>(R.id.iv_like)
                        val tvPraise = baseViewHolder.getView<TextView>(R.id.tv_likeCount)
                        // A positive count is shown through formatNumber with 1 as its second
                        // argument; zero or less shows a text label instead of a number.
                        tvPraise?.text = if (dongTaiBean.praiseCount > 0) formatNumber(dongTaiBean.praiseCount, 1) else "点赞"
                        ivPraise?.isSelected = dongTaiBean.praiseFlag == 1
                    }
                }
            }
        }
    }


    /**
     * Each share event adds exactly one to shareCount on every matching row, and the count text is
     * updated when the row's holder is bound.
     */
    private val dongtaiShare = Observer<SpiderDongTaiShare> {
        if (activity == null || requireActivity().isFinishing) {
            return@Observer
        }
        if (mAdapter == null) {
            return@Observer
        }
        mAdapter?.data?.let { dataList ->
            dataList.forEachIndexed { index, dongTaiBean ->
                if (it != null && it.id == dongTaiBean.id) {
                    dongTaiBean.shareCount = dongTaiBean.shareCount + 1
                    val holder = requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(index)
                    if (holder != null && holder is BaseViewHolder) {
                        val shareCount = holder.getView<TextView>(R.id.tv_shareCount)
                        // A count of 0 or less shows a label instead of the number; here the
                        // number is shown unformatted.
                        shareCount?.text = if (dongTaiBean.shareCount > 0) dongTaiBean.shareCount.toString() else "分享"
                    }
                }
            }
        }
    }

    /**
     * Passes the whole bean as the "tieZiBean" extra. isScrollToComment defaults to false, and
     * every call in this class uses that default.
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", (mAdapter?.data?.get(position) as DongTaiBean))
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(intent)
    }

    private fun startTikTokVideoList(position: Int) {
        // The check is repeated here, so a call for a horizontal video does nothing.
        if ((mAdapter?.data?.get(position) as DongTaiBean).isVerticalVideo) {
            val intent = Intent()
            intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter?.data?.get(position) as DongTaiBean)
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }
    }
    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Reloads on resume only if the page was already chosen (hadChoosed from the base) and no
        // load has finished yet.
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
        }
        videoListPlayerUtil?.onResume()
    }

    /**
     * Stays true until the first search callback runs or choosed starts the first load.
     */
    private var isFirstLoadingData = true
    /**
     * On the first call with an attached activity this refreshes and clears the flag, so the
     * second check also passes and the player is resumed in that same call; later calls only
     * resume playback.
     */
    override fun choosed() {
        super.choosed()
        if(activity != null && isFirstLoadingData){
            onRefresh()
            isFirstLoadingData = false
        }

        if (!isFirstLoadingData) {
            videoListPlayerUtil?.onResume()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * A refresh always goes back to page 1, so the response replaces the list instead of appending
     * to it.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getSearchCircleDynamicList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * The index is incremented before the request; onFailure decrements it again so the same page
     * is asked for on retry.
     */
    private fun onLoadMore() {
        mPageIndex++
        getSearchCircleDynamicList()
    }

    /**
     * Only releases the like lock; counts are handled in updateLikesSuccess.
     */
    override fun updateLikesNum(value: Int) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        isPraiseing = false
    }

    /**
     * The direction comes from mPraiseArticleItem.isSupport, and a response with a false state is
     * treated as a failure. For example, with supportCount 5 and isSupport true, a successful
     * response gives 6. With isSupport false and a count of 0, it gives -1, which is clamped to 0.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        isPraiseing = false
        if (mPraiseArticleItem == null) {
            return
        }
        try {
            var supportCount = mPraiseArticleItem?.supportCount!!
            if (mPraiseArticleItem?.isSupport!!) {
                if (data != null && data.state) {
                    supportCount++
                } else {
                    updateLikesFault(null)
                    return
                }
            } else {
                if (data != null && data.state) {
                    supportCount--
                    if (supportCount < 0) {
                        supportCount = 0
                    }
                } else {
                    updateLikesFault(null)
                    return
                }
            }
            mPraiseArticleItem?.supportCount = supportCount
            // The broadcast carries 1 or 0 for the flag plus the new count; dongtaiPraise and any
            // other observers of the key update their rows from it.
            LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).post(SpiderDongTaiPraise(mPraiseArticleItem?.id!!, if (mPraiseArticleItem?.isSupport!!) 1 else 0, mPraiseArticleItem?.supportCount!!))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the failure toast and releases the like lock so the user can tap again.
     */
    override fun updateLikesFault(data: Any?) {
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        toast(requireContext(), getString(R.string.dianzan_fail))
        isPraiseing = false
    }

    /**
     * Captures a new sequence number before sending; both callbacks return early if another search
     * has started since then. Page and size are sent as strings, with the tenant id from
     * resources.
     */
    fun getSearchCircleDynamicList() {
        txExposureEvnet.refreshRequestTime()
        val seq = ++mSearchSeq
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getSearchCircleDynamicList(keyWord, mPageIndex.toString(), PAGE_SIZE.toString(), getString(R.string.tenantid))
                .enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                    override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>>, response: Response<BaseDataListBean<DongTaiBean>>) {
                        // Callbacks arriving after the activity is gone, or for a superseded
                        // request, change nothing, not even isFirstLoadingData.
                        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                            return
                        }
                        if (seq != mSearchSeq) {
                            return
                        }
                        isFirstLoadingData = false
                        closeStateView()
                        val body = response.body()
                        // On page 1 the old rows and player state are cleared before new data is
                        // added, even when the body is null or unsuccessful, so a failed first
                        // page leaves an empty list.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)
                            videoListPlayerUtil?.clearAll()
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }

                        if (mPageIndex == 1) {
                            // The helper gets the raw page records, which may be null when the
                            // body or its data is missing.
                            videoListPlayerUtil?.setData(body?.data?.pageRecords)
                        } else {
                            videoListPlayerUtil?.addData(body?.data?.pageRecords)
                        }

                        var isHaveNextPage = false
                        // The next-page flag is read only from a successful body with data;
                        // otherwise it stays false and loading more is marked finished.
                        if (body != null && body.isSuccess && body.data != null) {
                            isHaveNextPage = body.data!!.isHasNextPage
                            if (body.data?.pageRecords != null && body.data?.pageRecords?.size!! > 0) {

                                mAdapter?.addData(body.data?.pageRecords!!)
                            }
                        }

                        // The empty view is shown only for page 1 when the adapter has no rows
                        // after this response.
                        if (mPageIndex == 1 && (mAdapter?.data == null || mAdapter?.data?.isEmpty()!!)) {
                            if(noContentView != null) noContentView?.visibility = View.VISIBLE
                        }

                        // Load-more is turned back on only when the server reports another page;
                        // otherwise no-more-data stops further loads.
                        if (isHaveNextPage) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }

                        // Builds one tracking item for every row in the adapter, not just the new
                        // page, with positionInList set to its index. The list is sent to the
                        // exposure tracker as JSON only when totalRecords is present.
                        mAdapter?.let {
                            val datas = ArrayList<ArticleItem>()
                            for (i in 0 until it.data.size) {
                                val tieZiBean = it.data[i] as DongTaiBean
                                val item = ArticleItem()
                                item.id = tieZiBean.id
                                item.title = tieZiBean.title
                                item.positionInList = i
                                item.publishDate = tieZiBean.publishDate
                                item.publishdate = tieZiBean.publishDate
                                item.hitCount = tieZiBean.hitCount
                                item.commentCount = tieZiBean.commentCount
                                item.shareCount = tieZiBean.shareCount
                                item.authorId = tieZiBean.authorId
                                datas.add(item)
                            }

                            body?.data?.totalRecords?.let { total ->
                                txExposureEvnet.refreshDatas(total, Gson().toJson(datas), keyWord, UserInfo.getUserInfo(context), userVisibleHint)
                            }
                        }
                    }

                    // On page 1 the existing rows are kept if there are any, and the empty view
                    // appears only when the list is empty. On a later page the index is stepped
                    // back: a failed page 3 sets it to 2, so the next load-more asks for page 3
                    // again.
                    override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                            return
                        }
                        if (seq != mSearchSeq) {
                            return
                        }
                        closeStateView()

                        isFirstLoadingData = false
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (mAdapter?.data != null && mAdapter?.data?.isEmpty() == false) {
                                return
                            }
                            if (noContentView != null) noContentView?.visibility = View.VISIBLE
                            t.printStackTrace()
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            if (mPageIndex > 1) {
                                mPageIndex = mPageIndex - 1
                            }
                        }

                    }

                })
    }


    /**
     * Forwards visibility to the exposure tracker, keeping the base behaviour first.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        txExposureEvnet?.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Any login event reloads page 1 while the user is logged in, and a logout event reloads it
     * too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
            onRefresh()
        }
    }

}
