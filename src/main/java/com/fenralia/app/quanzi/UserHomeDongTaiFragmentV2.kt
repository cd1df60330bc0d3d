/*
 * Shows one user's posts, or the posts that user liked, in a paged pull-to-refresh list, and keeps
 * each row's like and share counts in step with events from the rest of the app. The title
 * argument picks both the request (a JSON body for posts, a query map for liked posts) and the
 * fromType passed to the detail screens. Each refresh or load-more sets mPageIndex and calls
 * getAllDongTaiList, whose callback hands the page to updateListUI to fill the adapter and video
 * helper and set the empty and load-more states. Row taps open detail, video or comment screens,
 * send a like through NewsLikePresenter, or open the share grid. Like results return through the
 * ILikesNumUpdate callbacks and are posted on LiveEventBus, whose observers patch the visible rows
 * in place.
 */
package com.fenralia.app.quanzi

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
import com.fenralia.app.assembly.util.toast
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
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用户主页 内页tab
 * 动态
 */
class UserHomeDongTaiFragmentV2 : HqyNavFragment(), OnRefreshLoadMoreListener, ILikesNumUpdate {

    /**
     * Created in initRecyclerView; the observers and EventBus handlers return early while it is
     * still null.
     */
    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    /**
     * List given to the adapter when it is created; cleared on every first-page load before
     * replaceData.
     */
    private val mDataList: MutableList<DongTaiBean> = ArrayList()
    /**
     * Page number sent to the server, starting at 1; onRefresh resets it to 1, onLoadMore raises
     * it before the request, and a failed load-more lowers it again so the same page is asked for
     * next time.
     */
    private var mPageIndex = 1
    /**
     * Sent as pageSize in both request types.
     */
    private var PAGE_SIZE = 10
    private var title : String? = null
    /**
     * Set in initArgs from the title and sent as fromType to DongTaiDetailActivity and
     * DongTaiDetailVideoActivity; it stays 6 when the title matches neither tab string.
     */
    private var mFromType = 6// 6 动态，7 赞过


    /**
     * Inline video helper; it receives the same page records as the adapter in updateListUI and is
     * paused, resumed and destroyed along with the fragment.
     */
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null
    var linearLayoutManager: LinearLayoutManager? = null


    /**
     * 分享相关操作
     */
    var shareArticleItem: ArticleItem? = null // 某动态
    /**
     * Filled in initShare. shareArticleItem above is set by the layout_share tap just before the
     * popup opens, so a grid tap shares the row whose share button was pressed last.
     */
    var shareGridDataUtil: ShareGridDataUtil? = null
    var sharePopGridWindow: CustomSharePopGridWindow? = null


    /**
     * 点赞操作
     */
    var mPraiseArticleItem: ArticleItem? = null // 某文章
    /**
     * Set once a like or unlike request has been handed off, and cleared by each of the three
     * ILikesNumUpdate callbacks; while it is true, further like taps are ignored.
     */
    private var isPraiseing = false
    /**
     * Its addLikeDataInvoke sends the like and cancel-like requests, and it reports back to this
     * fragment through updateLikesNum, updateLikesSuccess and updateLikesFault.
     */
    var newsLikePresenter: NewsLikePresenter? = null
    /**
     * Type code sent with every like and cancel-like request.
     */
    val mDianZanType = 10

    companion object{

        /**
         * The title selects the tab. authorId is stored only when it is non-empty; without it,
         * getAllDongTaiList makes no request and shows the empty state.
         */
        fun newInstance(title: String = "", authorId:String? = null): UserHomeDongTaiFragmentV2 {
            val fragment = UserHomeDongTaiFragmentV2()
            val bundle = Bundle()
            bundle.putString("title", title)
            if (!TextUtils.isEmpty(authorId)){
                bundle.putString("authorId", authorId)
            }
            fragment.arguments = bundle
            return fragment

        }
    }
    /**
     * This layout must contain mLoadingView, recyclerview and refreshLayout, because the class
     * looks each of them up by id when it needs them.
     */
    override fun getLayoutResID(): Int {
        return R.layout.fragment_my_dongtai_v2
    }

