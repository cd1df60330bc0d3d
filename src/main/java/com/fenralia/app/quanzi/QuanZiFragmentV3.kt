/*
 * Shows a pull-to-refresh feed of posts (DongTaiBean) under a header that holds one component and
 * a horizontal row of selectable topics (HuaTiBean). A refresh runs as a chain: onRefresh sets
 * page 1 and calls getComponentList, the data invoker's callback (success or fault) calls
 * getHuaTiList, and that request's response or failure calls getDongTaiList. Only the post stage
 * finishes the refresh, sets the state view and enables load-more. mPageIndex is shared by all
 * three stages, and page 1 means "clear and rebuild". Selecting a topic reloads only the posts,
 * and load-more pages only the posts. Likes go through NewsLikePresenter, which reports back
 * through the ILikesNumUpdate methods; praise and share changes arrive on LiveEventBus and patch
 * the visible rows in place.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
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
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.view.ComponentContainer
import com.fenralia.app.quanzi.adapter.QuanZiDongTaiAdapterV2
import com.fenralia.app.quanzi.adapter.QuanZiHuaTiAdapterV3
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.utils.IToRefresh
import kotlinx.android.synthetic.main.fragment_quanzi_v3.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is its own click listener (publish button), refresh/load-more listener for
 * refreshLayout, like-result receiver for NewsLikePresenter, and IToRefresh target so outer code
 * can trigger toRefresh.
 */
