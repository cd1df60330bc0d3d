/*
 * Shows one draggable, app-wide floating video window through EasyFloat, with close, play/pause
 * and tap-to-open-detail controls. It is a process-wide singleton built on the application
 * context, and its init registers it for activity lifecycle callbacks so that resumedActivity
 * follows the activity in front. show inflates the layout, and bindView wires the views and starts
 * playback. closeFloatView releases the player, dismisses the window by tag and drops the view
 * references, so the next show rebuilds everything. A companion helper asks for overlay permission
 * with a two-button dialog.
 */
package com.gardavia.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.gardavia.HeBeiXMLDetailActivity
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.util.IOSTips
import com.tencent.qcloud.ugckit.utils.ScreenUtils
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoItem

class VideoFloatManager private constructor(val context: Context) :
    View.OnClickListener, Application.ActivityLifecycleCallbacks {


    private var mCloseView: ImageView? = null
    private var ivPlayIcon: ImageView? = null
    private var player: XPlayer? = null
    private var rootView: View? = null
    var article: ArticleItem? = null
    var resumedActivity: Activity? = null

    /**
     * Called from the setLayout callback each time show inflates the layout. It stores the views,
     * routes their clicks to onClick, hides the player's top view, then releases the player before
     * adding the item and starting it.
     */
    private fun bindView(v: View, videoItem: XVideoItem): VideoFloatManager {
        rootView = v
        mCloseView = v.findViewById(R.id.ivClose)
        player = rootView?.findViewById(R.id.floatPlayer)
        ivPlayIcon = rootView?.findViewById(R.id.ivStopOrPlay)
        mCloseView?.setOnClickListener(this)
        ivPlayIcon?.setOnClickListener(this)
        player?.setOnClickListener(this)
        player?.setPlayerType(XPlayer.VIDEO_UNDEFINED)
        player?.topView?.visibility = View.GONE
        player?.hideTitleBackViewWhenInNormalState()
        player?.release()
        player?.type = XPlayer.VIDEO_LIVE
        player?.addVideoItem(videoItem, true)
        player?.start()
        return this
    }

    /**
     * Clicks are matched by identity against the views held from bindView; once closeFloatView has
     * nulled them, no branch matches.
     */
    override fun onClick(v: View) {
        if (v == mCloseView) {
            closeFloatView()
        } else if (v == ivPlayIcon) {
            player?.apply {
                // The icon shows the state after the toggle: pausing shows the play icon.
                if (isPlaying) {
                    pause()
                    ivPlayIcon?.setImageResource(R.drawable.icon_small_play)
                } else {
                    resume()
                    ivPlayIcon?.setImageResource(R.drawable.icon_floatview_video_play)
                }
            }
        } else if (v == player) {
            // Tapping the video does nothing unless the caller set article. FLAG_ACTIVITY_NEW_TASK
            // is required because context is the application context, not an activity.
            article?.let {
                val intent = Intent(context, HeBeiXMLDetailActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("data", it)
                context.startActivity(intent)
                closeFloatView()
            }
        }
    }

    /**
     * The player is released before releaseViews nulls it; reversing the order would leave the
     * player running with no reference.
     */
    fun closeFloatView() {
        article = null
        player?.release()
        EasyFloat.dismissAppFloat(VIDEO_FLOAT_TAG)
        releaseViews()
    }

    private fun releaseViews() {
        rootView = null
        player = null
        mCloseView = null
        ivPlayIcon = null
        mustShow = true
    }

    /**
     * Set back to true by every close.
     */
    var mustShow = true

    fun show(y: Int, videoItem: XVideoItem) {
        // Only one window exists at a time, so a show while it is visible is ignored and the new
        // videoItem is not played.
        if (EasyFloat.appFloatIsShow(VIDEO_FLOAT_TAG)) return
        // The left edge sits 190dp from the right screen edge; for example, at 1080px width and 3x
        // density x = 1080 - 570 = 510. RESULT_SIDE snaps the window to a side after dragging, and
        // FOREGROUND shows it only while the app is in front.
        EasyFloat.with(context)
            .setTag(VIDEO_FLOAT_TAG)
            .setLocation(
                ScreenUtils.getScreenWidth(context) - dp2px(context, 190)!!, y
            )
            .setLayout(R.layout.layout_floatview_video) {
                bindView(
                    it,
                    videoItem
                )
            }
            .setDragEnable(true)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setShowPattern(ShowPattern.FOREGROUND)
            .show()
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    /**
     * Cleared on pause, so it is null between activities and while the app is in the background.
     */
    override fun onActivityPaused(activity: Activity) {
        resumedActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    companion object {
        @Volatile
        var instance: VideoFloatManager? = null
        const val VIDEO_FLOAT_TAG = "FloatVideoView"

        /**
         * Double-checked locking on the volatile field creates one instance; storing
         * applicationContext keeps no activity alive.
         */
        fun getInstance(c: Context): VideoFloatManager {
            if (instance == null) {
                synchronized(VideoFloatManager::class) {
                    if (instance == null) {
                        instance =
                            VideoFloatManager(c.applicationContext)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun showPermissionAsk(context: Activity, result: OnPermissionResult) {
            // No dialog is shown for a finishing or destroyed activity, and result is then never
            // called.
            if (context.isFinishing || context.isDestroyed) {
                return
            }
            IOSTips.showTips(
                context, "提示", "后台播放视频需要悬浮窗权限才能使用控制器，是否去开启？",
                object : IOSTips.IItem {
                    override val click: View.OnClickListener get() {
                        // Cancel reports false without requesting anything.
                        return View.OnClickListener { result.permissionResult(false) }
                    }

                    override val color: Int get() {
                        return context.resources.getColor(R.color.colorCCCCCC)
                    }

                    override val title: String get() {
                        return "取消"
                    }
                },
                object : IOSTips.IItem {
                    override val click: View.OnClickListener get() {
                        return View.OnClickListener {
                            // The confirm button passes result to PermissionUtils, which reports
                            // the grant outcome.
                            PermissionUtils.requestPermission(
                                context,
                                result
                            )
                        }
                    }

                    override val color: Int get() {
                        return context.resources.getColor(R.color.cctv7_red)
                    }

                    override val title: String get() {
                        return "去开启"
                    }
                }
            )
        }
    }

    init {
        // Registration happens only if app is non-null when the singleton is built; otherwise
        // resumedActivity is never updated.
        AppDoSomething.doSomething.app?.apply {
            registerActivityLifecycleCallbacks(
                this@VideoFloatManager
            )
        }
    }
}