    private var mAuthorId : String? = null // 用户id
    /**
     * The title defaults to the posts tab string, so a missing title gives the posts tab and
     * fromType 6. An unrecognised title also leaves fromType at 6, but getAllDongTaiList then
     * builds no call.
     */
    override fun initArgs() {
        super.initArgs()
        mAuthorId = arguments?.getString("authorId")
        title = arguments?.getString("title", getString(R.string.user_home_tab_dongtai))
        if ( title == getString(R.string.user_home_tab_dongtai)){
            mFromType = 6
        }else if (title == getString(R.string.user_home_tab_zanguo)){
            mFromType = 7
        }

    }
    override fun initView() {
        // loadingView is assigned here, before initStateView runs and before initListener attaches
        // its retry click to it.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        // Order matters here: the presenter, share popup and adapter must exist before
        // initListener attaches handlers that use them. Both observers are bound to this
        // fragment's lifecycle and are also removed by hand in onDestroy.
        super.initOther()

        // Receives like changes posted under this key, including the ones updateLikesSuccess posts
        // from this fragment.
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java)
                .observe(this, dongtaiPraise)

        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java)
                .observe(this, dongtaiShare)

        newsLikePresenter = NewsLikePresenter(requireContext(), this@UserHomeDongTaiFragmentV2)

        // The loading state stays up until updateListUI or onFailure replaces it after the first
        // load, which onResume starts.
        showStateView(TYPE_LOADING, false)

        initShare()

        initRecyclerView()

        initListener()
    }

    /**
     * The popup's click listener reads shareArticleItem when a cell is tapped, not when the
     * listener is set up; if no row has been chosen yet, the tap does nothing.
     */
    fun initShare(){


        shareGridDataUtil = SBShareUtils()

        /**
         * 展示分享
         */
        sharePopGridWindow = CustomSharePopGridWindow(requireActivity())
        sharePopGridWindow!!.setShareGirdListener { parent, view, position, id ->
            shareArticleItem?.let {
                ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, it, CatalogItem(),
                    activity, null)
            }
        }
        // The grid data must be initialised before the next line hands it to the popup's adaptor.
        shareGridDataUtil?.initBaseShareGridData(activity)
        sharePopGridWindow!!.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    /**
     * 社区动态 分享
     */
    private val dongtaiShare =
        Observer<SpiderKit.SpiderDongTaiShare> { dongtaiShare: SpiderKit.SpiderDongTaiShare? ->
            if (activity == null || requireActivity().isFinishing()) {
                return@Observer
            }
            if (mAdapter == null) {
                return@Observer
            }
            // Counts change on the bean in the adapter's data. Only a row that is laid out on
            // screen has its views patched directly; off-screen rows change only in their bean.
            val dataList = mAdapter!!.data
            if (dataList == null) {
                return@Observer
            }
            // Rows are matched by id, and each matching row gets exactly one added to its share
            // count per event.
            for (i in dataList.indices) {
                val bean = dataList[i]
                if (dongtaiShare != null && dongtaiShare.id == bean.id) {
                    bean.shareCount = bean.shareCount + 1
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out, and then only the bean is updated.
                    val itemViewHolder =
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(i)
                    if (itemViewHolder != null && itemViewHolder is BaseViewHolder) {

                        /**
                         * 分享按钮
                         */
                        val tv_shareCount = itemViewHolder.getView<TextView>(R.id.tv_shareCount)
                        if (tv_shareCount != null) {
                            // A count of 0 shows the word 分享 in place of a number; for example 0
                            // shows 分享 and 4 shows "4".
                            tv_shareCount.text =
                                (if (bean.shareCount > 0) bean.shareCount else "分享").toString()
                        }
                    }
                }
            }
        }

    /**
     * 社区动态 点赞
     */
    private val dongtaiPraise =
        Observer<SpiderKit.SpiderDongTaiPraise> { dongtaiPraise ->
            if (activity == null || requireActivity().isFinishing()) {
                return@Observer
            }
            if (mAdapter == null) {
                return@Observer
            }
            val dataList = mAdapter!!.data
            if (dataList == null) {
                return@Observer
            }
            for (i in dataList.indices) {
                val bean = dataList[i]
                if (dongtaiPraise != null && dongtaiPraise.id == bean.id) {
                    // The event carries the final flag and count, so the bean takes them as given
                    // instead of adding one as the share observer does.
                    bean.praiseFlag = dongtaiPraise.praiseFlag
                    bean.praiseCount = dongtaiPraise.praiseCount
                    val itemViewHolder =
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(i)
                    if (itemViewHolder != null && itemViewHolder is BaseViewHolder) {
                        val iv_like =
                            itemViewHolder.getView<ImageView>(R.id.iv_like)
                        val tv_likeCount =
                            itemViewHolder.getView<TextView>(R.id.tv_likeCount)
                        if (tv_likeCount != null) {
                            // Positive counts go through formatNumber with 1 as its second
                            // argument; a count of 0 or less shows 点赞.
                            tv_likeCount.text =
                                (if (bean.praiseCount > 0) formatNumber(
                                    bean.praiseCount,
                                    1
                                ) else "点赞").toString()
                        }
                        if (iv_like != null) {
                            // The like icon is selected only when praiseFlag is exactly 1.
                            iv_like.isSelected = bean.praiseFlag == 1
                        }
                    }
                }
            }
        }

    private fun initRecyclerView(){

        // The same RecyclerView and layout manager are given to both the adapter and
        // DongTaiVideoListPlayerUtil.
        mAdapter = QuanZiDongTaiAdapterV2(activity, mDataList)
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(linearLayoutManager)
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(activity, requireView().findViewById(R.id.recyclerview), linearLayoutManager)
    }

    private fun initListener(){

        // This fragment handles both pull-to-refresh and load-more through the two RefreshLayout
        // overrides further down.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)


        // Tapping the state view retries from page 1, unless the loading state is already showing.
        loadingView.setOnClickListener { view: View? ->
            if (TYPE_LOADING == currentState) {
                return@setOnClickListener
            }
            showStateView(TYPE_LOADING, false)
            onRefresh()
        }

        /**
         * 列表条目点击事件
         */
        mAdapter?.setOnItemClickListener { adapter, view, position ->

            ClickUtils.delayClickable(view)

            // A tap on the row itself opens the detail screen with isScrollToComment left at
            // false.
            startDongTaiDetail(position)

        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->

            ClickUtils.delayClickable(view)
            // The avatar, the text and the image grid all open the same detail screen.
            when (view.id) {

                R.id.civ_head -> {
                    startDongTaiDetail(position)
                }
                R.id.tv_content, R.id.recyclerview_image -> {
                    startDongTaiDetail(position)
                }
                R.id.dongtai_videoview -> {
                    // 播放全屏 短视频
                    if (mAdapter!!.data[position].isVerticalVideo) {
                        startTikTokVideoList(position)
                    } else {
                        startDongTaiDetail(position)
                    }
                }

                // 播放按钮
                R.id.iv_play -> {

                    // 点击当前位置的播放时 判断是否在播放，如果播放（或没有播放器）就直接返回
                    if (videoListPlayerUtil != null
                        && videoListPlayerUtil!!.mCurPos == position
                        &&
                        (videoListPlayerUtil!!.mVideoView?.isPlaying != false)
                    ) {
                    } else {
                        videoListPlayerUtil?.startPlay(position)
                    }
                }

                /**
                 * 点赞按钮
                 */
                R.id.layout_like -> {

                    // 检测登录
                    val userinfo = UserInfo.getUserInfo(context)
                    if (userinfo.isLogin) {
                        if (isPraiseing) {
                            // 避免多次点击
                            return@setOnItemChildClickListener
                        }
                        // mPraiseArticleItem is replaced on every accepted tap and read again by
                        // updateLikesSuccess; isPraiseing keeps a second tap from replacing it
                        // before a result arrives.
                        mPraiseArticleItem = ArticleItem()
                        mPraiseArticleItem?.id = mAdapter!!.data[position].id
                        if (mPraiseArticleItem != null) {
                            mPraiseArticleItem?.title = mAdapter!!.data[position].title
                        }
                        if (mPraiseArticleItem != null) {
                            mPraiseArticleItem?.supportCount = mAdapter!!.data[position].praiseCount
                        }
                        if (mPraiseArticleItem != null) {
                            mPraiseArticleItem?.commentCount =
                                mAdapter!!.data[position].commentCount
                        }

                        // 已点赞->取消点赞
                        if (mAdapter!!.data[position].praiseFlag == 1) { // 取消点赞
                            if (newsLikePresenter != null && newsLikePresenter?.addLikeDataInvoke != null) {
                                newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(mAdapter!!.data[position].id, userinfo.getUserid(), mDianZanType,
                                    mPraiseArticleItem
                                )
                            }
                        } else  // 未点赞->点赞
                        {
                            if (newsLikePresenter != null && newsLikePresenter?.addLikeDataInvoke != null) {
                                newsLikePresenter?.addLikeDataInvoke?.addNewsLike(context, mPraiseArticleItem, userinfo.getUserid(), mDianZanType)
                            }
                        }
                        // This is set even when the presenter or its invoker was null and no
                        // request went out.
                        isPraiseing = true
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(context)
                    }
                }

                /**
                 * 评论按钮
                 */
                R.id.layout_comment -> {
                    showCommentDialog(mAdapter!!.data[position])
                }

                /**
                 * 分享按钮
                 */
                R.id.layout_share -> {
                    // A new share item is built from the row. The title falls back to the content
                    // when it is empty, and localShareType 2 is set for the share handler.
                    shareArticleItem = ArticleItem()
                    shareArticleItem?.id = mAdapter!!.data[position].id
                    shareArticleItem?.localShareType = 2
                    shareArticleItem?.title =
                        if (!TextUtils.isEmpty(mAdapter!!.data[position].title)) mAdapter!!.data[position].title else mAdapter!!.data[position].content
                    shareArticleItem?.logo = mAdapter!!.data[position].logo
                    shareArticleItem?.url = mAdapter!!.data[position].shareUrl
                    sharePopGridWindow?.show(requireActivity())
                }
                else -> {
                }
            }
        }

    }

    /**
     * 打开评论弹窗
     *
     * @param bean
     */
    fun showCommentDialog(bean: DongTaiBean?) {
        // Builds an ArticleItem from the post, using the same title fallback as sharing, and shows
        // XCommentDialogFragment with it under "data" and with type 13. Any exception while
        // building or showing the dialog is only printed.
        if (bean == null) {
            return
        }
        try {
            val articleItem = ArticleItem()
            articleItem.id = bean.id
            articleItem.title = if (!TextUtils.isEmpty(bean.title)) bean.title else bean.content
            articleItem.logo = bean.logo
            articleItem.url = bean.shareUrl
            articleItem.supportCount = bean.praiseCount
            articleItem.commentCount = bean.commentCount
            val commentDialogFragment = XCommentDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", articleItem)
            bundle.putInt("type", 13)
            commentDialogFragment.arguments = bundle
            commentDialogFragment.show(
                childFragmentManager,
                "UserHomeDongTaiFragmentV2"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 跳到帖子详情
     * 滑动到评论模块
     *
     * @param position
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        // The row goes in as a Parcelable under tieZiBean together with fromType;
        // isScrollToComment defaults to false, and no caller in this class passes true.
        val mIntent = Intent()
        mIntent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        mIntent.putExtra(
            "tieZiBean",
            mAdapter!!.data[position] as Parcelable
        )
        mIntent.putExtra("fromType", mFromType)
        mIntent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(mIntent)
    }

    /**
     * 跳转到抖音短视频样式
     * @param position
     */
    private fun startTikTokVideoList(position: Int) {
        // This repeats the vertical-video check, so a call for any other row does nothing. It also
        // passes authorId and isShowMore false.
        if (mAdapter!!.data[position].isVerticalVideo) {
            val mIntent = Intent()
            mIntent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
            mIntent.putExtra("authorId", mAuthorId)
            mIntent.putExtra("isShowMore", false)
            mIntent.putExtra("tieZiBean", mAdapter!!.data[position] as Parcelable)
            mIntent.putExtra("fromType", mFromType)
            startActivity(mIntent)
        }
    }

    /**
     * Both RefreshLayout overrides call private versions, so the retry tap, login changes and
     * onResume can start the same loads without a layout.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        mPageIndex = 1
        getAllDongTaiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The page is raised before the request is sent; onFailure lowers it again if the request
        // fails.
        mPageIndex++
        getAllDongTaiList()
    }

    /**
     * Pauses inline playback together with the fragment.
     */
    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    /**
     * While isFirstLoadingData is true, every resume refreshes from page 1; only a network
     * response or failure clears it, so with no authorId each resume refreshes. After the first
     * load, resume only resumes the video helper.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded() && isFirstLoadingData) onRefresh()
        if (!isFirstLoadingData) videoListPlayerUtil?.onResume()
    }

    /**
     * 修改点赞数
     *
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePraiseCount(data: ArticleItem) {
        // EventBus handler that copies supportCount onto every row with the same id and redraws
        // that row through setData; praiseFlag is left as it is.
        if (activity == null || requireActivity().isFinishing()) {
            return
        }
        if (mAdapter == null) {
            return
        }
        val dataList = mAdapter!!.data
        if (dataList == null) {
            return
        }
        for (i in dataList.indices) {
            val bean = dataList[i]
            if (bean.id == data.id) {
                bean.praiseCount = data.supportCount
                mAdapter?.setData(i, bean)
            }
        }
    }

    /**
     * 修改登录状态重新刷新数据及界面UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        // Refreshes from page 1 when the user is now logged in or the event is a logout, because
        // both requests include userId only while the user is logged in.
        if (activity == null || requireActivity().isFinishing()) {
            return
        }
        if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
            onRefresh()
        }
    }

    /**
     * Lets the host turn pull-to-refresh on or off; the call is ignored once the activity is gone.
     */
    fun setEnableRefresh(enable: Boolean) {
        if (activity == null || requireActivity().isFinishing()) {
            return
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(enable)
    }

    /**
     * True until the first network response or failure; onResume reads it.
     */
    private var isFirstLoadingData = true
    /**
     * With no authorId, goes straight to updateListUI with no data, which shows the empty state.
     * The posts tab sends a JSON body that includes status 1, and the liked tab sends a map that
     * puts an empty authorId when it is null. Both send userId only while logged in, sort by
     * publishDate in descending order and send the current page, for example pageNumber 3 with
     * pageSize 10.
     */
    fun getAllDongTaiList() {
        if (TextUtils.isEmpty(mAuthorId)){
            updateListUI()
            return
        }

        var call: Call<BaseDataListBean<DongTaiBean?>?>? = null
        val jsonObject = JSONObject()
        val userInfo = UserInfo.getUserInfo(requireContext())
        if (title == getString(R.string.user_home_tab_dongtai)){
            try {
                if (userInfo.isLogin) {
                    jsonObject.put("userId", userInfo.getUserid())
                }
                jsonObject.put("authorId", mAuthorId)
                jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
                jsonObject.put("orderField", "publishDate")
                jsonObject.put("orderDirection", "desc")
                jsonObject.put("pageNumber", mPageIndex)
                jsonObject.put("pageSize", PAGE_SIZE)
                jsonObject.put("status", 1)
            } catch (e: Exception) {
                // If any put throws, the error is printed and the body is still sent with the
                // fields added so far.
                e.printStackTrace()
            }
            val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),  // 直接传内容
                jsonObject.toString()
            )
            call = SpiderCmsLowApi.getSpiderCmsLowApi(requireContext()).getAllDongTaiList(requestBody, getString(R.string.tenantid))
        }else if (title == getString(R.string.user_home_tab_zanguo)){
            val paramMap: HashMap<String, Any> = HashMap()
            if (userInfo.isLogin) {
                paramMap["userId"] = userInfo.getUserid()
            }
            paramMap["authorId"] = mAuthorId ?: ""
            paramMap["cmsAppId"] = DataInvokeUtil.Cms_App_Id
            paramMap["orderField"] = "publishDate"
            paramMap["orderDirection"] = "desc"
            paramMap["pageNumber"] = mPageIndex
            paramMap["pageSize"] = PAGE_SIZE
            call = SpiderCmsLowApi.getSpiderCmsLowApi(requireContext()).getMyPraisedDongTaiList(paramMap, getString(R.string.tenantid))
        }

        // 提交数据
        if (call == null ){
            // A title that matches neither tab leaves call null, so the list is cleared and shown
            // as empty.
            updateListUI()
            return
        }
        // Retrofit gives a null body for non-success HTTP codes. updateListUI treats that like a
        // failed response: page 1 is cleared and shows no content, and a later page marks no more
        // data without lowering mPageIndex.
        call.enqueue(object : Callback<BaseDataListBean<DongTaiBean?>?> {
            override fun onResponse(  call: Call<BaseDataListBean<DongTaiBean?>?>,
                response: Response<BaseDataListBean<DongTaiBean?>?>) {

                if (activity == null || requireActivity().isFinishing()) {
                    return
                }
                // 首次加载完成
                isFirstLoadingData = false
                updateListUI(response.body())
            }

            // On page 1 an empty list shows the network error state, while a list that already has
            // rows keeps them and closes the state view. On later pages the load-more spinner
            // stops and the page goes back one, so a failed page 3 leaves the index at 2 and the
            // next load-more asks for 3 again.
            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean?>?>, t: Throwable) {
                if (activity == null || requireActivity().isFinishing()) {
                    return
                }
                // 首次加载完成
                isFirstLoadingData = false
                if (mPageIndex == 1) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // 网络错误
                    if (mAdapter?.data == null || (mAdapter != null && mAdapter?.data != null && mAdapter?.data?.size == 0)) {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                        t.printStackTrace()
                        return
                    }
                    if (mAdapter?.data == null || (mAdapter != null && mAdapter?.data != null && mAdapter!!.data?.size == 0)) {
                        showStateView(TYPE_NO_CONTENT, false)
                        return
                    }
                    closeStateView()
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (mPageIndex > 1) {
                        mPageIndex--
                    }
                }
            }
        })
    }

    /**
     * 刷新UI界面
     */
    fun updateListUI(response :BaseDataListBean<DongTaiBean?>? = null) {

        // 下拉刷新时清空数据
        if (mPageIndex == 1) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            mDataList.clear()
            mAdapter?.replaceData(mDataList)
        } else {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        if (mPageIndex == 1) {
            // The cast keeps a null list as null; the records are passed even when the response is
            // not successful.
            videoListPlayerUtil?.setData(response?.data?.pageRecords as List<DongTaiBean>?)
        } else {
            videoListPlayerUtil?.addData(response?.data?.pageRecords as List<DongTaiBean>?)
        }

        var isHasNextPage = false
        // isHasNextPage stays false for a null or unsuccessful response, and that marks the list
        // as having no more data.
        if (response != null && response.isSuccess && response.data != null) {
            isHasNextPage = response.data.isHasNextPage

            if (response.data.pageRecords != null && response.data.pageRecords.size > 0) {
                mAdapter?.addData(response.data.pageRecords)
            }
        }

        // Empty-state decisions are made only for page 1; an empty later page keeps the rows
        // already shown.
        if (mPageIndex == 1) {
            if (mAdapter?.data != null) {
                if (mAdapter?.data?.size == 0) {
                    showStateView(TYPE_NO_CONTENT, false)
                } else {
                    closeStateView()
                }
            } else {
                showStateView(TYPE_NO_CONTENT, false)
            }
        }

        // 设置已经全部加载加载完成(根据返回结果判断是否还有下一页，有就设置回去加载数据，没有设置全部加载)
        if (isHasNextPage) {
            // Load-more is only ever switched on here, and setNoMoreData(false) clears an earlier
            // end-of-list mark after a refresh.
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        } else {
            // With no next page, further load-more attempts stop showing loading and the
            // end-of-list state is shown.
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
        }
    }

    /**
     * Removes the two LiveEventBus observers and releases the video helper; the lifecycle-bound
     * observe calls would drop them too.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()
    }

    /**
     * Only releases the like lock, so another like tap is accepted.
     */
    override fun updateLikesNum(obt: Int) {
        if (activity == null || requireActivity().isFinishing()) {
            return
        }
        isPraiseing = false
    }

    /**
     * The branch depends on isSupport of the pending item. When it is true, a true state adds 1 to
     * supportCount; when it is false, a true state subtracts 1 with a floor of 0, so 1 becomes 0
     * and 0 stays 0. A null bean or a false state goes to updateLikesFault instead. The result is
     * posted as a SpiderDongTaiPraise with flag 1 or 0, which this fragment's own dongtaiPraise
     * observer also receives to redraw the row.
     */
    override fun updateLikesSuccess(bean: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (activity == null || requireActivity().isFinishing()) {
            return
        }
        isPraiseing = false

        // 修改点赞UI效果
        if (mPraiseArticleItem != null) {
            try {
                val curSupportCount = mPraiseArticleItem!!.supportCount
                // 未点赞->点赞成功
                if (mPraiseArticleItem!!.isSupport) {
                    if (bean != null && bean.state) {
                        mPraiseArticleItem!!.supportCount = curSupportCount + 1
                    } else {
                        updateLikesFault(null)
                        return
                    }
                } else  // 已经点赞->离开点赞
                {
                    if (bean != null && bean.state) {
                        mPraiseArticleItem!!.supportCount = if (curSupportCount - 1 > 0) curSupportCount - 1 else 0
                    } else {
                        updateLikesFault(null)
                        return
                    }
                }

                // 通知其他界面点赞信息有修改
                val postData = SpiderKit.SpiderDongTaiPraise(mPraiseArticleItem!!.id,
                    if (mPraiseArticleItem!!.isSupport) 1 else 0, mPraiseArticleItem!!.supportCount)
                LiveEventBus.get<Any>("SPIDER_QUANZI_DONG_TAI_PRAISE").post(postData)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the like-failed toast and releases the like lock; updateLikesSuccess also calls it
     * when a result is rejected.
     */
    override fun updateLikesFault(o: Any?) {
        if (activity == null || requireActivity().isFinishing()) {
            return
        }
        toast(requireContext(), getString(R.string.dianzan_fail))
        isPraiseing = false
    }

    /**
     * Only calls the base; every view access in this class goes through requireView when it is
     * used.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
