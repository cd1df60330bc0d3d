/*
 * Plays feed videos inside a RecyclerView using one shared, muted, looping VideoView. The player
 * is detached from its previous row and inserted into the container of the row being played. A
 * scroll listener registered at construction drives it: while dragging it releases the player once
 * the playing row scrolls mostly out of view. On idle it resumes preloading and, when the
 * AUTO_PLAY preference is set, starts the first fully visible video row. playing() finds the row's
 * views, checks the transcode status, gets a URL asynchronously through TikTokUtils and
 * PreloadManager, then attaches and starts the player; mCurPos, resetPosition and the cached row
 * views are shared by these paths and cleared by releaseVideo().
 */
package com.fenralia.app.quanzi

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.project.shanshipin.activity.IVideoSizeChange
import com.zalsatia.media.player.utils.cache.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.QuanziTikTokController
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.OnVideoPlayerPause
import com.fenralia.app.model.OnVideoPlayerPause2
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.view.DongTaiVideoView
import com.tencent.mm.opensdk.utils.Log
import com.tencent.mmkv.MMKV

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

import kotlin.math.abs

/**
 * linearLayoutManager is used only by the scroll listener; when it is null, as with the
 * two-argument constructor, scrolling never releases or auto-starts playback, and startPlay() is
 * the only entry point.
 */
class DongTaiVideoListPlayerUtil(activity: Activity?, recyclerView: RecyclerView?, linearLayoutManager: LinearLayoutManager?) {
    /**
     * mData is indexed directly by adapter position in startPlay() and onScrollPlayVideo(), so it
     * must hold the same items in the same order as the adapter.
     */
    private val mData: MutableList<DongTaiBean> =
        ArrayList()
    private var mPreloadManager: PreloadManager? = null
    /**
     * The one player shared by all rows; it stays null when no activity was given.
     */
    var mVideoView: VideoView? = null
    private var mController: QuanziTikTokController? = null
    /**
     * Decides whether an automatic playing() call (isInit true) starts playback and shows the
     * transcoding or empty-URL toasts; calls from a restart tap always start. It is separate from
     * the AUTO_PLAY preference that gates onScrollPlayVideo().
     */
    var isAutoPlay = true
    /**
     * Allows the delayed first auto-play only once, on the first zero-dy onScrolled callback.
     */
    private var isFirstAutoPlayer = true
    /**
     * This is the adapter position of the row holding the player, or -1 for none. It is set only
     * when the URL callback succeeds, so it keeps its old value while a URL is being resolved.
     */
    var mCurPos = -1
    /**
     * Unlike mCurPos, releaseVideo() does not reset this, so preload pause and resume keep
     * centring on the last played row; only setData() resets it.
     */
    var mLastPlayPosition = -1
    private var mCurrentDongTaiBean: DongTaiBean? = null
    private var mCurrentViewHolder: BaseViewHolder? = null
    /**
     * These views belong to the row currently owning the player; playing() looks them up and the
     * state listener updates them.
     */
    var dongtai_videoview: DongTaiVideoView? = null

    var videoContainer : FrameLayout?=null
    var iv_video_bgimage: ImageView? = null
    var iv_thumb: ImageView? = null
    var iv_play: ImageView? = null
    var progressBar: ProgressBar? = null

    // 是否重置播放位置
    private var resetPosition = true

    private var mCurrentActivity: Activity? =null

    var recyclerView: RecyclerView? =null

