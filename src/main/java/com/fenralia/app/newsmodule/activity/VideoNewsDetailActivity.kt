/*
 * Runs a video news detail screen. It reads the article and catalog from a deep-link URI or from
 * intent extras, sets up the XPlayer view, and requests the full article over RxJava. When
 * success() gets the article, it swaps in the server copy, attaches a VideoVodDetailFragment below
 * the player, turns the video JSON into bit rates, and starts read statistics and the integral
 * counter. The playback position is kept per article id through VideoSeekKit: it is read into
 * pendingSeek on create and written on pause and on final teardown. Player callbacks write shared
 * position fields that several TXReportManager interaction reports read. finish() may first hand
 * audio playback to a floating player, and realFinish() then releases the fragment and the player.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.MusicEntity
import com.torvarex.collect.AcquisitionManager
import com.quaroTo.TXReportManager
import com.jaeger.library.StatusBarUtil
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.appfactory.cache.UserRecommend
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.IntegralConfig
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent
import com.fenralia.app.newsmodule.fragment.video.vod.VideoVodDetailFragment
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.utils.AddIntegralCounter
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager
import com.fenralia.app.newsmodule.utils.DomainUtil
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.newsmodule.utils.share.IShareWrap
import com.fenralia.app.newsmodule.utils.share.OnScreenShotListener
import com.fenralia.app.newsmodule.utils.share.PosterShareWrap
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.reslib.analysis.AnalysisUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.utils.DeviceUtils
import com.utils.NetUtils
import com.utils.UriTool
import com.utils.read.AudioFloatManager
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.FrameBimapKit
import com.zalsatia.media.player.utils.OnPlayerActionListener
import com.zalsatia.media.player.utils.VirtualDanmakuKit
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.XVideoSpeed
import com.zalsatia.media.player.utils.cache.XPlayerPreloadManager
import com.zalsatia.media.player.utils.interfaces.PendingPlayerChangeListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Also serves as the screenshot listener that setPlayerView registers on each share panel it
 * creates, so onScreenShot is reached through that panel.
 */
class VideoNewsDetailActivity : StyleSetActivity(), OnScreenShotListener {
    /**
     * Created only in getCommentData, which onCreate calls only when DeviceUtils.isCus is true.
     */
    protected var commentListInvoker: CommentListDataInvoker? = null
    /**
     * Looked up from mRootView in onCreate; most later methods dereference it with !!, so they
     * depend on the layout containing R.id.mBaiduPlayer.
     */
    var mBaiduPlayer: XPlayer? = null
    /**
     * Taken from the incoming article in onCreate and copied onto the server article in success(),
     * because success() replaces articleItem and the new object would otherwise lose it.
     */
    var showSwitch: ShowSwitch? = null
    /**
     * Least playback duration for the video integral task; judgeInteval copies it from
     * videoLeastDuration1 and startAddIntegralCounter passes it to AddIntegralCounter.
     */
    var timeInteval = 0
    /**
     * Becomes true only when judgeInteval finds 8 in enableList1; the second integral counter
     * starts only while it is true.
     */
    var openInteval = false
    var config: IntegralConfig? = null
    /**
     * Set on every onStart; onDestroy reports the seconds since then, e.g. 90500 ms later gives
     * 90.
     */
    private var launchTimeLong: Long = 0
    /**
     * Copied into the player's autoPlay in setPlayerView; while it is true, onCreate also stops
     * APS audio through KillMusicUtils.
     */
    var isAutoPlay = true
    private var rlayout_back: View? = null
    var broccoliLayout: LinearLayout? = null
    var vodBottomContent: View? = null
    var mTyReportStartTime: Long = 0
    var mTyReportEndTime: Long = 0