class QuanZiFragmentV3 : HqyNavFragment(), View.OnClickListener, OnRefreshLoadMoreListener,
                         ILikesNumUpdate, IToRefresh {
    /**
     * Created in initComponentContainer and inserted first in headerViewContainer; it is filled by
     * addComponent and disposed in onDestroy.
     */
    protected  var componetContainer :ComponentContainer? = null
    /**
     * Page number read by all three requests and their callbacks; 1 means a refresh that clears
     * lists, load-more increments it, and a failed load-more steps it back.
     */
    private var mPageIndex:Int = 1;
    /**
     * Sent as pageSize in the component, topic and post requests.
     */
    private var PAGE_SIZE:Int = 20;
    /**
     * Read from the "id" argument and passed to getComponentList as the catalog to load.
     */
    protected var catalogID:String? = null
    /**
     * Set to an empty CatalogItem in initArgs when no argument supplies one; it is handed to the
     * component adaptor and to the share wrapper.
     */
    protected var catalogItem:CatalogItem? = null
    /**
     * Shared between the post RecyclerView and DongTaiVideoListPlayerUtil.
     */
    var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Holds at most one component, the first one of a page-1 result; its emptiness decides header
     * visibility and, with the topic list, whether the empty state may show.
     */
    private val componentItems = java.util.ArrayList<ComponentItem>()

    // 当前选中的话题
    private var mCurrentHuaTiBean: HuaTiBean? = null
    // 话题列表
    private val mHuaTiList: MutableList<HuaTiBean> = ArrayList<HuaTiBean>()
    /**
     * Adapter over mHuaTiList for the horizontal topic row; its data is cleared on page-1 topic
     * responses and appended from pageRecords.
     */
    private var mHuaTiAdapter: QuanZiHuaTiAdapterV3? = null
    /**
     * Backing list handed to mAdapter; it is cleared on every page-1 post response before new
     * records are added.
     */
    private val mDataList: MutableList<DongTaiBean> = ArrayList<DongTaiBean>()
    /**
     * Adapter for the post list; its getData() is read by the LiveEventBus observers and every
     * click handler by position.
     */
    private var mAdapter: QuanZiDongTaiAdapterV2? = null

    /**
     * Passed as the "fromType" extra to both detail activities; nothing in this class changes it
     * from 1.
     */
    private var mFromType :Int = 1;

    /**
     * 是否首次加载数据
     */
    private var isFirstLoadingData:Boolean = true;


    override fun getLayoutResID(): Int {
        return R.layout.fragment_quanzi_v3
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    /**
     * Fresh arguments win and are copied into saveInstanceArguments; the else branch reads that
     * copy when fragmentArguments is null. catalogItem is then defaulted so later code never sees
     * null, and the data invoker is built here so getComponentList has something to call.
     */
    override fun initArgs() {
        super.initArgs()
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
        initDataInvoker()
    }

    /**
     * Order matters: loadingView must be assigned before initStateView and before
     * initEventListener attaches its retry click listener.
     */
    override fun initView() {
        loadingView = mLoadingView
        initStateView()
        initComponentContainer()
        initHuaTi()
        initRecyclerView()
        initEventListener()
    }

    /**
     * The callback is created first because NewsListDataInvoker takes it in its constructor; its
     * success and fault are what move a refresh on to the topic stage.
     */
    protected fun initDataInvoker() {
        dataCallback =  BaseNewsDataInvokeCallBack()
        dataInvoker = NewsListDataInvoker(dataCallback)
    }

    /**
     * Both LiveEventBus subscriptions use this fragment as lifecycle owner and are also removed
     * explicitly in onDestroy. The presenter receives this fragment as its ILikesNumUpdate.
     */
    override fun initOther() {
        super.initOther()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE",SpiderKit.SpiderDongTaiPraise::class.java).
        observe(this ,dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE",SpiderKit.SpiderDongTaiShare::class.java).
        observe(this ,dongtaiShare)
        newsLikePresenter = NewsLikePresenter(requireContext(), this)
        initShare()
    }

    /**
     * The share panel is built without the extra function buttons; it is initialised with the
     * tapped post in the layout_share click handler.
     */
    fun initShare() {
        shareWarp = ShareWrap(requireContext(), false)
        shareWarp?.setShowFunction(false)
    }

    /**
     * For every adapter item whose id matches the event, copies praiseFlag and praiseCount, and if
     * that row has a bound holder, updates its icon and count text directly instead of notifying
     * the adapter. Example: event id 7, flag 1, count 3 shows "3" with the icon selected; a count
     * of 0 shows the "点赞" label instead.
     */
    private val dongtaiPraise = Observer<SpiderKit.SpiderDongTaiPraise> {
        // Events can arrive while the fragment is detached or its activity is closing; the row
        // lookups below need a live view.
        if(activity ==null || requireActivity().isFinishing){
            return@Observer
        }
        if(mAdapter != null && mAdapter?.getData() !=null){
            for (index in mAdapter?.getData()!!.indices) {
                val item = mAdapter!!.getData()[index]
                if (it != null) {
                    if(it.id ==item.id){
                        item.praiseFlag =it.praiseFlag
                        item.praiseCount =it.praiseCount
                        // Returns null for rows that are not laid out, so off-screen rows only get
                        // their item fields updated.
                        val holder = recyclerView.findViewHolderForAdapterPosition(index)
                        if(holder != null && holder is BaseViewHolder) {
                            val viewById = holder?.getView<ImageView>(R.id.iv_like)
                            val viewByIdTv = holder?.getView<TextView>(R.id.tv_likeCount)
                            viewByIdTv?.run {
                                text =if(item.praiseCount>0) item.praiseCount.toString() else "点赞"
                            }
                            viewById?.isSelected = item.praiseFlag == 1
                        }
                    }
                }
            }
        }
    }

    /**
     * Each share event only adds one to the matching item's shareCount; the event's own count is
     * not read. Example: shareCount 5 becomes 6 and the text shows "6"; a count of 0 would show
     * "分享".
     */
    private val dongtaiShare = Observer<SpiderKit.SpiderDongTaiShare> {
        if(activity ==null || requireActivity().isFinishing){
            return@Observer
        }
        if(mAdapter != null && mAdapter?.getData() !=null){
            for (index in mAdapter?.getData()!!.indices) {
                val item = mAdapter!!.getData()[index]
                if (it != null) {
                    if(it.id ==item.id){
                        item.shareCount = item.shareCount +1
                        val holder = recyclerView.findViewHolderForAdapterPosition(index)
                        if(holder != null && holder is BaseViewHolder) {
                            val viewByIdTv = holder?.getView<TextView>(R.id.tv_shareCount)
                            viewByIdTv?.run {
                                text =if(item.shareCount>0) item.shareCount.toString() else "分享"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A tap on the loading/state view retries a full refresh, but only when it is not already
     * showing the loading state, so repeated taps don't start parallel chains.
     */
    fun initEventListener() {
        iv_send_dongtai.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(this)
        loadingView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(TYPE_LOADING != currentState){
                    showStateView(TYPE_LOADING, false)
                    onRefresh()
                }
            }
        })
    }

    /**
     * Removes both LiveEventBus observers and releases the video player and component container.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE",SpiderKit.SpiderDongTaiShare::class.java).
        removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE",SpiderKit.SpiderDongTaiPraise::class.java).
        removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()
        componetContainer?.dispose()
    }



    /**
     * Index 0 places the component container first in headerViewContainer; the container's adaptor
     * receives the same catalogItem set in initArgs.
     */
    protected  fun initComponentContainer(){
        componetContainer = ComponentContainer(activity, currentICMP26Holder)
        componetContainer?.componentListItemStyleAdaptor?.catalogItem = catalogItem;
        headerViewContainer.addView(componetContainer,0);
    }

    /**
     * Sets up the horizontal topic row. Tapping a title either shows why the topic is locked or
     * toggles it as the filter and reloads page 1 of the posts.
     */
    fun initHuaTi() {
        mHuaTiAdapter = QuanZiHuaTiAdapterV3(mHuaTiList)
        recyclerView_huati?.let {
            it.layoutManager =LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        }
        mHuaTiAdapter?.bindToRecyclerView(recyclerView_huati)
        mHuaTiAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.tv_title -> {
                    if (mHuaTiAdapter != null && mHuaTiAdapter!!.data != null) {
                        // 查看当前话题是否可以选中
                        val huaTiBean = mHuaTiAdapter!!.data[position]
                        // A non-empty lackingTopicAuthorities list means the user misses a
                        // requirement. Only the first entry is reported: type 0 names a level, 1 a
                        // medal, 2 a certification; any other type leaves msg empty, and the toast
                        // is still shown.
                        if (huaTiBean.lackingTopicAuthorities != null &&
                                huaTiBean.lackingTopicAuthorities!!.size > 0) {
                            // 只显示第一个
                            val lackingTopicAuthoritiesBean = huaTiBean.lackingTopicAuthorities!![0]
                            var msg = ""
                            when (lackingTopicAuthoritiesBean.authorityType) {
                                0 -> {
                                    msg = "当前圈子话题设定了" + (lackingTopicAuthoritiesBean.details?.levelName ?: "") + "等级以上才可以参与，先去升级吧！"
                                }
                                1 -> {
                                    msg = "当前圈子话题设定了拥有" + (lackingTopicAuthoritiesBean.details?.medalName ?: "") + "勋章才可以参与，先去获取吧！"
                                }
                                2 -> {
                                    msg = "当前圈子话题设定了认证为" + (lackingTopicAuthoritiesBean.details?.levelName ?: "") + "才可以参与，先去认证吧！"
                                }
                                else -> {
                                }
                            }

                            ToastUtil.show(requireContext(), msg)
                            // Leaves the selection and the post list unchanged for a locked topic.
                            return@setOnItemChildClickListener
                        }
                        // 查找当前位置
                        val index: Int = mHuaTiAdapter!!.data.indexOf(mCurrentHuaTiBean)
                        // Clears the previous topic only when it is a different one; tapping the
                        // selected topic again is handled by the toggle below.
                        if (index >= 0 && index != position) mHuaTiAdapter!!.data[index].isLocalChecked = false
                        // Toggle example: A selected, tap B gives A off, B on, current B; tap B
                        // again gives B off and current null, so the next request has no topicId.
                        val checked = !mHuaTiAdapter!!.data[position].isLocalChecked
                        mHuaTiAdapter!!.data[position].isLocalChecked = checked
                        mHuaTiAdapter!!.notifyDataSetChanged()
                        mCurrentHuaTiBean = if (checked) {
                            mHuaTiAdapter!!.data[position]
                        } else {
                            null
                        }
                        // Only the posts are reloaded from page 1; components and topics keep
                        // their current data.
                        mPageIndex = 1;
                        getDongTaiList()
                    }
                }
            }
        }
    }

    /**
     * Builds the post list, its empty view, the list video player and the row click handling.
     */
    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(activity, mDataList);
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        recyclerView.layoutManager = linearLayoutManager
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_new, null, false)
        val iv_no = emptyView.findViewById<ImageView>(R.id.imageView)


        // The server-configured noContent image is passed to load together with this local
        // drawable.
        val contentDrawable: Drawable = resources.getDrawable(R.drawable.no_content)
        iv_no.load(
            AppFactoryGlobalConfig.getAppServerConfigInfo(activity).noContent,
            contentDrawable
        )
        mAdapter?.setEmptyView(emptyView)
        mAdapter?.bindToRecyclerView(recyclerView)

        // Built after the adapter is bound so it works on the same RecyclerView and layout
        // manager; the response handlers feed it setData/addData/clearAll.
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(activity, recyclerView, linearLayoutManager)
        mAdapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                ClickUtils.delayClickable(view)
                startDongTaiDetail(position, false)
            }
        })
        // Child clicks are dispatched by view id; every branch indexes mAdapter.data by the
        // clicked position.
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                ClickUtils.delayClickable(view)
                when (view!!.id) {
                    R.id.recyclerview_image, R.id.tv_content -> startDongTaiDetail(position, false)
                    R.id.dongtai_videoview -> {
                        // 竖版视频进入视频流
                        if (mAdapter!!.data[position].isVerticalVideo) {
                            startTikTokVideoList(position)
                        } else {
                            // 跳转到帖子详情页面
                            startDongTaiDetail(position, false)
                        }
                    }
                    R.id.iv_play ->
                        if (videoListPlayerUtil != null) {
                            // 点击的是当前播放位置，且播放器为空或正在播放时，不重新播放
                            if (videoListPlayerUtil!!.mCurPos == position && (videoListPlayerUtil!!.mVideoView == null || videoListPlayerUtil!!.mVideoView!!.isPlaying)) {
                                return
                            }
                            videoListPlayerUtil!!.startPlay(position)
                        }
                    R.id.layout_share ->       // 分享功能
                    {
                        // A fresh ArticleItem is built for sharing: localShareType 2, an empty
                        // logo, and the post content as title when the title is empty.
                        shareArticleItem = ArticleItem()
                        shareArticleItem!!.id = mAdapter!!.data[position].id
                        shareArticleItem!!.localShareType = 2
                        shareArticleItem!!.title = if (!TextUtils.isEmpty(mAdapter!!.data[position].title)) mAdapter!!.data[position].title else mAdapter!!.data[position].content
                        shareArticleItem!!.logo = ""
                        shareArticleItem!!.url = mAdapter!!.data[position].shareUrl
                        if (shareWarp != null) {
                            shareWarp!!.init(shareArticleItem, catalogItem)
                        }
                        if (shareWarp != null) {
                            shareWarp!!.show(view)
                        }
                    }
                    R.id.layout_comment -> showCommentDialog(mAdapter!!.data[position])
                    R.id.civ_head -> {
                    }
                    // Liking needs a login. A praiseFlag of 1 sends a cancel, anything else sends
                    // an add, both with mDianZanType 10.
                    R.id.layout_like -> {
                        val userInfo = UserInfo.getUserInfo(context)
                        if (userInfo.isLogin) {
                            // 防止用户重复点赞
                            if (!isPraiseing) {
                                // mPraiseArticleItem keeps the counts from the moment of the tap;
                                // updateLikesSuccess computes the new count from it.
                                mPraiseArticleItem = ArticleItem()
                                mPraiseArticleItem!!.id = mAdapter!!.data[position].id
                                mPraiseArticleItem!!.title = mAdapter!!.data[position].title
                                mPraiseArticleItem!!.supportCount = mAdapter!!.data[position].praiseCount
                                mPraiseArticleItem!!.commentCount = mAdapter!!.data[position].commentCount
                                if (mAdapter!!.data[position].praiseFlag == 1) {
                                    newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(mAdapter!!.data[position].id, userInfo.userid, mDianZanType, mPraiseArticleItem)
                                } else {
                                    newsLikePresenter?.addLikeDataInvoke?.addNewsLike(context, mPraiseArticleItem, userInfo.userid, mDianZanType)
                                }
                                isPraiseing = true
                            }
                        } else {
                            // The login source is set before invoking login so it is recorded for
                            // this request.
                            LoginUtils.request_source = "内容点赞"
                            LoginUtils.invokeLogin(context)
                        }
                    }
                }
            }
        })
    }

    /**
     * 显示评论弹框
     */
    fun showCommentDialog(dongTaiBean: DongTaiBean?) {
        // A null post does nothing; otherwise the post is mapped to an ArticleItem (title falling
        // back to content) and opened in the comment dialog with type 13, and any exception while
        // showing is only printed.
        if (dongTaiBean != null) {
            try {
                val item = ArticleItem()
                item.id = dongTaiBean.id
                item.title = if (!TextUtils.isEmpty(dongTaiBean.title)) dongTaiBean.title else dongTaiBean.content
                item.logo = dongTaiBean.logo
                item.url = dongTaiBean.shareUrl
                item.supportCount = dongTaiBean.praiseCount
                item.commentCount = dongTaiBean.commentCount
                val fragment = XCommentDialogFragment()
                val bundle = Bundle()
                bundle.putParcelable("data", item)
                bundle.putInt("type", 13)
                fragment.arguments = bundle
                fragment.show(childFragmentManager, "QuanziFragmentV3")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 帖子详情
     *
     * @param position
     * @param isScrollToComment 是否滚动到评论区域
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean) {
        // Opens the detail only when isFastClick() returns true; at the call sites shown,
        // isScrollToComment is always false.
        if (isFastClick()) {
            val tieZiBean = mAdapter!!.data[position]
            // 帖子详情功能
            val intent = Intent()
            intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
            intent.putExtra("tieZiBean", tieZiBean)
            intent.putExtra("fromType", mFromType)
            intent.putExtra("isScrollToComment", isScrollToComment)
            startActivity(intent)
        }
    }

    /**
     * 点击竖版视频之后进入新页面播放
     *
     * @param position 当前点击位置
     */
    private fun startTikTokVideoList(position: Int) {
        val tieZiBean = mAdapter!!.data[position]
        // The vertical-video check is repeated here, so a non-vertical post does nothing even if
        // this is called directly.
        if (tieZiBean.isVerticalVideo()) {
            if (isFastClick()) {
                val intent = Intent()
                intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
                intent.putExtra("isShowMore", false)
                intent.putExtra("tieZiBean", mAdapter!!.data[position])
                intent.putExtra("fromType", mFromType)
                startActivity(intent)
            }
        }
    }

    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null

    /**
     * Loads on resume only while nothing has been loaded yet, the fragment is attached and
     * hadChoosed is set.
     */
    override fun onResume() {
        super.onResume()
        if(isAdded && hadChoosed && isFirstLoadingData){
            onRefresh()
        }
        videoListPlayerUtil?.onResume()
    }

    /**
     * 页面被选中时回调
     */
    override fun choosed() {
        // The first selection starts the refresh chain and clears isFirstLoadingData right away,
        // so onResume will not start a second one.
        super.choosed()
        if(activity!=null && isFirstLoadingData){
            onRefresh()
            isFirstLoadingData =false
        }

        // 非首次加载时恢复列表播放器
        if(!isFirstLoadingData){
            videoListPlayerUtil?.onResume()
        }
    }

    /**
     * Pausing the fragment pauses the list video player.
     */
    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * A refresh always restarts from the component stage at page 1, which then leads to topics and
     * posts.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getComponentList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * Load-more pages only the posts; components and topics are fetched only on refreshes.
     */
    private fun onLoadMore() {
        mPageIndex++
        getDongTaiList()
    }

    /**
     * Publishing needs a login; otherwise the login flow is started with "发布动态" as request source.
     */
    override fun onClick(v: View?) {
        ClickUtils.delayClickable(v)
        when (v?.id) {
            R.id.iv_send_dongtai -> {
                // 发帖去
                if (isFastClick()) {
                    if (UserInfo.isLogin(context)) {
                        FaBuDongTaiActivity.startActivity(requireContext())
                    } else {
                        LoginUtils.request_source = "发布动态"
                        LoginUtils.invokeLogin(requireContext())
                    }
                }
            }
        }
    }


    var dataInvoker: NewsListDataInvoker? = null
    /**
     * Shared failure handling: if the component request fails, the chain still continues to the
     * topic stage, so a refresh never stalls there.
     */
    inner abstract class BaseDataInvokeCallBack<T> :DataInvokeCallBack<T> {
        override fun fault(data: Any?) {
            if (activity != null && !requireActivity().isFinishing()) {
                //如果获取组件数据失败就继续获取圈子数据
                getHuaTiList()
            }
        }
    }

    var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver?>? = null
    /**
     * Only handles page 1. A successful result replaces componentItems with at most its first
     * item. When the result is null or its state is false, componentItems keeps its previous
     * contents and addComponent is not called.
     */
    inner class BaseNewsDataInvokeCallBack : BaseDataInvokeCallBack<ArticleListData?>() {
        override fun success(result: ArticleListData?) {
            if (activity != null && !requireActivity().isFinishing()) {
                if (result != null) {
                  if(result.state){
                      if(mPageIndex == 1 ){
                          componentItems.clear()
                          if(result.componentItems !=null) {
                              if( result.componentItems.size>0){
                                  componentItems.add(result.componentItems[0])
                              }
                          }
                          addComponent(componentItems)
                      }
                  }
                }
                // The header is shown when a component is kept and hidden otherwise. Example: an
                // empty componentItems list on page 1 sets it to GONE.
                if (mPageIndex == 1) {
                    if (componentItems.size != 0) {
                        if (headerViewContainer.visibility == View.GONE) {
                            headerViewContainer.visibility = View.VISIBLE
                        }
                    } else {
                        if (headerViewContainer.visibility == View.VISIBLE) {
                            headerViewContainer.visibility = View.GONE
                        }
                    }
                }
                // Continues the refresh chain to topics whatever the component outcome.
                getHuaTiList()
            }
        }
    }

    /**
     * An empty or null list clears the container. Otherwise a copy of the list is passed on, and
     * the update only happens on API 21 or later.
     */
    protected fun addComponent(componentItemList: List<ComponentItem>?) {
        if (componentItemList == null || componentItemList.size == 0) {
            if (componetContainer != null) {
                componetContainer?.clearOld()
            }
        } else {
            val list = ArrayList<ComponentItem>()
            list.addAll(componentItemList)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                componetContainer?.updateComponent(list)
            }
        }
    }

    /**
     * Results arrive through dataCallback, never as a return value.
     */
    fun getComponentList() {
        dataInvoker?.getContentListWithAd(catalogID, mPageIndex, PAGE_SIZE, null)
    }

    /**
     * Requests topics newest first by addTime; userId is only sent for a logged-in user, and the
     * tenant id comes from a string resource.
     */
    fun getHuaTiList() {
        val param = JSONObject()
        val userInfo = UserInfo.getUserInfo(requireContext())
        try {
            param.put("orderField", "addTime")
            param.put("orderDirection", "desc")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (userInfo.isLogin) {
            param.put("userId", userInfo.userid)
        }
        param.put("pageNumber", mPageIndex)
        param.put("pageSize", PAGE_SIZE)
        param.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), param.toString())
        //拼接完参数之后，需要执行这一步
        SpiderCmsLowApi.getSpiderCmsLowApi(requireContext())
                .getHuaTiList(body, getString(R.string.tenantid))
                .enqueue(object : Callback<BaseDataListBean<HuaTiBean>> {
                    override fun onResponse(call: Call<BaseDataListBean<HuaTiBean>>, response: Response<BaseDataListBean<HuaTiBean>>) {
                        if (activity != null && !requireActivity().isFinishing) {
                            val receiveBean: BaseDataListBean<HuaTiBean>? = response.body()
                            // A page-1 response clears the topics and drops the selected topic, so
                            // after a refresh the posts are no longer filtered.
                            if (mPageIndex == 1) {
                                // 每次刷新首页清空列表
                                mHuaTiList.clear()
                                mHuaTiAdapter?.replaceData(mHuaTiList)
                                mCurrentHuaTiBean = null
                            }
                            if (receiveBean != null && receiveBean.isSuccess() && receiveBean.data != null) {
                                receiveBean.data.isHasNextPage()
                                if (receiveBean.data.pageRecords != null && receiveBean.data.pageRecords.size > 0) {
                                    mHuaTiAdapter?.addData(receiveBean.data.pageRecords)
                                }
                            }

                            // The topic row is hidden when no topics are left after a page-1
                            // response and shown again when some arrive.
                            if (mPageIndex == 1) {
                                if (mHuaTiAdapter == null || mHuaTiAdapter!!.data == null || mHuaTiAdapter?.data!!.size == 0) {
                                    if (recyclerView_huati.visibility == View.VISIBLE) {
                                        recyclerView_huati.visibility = View.GONE
                                    }
                                } else {
                                    if (recyclerView_huati.visibility == View.GONE) {
                                        recyclerView_huati.visibility = View.VISIBLE
                                    }
                                }
                            }

                            //继续获取动态数据
                            getDongTaiList()
                        }
                    }

                    // A failed topic request still moves on to the posts so the refresh can
                    // finish.
                    override fun onFailure(call: Call<BaseDataListBean<HuaTiBean>>, t: Throwable) {
                        if (activity != null && !requireActivity().isFinishing) {
                            getDongTaiList()
                        }
                    }
                });
    }

    /**
     * Guard against sending a second like request while one is pending.
     */
    private var isPraiseing = false
    /**
     * Like type passed to both addNewsLike and cancelNewsLike.
     */
    val mDianZanType = 10
    /**
     * Requests posts newest first by publishDate, filtered by topicId when a topic is selected; it
     * is the only stage that finishes the refresh or load-more.
     */
    fun getDongTaiList() {
        val userInfo = UserInfo.getUserInfo(requireContext())
        val param = JSONObject()
        Log.e("APPTAG" ,"QuanziFragmentV3-getDongTaiList-mPageIndex:"+mPageIndex+
            "-PAGE_SIZE:"+PAGE_SIZE+"-huatiId:"+mCurrentHuaTiBean?.id);
        if(mCurrentHuaTiBean !=null){
            param.put("topicId" , mCurrentHuaTiBean?.id)
        }
        try {
            if (userInfo.isLogin) {
                param.put("userId", userInfo.userid)
            }
            param.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            param.put("orderField", "publishDate")
            param.put("orderDirection", "desc")
            param.put("pageNumber", mPageIndex)
            param.put("pageSize", PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), param.toString())
        //拼接完参数之后，需要执行这一步
        SpiderCmsLowApi.getSpiderCmsLowApi(requireContext())
                .getAllDongTaiList(body, getString(R.string.tenantid))
                .enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                    // Page 1 finishes the refresh, clears the list and resets the player before
                    // adding records; other pages finish load-more and append to both the adapter
                    // and the player.
                    override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>>, response: Response<BaseDataListBean<DongTaiBean>>) {
                        if (activity != null && !requireActivity().isFinishing) {
                            isFirstLoadingData =false
                            val receiveBean: BaseDataListBean<DongTaiBean>? = response.body()
                            if (mPageIndex == 1) {
                                refreshLayout.finishRefresh()
                                // 每次刷新首页清空列表
                                mDataList.clear()
                                mAdapter?.replaceData(mDataList)
                                videoListPlayerUtil?.clearAll()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                            if (mPageIndex == 1) {
                                videoListPlayerUtil?.setData(receiveBean?.data?.pageRecords)
                            } else {
                                videoListPlayerUtil?.addData(receiveBean?.data?.pageRecords)
                            }
                            // Stays false when the response is missing or unsuccessful, which
                            // turns on the no-more-data footer.
                            var hasNextPage :Boolean;
                            if (receiveBean != null && receiveBean.isSuccess() && receiveBean.data != null) {
                                hasNextPage = receiveBean.data.isHasNextPage()
                                if (receiveBean.data.pageRecords != null && receiveBean.data.pageRecords.size > 0) {
                                    mAdapter?.addData(receiveBean.data.pageRecords)
                                }
                            }else{
                                hasNextPage =false;
                            }
                            // The noContent state only appears when there are no components, no
                            // topics and no posts on page 1; any content closes the state view.
                            if (mPageIndex == 1) {
                                if(componentItems.size == 0 && mHuaTiList.size ==0 ){
                                    // 没有组件,也没有话题的情况下
                                    if (mAdapter?.getData()  == null || (mAdapter?.getData() !=null && mAdapter?.getData()!!.size == 0)){
                                        showStateView("noContent", false)
                                    }else{
                                        closeStateView()
                                    }
                                }else{
                                    closeStateView()
                                }
                            }

                            // Example: page 2 with hasNextPage true keeps load-more on; false
                            // marks the list as fully loaded.
                            if (hasNextPage) {
                                refreshLayout.setEnableLoadMore(true)
                                refreshLayout.setNoMoreData(false)
                            } else {
                                refreshLayout.setNoMoreData(true)
                            }
                        }
                    }

                    // On a page-1 failure, the network state shows only when components, topics
                    // and posts are all empty; otherwise the state view is closed so cached rows
                    // stay visible.
                    override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                        if (activity != null && !requireActivity().isFinishing) {
                            isFirstLoadingData =false
                            if (mPageIndex == 1) {
                                refreshLayout.finishRefresh()
                                // 1.既没有动态又没有话题, 动态接口请求失败的情况下
                                if(componentItems.size == 0 && mHuaTiList.size ==0 ){
                                    // 没有组件,也没有话题的情况下
                                    if (mAdapter?.getData()  == null || (mAdapter?.getData() !=null && mAdapter?.getData()!!.size == 0)){
                                        showStateView("network",false);
                                        t.printStackTrace()
                                        return
                                    }
                                }
                                // 2.既没有动态又没有话题, 动态接口请求失败的情况下
                                if(componentItems.size == 0 && mHuaTiList.size ==0 ){
                                    // 没有组件,也没有话题的情况下
                                    if (mAdapter?.getData()  == null || (mAdapter?.getData() !=null && mAdapter?.getData()!!.size == 0)){
                                        showStateView("noContent", false)
                                        return
                                    }
                                }
                                // 直接关闭StateView
                                closeStateView()
                            } else {
                                // A failed load-more gives the page back so the next load-more
                                // asks for it again. Example: page 3 fails, mPageIndex returns to
                                // 2, and the next load-more requests 3 again.
                                refreshLayout.finishLoadMore()
                                if (mPageIndex > 1) {
                                    mPageIndex--
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Runs on the main thread for EventBus LoginEvent. It refreshes when the user is logged in
     * after the event or the event is a logout, so any LoginEvent arriving while logged in
     * triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if(activity != null && !requireActivity().isFinishing){
            if (UserInfo.isLogin(requireContext()) || loginEvent.type ==LoginEvent.LoginOut) {
                // 登录成功 或者 登出 都刷新一遍
                onRefresh()
            }
        }
    }

    var mPraiseArticleItem // 点赞的内容
            : ArticleItem? = null


    /**
     * Expands the app bar first, then after 200 ms calls autoRefresh, which reaches onRefresh
     * through the refreshLayout listener.
     */
    override fun toRefresh() {
        if (activity != null && !requireActivity().isFinishing()) {
            appBarLayout.setExpanded(true,true)
            appBarLayout?.postDelayed({
                refreshLayout.autoRefresh()
            }, 200)
        }
    }

    /**
     * Created in initOther; the like branch calls its addLikeDataInvoke through safe calls, so
     * nothing is sent before it exists.
     */
    var newsLikePresenter: NewsLikePresenter? = null
    var shareWarp: ShareWrap? = null
    var shareArticleItem: ArticleItem? = null

    /**
     * Only releases the like guard.
     */
    override fun updateLikesNum(value: Int) {
        if (activity != null && !requireActivity().isFinishing) {
            isPraiseing = false
        }
    }

    /**
     * Computes the new count from the item captured at tap time. With isSupport true, 3 becomes 4;
     * otherwise 3 becomes 2, and 1 or 0 both become 0 because the count never goes below 0. A null
     * or failed state goes to updateLikesFault instead. The result is posted on LiveEventBus, and
     * dongtaiPraise then updates the matching row.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (activity != null && !requireActivity().isFinishing) {
            isPraiseing = false
            val praiseItem = mPraiseArticleItem
            if (praiseItem != null) {
                try {
                    val supportCount = praiseItem.supportCount
                    var newCount = 0L
                    if (praiseItem.isSupport) {
                        if (data == null || !data.state) {
                            updateLikesFault(null)
                            return
                        }
                        newCount = supportCount + 1
                    } else {
                        if (data == null || !data.state) {
                            updateLikesFault(null)
                            return
                        }
                        // 取消点赞后数量不小于0
                        val decreased = supportCount - 1
                        if (decreased > 0) {
                            newCount = decreased
                        }
                    }
                    praiseItem.supportCount = newCount
                    LiveEventBus.get<Any>("SPIDER_QUANZI_DONG_TAI_PRAISE").post(
                        SpiderKit.SpiderDongTaiPraise(praiseItem.id, if (praiseItem.isSupport) 1 else 0, praiseItem.supportCount)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows the like failure toast and releases the guard so the user can try again.
     */
    override fun updateLikesFault(data: Any?) {
        if (activity != null && !requireActivity().isFinishing) {
            requireContext().toast(getString(R.string.dianzan_fail))
            isPraiseing = false
        }
    }
}
