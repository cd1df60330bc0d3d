/*
 * Ties one page to AudioPlayerService through the page's lifecycle. ON_CREATE binds, ON_START
 * starts the service, and ON_DESTROY unbinds and detaches the page. Once connected, it takes the
 * service's shared APSHelper and builds a MediaController on that helper's session. If the helper
 * already serves this page's taskId, it attaches the seek bar and callbacks and resumes. A
 * playlist passed to setData is kept in musicList and is only played once the service is
 * connected. Most other methods forward to helper and return null or false until a connection
 * exists.
 */
package com.torvarex.audioserver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.IBinder
import android.util.Log
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean
import tv.danmaku.ijk.media.player.IMediaPlayer

class APSLifecycleKit(
    private val context: Context,
    private var taskId: String?,
    private val seekBar: SeekBar?,
    private val callBack: APSCallback?
) : LifecycleEventObserver, SeekBar.OnSeekBarChangeListener, ServiceConnection {

    companion object {
        const val TAG = "APSLifecycleKit"

        /**
         * 秒转时间
         *
         * @param second 秒
         * @return "00:00"或"00:00:00"
         */
        @JvmStatic
        fun turnTime(second: Int): String {
            // Example: 3725 gives hour 1, minute 2, second 5, so the result is "01:02:05". For
            // 125, hour is 0 and the hour part is left out, giving "02:05".
            val hour = second / 3600
            val minute = second % 3600 / 60
            val secondOfMinute = second % 3600 % 60
            return "${if (hour == 0) "" else if (hour < 10) "0$hour:" else "$hour:"}" +
                    "${if (minute < 10) "0$minute:" else "$minute:"}" +
                    if (secondOfMinute < 10) "0$secondOfMinute" else "$secondOfMinute"
        }

        /**
         * 秒转00:00:00格式(秒数小于3600时会出现小时位补零的情况)
         *
         * @param second 秒
         * @return "00:00:00"
         */
        @JvmStatic
        fun turnTimeAlwaysShowHour(second: Int): String {
            val hour = second / 3600
            val minute = second % 3600 / 60
            val secondOfMinute = second % 3600 % 60
            // Differs from turnTime only when hour is 0, where it still emits "00:". For example,
            // 125 gives "00:02:05".
            return "${if (hour == 0) "00:" else if (hour < 10) "0$hour:" else "$hour:"}" +
                    "${if (minute < 10) "0$minute:" else "$minute:"}" +
                    if (secondOfMinute < 10) "0$secondOfMinute" else "$secondOfMinute"
        }
    }

    var musicList: MutableList<MusicEntity> = mutableListOf()//播放列表的数据
    /**
     * Set only after onServiceConnected has finished its setup. setData reads it to decide whether
     * to play now or leave playing to onServiceConnected.
     */
    private val isServiceConnected = AtomicBoolean(false)//服务是否已连接
    var autoPlay: Boolean = false
    var positionTextView: TextView? = null//播放进度的文本view
    /**
     * Handed to the helper together with musicList when switchTask takes over the service.
     */
    private var playIndex: Int = 0//初始播放位置

    /**
     * Registers only when context is a LifecycleOwner. If the owner is already started,
     * addObserver replays ON_CREATE and ON_START right away.
     */
    init {
        // 跟随页面生命周期绑定/解绑服务
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    var helper: APSHelper? = null//服务实现类
    var controller: MediaController? = null

    /**
     * 退出应用保持播放
     */
    var interceptStop: Boolean = false
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {//绑定服务
                // Flags 0 means no BIND_AUTO_CREATE, so this binding does not create the service.
                // It connects once the startService call in ON_START has created it.
                Intent(context, AudioPlayerService::class.java).also { intent ->
                    context.bindService(intent, this, 0)
                }
            }
            Lifecycle.Event.ON_START -> {//开启服务
                Intent(context.applicationContext, AudioPlayerService::class.java).also { intent ->
                    context.startService(intent)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {//解绑服务
                //如果不保持播放且当前不在播放状态，那么重置taskId
                if (!interceptStop && !intentPlaying() && !isPlaying()) {
                    helper?.taskId = null
                }
                // The binding is dropped first. The page is then removed from the shared
                // collection, and unbindCallBacks resets its seek bar and UI.
                context.unbindService(this)
                APSHelper.serviceCollections.remove(this)
                unbindCallBacks()
                (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
            }
            else -> {}
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Shows the bar's progress value formatted as seconds.
        positionTextView?.text = turnTime(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        //拖动停止
        if (seekBar.max == 0) return
        // Maps the bar position proportionally onto the duration. For example, progress 30 of max
        // 100 with a 200000 ms duration seeks to 60000. The multiply happens on Long before the
        // divide, and the max check above avoids dividing by zero.
        helper?.mediaPlayer?.seekTo(
            seekBar.progress.toLong() * (helper?.mediaPlayer?.duration
                ?: 0L) / seekBar.max
        )
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.d(TAG, "onServiceConnected")

        if (service is AudioPlayerService.ServiceBinder) {
            try {
                APSHelper.serviceCollections.add(this)
                helper = service.service.helper
                // If the helper or its session is null, this throws and is caught below.
                // isServiceConnected then stays false, so setData will not try to play.
                controller = MediaController(context, helper!!.mediaSession!!.sessionToken)
                //绑定当前播放源
                //如果是和当前页面taskId相同，则回调给页面
                if (helper?.taskId == taskId) {
                    Log.d(TAG, "onServiceConnected >>> a1")
                    //绑定回调并恢复播放
                    bindCallBacks()
                    helper?.resume()
                } else {
                    Log.d(TAG, "onServiceConnected >>> a5")
                    seekBar?.isEnabled = false
                }
                callBack?.onServiceConnected(name, service)
                //如果有播放源，则播放
                if (musicList.size > 0) {
                    _play()
                }
                isServiceConnected.set(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d(TAG, "onServiceDisconnected")
    }

    /**
     * 设置播放资源及播放位置(页面初始化)
     */
    fun setData(data: List<MusicEntity>, index: Int = 0) {
        musicList.clear()
        musicList.addAll(data)
        playIndex = index
        if (isServiceConnected.get()) {
            _play()
        }
    }

    /**
     * 设置播放资源(页面初始化)
     */
    fun setData(data: MusicEntity) {
        musicList.clear()
        musicList.add(data)
        playIndex = 0
        if (isServiceConnected.get()) {
            _play()
        }
    }

    /**
     * 播放
     */
    private fun _play() {
        if (autoPlay) {
            if (switchTask()) {
                helper?.start()
            } else {
                if (helper?.isPlaying() == true) {
                    helper?.resume()
                } else {
                    helper?.play()
                }
            }
        }
    }

    /**
     * 更新 [taskId]
     */
    private fun switchTask(): Boolean {
        //如果是和当前页面taskId不同，则切换绑定
        val isTaskIdChange = helper?.taskId != taskId
        if (isTaskIdChange) {
            Log.d(TAG, "onServiceConnected >>> a4")
            helper?.taskId = taskId
            helper?.setData(musicList, playIndex)
            bindCallBacks()
        }
        return isTaskIdChange
    }

    /**
     * 页面初始化时绑定状态
     */
    fun bindCallBacks() {
        Log.d(TAG, "onServiceConnected >>> a2")
        //绑定seekbar
        helper?.seekBar = seekBar
        seekBar?.isEnabled = true
        seekBar?.setOnSeekBarChangeListener(this)
        //绑定回调
        if (callBack != null) {
            helper?.addMediaStateChangeListener(callBack)
            controller?.registerCallback(callBack)
        }
    }

    /**
     * 页面关闭时解绑播放状态
     */
    fun unbindCallBacks() {
        Log.d(TAG, "onServiceConnected >>> a3")
        //取消seekbar绑定
        helper?.seekBar = null
        seekBar?.progress = 0
        seekBar?.isEnabled = false
        seekBar?.setOnSeekBarChangeListener(null)
        //取消关联回调
        if (callBack != null) {
            //重置播放ui
            callBack.onCompletion(null)
            helper?.removeMediaStateChangeListener(callBack)
            controller?.unregisterCallback(callBack)
        }
    }

    /**
     * 播放/暂停
     */
    fun toggle() {
        // Switching first means toggling from a page whose task is not current loads that page's
        // list instead of toggling the other task.
        switchTask()
        helper?.toggle()
    }

    /**
     * 切换播放源
     * @param index 播放位置
     * @param replay 跳转到位置重新播放
     */
    fun switchTo(index: Int, replay: Boolean = false) = helper?.switchTo(index, replay)

    fun resetSourceAndPlayer() = helper?.resetSourceAndPlayer()

    fun seek(msec: Long) = helper?.seek(msec)

    fun getUrl() = helper?.url

    fun timedOffBySecond(second: Int, info: String) = helper?.timedOffBySecond(second, info)

    fun getTimeOffInfo() = helper?.timeOffInfo
    fun timeOffBySize(size: Int, info: String) = helper?.timeOffBySize(size, info)
    fun timeOffClear() = helper?.timeOffClear()

    fun skipToPrevious() = helper?.skipToPrevious()

    fun skipToNext() = helper?.skipToNext()

    fun setLoop(loop: Boolean) = helper?.setLoop(loop)

    fun setSpeed(speed: Float) = helper?.setSpeed_2(speed)

    fun stop() = helper?.stop()

    fun pause() = helper?.pause()


    fun isPlaying(): Boolean {
        return helper?.isPlaying() ?: false
    }

    /**
     * 判断服务是否正在播放此资源
     */
    fun isTaskPlaying(): Boolean {
        // True only while playback runs and the helper's taskId equals this page's.
        return isPlaying() && helper?.taskId == taskId
    }

    fun getData(): List<MusicEntity>? {
        return helper?.musicList
    }

    /**
     * Returns 0 while unbound or before a player exists.
     */
    fun getCurrentPosition() = helper?.mediaPlayer?.currentPosition ?: 0L

    fun enableSkippingToPrevious(): Boolean {
        return helper?.enableSkippingToPrevious() ?: false
    }

    fun enableSkippingToNext(): Boolean {
        return helper?.enableSkippingToNext() ?: false
    }

    /**
     * Combines both callback interfaces with empty defaults, so a page overrides only what it
     * needs. The same instance is registered in both places by bindCallBacks.
     */
    abstract class APSCallback : MediaController.Callback(), APSHelper.OnMediaStateChangeListener {
        open fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            Log.d("APSHelper", "onPlaybackStateChanged()${state?.state}")
        }

        override fun onMetadataChanged(metadata: MediaMetadata?) {
            Log.d("APSHelper", "onMetadataChanged()")
        }

        override fun onPrepared(mp: IMediaPlayer?) {}
        override fun onCompletion(mp: IMediaPlayer?) {}
        override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {}
        override fun onUpdateProgress(mp: IMediaPlayer?) {}
        override fun onTimeOffCountDown(millisUntilFinished: Long) {}
        override fun onTimeOffCountDownFinish() {}
    }

    val currentMusic get() = helper?.getCurrentMusic()

    fun getCurrentTaskId() = helper?.taskId


    fun intentPlaying(): Boolean = helper?.intentPlaying ?: false
}
