/*
 * Shows a refreshable screen with a two-column grid of HuaTi items above a paged DongTai feed,
 * plus a mission clock-in dialog. A refresh resets to page 1 and requests the HuaTi list; that
 * request's success or failure then requests the feed, while load-more requests only further feed
 * pages. LiveEventBus observers patch praise and share counts on the beans and on visible rows.
 * The clock-in flow fetches missions, shows the dialog for the first one with clockinFlag 0 whose
 * span contains the current time, posts the clock-in, then plays a video or a bundled sound.
 * Inline feed video goes through DongTaiVideoListPlayerUtil, which gets the same pages as the
 * adapter.
 */
package com.fenralia.app.quanzi

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.TXReportManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.utils.DisplayUtils
import com.fenralia.app.assembly.util.load
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.TimeUtils
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.fragment.baoliao.frag.ClockInData
import com.fenralia.app.newsmodule.fragment.baoliao.frag.ClockInRankActivity
import com.fenralia.app.newsmodule.fragment.baoliao.frag.MissionData
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.quanzi.adapter.QuanZiDongTaiAdapterV2
import com.fenralia.app.quanzi.adapter.QuanZiHuaTiAdapterV2
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.quanzi.model.TopicAuthoritiesInfoBean
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX as GridSpacingItemDecoration
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.util.formatNumber
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.utils.DeviceUtils
import com.utils.DisplayUtil
import com.lanmelor.details.MediaAuthorDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Acts as its own click listener for the post button and as the refresh/load-more listener of the
 * refresh layout. Most callbacks below dereference mAdapter, mDialog, the dialog views and the
 * players with !! or use them directly, so they rely on initView having created them first.
 */
class PlaygroundHotFragment : HqyNavFragment(), View.OnClickListener, OnRefreshLoadMoreListener {
    /**
     * Views inside the clock-in dialog. clockInLayout holds the clock-in button state and
     * clockedInLayout the result state; clockIn swaps to the result, and getMissionList swaps back
     * before it shows the dialog for a new mission.
     */
    var clockInLayout: ConstraintLayout? = null
    var clockInRank: TextView? = null
    var clockInDay: TextView? = null
    /**
     * Player in the separate full-screen video dialog. It is released when that dialog is
     * dismissed, when playback completes and when its close button is tapped.
     */
    var videoView: VideoView? = null
    var clockedInLayout: ConstraintLayout? = null
    var title: TextView? = null
    var time: TextView? = null
    var videoDialog: Dialog? = null
    private var iamgeClose: View? = null
    /**
     * Share sheet created once in initShare. shareArticleItem keeps the last item built for a
     * share tap and is also passed to SupportKit when a post is liked.
     */
    var shareWarp: ShareWrap? = null
    var shareArticleItem: ArticleItem? = null

    /**
     * True while this tab is selected: choosed sets it and unChosoed clears it. onResume requests
     * the mission list only while it is true.
     */
    private var choose = false
    var linearLayoutManager: LinearLayoutManager? = null


