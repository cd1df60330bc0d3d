/*
 * Shows a vertical feed of video posts in which one shared VideoView is moved into whichever page
 * becomes current. A page change runs from onPageChangeCallback through startPlay to playing,
 * which moves the player, wires the page's click and seek listeners, resolves the play URL through
 * TikTokUtils and starts playback. It also calls refreshCurrentArticleInfo, which refetches the
 * post and rebuilds the articleItem that the share, comment and like actions use. Reaching either
 * end of the list calls getVideoDongTaiList, which prepends or appends a page, recomputes mCurPos
 * and rebuilds every preload task. Follow, praise and share changes arrive over LiveEventBus and
 * login changes over EventBus; mCurrentDongTaiBean and mCurrentViewHolder are the shared state
 * that every handler reads.
 */
package com.fenralia.app.quanzi

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.torvarex.project.shanshipin.activity.IVideoSizeChange
import com.zalsatia.media.player.utils.cache.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.QuanziTikTokController
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.torvarex.project.shanshipin.utils.tiktok.UrlAndLogoCallBack
import com.jaeger.library.StatusBarUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.newsmodule.view.CustomSharePopGridWindow
import com.fenralia.app.quanzi.adapter.DongTaiDetailVideoViewPagerAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.tencent.mm.opensdk.utils.Log
import com.utils.ClickUtils

import kotlinx.android.synthetic.main.activity_dongtai_detail_video.*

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
 * Implements the click listener, the share-grid item listener, the follow-state observer and the
 * like-result callback itself, so each is registered by passing this.
 */
class DongTaiDetailVideoActivity : BaseBackActivity(), View.OnClickListener, AdapterView.OnItemClickListener, Observer<SpiderKit.SpiderMediaNumberAttention?>, ILikesNumUpdate {

    /**
     * Page that currently holds the player; every play-state and progress update is written into
     * it, and only playing replaces it.
     */
    private var mCurrentViewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder? = null
    /**
     * Post on the current page; playing, updateNumber and the detail response replace it, and
     * event handlers compare incoming ids against its id.
     */
    private var mCurrentDongTaiBean: DongTaiBean? = null

    /**
     * Rebuilt by updateNumber from the current post and null until then, so share-grid clicks and
     * the comment dialog do nothing before the first update.
     */
    private var articleItem: ArticleItem? = null
    private var iv_back: ImageView? = null
    private var tv_top_title: TextView? = null
    /**
     * Controller attached to mVideoView; its progress ticks feed the current page's seek bar
     * through timeProgressListener.
     */
    internal var mController: QuanziTikTokController? = null
    var sharePopGridWindow: CustomSharePopGridWindow? = null
    var shareGridDataUtil: ShareGridDataUtil? = null
    /**
     * Obtained in initVideoList and keyed by list index, so its tasks must be rebuilt whenever
     * indexes shift.
     */
    internal var mPreloadManager: PreloadManager? = null
    /**
     * Created once in initVideoView and reparented into the current page's videoContainer by
     * playing, instead of giving each page its own player.
     */
    internal var mVideoView: VideoView? = null
    /**
     * Post passed in the intent; it seeds the list and anchors the first neighbour requests.
     */
    private var mFirstDongTaiBean: DongTaiBean? = null
    /**
     * Chooses which list endpoint and which filter getVideoDongTaiList uses.
     */
    private var mFromType: Int = FROM_TYPE_QUANZI_DONGTAI
    private var mTopicId: Long = 0
    private var mAuthorId: String? = null
    /**
     * Backing list shared with the adapter, so every change here must be followed by a matching
     * notify call.
     */
    private val mVideoDongTaiList = mutableListOf<DongTaiBean>()
    private var mAdapterDongTaiDetail: DongTaiDetailVideoViewPagerAdapter? = null

    var newsLikePresenter: NewsLikePresenter? = null

    /**
     * Set when a list request starts and cleared on response or failure; onLoadMore and onRefresh
     * do nothing while it is true.
     */
    private var isLoadingData = false
    private var isPausePlay = false
    /**
     * When false, a page selection only prepares the page and leaves playback to the user's tap on
     * the restart view.
     */
    var isAutoPlay = true

    override fun getLayoutResID(): Int {
        return R.layout.activity_dongtai_detail_video
    }

