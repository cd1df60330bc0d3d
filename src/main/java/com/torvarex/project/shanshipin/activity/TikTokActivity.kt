/*
 * Shows a vertically swiped feed of short videos in one activity, moving a single VideoView into
 * whichever pager page becomes current. The list comes either from the static list handed over by
 * the companion startActivity or, when launched with a URI, from one article fetched by id in
 * getDetail. Each page change runs startPlay, setVideoInfo and startAddIntegralCounter.
 * setVideoInfo points the shared articleItem at the new item and requests its detail, whose
 * callback replaces the list entry and can start playback. Like, collect, follow, share, comment
 * and speed controls all act on articleItem and mCurPos. initDataToNextUpdateUI must run before
 * the pager is used, because it creates the player, adapter and data invokers.
 */
package com.torvarex.project.shanshipin.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.torvarex.project.shanshipin.bean.AddressData
import com.torvarex.project.shanshipin.listadpter.TiktokAdapter
import com.torvarex.project.shanshipin.listadpter.TiktokSpeedAdapter
import com.torvarex.project.shanshipin.utils.tiktok.TikTokController
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.torvarex.project.shanshipin.utils.tiktok.VerticalViewPager
import com.quaroTo.TXReportManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.gardavia.view.VideoFloatManager
import com.jaeger.library.StatusBarUtil
import com.lzf.easyfloat.utils.DisplayUtils
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.FacadeBean
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.IntegralConfig
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.MicroDynamicDetailActivity
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.AddIntegralCounter
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.AudioBottomPopWin
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.tencent.mm.opensdk.utils.Log
import com.tencent.mmkv.MMKV
import com.utils.RxUtils
import com.utils.UriTool
import com.zalsatia.media.player.controller.component.GestureView
import com.zalsatia.media.player.utils.cache.PreloadManager
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.view.CollapsedTextViewAppfac

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Response

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Besides its activity role, this class receives list paging results (success and fault for
 * ArticleListData), like results from NewsLikePresenter, and collection status from
 * CollectionController.
 */
class TikTokActivity : HandleDataCollectActivity(), DataInvokeCallBack<ArticleListData>, ILikesNumUpdate, CollectionController.CollectStatusListener {