    /**
     * Catalog read from the "catalog" argument. initArgs replaces a missing one with an empty
     * CatalogItem, so it is non-null afterwards and can always be handed to the share sheet.
     */
    protected var catalogItem: CatalogItem? = null
    protected var catalogID: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_playground_hot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }

    override fun initArgs() {
        super.initArgs()
        // Fresh arguments take priority and are also copied into saveInstanceArguments. Otherwise
        // values kept from an earlier instance are read back. Both paths read the same "id" and
        // "catalog" keys.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<Parcelable>("catalog") as CatalogItem?
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable<Parcelable>("catalog") as CatalogItem?
        }
        if (null == catalogItem) catalogItem = CatalogItem()
    }


    override fun initView() {
        // Creates things in dependency order. The loading view comes before initEventListener,
        // which attaches a retry click to it. The feed adapter exists before BindEventBus, which
        // receives it.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        buildDialog()
        initStateView()

        initHuaTi()
        initRecyclerView()
        initEventListener()
        BindEventBus(this, mAdapter)

        TXReportManager.getInstance().view_check_in()
    }

    override fun initOther() {
        super.initOther()
        // Both observers are bound to this fragment's lifecycle through observe(this, …).
        // onDestroy also removes them explicitly.
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java).observe(this, dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java).observe(this, dongtaiShare)
        initShare()
        // First data load: resets to page 1 and starts the HuaTi-then-feed request chain.
        onRefresh()
    }


    private var mCurrentHuaTiBean: HuaTiBean? = null

    /**
     * Called once from initOther and built with requireContext(), so it needs an attached
     * fragment. Each share tap reuses this sheet and re-initialises it with the tapped item.
     */
    fun initShare() {
        shareWarp = ShareWrap(requireContext(), false)
        shareWarp?.setShowFunctionNoCollection(true)
        shareWarp?.setShowFunction(true)
    }


    fun initEventListener() {
        requireView().findViewById<ImageView>(R.id.iv_send_dongtai).setOnClickListener(this)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // A tap on the state view retries a full refresh only when it is not already in the
        // loading state, so repeated taps during a load do not start parallel requests.
        loadingView?.setOnClickListener { v: View? ->
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
    }

    /**
     * Receives praise changes made elsewhere for a DongTai id. Every feed bean with that id takes
     * the new flag and count. If its row is laid out, the like icon and count are redrawn in place
     * without rebinding the list. Example: a praiseCount of 0 shows the fixed label; a positive
     * count is shown through formatNumber with 1 as its second argument.
     */
    private val dongtaiPraise = Observer<SpiderKit.SpiderDongTaiPraise> { r ->
        if (activity != null && !requireActivity().isFinishing) {
            val list = mAdapter?.getData()
            if (list != null) {
                for (i in list.indices) {
                    val mData = list[i]
                    if (r != null && r.id == mData.getId()) {
                        mData.setPraiseFlag(r.praiseFlag)
                        mData.setPraiseCount(r.praiseCount)

                        // findViewHolderForAdapterPosition returns null for rows that are not
                        // currently laid out, and the is-check below skips them; such rows are
                        // updated only in the bean.
                        val findViewHolderForAdapterPosition =
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)

                        if (findViewHolderForAdapterPosition is BaseViewHolder) {
                            val holder: BaseViewHolder =
                                findViewHolderForAdapterPosition
                            val likeImage = holder.getView<ImageView>(R.id.iv_like)
                            val likeText = holder.getView<TextView>(R.id.tv_likeCount)
                            likeText?.text =
                                (if (mData.getPraiseCount() > 0) formatNumber(mData.getPraiseCount(), 1) else "点赞").toString()
                            likeImage?.isSelected = (mData.getPraiseFlag() == 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives share events for a DongTai id and adds one to the shareCount of each matching bean
     * per event, because the event carries no count of its own. A visible row shows the new
     * number, so 4 becomes 5. A count of 0 or less shows a fixed label.
     */
    private val dongtaiShare = Observer<SpiderKit.SpiderDongTaiShare> { r ->
        if (activity != null && !requireActivity().isFinishing) {
            val list = mAdapter?.getData()
            if (list != null) {
                for (i in list.indices) {
                    val mData = list[i]
                    if (r != null && r.id == mData.getId()) {

                        mData.setShareCount(mData.getShareCount() + 1)
                        val findViewHolderForAdapterPosition =
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)

                        if (findViewHolderForAdapterPosition is BaseViewHolder) {
                            val holder: BaseViewHolder = findViewHolderForAdapterPosition
                            val likeText = holder.getView<TextView>(R.id.tv_shareCount)
                            likeText?.text = if (mData.getShareCount() > 0) mData.getShareCount().toString() else "分享"
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases what this fragment owns: the two LiveEventBus observers, the inline list player and
     * the clock-in sound player. The sound player is non-null only if its creation in buildDialog
     * succeeded.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()

        if (mSingleMediaPlayer != null) {
            mSingleMediaPlayer!!.stop()
            mSingleMediaPlayer!!.release()
        }
    }

    private var mHuaTiAdapter: QuanZiHuaTiAdapterV2? = null

    /**
     * Sets up the HuaTi grid with two columns, a GridSpacingItemDecoration that gets 2, 0 and 8dp
     * converted to pixels, and nested scrolling off, so the grid moves with its scrolling parent
     * instead of scrolling by itself. The adapter is built over mHuaTiList, which getHuaTiList
     * clears and refills.
     */
    fun initHuaTi() {
        mHuaTiAdapter = QuanZiHuaTiAdapterV2(mHuaTiList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_huati).addItemDecoration(
                GridSpacingItemDecoration(
                        2,
                        0,
                        DisplayUtil.dip2px(context, 8f),
                        false
                )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView_huati).layoutManager = GridLayoutManager(context, 2)

        requireView().findViewById<RecyclerView>(R.id.recyclerView_huati).isNestedScrollingEnabled = false
        mHuaTiAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerView_huati))
        mHuaTiAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            ClickUtils.delayClickable(view)
            // Only the title opens the detail page. It first refreshes the item's authority fields
            // from the server, then launches the page through
            // getTopicAuthoritiesToStartHuaTiDetail with isStartHuaTiDetail true.
            if (view.id == R.id.tv_title) {
                getTopicAuthoritiesToStartHuaTiDetail(mHuaTiList[position], true)
            }
        }
    }


    /**
     * Builds, once per view, the clock-in AlertDialog (mDialog), a full-screen video dialog and
     * the sound player. Nothing is shown here: getMissionList shows mDialog, and clockIn shows the
     * video dialog or starts the sound.
     */
    private fun buildDialog() {
        // If creation fails, MediaPlayer.create returns null and the next line throws. The
        // exception is caught and printed, and mSingleMediaPlayer stays null. isLooping false
        // makes the clip play once per start.
        try {
            mSingleMediaPlayer = MediaPlayer.create(requireContext(), R.raw.clock_in_audio)
            mSingleMediaPlayer!!.isLooping = false
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }

        val rootView = View.inflate(requireContext(), R.layout.clock_in, null)
        val rootVideoView = View.inflate(requireContext(), R.layout.clock_video, null)
        iamgeClose = rootVideoView.findViewById(R.id.close)
        videoView = rootVideoView.findViewById(R.id.videoview)

        // Closing after a successful clock-in requests the mission list again, so the next
        // qualifying mission, if any, is offered at once. Closing without a successful clock-in
        // only dismisses the dialog.
        rootView.findViewById<ImageView>(R.id.close).setOnClickListener {
            mDialog!!.dismiss()
            if (hasSuccessClockIn)
                getMissionList()
        }
        clockInLayout = rootView.findViewById(R.id.clock_in_layout)
        clockedInLayout = rootView.findViewById(R.id.clocked_in_layout)

        val image: ImageView = rootView.findViewById(R.id.clock_in)
        title = rootView.findViewById(R.id.title)
        time = rootView.findViewById(R.id.time)
        clockInDay = rootView.findViewById(R.id.clock_in_day)
        clockInRank = rootView.findViewById(R.id.clock_in_rank)
        val rank: ImageView = rootView.findViewById(R.id.clock_in_rank_list)

        videoDialog = Dialog(requireContext(), R.style.CustomStyle)

        // 设置自定义布局到 Dialog
        videoDialog?.setContentView(rootVideoView)

        // The video dialog fills the screen.
        videoDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        // Any dismissal of the video dialog releases its player, not only the close button or
        // playback completion.
        videoDialog?.setOnDismissListener { videoView?.release() }

        // Clock-in needs a logged-in user. Otherwise a toast is shown, the login source is tagged
        // and the login flow starts, and the dialog stays open.
        image.setOnClickListener(View.OnClickListener {
            if (UserInfo.isLogin(requireContext())) {
                clockIn()
            } else {
                ToastUtil.show(requireContext(), "请先登录")
                LoginUtils.request_source = "操场"
                LoginUtils.invokeLogin(requireContext())
            }
        })
        // The rank page gets missionId and missionTitle as getMissionList last set them: 0 and an
        // empty title until a mission has been selected.
        rank.setOnClickListener {
            val intent = Intent(requireContext(), ClockInRankActivity::class.java)
            intent.putExtra("missionId", missionId)
            intent.putExtra("missionTitle", missionTitle)
            startActivity(intent)
        }

        // The dialog content is sized to 0.762 of the screen width. On a 1080px-wide screen, 1080
        // × 0.762 = 822.96, which toInt truncates to 822px.
        val container: ConstraintLayout = rootView.findViewById(R.id.content_layout)
        val lp = container.layoutParams
        lp.width = (DisplayUtils.getScreenWidth(requireContext()) * 0.762).toInt()
        container.layoutParams = lp
        mDialog = AlertDialog.Builder(requireContext(), R.style.MyDialogStyle).setView(rootView).create()
    }

    private var mAdapter: QuanZiDongTaiAdapterV2? = null


    /**
     * Builds the feed list: an adapter over mDataList, a linear layout manager from ViewUtils, an
     * empty view, and the inline video helper bound to the same RecyclerView and layout manager.
     * Row taps open the post, and child taps are routed by view id.
     */
    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(activity, mDataList)
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager

        // The empty view's image is loaded from the server-configured no-content address, with the
        // bundled no_content drawable passed to load as the default.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_new, null, false)
        val imageView: ImageView? = emptyView.findViewById(R.id.imageView)
        if (imageView != null) {
            val appserver = AppFactoryGlobalConfig.getAppServerConfigInfo(activity)
            val defaultResId = resources.getDrawable(R.drawable.no_content)
            load(imageView, appserver.getNoContent(), defaultResId)
        }
        mAdapter?.setEmptyView(emptyView)
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        // Created after the adapter is bound. onPause, onResume, choosed, onDestroy and
        // getDongTaiList all forward to it.
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(
                activity,
                requireView().findViewById(R.id.recyclerView),
                linearLayoutManager
        )
        mAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            ClickUtils.delayClickable(view)
            startDongTaiDetail(position)
        }
        mAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            ClickUtils.delayClickable(view)
            val id = view.id
            // An avatar tap opens the author page only when the post has self-media info with a
            // non-null user id. Otherwise the tap does nothing.
            if (id == R.id.civ_head) {
                val data = mAdapter!!.data[position]
                val selfMediaInfoMeta = data?.getSelfMediaInfoMeta()
                if (selfMediaInfoMeta != null) {
                    val userId = selfMediaInfoMeta.getUserId()
                    if (userId != null) {
                        MediaAuthorDetailActivity.start(requireContext(), userId.toString())
                    }
                }
            } else if (id == R.id.tv_content || id == R.id.recyclerview_image) {
                startDongTaiDetail(position)
            } else if (id == R.id.dongtai_videoview) {
                if (mAdapter!!.data[position].isVerticalVideo) {
                    startTikTokVideoList(position)
                } else {
                    startDongTaiDetail(position)
                }
            } else if (id == R.id.iv_play) {
                // Trace: tapping play on the item at mCurPos returns when mVideoView is playing
                // (isPlaying true) or is null (null != false), and restarts only when it is paused
                // (false). A tap at any other position always calls startPlay.
                if (videoListPlayerUtil != null && videoListPlayerUtil!!.mCurPos == position) {
                    // Already on this item: only restart when its player exists and is paused
                    if (videoListPlayerUtil?.mVideoView?.isPlaying != false) {
                        return@setOnItemChildClickListener
                    }
                }
                videoListPlayerUtil?.startPlay(position)
            } else if (id == R.id.layout_share) {
                val bean = mAdapter!!.data[position]
                shareArticleItem = ArticleItem()
                shareArticleItem?.setId(bean.getId())
                shareArticleItem?.setLocalShareType(2)
                shareArticleItem?.setTitle(if (!TextUtils.isEmpty(bean.getTitle())) bean.getTitle() else bean.getContent())
                shareArticleItem?.setLogo(bean.getLogo())
                shareArticleItem?.setUrl(bean.getShareUrl())
                shareWarp?.init(shareArticleItem, this.catalogItem)
                shareWarp?.show(view)
            } else if (id == R.id.layout_comment) {
                showCommentDialog(mAdapter!!.data[position])
            } else if (id == R.id.layout_like) {
                val userInfo = UserInfo.getUserInfo(context)
                if (userInfo.isLogin()) {
                    val data = mAdapter!!.data[position]
                    SupportKit.support(requireContext(), mDianZanType, data.id, object : SupportKit.ISupportResult {

                        // SupportKit reports back here. On success the bean's count moves by one
                        // in the reported direction, a reporting event is sent, and the icon and
                        // count are redrawn from the tapped layout_like view. Example: 0 with
                        // support becomes 1 and is formatted; 1 with unsupport becomes 0 and shows
                        // the fixed label. A failed call changes nothing.
                        override fun onSupportResult(isOk: Boolean, isSupport: Boolean) {
                            if (isOk) {
                                val btnLike = view.findViewById<View>(R.id.iv_like)
                                if (btnLike != null) btnLike.isSelected = isSupport
                                if (isSupport) {
                                    data.praiseCount = (data.getPraiseCount() + 1)
                                    // The reporting call receives the bean itself only when it is
                                    // an ArticleItem, and null otherwise.
                                    if(data is ArticleItem){
                                        TXReportManager.getInstance().app_jhapp_content_detail_interact("点赞",
                                            "","",data)
                                    }else{
                                        TXReportManager.getInstance().app_jhapp_content_detail_interact("点赞",
                                            "","",null)
                                    }

                                } else {
                                    data.praiseCount = (data.getPraiseCount() + -1)
                                    if(data is ArticleItem){
                                        TXReportManager.getInstance().app_jhapp_content_detail_interact("取消点赞",
                                            "","",data)
                                    }else{
                                        TXReportManager.getInstance().app_jhapp_content_detail_interact("取消点赞",
                                            "","",null)
                                    }
                                }
                                val likeTextView: TextView? = view.findViewById(R.id.tv_likeCount)
                                if (data.getPraiseCount() > 0) {
                                    likeTextView?.text = formatNumber(data.getPraiseCount(), 1).toString()
                                } else {
                                    likeTextView?.text = "点赞"
                                }
                            }
                        }

                    }, true, shareArticleItem)
                } else {
                    LoginUtils.request_source = "内容点赞"
                    LoginUtils.invokeLogin(context)
                }
            }
        }
    }

    /**
     * Opens the comment sheet for a post. The post is wrapped in an ArticleItem (title falls back
     * to content, praise and comment counts copied) and passed as "data" with type 13. The sheet
     * is hosted by the child fragment manager, so it belongs to this fragment. Any exception is
     * printed and no sheet is shown; a null bean is ignored.
     */
    fun showCommentDialog(bean: DongTaiBean?) {
        if (bean != null) {
            try {
                val articleItem = ArticleItem()
                articleItem.setId(bean.id)
                articleItem.setTitle(if (!TextUtils.isEmpty(bean.title)) bean.title else bean.content)
                articleItem.setLogo(bean.logo)
                articleItem.setUrl(bean.shareUrl)
                articleItem.setSupportCount(bean.praiseCount)
                articleItem.setCommentCount(bean.commentCount)

                val args = Bundle()
                args.putParcelable("data", articleItem)

                val commentDialogFragment = XCommentDialogFragment()

                val bundle = Bundle()
                bundle.putParcelable("data", articleItem)
                bundle.putInt("type", 13)
                commentDialogFragment.arguments = bundle
                commentDialogFragment.show(getChildFragmentManager(), "QuanziFragmentV3")
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }

        }
    }

    /**
     * Opens DongTaiDetailActivity with the bean at position as the Parcelable "tieZiBean" and
     * mFromType as fromType. Every caller in this class leaves isScrollToComment false.
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", mAdapter!!.data[position] as Parcelable)
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(intent)
    }

    /**
     * Repeats the vertical-video check so it can be called with any position; other items are
     * ignored. isShowMore is always false from this screen.
     */
    private fun startTikTokVideoList(position: Int) {
        if (mAdapter!!.data[position].isVerticalVideo) {
            val intent = Intent()
            intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter!!.data[position] as Parcelable)
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }
    }

    /**
     * Pauses inline playback while the fragment is in the background; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    /**
     * Order: a first-time refresh when isAdded and hadChoosed hold and no feed response has
     * arrived yet, then a new authority lookup for the current HuaTi items, then resuming inline
     * video. isFirst is cleared here, so choosed fetches missions only after the first resume.
     * While this tab is selected, every resume fetches the mission list.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded && hadChoosed) {
            //判断是否第一次进入
            if (isFirstLoadingData) {
                onRefresh()
            }
        }
        getTopicAuthoritiesToUpdateListUI()
        videoListPlayerUtil?.onResume()
        isFirst = false;
        if (choose)
            getMissionList()
    }

    /**
     * Marks the tab as unselected so that later resumes skip the mission-list request.
     */
    override fun unChosoed() {
        super.unChosoed()
        choose = false
    }

    /**
     * The first selection with an activity present runs the initial refresh and clears
     * isFirstLoadingData at once, so onResume does not refresh a second time. Any selection after
     * that resumes inline video. The mission fetch is skipped while isFirst is still true, before
     * the first onResume, and runs on each selection after it.
     */
    override fun choosed() {
        super.choosed()
        if (activity != null && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
        if (!isFirstLoadingData) {
            if (videoListPlayerUtil != null) {
                videoListPlayerUtil?.onResume()
            }
        }
        choose = true
        if (!isFirst)
            getMissionList()
    }


    /**
     * Paging state shared by onRefresh, onLoadMore and getDongTaiList. mPageIndex is the last
     * requested feed page, counting from 1, and is rolled back when a load-more page fails.
     * PAGE_SIZE items are requested per page.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20
    /**
     * Lists handed to the HuaTi and feed adapters at construction. getDongTaiList reads mHuaTiList
     * when it chooses between the content and empty states.
     */
    private val mHuaTiList: MutableList<HuaTiBean> = ArrayList()
    private val mDataList: MutableList<DongTaiBean> = ArrayList()
    /**
     * Sent as fromType to both detail activities.
     */
    private var mFromType = 1

    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null
    private var mDialog: AlertDialog? = null
    /**
     * Mission state filled by getMissionList. missionId and missionTitle go into the clock-in
     * request and the rank page; mediaInfo and mediaInfoType decide what clockIn plays on success.
     */
    private var missionId = 0L
    private var isFirst = true
    private var missionTitle = ""
    private var mediaInfo: String? = null
    private var mediaInfoType = 0
    /**
     * Set true only after a successful clock-in and reset whenever the dialog is shown for a
     * mission. The close button uses it to decide whether to fetch missions again.
     */
    private var hasSuccessClockIn = false
    /**
     * Support type passed to SupportKit for every like.
     */
    val mDianZanType = 10
    /**
     * True until the first feed response or failure arrives. It gates the first-time refresh in
     * onResume and choosed.
     */
    private var isFirstLoadingData = true

    private var mSingleMediaPlayer: MediaPlayer? = null

    /**
     * Posts memberId and missionId as JSON to MemberApi.clockIn, adding the subscription to
     * compositeDisposable. On success the dialog switches to the result layout, showing accumulate
     * and sequence, and the media plays. On an unsuccessful result the description is toasted and
     * the dialog closes. A transport error is only logged and leaves the dialog unchanged.
     */
    private fun clockIn() {

        TXReportManager.getInstance().user_click_check_in()

        val userInfo = UserInfo.getUserInfo(requireContext())
        // 创建 JSON 对象并添加键值对
        val requestJson = JSONObject()
        // A JSONException is only printed, and the request is still sent with whatever keys were
        // already put.
        try {
            requestJson.put("memberId", userInfo.userid)
            requestJson.put("missionId", missionId)
        } catch (e: JSONException) {
            e.printStackTrace()

        }
        val body: okhttp3.RequestBody = RequestBody.create(MediaType.parse("application/json"), requestJson.toString())


        MemberApi.getMemberApi().clockIn(body)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    Log.e(TAG, jsonObject.toString() + "")
                    val parseObject: ClockInData = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), ClockInData::class.java)
                    if (parseObject.isSuccess()) {
                        hasSuccessClockIn = true


                        // mediaInfoType 3 plays mediaInfo as a video URL in the full-screen
                        // dialog, and 2 starts the bundled clock-in sound. Any other value plays
                        // nothing but still shows the result.
                        if (mediaInfoType == 3) {
                            videoDialog!!.show()
                            videoView!!.setUrl(mediaInfo)
                            videoView!!.start()
                            videoView!!.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                                override fun onPlayerStateChanged(playerState: Int) {}

                                override fun onPlayStateChanged(playState: Int) {
                                    // When playback completes the player is released and the
                                    // dialog closed.
                                    if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) {
                                        videoView!!.release()
                                        videoDialog!!.dismiss()
                                    }
                                }
                            })
                            // 点击关闭按钮时关闭对话框
                            iamgeClose!!.setOnClickListener {
                                videoView!!.release()
                                videoDialog!!.dismiss()
                            }
                        } else if (mediaInfoType == 2) {
                            mSingleMediaPlayer!!.start()
                        }
                        clockInDay!!.text = "" + parseObject.data.accumulate
                        clockInRank!!.text = "" + parseObject.data.sequence
                        clockInLayout!!.visibility = View.GONE
                        clockedInLayout!!.visibility = View.VISIBLE
                    } else {
                        ToastUtil.show(requireContext(), parseObject.getDescription())
                        mDialog!!.dismiss()
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    Log.e(TAG, e.message + "")
                }

                override fun onComplete() {}
            })
    }

    /**
     * Returns at once unless DeviceUtils.isCus is true for this context. Otherwise it posts
     * memberId with searchType 1 to MemberApi.clockList and scans the missions in order. It stops
     * at the first mission with clockinFlag 0 whose span contains the current time. That mission
     * fills missionId, missionTitle and the dialog texts, and the dialog is reset to its clock-in
     * state and shown. If no mission qualifies, nothing is shown.
     */
    private fun getMissionList() {

        if(!DeviceUtils.isCus(requireContext())){
            return
        }

        val userInfo = UserInfo.getUserInfo(requireContext())
        // 创建 JSON 对象并添加键值对
        val requestJson = JSONObject()
        try {
            requestJson.put("memberId", userInfo.userid)
            requestJson.put("searchType", 1)
        } catch (e: JSONException) {
            e.printStackTrace()

        }
        val body: okhttp3.RequestBody = RequestBody.create(MediaType.parse("application/json"), requestJson.toString())


        MemberApi.getMemberApi().clockList(body)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    Log.e(TAG, jsonObject.toString() + "")
                    val parseObject: MissionData = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), MissionData::class.java)

                    if (parseObject.isSuccess() && parseObject.getData().size > 0) {
                        val size = parseObject.getData().size
                        for (i in 0 until size) {
                            val bean = parseObject.getData()[i]
                            // mediaInfo and mediaInfoType are taken from each mission with
                            // clockinFlag 0 as the scan reaches it. After the loop they belong to
                            // the shown mission, or to the last such mission when none is shown.
                            // An empty mediaInfo forces type 2, the bundled sound.
                            if (bean.getClockinFlag() == 0) {
                                mediaInfo = bean.mediaInfo
                                mediaInfoType = bean.mediaInfoType
                                if (TextUtils.isEmpty(mediaInfo))
                                    mediaInfoType = 2
                                // Span bounds: the text before the first space of startDate joined
                                // with clockinStartTime, and likewise endDate with clockinEndTime,
                                // so only the date part of each date field is kept. Both are
                                // parsed as "yyyy-MM-dd HH:mm:ss", and both ends count as inside
                                // the span.
                                val startTime = TimeUtils.string2Millis(bean.startDate.split(" ")[0] + " " + bean.clockinStartTime, "yyyy-MM-dd HH:mm:ss")
                                val endTime = TimeUtils.string2Millis(bean.endDate.split(" ")[0] + " " + bean.clockinEndTime, "yyyy-MM-dd HH:mm:ss")
                                val currentTime = Date().time
                                if (bean.getClockinFlag() == 0 && startTime <= currentTime && currentTime <= endTime) {
                                    missionId = bean.getId()
                                    missionTitle = bean.getName()
                                    title?.text = bean.getName()
                                    time?.text = bean.clockinStartTime
                                    clockInLayout?.visibility = View.VISIBLE
                                    clockedInLayout?.visibility = View.GONE
                                    hasSuccessClockIn = false
                                    mDialog?.show()
                                    break
                                }
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    Log.e(TAG, e.message + "")
                }

                override fun onComplete() {}
            })
    }

    /**
     * Both refresh-layout callbacks delegate to the private overloads, so pulls, the retry tap,
     * login changes and lifecycle refreshes all share one path.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * A refresh restarts at page 1 and begins with the HuaTi list. Feed page 1 is requested only
     * from getHuaTiList's callbacks.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getHuaTiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * Load-more skips the HuaTi list and requests only the next feed page. If that page fails,
     * getDongTaiList rolls mPageIndex back: 3 fails and becomes 2, so the next pull requests 3
     * again.
     */
    private fun onLoadMore() {
        mPageIndex++
        getDongTaiList()
    }

    /**
     * Only the post button is handled. Logged-in users open FaBuDongTaiActivity, and others are
     * sent to login with a source tag.
     */
    override fun onClick(v: View?) {
        ClickUtils.delayClickable(v)
        if (v?.getId() == R.id.iv_send_dongtai) {
            if (UserInfo.isLogin(context)) {
                FaBuDongTaiActivity.startActivity(requireContext())
            } else {
                LoginUtils.request_source = "发表评论"
                LoginUtils.invokeLogin(requireContext())
            }
        }
    }

    /**
     * Fetches the HuaTi list for the tenant id resource. If the API object is null it returns
     * without loading anything, the feed included. On page 1 the list and mCurrentHuaTiBean are
     * cleared before results are added, and the grid is visible only when it has items. Success
     * and failure both continue with getDongTaiList, so the feed still loads when this request
     * fails.
     */
    fun getHuaTiList() {
        val spiderCmsLowApi = SpiderCmsLowApi.getSpiderCmsLowApi(requireContext())
        if (spiderCmsLowApi == null) {
            return
        }
        val hotHuaTiListForHuati = spiderCmsLowApi
                .getTuiJianHuaTiList(resources.getString(R.string.tenantid))
        hotHuaTiListForHuati?.enqueue(object : Callback<BaseDataBean<List<HuaTiBean>?>?> {
            override fun onResponse(
                    call: Call<BaseDataBean<List<HuaTiBean>?>?>, response: Response<BaseDataBean<List<HuaTiBean>?>?>
            ) {
                // Responses can arrive after the screen has closed, and this check keeps them from
                // touching views.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                val mBaseDataBeanListHuaTiBean: BaseDataBean<List<HuaTiBean>?>? = response.body()
                if (mPageIndex == 1) {
                    mHuaTiList.clear()
                    mHuaTiAdapter?.replaceData(mHuaTiList)
                    mCurrentHuaTiBean = null
                }
                if (mBaseDataBeanListHuaTiBean != null && mBaseDataBeanListHuaTiBean.isSuccess() && mBaseDataBeanListHuaTiBean.data != null) {
                    mHuaTiAdapter?.addData(mBaseDataBeanListHuaTiBean.data!!)
                }
                if (mPageIndex == 1) {
                    if (mHuaTiAdapter != null && mHuaTiAdapter!!.getData() != null && !mHuaTiAdapter!!.getData()
                                    .isEmpty()
                    ) {
                        if (requireView().findViewById<RecyclerView>(R.id.recyclerView_huati).visibility == View.GONE) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView_huati).visibility = View.VISIBLE
                        }
                    } else {
                        if (requireView().findViewById<RecyclerView>(R.id.recyclerView_huati).visibility == View.VISIBLE) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView_huati).visibility = View.GONE
                        }
                    }
                }
                // Starts the authority lookup for the new items before the feed request. The two
                // requests are independent and may complete in either order.
                getTopicAuthoritiesToUpdateListUI()
                getDongTaiList()
            }

            override fun onFailure(call: Call<BaseDataBean<List<HuaTiBean>?>?>, t: Throwable) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                getDongTaiList()
            }
        })
    }

    /**
     * Requests authority info for every HuaTi item in the grid, sending the user id when logged in
     * and null otherwise, and returns early when the grid is empty. Each value of the response's
     * data map is parsed into a TopicAuthoritiesInfoBean and copied onto every item whose id
     * equals its topic id. Items change in place without an adapter notification.
     */
    fun getTopicAuthoritiesToUpdateListUI() {
        if (mHuaTiAdapter?.getData() == null) {
            return
        }
        if (mHuaTiAdapter!!.getData().size <= 0) {
            return
        }
        val userInfo = UserInfo.getUserInfo(requireContext())
        // 将话题 ID 拼接为逗号分割的字符串
        val topicIds = StringBuilder()

        val huaTiList = mHuaTiAdapter?.getData()
        if (huaTiList != null) {
            // Example: items with ids 5, 9 and 12 produce "5,9,12", with no comma after the last
            // item.
            for ((index, bean) in huaTiList.withIndex()) {
                topicIds.append(bean.getId())
                if (index < huaTiList.size - 1) {
                    topicIds.append(",")
                }
            }
        }

        val s = topicIds.toString()
        SpiderCmsLowApi
            .getSpiderCmsLowApiJson(requireContext())
            .getTopicAuthorities(if (userInfo.isLogin) userInfo.userid else null, s)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: JSONObject) {
                    if (activity != null) {
                        if (isDetached()) {
                            return
                        }
                        if (requireActivity().isFinishing()) {
                            return
                        }
                        if (requireActivity().isDestroyed) {
                            return
                        }
                        try {
                            // A false success flag, a missing data field (read as "{}") or an
                            // empty map leaves the items unchanged. A parse error in one entry
                            // skips only that entry, while other errors end the loop and are
                            // printed.
                            if (t.optBoolean("success", false)) {
                                val data = t.optString("data", "{}")
                                val hashMap: HashMap<*, *>? = JSON.parseObject(data, HashMap::class.java)
                                if (hashMap != null && hashMap.size > 0) {
                                    val iterator = hashMap.entries.iterator()
                                    while (iterator.hasNext()) {
                                        val next = iterator.next()
                                        val value = next.value
                                        var topicAuthoritiesInfoBean: TopicAuthoritiesInfoBean? = null
                                        try {
                                            topicAuthoritiesInfoBean =
                                                    JSON.parseObject(value.toString(), TopicAuthoritiesInfoBean::class.java)
                                        } catch (ignored: Exception) {
                                            ignored.printStackTrace()
                                        }
                                        if (topicAuthoritiesInfoBean != null) {
                                            val findBeanIndex =
                                                    mHuaTiAdapter?.getData()
                                            if (findBeanIndex != null) {
                                                for ((index, bean) in findBeanIndex.withIndex()) {
                                                    if (bean.getId() == topicAuthoritiesInfoBean.getTopicId()) {
                                                        bean.setLackingTopicAuthorities(topicAuthoritiesInfoBean.getLackingTopicAuthorities())
                                                        bean.setTopicAuthorities(topicAuthoritiesInfoBean.getTopicAuthorities())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                }

                // Errors change nothing: the checks only return early, and the items keep their
                // earlier authority values.
                override fun onError(e: Throwable) {
                    if (activity != null) {
                        if (isDetached()) {
                            return
                        }
                        if (requireActivity().isFinishing()) {
                            return
                        }
                        if (requireActivity().isDestroyed) {
                            return
                        }
                    }
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Refreshes the authority fields of one HuaTi item and, when isStartHuaTiDetail is true, opens
     * its detail page afterwards. Logged-out users skip the request and go straight to the page.
     * Otherwise the page opens after a success, an unsuccessful result or an error, provided the
     * activity is present and neither finishing nor destroyed.
     */
    fun getTopicAuthoritiesToStartHuaTiDetail(huaTiBean: HuaTiBean, isStartHuaTiDetail: Boolean = false) {
        val userInfo = UserInfo.getUserInfo(requireContext())
        if (!userInfo.isLogin) {
            if (isStartHuaTiDetail) {
                startHuaTiDeatialActivity(huaTiBean)
                return
            }
        }

        SpiderCmsLowApi
                .getSpiderCmsLowApiJson(requireContext())
                .getTopicAuthorities(if (userInfo.isLogin) userInfo.userid else null, huaTiBean.getId().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: JSONObject) {
                        if (activity != null) {
                            if (isDetached()) {
                                return
                            }
                            if (requireActivity().isFinishing()) {
                                return
                            }
                            if (requireActivity().isDestroyed) {
                                return
                            }
                            try {
                                if (t.optBoolean("success", false)) {
                                    val data = t.optString("data", "{}")
                                    val hashMap: HashMap<*, *>? = JSON.parseObject(data, HashMap::class.java)
                                    if (hashMap != null && hashMap.size > 0) {
                                        // The entry is looked up with the item's id as text. When
                                        // parsing fails, topicAuthoritiesInfoBean stays null, so
                                        // both fields on the item are set to null.
                                        val any = hashMap[huaTiBean.getId().toString()]
                                        var topicAuthoritiesInfoBean: TopicAuthoritiesInfoBean? = null
                                        try {
                                            topicAuthoritiesInfoBean =
                                                    JSON.parseObject(any.toString(), TopicAuthoritiesInfoBean::class.java)
                                        } catch (ignored: Exception) {
                                            ignored.printStackTrace()
                                        }
                                        huaTiBean.setLackingTopicAuthorities(topicAuthoritiesInfoBean?.getLackingTopicAuthorities())
                                        huaTiBean.setTopicAuthorities(topicAuthoritiesInfoBean?.getTopicAuthorities())
                                    }
                                }
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()

                            }
                            if (isStartHuaTiDetail) {
                                startHuaTiDeatialActivity(huaTiBean)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (activity != null) {
                            if (isDetached()) {
                                return
                            }
                            if (requireActivity().isFinishing()) {
                                return
                            }
                            if (requireActivity().isDestroyed) {
                                return
                            }
                            if (isStartHuaTiDetail) {
                                startHuaTiDeatialActivity(huaTiBean)
                            }
                        }
                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Single launch point for HuaTiDetailActivityV4, used after the authority lookup or directly
     * for logged-out users.
     */
    fun startHuaTiDeatialActivity(huaTiBean: HuaTiBean) {
        HuaTiDetailActivityV4.startActvity(requireContext(), huaTiBean)
    }

    /**
     * Requests feed page mPageIndex with PAGE_SIZE items. On page 1 it finishes the refresh,
     * empties mDataList and the inline player, then gives the records to the player with setData.
     * Later pages finish load-more and use addData. Records reach the adapter only for a
     * successful, non-empty result. isFirstLoadingData is cleared on any response or failure.
     */
    fun getDongTaiList() {
        val params: MutableMap<String, Any> = HashMap()
        params["pageNumber"] = mPageIndex
        params["pageSize"] = PAGE_SIZE
        SpiderCmsLowApi.getSpiderCmsLowApi(requireContext())
            .getHotDongTaiListForHuati(params)
            .enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                override fun onResponse(
                        call: Call<BaseDataListBean<DongTaiBean>>, response: Response<BaseDataListBean<DongTaiBean>>
                ) {
                    // Every check here ends the callback without any UI change, and when activity
                    // is null the body does not run at all.
                    if (activity != null) {
                        if (isDetached()) {
                            return
                        }
                        if (requireActivity().isFinishing()) {
                            return
                        }
                        if (requireActivity().isDestroyed) {
                            return
                        }
                        isFirstLoadingData = false
                        val mBaseDataBeanListDongTaiBean = response.body()
                        // Page 1 is cleared before the new body is checked, so an unsuccessful
                        // page-1 response leaves the feed empty.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            mDataList.clear()
                            mAdapter?.notifyDataSetChanged()
                            videoListPlayerUtil?.clearAll()
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }

                        if (mPageIndex == 1) {
                            videoListPlayerUtil?.setData(mBaseDataBeanListDongTaiBean?.data?.pageRecords)
                        } else {
                            videoListPlayerUtil?.addData(mBaseDataBeanListDongTaiBean?.data?.pageRecords)
                        }

                        var hasNextPage = false
                        if (mBaseDataBeanListDongTaiBean != null && mBaseDataBeanListDongTaiBean.isSuccess() && mBaseDataBeanListDongTaiBean.data != null) {
                            hasNextPage = mBaseDataBeanListDongTaiBean.data!!.isHasNextPage
                            if (mBaseDataBeanListDongTaiBean.data!!.pageRecords != null && mBaseDataBeanListDongTaiBean.data!!.pageRecords.size > 0) {
                                mAdapter?.addData(mBaseDataBeanListDongTaiBean.data!!.pageRecords)
                            }
                        }

                        // State after page 1: "noContent" is shown only when both the HuaTi list
                        // and the feed are empty; any HuaTi item or feed record closes the state
                        // view.
                        if (mPageIndex == 1) {
                            if (mHuaTiList.isEmpty()
                            ) {
                                if (mAdapter != null && mAdapter!!.getData() != null && !mAdapter!!.getData().isEmpty()
                                ) {
                                    closeStateView()

                                } else {
                                    showStateView("noContent", false)
                                }
                            } else {
                                closeStateView()
                            }
                        }

                        // hasNextPage starts false, so an unsuccessful or null body marks the list
                        // as having no more data.
                        if (hasNextPage) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                    if (activity != null) {
                        if (isDetached()) {
                            return
                        }
                        if (requireActivity().isFinishing()) {
                            return
                        }
                        if (requireActivity().isDestroyed) {
                            return
                        }
                        isFirstLoadingData = false
                        // If page 1 fails while both the HuaTi list and the feed are empty, the
                        // network state is shown. Otherwise the state view closes and the existing
                        // items stay on screen.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (mHuaTiList.isEmpty()) {
                                if (mAdapter?.getData() == null) {
                                    showStateView("network", false)
                                    t.printStackTrace()
                                    return
                                } else {
                                    val dtBeanList = mAdapter?.getData()
                                    if (dtBeanList != null) {
                                        if (dtBeanList.isEmpty()) {
                                            showStateView("network", false)
                                            t.printStackTrace()
                                            return
                                        }
                                    }
                                }
                            }
                            if (mHuaTiList.isEmpty()) {
                                if (mAdapter?.getData() == null) {
                                    showStateView("noContent", false)
                                    return
                                } else {
                                    val dtBeanList = mAdapter?.getData()
                                    if (dtBeanList != null) {
                                        if (dtBeanList.isEmpty()) {
                                            showStateView("noContent", false)
                                            return
                                        }
                                    }
                                }
                            }
                            closeStateView()
                        } else {
                            // If a later page fails, load-more is finished and mPageIndex goes
                            // back by one, never below 1, so the same page is requested again next
                            // time.
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            if (mPageIndex > 1) {
                                mPageIndex--
                            }
                        }
                    }
                }
            })
    }

    /**
     * EventBus delivers this on the main thread. It refreshes when the user is now logged in or
     * the event type is LoginOut; other events received while logged out are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            if (UserInfo.isLogin(requireContext())
                    || loginEvent.type == LoginEvent.LoginOut
            ) {
                onRefresh()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
