/*
 * Shows a paged feed of posts as either the recommended or the followed list, chosen by the
 * "title" argument, and loads pages from the server through pull-to-refresh and load-more. Rows
 * can open a detail screen or a full-screen vertical video, play video inline through
 * DongTaiVideoListPlayerUtil, open a share popup or a comment dialog, and toggle a like. The
 * result of a like comes back through the ILikesNumUpdate callbacks, which post a LiveEventBus
 * praise event. This fragment observes that event and patches the matching row's counts in place.
 * The first load waits until the tab is chosen or resumed, and mPageIndex is shared between each
 * request and its asynchronous response.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.view.CustomSharePopGridWindow
import com.fenralia.app.quanzi.adapter.QuanZiDongTaiAdapterV2
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.lanmelor.details.MediaAuthorDetailActivity

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the refresh and load-more listener for the refresh layout, the click listener for the
 * login button, and ILikesNumUpdate so that NewsLikePresenter can report like results back here.
 */
class QuanZiDongTaiFragmentV2 : HqyNavFragment(), OnRefreshLoadMoreListener, View.OnClickListener, ILikesNumUpdate {
    private var title: String? = null
    /**
     * Handed to the adapter at construction. A first-page response clears it and passes it to
     * replaceData, and later pages are appended through mAdapter.addData.
     */
    private val mDataList: MutableList<DongTaiBean> = ArrayList()
    /**
     * One-based page number. onRefresh resets it to 1, onLoadMore raises it before the request is
     * sent, and a failed load-more lowers it again. The response callbacks read it when they
     * arrive to decide between replacing the list and appending to it.
     */
    private var mPageIndex = 1
    /**
     * Sent as "pageSize" in every list request.
     */
    private var PAGE_SIZE = 10
    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    /**
     * 1 for the recommended tab and 2 for the followed tab. It stays 1 when the title matches
     * neither, and it is passed to both detail activities as "fromType".
     */
    private var mFromType = 1
    /**
     * Set once a like or cancel request is sent, and cleared by any of updateLikesNum,
     * updateLikesSuccess or updateLikesFault. While it is true, further taps on any like button
     * are ignored.
     */
    private var isPraiseing = false
    /**
     * Passed as the type argument to both addNewsLike and cancelNewsLike.
     */
    val mDianZanType = 10
    /**
     * Item built for the like request in flight. updateLikesSuccess reads its isSupport and
     * supportCount to work out the new count it broadcasts.
     */
    var mPraiseArticleItem: ArticleItem? = null
    var newsLikePresenter: NewsLikePresenter? = null
    var shareGridDataUtil: ShareGridDataUtil? = null
    var sharePopGridWindow: CustomSharePopGridWindow? = null
    /**
     * Filled when a row's share button is tapped and read later by the share grid listener when
     * the user picks a target.
     */
    var shareArticleItem: ArticleItem? = null

    var linearLayoutManager: LinearLayoutManager? = null
    override fun getLayoutResID(): Int {
        return R.layout.fragment_quanzi_dongtai_v2
    }

    override fun initArgs() {
        super.initArgs()
        // Bundle.getString with a default also returns the default when the stored value is null,
        // so newInstance() with no title gives the recommended tab. Only a fragment with no
        // arguments at all gets a null title, which keeps mFromType at 1 and sends no followFlag.
        title = if (arguments != null) arguments!!.getString(
            "title",
            getString(R.string.quanzi_tab_tuijian)
        ) else null
        if (title == getString(R.string.quanzi_tab_tuijian)) {
            // 推荐内容
            mFromType = 1
        } else if (title == getString(R.string.quanzi_tab_guanzhu)) {
            // 关注内容
            mFromType = 2
        }
    }

