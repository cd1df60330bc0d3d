/*
 * Plays a single audio file, passed in the "url" extra, through a bound AudioService. onCreate
 * binds the service and stores the url. Once the binding is delivered, onServiceConnected hands
 * the service to the audioPlayer view and starts an asynchronous load. onPause pauses playback,
 * and onDestroy stops it and unbinds.
 */
package com.talberio.assistantwrite.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.View

import com.talberio.assistantwrite.R
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.xbkp.publiclibrary.audio.AudioPrePlayer
import com.xbkp.publiclibrary.audio.AudioService

import kotlinx.android.synthetic.main.activity_audio_preview.*
import org.jetbrains.anko.backgroundColor

class AudioPreviewActivity : AppConvergentActivity(), ServiceConnection {
    /**
     * Left empty, so the player keeps whatever service it was given.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service is AudioService.MyBinder) {
            audioPlayer?.setAudioService(service.getService())
            audioPlayer?.title = ""
            // Connection callbacks arrive on the main thread after onCreate has returned, so url
            // has already been read here. If the extra was absent, calling toString() on null
            // yields the text "null".
            audioPlayer?.setUrlAsync(url.toString())
        }
    }

    var url:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_preview)
        val serviceIntent = Intent()
        serviceIntent.setClass(this,AudioService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not already running. This binding is
        // released by unbindService in onDestroy.
        bindService(serviceIntent,this,Context.BIND_AUTO_CREATE)
        val configManager: AppConfigManager = AppConfigManager.getInstance()
        val appConfig = configManager.get()
        val topBarColor = Color.parseColor(appConfig.theme.color)
        val topBarBackgroundColor = Color.parseColor(appConfig.theme.topbarColor)
        window.statusBarColor = topBarColor
        topBarLayout.backgroundColor = topBarColor
        back.imageTintList = Utils.getColorStateList(topBarBackgroundColor)
        back.setOnClickListener {
            finish()
        }
        makeSure.visibility = View.GONE
        titleTextView.text = ""
        titleTextView.setTextColor(topBarBackgroundColor)
        url = intent.getStringExtra("url")
        var title = intent.getStringExtra("title")
        nameView.text = title

    }

    override fun onPause() {
        audioPlayer?.pause()

        super.onPause()
    }

    override fun onDestroy() {
        audioPlayer?.stop()
        // Playback is stopped on the line above before the binding is released.
        unbindService(this)
        super.onDestroy()
    }
}
