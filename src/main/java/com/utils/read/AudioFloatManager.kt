/*
 * Runs one app-wide floating audio controller built on EasyFloat. show() creates the window and
 * binds its views through bindView; once the window exists, bindService binds and starts
 * AudioPlayerService. When the service connects, onServiceConnected keeps the service's APSHelper
 * for progress callbacks and builds a MediaController, whose callback copies the play state and
 * title into the checkbox, the wave view and the show listeners. The window switches between an
 * expanded state (close button and play checkbox) and a packed-up state (wave icon); packUp() and
 * run() post a delayed collapse on the wave view. Activity lifecycle callbacks track the resumed
 * activity for the type 35 tap route.
 */
package com.utils.read

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.APSLifecycleKit
import com.torvarex.audioserver.AudioPlayerService
import com.gardavia.view.VideoFloatManager
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf
import com.fenralia.app.newsmodule.activity.audio.AudioAlbumDetailActivity
import com.fenralia.app.newsmodule.activity.audio.AudioVodDetailActivityHalfCCTV7
import com.fenralia.app.newsmodule.activity.audio.BaseAudioActivityHalfCCTV7
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.util.IOSTips
import kotlin.math.abs
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * One object plays five roles: click handler for the window views, service connection, media-state
 * listener for APSHelper, the Runnable posted for auto-collapse, and activity lifecycle observer.
 */
