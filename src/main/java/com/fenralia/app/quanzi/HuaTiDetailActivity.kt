/*
 * Shows one topic's detail screen: a collapsing header with the topic's image, name, counts and
 * summary, and under it a paged list of posts tagged with that topic. The topic arrives as a
 * parcelable intent extra and is drawn at once, then fetched again from the server. The post list
 * is requested page by page with a JSON body, and each page goes both to the adapter and to the
 * video player helper. Likes, comments and shares start from row child clicks. Like results come
 * back through the ILikesNumUpdate callbacks and are posted on a LiveEventBus key that this screen
 * also observes, which is how rows get their new counts; login events reload the list, and both
 * buses are detached in onDestroy.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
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
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.fenralia.app.util.DataUtils
import com.utils.DisplayUtil
import com.lanmelor.details.MediaAuthorDetailActivity
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.abs

/*
话题详情
 */
class HuaTiDetailActivity : BaseBackActivity(), View.OnClickListener,
    OnRefreshLoadMoreListener, AdapterView.OnItemClickListener, ILikesNumUpdate {
    /**
     * Bound to the RecyclerView in initRecyclerView and built over mDataList; every click handler
     * reads rows through its data by adapter position, so it must exist before initListener runs.
     */
    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    private val mDataList = mutableListOf<DongTaiBean>()

    /**
     * Topic id sent as topicId in every list request and used for the detail request; it stays 0
     * when the intent carries no huaTiBean.
     */
    var mHuaTiId: Long = 0
    /**
     * Page numbers start at 1. onRefresh resets this to 1 and onLoadMore raises it before the
     * request; a failed load-more lowers it again so the same page is asked for next time.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    /**
     * Filled from the intent first and replaced by the server copy in getHuaTiDetail; initHuaTiUI
     * reads it each time it runs.
     */
    private var huaTiBean: HuaTiBean? = null

    /**
     * Shared by the topic share (top button and moreClicked) and the per-row share; what gets
     * shared is whatever shareArticleItem holds when a grid item is picked.
     */
    var sharePopGridWindow: CustomSharePopGridWindow? = null
    var shareGridDataUtil: ShareGridDataUtil? = null
    var shareArticleItem: ArticleItem? = null
    /**
     * Snapshot of the row being liked, taken when the like is sent, so the result callbacks can
     * compute the new count without reading the adapter again.
     */
    var mPraiseArticleItem: ArticleItem? = null
    // Whether the post in mPraiseArticleItem is liked (ArticleItem.isSupport reads the like cache).
    private var mPraiseIsSupport = false
    /**
     * Passed as the fromType extra to both detail screens opened from this list.
     */
    private var mFromType: Int = 3
    var linearLayoutManager: LinearLayoutManager? = null
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null
    /**
     * Share payload for the topic itself, rebuilt by each initHuaTiUI call; it stays null until
     * that first runs.
     */
    private var articleItem: ArticleItem? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_huati_detail
    }

    /**
     * The order matters: initView sets up the state view that initData's refresh may show, and
     * initListener attaches click handlers to the adapter that initData creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
    }

    var newsLikePresenter: NewsLikePresenter? = null
    /**
     * Sent as the like type with both the add and cancel like requests.
     */
    val mDianZanType: Int = 10
    /**
     * Blocks a second like request while one is in flight; it is set after a request is sent and
     * cleared by each of the three ILikesNumUpdate callbacks.
     */
    private var isPraiseing = false

    /**
     * Buses are registered before any request goes out, so events that arrive during the first
     * load are not missed. The topic is read from the intent before initHuaTiUI, which draws it at
     * once; after that comes the detail request, then page 1 of the list.
     */
    private fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java)
            .observe(this, dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java)
            .observe(this, dongtaiShare)
        newsLikePresenter = NewsLikePresenter(this, this)
        huaTiBean = intent.getParcelableExtra<HuaTiBean>("huaTiBean")
        mHuaTiId = huaTiBean?.id ?: 0
        // The title bar background is made tall enough to cover the status bar plus a 48dp bar,
        // since this screen does not fit system windows.
        var statusBarHeight = StatusBarUtil.getStatusBarHeight(this) //状态栏高度
        (findViewById<View>(R.id.view_titlebar_bg).layoutParams as ConstraintLayout.LayoutParams).run {
            height = DisplayUtil.dip2px(this@HuaTiDetailActivity, 48f) + statusBarHeight
            findViewById<View>(R.id.view_titlebar_bg).layoutParams = this
        }
        initHuaTiUI()
        initRecyclerView()
        initShare()
        getHuaTiDetail()
        onRefresh()
    }

    //从表态更新
    private val dongtaiPraise = object : Observer<SpiderKit.SpiderDongTaiPraise> {
        // Finds the post with the posted id and copies its praise flag and count into the bean.
        // Only a row that is currently laid out has a view holder, so only that row's icon and
        // text are changed here; other rows have just the bean fields updated. A count of 0 shows
        // the placeholder text instead of a number.
        override fun onChanged(praise: SpiderKit.SpiderDongTaiPraise?) {
            if (isFinishing) {
                return
            }
            mAdapter?.let {
                it.data?.forEachIndexed { index, dongTaiBean ->
                    if (praise != null && praise.id == dongTaiBean.id) {
                        dongTaiBean.praiseFlag = praise.praiseFlag
                        dongTaiBean.praiseCount = praise.praiseCount
                        val holder = findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(index)
                        if (holder is BaseViewHolder) {
                            val ivPraise: ImageView? = holder.getView(R.id.iv_like)
                            val tvPraiseCount: TextView? = holder.getView(R.id.tv_likeCount)
                            tvPraiseCount?.setText(if (dongTaiBean.praiseCount > 0) "${dongTaiBean.praiseCount}" else "点赞")
                            ivPraise?.setSelected(dongTaiBean.praiseFlag == 1)
                        }
                    }
                }
            }
        }
    }

    //同步分享数
    private val dongtaiShare = object : Observer<SpiderKit.SpiderDongTaiShare> {
        // Each event adds exactly one to the matching post's share count; the event itself carries
        // no count. A row that is on screen gets its text updated here.
        override fun onChanged(share: SpiderKit.SpiderDongTaiShare?) {
            if (isFinishing) {
                return
            }
            mAdapter?.let {
                it.data?.forEachIndexed { index, dongTaiBean ->
                    if (share != null && share.id == dongTaiBean.id) {
                        dongTaiBean.shareCount = dongTaiBean.shareCount + 1
                        val holder = findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(index)
                        if (holder is BaseViewHolder) {
                            val tvShareCount: TextView? = holder.getView(R.id.tv_shareCount)
                            tvShareCount?.setText(if (dongTaiBean.shareCount > 0) "${dongTaiBean.shareCount}" else "分享")
                        }
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(this, mDataList)
        // The video player helper gets this same layout manager and RecyclerView, so it works on
        // the same positions the adapter uses.
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        mAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerview))
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(this, findViewById<RecyclerView>(R.id.recyclerview), linearLayoutManager)
    }


    /**
     * The popup is given this activity as its grid listener; the chosen grid position comes back
     * in onItemClick, which shares shareArticleItem.
     */
    protected fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = CustomSharePopGridWindow(this)
        sharePopGridWindow!!.setShareGirdListener(this)
        shareGridDataUtil?.initBaseShareGridData(this)
        sharePopGridWindow!!.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    private fun initListener() {
        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // Tapping the state view retries page 1, but not while it already shows the loading state,
        // so repeated taps start only one request.
        loadingView.setOnClickListener {
            if (currentState != "loading") {
                showStateView("loading", false)
                onRefresh()
            }
        }
        findViewById<ImageView>(R.id.iv_send_dongtai).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_top_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_guanzhu).setOnClickListener(this)

        // Collapse distance is measured once, on the first offset callback with a positive result.
        // It is the collapsing layout height minus the toolbar height, and is read in a posted
        // block so the views have been measured.
        var yOff = 0
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).post {
            findViewById<AppBarLayout>(R.id.appBarLayout)?.let {
                it.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
                    if (yOff <= 0) {
                        yOff = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).measuredHeight - findViewById<Toolbar>(R.id.toolbar_huati_detail).height
                    }
                    // Fully collapsed: the bar is opaque with dark icons and title, and
                    // pull-to-refresh is turned off.
                    if (abs(offset) >= yOff) {
                        findViewById<View>(R.id.view_titlebar_bg).setAlpha(1f)
                        findViewById<TextView>(R.id.tv_top_title).setAlpha(1f)
                        findViewById<TextView>(R.id.tv_top_title).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                        findViewById<ImageView>(R.id.iv_back).setImageDrawable(Utility.tintDrawable(Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_back).drawable))
                        findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(Utility.tintDrawable(Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_top_share).drawable))
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                        StatusBarUtil.setLightMode(this) //字体颜色黑色
                    } else {
                        // Partly collapsed: the fade follows the offset. For example, a collapsing
                        // height of 600px and a toolbar of 144px give yOff 456, so an offset of
                        // -228 gives alpha 0.5 and dark icons. Only an alpha equal to 0 (header
                        // fully open) switches to white icons, a dark status bar and enabled
                        // refresh, so refresh works only when the header is fully expanded.
                        var alpha = abs(offset * 1.0f / yOff)
                        findViewById<View>(R.id.view_titlebar_bg).alpha = alpha
                        findViewById<TextView>(R.id.tv_top_title).alpha = alpha
                        if (DataUtils.isFloatEquals(alpha, 0.0f)) {
                            findViewById<TextView>(R.id.tv_top_title).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                            findViewById<ImageView>(R.id.iv_back).setImageDrawable(Utility.tintDrawable(Color.parseColor("#ffffff"), findViewById<ImageView>(R.id.iv_back).drawable))
                            findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(Utility.tintDrawable(Color.parseColor("#ffffff"), findViewById<ImageView>(R.id.iv_top_share).drawable))
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                            StatusBarUtil.setDarkMode(this) //字体颜色白色
                        } else {
                            findViewById<TextView>(R.id.tv_top_title).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                            findViewById<ImageView>(R.id.iv_back).setImageDrawable(Utility.tintDrawable(Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_back).drawable))
                            findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(Utility.tintDrawable(Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_top_share).drawable))
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                            StatusBarUtil.setLightMode(this) //字体颜色黑色
                        }

                    }
                })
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
                    // The head icon opens the author page using the row's self-media user id as a
                    // string; a null id becomes the text "null".
                    MediaAuthorDetailActivity.start(this, "${mAdapter!!.data.get(position)?.selfMediaInfoMeta?.userId}")
                }
                R.id.tv_content, R.id.recyclerview_image -> {
                    startDongTaiDetail(position)
                }
                R.id.dongtai_videoview -> {
                    // Vertical videos open the full-screen video list; other videos open the
                    // normal post detail.
                    if (mAdapter!!.data.get(position).isVerticalVideo()) {
                        startTikTokVideoList(position)
                    } else {
                        startDongTaiDetail(position)
                    }
                }

                // Starts inline playback of this row. If this row is already current and the
                // player reports it is playing, or has no view to ask, the tap is ignored so the
                // video does not restart.
                R.id.iv_play -> {
                    //避免播放当前视频重复触发
                    if (videoListPlayerUtil?.mCurPos == position && videoListPlayerUtil?.mVideoView?.isPlaying != false) {
                        return@setOnItemChildClickListener
                    }
                    videoListPlayerUtil?.startPlay(position)
                }
                R.id.layout_share -> {
                    // The row share uses type 2 and the row's share URL. The title falls back to
                    // the post content when the post has no title, which matches
                    // showCommentDialog.
                    shareArticleItem = ArticleItem().apply {
                        id = mAdapter!!.data.get(position).id
                    }
                    shareArticleItem?.localShareType = 2
                    shareArticleItem?.title = if (!TextUtils.isEmpty(mAdapter!!.data.get(position).title))
                        mAdapter!!.data.get(position).title
                    else
                        mAdapter!!.data.get(position).content
                    shareArticleItem?.logo = mAdapter!!.data.get(position).logo
                    shareArticleItem?.url = mAdapter!!.data.get(position).shareUrl
                    sharePopGridWindow?.show(this)
                }
                R.id.layout_comment -> {
                    showCommentDialog(mAdapter!!.data.get(position))
                }
                R.id.layout_like -> {
                    val userInfo = UserInfo.getUserInfo(this)
                    // Logged-out users are sent to login instead, and the request source is tagged
                    // for that flow.
                    if (userInfo.isLogin) {
                        if (!isPraiseing) {
                            mPraiseArticleItem = ArticleItem().apply {
                                id = mAdapter!!.data.get(position).id
                            }
                            // Records the like state before the request, because
                            // updateLikesSuccess uses this flag to decide whether to add or remove
                            // one from the count.
                            mPraiseIsSupport = mAdapter!!.data.get(position).praiseFlag == 1
                            mPraiseArticleItem?.title = mAdapter!!.data.get(position).title
                            mPraiseArticleItem?.supportCount = mAdapter!!.data.get(position).praiseCount
                            mPraiseArticleItem?.commentCount = mAdapter!!.data.get(position).commentCount
                            // A post that is already liked (praiseFlag 1) gets a cancel request;
                            // any other value gets an add request.
                            if (mAdapter!!.data.get(position).praiseFlag == 1) {
                                newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(mAdapter!!.data.get(position).id, userInfo.userid, mDianZanType, mPraiseArticleItem)
                            } else {
                                newsLikePresenter?.addLikeDataInvoke?.addNewsLike(this, mPraiseArticleItem, userInfo.userid, mDianZanType)
                            }
                            isPraiseing = true
                        }
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(this)
                    }
                }
            }
        }
    }

    /**
     * Builds a comment payload from the post, with the title falling back to content, and opens
     * the comment dialog with type 13. A null bean opens nothing, and an exception thrown while
     * showing the dialog is printed rather than ending the activity.
     */
    fun showCommentDialog(bean: DongTaiBean?) {
        try {
            bean?.run {
                val articleItem = ArticleItem()
                articleItem.id = id
                articleItem.title = if (!TextUtils.isEmpty(title)) title else content
                articleItem.logo = logo
                articleItem.url = shareUrl
                articleItem.supportCount = praiseCount
                articleItem.commentCount = commentCount
                val commentDialogFragment = XCommentDialogFragment()
                val bundle = Bundle()
                bundle.putParcelable("data", articleItem)
                bundle.putInt("type", 13)
                commentDialogFragment.arguments = bundle
                commentDialogFragment.show(supportFragmentManager, "HuaTiDetailActivity")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the whole post bean to the detail screen. Every call in this file uses the default
     * isScrollToComment of false.
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        val intent = Intent()
        intent.setClass(this, DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", mAdapter!!.data.get(position))
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(intent)
    }

    /**
     * Opens the vertical video screen only for vertical videos; for any other post the call does
     * nothing.
     */
    private fun startTikTokVideoList(position: Int) {
        if (mAdapter!!.data.get(position).isVerticalVideo()) {
            val intent = Intent()
            intent.setClass(this, DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter!!.data.get(position))
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }
    }

    /**
     * Shows the topic share, as the top share button does; if initHuaTiUI has not yet built
     * articleItem, shareArticleItem becomes null and picking a grid item does nothing.
     */
    override fun moreClicked() {
        articleItem?.localShareType = 1
        shareArticleItem = articleItem
        if (sharePopGridWindow != null) {
            sharePopGridWindow!!.show(this)
        }
    }

    /**
     * Inline video playback follows the activity lifecycle through the helper in onResume, onPause
     * and onDestroy.
     */
    override fun onResume() {
        super.onResume()
        videoListPlayerUtil?.onResume()
    }

    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    override fun onClick(v: View) {
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_top_share -> {
                articleItem?.localShareType = 1
                shareArticleItem = articleItem
                sharePopGridWindow?.show(this)
            }
            R.id.iv_send_dongtai -> {
                // Posting a new post needs a login; otherwise login is started with its own
                // request source.
                if (UserInfo.isLogin(this)) {
                    FaBuDongTaiActivity.startActivity(this)
                } else {
                    LoginUtils.request_source = "发布动态"
                    LoginUtils.invokeLogin(this)
                }
            }
        }
    }

    //监听登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        // The list request adds userId only while logged in, so after a login, or after a logout
        // event, page 1 is loaded again under the current login state.
        if (isFinishing) {
            return
        }
        if (UserInfo.isLogin(this) || loginEvent.type == LoginEvent.LoginOut) {
            onRefresh()
        }
    }

    /**
     * Removes both LiveEventBus observers and unregisters from EventBus, undoing what initData set
     * up, and releases the video helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java)
            .removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java)
            .removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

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
        // The page number is raised before the request; getAllDongTaiList's failure path lowers it
        // again.
        mPageIndex++
        getAllDongTaiList()
    }

    /**
     * Does nothing when the intent had no topic. On success the server copy replaces huaTiBean and
     * the header is drawn again; on failure the intent data stays on screen.
     */
    fun getHuaTiDetail() {
        if (huaTiBean == null) {
            return
        }
        SpiderCmsLowApi.getSpiderCmsLowApi(this).getHuaTiDetail(mHuaTiId, getString(R.string.tenantid)).enqueue(object : Callback<BaseDataBean<HuaTiBean>> {
            override fun onResponse(call: Call<BaseDataBean<HuaTiBean>>, response: Response<BaseDataBean<HuaTiBean>>) {
                if (isFinishing) {
                    return
                }
                val dongTaiBaseBean = response.body()
                if (dongTaiBaseBean != null && dongTaiBaseBean.isSuccess && dongTaiBaseBean.data != null) {
                    huaTiBean = dongTaiBaseBean.data
                    initHuaTiUI()
                }
            }

            override fun onFailure(call: Call<BaseDataBean<HuaTiBean>>, t: Throwable) {
                if (isFinishing) {
                    return
                }
            }

        })
    }

    /**
     * Runs once with the intent data and again after the detail response. It draws the header and
     * title bar, then rebuilds articleItem, the share payload for the topic, as type 1 with the
     * topic id, image, name, summary and share URL.
     */
    fun initHuaTiUI() {
        load(findViewById<ImageView>(R.id.iv_huati_logo), huaTiBean?.img, ResourcesCompat.getDrawable(resources, R.drawable.bg_huati_top_default, null)!!)
        load(findViewById<CircleImageView>(R.id.ivLogo), huaTiBean?.img, ResourcesCompat.getDrawable(resources, R.drawable.bg_huati_top_default, null)!!)
        findViewById<TextView>(R.id.tv_huati_title).includeFontPadding = false
        findViewById<TextView>(R.id.tv_top_title).includeFontPadding = false
        findViewById<TextView>(R.id.tv_join_number).includeFontPadding = false
        findViewById<TextView>(R.id.tv_read_number).includeFontPadding = false
        findViewById<TextView>(R.id.tv_huati_title).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_huati_title).text = "#${huaTiBean?.name ?: ""}#"
        findViewById<TextView>(R.id.tv_top_title).text = huaTiBean?.name
        // Discussion count is formatted with one decimal place passed to formatNumber; the read
        // count uses its default.
        findViewById<TextView>(R.id.tv_join_number).text = "讨论 ${huaTiBean?.commentCount!!.formatNumber(1)}"
        findViewById<TextView>(R.id.tv_read_number).text = "阅读 ${huaTiBean?.viewCount!!.formatNumber()}"
        findViewById<TextView>(R.id.tvSummary).text = huaTiBean?.summary
        articleItem = ArticleItem()
        articleItem?.localShareType = 1
        articleItem?.id = huaTiBean?.id ?: 0
        articleItem?.logo = huaTiBean?.img
        articleItem?.title = huaTiBean?.name
        articleItem?.summary = huaTiBean?.summary
        articleItem?.url = huaTiBean?.shareUrl
    }

    /**
     * Handles a tap in the share grid. Nothing is shared until a share button or moreClicked has
     * set shareArticleItem.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        if (shareArticleItem != null) {
            ShareGridClickUtil.ShareGridClickHandle(
                shareGridDataUtil,
                position,
                shareArticleItem,
                CatalogItem(),
                this,
                null
            )
        }
    }

    /**
     * Sends topic id, app id, page number and size 10, newest publishDate first, plus userId only
     * when logged in. How the response is handled depends on mPageIndex when the callback runs,
     * not when the request was sent.
     */
    fun getAllDongTaiList() {
        val userInfo = UserInfo.getUserInfo(this)
        val jsonObject = JSONObject()
        jsonObject.put("topicId", mHuaTiId)
        try {
            if (userInfo.isLogin) jsonObject.put("userId", userInfo.userid)
            jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            jsonObject.put("orderField", "publishDate")
            jsonObject.put("orderDirection", "desc")
            jsonObject.put("pageNumber", mPageIndex)
            jsonObject.put("pageSize", PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsLowApi.getSpiderCmsLowApi(this).getAllDongTaiList(requestBody, getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
            override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>>, response: Response<BaseDataListBean<DongTaiBean>>) {
                if (isFinishing) {
                    return
                }
                val dongTaiBaseBean = response.body()
                // Page 1 ends the refresh animation, empties the list, and clears the video helper
                // before the new rows are added; later pages only end the load-more animation.
                if (mPageIndex == 1) {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    mDataList.clear()
                    mAdapter?.replaceData(mDataList)
                    videoListPlayerUtil?.clearAll()
                } else {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                // The video helper gets the raw page records even when the response failed, in
                // which case it receives null.
                if (mPageIndex == 1) {
                    videoListPlayerUtil?.setData(dongTaiBaseBean?.data?.pageRecords)
                } else {
                    videoListPlayerUtil?.addData(dongTaiBaseBean?.data?.pageRecords)
                }

                var noMore = false
                // A failed or empty response adds no rows.
                if (dongTaiBaseBean != null && dongTaiBaseBean.isSuccess && dongTaiBaseBean.data != null) {
                    // Holds the server's has-next-page flag, which the block below uses.
                    noMore = dongTaiBaseBean.data.isHasNextPage
                    if (dongTaiBaseBean.data.pageRecords != null && dongTaiBaseBean.data.pageRecords.size > 0) {
                        mAdapter?.addData(dongTaiBaseBean.data.pageRecords)
                    }
                }

                // Only page 1 decides between the empty view and the list; an empty later page
                // keeps the list as it is.
                if (mPageIndex == 1) {
                    if (mAdapter == null || mAdapter!!.data == null || mAdapter!!.data.size == 0) {
                        showStateView("noContent", false)
                    } else {
                        closeStateView()
                    }
                }

                // When the server reports another page, load-more stays on; otherwise the footer
                // shows that there is no more data.
                if (noMore) {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                } else {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                if (isFinishing) {
                    return
                }
                // A failed refresh keeps rows already on screen and shows the network error only
                // when the list is empty. A failed load-more steps the page back, so after failing
                // on page 3 the next load-more asks for page 3 again.
                if (mPageIndex == 1) {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    if (mAdapter != null && mAdapter!!.data != null && mAdapter!!.data.size != 0) {
                        closeStateView()
                    } else {
                        showStateView("network", false)
                        t.printStackTrace()
                    }
                } else {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (mPageIndex > 1) {
                        mPageIndex--
                    }
                }
            }

        })
    }


    /**
     * This callback only frees the like guard; it does not change any count.
     */
    override fun updateLikesNum(value: Int) {
        if (isFinishing) {
            return
        }
        isPraiseing = false
    }

    /**
     * Changes the snapshot count by one. An unliked post needs data.state true to add one (5
     * becomes 6); otherwise it is handled as a failure. A liked post loses one, with the result
     * kept at 0 or more. The flag is then flipped and posted on the praise key, which this
     * screen's own dongtaiPraise observer receives to update the row.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (isFinishing) {
            return
        }
        isPraiseing = false
        mPraiseArticleItem?.run {
            try {
                var supportCount = this.supportCount
                if (!mPraiseIsSupport) {
                    if (data != null && data.state) supportCount += 1 else {
                        updateLikesFault(null)
                        return
                    }
                } else {
                    if (mPraiseIsSupport) {
                        supportCount -= 1
                        if (supportCount <= 0) {
                            supportCount = 0
                        }
                    } else {
                        updateLikesFault(null)
                        return
                    }
                }
                this.supportCount = supportCount
                mPraiseIsSupport = !mPraiseIsSupport
                LiveEventBus.get<Any>("SPIDER_QUANZI_DONG_TAI_PRAISE").post(SpiderKit.SpiderDongTaiPraise(this.id, if (mPraiseIsSupport) 1 else 0, this.supportCount))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the like-failed toast and frees the guard so the user can try again.
     */
    override fun updateLikesFault(data: Any?) {
        if (isFinishing) {
            return
        }
        ToastUtil.showToastCenter(this, getString(R.string.dianzan_fail))
        isPraiseing = false
    }

}