    /**
     * Releases and detaches any earlier player, then builds a fresh VideoView with a new
     * TikTokController. It runs from initDataToNextUpdateUI; later page changes reuse this
     * instance through startPlay instead of calling it again.
     */
    private fun initVideoView() {
        mVideoView?.release()
        removeViewFormParent(mVideoView)
        mVideoView = VideoView(this as Context)
        mVideoView?.setLooping(true)
        // The render factory reports the decoded size. A 1920x1080 video sets isSmall and shows
        // toggleButton; a 720x1280 video clears isSmall and hides it. isSmall lives in the
        // companion, so onDestroy resets it.
        mVideoView?.setRenderViewFactory(TikTokRenderViewFactory.create(object : IVideoSizeChange {
            override fun onVideoSize(videoWidth: Int, videoHeight: Int) {

                mVideoView?.let {
                    val params: FrameLayout.LayoutParams? = it.layoutParams as FrameLayout.LayoutParams?
                    if (params != null) {
                        // The video fills the width and keeps its own height, centred vertically.
                        params.height = FrameLayout.LayoutParams.WRAP_CONTENT
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT
                        params.gravity = Gravity.CENTER_VERTICAL
                        mVideoView?.layoutParams = params
                    }
                }

                // An equal width and height, such as 1080x1080, counts as not small, so no
                // fullscreen toggle is offered.
                if (videoWidth > videoHeight) {
                    isSmall = true
                    findViewById<TextView>(R.id.toggleButton).visibility = View.VISIBLE
                } else {
                    isSmall = false
                    findViewById<TextView>(R.id.toggleButton).visibility = View.GONE
                }
            }
        }))
        mController = TikTokController(this as Context)
        mController.addControlComponent(TikTokVodControlView(this as Context))
        mController.addControlComponent(TikTokTitleView(this as Context))
        mController.addControlComponent(GestureView(this as Context))
        // The seek bar mirrors the controller's duration and position as given. The seek listener
        // in initDataToNextUpdateUI passes the bar's progress straight to seekTo, so both sides
        // use the player's position units.
        mController.timeProgressListener = object : TimeProgressListener {
            override fun onTimeProgress(duration: Int, position: Int) {
                this@TikTokActivity.findViewById<SeekBar>(R.id.seekbar)?.setMax(duration)
                this@TikTokActivity.findViewById<SeekBar>(R.id.seekbar)?.setProgress(position)
            }
        }

        // Press-to-speed handling only acts while playing. It forces 2x, then on cancel returns to
        // speedNum, the user's chosen rate, rather than to 1x. In fullscreen it stores the
        // IS_SPEED_2 flag in MMKV instead of toggling the inline forward hint.
        mController.onSpeedListener = object : TikTokController.OnSpeedListener {
            override fun onSpeed() {
                if (mVideoView?.isPlaying() == true) {
                    mVideoView?.setSpeed(2f)
                    if (mVideoView?.isFullScreen() == true) {
                        MMKV.defaultMMKV().putBoolean("IS_SPEED_2", true)
                    } else {
                        findViewById<LinearLayout>(R.id.forward).visibility = View.VISIBLE
                    }
                }
            }

            override fun onSpeedCancle() {
                if (mVideoView?.isPlaying() == true) {
                    mVideoView?.setSpeed(speedNum)
                    if (mVideoView?.isFullScreen() == true) {
                        MMKV.defaultMMKV().putBoolean("IS_SPEED_2", false)
                    } else {
                        findViewById<LinearLayout>(R.id.forward).visibility = View.GONE
                    }
                }
            }
        }

        // This listener repeats the speed handling and adds double-tap to like. startPlay also
        // assigns it to each page's TikTokView, so taps on the page view reach it too.
        mOnDoubleTapListener = object : TikTokController.OnDoubleTapListener {
            override fun onDoubleTap(e: MotionEvent) {
                // Only logged-in users get the like. The like button is clicked only when it is
                // not yet selected, so a repeat double tap never unlikes, but it still plays the
                // floating animation.
                if (UserInfo.getUserInfo(this@TikTokActivity).isLogin()) {
                    if (!findViewById<AppCompatImageView>(R.id.likeImage).isSelected) findViewById<LinearLayout>(R.id.like).performClick()
                    showLikeView(e)
                }
            }

            override fun onSpeed() {
                if (mVideoView?.isPlaying() == true) {
                    mVideoView?.setSpeed(2f)
                    if (mVideoView?.isFullScreen() == true) {
                        MMKV.defaultMMKV().putBoolean("IS_SPEED_2", true)
                    } else {
                        findViewById<LinearLayout>(R.id.forward).visibility = View.VISIBLE
                    }
                }
            }

            override fun onSpeedCancle() {
                if (mVideoView?.isPlaying() == true) {
                    mVideoView?.setSpeed(speedNum)
                    if (mVideoView?.isFullScreen() == true) {
                        MMKV.defaultMMKV().putBoolean("IS_SPEED_2", false)
                    } else {
                        findViewById<LinearLayout>(R.id.forward).visibility = View.GONE
                    }
                }
            }
        }

        mController.onDoubleTapListener = mOnDoubleTapListener

        // Each player state change drives the progress ticker, thumbnail and play-button
        // visibility, auto-skip on error, and the interaction reports.
        mVideoView?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {

            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                Log.e("wywwy", playState.toString() + "")
                // The progress ticker runs only while buffered or playing; every other state stops
                // it, so the seek bar freezes on pause and error.
                if (VideoView.STATE_BUFFERED == playState || VideoView.STATE_PLAYING == playState) {
                    mController.startProgress()
                } else {
                    mController.stopProgress()
                }
                when (playState) {
                    // On error the pager moves one step in the direction of the last swipe: isDown
                    // true goes from mCurPos 4 to 5, otherwise to 3. Changing currentItem fires
                    // onPageSelected, which starts that page.
                    VideoView.STATE_ERROR -> {
                        if (isDown) {
                            findViewById<VerticalViewPager>(R.id.mViewPager).currentItem = mCurPos + 1
                        } else {
                            if (findViewById<VerticalViewPager>(R.id.mViewPager).currentItem >= 0) {
                                findViewById<VerticalViewPager>(R.id.mViewPager).currentItem = mCurPos - 1
                            }
                        }
                    }
                    VideoView.STATE_IDLE, VideoView.STATE_PREPARING -> thumb.visibility = View.VISIBLE
                    // Playback start hides the play button and thumbnail and reapplies speedNum,
                    // so the chosen rate carries over to each new video. It records the start
                    // position and duration that the pause and completion reports subtract from.
                    VideoView.STATE_PLAYING -> {
                        findViewById<AppCompatImageView>(R.id.playBtn)?.visibility = View.GONE
                        thumb.visibility = View.GONE
                        mVideoView?.setSpeed(speedNum)
                        if (tabChange) {
                            tabChange = false
                        }
                        startPosition = mVideoView?.getCurrentPosition()!!
                        videoDurationTime = mVideoView?.getDuration()!!
                        TXReportManager.getInstance().app_jhapp_content_detail_interact("开始播放视频", null, null, articleItem, 0, null, PlayerUtils.stringForTime(startPosition.toInt()))

                    }
                    // The pause report sends whole watched seconds: a start of 5000 and a stop of
                    // 17500 give 12. The play button is then placed for the current layout before
                    // it is shown.
                    VideoView.STATE_PAUSED -> {

                        stopPosition = mVideoView?.getCurrentPosition()!!
                        TXReportManager.getInstance().app_jhapp_content_detail_interact("停止播放视频", if (isCompleted) "是" else "否", ((stopPosition - startPosition) / 1000).toString(), articleItem, 0, null, null, null, null, null, null,
                                PlayerUtils.stringForTime(startPosition.toInt()), null, PlayerUtils.stringForTime(stopPosition.toInt()))
                        val layoutParams = findViewById<AppCompatImageView>(R.id.playBtn).layoutParams as ConstraintLayout.LayoutParams
                        // For landscape videos the button uses the dimen30 size and sits above
                        // toggleButton. Otherwise it uses dimen44 and is pinned to the parent
                        // bottom with the larger margin. Each branch sets both the bottom
                        // constraints, so switching between the layouts leaves no stale anchor.
                        if (isSmall) {
                            layoutParams.height = resources.getDimensionPixelSize(R.dimen.dimen30)
                            layoutParams.width = resources.getDimensionPixelSize(R.dimen.dimen30)
                            layoutParams.bottomToTop = R.id.toggleButton
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen18)
                            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dimen8)
                        } else {
                            layoutParams.height = resources.getDimensionPixelSize(R.dimen.dimen44)
                            layoutParams.width = resources.getDimensionPixelSize(R.dimen.dimen44)
                            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen170)
                            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dimen15)
                        }
                        findViewById<AppCompatImageView>(R.id.playBtn).setLayoutParams(layoutParams)
                        findViewById<AppCompatImageView>(R.id.playBtn).visibility = View.VISIBLE
                    }
                    // isCompleted is only set here and is read by the pause, swipe and exit
                    // reports. The completion report uses duration minus start position, so 60000
                    // and 15000 give 45 seconds.
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        isCompleted = true
                        TXReportManager.getInstance().app_jhapp_content_detail_interact("播完视频", "是", ((videoDurationTime - startPosition) / 1000).toString(), articleItem)
                    }
                }
            }
        })
        // The controller is attached only after all of its listeners are set, so the first state
        // callbacks already see them.
        mVideoView?.setVideoController(mController)
    }

    /**
     * Player positions in the player's time units, kept between callbacks so reports can compute
     * watched time.
     */
    private var startPosition: Long = 0
    private var stopPosition: Long = 0
    private var videoDurationTime: Long = 0
    /**
     * Adds a floating like animation at the touch point. The view is placed on the window's decor
     * view, which is looked up once and cached in mDecorView. Fresco plays the animated resource,
     * and the view is removed 1500 after its final image is set.
     */
    private fun showLikeView(event: MotionEvent) {

        val imageSize = resources.getDimensionPixelSize(R.dimen.dimen100)
        val likeAnimView = SimpleDraweeView(this@TikTokActivity)
        val params = FrameLayout.LayoutParams(imageSize, imageSize)

        val imageShati = resources.getDimensionPixelSize(R.dimen.dimen40)

        // rawX and rawY are screen coordinates, which match the decor view's space; subtracting
        // the dimen40 offset puts the view's top-left corner up and to the left of the finger.
        params.setMarginStart(event.rawX.toInt() - imageShati)
        params.topMargin = event.rawY.toInt() - imageShati
        likeAnimView.layoutParams = params

        val imageUri = Uri.parse("res://" + packageName + "/" + R.drawable.junhao_lk_anim)

        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // Each double tap adds its own view and schedules its own removal, so
                        // rapid taps can show several animations at once.
                        findViewById<AppCompatImageView>(R.id.likeImage).postDelayed({
                            mDecorView?.removeView(likeAnimView)
                        }, 1500)
                    }
                })
                .build()

        likeAnimView.setImageDrawable(null)
        if (mDecorView == null) {
            mDecorView = window.decorView as FrameLayout
        }
        mDecorView?.addView(likeAnimView, params)
        // The controller is set after the view is attached to the decor view, and the listener
        // above starts the removal countdown.
        likeAnimView.controller = controller
    }

    /**
     * Cleared on every page change and set by the first detail response for the current item, so
     * the report start and end times reset only once per page.
     */
    var isLoadCommodityDetail: Boolean = false

    /**
     * Copies the facade's totalIntegral onto the current articleItem, or "0" when the facade is
     * null. Results that arrive after finishing are dropped, and failures change nothing.
     */
    inner class FacadeDataCallback : FacadeInvoker.onFacadeResponse {

        override fun getDataSuccess(data: FacadeBean?) {
            if (isFinishing() || isDestroyed) {
                return
            }

            if (data != null) {
                articleItem.totalIntegral = data.totalIntegral
            } else {
                articleItem.setTotalIntegral("0")
            }
        }

        override fun failed(data: String?) {

        }

    }

    override fun getLayoutResID(): Int {
        return R.layout.xxqa_activity_douhuier_2
    }

    /**
     * In fullscreen, back first leaves fullscreen and sends a report instead of closing the
     * activity.
     */
    override fun onBackPressed() {
        if (mVideoView != null && mVideoView?.isFullScreen() as Boolean) {
            mController.toggleFullScreen()
            TXReportManager.getInstance().app_jhapp_content_detail_interact("切换竖屏", null, null, articleItem)
            return
        }
        super.onBackPressed()
    }

    var isCompleted = false
    private lateinit var shareWrap: ShareWrap
    /**
     * The single player instance, moved between pages; null until initVideoView runs.
     */
    private var mVideoView: VideoView? = null
    private lateinit var mController: TikTokController
    var mOnDoubleTapListener: TikTokController.OnDoubleTapListener? = null

    private var mPreloadManager: PreloadManager? = null
    lateinit var mTiktokAdapter: TiktokAdapter
    var navigateId: String? = null
    /**
     * Number of the last requested list page. preloadNextPageData increments it before requesting,
     * and both failure paths decrement it, so a failed page is asked for again next time.
     */
    var pageIndex: Int = -1
    /**
     * Index of the item bound to the player. startPlay writes it only once the play URL has been
     * resolved, and onPageSelected compares against it.
     */
    var mCurPos: Int = 0
    private var collectSourceId: String? = null
    var haveMore = true
    /**
     * Set in startPlay to the thumbnail of the page that is playing, and hidden or shown by the
     * player state listener.
     */
    lateinit var thumb: ImageView

    /**
     * Fills mVideoList from h5ArticleItemList when a URI launch created one, otherwise from the
     * static list handed over by startActivity, then binds the adapter and registers the page
     * listener.
     */
    private fun initViewPager() {
        mPreloadManager = PreloadManager.getInstance(this as Context)
        // Up to four pages are kept on each side of the current one, and startPlay can only find
        // pages that are attached.
        findViewById<VerticalViewPager>(R.id.mViewPager).offscreenPageLimit = 4
        mVideoList.clear()
        if (h5ArticleItemList != null)
            mVideoList.addAll(h5ArticleItemList!!)
        else
            staticVideoList?.let { mVideoList.addAll(it) }
        // A non-zero limit becomes a cap on the total list size: a limit of 10 with 20 items
        // handed in becomes 30, so success can add at most 10 more. A limit of 0 stays 0 and means
        // no cap.
        if (limitVideoCount != 0)
            limitVideoCount += mVideoList.size
        mTiktokAdapter = TiktokAdapter(this as Context, mVideoList)
        findViewById<VerticalViewPager>(R.id.mViewPager).adapter = mTiktokAdapter

        findViewById<VerticalViewPager>(R.id.mViewPager).overScrollMode = View.OVER_SCROLL_NEVER

        // currentItem is set before the listener is registered, so this first position does not go
        // through onPageSelected. The first detail response starts playback instead, because
        // tempPosition is still -1.
        findViewById<VerticalViewPager>(R.id.mViewPager).currentItem = mCurPos

        /**
         * ViewPager切换监听，切换播放和停止
         */
        findViewById<VerticalViewPager>(R.id.mViewPager).setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // State for one drag: mCurItem holds the page at drag start, and mSwitchReported keeps
            // it to a single switch report per drag.
            private var mIsReverseScroll: Boolean = false
            private var mCurItem: Int = 0 //当前的位置
            private var mSwitchReported: Boolean = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // For a backward swipe from page 3, position drops to 2 at once and is reported as
                // the previous video. A forward swipe keeps position 3 until the pager reaches 4,
                // and it is reported then. Each report adds the seconds since launch.
                if (position == mCurItem || mSwitchReported) return
                mSwitchReported = true
                mIsReverseScroll = position < mCurItem
                TXReportManager.getInstance().app_jhapp_content_detail_interact(if (mIsReverseScroll) "切换上一条视频" else "切换下一条视频", if (isCompleted) "是" else "否", ((stopPosition - startPosition) / 1000).toString(), articleItem, (System.currentTimeMillis() - launchTimeLong) / 1000, null, null, null, null, null, null, PlayerUtils.stringForTime(stopPosition.toInt()))
            }

            // The same position as mCurPos is ignored. Otherwise isDown records the direction (5
            // after 4 is down), and the new page is started, its info is loaded and the integral
            // timer restarts.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == mCurPos) {
                    return
                }
                isLoadCommodityDetail = false
                isDown = position > mCurPos
                tabChange = false
                startPlay(position)
                setVideoInfo()
                startAddIntegralCounter()
            }

            // Drag start records the page and clears the report flag. Preloading is paused while
            // dragging or settling and resumed around mCurPos, in the swipe direction, once the
            // pager is idle.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Log.e("YYYYYY", "onPageScrollStateChanged $state");
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = findViewById<VerticalViewPager>(R.id.mViewPager).currentItem
                    mSwitchReported = false
                    try {
                        mTyReportEndTime = System.currentTimeMillis()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //resume preload task
                    mPreloadManager?.resumePreload(mCurPos, mIsReverseScroll)
                } else {
                    //pause preload task
                    mPreloadManager?.pausePreload(mCurPos, mIsReverseScroll)
                }
            }

        })
    }

    var isDown = true

    /**
     * Only a FrameLayout parent is detached; a view under any other parent type stays where it is.
     * The player must be free of its old page before startPlay adds it to the new one.
     */
    private fun removeViewFormParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.parent
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    /**
     * Position last passed to startPlay, -1 before any. The detail callback starts playback when
     * this differs from mCurPos, which covers the first page after launch.
     */
    var tempPosition = -1
    var currentPosition = -1

    /**
     * Looks among the attached pager children for the holder whose mPosition matches; when none is
     * attached, nothing happens. It releases and detaches the player at once, then resolves the
     * play URL through TikTokUtils.optVideoInfo, and only in that callback binds the page's views,
     * starts playback and sets mCurPos.
     */
    private fun startPlay(position: Int) {
        val childCount = findViewById<VerticalViewPager>(R.id.mViewPager).childCount
        for (i in 0 until childCount) {
            val itemView = findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            // Every child's tag is cast to TiktokAdapter.ViewHolder, so this relies on the adapter
            // tagging each page view with its holder.
            val holder = itemView.tag as TiktokAdapter.ViewHolder
            if (holder.mPosition == position) {

                if (null != mVideoView) {
                    mVideoView?.release()
                }
                removeViewFormParent(mVideoView)
                val item = mVideoList[position]

                if (tempPosition != -1) {
                    mVideoList[tempPosition]
                }

                tempPosition = position

                TikTokUtils.optVideoInfo(this, item, object : UrlCallBack {
                    override fun onFinalUrl(url: String) {
                        thumb = holder.mThumb
                        holder.mTikTokView.mOnDoubleTapListener = mOnDoubleTapListener
                        val playUrl = mPreloadManager?.getPlayUrl(url)
                        L.i("startPlay: " + "position: " + position + "  url: " + playUrl)
                        mVideoView?.setUrl(url)
                        // The page's TikTokView joins the controller as a control component, and
                        // the player goes in at child index 1 of the page's container.
                        mController.addControlComponent(holder.mTikTokView, true)
                        holder.mPlayerContainer.addView(mVideoView, 1)
                        mVideoView?.let {
                            val params: FrameLayout.LayoutParams? = it.layoutParams as FrameLayout.LayoutParams?
                            if (params != null) {
                                // The player starts at zero size; the onVideoSize callback in
                                // initVideoView later switches it to full width and wrap-content
                                // height once the video size is known.
                                params.height = 0
                                params.width = 0
                                params.gravity = Gravity.CENTER_VERTICAL
                                mVideoView?.layoutParams = params
                            }
                        }
                        mVideoView?.start()
                        mCurPos = position

                    }
                })
                // Only the first matching page is used.
                break
            }
        }
    }

    /**
     * Zero means no cap on the list size; see initViewPager and success for how a non-zero value
     * is applied.
     */
    var limitVideoCount = 0
    var isPgc = false
    var tabChange = false

    /**
     * After a login, the collect state of the current item is queried again so the button reflects
     * the new account.
     */
    @Subscribe
    fun loginState(loginEvent: LoginEvent) {
        if (isFinishing() || isDestroyed) {
            return
        }
        if (UserInfo.isLogin(this)) {
            collectionController?.checkCollection()
        }
    }

    /**
     * String events are matched against the companion constants: freshCollect queries the collect
     * state again when logged in, freshSpeed opens the speed picker, and any other string is
     * ignored.
     */
    @Subscribe
    fun freshClooect(vv: String) {
        if (vv.equals(freshCollect)) {
            if (isFinishing() || isDestroyed) {
                return
            }
            if (UserInfo.isLogin(this)) {
                collectionController?.checkCollection()
            }
        } else if (vv.equals(freshSpeed)) {
            showSpeedView()
        }
    }

    /**
     * The video list is handed over through a static field rather than intent extras. isSmall is
     * shared the same way and is reset in onDestroy.
     */
    companion object {

        var isSmall = false
        var staticVideoList: ArrayList<ArticleItem>? = null
        val freshCollect = "freshCollect"
        val freshSpeed = "freshSpeed"

        /**
         * The shorter overloads fill in defaults: isPGC false, tabChange false and requestCode -1,
         * which means a plain startActivity.
         */
        @JvmStatic
        fun startActivity(context: Context, videoArray: ArrayList<ArticleItem>, mCurPos: Int, navigateId: String, pageIndex: Int, limitVideoCount: Int) {
            startActivity(context, videoArray, mCurPos, navigateId, pageIndex, limitVideoCount, false)
        }

        @JvmStatic
        fun startActivity(context: Context, videoArray: ArrayList<ArticleItem>, mCurPos: Int, navigateId: String, pageIndex: Int, limitVideoCount: Int, isPGC: Boolean) {
            startActivity(context, videoArray, mCurPos, navigateId, pageIndex, limitVideoCount, isPGC, false, -1);
        }

        @JvmStatic
        fun startActivity(context: Context, videoArray: ArrayList<ArticleItem>, mCurPos: Int, navigateId: String, pageIndex: Int, limitVideoCount: Int, isPGC: Boolean, tabChange: Boolean) {
            startActivity(context, videoArray, mCurPos, navigateId, pageIndex, limitVideoCount, isPGC, tabChange, -1);
        }

        /**
         * Before storing the list, each item's large fields (content, custom columns, movie and
         * original data) are nulled on the caller's own objects, since the list holds the same
         * item references. The detail request later fills in what the page needs.
         */
        @JvmStatic
        fun startActivity(context: Context, videoArray: ArrayList<ArticleItem>, mCurPos: Int, navigateId: String, pageIndex: Int, limitVideoCount: Int, isPGC: Boolean = false, tabChange: Boolean = false, requestCode: Int = -1) {
            val intent = Intent(context, TikTokActivity::class.java)

            videoArray.forEach {
                it.content = null
                it.customColumns = null
                it.customColumn = null
                it.movie = null
                it.orginData = null
                it.orginDataObject = null
            }
            staticVideoList = videoArray
            // Standard Intent extra keys carry the values: EXTRA_ASSIST_UID holds navigateId,
            // EXTRA_INDEX the page index and EXTRA_UID the start position. onCreate reads the same
            // keys.
            intent.putExtra(Intent.EXTRA_ASSIST_UID, navigateId)
            intent.putExtra(Intent.EXTRA_INDEX, pageIndex)
            intent.putExtra(Intent.EXTRA_UID, mCurPos)
            intent.putExtra("limitVideoCount", limitVideoCount)
            intent.putExtra("isPGC", isPGC)
            intent.putExtra("tabChange", tabChange)

            // A result is requested only when the context is an Activity and requestCode is
            // positive; the default of -1 and non-activity contexts use a plain start.
            if (context is Activity && requestCode > 0) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Launch time in milliseconds, used for the seconds-since-launch value in the swipe and exit
     * reports.
     */
    private var launchTimeLong: Long = 0

    protected var collectionController: CollectionController? = null

    /**
     * Integral settings filled by judgeInteval: the open flags and the durations used as the delay
     * of the integral task.
     */
    var openInteval: Boolean = false
    var timeInteval = 0
    var openGrow: Boolean = false
    var timeGrow = 0
    var config: IntegralConfig? = null
    /**
     * Setup order: register for EventBus, stop other audio, close any floating video, restore the
     * saved speed, then branch on whether a URI started the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchTimeLong = System.currentTimeMillis()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        audioBottomPopWin = AudioBottomPopWin<String>(this)

        KillMusicUtils.stopAPS(this)
        VideoFloatManager.getInstance(this)?.closeFloatView()
        // The defaults, speed 1f and index 3, both match the "1.0 X(正常)" entry of speedList. Speed
        // and index are stored under separate keys.
        speedNum = MMKV.defaultMMKV().getFloat("SMALL_VIDEO_SPEED", 1f)
        speedIndex = MMKV.defaultMMKV().getInt("SMALL_VIDEO_SPEED_INDEX", 3)
        collectionController = CollectionController(this, CatalogItem(), null, this)
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        rlayout_back = Utility.findViewById(mRootView, R.id.rlayout_back)
        initStateView()

        val uri = intent.data
        // A URI launch builds a placeholder item from the articleid and title query values and
        // resets all paging fields. The list is then built from the detail response in getDetail.
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this as Context, uri)
            h5ArticleItemList = ArrayList()
            val articleid = uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            articleItem = ArticleItem()
            try {
                articleItem?.title = title
                // A non-numeric articleid such as "abc" throws in toLong; the exception is
                // swallowed and the placeholder keeps its default id.
                if (!TextUtils.isEmpty(articleid)) articleItem?.id = articleid!!.toLong()
            } catch (e: Exception) {

            }
            navigateId = null
            pageIndex = 0
            mCurPos = 0
            limitVideoCount = 0
            isPgc = false
            tabChange = false
            // While loading, the back icon is tinted black; getDetail tints it white once the
            // content has loaded.
            findViewById<ImageView>(R.id.image_top_back)?.let {
                it.setImageDrawable(Utility.tintDrawable(Color.parseColor("#000000"), it.drawable.mutate()))
            }
        } else {
            navigateId = intent.getStringExtra(Intent.EXTRA_ASSIST_UID)
            pageIndex = intent.getIntExtra(Intent.EXTRA_INDEX, -1)
            // A missing position becomes -1, and initDataToNextUpdateUI then skips setVideoInfo
            // and the control setup.
            mCurPos = intent.getIntExtra(Intent.EXTRA_UID, -1)
            limitVideoCount = intent.getIntExtra("limitVideoCount", 0)
            isPgc = intent.getBooleanExtra("isPGC", false)
            tabChange = intent.getBooleanExtra("tabChange", false)

        }

        // Tapping the state view retries the same path as startup. The currentState check keeps a
        // second detail request from starting while one is still loading.
        RxUtils.rxClick(findViewById<View>(R.id.mLoadingView)) {
            if (uri != null) {
                if ("loading" != currentState) {
                    this@TikTokActivity.showStateView("loading", false)
                    getDetail()
                }
            } else {
                this@TikTokActivity.initDataToNextUpdateUI()
                this@TikTokActivity.closeStateView()
            }
        }
        if (uri != null) {
            if ("loading" != currentState) {
                this@TikTokActivity.showStateView("loading", false)
                getDetail()
            }
        } else {
            this@TikTokActivity.initDataToNextUpdateUI()
            this@TikTokActivity.closeStateView()
        }
        findViewById<View>(R.id.image_top_back)?.let {
            it.setOnClickListener { finish() }
        }
        StatusBarUtil.setDarkMode(this)
        judgeInteval()

        // 初始化速度列表
        speedList.add("2.0 X")
        speedList.add("1.5 X")
        speedList.add("1.25 X")
        speedList.add("1.0 X(正常)")
        speedList.add("0.75 X")
        speedList.add("0.5 X")

        // The server config decides which action buttons appear. When it is absent, the layout's
        // own visibilities remain. The comment box uses INVISIBLE rather than GONE, so its space
        // is kept.
        val linkedHashSet = AppFactoryGlobalConfig.getAppServerConfigInfo(this)?.newsDetailConfig?.linkedHashSet

        if (linkedHashSet != null) {
            if (linkedHashSet.contains("comment_button")) {
                findViewById<LinearLayout>(R.id.commentLayout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.commentLayout).visibility = View.GONE
            }
            if (linkedHashSet.contains("comment_box")) {
                findViewById<RelativeLayout>(R.id.comment_layout).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.comment_layout).visibility = View.INVISIBLE
            }
            if (linkedHashSet.contains("share_button")) {
                findViewById<LinearLayout>(R.id.share).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.share).visibility = View.GONE
            }
            if (linkedHashSet.contains("collection_button")) {
                findViewById<LinearLayout>(R.id.collectLayout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.collectLayout).visibility = View.GONE
            }
            if (linkedHashSet.contains("good_button")) {
                findViewById<LinearLayout>(R.id.like).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.like).visibility = View.GONE
            }
        }
        // By this point initDataToNextUpdateUI or the URI branch has set articleItem; an isComment
        // of "0" turns the comment entry into a non-clickable notice.
        if (articleItem.isComment.equals("0")) {
            findViewById<TextView>(R.id.tv_letme_say).isClickable = false
            findViewById<TextView>(R.id.tv_letme_say).text = "发布者已关闭评论"
        }
    }

    /**
     * Looks for the value 8, the same type passed to Addintegral, in enableList1 and enableList4.
     * A match turns on the matching flag and copies its least duration; repeated 8s just copy the
     * same value again. The counter starts only when a config exists.
     */
    private fun judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig


        if (config != null) {
            if (config!!.enableList1 != null && config!!.enableList1.size != 0) {
                for ((i, vv) in config!!.enableList1.withIndex()) {
                    if (vv != null && vv == 8) {
                        openInteval = true
                        timeInteval = config!!.videoLeastDuration1
                    }
                }
            }

            if (config!!.enableList4 != null && config!!.enableList4.size != 0) {
                for ((i, vv) in config!!.enableList4.withIndex()) {
                    if (vv != null && vv == 8) {
                        openGrow = true
                        timeGrow = config!!.videoLeastDuration4
                    }
                }
            }

            AddMedalStatistics.addMedalStatistics(this)
            startAddIntegralCounter()
        }
    }

    /**
     * The task reads articleItem when it fires, not when it is scheduled, so it credits whichever
     * item is current at the end of the delay.
     */
    private fun startAddIntegralCounter() {
        if (openInteval) {
            // Restarted on every page change under the tag "VideoTask". With growth enabled the
            // delay is the smaller of the two durations; for example, 30 and 20 gives 20.
            AddIntegralCounter.start(this, {
                articleItem?.let {
                    // isStudyContent is sent as "1" only for an exact "1"; any other value,
                    // including null, becomes "0".
                    Addintegral.addintegral(this, it.id, 8, if ("1" == it.movie.isStudyContent) "1" else "0", openGrow, it)
                }
            }, if (openGrow) Math.min(timeInteval, timeGrow) else timeInteval, "VideoTask")
        }
    }


    /**
     * Also hides the rlayout_back overlay whenever the state view closes.
     */
    override fun closeStateView() {
        super.closeStateView()
        rlayout_back?.visibility = View.GONE
    }

    var dataInvoker: NewsListDataInvoker? = null

    var newsDetailDataInvoker: NewsDetailInvoker? = null

    /**
     * Builds the player, pager, click handlers and data invokers. It runs from onCreate for list
     * launches and from getDetail for URI launches, after the item list is ready. initVideoView
     * must run before initViewPager because the page listener and startPlay use the player and
     * controller.
     */
    fun initDataToNextUpdateUI() {

        newsLikePresenter = NewsLikePresenter(this, this)
        // The collect button is disabled while a request is in flight and is enabled again by
        // onCollectionOk or onCollectionStatus. Users who are not logged in are sent to login with
        // code 4.
        findViewById<LinearLayout>(R.id.collectLayout)?.setOnClickListener(View.OnClickListener {
            if (NoDoubleClickUtils.isDoubleClick()) return@OnClickListener
            if (UserInfo.isLogin(this)) {
                findViewById<LinearLayout>(R.id.collectLayout)?.setEnabled(false)
                collectionController?.collection()
            } else {
                LoginUtils.invokeLogin(this, 4)
            }
        })
        shareWrap = ShareWrap(this, false)
        findViewById<AppCompatImageView>(R.id.likeImage).setImageResource(R.drawable.like_tiktok_selector)
        initVideoView()
        initViewPager()

        //决定加载更多
        if (mVideoList.size != 0 && mVideoList[0].type == 32) {
            haveMore = true
        } else if (navigateId?.length == 0) {
            haveMore = false
        }

        // The comment sheet gets the current item, the isPGC flag and this activity's "type"
        // extra, which defaults to 1.
        findViewById<LinearLayout>(R.id.commentLayout).setOnClickListener(View.OnClickListener {
            if (articleItem == null) {
                return@OnClickListener
            }
            val commentDialogFragment = XCommentDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", articleItem)
            bundle.putBoolean("HIDE_COMMENT_ICO", true)
            bundle.putInt("type", this.intent.getIntExtra("type", 1))
            bundle.putBoolean("isPGC", isPgc)
            commentDialogFragment.setArguments(bundle)
            commentDialogFragment.show(supportFragmentManager, "bottom")
            commentDialogFragment.onFragmentCloseCallBack = {
            }
        })
        val ivEmojo = findViewById<ImageView>(R.id.ivEmojo)

        val tvLetme_say = findViewById<TextView>(R.id.tv_letme_say)
        // The text entry opens the comment input plainly and the emoji icon opens it with the
        // emoji flag set; both pass the current articleItem and 16.
        tvLetme_say?.setOnClickListener {
            CommentDialog.startActivity(this, articleItem, false, 16)
        }
        ivEmojo.setOnClickListener {
            CommentDialog.startActivity(this, articleItem, true, 16)
        }

        dataInvoker = NewsListDataInvoker(this)

        // Detail responses update the screen only when their id matches the current articleItem.
        // setVideoInfo changes articleItem before requesting, so a late response for a page
        // already swiped away only refreshes that item's supportCount in the list.
        newsDetailDataInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
            override fun success(data: ArticleItemReciver?) {
                if (data != null) {
                    val articleItem1 = data.articleItem
                    if (articleItem1 != null) {


                        TXReportManager.getInstance().app_jhapp_content_detail_imp(articleItem1)

                        collectionController?.setArticleItem(articleItem1)

                        if (articleItem1.id == articleItem.id) {
                            articleItem.supportCount = articleItem1.supportCount

                            if (!isLoadCommodityDetail) {
                                isLoadCommodityDetail = true
                                val currentTime = System.currentTimeMillis()
                                mTyReportStartTime = currentTime
                                mTyReportEndTime = currentTime
                            }

                            if (articleItem1.supportCount <= 0) {
                                findViewById<TextView>(R.id.likeCount)?.text = "点赞"
                            } else {
                                findViewById<TextView>(R.id.likeCount)?.text = StringUtils.toTenThousand(articleItem1.supportCount).toString()
                            }

                            FacadeInvoker.getFacadeData(this@TikTokActivity, articleItem1.id.toString(), 1, false, FacadeDataCallback(), false)
                            // The full detail replaces the lighter list entry at mCurPos. When
                            // tempPosition differs, as on the first page after launch, playback is
                            // started here.
                            mVideoList[mCurPos] = articleItem1
                            if (tempPosition != mCurPos) startPlay(mCurPos)

                            this@TikTokActivity.articleItem = articleItem1
                            showSpiderInfo()
                            setAttention()
                            // Type 32 items show their content in the summary, and tapping it
                            // opens MicroDynamicDetailActivity and pauses the video. Other types
                            // show the title, and an empty title hides the summary.
                            if (this@TikTokActivity.articleItem!!.type == 32) {
                                if ((this@TikTokActivity.articleItem!!.content?.length
                                                ?: 0) > 0) {

                                    findViewById<CollapsedTextViewAppfac>(R.id.summary)?.setText(this@TikTokActivity.articleItem!!.content)
                                    findViewById<CollapsedTextViewAppfac>(R.id.summary).visibility = View.VISIBLE
                                }
                                findViewById<CollapsedTextViewAppfac>(R.id.summary).setTipsClickable(false)
                                findViewById<CollapsedTextViewAppfac?>(R.id.summary)?.setOnClickListener {
                                    val intent = Intent()
                                    intent.setClass(this@TikTokActivity, MicroDynamicDetailActivity::class.java)
                                    intent.putExtra("data", this@TikTokActivity.articleItem)
                                    this@TikTokActivity.startActivity(intent)
                                    if (mVideoView != null && mVideoView?.isPlaying()!!) {
                                        mVideoView?.pause()
                                    }
                                }
                            } else {

                                findViewById<CollapsedTextViewAppfac>(R.id.summary).setTipsClickable(true)
                                val title = this@TikTokActivity.articleItem!!.title
                                if (title.isEmpty()) {
                                    findViewById<CollapsedTextViewAppfac>(R.id.summary).visibility = View.GONE
                                } else {
                                    findViewById<CollapsedTextViewAppfac>(R.id.summary)?.setText(this@TikTokActivity.articleItem!!.title)
                                    findViewById<CollapsedTextViewAppfac>(R.id.summary).visibility = View.VISIBLE
                                }
                            }
                        } else {
                            // Updates every matching entry, so duplicate ids in the list all get
                            // the new count.
                            for (vv in mVideoList) {
                                if (vv.id == articleItem1.id) {
                                    vv.supportCount = articleItem1.supportCount
                                }
                            }
                        }
                    }
                }
            }

            override fun fault(data: Any?) {

            }
        })

        // Controls are bound only for a valid start position: -1 (missing extra) and a position
        // equal to the list size both skip this block.
        if (mCurPos >= 0 && mCurPos != mVideoList.size) {
            setVideoInfo()
            // progress resets to -1 at touch start, and the stop handler seeks only when it is
            // above 0. A tap without movement therefore never seeks, and dragging to exactly 0 is
            // ignored.
            findViewById<SeekBar>(R.id.seekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                var progress = -1
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    this.progress = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    startTouchPos = mVideoView?.getCurrentPosition()!!.toInt()
                    progress = -1
                }

                // The report direction compares the player position at touch start with the
                // position read just before seekTo.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    val stopTouchPos = mVideoView!!.getCurrentPosition().toInt()
                    if (progress > 0) {
                        mVideoView?.seekTo(progress.toLong())
                        TXReportManager.getInstance().app_jhapp_content_detail_interact(if (stopTouchPos >= startTouchPos) "拖动视频进度条（快进）" else "拖动视频进度条（快退）", null, null, articleItem, 0, null, null, null, null, null, null, PlayerUtils.stringForTime(startTouchPos), PlayerUtils.stringForTime(stopTouchPos))
                    }
                }

            })
            findViewById<LinearLayout>(R.id.share)?.setOnClickListener {
                shareWrap.setShowFunction(false)
                shareWrap.init(articleItem, CatalogItem())
                shareWrap.show(mRootView)
            }
            // The top menu shares the same ShareWrap as the share button but turns on its function
            // panel and speed entry; each tap calls init again with the current articleItem.
            findViewById<AppCompatImageView>(R.id.topMore)?.setOnClickListener {
                shareWrap.setShowFunction(true)
                shareWrap.init(articleItem, CatalogItem())
                shareWrap.setShowSpeed()
                shareWrap.show(mRootView)
            }
            onPageStart();
            val toggleParams = findViewById<TextView>(R.id.toggleButton).layoutParams as ViewGroup.MarginLayoutParams
            // The toggle's top margin is computed in integer math: a 1080 px wide screen gives
            // 1080 / 16 = 67, and 67 * 11 = 737 px.
            toggleParams.topMargin = DisplayUtils.getScreenWidth(this as Context) / 16 * 11
            findViewById<TextView>(R.id.toggleButton).layoutParams = toggleParams
            findViewById<TextView>(R.id.toggleButton).setOnClickListener {
                mController.toggleFullScreen()
                TXReportManager.getInstance().app_jhapp_content_detail_interact("切换横屏", null, null, articleItem)
            }
        }
    }

    private var startTouchPos: Int = 0

    /**
     * There are three cases. Items with spider_user show the avatar, follow button and name. Items
     * with only an avatar load it but keep all three views invisible. All other items fall back to
     * the launcher icon, also hidden. In the last two cases the Author text is still set while
     * hidden. It finishes with the location line.
     */
    private fun showSpiderInfo() {
        if (articleItem?.spider_user != null) {
            findViewById<CircleImageView>(R.id.userIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.attention).visibility = View.VISIBLE
        findViewById<TextView>(R.id.titleText).visibility = View.VISIBLE


            var defaultIcon: Drawable? = ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)
            findViewById<CircleImageView>(R.id.userIcon).loadX(articleItem.spider_user.userImage, 1, false, defaultIcon)
        findViewById<TextView>(R.id.titleText)?.setText("@" + articleItem.spider_user.userNickName)
        } else if (!TextUtils.isEmpty(articleItem.avatar)) {
            findViewById<CircleImageView>(R.id.userIcon).visibility = View.INVISIBLE
            findViewById<CircleImageView>(R.id.userIcon).loadX(articleItem.avatar, 1, 0, false)
            findViewById<ImageView>(R.id.attention).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.titleText).visibility = View.INVISIBLE
            if (!TextUtils.isEmpty(articleItem.Author)) {
                findViewById<TextView>(R.id.titleText)?.setText("@" + articleItem.Author)
            }
        } else {
            findViewById<CircleImageView>(R.id.userIcon)?.setImageResource(R.drawable.ic_launcher)
            findViewById<CircleImageView>(R.id.userIcon).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.attention).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.titleText).visibility = View.INVISIBLE
            if (!TextUtils.isEmpty(articleItem.Author)) {
                findViewById<TextView>(R.id.titleText)?.setText("@" + articleItem.Author)
            }
        }
        findViewById<TextView>(R.id.titleText).setOnClickListener {
            toMediaPage(it)
        }


        findViewById<CircleImageView>(R.id.userIcon).setOnClickListener {
            toMediaPage(it)
        }
        showLocation()
    }

    /**
     * The location stays hidden unless the item's original data has an "address" JSON string whose
     * latitude and longitude are both non-empty. Items passed through startActivity have that data
     * nulled, so this relies on the detail response, which is what articleItem holds when
     * showSpiderInfo calls it.
     */
    private fun showLocation() {
        findViewById<TextView>(R.id.tvLocation).visibility = View.INVISIBLE
        var addressStr = articleItem?.orginDataObject?.optString("address")
        if (TextUtils.isEmpty(addressStr)) return
        var address = GsonUtils.fromJson(addressStr, AddressData::class.java)
        if (TextUtils.isEmpty(address.latitude) || TextUtils.isEmpty(address.longitude)) return

        findViewById<TextView>(R.id.tvLocation).visibility = View.VISIBLE
        val lat = LatLng(address.latitude.toDouble(), address.longitude.toDouble())
        findViewById<TextView>(R.id.tvLocation).text = address.address

        findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            // The target screen's class name is looked up under key "102" and started by
            // reflection. When no name is registered, the tap does nothing. When the class can't
            // be found, the exception is printed and the video keeps playing.
            val refenceClaz = ModuleReferenceConfig.moduleRefence.get("102")
            if (refenceClaz != null) {
                try {
                    val intent = Intent(this, Class.forName(refenceClaz))
                    intent.putExtra("KEY_TO", lat)
                    intent.putExtra("KEY_END_ADDRESS", findViewById<TextView>(R.id.tvLocation).text.toString())
                    startActivity(intent)

                    if (mVideoView != null && mVideoView!!.isPlaying()) {
                        mVideoView?.pause()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The author id comes from spider_user when present, otherwise from authorId, which may be
     * null and is passed on as is. The tapped view is debounced, and the video is paused after the
     * new screen is started.
     */
    private fun toMediaPage(view: View) {
        ClickUtils.delayClickable(view)
        var authorId: String? = null
        if (articleItem?.spider_user != null) {
            authorId = articleItem.spider_user.userId
        } else {
            authorId = articleItem?.authorId
        }
        val intent = Intent(this, MediaAuthorDetailActivity::class.java)
        intent.putExtra("author_id", authorId)
        startActivity(intent)//这个操作是打开另外一个界面，
        if (mVideoView != null && mVideoView!!.isPlaying()) {
            mVideoView?.pause()
        }
    }


    /**
     * Followed spider users hide the follow button, unfollowed ones show it. Items without
     * spider_user only clear the selection and keep the visibility set by showSpiderInfo. onResume
     * calls this again so the state is refreshed from articleItem.isFollowed on return.
     */
    private fun setAttention() {
        if (articleItem?.spider_user != null) {
            val isFollowed = articleItem.isFollowed
            findViewById<ImageView>(R.id.attention).setSelected(isFollowed)
            if (isFollowed) {
                findViewById<ImageView>(R.id.attention).setVisibility(View.INVISIBLE)
            } else {
                findViewById<ImageView>(R.id.attention).setVisibility(View.VISIBLE)
            }
        } else {
            findViewById<ImageView>(R.id.attention)?.setSelected(false)
        }
        findViewById<ImageView>(R.id.attention)?.setOnClickListener { v ->
            if (NoDoubleClickUtils.isDoubleClick()) return@setOnClickListener
            if (articleItem?.spider_user != null) {
                // The button stays unclickable until FollowKit answers; either callback makes it
                // clickable again, and a successful follow hides it.
                v.isClickable = false
                FollowKit.followOrNot(null, this as Context, articleItem?.spider_user?.userId, articleItem?.spider_user?.userNickName, object : IAttentionCall {
                    override fun onAttentionResult(attention: Boolean) {
                        v.isClickable = true
                        if (attention) {
                            v.visibility = View.INVISIBLE
                        }
                    }

                    override fun onAttentionFail() {
                        v.isClickable = true
                    }
                }, articleItem, findViewById<ImageView>(R.id.attention))
            }
        }
    }

    /***
     * 预加载下一页加载下一页的数据
     */
    private fun preloadNextPageData() {
        // The next page is chosen by the first item's type: type 32 lists go through getMicroList,
        // all others through dataInvoker with navigateId.
        if (!haveMore) return

        Log.w("XXQA", "预加载下一页数据")
        pageIndex++
        //加载更多
        if (mVideoList[0].type == 32) {
            getMicroList()
        } else dataInvoker?.getContentListWithAd(navigateId, pageIndex, pageSize, null)
    }

    /**
     * Requests the article by id on the io scheduler and handles the result on the main thread. On
     * success the parsed item becomes a one-item list and the UI is built. A parsing failure shows
     * the "noContent" state.
     */
    fun getDetail() {
        val hashMap = HashMap<String, String>()
        hashMap["client"] = "android"
        DataInvokeUtil.getLanmeLorApi().getArticleById(articleItem.id.toString(), hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<JSONObject>> {
                    override fun onNext(t: Response<JSONObject>) {
                        // The state view is closed before the destroyed check, so a late response
                        // still clears the loading state.
                        this@TikTokActivity.closeStateView()
                        if (this@TikTokActivity.isDestroyed || this@TikTokActivity.isFinish) {
                            return
                        }
                        h5ArticleItemList?.clear()
                        try {
                            mArticleItemReciver.readFromJson(t.body())
                            articleItem = mArticleItemReciver.articleItem

                            h5ArticleItemList?.add(articleItem)

                            this@TikTokActivity.initDataToNextUpdateUI()

                            findViewById<ImageView>(R.id.image_top_back)?.let {
                                it.setImageDrawable(Utility.tintDrawable(Color.parseColor("#ffffff"), it.drawable.mutate()))
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            this@TikTokActivity.showStateView("noContent", false)

                        }
                    }

                    // A network error still builds the UI around the placeholder item and then
                    // shows the "network" state; a retry tap requests the detail again.
                    override fun onError(e: Throwable) {
                        h5ArticleItemList?.clear()
                        h5ArticleItemList?.add(articleItem)
                        this@TikTokActivity.initDataToNextUpdateUI()
                        this@TikTokActivity.showStateView("network", false)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Asks for types "32,5" in the first item's catalog. The server's lastPage sets haveMore: page
     * 3 with lastPage 3 stops paging. Entries without a "video" object are skipped, and items
     * already in the list are dropped. No limitVideoCount cap is applied on this path.
     */
    private fun getMicroList() {
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = "32,5"
        hashMap["catalog_id"] = mVideoList[0].catalogId
        hashMap["perPage"] = pageSize
        hashMap["page"] = pageIndex
        DataInvokeUtil.getLanmeLorApi().getArticleList(hashMap).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                pageIndex--
            }

            override fun onNext(response: JSONObject) {
                if (isFinishing || isDestroyed) {
                    return
                }
                if (response.optBoolean("state")) {
                    val dataObj = response.optJSONObject("data")
                    val pagingObj = dataObj.optJSONObject("paging")
                    val lastPage = pagingObj.optInt("lastPage")
                    haveMore = pageIndex < lastPage

                    val metaArray = dataObj.optJSONArray("meta")

                    val list = arrayListOf<ArticleItem>()
                    for (i in 0 until metaArray.length()) {
                        val item = ArticleItem()

                        val metaObj = metaArray.optJSONObject(i)
                        val videoObj = metaObj.optJSONObject("video") ?: continue
                        item.video = videoObj.toString()
                        item.logo = metaObj.optString("logo")
                        item.content = metaObj.optString("content")

                        item.id = metaObj.optLong("id")
                        item.catalogId = metaObj.optInt("catalogId")
                        item.title = metaObj.optString("title")
                        item.summary = metaObj.optString("summary")
                        item.Author = metaObj.optString("Author")
                        item.avatar = metaObj.optString("avatar")
                        list.add(item)
                    }

                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (mVideoList.contains(item)) {
                            iterator.remove()
                        }
                    }
                    mVideoList.addAll(list)
                    mTiktokAdapter.notifyDataSetChanged()
                    Log.w("XXQA", "添加刷新数据")
                }
            }

        })
    }

    var newsLikePresenter: NewsLikePresenter? = null;
    var currentId: Long = -1

    /**
     * Prefetches when within two items of the end: with 15 items, mCurPos 13 triggers it. It
     * resets the progress display, makes the item the shared articleItem, and starts the collect
     * check, the detail request and the like state for it.
     */
    fun setVideoInfo() {
        if (mCurPos >= mVideoList.size) return
        var spiderUser = mVideoList[mCurPos].spider_user

        if (mCurPos >= mVideoList.size - 2) {
            preloadNextPageData()
        }
        findViewById<SeekBar>(R.id.seekbar)?.setMax(0)
        findViewById<SeekBar>(R.id.seekbar)?.setProgress(0)
        findViewById<TextView>(R.id.videoDuration)?.setText("00:00/00:00")
        var item = mVideoList[mCurPos]
        if (TextUtils.isEmpty(item.title)) {
            findViewById<CollapsedTextViewAppfac>(R.id.summary).visibility = View.GONE
        } else {
            findViewById<CollapsedTextViewAppfac>(R.id.summary).setText(item.title)
            findViewById<CollapsedTextViewAppfac>(R.id.summary).visibility = View.VISIBLE
        }
        // Reports the read for this item each time it becomes current; readStatusInvoker only logs
        // the result.
        readStatusInvoker.readStatistics(item.getId().toString(), 1, 1)

        this.articleItem = item

        if (articleItem.isComment.equals("0")) {
            findViewById<LinearLayout>(R.id.commentLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.comment_layout).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.commentLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.comment_layout).visibility = View.VISIBLE
        }
        // The collect button stays disabled until a status for this item's collectSourceId
        // arrives.
        findViewById<LinearLayout>(R.id.collectLayout)?.setEnabled(false)
        this.collectSourceId = CollectionController.convertappfacSourceId(articleItem)
        collectionController?.articleItem = this.articleItem
        collectionController?.checkCollection()
        currentId = item.id
        newsDetailDataInvoker?.getArticleById(item.getId().toString(), "");
        NewsLikePresenter.initLikes(newsLikePresenter!!.addLikeDataInvoke,
                findViewById<AppCompatImageView>(R.id.likeImage),
                findViewById<LinearLayout>(R.id.like),
                findViewById<TextView>(R.id.likeCount), item,
                this, SupportKit.getType(articleItem.type)
        )
        SupportKit.initSupportViewState(this, SupportKit.getType(articleItem.type), item.getId().toString(), findViewById<AppCompatImageView>(R.id.likeImage));
        findViewById<TextView>(R.id.likeCount).visibility = View.VISIBLE
        if (item.supportCount <= 0) {
            findViewById<TextView>(R.id.likeCount)?.text = "点赞"
        } else {
            findViewById<TextView>(R.id.likeCount)?.text = StringUtils.toTenThousand(item.supportCount).toString()
        }
        var catalogItem = CatalogItem()
        catalogItem.setCatalog_type("81")
        // Items of type 32 are not added to history; all others are recorded under a catalog item
        // of type "81".
        if (articleItem!!.type != 32) {
            NewsItemClickUtils.addHistory(this, articleItem, catalogItem)
        }
    }

    protected var audioBottomPopWin: AudioBottomPopWin<String>? = null

    //底部弹框适配器
    private var speedAdaptor: TiktokSpeedAdapter? = null

    /**
     * Index into speedList, restored from MMKV in onCreate and saved by setSpeed.
     */
    var speedIndex = 3 // 用户选择的速度index

    /**
     * Rate applied on every playback start and when press-to-speed ends; changeSpeed updates and
     * saves it.
     */
    var speedNum = 1f
    private val speedList: ArrayList<String> = ArrayList()

    private var isFullscreen = false
    private var isSupport = false

    /**
     * Resumes playback unless the player was already paused when the activity paused, and
     * refreshes the follow button for a possible change made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        setAttention()
        if (!isPlayBeforePause) mVideoView?.resume();
    }

    var isPlayBeforePause = false
    override fun onPause() {
        // True only when the player's state was STATE_PAUSED at this moment, meaning the video was
        // already paused before the activity left the screen.
        isPlayBeforePause = (mVideoView != null && (mVideoView?.currentPlayState == VideoView.STATE_PAUSED));
        super.onPause()
    }

    /**
     * Pauses only when Frontdesk reports that this app's process is not in the foreground.
     */
    override fun onStop() {
        super.onStop()
        if (Frontdesk()) {
            mVideoView?.pause();
        }
    }

    /**
     * Returns true when this package's process is listed with an importance other than
     * IMPORTANCE_FOREGROUND. It returns false when the process is in the foreground or is not
     * listed.
     */
    fun Frontdesk(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.processName == packageName) {
                return if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    true
                } else {
                    false
                }
            }
        }
        return false
    }


    /**
     * Sends the exit report with watched and total seconds, unregisters from EventBus, resets the
     * static isSmall and removes all preload tasks.
     */
    override fun onDestroy() {
        super.onDestroy()
        TXReportManager.getInstance().app_jhapp_content_detail_interact("退出浏览", if (isCompleted) "是" else "否", ((stopPosition - startPosition) / 1000).toString(), articleItem, (System.currentTimeMillis() - launchTimeLong) / 1000, null, null, null, null, null, null, PlayerUtils.stringForTime(stopPosition.toInt()))
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        isSmall = false
        mPreloadManager?.removeAllPreloadTask()
    }

    /**
     * The player and both data invokers are released here, before super.finish, so this happens as
     * soon as the activity finishes rather than waiting for onDestroy.
     */
    override fun finish() {
        mTyReportEndTime = System.currentTimeMillis()
        mVideoView?.release();
        dataInvoker?.destory()
        newsDetailDataInvoker?.destory()
        super.finish()
    }

    /**
     * Non-null only for URI launches; initViewPager prefers it over the static list.
     */
    var h5ArticleItemList: ArrayList<ArticleItem>? = null
    val mArticleItemReciver: ArticleItemReciver = ArticleItemReciver()
    private val mVideoList: ArrayList<ArticleItem> = ArrayList<ArticleItem>()
    /**
     * Used as the per-page request size and as the upper bound in success's cap check.
     */
    val pageSize = 15

    /**
     * Null data counts as the end of the list. Data with state false is ignored. Items already
     * present are removed from the incoming list in place. With a cap, count is the remaining
     * room: limit 30 and 22 items leave 8, so only the first 8 of a 15-item page are added. No
     * room means nothing is added and the adapter is not notified.
     */
    override fun success(data: ArticleListData?) {
        if (data == null || data.state) {
            haveMore = data?.more ?: false

            if (!haveMore) {
                Log.w("XXQA", "没有更多数据了")
            }
            if (data != null) {
                if (data.articleList != null) {
                    val iterator = data.articleList.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (this.mVideoList.contains(item)) {
                            iterator.remove()
                        }
                    }
                    if (limitVideoCount == 0) {
                        mVideoList.addAll(data.articleList)
                    } else {
                        var count = limitVideoCount - mVideoList.size
                        if (count <= 0) return
                        if (count <= pageSize) {
                            if (data.articleList.size > count) {
                                mVideoList.addAll(data.articleList.subList(0, count))
                            } else {
                                mVideoList.addAll(data.articleList)
                            }
                        } else {
                            mVideoList.addAll(data.articleList)
                        }

                    }
                    mTiktokAdapter.notifyDataSetChanged()
                    Log.w("XXQA", "添加刷新数据")
                }
            }
        }

    }

    /**
     * Undoes the page increment from preloadNextPageData so the same page is requested next time.
     */
    override fun fault(data: Any?) {
        pageIndex--
    }

    override fun updateLikesFault(data: Any?) {
        ToastUtil.show(this, "网络异常，请检查网络")
    }

    /**
     * Read-statistics results are only logged, and are ignored once the activity is finishing.
     */
    var readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver?> {

        override fun success(data: BaseMessageReciver?) {
            if (isFinishing || isDestroyed) {
                return
            }
            Log.w(TAG, "readStatusInvoker success")
        }

        override fun fault(data: Any?) {
            if (isFinishing || isDestroyed) {
                return
            }
            Log.w(TAG, "readStatusInvoker fault")
        }
    })

    /**
     * The count is taken from the item, where a "点赞" label means 0. The support state is refreshed
     * first so getIsSupport shows the new state. A failed request shows the network toast and
     * leaves the label unchanged.
     */
    override fun updateLikesSuccess(recivce: AddLikeDataInvoke.AddLikeDataReciver?) {
        // The result applies to the item at mCurPos, whose supportCount is set at the end. Liking
        // plays the selected animation in likeImage2 and shows likeImage again 600 after the final
        // image. Any exception is printed and leaves the count untouched.
        if (isFinishing || isDestroyed) {
            return
        }
        val item = mVideoList[mCurPos];
        try {
            val likeCount = findViewById<TextView>(R.id.likeCount)?.text.toString()
            var count: Long = 0
            if (likeCount == "点赞") {
                count = 0
            } else {
                count = item.supportCount
            }


            SupportKit.initSupportViewState(this, SupportKit.getType(articleItem.type), articleItem.getId(), findViewById<AppCompatImageView>(R.id.likeImage));
            if (articleItem.getIsSupport()) {
                if (recivce == null || !recivce.state) {
                    updateLikesFault(null)
                    return
                }
                // With a stored count of 41, a successful like shows and caches 42.
                count = count + 1
                updateCount(count)
                findViewById<TextView>(R.id.likeCount)?.text = StringUtils.toTenThousand(count).toString()
                val imageUri = Uri.parse("res://" + packageName + "/" + R.drawable.douhuier_like_select2)
                val controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setAutoPlayAnimations(true)
                        .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                findViewById<AppCompatImageView>(R.id.likeImage).postDelayed({
                                    findViewById<SimpleDraweeView>(R.id.likeImage2).setVisibility(View.GONE)
                                    findViewById<AppCompatImageView>(R.id.likeImage).setVisibility(View.VISIBLE)
                                }, 600)
                            }
                        })
                        .build()
                findViewById<AppCompatImageView>(R.id.likeImage).setVisibility(View.INVISIBLE)
                findViewById<SimpleDraweeView>(R.id.likeImage2).setVisibility(View.VISIBLE)
                findViewById<SimpleDraweeView>(R.id.likeImage2).setController(controller)
            } else {
                if (recivce == null || !recivce.state) {
                    updateLikesFault(null)
                    return
                }

                // Unliking from 1 gives 0, and the label goes back to "点赞".
                count = count - 1
                updateCount(count)
                if (count <= 0) {
                    findViewById<TextView>(R.id.likeCount)?.text = "点赞"
                } else {
                    findViewById<TextView>(R.id.likeCount)?.text = StringUtils.toTenThousand(count).toString()
                }
            }
            item.setSupportCount(count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates only an existing cached facade for the current item, under the key
     * "FACADE_CACHE_MMKV" plus its id in the multi-process store, and then posts NotifyEvent(3).
     * With no cached entry, nothing is written or posted.
     */
    fun updateCount(likeCount: Long) {
        val bean = MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).decodeParcelable<FacadeBean>("FACADE_CACHE_MMKV" + articleItem.getId(), FacadeBean::class.java)
        if (bean != null) {
            bean.supportCount = likeCount

            MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).encode("FACADE_CACHE_MMKV" + articleItem.getId(), bean)
            EventBus.getDefault().post(NotifyEvent(3))
        }

    }

    /**
     * Only shows a toast; the displayed count is handled in updateLikesSuccess.
     */
    override fun updateLikesNum(value: Int) {
        if (isFinishing || isDestroyed) {
            return
        }

        ToastUtil.show(this, "更新数量")
    }


    override fun onCollectionErr(msg: String?) {

    }

    /**
     * Applies only when sourceId matches the current collectSourceId, so a late answer for an
     * earlier page is ignored. It enables the button again and sets its selected state and label.
     */
    override fun onCollectionOk(sourceId: String?, collected: Boolean, msg: String?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (sourceId == collectSourceId) {
            findViewById<LinearLayout>(R.id.collectLayout)?.setEnabled(true)
            findViewById<AppCompatImageView>(R.id.collectImage).setSelected(collected)
            findViewById<TextView>(R.id.text_collect).text = if (collected) "已收藏" else "收藏"
        }
    }

    override fun onCollectionStatus(sourceId: String?, collected: Boolean) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (sourceId == collectSourceId) {
            findViewById<LinearLayout>(R.id.collectLayout)?.setEnabled(true)
            findViewById<AppCompatImageView>(R.id.collectImage).setSelected(collected)
            findViewById<TextView>(R.id.text_collect).text = if (collected) "已收藏" else "收藏"
        }
    }

    /**
     * These overrides set the base activity's window options: bar text colour not default, a black
     * bottom bar, no title bar and no fitsSystemWindows.
     */
    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }


    override fun getBottemBarColor(): Int {
        return Color.BLACK
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    /**
     * 展示倍速view
     */
    private fun showSpeedView() {
        if (audioBottomPopWin!!.isShowing) return
        if (speedAdaptor == null) {
            speedAdaptor = TiktokSpeedAdapter(this, speedList)
        }
        audioBottomPopWin!!.setListAdaptor(speedAdaptor)
        audioBottomPopWin!!.setPopTitle("倍速播放")
        audioBottomPopWin!!.setItemClickListener { parent, view, position, id ->
            TXReportManager.getInstance().app_jhapp_content_detail_interact("切换倍速", null, null, articleItem, 0, null, null, null, null, getSpeedStr(speedIndex), getSpeedStr(position))
            speedIndex = position
            setSpeed()
        }
        speedAdaptor?.setTimeOffIndex(speedIndex)
        audioBottomPopWin!!.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.3f)
        audioBottomPopWin!!.setOnDismissListener {
            backgroundAlpha(1f)
        }

    }

    /**
     * Sets the whole window's alpha and adds the dim-behind flag on each call; 1f restores full
     * opacity.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    /**
     * 设置倍率
     */
    private fun setSpeed() {
        when (speedIndex) {
            0 ->
                changeSpeed(2f)
            1 ->
                changeSpeed(1.5f)
            2 ->
                changeSpeed(1.25f)
            3 ->
                changeSpeed(1f)
            4 ->
                changeSpeed(0.75f)
            5 ->
                changeSpeed(0.5f)
        }
        MMKV.defaultMMKV().putInt("SMALL_VIDEO_SPEED_INDEX", speedIndex)
    }

    /**
     * 切换倍速
     */
    private fun changeSpeed(speed: Float) {
        MMKV.defaultMMKV().putFloat("SMALL_VIDEO_SPEED", speed)
        speedNum = speed
        mVideoView?.setSpeed(speed)
        ToastUtil.show(this, "已切换" + speed + "倍速播放")
    }

    /**
     * Any index outside 0 to 4 returns the 0.5x label, the same as index 5.
     */
    private fun getSpeedStr(speedPos: Int): String? {
        return when (speedPos) {
            0 -> "2倍速"
            1 -> "1.5倍速"
            2 -> "1.25倍速"
            3 -> "1倍速"
            4 -> "0.75倍速"
            5 -> "0.5倍速"
            else -> "0.5倍速"
        }
    }


    /**
     * Decor view cached by showLikeView on its first use.
     */
    var mDecorView: FrameLayout? = null
    /**
     * Report times, set when a page's first detail arrives, at drag start and in finish.
     */
    var mTyReportStartTime: Long = 0
    var mTyReportEndTime: Long = 0

    /**
     * Zero is a fully transparent ARGB value.
     */
    override fun getStatusBarColor(): Int {
        return 0
    }
}