    override fun initView() {
        // loadingView and the state-view helpers come from the base fragment, and the state view
        // must exist before any request can show loading, empty or error states.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // Both observers are bound to this fragment's lifecycle, and onDestroy also removes them
        // by reference, so the observer fields must stay the same instances.
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java).observe(
            this,
            dongtaiPraise
        )

        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java).observe(
            this,
            dongtaiShare
        )

        // The presenter gets this fragment as its ILikesNumUpdate, which is how like results come
        // back to the callbacks at the end of this class.
        newsLikePresenter = NewsLikePresenter(requireContext(), this)
        initShare()

        // Must run before initListener, because initListener attaches its click handlers through
        // mAdapter?. and would silently attach nothing if the adapter were still null.
        initRecyclerView()
        initListener()
    }


    fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = CustomSharePopGridWindow(requireActivity())
        // Reads shareArticleItem only when a grid cell is clicked, so it always shares the row
        // that was tapped last. If no row has been tapped yet, it does nothing.
        sharePopGridWindow!!.setShareGirdListener { parent, view, position, id ->
            val item = shareArticleItem
            if (item != null) {
                ShareGridClickUtil.ShareGridClickHandle(
                    shareGridDataUtil,
                    position,
                    item,
                    CatalogItem(),
                    activity,
                    null
                )
            }
        }

        // The base share data is filled in first so that the window receives a populated grid
        // list.
        shareGridDataUtil?.initBaseShareGridData(activity)
        sharePopGridWindow!!.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }


    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(activity, mDataList)
        // The same layout manager is given to the video helper below, which uses it to find row
        // positions.
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))

        // The helper works on the same RecyclerView and keeps mCurPos and mVideoView, which the
        // play-button handler checks.
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(
            activity, requireView().findViewById(R.id.recyclerview),
            linearLayoutManager
        )
    }

    /**
     * Stays null until initRecyclerView runs, so every lifecycle hook reaches it through safe
     * calls.
     */
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_to_login).setOnClickListener(this)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // Retry from the error or empty state: tapping while no load is running shows loading and
        // reloads page 1.
        loadingView.setOnClickListener {
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            ClickUtils.delayClickable(view)
            startDongTaiDetail(i)
        }

        mAdapter?.setOnItemChildClickListener { aapter, view, i ->
            ClickUtils.delayClickable(view)
            // Child clicks are sent on by view id, and each branch reads the row through
            // mAdapter.data[i].
            if (view.id == R.id.civ_head) {
                // 头像
                MediaAuthorDetailActivity.start(
                    requireContext(),
                    mAdapter!!.data[i]?.selfMediaInfoMeta?.userId.toString()
                )
            } else if (view.id == R.id.recyclerview_image) {
                // 图片
                startDongTaiDetail(i)
            } else if (view.id == R.id.dongtai_videoview) {
                // 视频
                if (mAdapter!!.data[i].isVerticalVideo) {
                    // Vertical videos open the full-screen video activity, and other videos open
                    // the ordinary detail screen.
                    startTikTokVideoList(i)
                } else {
                    startDongTaiDetail(i)
                }

            } else if (view.id == R.id.iv_play) {
                // 播放 如果正在该位置播放则不处理
                if (videoListPlayerUtil != null && videoListPlayerUtil!!.mCurPos == i) {
                    val mVideoView = videoListPlayerUtil?.mVideoView
                    if (!(mVideoView != null && !mVideoView.isPlaying)) {
                        return@setOnItemChildClickListener
                    }
                }
                videoListPlayerUtil?.startPlay(i)
            } else if (view.id == R.id.layout_share) {

                // A new ArticleItem is built for each tap, so the popup listener shares the row
                // tapped most recently.
                shareArticleItem = ArticleItem()
                shareArticleItem!!.id = mAdapter!!.data[i].id
                shareArticleItem!!.localShareType = 2
                shareArticleItem!!.shareType = 3
                // Posts without a title are shared with their content text instead.
                shareArticleItem!!.title =
                    if (!TextUtils.isEmpty(mAdapter!!.data[i].title)) mAdapter!!.data[i].title else mAdapter!!.data[i].content


                shareArticleItem!!.logo = mAdapter!!.data[i].logo
                shareArticleItem!!.url = mAdapter!!.data[i].shareUrl
                sharePopGridWindow?.show(requireActivity())
            } else if (view.id == R.id.layout_comment) {
                // 评论
                showCommentDialog(mAdapter!!.data[i])
            } else if (view.id == R.id.layout_like) {
                // 点赞
                val userInfo = UserInfo.getUserInfo(context)
                // A logged-out user is sent to login, with request_source marking the like as the
                // origin.
                if (userInfo.isLogin) {
                    if (!isPraiseing) {
                        mPraiseArticleItem = ArticleItem()
                        mPraiseArticleItem!!.id = mAdapter!!.data[i].id
                        mPraiseArticleItem!!.title = mAdapter!!.data[i].title
                        // The row's praise and comment counts are copied so updateLikesSuccess can
                        // compute from the current count.
                        mPraiseArticleItem!!.supportCount = mAdapter!!.data[i].praiseCount.toLong()
                        mPraiseArticleItem!!.commentCount = mAdapter!!.data[i].commentCount.toLong()
                        // A praiseFlag of 1 marks the row as already liked, so the tap cancels the
                        // like; any other value adds one.
                        if (mAdapter!!.data[i].praiseFlag == 1) {
                            newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(
                                mAdapter!!.data[i].id,
                                userInfo.userid,
                                mDianZanType,
                                mPraiseArticleItem
                            )
                        } else {
                            newsLikePresenter?.addLikeDataInvoke?.addNewsLike(
                                context,
                                mPraiseArticleItem,
                                userInfo.userid,
                                mDianZanType
                            )
                        }
                        // Set after the request is issued and cleared only by one of the
                        // ILikesNumUpdate callbacks.
                        isPraiseing = true
                    }
                } else {
                    LoginUtils.request_source = "内容点赞"
                    LoginUtils.invokeLogin(context)
                }
            }
        }
    }

    // 评论
    fun showCommentDialog(dongTaiBean: DongTaiBean?) {
        // A null bean opens nothing.
        if (dongTaiBean == null)
            return
        try {
            val articleItem = ArticleItem()
            articleItem.id = dongTaiBean!!.id
            // As with sharing, the content stands in for an empty title.
            articleItem.title = if (!TextUtils.isEmpty(dongTaiBean!!.title)) dongTaiBean!!.title else dongTaiBean!!.content
            articleItem.logo = dongTaiBean!!.logo
            articleItem.url = dongTaiBean!!.shareUrl
            articleItem.supportCount = dongTaiBean!!.praiseCount.toLong()
            articleItem.commentCount = dongTaiBean!!.commentCount.toLong()
            // The dialog receives the built item under "data" with type 13 and is shown in the
            // child fragment manager, so it is tied to this fragment.
            val mCommentDialogFragment = XCommentDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", articleItem)
            bundle.putInt("type", 13)
            mCommentDialogFragment.arguments = bundle
            mCommentDialogFragment.show(childFragmentManager, "QuanZiDongTaiFragmentV2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param isScrollToComment 是否滚动到评论列表
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        // The bean is passed as a Parcelable extra, so DongTaiBean must implement Parcelable or
        // this cast throws.
        intent.putExtra("tieZiBean", mAdapter!!.data[position] as Parcelable)
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(intent)
    }

    private fun startTikTokVideoList(position: Int) {
        // Checks the vertical flag again; the only caller has already branched on the same flag.
        if (mAdapter!!.data[position].isVerticalVideo) {
            val intent = Intent()
            intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter!!.data[position] as Parcelable)
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Shared entry for swipe refresh, the retry tap, the first load and login changes; it always
     * restarts from page 1.
     */
    fun onRefresh() {
        mPageIndex = 1
        getAllDongTaiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The page is raised before the request, and onFailure rolls it back so the next load-more
        // asks for the same page again.
        mPageIndex++
        getAllDongTaiList()
    }

    override fun onPause() {
        super.onPause()
        // The inline video pauses with the fragment and resumes in onResume.
        videoListPlayerUtil?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Covers the case where the tab was already chosen before the fragment was resumed.
        // isFirstLoadingData ensures that only one of this and choosed() starts the first load.
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
        videoListPlayerUtil?.onResume()
    }

    private var isFirstLoadingData = true
    /**
     * Choosing the tab the first time triggers the first load. Because that call clears
     * isFirstLoadingData, the video resume below also runs on the same call.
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
     * Leaving the tab pauses video only after data has been loaded once, since the helper has
     * nothing to pause before that.
     */
    override fun unChosoed() {
        super.unChosoed()
        if (!isFirstLoadingData) {
            videoListPlayerUtil?.onPause()
        }
    }

    /**
     * 获取所有的动态列表
     */
    fun getAllDongTaiList() {

        // Builds the JSON request. The recommended tab adds no filter, and the followed tab adds
        // followFlag=1 but needs a logged-in user.
        val userInfo = UserInfo.getUserInfo(
            requireContext()
        )
        val `object` = JSONObject()
        if (title == getString(R.string.quanzi_tab_tuijian)) {
            // 推荐，默认请求的就是推荐数据
        } else if (title == getString(R.string.quanzi_tab_guanzhu)) {
            // 关注
            if (!userInfo.isLogin) {
                // Followed tab while logged out: show the login prompt, hide the list, end the
                // refresh spinner and return without sending a request.
                requireView().findViewById<LinearLayout>(R.id.layout_no_login_ui).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                closeStateView()
                return
            } else {
                `object`.put("followFlag", 1)
            }
        }
        // A login prompt left over from an earlier logged-out request is hidden again before
        // loading.
        if (requireView().findViewById<LinearLayout>(R.id.layout_no_login_ui).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.layout_no_login_ui).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
        }
        try {
            // The user id is sent on both tabs whenever the user is logged in.
            if (userInfo.isLogin) {
                `object`.put("userId", userInfo.userid)
            }
            `object`.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            `object`.put("orderField", "publishDate")
            `object`.put("orderDirection", "desc")
            `object`.put("pageNumber", mPageIndex)
            `object`.put("pageSize", PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The JSON object is sent as the raw request body with a JSON media type.
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), `object`.toString())
        val listCall = SpiderCmsLowApi.getSpiderCmsLowApi(requireContext())
            .getAllDongTaiList(body, getString(R.string.tenantid))
        listCall.enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
            override fun onResponse(
                call: Call<BaseDataListBean<DongTaiBean>>,
                response: Response<BaseDataListBean<DongTaiBean>>
            ) {
                // The response is dropped if the host activity is gone or finishing, since the
                // code below touches views.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                // The body can be null, for example on an HTTP error. Then no records are added
                // and hasNextPage stays false.
                val baseDataListBean = response.body()
                // A first page clears the list, the adapter and the video helper before new rows
                // arrive. Later pages only end the load-more spinner.
                if (mPageIndex == 1) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    mDataList.clear()
                    mAdapter?.replaceData(mDataList)
                    videoListPlayerUtil?.clearAll()
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                if (mPageIndex == 1) {
                    // The video helper receives the page's records before the success check, so it
                    // is fed even when the bean reports failure.
                    videoListPlayerUtil?.setData(baseDataListBean?.data?.pageRecords)
                } else {
                    videoListPlayerUtil?.addData(baseDataListBean?.data?.pageRecords)
                }
                // Stays false unless a successful bean says otherwise, so a failed or empty
                // response turns load-more off.
                var hasNextPage = false
                baseDataListBean?.let { bean ->
                    if (bean != null && bean.isSuccess && bean!!.data != null) {
                        val data = bean.data
                        hasNextPage = data!!.isHasNextPage
                        if (data != null && data.pageRecords != null && data.pageRecords!!.size > 0) {
                            mAdapter?.addData(data.pageRecords)
                        }
                    }
                }
                // The empty state is judged only on the first page. An empty later page leaves the
                // current list shown.
                if (mPageIndex == 1) {
                    if (mAdapter == null || mAdapter!!.data == null) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else if (mAdapter!!.data.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }
                // With another page available, load-more is switched on and the no-more flag is
                // reset. Otherwise the footer shows that there is no more data.
                if (hasNextPage) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
            }

            // On failure the same activity guard applies before any view work.
            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                // A failed refresh keeps rows that are already shown. It shows the network error
                // state only when the list is empty.
                if (mPageIndex == 1) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    if (mAdapter != null && mAdapter!!.data != null && mAdapter!!.data!!.size != 0) {
                        if (mAdapter != null && mAdapter!!.data != null && mAdapter!!.data!!.size != 0) {
                            closeStateView()
                        } else {
                            showStateView(TYPE_NO_CONTENT, false)
                        }
                    } else {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                        t.printStackTrace()
                    }
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // The guard keeps the page at 1 or above, and stepping back makes the next
                    // load-more retry the failed page.
                    if (mPageIndex > 1) mPageIndex--
                }
            }
        })
    }

    /**
     * Only the logged-out prompt's button is wired here, and it starts login with request_source
     * marking this screen.
     */
    override fun onClick(v: View?) {
        ClickUtils.delayClickable(v)
        if (v?.id == R.id.tv_to_login) {
            LoginUtils.request_source = "圈子"
            LoginUtils.invokeLogin(requireContext())
        }
    }

    /**
     * The observers are removed by the same instances that initOther registered, and the video
     * helper is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java).removeObserver(
            dongtaiShare
        )
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java).removeObserver(
            dongtaiPraise
        )
        videoListPlayerUtil?.onDestroy()
    }

    /**
     * Applies a praise event to every row whose id matches. The bean fields are updated, and only
     * a view holder that currently exists is redrawn. For example, a count of 0 shows the text
     * "点赞" instead of a number.
     */
    private val dongtaiPraise = Observer<SpiderKit.SpiderDongTaiPraise> {
        if (activity == null || requireActivity()!!.isFinishing) {
            return@Observer
        }
        if (mAdapter == null || mAdapter!!.data == null) return@Observer
        val data = mAdapter!!.data

        for (i in data!!.indices) {
            val dongTaiBean = data[i]
            if (it != null && it!!.id == dongTaiBean.id) {
                dongTaiBean.praiseFlag = it!!.praiseFlag
                dongTaiBean.praiseCount = it!!.praiseCount
                val holder = requireView().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(i)
                if (holder is BaseViewHolder) {
                    val imageView = holder.getView<ImageView>(R.id.iv_like)
                    val textView = holder.getView<TextView>(R.id.tv_likeCount)
                    textView?.text = if (dongTaiBean.praiseCount > 0) formatNumber(dongTaiBean.praiseCount, 1) else "点赞"
                    imageView?.isSelected = dongTaiBean.praiseFlag == 1
                }
            }
        }
    }

    /**
     * Each share event adds one to the matching row's shareCount and redraws the visible holder. A
     * count of 0 shows "分享".
     */
    private val dongtaiShare = Observer<SpiderKit.SpiderDongTaiShare> {
        if (activity == null || requireActivity()!!.isFinishing) {
            return@Observer
        }
        if (mAdapter == null || mAdapter!!.data == null) return@Observer
        val data = mAdapter!!.data

        for (i in data!!.indices) {
            val dongTaiBean = data[i]
            if (it != null && it!!.id == dongTaiBean.id) {
                dongTaiBean.shareCount++
                val holder = requireView().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(i)
                if (holder is BaseViewHolder) {
                    val textView = holder.getView<TextView>(R.id.tv_shareCount)
                    textView?.setText(if (dongTaiBean.shareCount > 0) dongTaiBean.shareCount.toString() else "分享")
                }
            }
        }
    }

    /**
     * Reloads page 1 when the user is now logged in, or when the event type is LoginOut, so the
     * followed tab can switch between the prompt and the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity == null || requireActivity()!!.isFinishing) {
            return
        }
        if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
            onRefresh()
        }
    }

    /**
     * Only releases the like lock and changes no counts.
     */
    override fun updateLikesNum(likesNum: Int) {
        if (activity == null || requireActivity()!!.isFinishing) {
            return
        }
        isPraiseing = false
    }

    /**
     * Works out the new count from the copied supportCount. For example, 5 with isSupport true
     * gives 6, and 5 with isSupport false gives 4. Counts of 1 or 0 being cancelled give 0. A
     * false or missing state is sent to updateLikesFault instead.
     */
    override fun updateLikesSuccess(addLikeDataReciver: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (activity == null || requireActivity()!!.isFinishing) {
            return
        }
        isPraiseing = false
        if (mPraiseArticleItem == null) return
        try {
            val likeNum = mPraiseArticleItem!!.supportCount
            if (mPraiseArticleItem!!.isSupport) {
                if (addLikeDataReciver != null && addLikeDataReciver.state) {
                    mPraiseArticleItem!!.supportCount = likeNum + 1
                } else {
                    updateLikesFault(null)
                    return
                }
            } else {
                if (addLikeDataReciver != null && addLikeDataReciver.state) {
                    if (likeNum - 1 > 0) {
                        mPraiseArticleItem!!.supportCount = likeNum - 1
                    } else {
                        mPraiseArticleItem!!.supportCount = 0
                    }
                } else {
                    updateLikesFault(null)
                    return
                }
            }
            // The broadcast is picked up by dongtaiPraise, which updates the row here and in any
            // other observer of the same key.
            LiveEventBus.get<Any>("SPIDER_QUANZI_DONG_TAI_PRAISE").post(
                SpiderKit.SpiderDongTaiPraise(
                    mPraiseArticleItem!!.id,
                    if (mPraiseArticleItem!!.isSupport) 1 else 0,
                    mPraiseArticleItem!!.supportCount
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点赞失败
     */
    override fun updateLikesFault(data: Any?) {
        if (activity == null || requireActivity()!!.isFinishing) {
            return
        }
        ToastUtil.showToastCenter(context, getString(R.string.dianzan_fail))
        isPraiseing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The title decides the tab. A null title is stored as null and read back as the
         * recommended tab in initArgs.
         */
        fun newInstance(title: String? = null): QuanZiDongTaiFragmentV2 {
            val fragment = QuanZiDongTaiFragmentV2()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
