/*
 * Hosts a single APSHelper, created in onCreate, and exposes the service to in-process clients
 * through ServiceBinder. onStartCommand reads the intent action: ACTION_PLAY_SOURCE assigns a
 * taskId, loads the passed entities and starts playback. The play, pause, next and last actions go
 * through the helper's media controller transport controls. ACTION_RESET clears the taskId, and
 * onDestroy lets the helper release its resources.
 */
package com.torvarex.audioserver

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class AudioPlayerService : Service() {
    companion object {
        const val PLAY_DATA = "data"
        const val SESSION_TAG = "mMusic"
        /**
         * 播放路径的参数
         */
        const val PARAM_TRACK_URI = "uri"

        const val KEY_TASK_ID = "key_task_id"
        const val KEY_PLAY_SOURCE = "key_play_source"
        const val KEY_PLAY_INDEX = "key_play_index"
        const val KEY_SEEK = "key_seek"

        const val ACTION_PLAY_SOURCE = "play_source"
        const val ACTION_PLAY = "play"
        const val ACTION_PAUSE = "pause"
        const val ACTION_NEXT = "next"
        const val ACTION_LAST = "last"
        const val ACTION_RESET = "reset"
    }

    var helper: APSHelper? = null

    private val mBinder: IBinder = ServiceBinder()//如果是多进程则需要使用ipc的方式，如aidl
    /**
     * Returns the service object itself, which only works when the client runs in the same
     * process. APSLifecycleKit checks for this type before using it.
     */
    inner class ServiceBinder : Binder() {
        val service: AudioPlayerService
            get() = this@AudioPlayerService
    }

    override fun onBind(intent: Intent): IBinder {//页面调用绑定服务执行
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()


        helper = APSHelper(applicationContext)
        // Gives the helper a back-reference to this service.
        helper!!.service = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        intent?.let { i ->

            i.action?.let {
                when (it) {
                    //设置播放源
                    ACTION_PLAY_SOURCE -> {
                        // Absent extras fall back to a null taskId, seek 0 and index 0.
                        val taskID = i.getStringExtra(KEY_TASK_ID)
                        val seek = i.getLongExtra(KEY_SEEK, 0)
                        val index = i.getIntExtra(KEY_PLAY_INDEX, 0)
                        helper?.taskId = taskID
                        //将播放的数据更改为传递进来的序列化数据列表
                        i.getParcelableExtra<MusicEntity>(KEY_PLAY_SOURCE)?.let {
                            helper?.setData(it)
                        }
                        i.getParcelableArrayListExtra<MusicEntity>(KEY_PLAY_SOURCE)?.let {
                            helper?.setData(it, index)
                        }
                        // A seek is kept only above 1000 ms, so smaller values start from the
                        // beginning.
                        if (seek > 1000) {//seek的位置
                            helper?.seekMsc = seek
                        }
                        //开始播放
                        helper?.start()
                    }
                    ACTION_PLAY -> {
                        helper?.mediaController?.transportControls?.play()
                    }
                    ACTION_PAUSE -> {
                        helper?.mediaController?.transportControls?.pause()
                    }
                    ACTION_NEXT -> {
                        helper?.mediaController?.transportControls?.skipToNext()
                    }
                    ACTION_LAST -> {
                        helper?.mediaController?.transportControls?.skipToPrevious()
                    }
                    ACTION_RESET -> {
                        //重置
                        helper?.taskId = null
                    }
                    else -> {}
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the helper releases its resources as the service goes
        // away.
        helper?.destroyService()
    }

}
