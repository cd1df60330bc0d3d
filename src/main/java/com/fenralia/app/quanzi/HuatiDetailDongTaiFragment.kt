/*
 * Shows a paged, pull-to-refresh list of DongTaiBean items for one mHuaTiId and fetches each page
 * from one of three endpoints, chosen by the title argument. newInstance stores title and huaTiId
 * as arguments, initArgs reads them back, and initOther builds the share helper, the adapter with
 * its video player helper, and the listeners, in that order. The first load runs from choosed() or
 * onResume() under isFirstLoadingData, and getAllDongTaiList then replaces (page 1) or appends to
 * both mDataList and videoListPlayerUtil. Row clicks open detail screens, start videos, share,
 * comment or toggle a like, and two LiveEventBus observers patch praise and share counts into
 * matching rows.
 */
package com.fenralia.app.quanzi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.quanzi.adapter.QuanZiDongTaiAdapterV2
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.lanmelor.details.MediaAuthorDetailActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HuatiDetailDongTaiFragment : HqyNavFragment(), OnRefreshLoadMoreListener, View.OnClickListener {


    /**
     * Rebuilt from the tapped row on every share click and handed to shareWarp.init together with
     * an empty CatalogItem.
     */
    var shareArticleItem: ArticleItem? = null
    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    /**
     * Sent as "topicId" in every list request; stays 0 when the argument is missing.
     */
    var mHuaTiId: Long = 0
    /**
     * Built from the tapped row just before SupportKit.support and passed as that call's last
     * argument.
     */
    var mPraiseArticleItem: ArticleItem? = null
    private var title: String? = null

    var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Created in initRecyclerView, fed the same page records as the adapter, and paused, resumed
     * and destroyed alongside the fragment and its tab selection.
     */
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null

    /**
     * 列表数据
     */
    private val mDataList: MutableList<DongTaiBean> = mutableListOf()

    /**
     * Created once in initShare and reused for every share click.
     */
    var shareWarp: ShareWrap? = null

    //当前页
    private var mPageIndex: Int = 1

    //页记录数
    private var PAGE_SIZE = 10
    /**
     * Stays 1 unless initArgs matches the title to one of the three tab strings (10, 11, 12); sent
     * as the "fromType" extra to both detail activities.
     */
    private var mFromType: Int = 1

    override fun getLayoutResID(): Int {
        return R.layout.fragment_huati_detail_dongtai
    }

    /**
     * The title decides both mFromType here and the endpoint in getAllDongTaiList, so the two stay
     * in step.
     */
    override fun initArgs() {
        super.initArgs()
        mHuaTiId = arguments?.getLong("huaTiId", 0) ?: 0
        // Bundle.getString returns the default both when the key is missing and when newInstance
        // stored a null title. That default matches none of the three tab strings, so mFromType
        // stays 1 and getAllDongTaiList sends no request.
        title = arguments?.getString("title", getString(R.string.quanzi_tab_tuijian))
        if (title == getString(R.string.huati_detail_v4_tab_remen)) {
            mFromType = 10
        } else if (title == getString(R.string.huati_detail_v4_tab_zuixin)) {
            mFromType = 11
        } else if (title == getString(R.string.huati_detail_v4_tab_bangdan)) {
            mFromType = 12
        }


    }

    /**
     * loadingView must be assigned before initStateView and before initListener attaches its retry
     * click handler.
     */
    override fun initView() {
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    /**
     * initRecyclerView has to run before initListener: the listeners are set through mAdapter?.,
     * so a null adapter would silently leave rows without click handling. Both observers are bound
     * to this fragment's lifecycle and are also removed explicitly in onDestroy.
     */
    override fun initOther() {
        super.initOther()
        LiveEventBus.get(
            "SPIDER_QUANZI_DONG_TAI_PRAISE",
            SpiderKit.SpiderDongTaiPraise::class.java
        )
            .observe(this, dongtaiPraise)
        LiveEventBus.get(
            "SPIDER_QUANZI_DONG_TAI_SHARE",
            SpiderKit.SpiderDongTaiShare::class.java
        )
            .observe(this, dongtaiShare)
        initShare()
        initRecyclerView()
        initListener()
    }

    /**
     * The two flags are passed straight to ShareWrap before each share click calls init and show.
     */
    fun initShare() {
        shareWarp = ShareWrap(requireContext(), false)
        shareWarp?.setShowFunctionNoCollection(true)
        shareWarp?.setShowFunction(true)

    }

    /**
     * The player helper gets the same RecyclerView and layout manager the adapter is bound to, so
     * row positions mean the same thing to both.
     */
    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(activity as Activity?, mDataList)
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .setLayoutManager(linearLayoutManager)
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(
            activity as Activity?,
            requireView().findViewById<RecyclerView>(R.id.recyclerview), linearLayoutManager
        )
    }


    private fun initListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)
        // Retry on the state view only when no load is already showing, so repeated taps cannot
        // start overlapping page-1 requests.
        loadingView.setOnClickListener { view: View? ->
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            startDongTaiDetail(position)
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.civ_head -> {
                    // Positions index the adapter's list, which is the same mDataList the pages
                    // are written into.
                    val bean: DongTaiBean? = mAdapter!!.getData()[position]
                    bean?.selfMediaInfoMeta?.userId?.let {
                        MediaAuthorDetailActivity.start(requireContext(), "$it")
                    }
                }
                R.id.tv_content, R.id.recyclerview_image -> {
                    startDongTaiDetail(position)
                }
                R.id.dongtai_videoview -> {
                    // Vertical videos open the video list screen; every other video opens the
                    // normal detail screen.
                    if (mAdapter!!.getData()[position].isVerticalVideo) {
                        startTikTokVideoList(position)
                    } else {
                        startDongTaiDetail(position)
                    }
                }
                R.id.iv_play -> {
                    // Null when no row has been played yet; a null or different position makes
                    // startPlay switch to the tapped row.
                    val mCurPos = videoListPlayerUtil?.mCurPos

                    if (mCurPos != null && mCurPos == position) {
                        // 当前条目只在播放器存在且未播放时重新开始播放
                        if (videoListPlayerUtil?.mVideoView?.isPlaying == false) {
                            videoListPlayerUtil?.startPlay(position)
                        }
                    } else {
                        videoListPlayerUtil?.startPlay(position)
                    }
                }

                // Title falls back to content when empty. For example, a row with an empty title
                // and the content "abc" is shared as "abc".
                R.id.layout_share -> {
                    shareArticleItem = ArticleItem()
                    shareArticleItem?.id = mAdapter!!.getData()[position].id
                    shareArticleItem?.localShareType = 2
                    shareArticleItem?.title =
                        if (!TextUtils.isEmpty(mAdapter!!.getData()[position].title)) mAdapter!!.getData()[
                            position
                        ].title else mAdapter!!.getData()[position].content
                    shareArticleItem?.logo = mAdapter!!.getData()[position].logo
                    shareArticleItem?.url = mAdapter!!.getData()[position].shareUrl


                    shareWarp?.init(shareArticleItem, CatalogItem())
                    shareWarp?.show(view)
                }
                R.id.layout_comment ->
                    showCommentDialog(mAdapter!!.getData()[position])
                // Liking needs a logged-in user; otherwise request_source is set before invoking
                // login.
                R.id.layout_like -> {
                    if (UserInfo.getUserInfo(context).isLogin) {
                        val dongTaiBean = mAdapter!!.getData()[position]
                        mPraiseArticleItem = ArticleItem()
                        mPraiseArticleItem?.id = dongTaiBean.id
                        mPraiseArticleItem?.localShareType = 2
                        mPraiseArticleItem?.title =
                            if (!TextUtils.isEmpty(dongTaiBean.title)) dongTaiBean.title else dongTaiBean.content
                        mPraiseArticleItem?.logo = dongTaiBean.logo
                        mPraiseArticleItem?.url = dongTaiBean.shareUrl
                        // On a successful result the like icon and count are looked up inside the
                        // clicked layout_like view, not the whole row. For example, count 0
                        // followed by a like gives 1, which is shown formatted; undoing the like
                        // from 1 gives 0, which shows the "点赞" label instead of a number.
                        SupportKit.support(
                            requireContext(),
                            10,
                            dongTaiBean.id,
                            object : SupportKit.ISupportResult {
                                override fun onSupportResult(
                                    result: Boolean,
                                    isSupport: Boolean
                                ) {
                                    if (result) {
                                        //点赞成功
                                        val iv_like: View? =
                                            view.findViewById(R.id.iv_like)
                                        iv_like?.isSelected = isSupport
                                        //更新点赞数
                                        if (isSupport) {
                                            dongTaiBean.praiseCount =
                                                dongTaiBean.praiseCount + 1
                                        } else {
                                            dongTaiBean.praiseCount =
                                                dongTaiBean.praiseCount + -1
                                        }
                                        val textView: TextView? =
                                            view.findViewById(R.id.tv_likeCount)
                                        textView?.text =
                                            if (dongTaiBean.praiseCount > 0L) dongTaiBean.praiseCount.formatNumber(1)
                                                .toString() else "点赞"
                                    }
                                }
                            },
                            false,
                            mPraiseArticleItem
                        )
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(context)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * A null bean does nothing. The dialog gets the row as "data" with type 13 and is shown on the
     * child fragment manager, and any exception thrown while building or showing it is only
     * printed.
     */
    fun showCommentDialog(bean: DongTaiBean?) {
        try {
            if (bean != null) {
                val articleItem = ArticleItem()
                articleItem.id = bean.id
                articleItem.title =
                    if (!TextUtils.isEmpty(bean.title)) bean.title else bean.content
                articleItem.logo = bean.logo
                articleItem.url = bean.shareUrl
                articleItem.supportCount = bean.praiseCount
                articleItem.commentCount = bean.commentCount
                val args = Bundle()
                args.putParcelable("data", articleItem)
                val dialogFragment = XCommentDialogFragment()
                val bundle = Bundle()
                bundle.putParcelable("data", articleItem)
                bundle.putInt("type", 13)
                dialogFragment.arguments = bundle
                dialogFragment.show(childFragmentManager, "HuatiDetailDongTaiFragment")

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row item is cast to Parcelable for the "tieZiBean" extra, so DongTaiBean must implement
     * Parcelable or the cast throws. The calls shown here all leave isScrollToComment at false.
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", mAdapter!!.data!![position] as Parcelable)
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(intent)
    }

    /**
     * Re-checks isVerticalVideo, so calling this for a horizontal video does nothing.
     */
    private fun startTikTokVideoList(position: Int) {
        if (mAdapter!!.data!![position].isVerticalVideo) {
            val intent = Intent()
            intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter!!.data!![position] as Parcelable)
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }
    }

    /**
     * Both the pull gesture and the state-view retry end up in the no-argument onRefresh.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        onRefresh()
    }


    /**
     * Resetting to page 1 makes the response handler clear the list and the player before adding
     * records.
     */
    fun onRefresh() {
        mPageIndex = 1
        getAllDongTaiList()
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * The index is raised before the request; onFailure lowers it again, and a successful response
     * leaves it in place.
     */
    private fun onLoadMore() {
        mPageIndex++
        getAllDongTaiList()
    }

    /**
     * The player follows the fragment lifecycle as well as tab selection (choosed/unChosoed).
     */
    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    /**
     * Covers a first load that choosed() could not do because activity was still null: it happens
     * here once the fragment is added and hadChoosed is true.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded && hadChoosed) {
            if (isFirstLoadingData) {
                onRefresh()
                isFirstLoadingData = false
            }
        }
        videoListPlayerUtil?.onResume()
    }


    /**
     * True until the first onRefresh from choosed or onResume. After that it lets
     * choosed/unChosoed resume and pause the player.
     */
    private var isFirstLoadingData = true

    /**
     * Loads on the first selection when attached. Any later selection only resumes the player, and
     * the list keeps its data.
     */
    override fun choosed() {
        super.choosed()
        if (activity != null && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
        if (!isFirstLoadingData) {
            videoListPlayerUtil?.onResume()
        }
    }

    /**
     * Pauses the player only after a first load has happened.
     */
    override fun unChosoed() {
        super.unChosoed()
        if (!isFirstLoadingData) {
            videoListPlayerUtil?.onPause()
        }
    }

    /**
     * Page number and page size go in the request map. A title that matches none of the three tab
     * strings leaves apiCall null, so nothing is sent.
     */
    fun getAllDongTaiList() {
        var paramsMap = HashMap<String, Any?>()
        paramsMap["topicId"] = mHuaTiId
        paramsMap["pageNumber"] = mPageIndex
        // Captured to drop stale responses. For example, if page 2 is in flight and a refresh sets
        // mPageIndex back to 1, the page-2 reply sees 2 != 1, only ends the load-more animation,
        // and returns.
        val requestPage = mPageIndex
        paramsMap["pageSize"] = PAGE_SIZE
        var apiCall: Call<BaseDataListBean<DongTaiBean>>? = null;
        if (title == getString(R.string.huati_detail_v4_tab_remen)) {
            apiCall =
                SpiderCmsLowApi.getSpiderCmsLowApi(requireContext()).getHotDongTaiListForHuati(
                    paramsMap
                )
        } else if (title == getString(R.string.huati_detail_v4_tab_zuixin)) {
            apiCall =
                SpiderCmsLowApi.getSpiderCmsLowApi(requireContext()).getNewDongTaiListForHuati(
                    paramsMap
                )
        } else if (title == getString(R.string.huati_detail_v4_tab_bangdan)) {
            apiCall =
                SpiderCmsLowApi.getSpiderCmsLowApi(requireContext()).getRankingDongTaiListForHuati(
                    paramsMap
                )
        }
        if (apiCall != null) {
            apiCall.enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<DongTaiBean>>,
                    response: Response<BaseDataListBean<DongTaiBean>>
                ) {
                    // Skips all UI work once the activity is gone, finishing, or the view is
                    // destroyed.
                    if (activity != null && !requireActivity().isFinishing && view != null) {
                        if (requestPage != mPageIndex) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadMore()
                            return
                        }
                        // Null for an HTTP error body; on page 1 the list is still cleared, and
                        // the empty state follows.
                        val bean: BaseDataListBean<DongTaiBean>? = response.body()
                        var hasMoreData = false
                        // Page 1 empties the list, the adapter and the player before new records
                        // are added, so a refresh never mixes old and new items.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefresh()
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)
                            videoListPlayerUtil?.clearAll()
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadMore()
                        }
                        // The player gets this page's records, which are null when the body or
                        // data is missing.
                        if (mPageIndex == 1) {
                            videoListPlayerUtil?.setData(bean?.data?.pageRecords)
                        } else {
                            videoListPlayerUtil?.addData(bean?.data?.pageRecords)
                        }
                        // Records reach the adapter only when isSuccess is true and the page is
                        // non-empty. In every other case hasMoreData stays false.
                        bean?.data?.let { stubLBOMRootObject ->
                            if (bean != null && bean.isSuccess && stubLBOMRootObject != null) {
                                hasMoreData = stubLBOMRootObject.isHasNextPage
                                stubLBOMRootObject.pageRecords?.let {
                                    if (it.size > 0) {
                                        mAdapter?.addData(it);
                                    }
                                }
                            }
                        }
                        // The empty or content state is decided only on page 1; later pages leave
                        // it as it is.
                        if (mPageIndex == 1) {
                            if (mAdapter?.getData() == null || mAdapter?.getData()?.size == 0) {
                                showStateView(TYPE_NO_CONTENT, false)
                            } else {
                                closeStateView()
                            }
                        }
                        // isHasNextPage drives the footer. False, including for a failed or empty
                        // reply, marks the list as having no more data.
                        if (hasMoreData) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .setNoMoreData(false)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .setNoMoreData(true)
                        }
                    }
                }

                // On page 1 the network-error view appears only if the list is empty; otherwise
                // the old items stay visible. On later pages the index is rolled back, so a failed
                // page 3 returns mPageIndex to 2 and the next load-more asks for 3 again.
                override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                    if (activity != null && !requireActivity().isFinishing && view != null) {
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefresh()
                            if (mAdapter?.getData() == null || mAdapter?.getData()?.size == 0) {
                                //显示加载失败视图
                                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                t.printStackTrace()
                            } else {
                                closeStateView()
                            }
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadMore()
                            if (mPageIndex > 1) {
                                mPageIndex--
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Only tv_to_login is handled; it starts login with the activity context.
     */
    override fun onClick(v: View?) {
        ClickUtils.delayClickable(v)
        when (v?.id) {
            R.id.tv_to_login -> {
                LoginUtils.invokeLogin(requireContext())
            }
            else -> {
            }
        }
    }

    /**
     * Reloads from page 1 on a LoginOut event, or whenever the user is logged in when any
     * LoginEvent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity != null && !requireActivity().isFinishing) {
            if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
                onRefresh()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Removes both observers by the same keys and types used in initOther, then releases the
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java)
            .removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java)
            .removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()
    }

    /**
     * Matches rows by id and copies praiseFlag and praiseCount into each match. Views are updated
     * only for rows that currently have a BaseViewHolder; other matches change just the bean. The
     * like icon is selected only when praiseFlag is 1.
     */
    private val dongtaiPraise = Observer { praise: SpiderKit.SpiderDongTaiPraise? ->
        if (activity != null && !requireActivity().isFinishing) {
            if (mAdapter != null) {
                val data: List<DongTaiBean>? = mAdapter?.getData()
                if (data != null) {
                    data.forEachIndexed { index, bean ->
                        if (praise != null && praise.id == bean.id) {
                            bean.praiseFlag = praise.praiseFlag
                            bean.praiseCount = praise.praiseCount
                            val holder =
                                requireView().findViewById<RecyclerView>(R.id.recyclerview)
                                    .findViewHolderForAdapterPosition(index)
                            if (holder != null && holder is BaseViewHolder) {
                                val iv_like: ImageView? = holder.getView(R.id.iv_like)
                                val textView: TextView? = holder.getView(R.id.tv_likeCount)
                                textView?.let {
                                    it.text =
                                        if (bean.praiseCount > 0L) formatNumber(bean.praiseCount, 1)
                                            .toString() else "点赞"
                                }
                                iv_like?.let {
                                    it.isSelected = bean.praiseFlag == 1
                                }
                            }
                        }
                    }
                }

            }
        }
    }
    /**
     * Each event adds exactly one to the matching row's shareCount, so the same event arriving
     * twice counts twice. The count text shows "分享" only while the count is 0 or less.
     */
    private val dongtaiShare = Observer { share: SpiderKit.SpiderDongTaiShare? ->
        if (activity != null && !requireActivity().isFinishing) {

            if (mAdapter != null) {
                val data: List<DongTaiBean>? = mAdapter?.getData()
                if (data != null) {
                    data.forEachIndexed { index, bean ->
                        if (share != null && share.id == bean.id) {
                            bean.shareCount = (bean.shareCount + 1)
                            val holder =
                                requireView().findViewById<RecyclerView>(R.id.recyclerview)
                                    .findViewHolderForAdapterPosition(index)
                            if (holder != null && holder is BaseViewHolder) {
                                val textView: TextView? = holder.getView(R.id.tv_shareCount)
                                textView?.let {
                                    it.text =
                                        if (bean.shareCount > 0L) bean.shareCount.toString() else "分享"
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    companion object {

        /**
         * @param title 标题 (热门，最新，榜单)
         * @param huaTiId 话题id
         */
        @JvmOverloads
        fun newInstance(title: String? = null, huaTiId: Long = 0) = HuatiDetailDongTaiFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putLong("huaTiId", huaTiId)
            }
        }
    }
}
