/*
 * Shows one circle post in full: the author header, the text and topic tag, then a vote, a single
 * inline video or an image grid, above a pager with a comment tab and a like tab, plus a bottom
 * bar for commenting, liking and sharing. onCreate finds the views and reads the post from a link
 * id or a parcelable extra. It draws that copy at once with initContentUI(true), then fetches the
 * full post and draws again with initContentUI(false). dongTaiBean and the articleItem built from
 * it are the shared state that rendering, sharing, liking, voting and following all read. EventBus
 * events refresh the comment tab or refetch the post, and lifecycle callbacks pause, resume and
 * release the player.
 */
package com.fenralia.app.quanzi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvarex.project.shanshipin.activity.IVideoSizeChange
import com.zalsatia.media.player.utils.cache.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.QuanziTikTokController
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.CommentCommitEvent
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.newsmodule.view.PosterShareGridPop
import com.zalsatia.media.player.utils.widget.BlurTransformation
import com.fenralia.app.quanzi.adapter.DongTaiDetailImageAdapter
import com.fenralia.app.quanzi.adapter.VoteAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.DongTaiImageInfoBean
import com.fenralia.app.quanzi.model.VoteBean
import com.fenralia.app.quanzi.model.VoteStatus
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX as GridSpacingItemDecoration
import com.fenralia.app.quanzi.view.DongTaiVideoView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.utils.ClickUtils
import com.utils.DisplayUtil
import com.utils.TimeUtils
import com.utils.UriTool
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

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Uses articleItem, shareWrap, likeBadgeView, commentBadgeView and the title-bar and bottom-bar
 * views without declaring them, so it relies on StyleSetActivity to provide them. This class fills
 * them from dongTaiBean and handles taps on its own header, share icons and video views.
 */
class DongTaiDetailActivity : StyleSetActivity(), View.OnClickListener {

    private var view_titlebar_yline: View? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var civ_head: CircleImageView? = null
    private var tv_name: TextView? = null
    private var tv_time: TextView? = null
    private var layout_guanzhu: LinearLayout? = null
    private var tv_content: TextView? = null
    private var recyclerview_image: RecyclerView? = null
    private var layout_huati: LinearLayout? = null
    private var tv_huati: TextView? = null
    private var iv_wechat: ImageView? = null
    private var iv_wechat_circle: ImageView? = null
    private var iv_qq: ImageView? = null
    private var iv_sina: ImageView? = null
    private var slidingTabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null

    /**
     * The five video child views below are looked up inside dongtai_videoview, not in the whole
     * window, so they stay null when that view is missing.
     */
    var dongtai_videoview: DongTaiVideoView? = null
    var cardview_videoview: CardView? = null
    var iv_video_bgimage: ImageView? = null
    var videoContainer: FrameLayout? = null
    var iv_thumb: ImageView? = null
    var iv_play: ImageView? = null
    var progressBar: ProgressBar? = null
    protected var sharePopWindow: PosterShareGridPop? = null
    /**
     * Set only from the isScrollToComment extra on the non-link path. While it is true, every
     * initFragment call schedules the header collapse that brings the tabs to the top.
     */
    private var isScrollToComment = false

    /**
     * Replaced by a new adapter on each initImage call that finds images. One-image and
     * multi-image posts use different item layouts.
     */
    private var mImageAdapter: DongTaiDetailImageAdapter? = null
    /**
     * Assigned only in initVote. chooseVote and getVoteStatus use it in their callbacks, so
     * initVote must run first, and initContentUI calls them in that order.
     */
    private lateinit var voteAdapter: VoteAdapter

    /**
     * Set in initVideoView. playing uses it to turn the resolved video URL into the URL the player
     * loads.
     */
    private var mPreloadManager: PreloadManager? = null
    /**
     * Null until the first initFragment call. Once it is non-null, later calls stop rebuilding the
     * fragments, the adapter and the tab binding.
     */
    private var mAdapter: CatalogContentFragmentAdapter? = null

    /**
     * The post on screen. It starts as the intent's bean, or as a bare bean that holds only the
     * link id, and the detail response replaces it whole.
     */
    private var dongTaiBean: DongTaiBean? = null
    protected var shareGridDataUtil: SBShareUtils? = null //分享
    var newsLikePresenter: NewsLikePresenter? = null

    protected var catalogItem: CatalogItem? = null

    /**
     * Recreated on each initVideoView call, and released and detached at the start of each playing
     * call, so the old player leaves videoContainer before the next one is added.
     */
    private var mVideoView: VideoView? = null
    private var mController: QuanziTikTokController? = null
    /**
     * Becomes true once initVideoView has run. onPause and onResume touch the player only after
     * that, so image and vote posts never do.
     */
    private var isInitVideo = false

    /**
     * When true, playing(true) starts the video once its URL resolves and shows toasts for videos
     * that cannot play. When false, an initial playing(true) shows no toast and does not start.
     */
    var isAutoPlay = true
    private var isFirstAutoPlayer = true
    var mCurPos = -1