    /**
     * No layout manager is passed here, so the scroll-driven release and auto-play are disabled.
     */
    constructor(activity: Activity?, recyclerView: RecyclerView?):this(activity,recyclerView,null)
    init {
        mCurrentActivity = activity
        this.recyclerView = recyclerView

        // With a null activity this leaves the player, controller and preload manager null, so the
        // safe calls on them do nothing.
        initVideoView()

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // This holds the direction of the last non-zero dy and is passed with
            // mLastPlayPosition to PreloadManager's pause and resume.
            private var mIsReverseScroll // 是否反向滑动
                    = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    if (dy != 0) {
                        mIsReverseScroll = when {
                            dy < 0 -> true
                            dy > 0 -> false
                            else -> mIsReverseScroll
                        }

                        // During a drag the player is released once less than 80% of its row is
                        // visible.
                        linearLayoutManager?.apply {
                            onScrollReleaseAllVideos(findFirstVisibleItemPosition(), findLastVisibleItemPosition(), 0.8f)
                        }
                    } else {
                        // RecyclerView also calls onScrolled with dy 0 after a layout changes the
                        // visible range; the first such call schedules the initial auto-play.
                        if (isFirstAutoPlayer) {
                            linearLayoutManager?.apply {
                                recyclerView.postDelayed({
                                    onScrollPlayVideo(findFirstVisibleItemPosition(), findLastVisibleItemPosition())

                                }, 200)

                                // The flag is cleared at once, not when the delayed check runs, so
                                // later zero-dy callbacks within the 200 ms don't schedule a
                                // second check.
                                isFirstAutoPlayer = false
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Release runs before play, so a row that dropped below 20% visibility frees
                    // the player (mCurPos becomes -1) before another fully visible video row is
                    // chosen. If the playing row is still visible, it is skipped, but another
                    // fully visible video row can take over the player.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        try {
                            mPreloadManager?.apply {
                                resumePreload(mLastPlayPosition, mIsReverseScroll)
                            }
                            linearLayoutManager?.apply {
                                onScrollReleaseAllVideos(findFirstVisibleItemPosition(), findLastVisibleItemPosition(), 0.2f)
                                onScrollPlayVideo(findFirstVisibleItemPosition(), findLastVisibleItemPosition())
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Preloading pauses while a fling settles and resumes on idle.
                    RecyclerView.SCROLL_STATE_SETTLING -> try {
                        mPreloadManager?.apply {
                            pausePreload(mLastPlayPosition, mIsReverseScroll)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private fun initVideoView() {
        if(mCurrentActivity!=null){
            mPreloadManager = PreloadManager.getInstance(mCurrentActivity)
            mVideoView = VideoView(mCurrentActivity!!)
            mVideoView?.setPlayerBackgroundColor(ResourcesCompat.getColor(mCurrentActivity!!.resources, R.color.transparent, null))
            mVideoView?.setLooping(true)
            mVideoView?.setMute(true)
            //自定义IjkPlayer加载器
            mVideoView?.setPlayerFactory(
                IjkPlayerFactory.create()
            )
            //自定义RenderViewFactory
            mVideoView?.setRenderViewFactory(
                TikTokRenderViewFactory.create(object : IVideoSizeChange {
                    // This resets the player's size to MATCH_PARENT in both directions; playing()
                    // attaches the player with height 0, and this callback is what gives it full
                    // height when it runs.
                    override fun onVideoSize(videoWidth: Int, videoHeight: Int) {
                        mVideoView?.layoutParams?.let{
                            it.height = ViewGroup.LayoutParams.MATCH_PARENT
                            it.width = ViewGroup.LayoutParams.MATCH_PARENT
                            mVideoView?.layoutParams = it
                        }
                    }
                }, 1))
            //竖屏竖屏播放视频的控制器
            mController = QuanziTikTokController(
                mCurrentActivity!!
            )

            mController?.timeProgressListener = object : TimeProgressListener {
                override fun onProgress(duration: Int, position: Int) {}
            }
            mVideoView?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {}
                override fun onPlayStateChanged(playState: Int) {
                    // Every play state first sets resetPosition to false; error, idle, completed
                    // and aborted set it back to true, so a restart tap rebuilds playback through
                    // playing() instead of toggling a dead player.
                    resetPosition = false

                    Log.e("APPTAG","DongTaiVideoListPlayerUtil-onPlayStateChanged-playState:"+playState)
                    when (playState) {
                        VideoView.STATE_ERROR -> {
                            dongtai_videoview?.setReStartPlay(true)
                            iv_play?.visibility = View.VISIBLE
                            progressBar?.visibility = View.GONE
                            mController?.stopProgress()
                            resetPosition = true
                        }
                        // All four states show the play icon and stop the controller's progress,
                        // just as STATE_ERROR does.
                        VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED, VideoView.STATE_START_ABORT -> {
                            dongtai_videoview?.setReStartPlay(true)
                            iv_play?.visibility = View.VISIBLE
                            progressBar?.visibility = View.GONE
                            mController?.stopProgress()

                            resetPosition = true
                        }
                        VideoView.STATE_PREPARING -> {
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            dongtai_videoview?.setReStartPlay(false)
                        }
                        VideoView.STATE_PREPARED -> {
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            dongtai_videoview?.setReStartPlay(false)
                        }
                        VideoView.STATE_PLAYING -> {
                            dongtai_videoview?.setReStartPlay(false)
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            mController?.startProgress()
                        }

                        // Buffering stops progress but leaves the restart flag as it was;
                        // STATE_BUFFERED restarts progress.
                        VideoView.STATE_BUFFERING -> {
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            mController?.stopProgress()
                        }
                        VideoView.STATE_BUFFERED -> {
                            dongtai_videoview?.setReStartPlay(false)
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            mController?.startProgress()
                        }
                        // Paused shows the play icon, but resetPosition stays false, so the next
                        // tap resumes through togglePlay().
                        VideoView.STATE_PAUSED -> {
                            dongtai_videoview?.setReStartPlay(false)
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.VISIBLE
                            mController?.stopProgress()
                        }
                    }
                }

            })
            mVideoView?.setVideoController(mController)
        }
    }

    fun clearAll() {
        mData.clear()
    }

    /**
     * Order matters: the last position and pending preload tasks are dropped and the player is
     * released before the list is replaced, so no old position points into the new data.
     */
    fun setData(data: List<DongTaiBean>?) {
        mLastPlayPosition = -1
        mPreloadManager?.apply {
            removeAllPreloadTask()
        }
        releaseVideo()
        clearAll()
        data?.let {
            mData.addAll(it)
        }
    }

    fun addData(data: List<DongTaiBean>?) {
        data?.let {
            mData.addAll(it)
        }
    }


    /**
     * The lookup uses position, not the loop variable: if that row has a bound BaseViewHolder it
     * is played as an automatic call (isInit true), otherwise nothing happens. mData[position]
     * throws if position is outside the list.
     */
    fun startPlay(position: Int) {
        for (i in mData.indices) {
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
            if (viewHolder != null && viewHolder is BaseViewHolder) {
                val item = mData[position]
                playing(position, viewHolder, item,true)

                break
            }
        }
    }

    /**
     * 开始播放
     */
    private fun playing(position: Int, viewHolder: BaseViewHolder, item: DongTaiBean,isInit:Boolean) {

        // Set so that a tap before any state change rebuilds playback instead of toggling.
        resetPosition = true

        //重置信息，释放播放器
        mVideoView?.apply {
            // The shared player is stopped and removed from whatever row held it before being
            // bound to this row.
            release()
        }

        removeViewFormParent(mVideoView)
        mCurrentViewHolder = viewHolder
        mCurrentDongTaiBean = item
        //1.给dongtaiBean赋值
        refreshCurrentArticleInfo(item,viewHolder)
        //2.获取屏幕View
        dongtai_videoview = viewHolder.getView(R.id.dongtai_videoview)
        // These are looked up inside the row's DongTaiVideoView and replace the previous row's
        // references that the state listener updates.
        iv_video_bgimage = dongtai_videoview?.findViewById(R.id.iv_video_bgimage)
        videoContainer = dongtai_videoview?.findViewById(R.id.videoContainer)
        iv_thumb = dongtai_videoview?.findViewById(R.id.iv_thumb)
        iv_play = dongtai_videoview?.findViewById(R.id.iv_play)
        progressBar = dongtai_videoview?.findViewById(R.id.progressBar)
        dongtai_videoview?.apply {
            setReStartPlay(true)
        }

        iv_play?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE

        // The listener captures this call's position, holder and item, so a tap replays this row
        // with isInit false and always starts. If playback is live (resetPosition false) and a
        // control wrapper exists, it toggles pause and play instead.
        dongtai_videoview?.setOnReStartPlayListener {
            if (resetPosition) {
                playing(position, viewHolder, item,false)
            } else {
                if (dongtai_videoview?.controlWrapper != null) {
                    dongtai_videoview?.controlWrapper?.togglePlay()
                } else {
                    playing(position, viewHolder, item,false)
                }
            }
        }

        // Status 2 shows the transcoding toast and returns without touching the player. The toast
        // appears always in auto-play mode, otherwise only for tap-triggered calls.
        if (item.getTranscodeStatus() == 2) {
            if (isAutoPlay){
                mCurrentActivity?.let { toast(it, it.getString(R.string.dongtai_video_transcoding) ?: "") }
            }else{
                //点击播放视频时 才提示这句话
                if (!isInit){
                    mCurrentActivity?.let { toast(it, it.getString(R.string.dongtai_video_transcoding) ?: "") }
                }
            }


            return
        }

        // Status 3 is handled the same way with the transcode-failed message.
        if (item.getTranscodeStatus() == 3) {
            //如果是自动播放 需要提示这句话
            if (isAutoPlay){
                mCurrentActivity?.let { toast(it, it.getString(R.string.dongtai_video_transcode_fail) ?: "") }
            }else{
                //点击播放视频时 才提示这句话
                if (!isInit){
                    mCurrentActivity?.let { toast(it, it.getString(R.string.dongtai_video_transcode_fail) ?: "") }
                }
            }
            return
        }

        //2.优化视频地址
        TikTokUtils.optVideoInfo(mCurrentActivity!!, item, object : UrlCallBack {
            @SuppressLint("SuspiciousIndentation")
            override fun onFinalUrl(url: String) {
                // The URL arrives asynchronously, so nothing is done if the activity has finished
                // meanwhile.
                if(mCurrentActivity!=null&&!mCurrentActivity!!.isFinishing){
                    // With an empty URL the row stays in its tap-to-restart state, and the toast
                    // follows the same isAutoPlay/isInit rule as above.
                    if (TextUtils.isEmpty(url)) {
                        dongtai_videoview?.setReStartPlay(true)
                        iv_play?.visibility = View.VISIBLE

                        if (isAutoPlay){
                            ToastUtil.show(mCurrentActivity,mCurrentActivity?.getString(R.string.dongtai_video_url_null))
                        }else{
                            //点击播放视频时 才提示这句话
                            if (!isInit){
                                ToastUtil.show(mCurrentActivity,mCurrentActivity?.getString(R.string.dongtai_video_url_null))
                            }
                        }

                        return
                    }

                    // The URL is registered with the preload manager under this position, and the
                    // player is given the manager's play URL for it rather than the raw URL.
                    try {
                        //3.增加视频预加载代码
                        PreloadManager.getInstance(mCurrentActivity).addPreloadTask(url, position)
                        //4.获取预加载的视频url
                        val playUrl = mPreloadManager!!.getPlayUrl(url)
                        Log.e("APPTAG","DongTaiVideoListPlayerUtil-playing-getPlayUrl: "+playUrl+playUrl)

                        //6.重置VideoView
                        mVideoView?.setUrl(playUrl)
                        // Existing params left over from the previous container are reused with
                        // height 0; otherwise new FrameLayout params with height 0 are created.
                        // Index 0 puts the player beneath the row's other children.
                        val layoutParams = mVideoView!!.layoutParams
                        if(layoutParams!=null){

                            mVideoView!!.layoutParams.height = 0
                            mVideoView!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            videoContainer?.addView(mVideoView, 0)

                        }else{
                            videoContainer?.addView(
                                mVideoView, 0,FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    0))
                        }
                        //mController可以存放自定控制器
                        mController!!.addControlComponent(dongtai_videoview, true)
                        dongtai_videoview?.setReStartPlay(false)

                        // An automatic call (isInit true) starts only when isAutoPlay is set; a
                        // tap-triggered call always starts.
                        if (isInit){
                            if (isAutoPlay) {
                                mVideoView?.start()
                            }
                        }else{
                            mVideoView?.start()
                        }
                        //将当前播放视频的位置保存起来
                        mCurPos = position
                        // mLastPlayPosition follows mCurPos here, but unlike mCurPos it is not
                        // cleared by releaseVideo().
                        mLastPlayPosition = mCurPos
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        })
    }



    /**
     * The view is detached only when its parent is a FrameLayout; any other parent leaves it
     * attached.
     */
    fun removeViewFormParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.parent
        if (parent is FrameLayout) {
            (parent as ViewGroup).removeView(v)
        }
    }


    /**
     * Nothing happens unless the AUTO_PLAY preference is true (default false). Positions
     * first..last are scanned in order, skipping the current one; only items with videoNum 1 whose
     * DongTaiVideoView is fully visible qualify, and the first match is played. For example, first
     * 3 and last 6 scans positions 3, 4, 5 and 6.
     */
    fun onScrollPlayVideo(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        val decodeBool = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false)
        if (decodeBool){
            Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-firstVisiblePosition:"+firstVisiblePosition+"-lastVisiblePosition:"+lastVisiblePosition)
            for (i in 0..(lastVisiblePosition-firstVisiblePosition)) {
                try {
                    if (mCurPos == (i+firstVisiblePosition)) {
                        continue
                    }

                    // An index outside mData throws and is caught below. This includes -1, which
                    // LinearLayoutManager returns for both positions when no item is visible.
                    val item = mData[i+firstVisiblePosition] ?: continue
                    if(item.videoNum== 1){
                        Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-i:"+(i+firstVisiblePosition))

                        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(i+firstVisiblePosition)
                        if (viewHolder != null && viewHolder is BaseViewHolder) {
                            val dongtai_videoview: DongTaiVideoView? = viewHolder.getView(R.id.dongtai_videoview)
                            if (dongtai_videoview != null) {
                                Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-dongtai_videoview != null")

                                val viewVisiblePercent = getViewVisiblePercent(dongtai_videoview)
                                // Full visibility is tested as equality with 1.0 within 1e-6, so a
                                // row clipped by even one pixel is skipped.
                                if (isFloatEquals(viewVisiblePercent, 1.0f)) {
                                    Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-getViewVisiblePercent:true")

                                    playing(i+firstVisiblePosition, viewHolder, item, true)
                                    break
                                }
                            }
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception ends the whole scan rather than moving on to the next row.
                    return
                }
            }
        }

    }

    /**
     * The check applies only when the playing row is at or near the edges of the visible range:
     * with first 2 and last 5, it runs for mCurPos ≤ 2 or ≥ 4 and skips 3. The player is then
     * released if the cached row view's visible share is below percent: 0.8 while dragging, 0.2 on
     * idle.
     */
    fun onScrollReleaseAllVideos(
        firstVisiblePosition: Int,
        lastVisiblePosition: Int,
        percent: Float
    ) {
        try {
            if(mCurPos<0)return
            Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollReleaseAllVideos-firstVisiblePosition:"+firstVisiblePosition+"-lastVisiblePosition:"+lastVisiblePosition+"-percent:"+percent)


            // 对应播放的item可见比例低于percent时，就释放资源
                if (mCurPos <= firstVisiblePosition || mCurPos >= lastVisiblePosition - 1) {
                    Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollReleaseAllVideos-mCurPos:"+mCurPos)

                    if (dongtai_videoview != null) {
                        val viewVisiblePercent = getViewVisiblePercent(dongtai_videoview)
                        if (viewVisiblePercent < percent) {
                            Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollReleaseAllVideos-resetAutoPlay")

                            releaseVideo()
                        }

                    }
                }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * abs of the difference is compared with 1e-6; 0.9999995 against 1.0 counts as equal.
     */
    fun isFloatEquals(num1: Float, num2: Float): Boolean {
        val subtract = num1 - num2
        return abs(subtract) < 0.000001
    }

    /**
     * 释放视频播放器
     */
    fun releaseVideo() {
        // mCurPos and resetPosition are reset and the row references cleared along with the
        // player, so the scroll checks see no current row. mLastPlayPosition is kept for
        // preloading.
        mCurPos = -1
        resetPosition = true
        mVideoView?.release()
        removeViewFormParent(mVideoView)
        mCurrentDongTaiBean = null
        mCurrentViewHolder = null

        dongtai_videoview = null

        iv_video_bgimage = null
        videoContainer = null
        iv_thumb = null
        iv_play = null
    }


    /**
     * 获得VIEW在屏幕中的可见比例.百分比表示.
     */
    fun getViewVisiblePercent(view: View?): Float {
        if (view == null) {
            return 0.0f
        }
        val viewH: Float = view.height.toFloat()
        val r = Rect()
        // The visible share is the height of the local visible rect over the view height: a 400 px
        // view showing rows 100 to 400 gives 300 / 400 = 0.75. A view with no visible part gives
        // 0.
        return if (!view.getLocalVisibleRect(r)) { //如果为false则表示View完全不可见了
            0.0f
        } else (r.bottom - r.top) / viewH
    }

    /**
     * 暂停
     */
    fun onPause() {
        // This only pauses playback; the player stays attached to its row.
        if (mVideoView != null) {
            mVideoView!!.pause()
        }
    }

    /**
     * 在onResume中调用恢复
     */
    fun onResume() {
        // This resumes the shared player in place after onPause().
        mVideoView?.resume()
    }

    /**
     * 释放
     */
    fun onDestroy() {
        // This releases the player and clears the row state through releaseVideo().
        releaseVideo()
    }

    fun setOnVideoClickLister(onClickListener: View.OnClickListener?){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(pause: OnVideoPlayerPause) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(pause: OnVideoPlayerPause2) {

    }

    fun refreshCurrentArticleInfo(item: DongTaiBean,viewHolder: BaseViewHolder){

    }

}