    /**
     * The title bar's top margin is set to the status bar height so the bar sits just below the
     * status bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val status = StatusBarUtil.getStatusBarHeight(this)
        val layoutParams = clayout_titlebar.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = status
        clayout_titlebar.setLayoutParams(layoutParams)
        // initView runs first so the player and controller exist before initData fills the list
        // and pages start to bind.
        initView()
        initData(savedInstanceState)
        initListener()
        KillMusicUtils.stopAPS(this)
    }

    fun initView() {
        tv_top_title = findViewById<View>(R.id.tv_top_title) as TextView
        iv_back = findViewById<View>(R.id.iv_back) as ImageView
        initVideoView()
    }

    /**
     * EventBus throws if the same subscriber is registered twice, hence the isRegistered check;
     * the LiveEventBus observers are tied to this activity's lifecycle.
     */
    private fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderKit.SpiderMediaNumberAttention::class.java).observe(this, this)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java).observe(this, dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java).observe(this, dongtaiShare)
        mFirstDongTaiBean = intent.getParcelableExtra("tieZiBean")
        mFromType = intent.getIntExtra("fromType", FROM_TYPE_QUANZI_DONGTAI)
        mTopicId = intent.getLongExtra("topicId", 0)
        mAuthorId = intent.getStringExtra("authorId")
        // Read here but used only later, by the posted initOnRefreshLoadMore and the idle-scroll
        // handler; false turns off all neighbour loading.
        isShowMore = intent.getBooleanExtra("isShowMore", true)
        newsLikePresenter = NewsLikePresenter(this, this)
        initVideoList()
        initShare()
    }

    /**
     * The share window reports grid taps to onItemClick through the listener set on it here.
     */
    protected fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = CustomSharePopGridWindow(this)
        sharePopGridWindow!!.setShareGirdListener(this)
        shareGridDataUtil?.initBaseShareGridData(this)
        sharePopGridWindow!!.setShareGridDongTaiAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    /**
     * Holds the seed post at index 0 and queues its preload before any neighbours arrive.
     */
    private fun initVideoList() {
        mPreloadManager = PreloadManager.getInstance(this)
        mAdapterDongTaiDetail = DongTaiDetailVideoViewPagerAdapter(this, mVideoDongTaiList)
        viewPager2!!.adapter = mAdapterDongTaiDetail
        viewPager2!!.orientation = ViewPager2.ORIENTATION_VERTICAL
        if (mFirstDongTaiBean != null) {
            mVideoDongTaiList.clear()
            mVideoDongTaiList.add(mFirstDongTaiBean!!)
            mAdapterDongTaiDetail?.notifyItemChanged(0)
            addPreloadTask(0, mVideoDongTaiList[0])
        }
        // Posted to the main-thread queue, so the neighbour requests start only after onCreate has
        // finished.
        viewPager2!!.post { initOnRefreshLoadMore() }
    }

    private fun initListener() {
        if (iv_back != null) {
            iv_back!!.setOnClickListener(this)
        }
        viewPager2!!.registerOnPageChangeCallback(onPageChangeCallback)
    }

    /**
     * Serves both the title bar's back button and the per-page buttons that playing wires to this.
     */
    override fun onClick(v: View) {
        ClickUtils.delayClickable(v)
        val id = v.id
        if (id == R.id.iv_back) {
            onBackPressed()
        } else if (id == R.id.iv_head) {
        } else if (id == R.id.iv_guanzu) {
            if (mCurrentDongTaiBean != null) {
                if (mCurrentDongTaiBean!!.selfMediaInfoMeta != null) {
                    // Follow is toggled by passing the opposite of the current follow state.
                    followMediaNumber(mCurrentDongTaiBean!!.selfMediaInfoMeta!!.userId, !mCurrentDongTaiBean!!.selfMediaInfoMeta!!.isHasAttention)
                }
            }
        } else if (id == R.id.iv_share || id == R.id.tv_shareCount) {

            if (sharePopGridWindow != null) sharePopGridWindow!!.show(this)
        } else if (id == R.id.tv_say) {
            showCommentInput()
        } else if (id == R.id.iv_comment || id == R.id.tv_commentCount) {
            showCommentDialog()
        }
    }

    /**
     * position indexes the share grid data; the tap is ignored until articleItem exists.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        if (articleItem != null) {
            ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, CatalogItem(), this, null)
        }
    }

    /**
     * articleItem may still be null here, because the dialog does not wait for the first detail
     * update.
     */
    private fun showCommentInput() {
        CommentDialog.startActivity(this, articleItem, false)
    }

    /**
     * The fragment gets the post under "data" and mCommentType under "type"; an exception from
     * show, such as one thrown after the state has been saved, is caught and printed.
     */
    private fun showCommentDialog() {
        if (articleItem != null) {
            try {
                val commentDialogFragment = XCommentDialogFragment()
                val bundle = Bundle()
                bundle.putParcelable("data", articleItem)
                bundle.putInt("type", mCommentType)
                commentDialogFragment.arguments = bundle
                commentDialogFragment.show(supportFragmentManager, "HuaTiDetailVideoActivity")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The single shared player follows the activity lifecycle: paused here and resumed in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        if (mVideoView != null) mVideoView!!.pause()
    }

    override fun onResume() {
        super.onResume()
        if (mVideoView != null) mVideoView!!.resume()
    }

    /**
     * Undoes every registration made in initData and initListener and releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mVideoView != null) mVideoView!!.release()
        viewPager2!!.unregisterOnPageChangeCallback(onPageChangeCallback)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderKit.SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderKit.SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderKit.SpiderMediaNumberAttention::class.java).removeObserver(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Sets up the one player for the whole feed: looping, an Ijk-based backend and a render
     * factory whose size callback sets the view to full width and wrap-content height, whatever
     * size is reported.
     */
    private fun initVideoView() {
        mVideoView = VideoView(this)
        mVideoView?.setPlayerBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
        mVideoView?.setLooping(true)
        mVideoView?.setPlayerFactory(IjkPlayerFactory.create())
        mVideoView?.setRenderViewFactory(TikTokRenderViewFactory.create(object : IVideoSizeChange {
            override fun onVideoSize(videoWidth: Int, videoHeight: Int) {
                if (mVideoView != null && mVideoView!!.layoutParams != null) {
                    mVideoView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    mVideoView!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    mVideoView!!.setLayoutParams(mVideoView?.getLayoutParams())
                }
            }
        }))
        mController = QuanziTikTokController(this)
        // Progress goes to whichever holder is current, so it follows the player when it moves to
        // another page.
        mController?.timeProgressListener = object : TimeProgressListener {
            override fun onTimeProgress(max: Int, progress: Int) {
                Log.e("APPTAG", "onTimeProgress-max:$max-position:$progress")
                mCurrentViewHolder?.seekbar?.max = max
                mCurrentViewHolder?.seekbar?.progress = progress
            }
        }

        // resetPosition is first cleared, so only idle, aborted, completed and error states leave
        // it true; that flag decides whether a tap on the restart view toggles playback or reloads
        // through playing.
        mVideoView?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                resetPosition = false
                Log.e("APPTAG", "" + playState)
                when (playState) {
                    // idle, start aborted, playback completed, error
                    0, 8, 5, -1 -> {
                        mCurrentViewHolder?.huatiDetailVideoView?.setReStartPlay(true)
                        mCurrentViewHolder?.iv_play?.visibility = View.VISIBLE
                        mCurrentViewHolder?.progressBar?.visibility = View.GONE
                        mController?.stopProgress()
                        resetPosition = true
                    }
                    // preparing, prepared
                    1, 2 -> {
                        mCurrentViewHolder?.progressBar?.visibility = View.GONE
                        mCurrentViewHolder?.iv_play?.visibility = View.GONE
                        mCurrentViewHolder?.huatiDetailVideoView?.setReStartPlay(false)
                    }
                    // buffered
                    7 -> {
                        mCurrentViewHolder?.huatiDetailVideoView?.setReStartPlay(false)
                        mCurrentViewHolder?.progressBar?.visibility = View.GONE
                        mCurrentViewHolder?.iv_play?.visibility = View.GONE
                        mController?.startProgress()
                    }
                    // playing
                    3 -> {
                        mCurrentViewHolder?.huatiDetailVideoView?.setReStartPlay(false)
                        mCurrentViewHolder?.progressBar?.visibility = View.GONE
                        mCurrentViewHolder?.iv_play?.visibility = View.GONE
                        mController?.startProgress()
                    }
                    // paused
                    4 -> {
                        mCurrentViewHolder?.huatiDetailVideoView?.setReStartPlay(false)
                        mCurrentViewHolder?.progressBar?.visibility = View.GONE
                        mCurrentViewHolder?.iv_play?.visibility = View.VISIBLE
                        mController?.stopProgress()
                    }
                    // buffering
                    6 -> {
                        mCurrentViewHolder?.progressBar?.visibility = View.GONE
                        mCurrentViewHolder?.iv_play?.visibility = View.GONE
                        mController?.stopProgress()
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {}
        })

        mVideoView?.setVideoController(mController)
    }

    /**
     * The old page's seek bar is zeroed before switching. ViewPager2 hosts its pages in an
     * internal RecyclerView, so the loop looks for that child and asks it for the holder bound at
     * position.
     */
    private fun startPlay(position: Int) {
        mCurrentViewHolder?.seekbar?.max = 0
        mCurrentViewHolder?.seekbar?.progress = 0
        var i = 0
        val len = viewPager2!!.childCount
        while (i < len) {
            val view = viewPager2!!.getChildAt(i)

            if (view is RecyclerView) {
                val viewHolder = view.findViewHolderForAdapterPosition(position) as DongTaiDetailVideoViewPagerAdapter.ViewHolder?
                playing(position, viewHolder!!, mVideoDongTaiList[position], true)
                break
            }
            i++
        }
    }

    /**
     * True means the next restart tap reloads the post through playing; false means it only
     * toggles play and pause on the running player.
     */
    private var resetPosition = true
    /**
     * isInit is true when called from a page selection and false from a restart tap. For example,
     * with isAutoPlay false and transcodeStatus 2, selecting the page shows no toast, and tapping
     * restart calls playing again with isInit false, which shows the transcoding toast.
     */
    private fun playing(position: Int, viewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder, item: DongTaiBean, isInit: Boolean) {
        resetPosition = true
        // The player is released and detached before mCurrentViewHolder changes, so state
        // callbacks from the old stream cannot reach the new page.
        mVideoView?.release()
        removeViewFormParent(mVideoView)
        mCurrentViewHolder = viewHolder
        mCurrentDongTaiBean = item
        // Fetches the post detail and records a read for every call, including restart taps.
        refreshCurrentArticleInfo(item, viewHolder)

        mCurrentViewHolder?.iv_head?.setOnClickListener(this)
        mCurrentViewHolder?.iv_guanzu?.setOnClickListener(this)

        mCurrentViewHolder?.tv_say?.setOnClickListener(this)
        mCurrentViewHolder?.iv_comment?.setOnClickListener(this)
        mCurrentViewHolder?.tv_commentCount?.setOnClickListener(this)

        viewHolder.iv_share?.setOnClickListener(this)
        viewHolder.tv_shareCount?.setOnClickListener(this)

        viewHolder.videoContainer.removeAllViews()
        // A fresh listener per call replaces any listener left from an earlier visit to this page.
        viewHolder.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Reset to -1 when a drag starts, so letting go seeks only if the thumb moved to a
            // value above 0; a touch without movement, or a drag to 0, does not seek.
            var posit = -1
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                posit = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                posit = -1
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (posit > 0) {
                    mVideoView?.seekTo(posit.toLong())
                }
            }
        })
        // Each page starts with the play icon shown and restart enabled until the player reports
        // preparing or playing.
        viewHolder.huatiDetailVideoView.setReStartPlay(true)
        viewHolder.iv_play.visibility = View.VISIBLE
        mCurrentViewHolder?.progressBar?.visibility = View.GONE
        // With resetPosition false and a controlWrapper present, a tap toggles playback; otherwise
        // the post reloads with isInit false, which starts playback even when isAutoPlay is false.
        viewHolder.huatiDetailVideoView.setOnReStartPlayListener {
            var isReStart = true
            if (!resetPosition && mCurrentViewHolder?.huatiDetailVideoView?.controlWrapper != null) {
                isReStart = false
                mCurrentViewHolder?.huatiDetailVideoView?.controlWrapper?.togglePlay()
            }
            if (isReStart)
                playing(position, viewHolder, item, false)
        }
        if (item.transcodeStatus == 2) {
            if (isAutoPlay) {
                ToastUtil.showToastCenter(this, getString(R.string.dongtai_video_transcoding))
            } else {
                if (!isInit) ToastUtil.showToastCenter(this, getString(R.string.dongtai_video_transcoding))
            }
        } else if (item.transcodeStatus == 3) {
            if (isAutoPlay) {
                ToastUtil.showToastCenter(this, getString(R.string.dongtai_video_transcode_fail))
            } else {
                if (!isInit) ToastUtil.showToastCenter(this, getString(R.string.dongtai_video_transcode_fail))
            }
        } else {
            // The URL arrives asynchronously; an empty result leaves the container empty and
            // nothing plays.
            TikTokUtils.optVideoInfo(this, item, object : UrlAndLogoCallBack() {
                override fun onFinalUrl(url: String) {
                    if (TextUtils.isEmpty(url)) return
                    mVideoView?.setUrl(url)
                    // Inserted at index 0 so the player is drawn beneath the container's other
                    // children.
                    mVideoView?.let { viewHolder.videoContainer.addView(it, 0) }
                    // mCurPos changes only here and in list responses, so it keeps the previous
                    // page's index until this URL arrives.
                    mCurPos = position
                    if (isAutoPlay || !isInit) mVideoView?.start()
                }

                override fun onFinalLogo(url: String?) {

                }
            })
        }
    }

    /**
     * Detaches the view only when its parent is a FrameLayout; a null view returns at once.
     */
    fun removeViewFormParent(v: View?) {
        v?: return
        val parent = v.parent
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    var isShowMore = true
    /**
     * Runs only on the first item. For example, with 5 posts, mCurPos 0 and no request in flight,
     * it asks for posts older than the first one, anchored on its publishDate.
     */
    fun onLoadMore() {
        if (mVideoDongTaiList.size > 0 && mCurPos == 0 && !isLoadingData) {
            // 2: load items before the current one
            getVideoDongTaiList(2, mVideoDongTaiList[mCurPos])
        }
    }

    /**
     * Index of the playing post in mVideoDongTaiList, or -1 before the first URL resolves or when
     * the current post is not in the list.
     */
    var mCurPos = -1
    /**
     * Runs only on the last item: with 10 posts, the request starts only when mCurPos is 9.
     */
    fun onRefresh() {
        if (mVideoDongTaiList.size > 0 && mCurPos == mVideoDongTaiList.size - 1 && !isLoadingData) {
            // 1: load items after the current one
            getVideoDongTaiList(1, mVideoDongTaiList[mCurPos])
        }
    }

    /**
     * Both directions are anchored on the seed post. The second request starts while the first is
     * still in flight, and whichever response comes first clears isLoadingData.
     */
    fun initOnRefreshLoadMore() {
        if (isShowMore) {
            if (mVideoDongTaiList.size > 0) getVideoDongTaiList(2, mVideoDongTaiList[0])
            if (mVideoDongTaiList.size > 0) getVideoDongTaiList(1, mVideoDongTaiList[0])
        }
    }

    private val onPageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Saved only when a drag starts, so a drag that snaps back to the same page reselects it
        // without restarting playback.
        private var mCurItem = -1
        private var mIsReverseScroll = false
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (position == mCurItem) {
                return
            }
            startPlay(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            Log.i("APPTAG", "OnPageChangeCallback->onPageScrolled->position:" + position + "--" + "positionOffset:" + positionOffset + "--" + "positionOffsetPixels:" + positionOffsetPixels)
            if (position == mCurItem) {
                return
            }

            //判断页面是否反向滚动
            mIsReverseScroll = position < mCurItem
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            Log.i("APPTAG", "OnPageChangeCallback->onPageScrollStateChanged->state:" + state + "--" + "mIsReverseScroll:" + mIsReverseScroll)
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                mCurItem = viewPager2!!.currentItem //只有当页面开始拖动时才更新当前实际的 item 索引值
            }

            // Once scrolling settles, preloading resumes around mCurPos and the loading direction
            // follows the last scroll direction; while dragging or settling, preloading is paused.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                //resumePreload 逻辑依赖滚动方向 mIsReverseScroll 的判断
                mPreloadManager?.resumePreload(mCurPos, mIsReverseScroll)
                if (isShowMore) {
                    if (mIsReverseScroll) {
                        Log.i("APPTAG", "OnPageChangeCallback->onPageScrollStateChanged->onLoadMore")
                        onLoadMore()
                    } else {
                        Log.i("APPTAG", "OnPageChangeCallback->onPageScrollStateChanged->onRefresh")
                        onRefresh()
                    }
                }

            } else {
                mPreloadManager?.pausePreload(mCurPos, mIsReverseScroll)
            }
        }
    }

    /**
     * Runs on the main thread on login, or on a logout event, and refetches the current post so
     * follow and like state match the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(event: LoginEvent) {
        if (isFinishing) return
        if (UserInfo.isLogin(this) || event.type == LoginEvent.LoginOut) {
            getDongTaiDetail(mCurrentDongTaiBean, mCurrentViewHolder)
        }
    }

    /**
     * Paints from the local bean first, then refreshes from the server. The response is dropped if
     * the activity is finishing, there is no current post, or the id no longer matches because the
     * user has moved on.
     */
    fun getDongTaiDetail(dongTaiDetail: DongTaiBean?, viewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder?) {
        if (dongTaiDetail == null) return

        dongTaiDetail.selfMediaInfoMeta?.let { getAttentionStatus(it.userId) }
        updateNumber(dongTaiDetail, viewHolder)
        val call = SpiderCmsLowApi.getSpiderCmsLowApi(this).getDongtaiDetail(dongTaiDetail.id, getString(R.string.tenantid))
        call.enqueue(object : Callback<BaseDataBean<DongTaiBean>?> {
            override fun onResponse(call: Call<BaseDataBean<DongTaiBean>?>, response: Response<BaseDataBean<DongTaiBean>?>) {
                if (isFinishing) return
                try {
                    val dongTaiDetailProxyDataReciver = response.body()
                    if (dongTaiDetailProxyDataReciver != null && dongTaiDetailProxyDataReciver.isSuccess) {
                        mCurrentDongTaiBean ?: return
                        val baseDTO: DongTaiBean? = dongTaiDetailProxyDataReciver.data
                        if (baseDTO != null && baseDTO.id == mCurrentDongTaiBean?.id) {
                            // Keeps the locally known follow state, because follow status comes
                            // from FollowKit and events, not from this response.
                            baseDTO.selfMediaInfoMeta?.isHasAttention = mCurrentDongTaiBean?.selfMediaInfoMeta?.isHasAttention ?: false

                            updateNumber(baseDTO, viewHolder)
                            // indexOf depends on the bean's equals; the list entry is replaced
                            // only when it matches the fetched copy.
                            val index = mVideoDongTaiList.indexOf(baseDTO)
                            if (index >= 0) {
                                mVideoDongTaiList[index] = baseDTO
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<BaseDataBean<DongTaiBean>?>, t: Throwable) {
            }
        })
    }

    /**
     * Returns without effect if either argument is null. Otherwise it makes data the current post
     * and builds a new articleItem that share, comment and like all read; the title falls back to
     * the post content when it is empty.
     */
    fun updateNumber(data: DongTaiBean?, viewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder?) {
        data ?: return
        viewHolder ?: return

        mCurrentDongTaiBean = data
        articleItem = ArticleItem()
        articleItem?.localShareType = 2
        articleItem?.id = data.id
        articleItem?.supportCount = data.praiseCount
        articleItem?.commentCount = data.commentCount
        articleItem?.title = if (!TextUtils.isEmpty(data.title)) data.title else data.content
        articleItem?.logo = data.logo
        articleItem?.url = data.shareUrl
        if (newsLikePresenter != null) {
            NewsLikePresenter.initLikes(newsLikePresenter!!.addLikeDataInvoke, viewHolder.iv_like, viewHolder.tv_likeCount, articleItem, this, mDianZanType)
            // Both like-view setups use the same like type and run only when the presenter exists.
            SupportKit.initSupportViewState(this, 10, articleItem?.id ?: 0L, viewHolder.iv_like)
        }
        // A count of 0 or less shows a fixed label in place of a number; positive counts go
        // through formatNumber(1).
        viewHolder.tv_likeCount.text = if (data.praiseCount > 0) data.praiseCount.formatNumber(1).toString() else "点赞"
        viewHolder.tv_likeCount.visibility = View.VISIBLE
        viewHolder.tv_commentCount.text = if (data.commentCount > 0) data.commentCount.formatNumber(1).toString() else "评论"
        viewHolder.tv_commentCount.visibility = View.VISIBLE
        viewHolder.tv_shareCount.text = if (data.shareCount > 0) data.shareCount.formatNumber(1).toString() else "分享"
        viewHolder.tv_shareCount.visibility = View.VISIBLE
    }

    /**
     * Runs only when both post and holder are present, and then both fetches the detail and
     * reports a read.
     */
    fun refreshCurrentArticleInfo(dongTaiDetail: DongTaiBean?, viewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder?) {
        if (dongTaiDetail != null && viewHolder != null) {
            getDongTaiDetail(dongTaiDetail, viewHolder)
            addRead(dongTaiDetail.id.toString())
        }
    }

    val mReadType = 13

    /**
     * The callback only logs the result, so a failed read report has no visible effect.
     */
    private fun addRead(article_id: String) {
        val readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver?> {
            //统计阅读
            override fun success(data: BaseMessageReciver?) {
                android.util.Log.w(TAG, "readStatusInvoker--success  article_id:$article_id")
            }

            override fun fault(data: Any?) {
                android.util.Log.w(TAG, "readStatusInvoker--fault  article_id:$article_id")
            }
        })
        readStatusInvoker.readStatistics(article_id, 1, mReadType)
    }

    /**
     * When logged in, the local FollowKit answer is fed through onChanged as 1 or 0, so the button
     * logic lives in one place; logged out, the button is shown unselected.
     */
    fun getAttentionStatus(author_id: String?) {
        if (TextUtils.isEmpty(author_id)) return
        if (UserInfo.isLogin(this)) {
            if (FollowKit.isFollowed(author_id!!)) {
                onChanged(SpiderKit.SpiderMediaNumberAttention(author_id, 1, true))
            } else {
                onChanged(SpiderKit.SpiderMediaNumberAttention(author_id, 0, true))
            }
        } else {
            mCurrentViewHolder?.iv_guanzu?.isSelected = false
            mCurrentViewHolder?.iv_guanzu?.visibility = View.VISIBLE
        }
    }

    /**
     * A logged-out user is sent to login with a request source set, and following oneself is
     * refused. The result is posted on LiveEventBus, so this activity's own onChanged and any
     * other observer of that key update from it.
     */
    fun followMediaNumber(author_id: String?, isFollow: Boolean) {
        val userInfo = UserInfo.getUserInfo(this)
        if (userInfo.isLogin) {
            if (TextUtils.isEmpty(author_id)) {
                ToastUtil.showToastCenter(this, getString(R.string.sub_fail), R.drawable.attention_failed)
                return
            }
            if (author_id == userInfo.spider_userid) {
                ToastUtil.show(this, "不支持用户自己关注自己")
                return
            }
            val nikeName = articleItem?.spider_user?.userNickName
            FollowKit.followOrNot(null, this, author_id!!, nikeName, object : IAttentionCall {
                override fun onAttentionResult(isAttention: Boolean) {
                    LiveEventBus.get<Any>("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION")
                            .post(SpiderKit.SpiderMediaNumberAttention(author_id, if (isAttention) 1 else 0, true))
                }
            }, articleItem)
        } else {
            LoginUtils.request_source = "关注"
            LoginUtils.invokeLogin(this)
        }
    }

    /**
     * Applies only when the event's id equals the author of the current post. Followed selects the
     * button and hides it one second later if it is visible; the viewer's own id hides it;
     * otherwise it is shown unselected.
     */
    override fun onChanged(atten: SpiderKit.SpiderMediaNumberAttention?) {
        if (isFinishing) return
        mCurrentDongTaiBean ?: return
        if (mCurrentDongTaiBean?.selfMediaInfoMeta != null && atten != null && !TextUtils.isEmpty(atten.id) && atten.id == mCurrentDongTaiBean?.selfMediaInfoMeta?.userId) {
            mCurrentDongTaiBean?.selfMediaInfoMeta?.isHasAttention = atten.attention == 1
            when {
                mCurrentDongTaiBean?.selfMediaInfoMeta?.isHasAttention == true -> {
                    mCurrentViewHolder?.iv_guanzu?.isSelected = true
                    if (mCurrentViewHolder?.iv_guanzu?.visibility == View.VISIBLE) {
                        mCurrentViewHolder?.iv_guanzu?.postDelayed({ mCurrentViewHolder?.iv_guanzu?.visibility = View.INVISIBLE }, 1000)
                    }
                }
                !TextUtils.isEmpty(atten.id) && atten.id == UserInfo.getUserInfo(this).spider_userid -> {
                    mCurrentViewHolder?.iv_guanzu?.visibility = View.INVISIBLE
                }
                else -> {
                    mCurrentViewHolder?.iv_guanzu?.isSelected = false
                    mCurrentViewHolder?.iv_guanzu?.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Updates only the bean's praise fields; the like views are left to updateNumber and
     * updateLikesSuccess.
     */
    private val dongtaiPraise = Observer<SpiderKit.SpiderDongTaiPraise?> { dongTaiPraise ->
        if (isFinishing) return@Observer
        if (mCurrentDongTaiBean != null && dongTaiPraise != null && dongTaiPraise.id == mCurrentDongTaiBean!!.id) {
            mCurrentDongTaiBean!!.praiseFlag = dongTaiPraise.praiseFlag
            mCurrentDongTaiBean!!.praiseCount = dongTaiPraise.praiseCount
        }
    }

    /**
     * Each matching event adds one to the count and shows the raw number without formatNumber; the
     * updated bean is written back into the list.
     */
    private val dongtaiShare = Observer<SpiderKit.SpiderDongTaiShare?> { dongTaiShare ->
        if (isFinishing) return@Observer
        try {
            if (mCurrentDongTaiBean != null && dongTaiShare != null && dongTaiShare.id == mCurrentDongTaiBean!!.id) {
                mCurrentDongTaiBean!!.shareCount += 1
                mCurrentViewHolder!!.tv_shareCount.text = if (mCurrentDongTaiBean!!.shareCount > 0) mCurrentDongTaiBean!!.shareCount.toString() else "分享"
                mCurrentViewHolder!!.tv_shareCount.visibility = View.VISIBLE
                val index = mVideoDongTaiList.indexOf(mCurrentDongTaiBean)
                if (index >= 0) {
                    mVideoDongTaiList[index] = mCurrentDongTaiBean!!
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The base count is parsed back from the label on screen, with "", "0" and the placeholder
     * counted as 0. For example, "5" with a successful like becomes 6; an unlike from "0" is
     * floored at 0. The result is saved on articleItem and the bean and broadcast as a praise
     * event.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        articleItem ?: return
        try {
            var supportCount: Long = 0
            if ("" != mCurrentViewHolder?.tv_likeCount?.text.toString() &&
                    "0" != mCurrentViewHolder?.tv_likeCount?.text.toString() &&
                    "点赞" != mCurrentViewHolder?.tv_likeCount?.text.toString()) {
                supportCount = mCurrentViewHolder?.tv_likeCount?.text.toString().toLong()
            }
            // Decides whether this result belongs to a like or an unlike, and so which failure
            // toast is shown and which way the count moves.
            val isSupport = articleItem!!.getIsSupport(mDianZanType)
            if (isSupport) {
                if (data == null || !data.state) {
                    ToastUtil.showToastCenter(this, getString(R.string.dianzan_fail))
                    updateLikesFault(null)
                    return
                }

                supportCount += 1
                mCurrentViewHolder?.iv_like?.isSelected = true
                mCurrentViewHolder?.tv_likeCount?.text = if (supportCount > 0) supportCount.formatNumber(1).toString() else "点赞"
                mCurrentViewHolder?.tv_likeCount?.visibility = View.VISIBLE
            } else {
                if (data == null || !data.state) {
                    ToastUtil.showToastCenter(this, getString(R.string.cancel_dianzan_fase))
                    updateLikesFault(null)
                    return
                }

                supportCount -= 1
                mCurrentViewHolder?.iv_like?.isSelected = false
                if (supportCount <= 0) {
                    supportCount = 0
                }
                mCurrentViewHolder?.tv_likeCount?.visibility = View.VISIBLE
                mCurrentViewHolder?.tv_likeCount?.text = if (supportCount > 0) supportCount.formatNumber(1).toString() else "点赞"
            }
            articleItem!!.supportCount = supportCount
            mCurrentDongTaiBean?.praiseCount = supportCount

            LiveEventBus.get<Any>("SPIDER_QUANZI_DONG_TAI_PRAISE")
                    .post(SpiderKit.SpiderDongTaiPraise(articleItem!!.id, if (isSupport) 1 else 0, articleItem!!.supportCount))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three topic list types send form parameters; every other type sends a JSON body anchored
     * on lastTiziBean's publishDate with operationType (1 after, 2 before). Types 2 and 5 fall
     * through to this body with no extra filter, and type 9 returns before any request is made.
     */
    fun getVideoDongTaiList(operationType: Int = 2, lastTiziBean: DongTaiBean?) {
        isLoadingData = true
        val userInfo = UserInfo.getUserInfo(this)
        var call: Call<BaseDataListBean<DongTaiBean>?>? = null
        when (mFromType) {
            FROM_TYPE_HUATI_DONGTAI_HOT -> {
                val params = mutableMapOf<String, Any?>()
                params["topicId"] = mTopicId
                params["pageNumber"] = mPageIndex
                params["pageSize"] = PAGE_SIZE
                call = SpiderCmsLowApi.getSpiderCmsLowApi(this).getHotDongTaiListForHuati(params)
            }
            FROM_TYPE_HUATI_HAOYOU_DONGTAI_NEW -> {
                val params = mutableMapOf<String, Any?>()
                params["topicId"] = mTopicId
                params["pageNumber"] = mPageIndex
                params["pageSize"] = PAGE_SIZE
                call = SpiderCmsLowApi.getSpiderCmsLowApi(this).getNewDongTaiListForHuati(params)
            }
            FROM_TYPE_HUATI_HAOYOU_DONGTAI_RANKING -> {
                val params = mutableMapOf<String, Any?>()
                params["topicId"] = mTopicId
                params["pageNumber"] = mPageIndex
                params["pageSize"] = PAGE_SIZE
                call = SpiderCmsLowApi.getSpiderCmsLowApi(this).getRankingDongTaiListForHuati(params)
            }
            else -> {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("userId", userInfo.userid)
                    jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
                    jsonObject.put("searchDate", lastTiziBean?.publishDate ?: "")
                    jsonObject.put("operationType", operationType)
                    jsonObject.put("pageNumber", mPageIndex)
                    jsonObject.put("pageSize", PAGE_SIZE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                when (mFromType) {
                    FROM_TYPE_QUANZI_DONGTAI -> jsonObject.put("hotFlag", 1)
                    FROM_TYPE_HUATI_DONGTAI, FROM_TYPE_HUATI_HAOYOU_DONGTAI -> jsonObject.put("topicId", mTopicId)
                    FROM_TYPE_ANTHOR_DONGTAI, FROM_TYPE_MY_ZUOPIN_DONGTAI -> jsonObject.put("authorId", mAuthorId ?: "")
                    FROM_TYPE_ANTHOR_HUOZAN_DONGTAI -> {
                        jsonObject.put("authorId", mAuthorId ?: "")
                        jsonObject.put("praiseFlag", 1)
                    }
                    FROM_TYPE_ANTHOR_HUIFU -> return
                }

                // Uses the OkHttp 3 RequestBody.create(MediaType, String) form.
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
                call = SpiderCmsLowApi.getSpiderCmsLowApi(this).getVideoDongTaiList(requestBody, getString(R.string.tenantid))
            }
        }
        call?.enqueue(object : Callback<BaseDataListBean<DongTaiBean>?> {
            // isLoadingData is cleared before the body is checked, so a null or unsuccessful body
            // still re-enables loading; an empty or null page leaves the list unchanged.
            override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>?>, response: Response<BaseDataListBean<DongTaiBean>?>) {
                if (isFinishing) return
                isLoadingData = false
                val dongTaiProxyDataReciver = response.body()
                if (dongTaiProxyDataReciver != null && dongTaiProxyDataReciver.isSuccess) {
                    val list = dongTaiProxyDataReciver.data?.pageRecords ?: return
                    if (list.size > 0) {
                        if (operationType == 1) {
                            mVideoDongTaiList.addAll(list)
                            mAdapterDongTaiDetail?.notifyItemRangeInserted(mVideoDongTaiList.size - list.size, list.size)
                        } else {
                            // Prepending shifts every index. For example, with 1 post at 0,
                            // prepending 10 moves it to 10, which is why mCurPos is recomputed and
                            // all preload tasks are rebuilt next.
                            mVideoDongTaiList.addAll(0, list)
                            mAdapterDongTaiDetail?.notifyItemRangeInserted(0, list.size)
                        }
                        mCurPos = mVideoDongTaiList.indexOf(mCurrentDongTaiBean)
                        mPreloadManager?.removeAllPreloadTask()
                        mVideoDongTaiList.forEachIndexed { index, dongtaiBean ->
                            addPreloadTask(index, dongtaiBean)
                        }
                        if (mCurPos != -1) {
                            mPreloadManager?.resumePreload(mCurPos, false)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>?>, t: Throwable) {
                if (isFinishing) return
                isLoadingData = false
            }
        })
    }

    /**
     * Resolves the bean's URL asynchronously and queues it under index; an empty URL adds no task.
     * The index is the list position at the time of the call.
     */
    fun addPreloadTask(index: Int, dongtaiBean: DongTaiBean) {
        TikTokUtils.optVideoInfo(this, dongtaiBean, object : UrlAndLogoCallBack() {
            override fun onFinalUrl(url: String) {
                if (!TextUtils.isEmpty(url))
                    mPreloadManager?.addPreloadTask(url, index)
            }

            override fun onFinalLogo(logo: String?) {

            }
        })
    }

    override fun updateLikesFault(data: Any?) {}
    override fun updateLikesNum(index: Int) {}
    override fun getStatusBarColor(): Int {
        return 0
    }

    /**
     * Returning false leaves the activity to place the title bar itself, which onCreate does with
     * the status-bar margin.
     */
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    /**
     * Passed as "type" to the comment fragment; mDianZanType goes to the like setup and to
     * getIsSupport.
     */
    val mCommentType = 13
    val mDianZanType = 10
    /**
     * Sent with every list request.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10

    /**
     * Values for the "fromType" intent extra, matched in getVideoDongTaiList to choose the
     * endpoint and filter.
     */
    companion object {
        const val FROM_TYPE_QUANZI_DONGTAI = 1
        const val FROM_TYPE_QUANZI_HAOYOU_DONGTAI = 2
        const val FROM_TYPE_HUATI_DONGTAI = 3
        const val FROM_TYPE_HUATI_HAOYOU_DONGTAI = 4
        const val FROM_TYPE_SHEARCH_ALL_DONGTAI = 5
        const val FROM_TYPE_ANTHOR_DONGTAI = 6
        const val FROM_TYPE_ANTHOR_HUOZAN_DONGTAI = 7
        const val FROM_TYPE_MY_ZUOPIN_DONGTAI = 8
        const val FROM_TYPE_ANTHOR_HUIFU = 9
        const val FROM_TYPE_HUATI_DONGTAI_HOT = 10
        const val FROM_TYPE_HUATI_HAOYOU_DONGTAI_NEW = 11
        const val FROM_TYPE_HUATI_HAOYOU_DONGTAI_RANKING = 12
    }
}