    /**
     * Cleared and refilled by initImage. The same list backs the image adapter and the full-screen
     * preview, so a tapped position indexes both.
     */
    val mImageList = ArrayList<LocalMedia>()
    /**
     * Index 0 holds the comment tab title and index 1 the like tab title. The pager adapter reads
     * its titles from here, and the two update methods overwrite those slots with counts.
     */
    val mTitles = ArrayList<String>()
    /**
     * Filled once, comment fragment first and like fragment second. The EventBus handler and the
     * like listener scan it for the fragment type they need to refresh.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * Added to the pager in initFragment and removed in onDestroy.
     */
    val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_dongtai_detail
    }

    /**
     * The order matters. initView must find the views before initData fills them and initListener
     * attaches clicks, and initData also starts the detail request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    fun initView() {
        view_titlebar_yline = findViewById(R.id.view_titlebar_yline)
        loadingView = findViewById(R.id.mLoadingView)
        appBarLayout = findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        civ_head = findViewById(R.id.civ_head)
        tv_name = findViewById(R.id.tv_name)
        tv_time = findViewById(R.id.tv_time)
        layout_guanzhu = findViewById(R.id.layout_guanzhu)
        tv_content = findViewById(R.id.tv_content)
        recyclerview_image = findViewById(R.id.recyclerview_image)
        layout_huati = findViewById(R.id.layout_huati)
        tv_huati = findViewById(R.id.tv_huati)
        iv_wechat = findViewById(R.id.iv_wechat)
        iv_wechat_circle = findViewById(R.id.iv_wechat_circle)
        iv_qq = findViewById(R.id.iv_qq)
        iv_sina = findViewById(R.id.iv_sina)
        slidingTabLayout = findViewById(R.id.slidingTabLayout)
        viewPager = findViewById(R.id.viewPager)

        cardview_videoview = findViewById(R.id.cardview_videoview)
        dongtai_videoview = findViewById(R.id.dongtai_videoview)
        // These lookups search only inside dongtai_videoview, so they return null when it is
        // absent from the layout.
        iv_video_bgimage = dongtai_videoview?.findViewById(R.id.iv_video_bgimage)
        videoContainer = dongtai_videoview?.findViewById(R.id.videoContainer)
        iv_thumb = dongtai_videoview?.findViewById(R.id.iv_thumb)
        iv_play = dongtai_videoview?.findViewById(R.id.iv_play)
        progressBar = dongtai_videoview?.findViewById(R.id.progressBar)

    }

    private fun initData(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first. onDestroy unregisters behind the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initStateView()
        // Intent data means the screen was opened from a link. Only the post id is known on this
        // path, taken from the articleid query parameter.
        val intentData = this.intent?.data
        if (intentData != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, intentData)
            dongTaiBean = DongTaiBean()
            try {
                val dongTaiId = intentData.getQueryParameter("articleid")
                // A missing parameter gives id 0. A non-numeric value such as "abc" makes toLong
                // throw; the exception is caught and printed, and id keeps whatever the new bean
                // started with.
                dongTaiBean?.id = dongTaiId?.toLong() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            dongTaiBean =
                this.intent.getParcelableExtra("tieZiBean")
            isScrollToComment = this.intent.getBooleanExtra("isScrollToComment", false)
        }
        // author_id is taken here from the bean as it arrived, and again after the detail fetch.
        // On the deep-link path selfMediaInfoMeta is not set until that fetch returns, so author_id
        // is "" until then.
        author_id = dongTaiBean?.selfMediaInfoMeta?.userId ?: ""
        // For topic name "Food" the title reads "#Food#", and with no topic it reads "##".
        // initContentUI sets the title again from each later bean.
        title = "#" + (dongTaiBean?.topicName ?: "") + "#"

        view_titlebar_yline?.visibility = View.GONE
        mTop_back.setImageResource(R.drawable.icon_huati_type_back_gray)
        // The share icon is tinted black for both the normal and the pressed state. It is then
        // tinted again with content_show_top_color, which this class overrides to "#000000".
        val back = ContextCompat.getDrawable(this, R.drawable.icon_dongtai_detail_share)
        val newdrawable = Utility.tintDrawable(Color.parseColor("#000000"), back)
        mTitlebar_More.normalImg = newdrawable
        mTitlebar_More.pressImg = newdrawable
        mTitlebar_More.updateEffDrawable()
        val globalColor = Color.parseColor(content_show_top_color)
        mTitlebar_More.setTint(globalColor, globalColor)
        mTitlebar_More.visibility = View.VISIBLE

        mTitileBar.setBackgroundColor(Color.WHITE)
        mTitileBar.visibility = View.VISIBLE
        mTitlebar_MoreContainer.visibility = View.VISIBLE
        tvLetmeSay.setHint(getString(R.string.new_say_hint))

        // Draws whatever the intent carried right away, skipping the vote section on this pass.
        // The detail request then draws again from the server copy.
        initContentUI(true)
        getDongTaiDetail()
        // Reports one read with mReadType. It is sent once per onCreate and is not repeated when
        // the detail request returns.
        addRead(dongTaiBean?.id?.toString() ?: "")
        shareWrap?.setShowFunction(true)
    }

    /**
     * Routes every tap to onClick. Views missing from the layout are skipped through the safe
     * calls.
     */
    private fun initListener() {
        findViewById<View>(R.id.clayout_user_info)?.setOnClickListener(this)
        civ_head?.setOnClickListener(this)
        layout_guanzhu?.setOnClickListener(this)
        iv_wechat?.setOnClickListener(this)
        iv_wechat_circle?.setOnClickListener(this)
        iv_qq?.setOnClickListener(this)
        iv_sina?.setOnClickListener(this)
        iv_play?.setOnClickListener(this)
        dongtai_videoview?.setOnClickListener(this)
    }

    /**
     * After the base layout pass, turns off the collect and share buttons through the base-class
     * config switches.
     */
    override fun orderView() {
        super.orderView()
        this.showCollectWithConfig(false)
        this.showShareWithConfig(false)
    }

    /**
     * Pauses only after initVideoView has created a player.
     */
    override fun onPause() {
        super.onPause()
        if (isInitVideo) {
            mVideoView?.pause()
        }
    }

    /**
     * Refreshes the follow button every time the screen comes back, so any change FollowKit
     * recorded while the screen was hidden shows up. The player resumes only if one was created.
     */
    override fun onResume() {
        super.onResume()
        getAttentionStatus()
        if (isInitVideo) {
            mVideoView?.resume()
        }
    }

    /**
     * followMediaNumber refuses to act while this is empty, and getAttentionStatus passes it to
     * FollowKit.
     */
    protected var author_id = ""
    /**
     * Asks FollowKit whether author_id is followed and redraws the button. For logged-out users
     * the button keeps whatever it shows.
     */
    fun getAttentionStatus() {
        if (UserInfo.isLogin(this@DongTaiDetailActivity)) {
            updateFollowUI(FollowKit.isFollowed(author_id))
        }
    }

    /**
     * Each click first passes the view to ClickUtils.delayClickable, then is dispatched by id. The
     * follow button sends the inverse of the bean's isHasAttention, and does nothing when the
     * author info or that flag is null.
     */
    override fun onClick(v: View) {
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_share -> {
            }
            R.id.clayout_user_info,
            R.id.civ_head ->
                dongTaiBean?.selfMediaInfoMeta?.userId?.let {
                    MediaAuthorDetailActivity.start(this, it)
                }

            R.id.iv_wechat -> shareToPlatform(ShareGridDataUtil.WeiXinFriend)
            R.id.iv_wechat_circle -> shareToPlatform(ShareGridDataUtil.WeiXinCircle)
            R.id.iv_qq -> shareToPlatform(ShareGridDataUtil.QQ)
            R.id.iv_sina -> shareToPlatform(ShareGridDataUtil.SinaWeiBo)

            R.id.layout_guanzhu -> dongTaiBean?.selfMediaInfoMeta?.isHasAttention
                ?.let { followMediaNumber(!it) }

            // Tapping the video card opens the separate video screen. Tapping the play icon
            // rebuilds the inline player and starts it.
            R.id.dongtai_videoview -> startTikTokVideoList()
            R.id.iv_play -> playing(true)


        }
    }

    /**
     * Inside this method `intent` is the new local Intent, not the one that started this screen.
     * The "fromType" and "isShowMore" extras are therefore read from this screen's own intent.
     */
    private fun startTikTokVideoList() {
        val intent = Intent()
        intent!!.setClass(this, DongTaiDetailVideoActivity::class.java)
        intent!!.putExtra("tieZiBean", dongTaiBean as Parcelable?)
        intent!!.putExtra("fromType", this@DongTaiDetailActivity.intent.getIntExtra("fromType", 1))
        intent!!.putExtra("isShowMore", this@DongTaiDetailActivity.intent.getBooleanExtra("isShowMore", false))
        startActivity(intent!!)
    }

    /**
     * 调用平台分享
     */
    fun shareToPlatform(platformName: String) {
        // Hands the articleItem that initContentUI builds from the post, together with
        // catalogItem, to the share handler for the named platform.
        ShareGridClickUtil.ShareGridClickHandle(platformName, articleItem, catalogItem, this as Activity)
    }

    /**
     * Called with true from initData and with false after each detail response, and draws nothing
     * while dongTaiBean is null. Each call rebuilds articleItem and refreshes the header, text,
     * topic and the vote, video or image block, then the tabs, the comment badge and the like
     * button.
     */
    fun initContentUI(isFristData: Boolean) {
        dongTaiBean?.let {
            // articleItem is rebuilt from scratch on every call, with _type 10 and local share
            // type 2, for the sharing, comment and like code that receives it. The title falls
            // back to the content when the post has no title.
            articleItem = ArticleItem()
            articleItem._type = 10
            articleItem?.setLocalShareType(2)
            articleItem.setId(it.id)
            val title =
                if (!TextUtils.isEmpty(it.title)) it.title else it.content
            articleItem.setTitle(title)
            articleItem.setLogo(dongTaiBean?.logo)
            articleItem.setUrl(dongTaiBean?.shareUrl)
            articleItem.setSupportCount(dongTaiBean!!.praiseCount)
            articleItem.setCommentCount(dongTaiBean!!.commentCount)
            // shareWrap gets the fresh articleItem on each call, so the share sheet matches the
            // latest bean.
            shareWrap.init(articleItem, catalogItem)

            tv_name?.includeFontPadding = false
            tv_time?.includeFontPadding = false
            tv_content?.includeFontPadding = false
            tv_huati?.includeFontPadding = false
            tv_name?.paint?.isFakeBoldText = true

            initBottomView()
            // The avatar and nickname come from selfMediaInfoMeta but are set only when authorInfo
            // is non-empty; otherwise the header keeps what it showed before.
            if (!TextUtils.isEmpty(dongTaiBean!!.authorInfo)) {
                civ_head?.load(
                    dongTaiBean?.selfMediaInfoMeta?.userImage,
                    ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)!!
                )
                tv_name?.text = dongTaiBean?.selfMediaInfoMeta?.userNickName
            }
            // With a publish date the line shows the relative time, four spaces, then the hit
            // count formatted by formatNumber(1) and the read suffix. Without a date only the
            // count part is shown.
            if (!TextUtils.isEmpty(dongTaiBean?.publishDate)) {
                tv_time?.text =
                    TimeUtils.getFriendlyTimeSpanByNow(dongTaiBean?.publishDate) + "    " + dongTaiBean?.hitCount!!.formatNumber(
                        1
                    ) + "阅读"
            } else {
                tv_time?.text =
                    dongTaiBean?.hitCount!!.formatNumber(1) + "阅读"
            }

            // LinkMovementMethod makes clickable spans in the text respond to taps. The body shows
            // the title if there is one, else the content, else an empty string, drawn in black.
            tv_content?.setMovementMethod(LinkMovementMethod.getInstance())
            tv_content?.text = com.utils.TextUtils.getBuilder(this, "")
                .append((if (!TextUtils.isEmpty(dongTaiBean?.title)) dongTaiBean?.title else dongTaiBean?.content ?: "").toString())
                .setForegroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                .create()

            updateHuaTiUI(dongTaiBean?.topicName)
            this.title = "#" + (dongTaiBean?.topicName ?: "") + "#"

            // Type "1" is a vote post, and its section is built only on the second pass, once the
            // server copy has arrived. Other posts show the video player when videoNum is exactly
            // 1, and the image grid for any other count, zero included.
            when (dongTaiBean!!.type) {
                "1" -> {
                    if (!isFristData) {
                        initVote()
                        getVoteStatus()
                    }
                }
                else -> {
                    if (dongTaiBean!!.videoNum == 1) {
                        initVideoView()
                    } else {
                        initImage()
                    }
                }
            }

            // These run on every pass. initFragment keeps the fragments it made the first time,
            // while the badge and like counts follow the new articleItem.
            initFragment()
            setCommentData()
            setLikeButtonNumb(mDianZanType)
        }
    }

    /**
     * 初始化投票布局
     */
    private fun initVote() {
        // Hides the video card and the image grid, keeps the space of the topic row by making it
        // INVISIBLE, and shows the end-time label, the count label and the option list.
        cardview_videoview?.visibility = View.GONE
        recyclerview_image?.visibility = View.GONE
        layout_huati?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.text_end_time).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_vote_num).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerview_vote).visibility = View.VISIBLE

        // Each call makes a new adapter, which replaces the one that getVoteStatus and chooseVote
        // later update.
        voteAdapter = VoteAdapter(R.layout.item_vote)
        findViewById<RecyclerView>(R.id.recyclerview_vote).layoutManager = LinearLayoutManager(this)
        // The participant total is the sum of every option's voteCount: for counts 3, 5 and 0 it
        // is 8. isVote becomes true if any option is already marked as the user's choice.
        var voteNum = 0
        var isVote = false
        dongTaiBean?.voteOptions?.let {
            for (bean in it) {
                voteNum += bean.voteCount
                if (bean.isVote) {
                    isVote = true
                }
            }
        }
        // Only voteStatus 1 counts as open. Any other value, null included, marks the vote as
        // ended.
        voteAdapter.isEnd = dongTaiBean?.voteStatus != 1
        voteAdapter.totalVoteNum = voteNum
        voteAdapter.isVote = isVote
        // On an ended vote a tap only shows a toast. A logged-out user is sent to login, and a
        // logged-in user who has already voted gets no response. Otherwise the tapped option is
        // submitted.
        voteAdapter.setOnItemClickListener { adapter, view, position ->
            if (voteAdapter.isEnd) {
                toastCenter(this, "投票已结束")
            } else {
                if (UserInfo.isLogin(this)) {
                    if (!voteAdapter.isVote) {
                        val bean = adapter.getItem(position) as VoteBean
                        chooseVote(dongTaiBean, bean, position)
                    }
                } else LoginUtils.invokeLogin(this)
            }
        }
        voteAdapter.setNewData(dongTaiBean?.voteOptions)
        voteAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerview_vote))

        dongTaiBean?.let {
            if (it.voteStatus == 1) {
                // Days left is the span from now to voteEndDate, counted in units of 86400000 ms,
                // plus one. A span that comes back as 2 is shown as 3 days.
                val day =
                    TimeUtils.getTimeSpan(
                        TimeUtils.string2Millis(it.voteEndDate),
                        System.currentTimeMillis(),
                        86400000
                    ) + 1
                findViewById<TextView>(R.id.text_end_time)?.text = "还有" + day + "天结束"
            } else {
                findViewById<TextView>(R.id.text_end_time)?.text = "投票已结束"

            }
        }

        findViewById<TextView>(R.id.text_vote_num).text = voteNum.toString() + "人参与投票"
    }

    /**
     * 选择投票
     */
    private fun chooseVote(topicDetailData: DongTaiBean?, voteBean: VoteBean, position: Int) {
        // Builds a JSON body with the voter's id, avatar and nickname, the post id as circleId and
        // the option id as optionId.
        val jsonObject = JSONObject()
        jsonObject.put("voterId", UserInfo.getUserInfo(this).userid)
        jsonObject.put("circleId", topicDetailData?.id)
        jsonObject.put("optionId", voteBean.id)
        jsonObject.put("userImage", UserInfo.getUserInfo(this).avatar)
        jsonObject.put("userNickName", UserInfo.getUserInfo(this).nickname)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jsonObject.toString()
        )
        SpiderCmsLowApi.getSpiderCmsLowApi(this)
            .chooseCircleVote(requestBody)
            .enqueue(object : Callback<BaseDataBean<String?>> {
                override fun onResponse(
                    call: Call<BaseDataBean<String?>>,
                    response: Response<BaseDataBean<String?>>
                ) {
                    closeStateView()
                    // A null body, or one whose isSuccess is false, is dropped without a message.
                    // Only a success changes the local counts.
                    val responseBody = response.body()
                    if (responseBody != null && responseBody.isSuccess) {
                        ToastUtil.showToastCenter(this@DongTaiDetailActivity, "投票成功")
                        // The local numbers are raised by one instead of being fetched again: a
                        // label showing 41 becomes 42, and the chosen option gets isVote set and
                        // its voteCount raised by one.
                        voteAdapter.totalVoteNum = voteAdapter.totalVoteNum + 1
                        dongTaiBean?.voteOptions?.get(position)?.isVote = true
                        dongTaiBean?.voteOptions?.get(position)?.voteCount =
                            dongTaiBean?.voteOptions?.get(position)?.voteCount!! + 1
                        findViewById<TextView>(R.id.text_vote_num).text =
                            voteAdapter.totalVoteNum.toString() + "人参与投票"

                        // getVoteStatus then confirms the choice from the server and sets the
                        // adapter's isVote, which makes later taps do nothing.
                        getVoteStatus()
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<String?>>, t: Throwable) {
                    closeStateView()
                    // Network failures only show a generic toast, and the counts stay unchanged.
                    ToastUtil.showToastCenter(this@DongTaiDetailActivity, "失败")
                }
            })
    }

    /**
     * 获取是否已投票
     */
    private fun getVoteStatus() {
        // Skipped for logged-out users, so options stay as the bean marked them.
        val userInfo = UserInfo.getUserInfo(this)
        if (!userInfo.isLogin) {
            return
        }
        val params = HashMap<String, Any>()
        params["userId"] = userInfo.userid
        // Only this post's id is sent in circleIds, which is why the code reads just the first
        // status entry and its first option id.
        params["circleIds"] = dongTaiBean?.id!!
        SpiderCmsLowApi.getSpiderCmsLowApi(this).getVoteStatus(params)
            .enqueue(object : Callback<BaseDataBean<List<VoteStatus>>> {
                override fun onResponse(
                    call: Call<BaseDataBean<List<VoteStatus>>>,
                    response: Response<BaseDataBean<List<VoteStatus>>>
                ) {
                    val body = response.body()
                    if (body != null && body.isSuccess) {
                        val data = response.body()?.data
                        if (data != null && data.isNotEmpty()) {
                            if (data[0].voteOptionId.isNotEmpty()) {
                                // return@eachdata ends the lambda only for the matching option,
                                // and forEach still visits the rest. A match marks the option,
                                // redraws the list and sets isVote, so taps are then ignored.
                                dongTaiBean?.voteOptions?.forEach eachdata@{
                                    if (it.id == data[0].voteOptionId[0]) {
                                        it.isVote = true
                                        voteAdapter.notifyDataSetChanged()
                                        voteAdapter.isVote = true
                                        return@eachdata
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<List<VoteStatus>>>, t: Throwable) {
                    Log.e(TAG, "获取投票状态错误")
                }
            })
    }

    /**
     * The badge shows articleItem's comment count and is hidden when the count is 0. A null
     * articleItem or a null count counts as 0.
     */
    override fun setCommentData() {
        commentBadgeView.setBadgeTextBgColor(
            resources
                .getDimensionPixelOffset(R.dimen.dimen8), Color.RED
        )
        commentBadgeView.setBadgeText((articleItem?.commentCount ?: 0).toString())
        if ((articleItem?.commentCount ?: 0) > 0) {
            commentBadgeView.showBadgeText(true)
        } else {
            commentBadgeView.showBadgeText(false)
        }
    }

    /**
     * The callbacks only log, and the result does not change the screen.
     */
    private fun addRead(id: String) {
        val readStatusInvoker = ReadStatusInvoker(object :
            DataInvokeCallBack<BaseMessageReciver?> {
            override fun success(data: BaseMessageReciver?) {
                Log.w(TAG, "readStatusInvoker--success  article_id:$id")
            }

            override fun fault(data: Any?) {
                Log.w(TAG, "readStatusInvoker--fault  article_id:$id")
            }
        })
        readStatusInvoker.readStatistics(id, 1, mReadType)
    }

    /**
     * mCommentType is passed to both comment entry points, mDianZanType is the like type given to
     * setLikeButtonNumb, and mReadType goes with the read statistics.
     */
    val mCommentType = 13
    val mDianZanType = 10
    val mReadType = 13

    /**
     * A tap on the hint bar opens CommentDialog for articleItem with mCommentType. initData sets
     * the hint text.
     */
    override fun initLetmeSay() {
        tv_letme_say_gp = bottomBarLayout.findViewById(R.id.tv_letme_say_gp)
        tvLetmeSay = bottomBarLayout.findViewById(R.id.tv_letme_say)
        tvLetmeSay.includeFontPadding = false
        tvLetmeSay.setOnClickListener {
            CommentDialog.startActivity(this, articleItem, false, mCommentType)
        }
        showLetMeSayWithConfig(true)
    }

    /**
     * Delivered on the main thread. After a successful comment each comment-tab fragment reloads;
     * the event is ignored once the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommit(data: CommentCommitEvent) {
        if (data.isSuccess) {
            if (isFinishing()) return
            for (fragment in mFragments) {
                if (fragment is DongTaiDetailCommentFragment) {
                    fragment.onRefresh();
                }
            }
        }
    }

    /**
     * The presenter is created once and bound to likeBadgeView. Every later call only refreshes
     * the count and state from the current articleItem and registers the like listener again.
     */
    override fun setLikeButtonNumb(type: Int) {
        if (null == newsLikePresenter) {
            likeBadgeView.setArticleItem(articleItem)
            newsLikePresenter = NewsLikePresenter(this, likeBadgeView)
        }
        likeBadgeView.setLikeNum(articleItem)
        likeBadgeView.isDongtaiLike = true
        NewsLikePresenter.initLikes(
            newsLikePresenter?.addLikeDataInvoke,
            likeBadgeView,
            likeBadgeView.getBadgeTextView(),
            articleItem,
            this, type
        )
        // The literal 10 equals mDianZanType.
        SupportKit.initSupportViewState(
            this,
            10,
            articleItem.getId(),
            likeBadgeView
        )
        likeBadgeView.setOnLikeStatusListener(object : LikeBadgeView.OnLikeStatusListener {
            override fun onLike() {
                if (isFinishing()) return
                for (fragment in mFragments) {
                    if (fragment is DongTaiDetailDianZanFragment) {
                        fragment.onRefresh();
                    }
                }
            }

            // The refresh after an unlike is posted to the pager's message queue, so it runs after
            // the current message finishes. The refresh after a like runs at once.
            override fun onUnLike() {
                if (isFinishing()) return
                viewPager?.post {
                    for (fragment in mFragments) {
                        if (fragment is DongTaiDetailDianZanFragment) {
                            fragment.onRefresh();
                        }
                    }
                }
            }
        })
    }

    /**
     * A null or empty name hides the topic row with GONE, which frees its space, while initVote
     * uses INVISIBLE and keeps it.
     */
    fun updateHuaTiUI(huatiTypeName: String?) {
        if (TextUtils.isEmpty(huatiTypeName)) {
            layout_huati?.visibility = View.GONE
        } else {
            tv_huati?.text = huatiTypeName
            layout_huati?.visibility = View.VISIBLE
        }
    }

    /**
     * Fetches the post again when the user is logged in, for any event type, or when the event is
     * a logout. The result is drawn again through initContentUI(false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (isFinishing()) return
        if (UserInfo.isLogin(this) || loginEvent.type == LoginEvent.LoginOut) {
            getDongTaiDetail()
        }
    }

    /**
     * 初始化图片
     */
    fun initImage() {
        // Shows the grid first, then hides it when the bean is null, imageInfo is empty, or the
        // JSON fails to parse or gives no entries.
        cardview_videoview?.visibility = View.GONE
        recyclerview_image?.visibility = View.VISIBLE

        mImageList.clear()
        dongTaiBean?.let {
            if (TextUtils.isEmpty(it.imageInfo)) {
                recyclerview_image?.visibility = View.GONE
            } else {
                var dongTaiImageInfoBeanList: List<DongTaiImageInfoBean>? = null
                try {
                    // imageInfo is read as a JSON array of DongTaiImageInfoBean. A parse error is
                    // printed and treated the same as having no images.
                    dongTaiImageInfoBeanList = JSON.parseArray(
                        it.imageInfo,
                        DongTaiImageInfoBean::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (dongTaiImageInfoBeanList != null) {
                    for (dongTaiImageInfoBean in dongTaiImageInfoBeanList) {
                        val media = LocalMedia()
                        media.path = dongTaiImageInfoBean.path
                        if (!TextUtils.isEmpty(dongTaiImageInfoBean.path)) {
                            // A path ending in ".gif", in any letter case, is given the GIF mime
                            // type. Other paths keep LocalMedia's default type.
                            if (dongTaiImageInfoBean.path.toLowerCase().endsWith(".gif")) {
                                media.mimeType = PictureMimeType.ofGIF()
                            }
                        }
                        mImageList.add(media)
                    }
                }

                if (mImageList.size > 0) {
                    // Two or more images use a 3-column grid with the multi-image item layout. A
                    // single image uses one column with the single-image layout.
                    if (mImageList.size > 1) {
                        mImageAdapter = DongTaiDetailImageAdapter(R.layout.item_huati_detail_image_2)
                        recyclerview_image?.layoutManager = GridLayoutManager(this, 3)
                        mImageAdapter?.isSingleImage = false
                        // 每次刷新内容都会重新进入这里，只添加一次间距
                        if (recyclerview_image?.itemDecorationCount == 0) {
                            // The spacing is 4dp in both directions, converted to pixels, across 3
                            // columns.
                            recyclerview_image?.addItemDecoration(
                                GridSpacingItemDecoration(
                                    3, DisplayUtil.dip2px(this, 4f), DisplayUtil.dip2px(
                                        this, 4f
                                    ), false
                                )
                            )
                        }
                    } else {
                        mImageAdapter = DongTaiDetailImageAdapter(R.layout.item_huati_detail_image_1)
                        recyclerview_image?.layoutManager = GridLayoutManager(this, 1)
                        mImageAdapter?.isSingleImage = true
                    }
                    mImageAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                        ClickUtils.delayClickable(view)
                        when (view.id) {
                            // Only taps on an item's cardView child open the preview. It starts at
                            // the tapped position in mImageList, and any error from the picker is
                            // caught and printed.
                            R.id.cardView -> try {
                                PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .isNotPreviewDownload(true) // 是否支持长按保存图片
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position, mImageList)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                    mImageAdapter?.bindToRecyclerView(recyclerview_image)
                    mImageAdapter?.setNewData(mImageList)
                    recyclerview_image?.visibility = View.VISIBLE
                } else {
                    recyclerview_image?.visibility = View.GONE
                }
            }
        } ?: run {
            recyclerview_image?.visibility = View.GONE
        }
    }

    /**
     * initFragment must have filled mTitles first, because this writes index 0: a count of 12
     * gives the comment title followed by " 12". The tab strip then rebuilds its titles, is given
     * the current page again, and has font padding removed from each title view.
     */
    fun updateTabTitleCommentCount(commentCount: Int) {
        mTitles.set(0, "评论 $commentCount")
        slidingTabLayout?.notifyDataSetChanged()
        slidingTabLayout?.onPageSelected(viewPager?.currentItem ?: 0)
        mTitles.forEachIndexed { index, s ->
            slidingTabLayout?.getTitleView(index)?.includeFontPadding = false
        }
    }

    /**
     * Same steps as the comment-count update, but for index 1, the like tab, so it also needs
     * initFragment to have run first.
     */
    fun updateTabTitleDianzanCount(dianzanCount: Int) {
        mTitles.set(1, "点赞 $dianzanCount")
        slidingTabLayout?.notifyDataSetChanged()
        slidingTabLayout?.onPageSelected(viewPager?.currentItem ?: 0)
        mTitles.forEachIndexed { index, s ->
            slidingTabLayout?.getTitleView(index)?.includeFontPadding = false
        }
    }

    /**
     * Runs on every initContentUI call. Titles are cleared and refilled in place, but the
     * fragments, adapter, tab binding and page listener are created only the first time.
     */
    fun initFragment() {
        // mFragments is cleared only before the adapter exists. Later calls still build two new
        // fragments, but never add them or show them.
        mTitles.clear()
        if (mAdapter == null) mFragments.clear()
        mTitles.add("评论")
        mTitles.add("点赞")
        val bundle = Bundle()
        articleItem?.let {
            bundle.putParcelable("data", it)
        }
        // The type argument comes from this screen's own intent, 1 by default. One Bundle carries
        // it, along with articleItem, to both fragments.
        bundle.putInt("type", intent.getIntExtra("type", 1))
        val dongTaiDetailCommentFragment = DongTaiDetailCommentFragment().apply {
            arguments = bundle
        }
        if (mAdapter == null) mFragments.add(dongTaiDetailCommentFragment)

        val dongTaiDetailDianZanFragment = DongTaiDetailDianZanFragment().apply {
            arguments = bundle
        }
        if (mAdapter == null) mFragments.add(dongTaiDetailDianZanFragment)

        if (mAdapter == null) {
            mAdapter = object : CatalogContentFragmentAdapter(
                supportFragmentManager, mFragments
            ) {
                override
                fun getPageTitle(position: Int): CharSequence {
                    return mTitles[position]
                }
            }
            mAdapter?.needDestory = false
            viewPager!!.adapter = mAdapter
            // The limit equals the number of tabs, 2, so both tab fragments stay alive while the
            // other one is shown.
            viewPager?.offscreenPageLimit = mTitles.size
            slidingTabLayout!!.setViewPager(viewPager)
            viewPager?.addOnPageChangeListener(onPageChangeListener)

            if (mTitles.size > 0) {
                slidingTabLayout?.onPageSelected(0)
            }
        }
        if (isScrollToComment) {
            // 让appbar滚动到评论区
            findViewById<CoordinatorLayout>(R.id.coordinatorLayout_content).postDelayed({
                appBarLayout?.let {
                    try {
                        val layoutParams: CoordinatorLayout.LayoutParams =
                            it.getLayoutParams() as CoordinatorLayout.LayoutParams
                        val behavior =
                            layoutParams.behavior
                        if (behavior != null) {
                            behavior.onNestedPreScroll(
                                findViewById<CoordinatorLayout>(R.id.coordinatorLayout_content),
                                it,
                                viewPager!!,
                                0,
                                findViewById<CollapsingToolbarLayout>(R.id.clayout_collapse)!!.measuredHeight,
                                intArrayOf(0, 0),
                                0
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 500)
        }
    }

    /**
     * Releases the player, removes the page listener and unregisters from EventBus. The detail
     * callback checks isFinishing, so a late response does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.release()
        viewPager?.removeOnPageChangeListener(onPageChangeListener)

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE;
    }

    /**
     * The badge opens the comment dialog fragment. showCommentButtonWithConfig(false) then hides
     * linear_comment_layout in the bottom bar.
     */
    override fun initCommentButton() {
        commentBadgeView = bottomBarLayout.findViewById(R.id.commentBadgeView)
        commentBadgeView.setOnClickListener(View.OnClickListener { view: View? -> showCommentDialog() })
        commentBadgeView?.badgeImageView?.setImageResource(R.drawable.common_comments)
        showCommentButtonWithConfig(false)
    }

    override fun getContent_show_top_color(): String? {
        return "#000000"
    }

    /**
     * Does nothing when articleItem is null. The dialog receives the item and mCommentType and is
     * shown under a fixed tag, and errors while showing it are caught.
     */
    private fun showCommentDialog() {
        articleItem?.let {
            try {
                val xCommentDialogFragment = XCommentDialogFragment()
                val bundle = Bundle()
                bundle.putParcelable("data", articleItem)
                bundle.putInt("type", mCommentType)
                xCommentDialogFragment.arguments = bundle
                xCommentDialogFragment.show(
                    supportFragmentManager,
                    "DongTaiDetailActivity"
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Hides linear_comment_layout whatever value show has.
     */
    override fun showCommentButtonWithConfig(show: Boolean) {
        showView(
            false,
            bottomBarLayout.findViewById(R.id.linear_comment_layout)
        )
    }

    protected fun showCollectionBtnStatus(collected: Boolean) {
        if (collected) {
            bottomCollectionBtn.setImageResource(R.drawable.common_collected)
        } else {
            bottomCollectionBtn.setImageResource(R.drawable.common_un_collect)
        }
    }

    /**
     * Sets the unliked and liked icons and the click handler before showing the button.
     * setLikeButtonNumb later fills in the count and state.
     */
    override fun initLikeButton() {
        likeBadgeView = bottomBarLayout.findViewById(R.id.likeBadgeView)
        likeBadgeView?.badgeImageView?.setImageResource(R.drawable.common_like_no)
        likeBadgeView.needNewIcon = false
        likeBadgeView.setDISS(R.drawable.common_like_no)
        likeBadgeView.setLIKE(R.drawable.common_like_yes)
        likeBadgeView.setResDissOld()
        likeBadgeView.setmButtonClickLike(this)
        showLikeButtonWithConfig(true)
    }

    /**
     * Fetches by the current id with the tenantid string resource and drops any response that
     * arrives after finish. On success the bean is replaced and author_id and the follow state are
     * refreshed. initContentUI(false) runs even when the body is not a success, drawing the
     * previous bean again, and a network failure changes nothing.
     */
    fun getDongTaiDetail() {
        if (dongTaiBean == null) return
        SpiderCmsLowApi.getSpiderCmsLowApi(this@DongTaiDetailActivity)
            .getDongtaiDetail(dongTaiBean!!.id, getString(R.string.tenantid))
            .enqueue(object : retrofit2.Callback<BaseDataBean<DongTaiBean>> {
                override fun onResponse(
                    call: Call<BaseDataBean<DongTaiBean>>,
                    response: Response<BaseDataBean<DongTaiBean>>
                ) {
                    if (isFinishing()) return
                    val body = response.body()
                    if (body != null && body!!.isSuccess) {
                        dongTaiBean = body!!.data
                        author_id = dongTaiBean?.selfMediaInfoMeta?.userId ?: ""
                        getAttentionStatus()
                    }
                    initContentUI(false)
                }

                override fun onFailure(
                    call: Call<BaseDataBean<DongTaiBean>>,
                    t: Throwable
                ) {
                    if (isFinishing()) return
                }
            })
    }


    /**
     * A logged-out user is sent to login with the request source set first. An empty author_id, or
     * the user's own id, ends with a toast. Otherwise the button is disabled until FollowKit calls
     * back, which blocks repeated requests, and the result redraws it.
     */
    fun followMediaNumber(isFollow: Boolean) {
        val userInfo = UserInfo.getUserInfo(this@DongTaiDetailActivity)
        if (userInfo.isLogin) {
            if (TextUtils.isEmpty(author_id)) {
                ToastUtil.showToastCenter(
                    this@DongTaiDetailActivity,
                    getString(R.string.sub_fail),
                    R.drawable.attention_failed
                )
                return
            }
            if (author_id == userInfo.spider_userid) {
                ToastUtil.showToastCenter(
                    this@DongTaiDetailActivity,
                    "不支持用户自己关注自己"
                )
                return
            }
            layout_guanzhu?.isEnabled = false
            FollowKit.followOrNot(
                null,
                this@DongTaiDetailActivity,
                author_id,
                articleItem?.spider_user?.userNickName,
                object : IAttentionCall {
                    override fun onAttentionResult(
                        isAttention: Boolean
                    ) {
                        layout_guanzhu?.isEnabled = true
                        updateFollowUI(isAttention)
                    }

                    override fun onAttentionFail() {
                        layout_guanzhu?.isEnabled = true
                    }
                },
                articleItem
            )
        } else {
            LoginUtils.request_source = "圈子"
            LoginUtils.invokeLogin(this@DongTaiDetailActivity)
        }
    }

    /**
     * Only the background drawable changes between the followed and unfollowed look.
     */
    fun updateFollowUI(isFollow: Boolean) {
        if (isFollow) {
            layout_guanzhu?.setBackgroundResource(R.drawable.icon_all_default_already_guanzhu)
        } else {
            layout_guanzhu?.setBackgroundResource(R.drawable.icon_all_default_guanzhu)
        }
    }

    /**
     * On each call, releases and detaches the old player, builds a new looping Ijk-backed
     * VideoView, wires up the controller and the state listener, loads the blurred backdrop and
     * the cover, then calls playing(true). The cover's proportions choose the card layout.
     */
    private fun initVideoView() {
        cardview_videoview?.visibility = View.VISIBLE
        recyclerview_image?.visibility = View.GONE

        mPreloadManager = PreloadManager.getInstance(this@DongTaiDetailActivity)
        mVideoView?.release()
        removeViewFormParent(mVideoView)
        mVideoView = VideoView(this@DongTaiDetailActivity)
        mVideoView?.setPlayerBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.transparent,
                null
            )
        )
        mVideoView?.setLooping(true)
        mVideoView?.setPlayerFactory(IjkPlayerFactory.create())
        // Whatever size the video reports, the VideoView is stretched to fill its parent.
        mVideoView?.setRenderViewFactory(TikTokRenderViewFactory.create(object : IVideoSizeChange {
            // The reported width and height are not used. The player that playing adds with height
            // 0 is widened to MATCH_PARENT once a size arrives.
            override fun onVideoSize(videoWidth: Int, videoHeight: Int) {
                if (mVideoView != null && mVideoView?.layoutParams != null) {
                    val p: ViewGroup.LayoutParams = mVideoView?.layoutParams!!
                    p.height = ViewGroup.LayoutParams.MATCH_PARENT
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT
                    mVideoView?.setLayoutParams(p)
                }
            }
        }, 1))
        mController = QuanziTikTokController(this@DongTaiDetailActivity)
        mController?.timeProgressListener = object : TimeProgressListener {
            override fun currentTime(currentTime: Long) {
            }

            override fun currentTimeMs(currentPositionMs: Long) {
            }

            override fun totalDuration(totalDuration: Long) {
            }

            override fun totalDurationMs(totalDurationMs: Long) {
            }
        }
        mVideoView?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {

            // resetPosition is cleared on every state change and set again only for states -1, 0,
            // 5 and 8. Those states also show the play icon and stop progress, and the restart
            // listener in playing reads the flag to choose between a full rebuild and a toggle.
            override fun onPlayStateChanged(playState: Int) {
                resetPosition = false
                com.tencent.mm.opensdk.utils.Log.e("APPTAG", "" + playState)
                when (playState) {
                    -1,
                    0,
                    5,
                    8 -> {
                        dongtai_videoview?.isReStartPlay = true;//视频需要重新播放
                        iv_play?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        mController?.stopProgress()
                        resetPosition = true
                    }
                    1 -> {
                        progressBar?.visibility = View.GONE
                        iv_play?.visibility = View.GONE
                        dongtai_videoview?.isReStartPlay = false;//视频无需重新播放
                    }
                    2 -> {
                        progressBar?.visibility = View.GONE
                        iv_play?.visibility = View.GONE
                        dongtai_videoview?.isReStartPlay = false;//视频无需重新播放
                    }
                    // States 3 and 7 start the controller's progress updates. State 4 stops them
                    // and shows the play icon, and state 6 stops them with the icon hidden.
                    3 -> {
                        dongtai_videoview?.isReStartPlay = false;//视频无需重新播放
                        progressBar?.visibility = View.GONE
                        iv_play?.visibility = View.GONE
                        mController?.startProgress()
                    }
                    4 -> {
                        dongtai_videoview?.isReStartPlay = false;//视频无需重新播放
                        progressBar?.visibility = View.GONE
                        iv_play?.visibility = View.VISIBLE
                        mController?.stopProgress()
                    }

                    6 -> {
                        progressBar?.visibility = View.GONE
                        iv_play?.visibility = View.GONE
                        mController?.stopProgress()
                    }

                    7 -> {
                        dongtai_videoview?.isReStartPlay = false;//视频无需重新播放
                        progressBar?.visibility = View.GONE
                        iv_play?.visibility = View.GONE
                        mController?.startProgress()
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {
            }
        })
        mVideoView?.setVideoController(mController)
        // The backdrop is the logo, circle-cropped, blurred, decoded at 100 by 100, and cached as
        // the transformed resource.
        val options = RequestOptions.bitmapTransform(CircleCrop())
            .transform(BlurTransformation(this@DongTaiDetailActivity))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(100, 100)
        iv_video_bgimage?.let {
            Glide.with(this)
                .load(dongTaiBean?.logo.toString())
                .apply(options)
                .into(it)
        }
        // The cover is the first video entry's poster when the list is non-empty and the poster is
        // not empty; otherwise it is the logo.
        var coverImage = dongTaiBean?.logo
        coverImage = if (dongTaiBean?.dongTaiVideoInfoList?.isNotEmpty() == true && dongTaiBean?.dongTaiVideoInfoList != null && dongTaiBean?.dongTaiVideoInfoList!!.size > 0 && !TextUtils.isEmpty(
                dongTaiBean?.dongTaiVideoInfoList?.get(0)?.poster
            )
        ) {
            dongTaiBean?.dongTaiVideoInfoList?.get(0)?.poster
        } else {
            dongTaiBean?.logo
        }
        // Error and fallback both use the app's default image, so a failed or null cover still
        // reaches onLoadFailed with a drawable for iv_thumb.
        val requestOptions = com.bumptech.glide.request.RequestOptions()
            .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

        Glide.with(this)
            .setDefaultRequestOptions(requestOptions)
            .asBitmap()
            .load(coverImage)
            .into(object : SimpleTarget<Bitmap>() {
                // On failure the layout is set to horizontal with no bitmap size, which falls back
                // to a 16:9 ratio.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    updateConstraintSet(
                        findViewById(R.id.clayout_image_or_video),
                        findViewById(R.id.clayout_video_info),
                        false
                    )
                    dongTaiBean?.isVerticalVideo = false
                    iv_thumb?.setImageDrawable(errorDrawable)
                    cardview_videoview?.visibility = View.VISIBLE
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Log.i(
                        "APPTAG",
                        "Glide-video_fengmian_w_h:" + resource.width + "_" + resource.height
                    )
                    // A cover taller than it is wide, such as 720 by 1280, marks the post
                    // vertical. A cover of 1280 by 720, or a square one, is horizontal and keeps
                    // its own ratio.
                    if (resource.width > 0 && resource.height > 0 && resource.height > resource.width) {
                        dongTaiBean?.isVerticalVideo = true;
                        updateConstraintSet(
                            findViewById(R.id.clayout_image_or_video),
                            findViewById(R.id.clayout_video_info),
                            true,
                            resource.width,
                            resource.height
                        )
                    } else {
                        dongTaiBean?.isVerticalVideo = false;
                        updateConstraintSet(
                            findViewById(R.id.clayout_image_or_video),
                            findViewById(R.id.clayout_video_info),
                            false,
                            resource.width,
                            resource.height
                        )
                    }
                    iv_thumb?.setImageBitmap(resource)
                    cardview_videoview?.visibility = View.VISIBLE
                }
            })
        // playing(true) runs without waiting for the cover to load. isInitVideo is set afterwards,
        // so lifecycle pause and resume apply from here on.
        playing(true)
        isInitVideo = true
    }

    /**
     * Vertical: the card takes 60% of the parent width and the video view a 3:4 ratio. Horizontal:
     * the card takes the full width and the bitmap's own ratio, such as "h,1280:720", or 16:9 when
     * either size is 0.
     */
    fun updateConstraintSet(
        clayout_item: ConstraintLayout?,
        clayout_video_info: ConstraintLayout?,
        isVerticalVideo: Boolean,
        bitmapWidth: Int = 0,
        bitmapHeight: Int = 0
    ) {
        // Both layouts are cloned first, so applying the sets changes only the constraints set
        // below.
        val constraintSet = ConstraintSet()
        val constraintSet2 = ConstraintSet()
        constraintSet.clone(clayout_item)
        constraintSet2.clone(clayout_video_info)
        if (isVerticalVideo) {
            constraintSet.constrainDefaultWidth(
                R.id.cardview_videoview,
                0
            )
            constraintSet.constrainPercentWidth(R.id.cardview_videoview, 0.6f)
            constraintSet2.setDimensionRatio(R.id.dongtai_videoview, "h,3:4")
        } else {
            constraintSet.constrainDefaultWidth(R.id.cardview_videoview, 0)
            constraintSet.constrainPercentWidth(R.id.cardview_videoview, 1f)
            if (bitmapWidth > 0 && bitmapHeight > 0)
                constraintSet2.setDimensionRatio(
                    R.id.dongtai_videoview,
                    "h,$bitmapWidth:$bitmapHeight"
                )
            else
                constraintSet2.setDimensionRatio(R.id.dongtai_videoview, "h,16:9")
        }
        constraintSet.applyTo(clayout_item)
        constraintSet2.applyTo(clayout_video_info)
    }

    /**
     * True means the next restart tap rebuilds the player through playing(false); false means the
     * tap toggles the player that exists.
     */
    private var resetPosition = true
    /**
     * isInit is true for the automatic start and for the play icon, and false for a restart tap.
     * Each call first tears down the current player and shows the play icon. It then shows a toast
     * for transcode status 2 or 3, or resolves the URL and attaches the player. Toasts appear when
     * isAutoPlay is on or the call is a restart, so only an initial call with autoplay off is
     * silent.
     */
    private fun playing(isInit: Boolean) {
        if (dongTaiBean == null) return

        resetPosition = true
        mVideoView?.release()
        removeViewFormParent(mVideoView)

        refreshCurrentArticleInfo()

        //显示播放界面，重新播放
        dongtai_videoview?.isReStartPlay = true //视频需要重新播放
        iv_play?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        // The listener is set again on every call, so it always reads the latest resetPosition. It
        // falls back to a rebuild when dongtai_videoview has no control wrapper.
        dongtai_videoview?.setOnReStartPlayListener {
            if (resetPosition) {
                playing(false)
            } else {
                if (dongtai_videoview?.getControlWrapper() != null)
                    dongtai_videoview?.getControlWrapper()?.togglePlay()
                else
                    playing(false)
            }
        }
        if (dongTaiBean?.transcodeStatus == 2) {
            if (isAutoPlay) {
                ToastUtil.showToastCenter(this, getString(R.string.dongtai_video_transcoding))
            } else {
                if (!isInit)
                    ToastUtil.showToastCenter(this, getString(R.string.dongtai_video_transcoding))
            }
        } else if (dongTaiBean?.transcodeStatus == 3) {
            if (isAutoPlay) {
                ToastUtil.showToastCenter(
                    this,
                    getString(R.string.dongtai_video_transcode_fail)
                )
            } else {
                if (!isInit)
                    ToastUtil.showToastCenter(
                        this,
                        getString(R.string.dongtai_video_transcode_fail)
                    )
            }
        } else
            TikTokUtils.optVideoInfo(this,
                dongTaiBean!!,
                object : UrlCallBack {
                    override fun onFinalUrl(url: String) {
                        if (isFinishing()) return
                        if (TextUtils.isEmpty(url)) {
                            dongtai_videoview?.isReStartPlay = true //视频需要重新播放
                            iv_play?.visibility = View.VISIBLE
                            if (isAutoPlay) {
                                ToastUtil.showToastCenter(
                                    this@DongTaiDetailActivity,
                                    getString(R.string.dongtai_video_url_null),
                                )
                            } else {
                                if (!isInit)
                                    ToastUtil.showToastCenter(
                                        this@DongTaiDetailActivity,
                                        getString(R.string.dongtai_video_url_null),
                                    )
                            }
                            return
                        }
                        try {
                            // The resolved URL goes through the preload manager. The player is
                            // added at index 0 of videoContainer, under its other children, with
                            // height 0 until onVideoSize stretches it.
                            val playUrl = mPreloadManager!!.getPlayUrl(url)
                            mVideoView?.setUrl(playUrl)
                            if (mVideoView!!.layoutParams != null) {
                                val p: ViewGroup.LayoutParams = mVideoView!!.layoutParams
                                p.height = 0
                                p.width = ViewGroup.LayoutParams.MATCH_PARENT
                                videoContainer?.addView(mVideoView, 0)
                            } else {
                                val params = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    0
                                )
                                videoContainer?.addView(mVideoView, 0, params)
                            }
                            // dongtai_videoview is attached to the controller as a control
                            // component before playback begins, and its restart flag is cleared.
                            mController!!.addControlComponent(dongtai_videoview, true)
                            dongtai_videoview?.isReStartPlay = false //视频无需重新播放
                            // An initial call starts the video only with autoplay on, while a
                            // restart always starts it. Each start is followed by
                            // KillMusicUtils.stopAPS.
                            if (isInit) {
                                if (isAutoPlay) {
                                    mVideoView?.start()
                                    KillMusicUtils.stopAPS(this@DongTaiDetailActivity)
                                }
                            } else {
                                mVideoView?.start()
                                KillMusicUtils.stopAPS(this@DongTaiDetailActivity)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Detaches only from a FrameLayout parent. A null view, or a view with any other parent, is
     * left as it is.
     */
    fun removeViewFormParent(v: View?) {
        if (v == null) return
        val parent = v.parent
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    fun refreshCurrentArticleInfo() {
        if (dongTaiBean == null) return
    }
}
