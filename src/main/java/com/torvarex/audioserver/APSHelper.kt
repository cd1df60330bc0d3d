/*
 * Wraps one IjkMediaPlayer behind a MediaSession so that a list of MusicEntity items can be played
 * from transport controls, media buttons and service intents. Public calls such as play, pause,
 * seek and skip go through the MediaController's transportControls. They reach the session
 * callback, which drives the player and records each new PlaybackState. Player callbacks
 * (prepared, completion, buffering, error) then move the state on, refresh the foreground
 * notification and notify listeners. Shared state is musicList, playIndex, playbackState and the
 * c91 duration/offset pair, while a Timer posts to a main-looper Handler every 300 ms to push
 * progress out; companion helpers store per-task config in MMKV and send action intents to
 * AudioPlayerService.
 */
package com.torvarex.audioserver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.widget.SeekBar
import com.tencent.mmkv.MMKV
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 音频播放服务辅助类
 * [mediaPlayer] 播放器
 * [musicList] 音乐列表
 */
class APSHelper(private val mContext: Context) : IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    /**
     * Set from outside. When present, updateNotification puts it in the foreground and resetPlayer
     * takes it out; destroyService clears it.
     */
    var service: Service? = null
    var mediaPlayer: IjkMediaPlayer? = null
    /**
     * playIndex points into this list. onPlayFromUri, updateNotification and resume read
     * musicList[playIndex] directly, so the index must be in range when they run.
     */
    var musicList: MutableList<MusicEntity> = mutableListOf()
    private val mediaSessionCallback: MediaSession.Callback
    var mediaSession: MediaSession? = null
    private var mNotificationManager: NotificationManager? = null
    private var mNotification: Notification? = null
    /**
     * Built in init only if MediaController creation succeeds; otherwise it stays null and every
     * focus call is skipped.
     */
    var mAudioFocusHelper: AudioFocusHelper? = null

    // 意图播放
    var intentPlaying = false

    // 播放列表索引
    private var playIndex = 0

    // 是否循环播放
    private var listLoop = false

    // 播放速度
    var speed = 1f

    // seekTo 指定转移位置 毫秒
    var seekMsc: Long = 0

    // 拖动条
    var seekBar: SeekBar? = null
        set(value) {
            field = value
            // The max is in whole seconds, e.g. a duration of 185400 ms gives max 185. Before the
            // player knows a duration, max is left alone and updateNotification sets it after
            // preparation.
            if ((mediaPlayer?.duration ?: 0) > 0) {
                field?.max = ((mediaPlayer?.duration ?: 0) / 1000).toInt()
            }
        }

    // timer
    private val timer = Timer()

    // timerTask
    private var timerTask: TimerTask? = null

    // timerCountDown
    private var countDownTimer: CountDownTimer? = null

    // 播放地址
    var url: String? = null

    // 播放位置 播放状态
    var playbackState: PlaybackState? = null

    // 播放时长
    // 只有在播放C91音频才有
    var duration = -1L

    // 91音频播放需要额外计算播放进度
    private var c91OffsetPosition = 0L

    /**
     * Handles the empty message 0 that the timer task in updateSeekBar posts every 300 ms, on the
     * main thread; it does nothing unless the player is playing.
     */
    private val handler: Handler =
        Handler(Looper.getMainLooper(), Handler.Callback {
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    //c91音频播放完任务
                    if (duration != -1L) {
                        // For c91 items the player position is relative to the stored offset, so
                        // the absolute position is currentPosition + offset. With offset 60000 and
                        // position 240000 a duration of 300000 is reached and skipToNext runs. For
                        // other items duration is -1 and the check is skipped.
                        if (player.currentPosition + c91OffsetPosition >= duration) {
                            skipToNext()
                        }
                    }
                    globalASPListener?.onUpdateProgress(taskId, player)
                    mediaStateChangeListener.forEach {
                        it.onUpdateProgress(player)
                    }
                    // Skipped while the thumb is held, so the ticker does not fight a drag. The
                    // local duration shadows the c91 field and is the player's own length: max 185
                    // at 92700 of 185400 ms gives progress 92.
                    if (seekBar != null && !seekBar!!.isPressed) {
                        val position = player.currentPosition
                        val duration = player.duration
                        if (duration > 0) {
                            seekBar?.progress =
                                ((seekBar?.max ?: 0) * (position * 1.0f / duration)).toInt()
                        }
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run, which does nothing for a
            // plain Handler.
            return@Callback false
        })

    var mediaController: MediaController? = null

    init {
        //初始化回调
        mediaSessionCallback = object : MediaSession.Callback() {
            // The query is ignored. start() and toggle() send playFromSearch with an empty query
            // only to reach onPlayFromUri, which plays musicList[playIndex].
            override fun onPlayFromSearch(query: String, extras: Bundle) {
                onPlayFromUri(null, null)
            }

            // Ignores the uri argument and loads musicList[playIndex]. Any exception, including an
            // index outside the list or bad JSON in otherExt, is caught and only printed.
            override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
                try {
                    // The player is reset unless it is already in STATE_NONE, so setDataSource
                    // always meets an idle player. The first call after init skips the reset.
                    if (playbackState == null || playbackState!!.state != PlaybackState.STATE_NONE) {
                        resetPlayer()
                    }
                    val mediaEntity = musicList[playIndex]
                    val player = mediaPlayer
                    player?.setDataSource(mediaEntity.url)
                    player?.setSpeed(speed)
                    url = mediaEntity.url

                    log("播放 url:$url")
                    log("mediaPlayer.prepareAsync()")

                    // Focus is requested before the asynchronous prepare. The state stays
                    // CONNECTING until onPrepared publishes PLAYING.
                    mAudioFocusHelper?.requestFocus()
                    player?.prepareAsync()
                    intentPlaying = true  //置播放意图->播放中
                    setPlaybackState(PlaybackState.STATE_CONNECTING)
                    mediaSession?.setMetadata(
                        buildMediaMetadata(
                            mediaEntity.musicTitle,
                            mediaEntity.singer,
                            mediaEntity.album
                        )
                    )
                    //init duration
                    duration = -1
                    // duration and offset are cleared for each item, so values from an earlier c91
                    // item cannot reach the end check in handler.
                    c91OffsetPosition = 0

                    //duration
                    mediaEntity.otherExt?.apply {
                        // A value starting with event posts the entity on EventBus. A value
                        // starting with c91# carries JSON after the first #, e.g.
                        // c91#{"duration":300000,"offset":60000} sets duration 300000 and offset
                        // 60000; optLong gives 0 for a missing key.
                        if (startsWith("event")) {
                            EventBus.getDefault().post(mediaEntity)
                        } else if (startsWith("c91#")) {
                            val strings = split("#")
                            if (strings.size > 1) {
                                val json = strings[1]
                                val jsonObject = JSONObject(json)
                                duration = jsonObject.optLong("duration")
                                c91OffsetPosition = jsonObject.optLong("offset")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPause() {
                // Honoured only from STATE_PLAYING; a pause while CONNECTING or PAUSED is logged
                // and dropped.
                if (playbackState?.state != PlaybackState.STATE_PLAYING) {
                    log("Callback：onPause()Fail. current state :" + playbackState?.state)
                    return
                }
                log("Callback：onPause()")
                intentPlaying = false  //置播放意图->暂停播放
                mediaPlayer?.pause()
                mAudioFocusHelper?.abandonFocus()
                setPlaybackState(PlaybackState.STATE_PAUSED)
                updateNotification()
            }

            override fun onPlay() {
                // Resumes only from STATE_PAUSED. From any other state playback has to start
                // through playFromSearch, which is why play() and toggle() branch on the state.
                if (playbackState?.state != PlaybackState.STATE_PAUSED) {
                    log("Callback：onPlay()Fail. current state :" + playbackState?.state)
                    return
                }
                log("Callback：onPlay()")
                mAudioFocusHelper?.requestFocus()
                mediaPlayer?.start()
                setPlaybackState(PlaybackState.STATE_PLAYING)
                updateNotification()
            }

            // resetPlayer at the end returns the state to STATE_NONE, so listeners and the session
            // see STOPPED only briefly.
            override fun onStop() {
                log("Callback：onStop()")
                intentPlaying = false //置播放意图->停止播放
                mAudioFocusHelper?.abandonFocus()
                mediaPlayer?.stop()
                setPlaybackState(PlaybackState.STATE_STOPPED)
                resetPlayer()
            }

            override fun onSkipToNext() {
                super.onSkipToNext()
                // With looping on, the last index is set to -1 so the increment lands on 0.
                // Example: size 3 at index 2 goes to 0 with loop on, and with loop off
                // requestStopService runs. An empty list also reaches the stop branch.
                if (playIndex == musicList.size - 1 && listLoop){
                    playIndex = -1
                }
                if (playIndex < musicList.size - 1) {
                    playIndex++
                    log("Callback：onSkipToNext()")
                    seekBar?.progress = 0
                    // Cancelling the ticker stops progress updates until updateNotification
                    // schedules a new one after the next onPrepared.
                    timerTask?.cancel()
                    setPlaybackState(PlaybackState.STATE_SKIPPING_TO_NEXT)
                    onPlayFromUri(null, null)
                } else {
                    requestStopService(mContext)
                }
            }

            override fun onSkipToPrevious() {
                super.onSkipToPrevious()
                log("Callback：onSkipToPrevious()")
                // With looping on, index 0 is set to size so the decrement lands on size-1. At 0
                // without loop nothing happens; unlike skipping forward, no stop is requested.
                if (playIndex == 0 && listLoop){
                    playIndex = musicList.size
                }
                if (playIndex > 0) {
                    playIndex--
                    seekBar?.progress = 0
                    timerTask?.cancel()
                    setPlaybackState(PlaybackState.STATE_SKIPPING_TO_PREVIOUS)
                    onPlayFromUri(null, null)
                }
            }

            override fun onSeekTo(pos: Long) {
                log("Callback：onSeekTo()$pos")
                // Milliseconds go straight to the player; seek() has already moved the SeekBar
                // before the call reaches here.
                mediaPlayer?.seekTo(pos)
            }

            override fun onSetPlaybackSpeed(speed: Float) {
                log("Callback：onSetPlaybackSpeed()$speed")
                // Only the player is changed here. The speed field, which onPlayFromUri applies to
                // every newly loaded item, is set by setSpeed_2.
                mediaPlayer?.setSpeed(speed)
            }
        }
        //获取通知管理器
        mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //初始化 MediaSession 同时设置 flag
        mediaSession = MediaSession(mContext, "mMusic")
        // Every public control method routes through mediaController's transportControls, which
        // arrive at this callback.
        mediaSession?.setCallback(mediaSessionCallback)
        mediaSession?.isActive = true
        //同时处理多媒体按钮事件和transport controls事件
        mediaSession?.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // Starting at STATE_NONE lets the first onPlayFromUri skip resetPlayer.
        setPlaybackState(PlaybackState.STATE_NONE)
        //初始化 MediaPlayer 同时设置监听器
        mediaPlayer = IjkMediaPlayer()
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnBufferingUpdateListener(this)
        mediaPlayer?.setOnCompletionListener(this)
        mediaPlayer?.setOnErrorListener(this)
        try {
            // If this throws, mediaController and mAudioFocusHelper stay null, and every method
            // routed through transportControls does nothing.
            mediaController = MediaController(mContext, mediaSession!!.sessionToken)
            //初始化媒体焦点策略
            mAudioFocusHelper = AudioFocusHelper(mContext, mediaPlayer!!, mediaController!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var taskId: String? = null
        set(value) {
            // A different id, including a change to or from null, resets speed to 1 and removes
            // the previous id's stored config, e.g. AUDIO_INFO_a for old id a. resetAll then
            // clears the timers, list and player. Setting the same id keeps everything.
            if (field != value) {
                speed = 1f
                MMKV.mmkvWithID(AUDIO_INFO).remove("${AUDIO_INFO}${field}")
                resetAll()
            }
            field = value
        }

    /**
     * 重置所有
     */
    private fun resetAll() {
        log("resetAll()")
        timeOffClear()
        resetSourceAndPlayer()
    }

    /**
     * 重置音频列表、播放器
     */
    fun resetSourceAndPlayer() {
        playIndex = 0
        musicList.clear()
        // playIndex is 0 on an empty list until setData fills it; getCurrentMusic returns null in
        // that gap.
        resetPlayer()
    }

    /**
     * 更换指定音频的播放地址并重新播放
     */
    @Throws(JSONException::class)
    fun seekC91(id: String, offset: Long, url: String) {
        // Changes the first entity with a matching id. It swaps the url and rewrites only the
        // offset in its c91# JSON, keeping any further #-separated parts. Example:
        // c91#{"duration":300000,"offset":0} with offset 60000 becomes
        // c91#{"duration":300000,"offset":60000}. playIndex is not changed, so the current item is
        // restarted. An unknown id does nothing.
        for (i in musicList.indices) {
            val mediaEntity = musicList[i]
            if (mediaEntity.id == id) {
                mediaEntity.url = url
                val otherExt = mediaEntity.otherExt
                if (otherExt != null && otherExt.startsWith("c91#")) {
                    val strings = otherExt.split("#")
                    if (strings.size > 1) {
                        val jsonObject = JSONObject(strings[1])
                        jsonObject.put("offset", offset)
                        mediaEntity.otherExt = (listOf(strings[0], jsonObject.toString()) + strings.drop(2)).joinToString("#")
                    }
                }
                resetPlayer()
                play()
                return
            }
        }
    }

    private fun setPlaybackState(state: Int) {
        // The published state always has position 0 and speed 1.0, whatever the player is doing;
        // globalASPListener receives the same object.
        this.playbackState = PlaybackState.Builder().setState(state, 0, 1.0f).build()
        mediaSession?.setPlaybackState(playbackState)
        globalASPListener?.onPlaybackStateChanged(taskId, mediaPlayer, playbackState)
    }

    fun destroyService() {
        log("destroyService()")
        service = null
        // The taskId setter resets the player for a non-null old id before the release below.
        // clearTaskConfig then wipes every stored task config, not only the current one.
        taskId = null
        clearTaskConfig()
        mAudioFocusHelper?.abandonFocus()
        //释放资源
        mediaPlayer?.release()
        mediaPlayer = null
        mNotificationManager = null  // release
        mediaSession?.release()
        mediaSession = null
        try {
            // A cancelled Timer cannot schedule again, so updateSeekBar cannot run on this helper
            // after it is destroyed.
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler.removeMessages(0)
    }

    //重置播放器
    private fun resetPlayer() {
        // Runs before any new item is loaded. It stops the ticker, leaves the foreground and
        // removes the notification, zeroes the SeekBar and returns player and session to
        // STATE_NONE.
        timerTask?.cancel()
        service?.stopForeground(true) //退出前台 并 去掉通知
        seekBar?.secondaryProgress = 0
        seekBar?.progress = 0
        mediaPlayer?.reset()
        setPlaybackState(PlaybackState.STATE_NONE)
    }

    /**
     * 指定下标播放
     */
    fun switchTo(index: Int, replay: Boolean) {
        var index = index
        // Only the upper bound is clamped: 7 in a 5-item list becomes 4. stop then start go
        // through the controller, so onStop resets the player and onPlayFromSearch loads the new
        // index.
        if (index > musicList.size - 1) index = musicList.size - 1
        if (index != playIndex || replay) { //如果当前播放位置和old不一样，那就重置播放器，重新初始化播放器，总而言之就目前不一致，或者强制重启；
            playIndex = index
            stop()
            start()
        }
    }

    override fun onCompletion(mp: IMediaPlayer?) {
        log("onCompletion()")
        intentPlaying = false //播放情况 ->播放结束

        globalASPListener?.onCompletion(taskId, mediaPlayer)
        mediaStateChangeListener.forEach {
            it.onCompletion(mediaPlayer)
        }
        // Each finished item counts limitSize down, and onPrepared pauses when it sees exactly 0.
        // A limit of 2 lets two items finish and pauses as the third is prepared.
        limitSize--

        skipToNext()
    }

    /**
     * resume() also calls this on a playing player to republish the state, notification and
     * listener events.
     */
    override fun onPrepared(mediaPlayer: IMediaPlayer?) {
        intentPlaying = false //播放意图已完成
        log("onPrepared()")
        setPlaybackState(PlaybackState.STATE_PLAYING)
        updateNotification()

        globalASPListener?.onPrepared(taskId, mediaPlayer)
        mediaStateChangeListener.forEach {
            it.onPrepared(mediaPlayer)
        }

        // A pending seek above one second is applied once and cleared. Values of 1000 ms or less
        // are neither applied nor cleared.
        if (seekMsc > 1000) {
            seek(seekMsc)
            seekMsc = 0
        }

        //按数量定时关闭已到
        if (limitSize == 0) {
            log("onPrepared() limitSize==0")
            pause()
            mediaStateChangeListener.forEach {
                it.onTimeOffCountDownFinish()
            }
            timeOffClear()
        }
    }

    override fun onBufferingUpdate(mediaPlayer: IMediaPlayer, percent: Int) {
        // The buffered percentage is written as it is, unlike progress, which is scaled to max.
        seekBar?.secondaryProgress = percent
        globalASPListener?.onBufferingUpdate(taskId, mediaPlayer, percent)
        mediaStateChangeListener.forEach {
            it.onBufferingUpdate(mediaPlayer, percent)
        }
    }

    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        log("onError()")
        // Because the state is no longer NONE, the next onPlayFromUri resets the player before
        // loading.
        setPlaybackState(PlaybackState.STATE_ERROR)
        return false
    }

    private fun createAction(iconResId: Int, title: String, action: String): Notification.Action {
        val intent = Intent(mContext, AudioPlayerService::class.java)
        intent.action = action
        // FLAG_IMMUTABLE is set from API level 31 on. Earlier levels pass 0.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            0
        }
        // All actions share request code 1 and differ only by their action string, which is enough
        // for PendingIntent to keep them apart.
        val pi = PendingIntent.getService(mContext, 1, intent, flags)
        return Notification.Action(iconResId, title, pi)
    }

    //创建并更新通知
    private fun updateNotification() {
        var actionPlayPauseDesc: Notification.Action
        // The middle button shows pause while playing and play otherwise. With last at 0 and next
        // at 2, the compact view's indexes 1 and 2 show play/pause and next.
        if (playbackState?.state == PlaybackState.STATE_PLAYING) {
            actionPlayPauseDesc = createAction(R.drawable.img_pause, "Pause", "pause")
        } else {
            actionPlayPauseDesc = createAction(R.drawable.img_play, "Play", "play")
        }

        var builder: Notification.Builder
        // Channels exist from API 26. Creating a channel with an id that already exists keeps the
        // existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW
            )
            mNotificationManager?.createNotificationChannel(channel)
            builder = Notification.Builder(mContext, CHANNEL_ID)
        } else {
            builder = Notification.Builder(mContext)
        }
        // Throws if playIndex is outside musicList; callers keep it in range.
        val mediaEntity = musicList[playIndex] // currentMusic
        builder.setContentTitle(mediaEntity.musicTitle)
            .setContentText(mediaEntity.singer)
            .setOngoing(playbackState != null && playbackState!!.state == PlaybackState.STATE_PLAYING)
            .setShowWhen(false).setSmallIcon(R.drawable.ic_launcher)
            .setAutoCancel(false)
            .addAction(createAction(R.drawable.img_last_one_music, "last", "last"))
            .addAction(actionPlayPauseDesc)
            .addAction(createAction(R.drawable.img_next_music, "next", "next"))
        val style = Notification.MediaStyle()
        style.setMediaSession(mediaSession?.sessionToken)
            .setShowActionsInCompactView(
                1,
                2
            )
        builder.setStyle(style)
        mNotification = builder.build()
        // Id 1 both shows and replaces the notification; resetPlayer's stopForeground(true)
        // removes it.
        service?.startForeground(1, mNotification)
        seekBar?.max = ((mediaPlayer?.duration ?: 0) / 1000).toInt()
        // Restarts the ticker, which only runs while the player is playing; onPlay gets a new one
        // through updateNotification.
        updateSeekBar()
    }

    //更新SeekBar
    private fun updateSeekBar() {
        // Cancelling the old task and pending messages keeps a single 300 ms ticker posting at a
        // time.
        timerTask?.cancel()
        if (mediaPlayer?.isPlaying == false) return
        handler.removeMessages(0)
        timerTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask, 0, 300)
    }


    /***************************以下接口属于桥接sdk的接口***************************************/

    // 播放状态监听器
    private val mediaStateChangeListener = mutableListOf<OnMediaStateChangeListener>()

    fun addMediaStateChangeListener(listener: OnMediaStateChangeListener) {
        mediaStateChangeListener.add(listener)
    }

    fun removeMediaStateChangeListener(listener: OnMediaStateChangeListener) {
        mediaStateChangeListener.remove(listener)
    }

    // 播放状态监听器
    interface OnMediaStateChangeListener {
        fun onUpdateProgress(mediaPlayer: IMediaPlayer?)
        fun onBufferingUpdate(mediaPlayer: IMediaPlayer?, percent: Int)
        fun onPrepared(mediaPlayer: IMediaPlayer?)
        fun onCompletion(mediaPlayer: IMediaPlayer?)
        /**
         * Called once a second by the countdown from timedOffBySecond with the remaining
         * milliseconds.
         */
        fun onTimeOffCountDown(millisUntilFinished: Long)
        fun onTimeOffCountDownFinish()
    }

    //设置播放列表
    fun setData(data: List<MusicEntity>, index: Int = 0) {
        log("setData()")
        musicList.clear()
        musicList.addAll(data)
        // An index outside the new list leaves playIndex unchanged, e.g. index 5 for 3 items keeps
        // the old index. Nothing starts playing here.
        if (index in musicList.indices) {
            playIndex = index
        }
    }

    //设置播放列表
    fun setData(data: MusicEntity) {
        log("setData()")
        musicList.clear()
        // playIndex is reset to 0, the only index of this one-item list.
        musicList.add(data)
        playIndex = 0
    }

    //播放/暂停
    fun play() {
        log("play()")
        // Resumes through onPlay when paused. Any other state, including already playing, reloads
        // the current item from the beginning via start().
        if (playbackState != null && playbackState!!.state == PlaybackState.STATE_PAUSED) {
            mediaController?.transportControls?.play()
        } else {
            start()
        }
    }

    //恢复播放
    fun resume() {
        log("resume()")
        // Acts only on a playing player. onPrepared also reapplies a pending seekMsc and the
        // size-limit check before the lock-screen metadata is set again.
        if (mediaPlayer?.isPlaying == true) {
            onPrepared(mediaPlayer)
            //设置锁屏界面状态
            val mediaEntity: MusicEntity = musicList[playIndex]
            mediaSession?.setMetadata(
                buildMediaMetadata(
                    mediaEntity.musicTitle,
                    mediaEntity.singer,
                    mediaEntity.album
                )
            )
        }
    }

    //播放/暂停
    fun toggle() {
        //提供一个播放/暂停工具方法
        log("toggle(${mediaController?.playbackState?.state})")
        // Reads the controller's state. pause() here resolves to this helper's own method, since
        // MediaController has none. PAUSED resumes, and NONE, STOPPED, ERROR or CONNECTING load
        // the current item.
        mediaController?.apply {
            if (playbackState?.state == PlaybackState.STATE_PLAYING) {
                pause()
            } else if (playbackState?.state == PlaybackState.STATE_PAUSED) {
                transportControls.play()
            } else {
                transportControls.playFromSearch("", null)
            }
        }
    }

    //定时关闭播放
    var timeOffInfo: String? = null
    fun timedOffBySecond(second: Int, info: String) {
        // Any running countdown or size limit is cleared first. 600 seconds gives a 600000 ms
        // countdown that ticks to listeners every second, then clears itself and pauses; that
        // pause goes through onPause and works only from STATE_PLAYING.
        timeOffClear()
        timeOffInfo = info
        countDownTimer = object : CountDownTimer(second * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mediaStateChangeListener.forEach {
                    it.onTimeOffCountDown(millisUntilFinished)
                }
            }

            override fun onFinish() {
                mediaStateChangeListener.forEach {
                    it.onTimeOffCountDownFinish()
                }
                timeOffClear()
                pause()
            }
        }.also {
            it.start()
        }

        log("timedOffBySecond($second,$info)")
    }


    /**
     * Int.MAX_VALUE means no limit; onCompletion counts it down.
     */
    private var limitSize: Int = Int.MAX_VALUE
    fun timeOffBySize(size: Int, info: String) {
        timeOffClear()
        timeOffInfo = info
        // The pause happens only when onPrepared finds limitSize exactly 0 after the completions
        // have counted it down.
        limitSize = size

        log("timeOffBySize($size)")
    }

    fun timeOffClear() {
        log("timeOffClear()")
        timeOffInfo = null
        limitSize = Int.MAX_VALUE
        // Also runs from resetAll when the task id changes and after either limit fires.
        countDownTimer?.cancel()
    }

    //设置是否循环播放
    fun setLoop(loop: Boolean) {
        log("setLoop($loop)")
        listLoop = loop
    }

    //获取当前正在播放的音频
    fun getCurrentMusic(): MusicEntity? {
        // Only the upper bound is checked; an empty list gives null because 0 < 0 fails.
        if (playIndex < musicList.size) {
            return musicList[playIndex]
        }
        return null
    }

    //是否在播放
    fun isPlaying() = mediaPlayer?.isPlaying ?: false

    //能否播放下一个
    fun enableSkippingToNext(): Boolean {
        // Matches onSkipToNext: with looping on the answer is true, even for an empty list.
        if (listLoop) {
            return true
        } else {
            if (playIndex < musicList.size - 1) return true
        }
        return false
    }

    //能否播放上一个
    fun enableSkippingToPrevious(): Boolean {
        if (listLoop) {
            return true
        } else {
            if (playIndex > 0) return true
        }
        return false
    }

    /**
     * These wrappers go through transportControls, so the session callback enforces the state
     * rules. They do nothing when mediaController is null.
     */
    fun stop() = mediaController?.transportControls?.stop()

    fun pause() = mediaController?.transportControls?.pause()

    fun start() = mediaController?.transportControls?.playFromSearch("", null)

    fun seek(msec: Long) {
        if (mediaPlayer?.duration ?: 0 > 0) {
            // The SeekBar is in whole seconds like its max, e.g. 95500 ms shows 95.
            seekBar?.let { it.progress = (msec/1000).toInt() }
        }
        mediaController?.transportControls?.seekTo(msec)
    }

    fun skipToPrevious() = mediaController?.transportControls?.skipToPrevious()

    fun skipToNext() = mediaController?.transportControls?.skipToNext()

    //仅在 Android 10 上通过 MediaController 设置倍速
    fun setSpeed_2(speed: Float) = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
        // On API 29 the speed goes through the session's onSetPlaybackSpeed; on other levels it
        // goes straight to the player. Either way the field is kept, so the next loaded item
        // starts at this speed.
        this.speed = speed
        mediaController?.transportControls?.setPlaybackSpeed(speed)
    } else {
        this.speed = speed
        mediaPlayer?.setSpeed(speed)
    }

    fun log(msg: String) {
        if (openLog) {
            Log.d(TAG, msg)
        }
    }

    /**
     * 构建音频详情
     */
    private fun buildMediaMetadata(musicTitle: String?, artist: String?, album: String?): MediaMetadata {
        val builder = MediaMetadata.Builder()
        // Null fields become empty strings. The artist argument is stored under
        // METADATA_KEY_AUTHOR.
        builder.putString(MediaMetadata.METADATA_KEY_AUTHOR, artist ?: "")
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM, album ?: "")
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, musicTitle ?: "")
        return builder.build()
    }

    /**
     * globalASPListener is static, so every helper instance reports to it along with its taskId.
     */
    companion object {
        //全局服务监听
        var globalASPListener: GlobalASPListener? = null

        const val TAG = "APSHelper"
        const val CHANNEL_ID = "channel_aps"
        const val CHANNEL_NAME = "音频服务"

        //日志开关
        var openLog = true

        // 维护多服务请求，保证最后一次退出请求最终会退出服务
        val serviceCollections = mutableListOf<ServiceConnection>()

        const val AUDIO_INFO = "AUDIO_INFO_"

        // 保存参数
        @JvmStatic
        fun saveTaskConfig(taskId: String, aac: TaskAudioConfig) {
            // The key is AUDIO_INFO_ plus the id, in an MMKV instance of the same name; task 42 is
            // stored as AUDIO_INFO_42.
            MMKV.mmkvWithID(AUDIO_INFO).encode("$AUDIO_INFO$taskId", aac as Parcelable)
        }

        // 获取参数
        @JvmStatic
        fun getTaskConfig(taskId: String): TaskAudioConfig? {
            // Returns null when nothing was stored for that id.
            return MMKV.mmkvWithID(AUDIO_INFO).decodeParcelable("$AUDIO_INFO$taskId", TaskAudioConfig::class.java, null)
        }

        @JvmStatic
        fun clearTaskConfig() {
            MMKV.mmkvWithID(AUDIO_INFO).clearAll()
        }

        /**************************桥接工具类************************************/

        @JvmStatic
        fun play(context: Context, taskId: String, music: MusicEntity) {
            // play_source carries the task id and either one Parcelable entity or, in the list
            // overload, a Serializable list with a start index.
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "play_source"
            intent.putExtra("key_task_id", taskId)
            intent.putExtra("key_play_source", music as Parcelable)
            context.startService(intent)
        }

        @JvmStatic
        fun play(context: Context, taskId: String, music: MusicEntity, seek: Long) {
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "play_source"
            intent.putExtra("key_task_id", taskId)
            intent.putExtra("key_seek", seek)
            intent.putExtra("key_play_source", music as Parcelable)
            context.startService(intent)
        }

        @JvmStatic
        fun play(context: Context, taskId: String, musics: ArrayList<MusicEntity>, index: Int) {
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "play_source"
            intent.putExtra("key_task_id", taskId)
            // The list goes as Serializable while single items go as Parcelable, so the receiver
            // must read each form its own way.
            intent.putExtra("key_play_source", musics as Serializable)
            intent.putExtra("key_play_index", index)
            context.startService(intent)
        }

        @JvmStatic
        fun play(context: Context) {
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "play"
            context.startService(intent)
        }

        @JvmStatic
        fun pause(context: Context) {
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "pause"
            context.startService(intent)
        }

        @JvmStatic
        fun last(context: Context) {
            // last, next, play and pause are the same action strings that createAction gives the
            // notification buttons.
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "last"
            context.startService(intent)
        }

        @JvmStatic
        fun next(context: Context) {
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "next"
            context.startService(intent)
        }

        @JvmStatic
        fun resetService(context: Context) {
            val intent = Intent(context, AudioPlayerService::class.java)
            intent.action = "reset"
            context.startService(intent)
        }

        // 发起退出服务请求
        @JvmStatic
        fun requestStopService(context: Context) {
            // When any ServiceConnection is registered the service is only sent reset; otherwise
            // it is stopped outright.
            if (serviceCollections.isNotEmpty()) {
                resetService(context)
            } else {
                context.stopService(Intent(context, AudioPlayerService::class.java))
            }
        }
    }
}
