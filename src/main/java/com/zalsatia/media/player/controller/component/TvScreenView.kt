/*
 * Shows a full-size overlay while video is cast to a device over DLNA. Attaching the view starts
 * and binds DLNAPlayService, and the connection keeps the manager and its player controller.
 * onTvScreen needs that controller: it registers the result listener and opens a device-select
 * activity with the URL. When setting the URL succeeds, the listener marks casting active, calls
 * play and shows the overlay. The close button stops remote playback and hides the overlay, and
 * detaching unbinds the service.
 */
package com.zalsatia.media.player.controller.component

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.Toast
import com.fenralia.dlna.callback.ActionCallback
import com.fenralia.dlna.controller.play.IDLNAPlayerActionEventListener
import com.fenralia.dlna.controller.play.IDLNAPlayerController
import com.fenralia.dlna.manager.IDLNAManager
import com.fenralia.dlna.service.DLNAPlayService
import com.zalsatia.media.player.R

// 投屏视图
class TvScreenView: AbsComponentView {
    /**
     * True from a successful URL set until the close button is tapped or a set fails; onTvScreen
     * resets it to false first.
     */
    var isInTvScreen : Boolean = false

    private var mDlnaManager: IDLNAManager? = null

    /**
     * Set only when the service connects and never cleared, even on disconnect.
     */
    private var mDLNAPlayerController: IDLNAPlayerController? = null

    // 后台Service连接
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The service binder is used directly as the manager, so it must implement
            // IDLNAManager.
            mDlnaManager = service as IDLNAManager
            mDLNAPlayerController = mDlnaManager?.getDLNAPlayerController()
            Log.d(TAG, "onServiceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(TAG, "onServiceDisconnected")
        }

    }
    /**
     * An empty click listener makes the overlay clickable, so it consumes taps meant for views
     * beneath it.
     */
    constructor(context: Context): super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_in_tv_screen, this, true)
        setOnClickListener { }
        // Close stops remote playback if the service is bound, then clears the flag and hides the
        // overlay.
        findViewById<View>(R.id.image_close_tv_screen).setOnClickListener {
            mDLNAPlayerController?.let {
                //退出投屏，但投屏需要停止
                it.stop()
            }
            isInTvScreen = false
            visibility = View.GONE
        }
        // Starts hidden until a URL set succeeds.
        visibility = View.GONE
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML with
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_in_tv_screen, this, true)
        setOnClickListener { }
        findViewById<View>(R.id.image_close_tv_screen).setOnClickListener {
            mDLNAPlayerController?.let {
                //退出投屏，但投屏需要停止
                it.stop()
            }
            isInTvScreen = false
            visibility = View.GONE
        }
        visibility = View.GONE
    }

    /**
     * 投屏，播放视频
     */
    fun onTvScreen(playUrl: String?) {
        // Returns without doing anything until the service has connected.
        val controller = mDLNAPlayerController ?: return

        //是否正在投屏后台播放
        isInTvScreen = false

        //设置投屏操作回调
        controller.setDlnaPlayerEventListener(DLNAPlayerActionEventListener())

        // Opens the device-select activity through an explicit class name, passing the play URL
        // and a theme colour as extras.
        val intent = Intent()
        intent.setClassName(getContext().packageName, "com.zalsatia.media.player.utils.dlna.DlnaDeviceSelectActivity")
        intent.putExtra("THEME_COLOR", "#ffffff")
        intent.putExtra("playUrl", playUrl)
        getContext().startActivity(intent)
    }


    /**
     * unbindService throws if the connection is not registered; the exception is printed and
     * ignored.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            getContext().unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starting the service before binding keeps it running beyond this binding. Each attach binds
     * again and each detach unbinds.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val service: Intent = Intent(getContext(), DLNAPlayService::class.java)
        getContext().startService(service)
        getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Clicks are handled by the lambdas set in the constructors.
     */
    override fun onClick(v: View?) {}

    /**
     * 监听DLNA操作回调 DLNA投屏操作结果监听
     * @see IDLNAPlayerActionEventListener
     */
    inner class DLNAPlayerActionEventListener:
        IDLNAPlayerActionEventListener {
        /**
         * Success starts remote playback. The visibility change is posted to the view's queue so
         * it runs on the UI thread.
         */
        override fun onSetPlayUrlSuccess(actionCallback: ActionCallback) {
            Log.d(TAG, "onSetPlayUrlSuccess")
            isInTvScreen = true
            // 调用 mDLNAPlayerController 中的播放方法
            mDLNAPlayerController?.let {
                it.play()
            }
            this@TvScreenView.post {
                this@TvScreenView.visibility = View.VISIBLE
            }
        }

        /**
         * Volume, mute, position and seek results are ignored.
         */
        override fun onGetVolumeSuccess(actionCallback: ActionCallback) {}
        override fun onGetVolumeFailed(actionCallback: ActionCallback) {}
        override fun onGetVolumeReceived(actionCallback: ActionCallback) {}
        override fun onSetMuteSuccess(actionCallback: ActionCallback) {}
        override fun onSetMuteFailed(actionCallback: ActionCallback) {}
        override fun onSetVolumeSuccess(actionCallback: ActionCallback) {}
        override fun onSetVolumeFailed(actionCallback: ActionCallback) {}

        override fun onGetPositionInfoSuccess(actionCallback: ActionCallback) {}
        override fun onGetPositionInfoFailed(actionCallback: ActionCallback) {}
        override fun onGetPositionInfoReceived(actionCallback: ActionCallback) {}
        override fun onStopSuccess(actionCallback: ActionCallback) {
            Log.d(TAG, "onStopSuccess")
        }
        override fun onStopFailed(actionCallback: ActionCallback) {
            Log.d(TAG, "onStopFailed")
        }

        /**
         * Failure clears the flag and shows a toast; the overlay stays hidden because it was never
         * shown.
         */
        override fun onSetPlayUrlFailed(actionCallback: ActionCallback) {
            Log.d(TAG, "onSetPlayUrlFailed")

            isInTvScreen = false

            Toast.makeText(getContext(), "投屏失败", Toast.LENGTH_SHORT).show()
        }

        override fun onPlaySuccess(actionCallback: ActionCallback) {
            Log.d(TAG, "onPlaySuccess")
        }

        /**
         * Play failure only shows a toast; isInTvScreen stays true and the overlay stays visible.
         */
        override fun onPlayFailed(actionCallback: ActionCallback) {
            Log.d(TAG, "onPlayFailed")

            Toast.makeText(getContext(), "播放失败", Toast.LENGTH_SHORT).show()
        }

        override fun onPauseSuccess(actionCallback: ActionCallback) {
            Log.d(TAG, "onPauseSuccess")
        }

        override fun onPauseFailed(actionCallback: ActionCallback) {
            Log.d(TAG, "onPauseFailed")
        }
        override fun onSeekSuccess(actionCallback: ActionCallback) {}
        override fun onSeekFailed(actionCallback: ActionCallback) {}
    }
    /**
     * The overlay ignores lock, visibility, play-state, player-state and progress callbacks.
     */
    override fun onLockStateChanged(isLocked: Boolean) {
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {
    }

    override fun onPlayStateChanged(playState: Int) {
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun setProgress(duration: Int, position: Int) {
    }


    companion object{
        /**
         * Log tag used by the service connection and the listener.
         */
        private val TAG = TvScreenView::class.java.simpleName
    }
}