class AudioFloatManager private constructor(val context: Context) : View.OnClickListener, ServiceConnection, APSHelper.OnMediaStateChangeListener, Runnable, Application.ActivityLifecycleCallbacks {
    var isExpanded = false
    /**
     * Resolved on first use from the application context held by the singleton.
     */
    private val mAudioManager: AudioManager by lazy {context.getSystemService(Context.AUDIO_SERVICE) as AudioManager}
    var controller: MediaController?=null
    /**
     * The same instance is registered in onServiceConnected and unregistered in unbindService, so
     * it must not be replaced while bound.
     */
    var call: MediaController.Callback = object : MediaController.Callback() {
        override fun onPlaybackStateChanged(playbackState: PlaybackState?) {
            // A null state matches no branch and changes nothing.
            when (playbackState?.state) {
                // NONE, STOPPED and PAUSED all show as not playing. Show listeners get the current
                // title text, which is "null" when the title view is unbound.
                PlaybackState.STATE_PAUSED, PlaybackState.STATE_STOPPED, PlaybackState.STATE_NONE -> {
                    mPlayCheckBox?.isChecked = false
                    audioWave?.pause()
                    showListeners.forEach {
                        it?.onEasyFloatShow(false, mTitleText?.text.toString())
                    }
                }
                PlaybackState.STATE_PLAYING -> {
                    mPlayCheckBox?.isChecked = true
                    audioWave?.start()
                    showListeners.forEach {
                        it?.onEasyFloatShow(true, mTitleText?.text.toString())
                    }
                }
                PlaybackState.STATE_ERROR -> {
                    NoDoubleClickUtils.isDoubleClick()
                }
            }
        }

        // Null metadata or a missing title key clears the title view.
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            super.onMetadataChanged(metadata)
            mTitleText?.text = metadata?.getString(MediaMetadata.METADATA_KEY_TITLE)
        }
    }
    /**
     * Setting an article re-enables auto-collapse and clears taskId, so callers must assign taskId
     * after the article or it is lost.
     */
    var article: ArticleItem? = null
        set(value) {
            canPackUp = true
            field = value
            taskId = null
            mTitleText?.text = value?.title
        }
    /**
     * Both are in milliseconds and only change in the second branch of onUpdateProgress and
     * onPrepared; the first branch reads duration as stored before.
     */
    var currentPosition = 0L
    var duration = 0L
    var taskId: String? = null
    var srcUrl: String = "http://www.0dutv.com/plug/down/up2.php/4961961.mp3"

    /**
     * When false, run() returns early and the expanded window stays open; each article assignment
     * sets it back to true.
     */
    var canPackUp = true
    var closeListeners: MutableList<OnCloseListener> = ArrayList()
    var showListeners: MutableList<OnShowListener> = ArrayList()

    interface OnCloseListener {
        fun onEasyFloatClose()
    }

    interface OnShowListener {
        fun onEasyFloatShow(isPlay: Boolean, title: String?)
    }

    /**
     * Duplicates are skipped, so a listener registered twice is still notified once per event.
     */
    fun addCloseListener(closeListener: OnCloseListener) {
        if (closeListeners.contains(closeListener))
            return
        closeListeners.add(closeListener)
    }

    fun removeCloseListener(closeListener: OnCloseListener) {
        closeListeners.remove(closeListener)
    }

    fun addShowListener(closeListener: OnShowListener) {
        if (showListeners.contains(closeListener))
            return
        showListeners.add(closeListener)
    }

    fun removeShowListener(closeListener: OnShowListener) {
        showListeners.remove(closeListener)
    }

    var openArticleId = 0L
    /**
     * Forwarded as an extra when a type 11 article is opened.
     */
    var AudioAlbumArticleId: String? = null
    /**
     * A value of 1, together with the article id being in SecondNav.audioId, makes progress
     * updates keep the stored duration instead of the player's.
     */
    var startType = 0
    /**
     * Sent as the "cdata" extra for type 11 and type 35 articles.
     */
    var catalogItem: CatalogItem? = null
    /**
     * These stay null until bindView runs and again after releaseViews, which is why every use
     * goes through a safe call.
     */
    private var rootView: View? = null
    private var mPlayCheckBox: CheckBox? = null
    private var mContainer: View? = null
    private var mTitleText: TextView? = null
    var helper: APSHelper? = null
    private var mTimeText: TextView? = null
    private var mCloseView: ImageView? = null

    /**
     * Runs once for the singleton's lifetime; resumedActivity depends on this registration and
     * stays null if the app reference is null.
     */
    init {
        AppDoSomething.doSomething.app?.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Called from the layout callback in show(); it routes every clickable view to onClick and
     * cancels any collapse left pending on the new wave view.
     */
    private fun bindView(view: View): AudioFloatManager {
        rootView = view
        mContainer = view.findViewById(R.id.mContainer)
        mTitleText = view.findViewById(R.id.mTitleText)
        mTimeText = view.findViewById(R.id.mTimeText)
        mPlayCheckBox = view.findViewById(R.id.mPlayCheckBox)
        mCloseView = view.findViewById(R.id.mCloseView)

        audioWave = view.findViewById<AudioFloatWave>(R.id.playicon)
        mCloseView?.setOnClickListener(this)
        mPlayCheckBox?.setOnClickListener(this)
        mTitleText?.setOnClickListener(this)
        mTimeText?.setOnClickListener(this)
        audioWave?.setOnClickListener(this)
        resetDelayed()
        return this
    }
    /**
     * Views are matched by identity; the title and time views fall through to the final branch.
     */
    override fun onClick(v: View) {
        if (v === mCloseView) {
            // Order matters: clearing article also resets canPackUp, the service is stopped and
            // unbound before listeners hear of the close, and view references are dropped last.
            mAudioManager.abandonAudioFocus {  }
            article = null
            audioWave?.release()
            KillMusicUtils.stopAPS(context)
            unbindService()
            closeListeners.forEach {
                it?.onEasyFloatClose()
            }
            releaseViews()
        } else if (v === mPlayCheckBox) {
            // Restarts the 5 s collapse timer; the checkbox's checked state is then set by the
            // controller callback from the resulting playback state.
            packUp()
            helper?.toggle()
        } else if(v === audioWave){
            // The wave icon is only visible while collapsed, so tapping it expands the window.
            open()
        } else {
            // Routes by article type; a null article or any type other than 1, 10, 11 and 35 does
            // nothing.
            when (article?.type) {
                1-> {
                    EasyFloat.hideAppFloat(AUDIO_FLOAT_TAG)
                    val intent = Intent(v.context, ReadNewsActivity::class.java)
                    intent.putExtra("NEWS_ID", article?.id)
                    intent.putExtra("TASK_ID", taskId)
                    intent.putExtra("NEWS_TITLE", article?.title)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    v.context?.startActivity(intent)
                }
                10-> {
                    EasyFloat.hideAppFloat(AUDIO_FLOAT_TAG)
                    // Inside run, type refers to the article's field while context is the
                    // manager's application context, which is why FLAG_ACTIVITY_NEW_TASK is needed
                    // to start an activity.
                    article?.run {
                        val intent = Intent(context,AudioLiveDetailActivityHalf::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("type", type)
                        intent.putExtra("data", article)
                        intent.putExtra("fromAudioWinUtils", true)
                        context.startActivity(intent)
                    }

                }
                11-> {
                    EasyFloat.hideAppFloat(AUDIO_FLOAT_TAG)
                    article?.run {
                        val intent = Intent(context, AudioVodDetailActivityHalfCCTV7::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("data", article)
                        intent.putExtra("AudioAlbumArticleId",AudioAlbumArticleId)
                        intent.putExtra("cdata", catalogItem)
                        context.startActivity(intent)
                    }

                }
                // Unlike the other types, this branch leaves the floating window visible.
                35 -> {
                    // Null between an activity's pause and the next resume, in which case the
                    // check fails and the screen is launched.
                    val audioAlbumDetailActivity = resumedActivity
                    // The album page for this article is already in front
                    if (audioAlbumDetailActivity is AudioAlbumDetailActivity
                        && audioAlbumDetailActivity.articleItem?.id == article?.id) {
                        return
                    }
                    article?.run {
                        val intent = Intent(context, AudioVodDetailActivityHalfCCTV7::class.java)
                        val bundle = Bundle()
                        bundle.putParcelable("data", this)
                        bundle.putParcelable("cdata",catalogItem)
                        bundle.putString("articleId", this.id.toString())
                        bundle.putInt(BaseAudioActivityHalfCCTV7.AUDIO_TYPE, 2)
                        bundle.putString("albumId", this.referSourceID)
                        intent.putExtras(bundle)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Called with the article id before the detail screen starts.
                        FacadeInvoker.getFacadeData(context, this.id.toString())
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * After this, all view updates from callbacks become no-ops until show() binds a new layout.
     */
    private fun releaseViews(){
        rootView=null
        mPlayCheckBox=null
        mContainer=null
        mTitleText=null
        mTimeText=null
        mCloseView=null
        audioWave=null
    }

    /**
     * Also serves as the handler host for the delayed collapse, so packUp and resetDelayed do
     * nothing while it is null.
     */
    internal var audioWave: AudioFloatWave? = null
    /**
     * Expands at once, then schedules a collapse in 5 s through packUp.
     */
    fun open() {
        isExpanded = true
        EasyFloat.open(AUDIO_FLOAT_TAG)
        mCloseView?.visibility = View.VISIBLE
        mPlayCheckBox?.visibility = View.VISIBLE
        audioWave?.pause()
        audioWave?.visibility = View.GONE
        packUp()
    }

    internal var downX = 0f
    internal var downY = 0f
    /**
     * Cancels a pending collapse without scheduling a new one; dragEnd or packUp must reschedule
     * it.
     */
    internal fun resetDelayed() {
        audioWave?.removeCallbacks(this)
    }

    /**
     * Removing first keeps at most one collapse pending: calls at t=0 s and t=3 s give a single
     * collapse at t=8 s.
     */
    fun packUp(){
        audioWave?.removeCallbacks(this)
        audioWave?.postDelayed(this, 5000)
    }

    /**
     * The wave animation restarts only when the checkbox shows playing, so a paused track
     * collapses to a still icon.
     */
    override fun run() {
        if (!canPackUp) {
            return
        }
        isExpanded = false
        EasyFloat.packUp(AUDIO_FLOAT_TAG)
        mCloseView?.visibility = View.INVISIBLE
        mPlayCheckBox?.visibility = View.INVISIBLE
        audioWave?.visibility = View.VISIBLE
        if (mPlayCheckBox?.isChecked == true)
            audioWave?.start()
    }

    /**
     * Generates Java overloads for the default y and title; if the window is already showing, it
     * returns without applying either argument.
     */
    @JvmOverloads
    fun show(y:Int=1000,titleStr:String?=null) {
        // Any video floating window is closed before this one is shown.
        VideoFloatManager.getInstance(context)?.let {
            it.closeFloatView()
        }
        if (EasyFloat.appFloatIsShow(AUDIO_FLOAT_TAG)) return
        EasyFloat.with(context).setTag(AUDIO_FLOAT_TAG)
            .setLocation(0, y)
            .setLayout(R.layout.layout_read_news_player) { view: View? ->
                bindView(view!!)
                // An explicit titleStr takes precedence over the current article's title.
                isExpanded = true
                if (titleStr != null) {
                    mTitleText?.text  = titleStr
                } else {
                    mTitleText?.text = article?.title
                }
            }
            .setDragEnable(true)
            .setSidePattern(SidePattern.LEFT)
            .setShowPattern(ShowPattern.FOREGROUND)
            .registerCallback {
                // The service is bound only when the window was created; packUp is called either
                // way, but it is a no-op if no view was bound.
                createResult { isCreated, msg, view ->
                    if (isCreated) {
                        bindService()
                    }
                    packUp()
                }
                // A swipe is judged from the press and release points: down (200,50) and up
                // (120,60) give dx 80 > dy 10 with a leftward move, so the window collapses; a
                // rightward or mostly vertical swipe does nothing.
                touchEvent { view, motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = motionEvent.x
                            downY = motionEvent.y
                        }
                        MotionEvent.ACTION_UP -> {
                            var x = motionEvent.x
                            var y = motionEvent.y
                            // A mostly horizontal swipe to the left collapses the window
                            if (downX > x && abs(downX - x) > abs(downY - y)) {
                                // Same collapse as run(), except this path ignores canPackUp.
                                isExpanded = false
                                EasyFloat.packUp(AUDIO_FLOAT_TAG)
                                mCloseView?.visibility = View.INVISIBLE
                                mPlayCheckBox?.visibility = View.INVISIBLE
                                audioWave?.visibility = View.VISIBLE
                                if (mPlayCheckBox?.isChecked == true)
                                    audioWave?.start()
                            }
                        }
                    }
                }
                dismiss {
                }
                // Pressing to drag while expanded cancels the pending collapse, and dragEnd
                // schedules it again, so the window cannot fold up mid-drag.
                drag { view, motionEvent ->
                    if (isExpanded && motionEvent.action == MotionEvent.ACTION_DOWN) {
                        resetDelayed()
                    }
                }

                dragEnd {
                    if (isExpanded) {
                        packUp()
                    }
                }
            }
            .show()
    }

    /**
     * Bind flags of 0 do not create the service, so the connection only arrives once the
     * startService call below has the service running.
     */
    internal fun bindService() {
        var bindIntent = Intent(context, AudioPlayerService::class.java)
        context.bindService(bindIntent, this, 0)
        var startIntent = Intent(context, AudioPlayerService::class.java)
        context.startService(startIntent)
    }

    /**
     * unbindService throws when this connection is not bound; that is caught, so closing twice
     * does not crash.
     */
    private fun unbindService() {
        mAudioManager.abandonAudioFocus {

        }
        helper?.removeMediaStateChangeListener(this)
        controller?.unregisterCallback(call)
        try {
            context.unbindService(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        APSHelper.serviceCollections.remove(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    /**
     * Any other binder type is ignored; a null mediaSession throws inside the try and leaves
     * controller unset, while this object remains in serviceCollections.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service is AudioPlayerService.ServiceBinder) {
            APSHelper.serviceCollections.add(this)
            try {
                helper = service.service.helper
                helper?.addMediaStateChangeListener(this)
                controller = MediaController(
                    context,
                    helper!!.mediaSession!!.sessionToken
                )
                controller?.registerCallback(call)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onTimeOffCountDown(p0: Long) {
    }

    override fun onTimeOffCountDownFinish() {
    }

    /**
     * Player milliseconds become whole seconds by integer division before formatting as
     * "current/duration": 65,400 ms becomes 65 s. A null player shows zero for both values and
     * leaves the stored fields unchanged.
     */
    override fun onUpdateProgress(msp: IMediaPlayer?) {
        if (startType == 1 && SecondNav.audioId.contains(article!!.id.toString())) {
            if (mTimeText == null) return
            mTimeText?.text = String.format(
                "%s/%s", APSLifecycleKit.turnTime(
                    ((msp?.currentPosition ?: 0L) / 1000).toInt()
                ), APSLifecycleKit.turnTime((duration / 1000).toInt())
            )
        } else {
            if (msp != null) {
                duration = msp.duration
                currentPosition = msp.currentPosition
            }
            mTimeText?.text = String.format(
                "%s/%s", APSLifecycleKit.turnTime(
                    ((msp?.currentPosition ?: 0L) / 1000).toInt()
                ), APSLifecycleKit.turnTime(((msp?.duration ?: 0L) / 1000).toInt())
            )
        }
    }

    /**
     * Mirrors onUpdateProgress, so the time label is filled as soon as the player is prepared,
     * before the first progress tick.
     */
    override fun onPrepared(mp: IMediaPlayer?) {
        if (startType == 1 && SecondNav.audioId.contains(article!!.id.toString())) {
            if (mTimeText == null) return
            mTimeText?.text = String.format(
                "%s/%s", APSLifecycleKit.turnTime(
                    ((mp?.currentPosition ?: 0L) / 1000).toInt()
                ), APSLifecycleKit.turnTime((duration / 1000).toInt())
            )
        } else {
            if (mp != null) {
                duration = mp.duration
                currentPosition = mp.currentPosition
            }
            mTimeText?.text = String.format(
                "%s/%s", APSLifecycleKit.turnTime(
                    ((mp?.currentPosition ?: 0L) / 1000).toInt()
                ), APSLifecycleKit.turnTime(((mp?.duration ?: 0L) / 1000).toInt())
            )
        }
    }

    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
    }

    override fun onCompletion(mp: IMediaPlayer?) {
    }

    /**
     * Has no effect while the views are unbound.
     */
    fun setTitleInfo(s: String?) {
        mTitleText?.text = s

    }

    /**
     * Holds only the activity between onActivityResumed and onActivityPaused; otherwise null.
     */
    private var resumedActivity: Activity? = null

    override fun onActivityPaused(activity: Activity) {
        resumedActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }
    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
    }

    override fun onActivityStopped(p0: Activity) {
    }

    override fun onActivityStarted(p0: Activity) {
    }

    override fun onActivityCreated(p0: Activity, p1: Bundle?) {
    }

    override fun onActivityDestroyed(p0: Activity) {
    }


    companion object {
        const val AUDIO_FLOAT_TAG = "AUDIO_READ_NEWS"

        /**
         * Volatile so the double-checked locking in getInstance sees a fully built instance from
         * any thread.
         */
        @Volatile
        var instance: AudioFloatManager? = null

        /**
         * Stores the application context, so the singleton never keeps an Activity; only the first
         * caller's context is used.
         */
        fun getInstance(c: Context): AudioFloatManager {

            if (instance == null) {
                synchronized(AudioFloatManager::class) {
                    if (instance == null) {
                        instance = AudioFloatManager(c.applicationContext)
                    }
                }
            }
            return instance!!
        }
        /**
         * Shows the two-button tip only while the activity is alive; the left button reports false
         * to result, and the right one passes the same result on to
         * PermissionUtils.requestPermission.
         */
        @JvmStatic
        fun showPermissionAsk(context: Activity, result: OnPermissionResult) {
            if (!context.isFinishing&&!context.isDestroyed){
                IOSTips.showTips(context, "提示", "后台播放音频需要悬浮窗权限才能使用控制器，是否去开启？",
                    object : IOSTips.IItem {
                        override val color: Int get() {
                            return context.resources.getColor(R.color.colorCCCCCC)
                        }

                        override val title: String get() {
                            return "取消"
                        }

                        override val click: View.OnClickListener get() {
                            return View.OnClickListener {
                                result.permissionResult(false)
                            }
                        }

                    },
                    object : IOSTips.IItem {
                        override val color: Int get() {
                            return context.resources.getColor(R.color.cctv7_red)

                        }

                        override val title: String get() {
                            return "去开启"

                        }

                        override val click: View.OnClickListener get() {
                            return View.OnClickListener {
                                PermissionUtils.requestPermission(context, result)
                            }
                        }
                    })
            }

        }

    }


}