    /**
     * 进入 onPause 前播放器是否已处于暂停状态
     */
    var isPlayBeforePause = false
    /**
     * Set when playback completes and never reset here; the pause and exit reports send it as a
     * yes/no value.
     */
    private var isCompleted = false
    /**
     * Direction of the last seek, recorded by onSeekTo; it picks the forward or backward label for
     * the STATE_BUFFERED report.
     */
    private var isForwardComplate = false
    var shareWrap: ShareWrap? = null
    /**
     * Two inputs are accepted: a URI with articleid, title and cname query parameters, or
     * parcelable "catalog" and "data" extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so anything the base class reads during its own onCreate
        // already sees true.
        isCommentDialog = true
        super.onCreate(savedInstanceState)
        val uri = intent.data
        if (null != uri) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, uri)
            val articleid = uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            val cname = uri.getQueryParameter("cname")
            uri.getQueryParameter("tag")
            catalogItem = CatalogItem()
            catalogItem.setCatname(cname)
            articleItem = ArticleItem()
            // A missing or non-numeric articleid throws inside this block and the exception is
            // dropped, leaving an item that has a title but no id from the URI.
            try {
                articleItem.setTitle(title)
                articleItem.setId(articleid.toLong())
            } catch (e: Exception) {
            }
        } else {
            catalogItem = intent.getParcelableExtra("catalog")
            articleItem = intent.getParcelableExtra("data")
            if (null == articleItem) {
                // Fallback when no "data" extra is present: the item is built from the raw intent
                // data, passing 5.
                articleItem = ArticleItem.praseIntentDataToArticleItem(getIntent(), 5)
            }
        }
        if (null != articleItem) {
            showSwitch = articleItem.getmShowSwitch()
        }
        // Makes catalogItem non-null, because setNewsTitle and initDetailFragment read it later.
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
        rlayout_back = findViewById(R.id.rlayout_back)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // Retry restarts the request only when the network is up and no load is already running;
        // offline, it opens the network dialog instead.
        retryTips?.setOnClickListener { v: View? ->
            ClickUtils.delayClickable(v)
            if (hasNetWork) {
                if (currentState != "loading") {
                    showStateView("loading", false)
                    getVideoDetail()
                }
            } else {
                showNetWorDialog()
            }
        }
        rlayout_back?.setOnClickListener { v: View? ->
            ClickUtils.delayClickable(v)
            finish()
        }
        // Same guard as the retry tips: a click while in the loading state does not start a second
        // request.
        loadingView?.setOnClickListener { v: View? ->
            ClickUtils.delayClickable(v)
            if (hasNetWork) {
                if (currentState != "loading") {
                    showStateView("loading", false)
                    getVideoDetail()
                }
            } else {
                showNetWorDialog()
            }
        }
        vodBottomContent = Utility.findViewById(mRootView, R.id.vodBottomContent)
        broccoliLayout = Utility.findViewById(mRootView, R.id.broccoliLayout)
        // Adds three skeleton rows to broccoliLayout, with the row layout chosen by content_list
        // being "1"; hiddBroccoliLayout hides them once content is shown.
        if ("1" == serverAppConfigInfo.content_list) {
            for (i in 0..2) {
                if (null != broccoliLayout) broccoliLayout!!.addView(LayoutInflater.from(this)
                    .inflate(R.layout.layout_broccoli21, null))
            }
        } else {
            for (i in 0..2) {
                if (null != broccoliLayout) broccoliLayout!!.addView(LayoutInflater.from(this)
                    .inflate(R.layout.layout_broccoli22, null))
            }
        }
        mBaiduPlayer = Utility.findViewById(mRootView, R.id.mBaiduPlayer)
        mBaiduPlayer?.controller?.controllerInstance!!.setEnableOrientation(true)
        if (mBaiduPlayer != null) {
            mBaiduPlayer!!.isRelease = false
        }
        if (mBaiduPlayer != null) {
            mBaiduPlayer!!.prepareView.setVisibleThumb(false)
        }
        if (mBaiduPlayer != null) {
            mBaiduPlayer!!.completeView.setVisibleThumb(false)
        }

        // The title "more" button on both the title view and the error view is hidden unless the
        // news detail config lists collection_button or share_button.
        val linkedHashSet =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig()
                .getLinkedHashSet()
        if (!(linkedHashSet.contains("collection_button") || linkedHashSet.contains("share_button"))) {
            if (mBaiduPlayer != null) {
                val tv = mBaiduPlayer!!.titleView
                if (tv != null) {
                    tv.hideTitleMoreView()
                }
            }
            if (mBaiduPlayer != null) {
                val errorView = mBaiduPlayer!!.errorView
                if (errorView != null) {
                    errorView.hideTitleMoreView()
                }
            }
        }
        // Under DeviceUtils.isCus the ExoPlayer factory is set here, and later steps show the
        // audio and danmaku switches and fetch comments; otherwise danmaku is hidden.
        if (DeviceUtils.isCus(this)) {
            if (mBaiduPlayer != null) {
                mBaiduPlayer!!.setPlayerFactory(ExoMediaPlayerFactory.create())
            }
        }
        if (mBaiduPlayer != null) {
            // Restores the saved position for this article id; saveViewHistory and
            // deleteHistoryPosition keep the same key.
            mBaiduPlayer!!.pendingSeek = VideoSeekKit.getHisSeek(articleItem.getId().toString())
        }
        // A poster is set only when the logo is non-empty, using the placeholder drawable;
        // setVideoContent sets it again once the details arrive.
        if (!TextUtils.isEmpty(articleItem.getLogo())) if (mBaiduPlayer != null) mBaiduPlayer!!.setPoster(
            buildUrl(3, articleItem.getLogo()),
            ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
        )
        if (DeviceUtils.isCus(this)) {
            if (mBaiduPlayer != null) {
                mBaiduPlayer!!.showSwitchAudioBtn()
            }
            if (mBaiduPlayer != null) {
                mBaiduPlayer!!.setDanmukuSwitchViewState(true, true)
            }
            setTestDanma()
        } else {
            if (mBaiduPlayer != null) {
                mBaiduPlayer!!.hideDanMu()
            }
        }
        tvLetmeSay.setText("我来说几句")
        setPlayerView()
        if (null == articleItem) {
            return
        } else {
            // The fragment is created here but only attached later by initDetailFragment, which
            // needs article data for its arguments.
            fragment = VideoVodDetailFragment()
            if (isAutoPlay) KillMusicUtils.stopAPS(this)
        }
        // getVideoDetail only starts the request; the title, page tracking, cutout and integral
        // setup below run before its result reaches success() on the main thread.
        getVideoDetail()
        setNewsTitle()
        onPageStart()
        showPageTransition()
        DisplayCutoutManager(this).set(1)
        if (DeviceUtils.isCus(this)) {
            getCommentData()
        }
        // judgeInteval must run before success() starts the integral counter, because the counter
        // reads openInteval and timeInteval.
        judgeInteval()
        AddMedalStatistics.addMedalStatistics(this)
        // Offline, the screen is built right away from the intent's article: the fragment is
        // attached, the skeleton is hidden and the video JSON is loaded. If the request later
        // succeeds, initDetailFragment returns early because hadAdded is already true.
        if (!NetUtils.isNetConnection(this)) {
            val receiver = ArticleItemReciver()
            receiver.articleItem = articleItem
            if (hadAdded) fragment!!.setArticleItem(articleItem)
            initDetailFragment(receiver, true)
            hiddBroccoliLayout()
            setVideoContent(articleItem.video)
        }
    }

    /**
     * Scans enableList1 for the value 8, e.g. [3, 8] turns openInteval on; a null or empty list,
     * or a null config, leaves it off.
     */
    private fun judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        if (config != null) {
            if (null != config!!.enableList1 && config!!.enableList1.size != 0) {
                var i = 0
                val n = config!!.enableList1.size
                while (i < n) {
                    val `val` = config!!.enableList1[i]
                    if (null != `val` && `val` == 8) {
                        openInteval = true
                        timeInteval = config!!.videoLeastDuration1
                    }
                    i++
                }
            }
        }
    }

    protected var mCommentListCallBack: CommentListCallBack? = null
    /**
     * Requests comment page 1 for this article and the current user id; CommentListCallBack turns
     * a non-empty result into danmaku.
     */
    private fun getCommentData() {
        mCommentListCallBack = CommentListCallBack()
        commentListInvoker = CommentListDataInvoker(mCommentListCallBack)
        commentListInvoker!!.getAllCommentList(1,
            articleItem.getId().toString() + "",
            UserInfo.getUserInfo(this).userid)
    }

    /**
     * Acts only in full screen. It leaves full screen, then 400 ms after posting it captures the
     * frame, shows the share panel again and passes the bitmap when the share is a
     * PosterShareWrap. Errors inside the delayed block are only printed.
     */
    override fun onScreenShot() {
        if (mBaiduPlayer!!.isFullScreen()) {
            mBaiduPlayer!!.controller.toggleFullScreen()
            mBaiduPlayer!!.postDelayed({
                try {
                    val bitmap: Bitmap = mBaiduPlayer!!.doScreenShot()
                    val s: IShareWrap? = shareWrap!!.share
                    shareWrap!!.show(mRootView)
                    if (s is PosterShareWrap) {
                        s.sharScreenShot(bitmap)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, 400)


        }

    }


    /**
     * Builds a new VirtualDanmakuKit on the player for each call and adds each comment's content
     * in list order, always with false.
     */
    private fun setDanma(list: MutableList<out NewsCommentItem>) {
        var virtualDanmakuKit = VirtualDanmakuKit(this, mBaiduPlayer!!)
        for (i in 0 until list.size) {
            virtualDanmakuKit.addDanma(list.get(i).content,false)
        }
    }



    /**
     * Adds a fixed set of phrases to the player the same way setDanma does; onCreate calls it only
     * under DeviceUtils.isCus.
     */
    private fun setTestDanma() {
        var virtualDanmakuKit = VirtualDanmakuKit(this, mBaiduPlayer!!)
        virtualDanmakuKit.addDanma("中国，你是我的骄傲",false)
        virtualDanmakuKit.addDanma("厉害了我的国",false)
        virtualDanmakuKit.addDanma("人民的国家，伟大的民族",false)
        virtualDanmakuKit.addDanma("中国有力量，人民有信仰",false)
        virtualDanmakuKit.addDanma("很庆幸生活在一个和平伟大的年代，感谢祖国感谢党",false)
        virtualDanmakuKit.addDanma("致敬",false)
        virtualDanmakuKit.addDanma("致敬",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("致敬",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("致敬",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("祝福祖国",false)
        virtualDanmakuKit.addDanma("致敬",false)
}

    /**
     * Does nothing until setVideoContent has stored a non-empty lastPlayUrl. It passes that URL
     * and the current player position to APSHelper, so audio continues from the same point, then
     * shows the floating audio window for this article and catalog.
     */
    private fun startReadNews() {
        if (TextUtils.isEmpty(lastPlayUrl)) {
            return
        }
        TXReportManager.getInstance().voice_read(articleItem)
        articleItem.text_audio_url = lastPlayUrl
        val entity = MusicEntity("" + articleItem.getTitle(), lastPlayUrl!!)

        APSHelper.play(this,
            articleItem.getId().toString() + "",
            entity,
            mBaiduPlayer!!.getCurrentPosition())

        AudioFloatManager.getInstance(this).article = articleItem
        AudioFloatManager.getInstance(this).catalogItem = catalogItem
        AudioFloatManager.getInstance(this).show()
    }

    /**
     * Created in onCreate and attached once by initDetailFragment; hadAdded flips to true on that
     * attach, and later callers then update the fragment instead of adding it again.
     */
    var fragment: VideoVodDetailFragment? = null
    var hadAdded = false


    /**
     * The player height is the screen width divided by 16/9, e.g. 1080 px wide gives 607.5,
     * truncated to 607.
     */
    private fun setPlayerView() {
        // 是否自动播放
        mBaiduPlayer!!.autoPlay = isAutoPlay
        val params = mBaiduPlayer!!.layoutParams
        params!!.height =
            (resources.displayMetrics.widthPixels / (16f / 9f)).toInt()
        mBaiduPlayer!!.layoutParams = params
        // Each tap builds a fresh ShareWrap with an empty CatalogItem and stores it in shareWrap,
        // which onBackPressed and onScreenShot read; in full screen the controller is hidden
        // first.
        mBaiduPlayer!!.setOnTitleMoreClickListener { view ->
            try {
                if (mBaiduPlayer!!.isFullScreen()) {
                    mBaiduPlayer!!.controller.controllerInstance!!.hide()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            shareWrap = ShareWrap(this@VideoNewsDetailActivity, false)
            shareWrap!!.setShowFunction(true)
            shareWrap!!.init(articleItem, CatalogItem())
            shareWrap!!.share!!.onScreenShotListener = this@VideoNewsDetailActivity

            shareWrap!!.show(mRootView)
        }
    }

    fun getArticleItem(): ArticleItem? {
        return articleItem
    }

    /**
     * base 0 uses the frame type title, 1 the catalog name, 2 the article title and 3 an empty
     * title; any other value leaves the title unchanged.
     */
    protected fun setNewsTitle() {
        when (serverAppConfigInfo.base) {
            0 -> setFrameTypeTitle()
            1 -> setTitle(if (catalogItem != null) catalogItem.getCatname() else "")
            2 -> setTitle(if (articleItem != null) articleItem.getTitle() else "")
            3 -> setTitle("")
        }
    }

    /**
     * Leaving full screen and dismissing the share panel can both happen on one press;
     * super.onBackPressed runs only when neither applied.
     */
    public override fun onBackPressed() {
        var play = false
        if (mBaiduPlayer != null) {
            if (mBaiduPlayer!!.isFullScreen()) {
                mBaiduPlayer!!.onBackPressed()
                play = true
            }
        }

        if (shareWrap != null && shareWrap!!.isShowing) {
            shareWrap!!.dismiss()
            play = true
        }

        if (play) {
            //全屏或分享弹窗显示时消费返回键
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // Read before super.onPause; it is true only when the player's recorded lifecycle-pause
        // state equals 4, and then onResume and restorePause do not resume playback.
        isPlayBeforePause = null != mBaiduPlayer && mBaiduPlayer!!.playStateAtLifecycleOwnerPause == 4
        super.onPause()
        if (null == mBaiduPlayer) return
        // Once isFinish is set, no history is saved here and isGoOtherPage is not set.
        if (isFinish) return
        // Tells onResume that this pause came from leaving the page, so playback may resume on
        // return.
        isGoOtherPage = true
        saveViewHistory()
        // When a comment panel was open, the flag is cleared and playback restarts if the recorded
        // state is 3, 1 or 2.
        if (commentIsOpen) {
            commentIsOpen = false
            if (null != mBaiduPlayer && mBaiduPlayer!!.playStateAtLifecycleOwnerPause == 3
                || null != mBaiduPlayer && mBaiduPlayer!!.playStateAtLifecycleOwnerPause == 1 || mBaiduPlayer!!.playStateAtLifecycleOwnerPause == 2
            ) {
                mBaiduPlayer!!.start()
            }
        }
    }

    /**
     * 根据事件恢复或暂停播放
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restorePause(event: NotifyMicroEvent) {
        // Driven by NotifyMicroEvent on the main thread: play=false pauses, and play=true resumes
        // unless playback was already paused before onPause.
        if (null != mBaiduPlayer) {
            if (event.play) {
                if (!isPlayBeforePause) {
                    mBaiduPlayer!!.resume()
                }
            } else {
                mBaiduPlayer!!.pause()
            }
        }
    }

    /**
     * super.finish runs first, then the teardown: the read invoker is destroyed, the position is
     * saved, the fragment is removed synchronously even after state saving, the frame bitmap task
     * is stopped and the player is released. Failures in fragment removal and in the reflection
     * step are dropped.
     */
    fun realFinish() {
        super.finish()
        if (null != articleItem) {
            if (mTyReportStartTime > 0) {
                mTyReportEndTime = System.currentTimeMillis()
            }
        }
        if (null != readStatusInvoker) readStatusInvoker!!.destory()
        readStatusInvoker = null
        if (null != mBaiduPlayer) {
            saveViewHistory()
        }
        try {
            if (null != fragment) {
                val fmc = supportFragmentManager.beginTransaction()
                fmc.remove(fragment!!)
                fmc.commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
        }

        if (mBaiduPlayer != null) {
            val frameBitmapKit: FrameBimapKit? = mBaiduPlayer!!.frameBimapKit
            if (frameBitmapKit != null) {
                frameBitmapKit.cancelTask()
                // Removed from the lifecycle so the frame kit gets no further lifecycle callbacks
                // from this activity after release.
                lifecycle.removeObserver(frameBitmapKit)
                try {
                    // Clears the kit's private "context" field by reflection, so the kit no longer
                    // refers to this activity after the player is released.
                    val com = FrameBimapKit::class.java.getDeclaredField("context")
                    com.isAccessible = true
                    com[frameBitmapKit] = null
                } catch (e: Exception) {
                }
            }
            mBaiduPlayer!!.release()
        }
    }

    /**
     * Playback hands off to the floating audio player only when the player is playing in audio
     * mode. With overlay permission this happens at once; without it, the activity stays open
     * until the user answers, closes either way, and starts audio only if permission was granted.
     */
    public override fun finish() {
        if (null != mBaiduPlayer) {
            if (mBaiduPlayer!!.isPlaying() && mBaiduPlayer!!.isAudioPlay()) {
                if (PermissionUtils.checkPermission(this)) {
                    startReadNews()
                    realFinish()
                } else {
                    AudioFloatManager.showPermissionAsk(this, object : OnPermissionResult {
                        override fun permissionResult(isOpen: Boolean) {
                            if (isOpen) {
                                startReadNews()
                            }
                            realFinish()
                        }
                    })
                }
            } else realFinish()
        } else realFinish()
    }

    override fun getLayoutResID(): Int {
        return R.layout.aappfactory_activity_videovod_detail
    }

    /**
     * Called from setVideoContent only when at least one bit rate was found; it wires the bottom
     * control, play-state reporting and user action reporting onto the player.
     */
    fun setVideoPlayerData() {
        mBaiduPlayer!!.bottomControl
            .setPendingPlayerChangeListener(object : PendingPlayerChangeListener {
                override fun onPendingPlayerStateChange() {
                    color(null)
                }
            })
        mBaiduPlayer!!.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {

            }

            // Positions are in milliseconds and are reported in whole seconds. For example, start
            // 12000 and stop 47500 report "35".
            override fun onPlayStateChanged(playState: Int) {
                try {
                    when (playState) {
                        BaseVideoView.STATE_PLAYING -> { //开始播放
                            // Start position and duration are captured on every transition to
                            // playing, including resumes, so later reports measure from the latest
                            // start.
                            startPosition = mBaiduPlayer!!.getCurrentPosition()
                            videoDuration = mBaiduPlayer!!.getDuration()
                            TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                "开始播放视频",
                                null,
                                null,
                                articleItem,
                                0,
                                null,
                                PlayerUtils.stringForTime(startPosition.toInt())
                            )
                        }
                        // Reports the seconds from the latest start to this pause together with
                        // whether playback had completed.
                        BaseVideoView.STATE_PAUSED -> { //停止播放
                            stopPosition = mBaiduPlayer!!.getCurrentPosition()
                            TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                "停止播放视频",
                                if (isCompleted) "是" else "否",
                                ((stopPosition - startPosition) / 1000).toString() + "",
                                articleItem,
                                0,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                PlayerUtils.stringForTime(startPosition.toInt()),
                                null,
                                PlayerUtils.stringForTime(stopPosition.toInt())
                            )
                        }
                        // Completion clears the saved position unless the activity is finishing,
                        // so the next open starts from the beginning. It reports duration minus
                        // start in seconds, e.g. 180000 and 30000 give "150".
                        BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                            if (!isFinish) deleteHistoryPosition()
                            isCompleted = true

                            TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                "播完视频",
                                "是",
                                ((videoDuration - startPosition) / 1000).toString() + "",
                                articleItem
                            )
                        }
                        BaseVideoView.STATE_BUFFERED -> { //上报拖动进度
                            // Buffering after a seek is treated as the end of a drag; the report
                            // pairs it with the dragBeforePosition captured in onSeekTo.
                            dragAfterPosition = mBaiduPlayer!!.getCurrentPosition()
                            TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                if (isForwardComplate) "拖动视频进度条（快进）" else "拖动视频进度条（快退）",
                                null,
                                null,
                                articleItem,
                                0,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                PlayerUtils.stringForTime(dragBeforePosition.toInt()),
                                PlayerUtils.stringForTime(dragAfterPosition.toInt())
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        mBaiduPlayer!!.onPlayerActionListener = (object : OnPlayerActionListener {
            override fun onPlayerStateChanged(playerState: Int) {
                // Only the transition to full screen is reported; other player states are ignored.
                if (playerState == BaseVideoView.PLAYER_FULL_SCREEN) {
                    TXReportManager.getInstance()
                        .app_jhapp_content_detail_interact("最大化视频窗口",
                            null,
                            null,
                            articleItem)
                }
            }

            override fun onProjectionScreen() { //点击投屏
                TXReportManager.getInstance().app_jhapp_content_detail_interact("点击投屏",
                    null,
                    null,
                    articleItem)
            }

            // Reports the titles of the previous and new speed; bit rate changes below are
            // reported the same way.
            override fun onSpeedChange(before: XVideoSpeed?, after: XVideoSpeed) { //切换倍速
                TXReportManager.getInstance().app_jhapp_content_detail_interact("切换倍速",
                    null,
                    null,
                    articleItem,
                    0,
                    null,
                    null,
                    null,
                    null,
                    before!!.title,
                    after.title)
            }

            override fun onBitRateChange(before: XVideoBitRate?, after: XVideoBitRate) { //切换码率
                TXReportManager.getInstance().app_jhapp_content_detail_interact("切换码率",
                    null,
                    null,
                    articleItem,
                    0,
                    null,
                    null,
                    before!!.title,
                    after.title)
            }

            override fun onDamuSwitch(isOpen: Boolean) {

            }

            // Records the position before the seek and its direction; the next STATE_BUFFERED
            // callback reads both for the drag report.
            override fun onSeekTo(isForward: Boolean) {
                dragBeforePosition = mBaiduPlayer!!.getCurrentPosition()
                isForwardComplate = isForward
            }

        })
    }


    /**
     * Positions in milliseconds, written by the state listener and read by the pause, completion
     * and onDestroy reports; all start at 0 until playback begins.
     */
    var startPosition: Long = 0
    var stopPosition: Long = 0
    var dragBeforePosition: Long = 0
    var dragAfterPosition: Long = 0
    var videoDuration: Long = 0

    protected fun deleteHistoryPosition() {
        VideoSeekKit.clearHisSeek(articleItem.getId().toString())
    }

    /**
     * Play state 5 clears the saved entry. Otherwise a position is saved only when it lies
     * strictly between 0 and the duration, so a position of 0 leaves any earlier entry in place.
     */
    fun saveViewHistory() {
        if (mBaiduPlayer != null) {
            if (mBaiduPlayer!!.getCurrentPlayState() == 5) {
                deleteHistoryPosition()
            } else if (mBaiduPlayer!!.getCurrentPosition() > 0 && mBaiduPlayer!!.getCurrentPosition() < mBaiduPlayer!!.getDuration()) {
                addViewHistory(mBaiduPlayer!!.getCurrentPosition())
            }
        }
    }

    protected fun addViewHistory(position: Long) {
        VideoSeekKit.addHisSeek(articleItem.getId().toString(), position)
    }

    /**
     * Holds the address array from the video JSON as text; setVideoContent sets it only when an
     * address array was found.
     */
    var mp4Data: String? = null

    /**
     * Acts only when the response state is true and carries an article. That article replaces
     * articleItem, comments switch off when isComment is "0", and the fragment is updated or
     * attached with isBuy true when there is no goods id. The integral counter starts once,
     * whatever the response.
     */
    fun success(result: ArticleItemReciver) {
        if (result.state && null != result.articleItem) {
            articleItem = result.articleItem
            if (articleItem.isComment == "0") {
                isComment = articleItem.isComment
                orderView()
            }
            sendExposureEvent()
            refreshBottomStyle(result.articleItem, 1)
            // The article is cast to UserRecommend.KeyWord, so its keywords are added to the local
            // recommendation data.
            UserRecommend.addItemKeyWord(articleItem as UserRecommend.KeyWord, this)
            articleItem.mShowSwitch = showSwitch
            if (hadAdded) fragment!!.setArticleItem(articleItem)
            if (TextUtils.isEmpty(articleItem.getGoodsID())) initDetailFragment(result, true) else initDetailFragment(result,
                false)
            setVideoContent(articleItem.video)
        }
        if (!isAddIntegral) {
            isAddIntegral = true
            startAddIntegralCounter()
        }
    }

    var isAddIntegral = false
    private var isGoOtherPage: Boolean = false
    /**
     * While openInteval is true, a "VideoTask" counter runs for timeInteval; when it fires it
     * awards integral type 8 for this article, with "1" or "0" from the movie's isStudyContent.
     */
    private fun startAddIntegralCounter() {
        AddIntegralCounter.start(this, {
            if (null == articleItem) return@start
        })
        if (openInteval) {
            AddIntegralCounter.start(this, {
                if (null == articleItem) return@start
                Addintegral.addintegral(this,
                    articleItem.getId(),
                    8,
                    if ("1" == articleItem.getMovie().isStudyContent) "1" else "0",
                    false,
                    articleItem)
            }, timeInteval, "VideoTask")
        }
    }

    /**
     * Called once content is ready: it hides the back button overlay, the skeleton rows and the
     * state view.
     */
    fun hiddBroccoliLayout() {
        if (rlayout_back != null) rlayout_back!!.visibility = View.GONE
        broccoliLayout!!.visibility = View.GONE
        closeStateView()
    }

    var lastPlayUrl: String? = ""
    /**
     * Parses the video JSON. Every address entry that has a title and a non-empty url becomes a
     * bit rate carrying the cdnConfigEncrypt value. For example,
     * [{title:A,url:u1},{url:u2},{title:B,url:""}] yields only u1, which also becomes lastPlayUrl.
     */
    private fun setVideoContent(videoStr: String) {
        if (null != articleItem) mBaiduPlayer!!.setPoster(buildUrl(3, articleItem.getLogo()),
            ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img))
        try {
            val video = JSONObject(videoStr)
            val encryptUrl: String = video.optString("cdnConfigEncrypt")
            video.optString("poster", "")
            val address = VideoAddressGet.getAddress(video)
            if (address != null) {
                mp4Data = address.toString()
            }
            val playerItem =
                XVideoItem(articleItem.getTitle(),
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)

            var j = 0
            // The address null check is repeated on each pass, so a null address skips the loop
            // and leaves no bit rates.
            while (address != null && j < address.length()) {
                val eachVideo = address.optJSONObject(j)
                if (eachVideo.has("title")) {
                    val rates = XVideoBitRate()
                    rates.path = eachVideo.optString("url")
                    rates.title = eachVideo.optString("title")
                    rates.cdnEncypt = encryptUrl
                    if (!TextUtils.isEmpty(rates.path)) {
                        playerItem.bitRates.add(rates)
                        // Overwritten on each valid entry, so lastPlayUrl ends as the last added
                        // path, which startReadNews later plays as audio.
                        lastPlayUrl = rates.path
                    }
                }
                j++
            }
            mBaiduPlayer!!.addVideoItemReverse(playerItem, "源码", true)
            if (DeviceUtils.isCus(this)) {
                mBaiduPlayer!!.setDolbySwitchViewState(true, null)
            }
            // For type 5 articles, the last bit rate's path is queued for preloading unless the
            // preload manager already has it.
            if (articleItem.getType() == 5 && playerItem.bitRates.size > 0) {
                if (!XPlayerPreloadManager.getInstance(this)
                        .isPreloaded(playerItem.bitRates[playerItem.bitRates.size - 1].path)
                ) {
                    XPlayerPreloadManager.getInstance(this)
                        .addPreloadTask(playerItem.bitRates[playerItem.bitRates.size - 1].path)
                }
            }
            // With no usable bit rate the player shows its external error instead of wiring
            // listeners; a JSON failure is only logged and leaves the player unchanged.
            if (playerItem.bitRates.size > 0) {
                setVideoPlayerData()
            } else {
                mBaiduPlayer!!.onExternalError()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "" + e.message)
        }
    }

    /**
     * Runs at most once because of hadAdded. The fragment gets the article, catalog, purchase flag
     * and components as arguments, then is placed into vodBottomContent; commitAllowingStateLoss
     * does not run the transaction synchronously.
     */
    protected fun initDetailFragment(result: ArticleItemReciver, isBuy: Boolean) {
        if (hadAdded) return
        val intent = Bundle()
        intent.putParcelable("data", result.articleItem)
        intent.putParcelable("catalog", catalogItem)
        intent.putBoolean("appfacBuy", isBuy)
        intent.putParcelableArrayList("components", result.components)
        fragment!!.arguments = intent
        val fm = supportFragmentManager.beginTransaction()
        fm.replace(R.id.vodBottomContent, fragment!!)
        fm.show(fragment!!)
        fm.commitAllowingStateLoss()
        hadAdded = true
        readStatus()
    }

    var isSendRead = false
    var readStatusInvoker: ReadStatusInvoker? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12135 && null != data) {
            data.getBooleanExtra("buyVip", false)
        }
    }

    /**
     * Sends read statistics once per activity through isSendRead. On success it records
     * virtualIncrement and shows the read count in the fragment on the UI thread; on fault it
     * records an increment of 1.
     */
    fun readStatus() {
        if (!isSendRead) {
            readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver?> {
                override fun success(data: ReadDataReciver?) {
                    AnalysisUtils.readsAnalysis(applicationContext,
                        articleItem,
                        data?.virtualIncrement!!) //阅读量统计

                    runOnUiThread {
                        fragment!!.setVideoReades(data?.reads?.toInt()!!)
                    }
                }

                override fun fault(data: Any) {
                    AnalysisUtils.readsAnalysis(applicationContext, articleItem, 1) //阅读量统计
                }
            })

            readStatusInvoker!!.readStatistics(articleItem.getId().toString() + "", 1)
            isSendRead = true
        }
    }

    /**
     * readEnter here and readExit in onStop report each visible period with the same article id,
     * domain, URL, title and content.
     */
    override fun onStart() {
        super.onStart()
        launchTimeLong = System.currentTimeMillis()
        if (null != articleItem) {
            val userinfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance().readEnter(userinfo,
                articleItem.getId().toString() + "",
                DomainUtil.getDomain(articleItem.getUrl()),
                articleItem.getUrl(),
                articleItem.getTitle(),
                articleItem.content)
        }
    }

    override fun onStop() {
        super.onStop()
        if (null != articleItem) {
            val userinfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance().readExit(userinfo,
                articleItem.getId().toString() + "",
                DomainUtil.getDomain(articleItem.getUrl()),
                articleItem.getUrl(),
                articleItem.getTitle(),
                articleItem.content)
        }
    }

    /**
     * Resumes only when onPause marked a page switch, and not when playback was already paused
     * before that pause.
     */
    override fun onResume() {
        super.onResume()
        if (isGoOtherPage) {
            if (!isPlayBeforePause) {
                mBaiduPlayer!!.resume()
            }
            isGoOtherPage = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the request stops a late response from reaching success() after destroy.
        detailDisposable?.dispose()
        // The exit report sends the seconds between the last recorded start and stop positions and
        // the seconds since the last onStart.
        TXReportManager.getInstance().app_jhapp_content_detail_interact("退出浏览",
            if (isCompleted) "是" else "否",
            ((stopPosition - startPosition) / 1000).toString() + "",
            articleItem,
            (System.currentTimeMillis() - launchTimeLong) / 1000,
            null,
            null,
            null,
            null,
            null,
            null,
            PlayerUtils.stringForTime(stopPosition.toInt()))
    }

    public override fun refreshStatusBarColor() {
        StatusBarUtil.setColorNoTranslucent(this@VideoNewsDetailActivity, Color.BLACK)
        StatusBarUtil.setDarkMode(this@VideoNewsDetailActivity)
    }

    override fun getStatusBarColor(): Int = Color.BLACK

    override fun noNetwork() {}
    override fun isShowNetWorDialog(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return true
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    /**
     * Comments reach the player as danmaku only when the response state is true and the list is
     * non-empty; faults are ignored.
     */
    inner class CommentListCallBack : DataInvokeCallBack<CommentListDataReciver> {
        override fun success(data: CommentListDataReciver?) {

            val isDat = data?.state
            if (isDat!!) {
                if (null != data!!.commentList && data.commentList.size != 0) {
                    setDanma(data.commentList)
                }
            }
        }

        override fun fault(data: Any) {

        }

    }
    private var detailDisposable: Disposable? = null
    /**
     * The catalog is read again from the intent here, not from the catalogItem field, with the
     * navigate_id extra as a fallback; navigate_id is sent only when non-empty.
     */
    fun getVideoDetail() {
        val args: MutableMap<String, String> = HashMap()
        args["client"] = "android"
        var catalogItem = intent.getParcelableExtra<CatalogItem>("catalog")
        if (catalogItem == null) {
            catalogItem = CatalogItem()
            val navigate_id = intent.getStringExtra("navigate_id") ?: ""
            catalogItem.catid = navigate_id
        }
        if (!TextUtils.isEmpty(catalogItem.catid)) {
            args["navigate_id"] = catalogItem.catid
        }
        args["no_content"] = "1" //获取文章列表时不获取content节点

        val call = DataInvokeUtil.lanmeLorApi.getArticleById("" + articleItem.getId(), args)
        // The JSON is parsed on the io thread and success() runs on the main thread. On failure
        // the retry state is shown, success() is never called and the integral counter does not
        // start.
        call.map { result ->
            val receiver = ArticleItemReciver()
            receiver.readFromJson(result.body() as JSONObject)
            receiver
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleItemReciver> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroy can cancel the request.
                    detailDisposable = d
                }
                override fun onNext(articleItemReciver: ArticleItemReciver) {
                    success(articleItemReciver)
                }

                override fun onError(e: Throwable) {
                    // On error the network state view is shown, and its retry handlers call
                    // getVideoDetail again.
                    showStateView("network", false)
                }
                override fun onComplete() {}
            })
    }
}
